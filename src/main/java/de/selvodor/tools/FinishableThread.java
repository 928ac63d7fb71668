package de.selvodor.tools;

/**
 * A thread that runs until {@link #finish()} is called.
 */
public class FinishableThread extends Thread {

	private volatile boolean finished = false;

	public FinishableThread() {
		setDaemon(true);
	}

	public void finish() {
		finished = true;
		interrupt();
	}

	public boolean isFinished() {
		return finished;
	}
}
