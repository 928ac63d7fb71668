package de.selvodor.tools;

/**
 * What a main window gets from the program that runs it.
 */
public interface ApplicationEnvironment {

	Messages getMessages();

	ResourceFinder resources();

	/** @return true where the machine offers no sound line */
	boolean isSilent();
}
