/*
 * Mixes two signals sample by sample, each scaled by its own factor.
 */
package de.selvodor.tools.sound;

/**
 * The weighted sum fa * a + fb * b of two signals.
 */
public class AddedWave implements MonoWave {

	private final MonoWave a;
	private final double fa;
	private final MonoWave b;
	private final double fb;

	public AddedWave(final DynamicSoundMonoWaveCreator creator, final MonoWave a, final double fa, final MonoWave b, final double fb) {
		this.a = a;
		this.fa = fa;
		this.b = b;
		this.fb = fb;
	}

	@Override
	public double getValue(final double time) {
		// Both signals get the same time, so one periodic wave passed as a and b still advances
		// only once.
		return fa * a.getValue(time) + fb * b.getValue(time);
	}
}
