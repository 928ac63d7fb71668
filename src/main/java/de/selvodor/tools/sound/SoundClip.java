package de.selvodor.tools.sound;

import de.selvodor.tools.log.Logger;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.Iterator;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;

/**
 * A sound held in memory, from which clips are opened: its own clip ({@link #getOrCreateClip()})
 * or one clip per play ({@link RingBuffer}).
 */
public class SoundClip {

	/**
	 * How a {@link RingBuffer} plays a sound that still plays.
	 */
	public enum ConcurrencyMode {
		/** The sound plays once at a time: a new play closes the sound's earlier plays. */
		SINGLE,
		/** The sound may play several times at once. */
		ALL
	}

	private static final Logger LOGGER = Logger.getLogger(SoundClip.class);

	private final AudioFormat format;
	private final byte[] data;
	private ConcurrencyMode concurrencyMode = ConcurrencyMode.SINGLE;
	private Clip clip;

	/**
	 * Reads the stream to its end, so that any number of clips can be opened from its data.
	 */
	public SoundClip(final AudioInputStream stream) {
		format = stream.getFormat();
		try {
			data = stream.readAllBytes();
		} catch (IOException exc) {
			throw new UncheckedIOException(exc);
		}
	}

	/**
	 * @param concurrencyMode how a {@link RingBuffer} plays this sound while it still plays
	 */
	public void setConcurrencyMode(final ConcurrencyMode concurrencyMode) {
		this.concurrencyMode = concurrencyMode;
	}

	/**
	 * @return this sound's one clip, opened on first use; or null (logged) where the machine
	 *         offers no clip
	 */
	public Clip getOrCreateClip() {
		if (null == clip) {
			clip = createClip();
		}
		return clip;
	}

	/**
	 * @return a new clip opened with this sound's data, or null (logged) where the machine offers
	 *         no clip
	 */
	private Clip createClip() {
		try {
			final Clip result = AudioSystem.getClip();
			result.open(format, data, 0, data.length);
			return result;
		} catch (LineUnavailableException | IllegalArgumentException | SecurityException exc) {
			LOGGER.warn("No sound line for a clip", exc);
			return null;
		}
	}

	/**
	 * Stops the clip and rewinds it to its start, so that it plays from the start next time.
	 * 
	 * @param clip may be null
	 */
	public static void stop(final Clip clip) {
		if (null != clip) {
			clip.stop();
			clip.setFramePosition(0);
		}
	}

	/**
	 * Plays sounds once, each on a clip of its own, keeping at most a given number of clips open: a
	 * new play closes the oldest clip.
	 */
	public static class RingBuffer {

		private record Play(SoundClip sound, Clip clip) {
		}

		private final int size;
		private final ArrayDeque<Play> plays = new ArrayDeque<Play>();

		/**
		 * @param size the number of clips kept open at most
		 */
		public RingBuffer(final int size) {
			this.size = size;
		}

		/**
		 * Plays the sound once on a new clip. Does nothing but log where no clip can be had.
		 * 
		 * @param label names the sound in the log
		 */
		public void play(final SoundClip sound, final String label) {
			LOGGER.trace("play " + label);
			if (ConcurrencyMode.SINGLE == sound.concurrencyMode) {
				for (Iterator<Play> it = plays.iterator(); it.hasNext();) {
					final Play play = it.next();
					if (play.sound() == sound) {
						play.clip().close();
						it.remove();
					}
				}
			}
			final Clip newClip = sound.createClip();
			if (null != newClip) {
				if (plays.size() >= size) {
					plays.removeFirst().clip().close();
				}
				plays.addLast(new Play(sound, newClip));
				newClip.start();
			}
		}
	}
}
