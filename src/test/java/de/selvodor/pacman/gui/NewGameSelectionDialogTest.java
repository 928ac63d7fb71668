package de.selvodor.pacman.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selvodor.pacman.logic.Labyrinth;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * File &gt; New game as the user drives it: the modal dialog is opened from the menu and its
 * buttons are clicked on the event dispatch thread.
 */
class NewGameSelectionDialogTest {

	private PacmanMainWindow window;

	@AfterEach
	void tearDown() throws Exception {
		PacmanMainWindowTest.close(window);
	}

	/**
	 * Clicks File &gt; New game and waits for the dialog.
	 */
	private NewGameSelectionDialog openDialog() throws Exception {
		SwingUtilities.invokeLater(PacmanMainWindowTest.menuItem(window, 0, 0)::doClick);
		for (int i = 0; i < 100; i++) {
			final AtomicReference<NewGameSelectionDialog> result = new AtomicReference<>();
			SwingUtilities.invokeAndWait(() -> {
				for (Window owned : window.getOwnedWindows()) {
					if (owned instanceof NewGameSelectionDialog && owned.isShowing()) {
						result.set((NewGameSelectionDialog) owned);
					}
				}
			});
			if (null != result.get()) {
				return result.get();
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No dialog");
	}

	private static <T extends Component> T find(final Container container, final Class<T> type, final String text) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && (null == text || text.equals(((AbstractButton) component).getText()))
					&& (null != text || component.isEnabled())) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				final T result = find((Container) component, type, text);
				if (null != result) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * Clicks the button of that text key and waits until the dialog is closed.
	 */
	private void click(final NewGameSelectionDialog dialog, final String key) throws Exception {
		final AbstractButton button = find(dialog, AbstractButton.class, window.getMessages().getString(key));
		assertNotNull(button, key);
		SwingUtilities.invokeAndWait(button::doClick);
		for (int i = 0; i < 100 && dialog.isShowing(); i++) {
			Thread.sleep(50);
		}
		// let the menu action that opened the dialog finish
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void okWithTheFourthLevelStartsAGameAtLevel3OnTheSecondLabyrinth() throws Exception {
		window = PacmanMainWindowTest.open("language=en");
		final NewGameSelectionDialog dialog = openDialog();
		final JComboBox<?> level = find(dialog, JComboBox.class, null);
		assertEquals(5, level.getItemCount());
		SwingUtilities.invokeAndWait(() -> level.setSelectedIndex(3));

		click(dialog, "Button.OK");

		assertSame(window.model, window.getCurrentModel());
		assertEquals(3, window.model.getLevel());
		// the first labyrinth has a wall here, the second a dot
		assertNotEquals(Labyrinth.WALL, window.model.getBoard().get(3, 22));
		assertTrue(window.isRunning());
	}

	@Test
	void cancelLeavesTheAttractModeRunning() throws Exception {
		window = PacmanMainWindowTest.open("language=en");
		final NewGameSelectionDialog dialog = openDialog();
		assertFalse(window.isRunning());

		click(dialog, "Button.Cancel");

		assertSame(window.titleModel, window.getCurrentModel());
		assertTrue(window.isRunning());
	}
}
