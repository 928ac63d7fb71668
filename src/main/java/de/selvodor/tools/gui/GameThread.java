package de.selvodor.tools.gui;

import de.selvodor.tools.FinishableThread;

/**
 * The run loop of a main window: until finished, one step while the window is running, then a
 * sleep of the window's delay.
 */
public class GameThread extends FinishableThread {

	private final ApplicationMainWindow window;

	public GameThread(final ApplicationMainWindow window) {
		this.window = window;
		setName("GameThread");
	}

	@Override
	public void run() {
		while (!isFinished()) {
			if (window.isRunning()) {
				window.step();
			}
			try {
				Thread.sleep(window.getSleepDelay());
			} catch (InterruptedException exc) {
				// finish() interrupts; the loop condition decides
			}
		}
	}
}
