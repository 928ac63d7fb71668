package de.selvodor.tools.sound;

/**
 * The product a * b of two signals, e.g. a tone shaped by an envelope.
 */
public class MultipliedWave implements MonoWave {

	private final MonoWave a;
	private final MonoWave b;

	public MultipliedWave(final DynamicSoundMonoWaveCreator creator, final MonoWave a, final MonoWave b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public double getValue(final double time) {
		return a.getValue(time) * b.getValue(time);
	}
}
