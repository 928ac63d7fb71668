/*
 * Starts the real main window on the event dispatch thread and drives it through menus, key events
 * and manual steps. open sets the arguments, builds the window and shows it, and close pauses and
 * disposes it after each test. One test checks that the arrow keys steer Pacman in a game but not
 * in the attract mode. Others check pause and resume, relabelling on a language switch, the help
 * text, and the parsing of the arguments. The static helpers are shared with the dialog test.
 */
package de.selvodor.pacman.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selvodor.pacman.logic.Being;
import de.selvodor.pacman.logic.Direction;
import de.selvodor.pacman.logic.Game;
import de.selvodor.pacman.logic.GameProperties;
import de.selvodor.pacman.logic.PacmanLevelSet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The main window as the program creates it, under a display (e.g. xvfb-run).
 */
class PacmanMainWindowTest {

	/**
	 * Set by each test and closed in tearDown; close accepts null when a test fails before the
	 * window opens.
	 */
	private PacmanMainWindow window;

	/**
	 * The steps of Pacman.main without the exit on bad arguments.
	 */
	static PacmanMainWindow open(final String... args) throws Exception {
		final Pacman app = new Pacman();
		// Arguments are parsed before the window is built, so a bad one throws here and no window
		// opens.
		app.setParameters(args);
		final AtomicReference<PacmanMainWindow> result = new AtomicReference<>();
		// Builds and shows the window on the event dispatch thread; the AtomicReference carries it
		// out of the lambda.
		SwingUtilities.invokeAndWait(() -> {
			result.set((PacmanMainWindow) app.createApplication());
			result.get().setVisible(true);
		});
		return result.get();
	}

	static void close(final PacmanMainWindow window) throws Exception {
		if (null != window) {
			// Called with false before dispose, the same call the steering test makes before it
			// steps the game by hand.
			window.pauseOrResume(false);
			SwingUtilities.invokeAndWait(window::dispose);
		}
	}

	/**
	 * Indices used here: menu 0 item 0 opens New game, menu 0 item 2 is the languages submenu,
	 * menu 1 item 0 is pause and menu 2 item 0 is help.
	 */
	static JMenuItem menuItem(final PacmanMainWindow window, final int menu, final int item) {
		return window.getJMenuBar().getMenu(menu).getItem(item);
	}

	@AfterEach
	void tearDown() throws Exception {
		close(window);
	}

	private static Being pacman(final Game game) {
		return game.getBoard().getBeing(Being.PACMAN);
	}

	private void pressAndStep(final int keyCode) {
		// The key event goes straight to keyPressed, not through the AWT event queue; the three
		// steps then let the game act on it.
		window.keyPressed(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
		for (int i = 0; i < 3; i++) {
			window.step();
		}
	}

	private void stepUntilRunning(final Game game) {
		// Steps at most 200 times until the game runs and Pacman is on the board; if that never
		// happens, pacman(game) is null and the assertion throws.
		for (int i = 0; i < 200 && (Game.Mode.RUNNING != game.getMode() || null == pacman(game)); i++) {
			window.step();
		}
		assertEquals(Direction.LEFT, pacman(game).getDirection());
	}

	@Test
	void arrowKeySteersPacmanInAGameButNotInTheAttractMode() throws Exception {
		window = open("language=en");
		window.pauseOrResume(false);
		Thread.sleep(300);

		stepUntilRunning(window.titleModel);
		// In the attract mode the right arrow is ignored, so Pacman keeps heading left.
		pressAndStep(KeyEvent.VK_RIGHT);
		assertEquals(Direction.LEFT, pacman(window.titleModel).getDirection());

		final GameProperties properties = new GameProperties();
		properties.setLevelSet(PacmanLevelSet.STANDARD);
		// Starts a real game in window.model, where the same key turns Pacman right.
		window.setModel(properties);
		stepUntilRunning(window.model);
		pressAndStep(KeyEvent.VK_RIGHT);
		assertEquals(Direction.RIGHT, pacman(window.model).getDirection());
	}

	private String state() {
		final Game game = window.getCurrentModel();
		// Mode and step count, e.g. "RUNNING/120"; any step advances it.
		return game.getMode() + "/" + game.getStep();
	}

	@Test
	void pauseStopsAndResumesTheSteps() throws Exception {
		window = open("language=en");
		final JMenuItem pause = menuItem(window, 1, 0);

		SwingUtilities.invokeAndWait(pause::doClick);
		assertFalse(window.isRunning());
		Thread.sleep(300);
		// Taken 300 ms after the pause and compared 500 ms later; after the resume the state has
		// to change within 500 ms.
		final String paused = state();
		Thread.sleep(500);
		assertEquals(paused, state());

		SwingUtilities.invokeAndWait(pause::doClick);
		assertTrue(window.isRunning());
		Thread.sleep(500);
		assertNotEquals(paused, state());
	}

	private List<String> labels() {
		// Index 0 is the title, then each menu adds its text and the text of its last item: index
		// 1 is the first menu, index 3 the second.
		final List<String> result = new ArrayList<>();
		result.add(window.getTitle());
		for (int idx = 0; idx < window.getJMenuBar().getMenuCount(); idx++) {
			final JMenu menu = window.getJMenuBar().getMenu(idx);
			result.add(menu.getText());
			result.add(menu.getItem(menu.getItemCount() - 1).getText());
		}
		return result;
	}

	@Test
	void languageSwitchRelabelsMenusActionsAndTitle() throws Exception {
		window = open("language=en");
		final List<String> english = labels();
		final JMenu languages = (JMenu) menuItem(window, 0, 2);

		// Item 1 of the languages submenu switches to German.
		SwingUtilities.invokeAndWait(languages.getItem(1)::doClick);

		assertEquals(Locale.GERMAN, window.getMessages().getCurrentLocale());
		final List<String> german = labels();
		assertEquals("Datei", german.get(1));
		assertEquals(window.getMessages().getString("Menu.Run"), german.get(3));
		// the title stays name and version; each menu and its last action changes
		for (int idx = 1; idx < english.size(); idx++) {
			assertNotEquals(english.get(idx), german.get(idx));
		}
	}

	/**
	 * Depth-first search that returns the first editor pane, or null.
	 */
	private static JEditorPane findEditorPane(final Container container) {
		for (Component component : container.getComponents()) {
			if (component instanceof JEditorPane) {
				return (JEditorPane) component;
			}
			if (component instanceof Container) {
				final JEditorPane result = findEditorPane((Container) component);
				if (null != result) {
					return result;
				}
			}
		}
		return null;
	}

	@Test
	void helpShowsEveryMenuEntryKeyAndDialogField() throws Exception {
		window = open("language=en");
		SwingUtilities.invokeAndWait(menuItem(window, 2, 0)::doClick);

		final AtomicReference<String> text = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			for (Window owned : window.getOwnedWindows()) {
				final JEditorPane pane = owned.isVisible() ? findEditorPane(owned) : null;
				if (null != pane) {
					try {
						text.set(pane.getDocument().getText(0, pane.getDocument().getLength()));
					} catch (javax.swing.text.BadLocationException exc) {
						throw new IllegalStateException(exc);
					}
				}
			}
		});
		// Whitespace runs become one space, so wrapped lines in the document still match the
		// contains checks.
		final String help = text.get().replaceAll("\\s+", " ");

		// Uses the first 30 characters of the introduction; substring throws if the text is
		// shorter.
		assertTrue(help.contains(window.getMessages().getString("Help.Introduction.Text").substring(0, 30)), help);
		for (int idx = 0; idx < window.getJMenuBar().getMenuCount(); idx++) {
			final JMenu menu = window.getJMenuBar().getMenu(idx);
			assertTrue(help.contains(menu.getText()));
			for (int item = 0; item < menu.getItemCount(); item++) {
				// Separators give null items, and items without an action are skipped.
				if (null != menu.getItem(item) && null != menu.getItem(item).getAction()) {
					final Action action = menu.getItem(item).getAction();
					assertTrue(help.contains(action.getValue(Action.NAME) + " " + action.getValue(Action.SHORT_DESCRIPTION)), help);
				}
			}
		}
		// Each key of player 0 for actions 0 to 3 must appear as its key stroke, one space, then
		// its description.
		for (int playerAction = 0; playerAction < 4; playerAction++) {
			final String keyStroke = window.findUserGameActionInput(0, playerAction).getKeyStrokeText();
			final String description = window.getKeyboardActionDescriptionText(window.findUserGameActionInput(0, playerAction));
			assertTrue(help.contains(keyStroke + " " + description), help);
		}
		assertTrue(help.contains(window.getMessages().getString("GameProperties.Level.Description")));
	}

	@Test
	void argumentsSetTheLevelSetAndAnUnknownOrMalformedOneIsRefused() throws Exception {
		// An unknown name and a name without a value are both refused.
		assertThrows(IllegalArgumentException.class, () -> new Pacman().setParameters(new String[] { "colour=red" }));
		assertThrows(IllegalArgumentException.class, () -> new Pacman().setParameters(new String[] { "level" }));

		// language=de makes the first menu read "Datei".
		window = open("level=advent", "language=de");
		assertEquals(PacmanLevelSet.ADVENT, window.model.getProperties().getLevelSet());
		assertEquals("Datei", window.getJMenuBar().getMenu(0).getText());
	}
}
