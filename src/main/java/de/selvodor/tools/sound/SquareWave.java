package de.selvodor.tools.sound;

/**
 * A square wave: 1 in the first half of each period, -1 in the second.
 */
public class SquareWave extends PeriodicWave {

	/**
	 * @param frequency in Hz
	 */
	public SquareWave(final DynamicSoundMonoWaveCreator creator, final double frequency) {
		super(creator, frequency, null);
	}

	@Override
	protected double shape(final double phase) {
		return (phase < 0.5) ? 1.0 : -1.0;
	}
}
