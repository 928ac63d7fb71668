package de.selvodor.tools.sound;

/**
 * A mono signal: its value at a time in seconds, usually within [-1, 1].
 * <p>
 * A {@link DynamicSoundMonoWaveCreator} asks for the values sample by sample with rising times;
 * periodic waves rely on that to sum their phase.
 */
public interface MonoWave {

	/**
	 * @param time the song time in seconds
	 * @return the signal's value at that time
	 */
	double getValue(double time);
}
