package de.selvodor.tools.sound;

/**
 * A sine wave starting at phase 0.
 */
public class SinusWave extends PeriodicWave {

	/**
	 * @param frequency in Hz
	 */
	public SinusWave(final DynamicSoundMonoWaveCreator creator, final double frequency) {
		super(creator, frequency, null);
	}

	/**
	 * @param frequency in Hz
	 * @param pitch shifts the frequency by its value in semitones
	 */
	public SinusWave(final DynamicSoundMonoWaveCreator creator, final double frequency, final MonoWave pitch) {
		super(creator, frequency, pitch);
	}

	@Override
	protected double shape(final double phase) {
		return Math.sin(2.0 * Math.PI * phase);
	}
}
