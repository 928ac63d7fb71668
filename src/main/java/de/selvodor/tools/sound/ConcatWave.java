package de.selvodor.tools.sound;

/**
 * Parts played one after another. Each part's wave is given the song's time, not the time since
 * the part began. Before the first and after the last part the signal is 0.
 */
public class ConcatWave implements MonoWave {

	/**
	 * A wave and how long it plays.
	 */
	public static class Part {
		private final MonoWave wave;
		private final double length;

		/**
		 * @param length in seconds
		 */
		public Part(final MonoWave wave, final double length) {
			this.wave = wave;
			this.length = length;
		}
	}

	private final Part[] parts;

	public ConcatWave(final DynamicSoundMonoWaveCreator creator, final Part[] parts) {
		this.parts = parts.clone();
	}

	@Override
	public double getValue(final double time) {
		double start = 0.0;
		if (time >= start) {
			for (Part part : parts) {
				if (time < start + part.length) {
					return part.wave.getValue(time);
				}
				start += part.length;
			}
		}
		return 0.0;
	}
}
