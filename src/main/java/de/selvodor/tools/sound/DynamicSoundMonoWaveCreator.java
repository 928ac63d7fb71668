package de.selvodor.tools.sound;

import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

/**
 * Renders a {@link MonoWave} into audio data: signed 16-bit mono PCM, little-endian, at
 * {@link #getSampleRate()}.
 */
public class DynamicSoundMonoWaveCreator {

	/**
	 * A wave and how long it sounds.
	 */
	public static class Sound {
		private final MonoWave wave;
		private final double length;

		/**
		 * @param length in seconds
		 */
		public Sound(final MonoWave wave, final double length) {
			this.wave = wave;
			this.length = length;
		}
	}

	private static final float SAMPLE_RATE = 22050f;

	/** @return samples per second */
	public double getSampleRate() {
		return SAMPLE_RATE;
	}

	/**
	 * Samples the sound's wave from time 0 on, one sample after the other; values outside
	 * [-1, 1] are clipped.
	 * 
	 * @return the sound's audio data
	 */
	public AudioInputStream toAudioInputStream(final Sound sound) {
		final int frames = (int) Math.round(sound.length * SAMPLE_RATE);
		final byte[] data = new byte[2 * frames];
		for (int idx = 0; idx < frames; idx++) {
			final double value = Math.max(-1.0, Math.min(1.0, sound.wave.getValue(idx / (double) SAMPLE_RATE)));
			final int sample = (int) Math.round(value * Short.MAX_VALUE);
			data[2 * idx] = (byte) sample;
			data[2 * idx + 1] = (byte) (sample >> 8);
		}
		final AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);
		return new AudioInputStream(new ByteArrayInputStream(data), format, frames);
	}
}
