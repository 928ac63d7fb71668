package de.selvodor.tools.sound;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A note by name: a letter C, D, E, F, G, A or B, an optional '#' raising it by a semitone (so
 * E# is F), and an octave number. Octaves count from C: C1 is the C below A1.
 */
public final class Note {

	private static final Pattern NAME = Pattern.compile("([A-G])(#?)(-?\\d+)");
	/** Semitones of C, D, E, F, G, A, B above C */
	private static final int[] SEMITONES = { 0, 2, 4, 5, 7, 9, 11 };
	private static final String LETTERS = "CDEFGAB";

	/** Semitones above C0 */
	private final int semitone;

	private Note(final int semitone) {
		this.semitone = semitone;
	}

	/**
	 * @param name e.g. "C#1" or "A0"
	 * @throws IllegalArgumentException if the name is no note
	 */
	public static Note get(final String name) {
		final Matcher matcher = NAME.matcher(name);
		if (!matcher.matches()) {
			throw new IllegalArgumentException("No note: " + name);
		}
		final int letter = SEMITONES[LETTERS.indexOf(matcher.group(1))];
		final int sharp = matcher.group(2).length();
		return new Note(12 * Integer.parseInt(matcher.group(3)) + letter + sharp);
	}

	/** @return semitones above C0 */
	int getSemitone() {
		return semitone;
	}
}
