package de.selvodor.tools.sound;

/**
 * A signal that keeps one value, e.g. 0 for a rest.
 */
public class ConstantWave implements MonoWave {

	private final double value;

	public ConstantWave(final double value) {
		this.value = value;
	}

	@Override
	public double getValue(final double time) {
		return value;
	}
}
