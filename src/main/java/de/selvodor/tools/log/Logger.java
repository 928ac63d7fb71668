/*
 * Wraps a java.util.logging logger and maps trace to FINER, debug to FINE, warn to WARNING with a
 * throwable, and error to SEVERE.
 */
package de.selvodor.tools.log;

import java.util.logging.Level;

/**
 * A thin layer over java.util.logging; trace and debug are off by default.
 */
public class Logger {

	/**
	 * The empty name selects the root logger of java.util.logging, whose level and handlers the
	 * named loggers inherit unless set themselves.
	 */
	private static final Logger ROOT = new Logger(java.util.logging.Logger.getLogger(""));

	private final java.util.logging.Logger delegate;

	private Logger(final java.util.logging.Logger delegate) {
		this.delegate = delegate;
	}

	public static Logger getRootLogger() {
		return ROOT;
	}

	/**
	 * Makes a new wrapper per call, while java.util.logging hands out one logger per class name.
	 */
	public static Logger getLogger(final Class<?> clazz) {
		return new Logger(java.util.logging.Logger.getLogger(clazz.getName()));
	}

	public void trace(final String message) {
		delegate.finer(message);
	}

	public void debug(final String message) {
		delegate.fine(message);
	}

	public void warn(final String message, final Throwable throwable) {
		delegate.log(Level.WARNING, message, throwable);
	}

	public void error(final String message) {
		delegate.severe(message);
	}
}
