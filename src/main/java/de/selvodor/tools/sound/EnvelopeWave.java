package de.selvodor.tools.sound;

/**
 * A slowly changing control signal: a volume or pitch envelope. Either a straight line from one
 * value to another, or an attack-decay-sustain-release envelope given by {@link Parameters}.
 */
public class EnvelopeWave implements MonoWave {

	/**
	 * An attack-decay-sustain-release envelope that begins at the song time {@code start}:
	 * <ol>
	 * <li>attack: from the base level up to the peak level,</li>
	 * <li>decay: from the peak level down to the sustain level,</li>
	 * <li>sustain: holds the sustain level,</li>
	 * <li>release: from the sustain level back to the base level, which then holds.</li>
	 * </ol>
	 * The four durations are in seconds; before {@code start} the envelope is at the base level.
	 * A part of a {@link ConcatWave} that begins at song time t uses start = t.
	 */
	public static class Parameters {
		private final double start;
		private final double attack;
		private final double decay;
		private final double sustain;
		private final double release;
		private final double baseLevel;
		private final double peakLevel;
		private final double sustainLevel;

		/**
		 * @param start song time in seconds at which the attack begins
		 * @param attack duration of the rise to the peak level
		 * @param decay duration of the fall to the sustain level
		 * @param sustain duration the sustain level holds
		 * @param release duration of the fall back to the base level
		 * @param baseLevel the level before the attack and after the release
		 * @param peakLevel the level the attack reaches
		 * @param sustainLevel the level held while sustaining
		 */
		public Parameters(final DynamicSoundMonoWaveCreator creator, final double start,
				final double attack, final double decay, final double sustain, final double release,
				final double baseLevel, final double peakLevel, final double sustainLevel) {
			this.start = start;
			this.attack = attack;
			this.decay = decay;
			this.sustain = sustain;
			this.release = release;
			this.baseLevel = baseLevel;
			this.peakLevel = peakLevel;
			this.sustainLevel = sustainLevel;
		}

		private double getValue(final double time) {
			double t = time - start;
			if (t < 0.0) {
				return baseLevel;
			}
			if (t < attack) {
				return baseLevel + (peakLevel - baseLevel) * t / attack;
			}
			t -= attack;
			if (t < decay) {
				return peakLevel + (sustainLevel - peakLevel) * t / decay;
			}
			t -= decay;
			if (t < sustain) {
				return sustainLevel;
			}
			t -= sustain;
			if (t < release) {
				return sustainLevel + (baseLevel - sustainLevel) * t / release;
			}
			return baseLevel;
		}
	}

	private final Parameters parameters;

	/**
	 * A line from {@code from} at time 0 to {@code to} at time {@code length}; {@code to} holds
	 * after that.
	 * 
	 * @param length in seconds
	 */
	public EnvelopeWave(final DynamicSoundMonoWaveCreator creator, final double length, final double from, final double to) {
		// the line is an envelope whose attack rises from "from" to "to" and stays there
		this(new Parameters(creator, 0.0, length, 0.0, Double.POSITIVE_INFINITY, 0.0, from, to, to));
	}

	/**
	 * An attack-decay-sustain-release envelope.
	 */
	public EnvelopeWave(final Parameters parameters) {
		this.parameters = parameters;
	}

	@Override
	public double getValue(final double time) {
		return parameters.getValue(time);
	}
}
