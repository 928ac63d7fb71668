package de.selvodor.tools.sound;

/**
 * A triangle wave: rises from 0 to 1, falls to -1 and rises back to 0 in each period.
 */
public class TriangleWave extends PeriodicWave {

	/**
	 * @param frequency in Hz
	 */
	public TriangleWave(final DynamicSoundMonoWaveCreator creator, final double frequency) {
		super(creator, frequency, null);
	}

	/**
	 * @param frequency in Hz
	 * @param pitch shifts the frequency by its value in semitones
	 */
	public TriangleWave(final DynamicSoundMonoWaveCreator creator, final double frequency, final MonoWave pitch) {
		super(creator, frequency, pitch);
	}

	@Override
	protected double shape(final double phase) {
		if (phase < 0.25) {
			return 4.0 * phase;
		}
		if (phase < 0.75) {
			return 2.0 - 4.0 * phase;
		}
		return 4.0 * phase - 4.0;
	}
}
