package de.selvodor.tools.sound;

/**
 * The frequencies of the notes.
 */
public final class Tuning {

	private static final Tuning DEFAULT = new Tuning(Note.get("A1"), 440.0);

	private final Note reference;
	private final double referenceFrequency;

	private Tuning(final Note reference, final double referenceFrequency) {
		this.reference = reference;
		this.referenceFrequency = referenceFrequency;
	}

	/**
	 * @return equal temperament with A1 at 440 Hz
	 */
	public static Tuning defaultTuning() {
		return DEFAULT;
	}

	/**
	 * @return the note's frequency in Hz: a semitone is the factor 2^(1/12)
	 */
	public double getFrequency(final Note note) {
		return referenceFrequency * Math.pow(2.0, (note.getSemitone() - reference.getSemitone()) / 12.0);
	}
}
