/*
 * Checks the audio PacmanSounds renders for game events and how its clips play. One test walks
 * every Game.Event, comparing each rendered stream's duration and loudness with a table, and
 * checks which events findSound gives a clip for. Another drives SoundClip.RingBuffer and finds
 * which clips are open by diffing the source lines of the first mixer that offers clips. The last
 * two open a main window with openGame and let Pac-Man eat a pill with eatPill, which picks out
 * the pill's clip among those lines by its frame count. They then step the game or click the menu
 * and watch whether that clip still runs.
 */
package de.selvodor.pacman.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selvodor.pacman.logic.Being;
import de.selvodor.pacman.logic.Game;
import de.selvodor.pacman.logic.GameProperties;
import de.selvodor.pacman.logic.Labyrinth;
import de.selvodor.pacman.logic.PacmanLevelSet;
import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.sound.SoundClip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PacmanSoundsTest {

	private final PacmanSounds sounds = new PacmanSounds(new ResourceFinder("de/selvodor/pacman/resources"));

	@Test
	void eachSoundingEventGivesAudioOfItsLengthAndEveryOtherNone() throws IOException {
		// Expected durations in seconds; an event missing from this map must render no audio.
		final Map<Game.Event, Double> lengths = Map.of(Game.Event.GAME_STARTED, 6.0, Game.Event.EATING_DOT, 0.12,
				Game.Event.EATING_PILL, 1.0, Game.Event.FRUIT_ENTERED, 1.0, Game.Event.EATING_GHOST, 0.3,
				Game.Event.LIFE_LOST, 2.0);
		for (Game.Event event : Game.Event.values()) {
			final AudioInputStream stream = sounds.createSound(event);
			if (lengths.containsKey(event)) {
				// Frame count divided by frame rate gives seconds, e.g. EATING_DOT must come to
				// 0.12 s within 1 ms.
				assertEquals(lengths.get(event), stream.getFrameLength() / stream.getFormat().getFrameRate(), 1e-3, event.name());
				final byte[] data = stream.readAllBytes();
				// Two bytes per frame, so the audio is mono 16-bit, which is the layout peak
				// reads.
				assertEquals(2 * stream.getFrameLength(), data.length, event.name());
				// sound in both halves, not just at the start
				assertTrue(peak(data, 0, data.length / 2) > 0.05, event.name());
				assertTrue(peak(data, data.length / 2, data.length) > 0.05, event.name());
				assertNotNull(sounds.findSound(event), event.name());
			} else {
				// EATING_FRUIT renders no stream of its own, yet findSound still gives it a clip,
				// checked below.
				assertNull(stream, event.name());
				if (Game.Event.EATING_FRUIT != event) {
					assertNull(sounds.findSound(event), event.name());
				}
			}
		}
		// Fruit and ghost share one SoundClip object, not just equal audio.
		assertSame(sounds.findSound(Game.Event.EATING_GHOST), sounds.findSound(Game.Event.EATING_FRUIT));
	}

	/** The largest magnitude of the 16-bit little-endian samples from byte from to to, as a fraction of full scale. */
	private static double peak(final byte[] data, final int from, final int to) {
		int result = 0;
		// Masking with ~1 moves an odd start down to a sample boundary, e.g. 5 to 4; idx + 1 < to
		// keeps both bytes of a pair in range.
		for (int idx = from & ~1; idx + 1 < to; idx += 2) {
			// The low byte is masked to unsigned and the high byte keeps its sign after the shift,
			// e.g. 0xff, 0x7f gives 32767 and a peak of 1.0.
			result = Math.max(result, Math.abs((short) ((data[idx] & 0xff) | (data[idx + 1] << 8))));
		}
		return result / 32767.0;
	}

	@Test
	void ringBufferClosesTheOldestOfFiveAndASingleSoundItsEarlierPlay() {
		final Mixer mixer = clipMixer();
		final List<Line> playing = new ArrayList<Line>();
		final SoundClip dot = sounds.findSound(Game.Event.EATING_DOT);
		// In ALL mode plays of one sound may overlap, so each of the six plays opens its own clip.
		dot.setConcurrencyMode(SoundClip.ConcurrencyMode.ALL);
		// Room for five plays, so the sixth must close the first.
		final SoundClip.RingBuffer buffer = new SoundClip.RingBuffer(5);
		for (int idx = 0; idx < 6; idx++) {
			final List<Line> before = List.of(mixer.getSourceLines());
			buffer.play(dot, "EATING_DOT");
			final List<Line> after = new ArrayList<Line>(List.of(mixer.getSourceLines()));
			// What remains are the lines opened by this play alone.
			after.removeAll(before);
			assertEquals(1, after.size(), "one new clip per play");
			playing.add(after.get(0));
		}
		assertFalse(playing.get(0).isOpen());
		for (Line line : playing.subList(1, 6)) {
			assertTrue(line.isOpen());
		}
		// the default mode plays a sound once at a time
		final SoundClip ghost = new SoundClip(sounds.createSound(Game.Event.EATING_GHOST));
		final List<Line> before = List.of(mixer.getSourceLines());
		// The buffer holds dot plays 2 to 6; the first ghost play evicts play 2 (index 1), and the
		// second closes the first ghost clip instead of another dot play, so index 2 stays open
		// and only one new line is left.
		buffer.play(ghost, "EATING_GHOST");
		buffer.play(ghost, "EATING_GHOST");
		final List<Line> after = new ArrayList<Line>(List.of(mixer.getSourceLines()));
		after.removeAll(before);
		assertEquals(1, after.size());
		assertTrue(playing.get(2).isOpen(), "only the ghost's earlier play and the oldest are closed");
		assertFalse(playing.get(1).isOpen());
	}

	/**
	 * A window in a game without opponents, stepped by the test.
	 */
	static PacmanMainWindow openGame() throws Exception {
		final PacmanMainWindow window = PacmanMainWindowTest.open("language=en");
		window.pauseOrResume(false);
		Thread.sleep(300);
		final GameProperties properties = new GameProperties();
		properties.setLevelSet(PacmanLevelSet.STANDARD);
		window.setModel(properties);
		// Up to 100 steps until the game runs.
		for (int i = 0; i < 100 && Game.Mode.RUNNING != window.getModel().getMode(); i++) {
			window.step();
		}
		// With no opponents, nothing catches Pac-Man while the tests step.
		window.getModel().getBoard().getBeings().removeIf(Being::isOpponent);
		return window;
	}

	/**
	 * Puts a pill on the field ahead of Pac-Man, who runs left, and steps until he has eaten it.
	 * 
	 * @return the clip that plays the pill's sound
	 */
	static Clip eatPill(final PacmanMainWindow window) {
		final Labyrinth board = window.getModel().getBoard();
		final Being pacman = board.getBeing(Being.PACMAN);
		// The field just left of Pac-Man: x = 13.5 gives 14 - 1 = 13, x = 13 gives 12.
		final int x = (int) Math.ceil(pacman.getX()) - 1;
		board.set(x, 23, Labyrinth.PILL);
		// At most 20 steps; the loop ends once the field no longer holds the pill.
		for (int i = 0; i < 20 && Labyrinth.PILL == board.get(x, 23); i++) {
			window.step();
		}
		// A second PacmanSounds without a resource finder renders the pill audio only for its
		// frame count, which tells the pill's clip apart from the others.
		final long pillFrames = new PacmanSounds(null).createSound(Game.Event.EATING_PILL).getFrameLength();
		for (Line line : clipMixer().getSourceLines()) {
			if (((Clip) line).getFrameLength() == pillFrames && ((Clip) line).isRunning()) {
				return (Clip) line;
			}
		}
		throw new AssertionError("No pill sound plays");
	}

	@Test
	void thePillSoundLoopsUntilThePillEnds() throws Exception {
		final PacmanMainWindow window = openGame();
		try {
			final Clip pill = eatPill(window);
			// 1.5 s is longer than the pill sound's 1.0 s, so a clip still running must be
			// looping.
			Thread.sleep(1500);
			assertTrue(pill.isRunning(), "loops past its second");
			// At most PILL_DURATION + 1 steps, ending early once the clip stops.
			for (int i = 0; i <= Game.PILL_DURATION && pill.isRunning(); i++) {
				window.step();
			}
			assertFalse(pill.isRunning());
			assertEquals(-1, window.getModel().remainingTicksPillIsActive());
		} finally {
			PacmanMainWindowTest.close(window);
		}
	}

	@Test
	void switchingTheSoundOffStopsThePillSound() throws Exception {
		final PacmanMainWindow window = openGame();
		try {
			final Clip pill = eatPill(window);
			// invokeAndWait returns only after the click has run on the Swing event thread, so the
			// assertion sees its effect.
			SwingUtilities.invokeAndWait(PacmanMainWindowTest.menuItem(window, 1, 1)::doClick);
			assertFalse(pill.isRunning());
		} finally {
			PacmanMainWindowTest.close(window);
		}
	}

	/** The mixer that offers clips: the stand-in of stubs/ on machines without a sound card. */
	private static Mixer clipMixer() {
		for (Mixer.Info info : AudioSystem.getMixerInfo()) {
			final Mixer mixer = AudioSystem.getMixer(info);
			// The first mixer that supports clips is used, so all tests look at the same one.
			if (mixer.isLineSupported(new Line.Info(Clip.class))) {
				return mixer;
			}
		}
		throw new AssertionError("No mixer offers clips");
	}
}
