package de.selvodor.tools.sound;

/**
 * A signal scaled by an amplitude, optionally modulated: (amplitude + modulation) * wave. A
 * modulation falling from 0 to -1 with an amplitude of 1 fades the wave out.
 */
public class AmplitudeModulationWave implements MonoWave {

	private final MonoWave wave;
	private final double amplitude;
	private final MonoWave modulation;

	/**
	 * amplitude * wave
	 */
	public AmplitudeModulationWave(final DynamicSoundMonoWaveCreator creator, final MonoWave wave, final double amplitude) {
		this(creator, wave, amplitude, new ConstantWave(0.0));
	}

	/**
	 * (amplitude + modulation) * wave
	 */
	public AmplitudeModulationWave(final DynamicSoundMonoWaveCreator creator, final MonoWave wave, final double amplitude, final MonoWave modulation) {
		this.wave = wave;
		this.amplitude = amplitude;
		this.modulation = modulation;
	}

	@Override
	public double getValue(final double time) {
		return (amplitude + modulation.getValue(time)) * wave.getValue(time);
	}
}
