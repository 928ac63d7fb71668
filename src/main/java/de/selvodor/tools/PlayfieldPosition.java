/*
 * An immutable pair of field coordinates that compares and hashes by value, so equal positions
 * match as map keys or set entries.
 */
package de.selvodor.tools;

/**
 * A field of a playfield; equal by its coordinates.
 */
public class PlayfieldPosition {

	private final int x;
	private final int y;

	public PlayfieldPosition(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof PlayfieldPosition)) {
			return false;
		}
		final PlayfieldPosition other = (PlayfieldPosition) obj;
		return x == other.x && y == other.y;
	}

	@Override
	public int hashCode() {
		// Positions with equal x and y get equal hashes; for example, (1,2) gives 31*1+2 = 33.
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
