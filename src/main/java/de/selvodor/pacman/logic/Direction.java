/*
 * Defines the four movement directions as indices 0 to 3, plus UNDEFINED (-1), each with a unit
 * step vector, an angle, an axis and a name; callers index DIRECTIONS with these constants.
 */
package de.selvodor.pacman.logic;

import de.selvodor.tools.MathUtil;

public class Direction {

	public static final int UNDEFINED = -1;
	
	public static final int UP = 0;
	public static final int DOWN = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	public static final Direction[] DIRECTIONS = {
	
	// Please note, that the order of the directions is required for the flipping of directions with
	// getOppositeDirection(), as UP xor 1 = DOWN
			new Direction(UP, 0, -1, 90, 'y', "up"), 
			new Direction(DOWN, 0, 1, -90, 'y', "down"), 
			new Direction(LEFT, -1, 0, 180, 'x', "left"), 
			new Direction(RIGHT, 1, 0, 0, 'x', "right"), };

	public static final int norm(int direction) {
		// Wraps an index into the range of DIRECTIONS, so 5 becomes 1 (DOWN).
		return MathUtil.modulo(direction, DIRECTIONS.length);
	}

	public static final int getOppositeDirection(int direction) {
		int result = Direction.UNDEFINED;
		// UNDEFINED is returned unchanged rather than normed into a real direction.
		if (direction != Direction.UNDEFINED) {
			// Toggling the lowest bit pairs 2 with 3, so LEFT flips to RIGHT.
			result = norm(direction) ^ 1;
		}
		return result;
	}
	
	public final int[] signs;
	public final char dimension;
	public final int angle;
	public final String name;

	public Direction(int pIndex, int vx, int vy, int pAngle, char pDimension, String pName) {
		super();
		dimension = pDimension;
		// The y axis grows downward, since UP steps by -1.
		signs = new int[] { vx, vy }; 
		angle = pAngle;
		name = pName;
	}

	@Override
	public String toString() {
		return name;
	}
}
