package de.selvodor.pacman.logic;

public class Fruit extends Being {

	/**
	 * It moves in every second step, at half the default speed.
	 */
	public static final int[] MOVES = { 1, 0 };

	/**
	 * @param x
	 * @param y
	 * @param direction
	 * @param stepOffset
	 */
	public Fruit(float x, float y, int direction, int stepOffset) {
		super(FRUIT, x, y, direction, stepOffset, 0);
	}

	@Override
	protected int[] getStepWaits(Game game) {
		return MOVES;
	}

	
}
