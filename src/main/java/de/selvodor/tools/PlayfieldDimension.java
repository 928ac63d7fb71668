/*
 * Holds the width and height of a playfield in fields as a mutable pair that is always set
 * together.
 */
package de.selvodor.tools;

/**
 * The size of a playfield in fields.
 */
public class PlayfieldDimension {

	private int width;
	private int height;

	public PlayfieldDimension(final int width, final int height) {
		setLocation(width, height);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Replaces both sizes at once; zero or negative values are stored as given.
	 */
	public void setLocation(final int width, final int height) {
		this.width = width;
		this.height = height;
	}
}
