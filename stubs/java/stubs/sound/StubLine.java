// Stand-in for a sound device on machines without a sound card: what its mixer and clips share.
package stubs.sound;

import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;

/**
 * A line with no controls that tells no listeners.
 */
abstract class StubLine implements Line {

	@Override
	public Control[] getControls() {
		return new Control[0];
	}

	@Override
	public boolean isControlSupported(final Control.Type control) {
		return false;
	}

	@Override
	public Control getControl(final Control.Type control) {
		throw new IllegalArgumentException("No controls");
	}

	@Override
	public void addLineListener(final LineListener listener) {
	}

	@Override
	public void removeLineListener(final LineListener listener) {
	}
}
