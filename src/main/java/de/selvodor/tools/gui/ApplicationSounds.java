package de.selvodor.tools.gui;

import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.sound.SoundClip;

import javax.sound.sampled.AudioInputStream;

/**
 * The sounds of an application, one per key (e.g. a game event).
 */
public abstract class ApplicationSounds {

	/** Where the application's resources are, for sounds kept in files */
	protected final ResourceFinder resources;

	protected ApplicationSounds(final ResourceFinder resources) {
		this.resources = resources;
	}

	/**
	 * @return the sound for the key, or null if it has none
	 */
	public abstract SoundClip findSound(Object key);

	/**
	 * Prepares the sounds; calls after the first do nothing.
	 */
	public abstract void init();

	/**
	 * @return the audio data of the key's sound, or null if it has none
	 */
	public abstract AudioInputStream createSound(Object key);
}
