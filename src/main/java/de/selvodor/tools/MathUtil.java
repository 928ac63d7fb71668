package de.selvodor.tools;

import java.util.Random;

/**
 * Small arithmetic helpers for the games.
 */
public final class MathUtil {

	private static final Random RANDOM = new Random();

	private MathUtil() {
	}

	/** @return a random number from 0 to n-1 */
	public static int random(final int n) {
		return RANDOM.nextInt(n);
	}

	/** @return value clamped to [min, max] */
	public static int bound(final int value, final int min, final int max) {
		return Math.max(min, Math.min(max, value));
	}

	/** @return value modulo n in [0, n), negative values included */
	public static int modulo(final int value, final int n) {
		return Math.floorMod(value, n);
	}

	/** @return value modulo n in [0, n), negative values included */
	public static float modulo(final float value, final int n) {
		final float result = value % n;
		return (result < 0) ? result + n : result;
	}

	/** @return value rounded to the nearest multiple of resolution */
	public static float round(final float value, final float resolution) {
		return Math.round(value / resolution) * resolution;
	}

	/** @return -1, 0 or 1 by the sign of value */
	public static int sgn(final double value) {
		return (int) Math.signum(value);
	}

	/** @return the number of entries above 0 */
	public static int count(final int[] values) {
		int result = 0;
		for (int value : values) {
			if (value > 0) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Draws an index with the probability of its weight over the sum of the weights above 0.
	 * 
	 * @throws ArrayIndexOutOfBoundsException if no weight is above 0
	 */
	public static int randomDistributed(final int[] weights) {
		int sum = 0;
		for (int weight : weights) {
			sum += Math.max(0, weight);
		}
		if (sum <= 0) {
			throw new ArrayIndexOutOfBoundsException("No weight above 0");
		}
		int draw = random(sum);
		for (int idx = 0; idx < weights.length; idx++) {
			draw -= Math.max(0, weights[idx]);
			if (draw < 0) {
				return idx;
			}
		}
		throw new ArrayIndexOutOfBoundsException(weights.length);
	}
}
