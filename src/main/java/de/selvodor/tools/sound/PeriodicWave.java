package de.selvodor.tools.sound;

/**
 * Base of the periodic waves: a frequency, optionally shifted by a pitch wave in semitones
 * (frequency * 2^(pitch / 12)). The phase is summed sample by sample at the creator's sample
 * rate, so a changing pitch sweeps smoothly instead of jumping.
 */
abstract class PeriodicWave implements MonoWave {

	private final double sampleRate;
	private final double frequency;
	private final MonoWave pitch;

	/** Phase in periods, advanced by one sample after each new time. */
	private double phase;
	private double lastTime = Double.NaN;
	private double lastValue;

	/**
	 * @param creator gives the sample rate the phase is summed at
	 * @param frequency in Hz
	 * @param pitch shift in semitones over time, or null for none
	 */
	PeriodicWave(final DynamicSoundMonoWaveCreator creator, final double frequency, final MonoWave pitch) {
		this.sampleRate = creator.getSampleRate();
		this.frequency = frequency;
		this.pitch = pitch;
	}

	/**
	 * @param phase within one period, in [0, 1)
	 * @return the wave's value in [-1, 1] at that phase
	 */
	protected abstract double shape(double phase);

	@Override
	public double getValue(final double time) {
		// Each new time is one sample further; asking twice for the same time gives the same value.
		if (time != lastTime) {
			lastTime = time;
			lastValue = shape(phase - Math.floor(phase));
			double currentFrequency = frequency;
			if (null != pitch) {
				currentFrequency *= Math.pow(2.0, pitch.getValue(time) / 12.0);
			}
			phase += currentFrequency / sampleRate;
		}
		return lastValue;
	}
}
