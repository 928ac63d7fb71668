package de.selvodor.tools;

/**
 * Checks of conditions that must hold; a failed check is a programming error.
 */
public final class Assert {

	private Assert() {
	}

	public static void assertTrue(final boolean condition) {
		if (!condition) {
			throw new IllegalStateException("Assertion failed");
		}
	}
}
