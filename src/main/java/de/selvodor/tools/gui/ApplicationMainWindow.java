package de.selvodor.tools.gui;

import de.selvodor.tools.ApplicationEnvironment;
import de.selvodor.tools.FinishableThread;
import de.selvodor.tools.Messages;
import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.TextDocumentBuilder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Base of the main window of a game: the standard actions (new game, quit, help, about), menus
 * relabelled on a switch of the language, the help document, and the run loop that steps the game
 * on a thread of its own while running.
 */
public abstract class ApplicationMainWindow extends JFrame implements KeyListener {

	private static final long serialVersionUID = 1L;

	private final ApplicationEnvironment applicationEnvironment;

	/** Every action and menu of this window, relabelled by {@link #switchLocale(Locale)}. */
	private final List<PedAction> actions = new ArrayList<PedAction>();
	private final List<PedJMenu> menus = new ArrayList<PedJMenu>();

	protected final PedAction startNewGameAction;
	protected final PedAction quitAction;
	protected final PedAction helpAction;
	protected final PedAction aboutAction;

	private volatile boolean running = false;
	private FinishableThread runThread;

	/**
	 * Creates the standard actions; closing the window quits.
	 * 
	 * @param applicationEnvironment its messages must exist already
	 */
	public ApplicationMainWindow(final ApplicationEnvironment applicationEnvironment) {
		this.applicationEnvironment = applicationEnvironment;
		startNewGameAction = new PedAction("Action.NewGame", this, ResourceFinder.Folder.COMMON);
		quitAction = new PedAction("Action.Quit", this, ResourceFinder.Folder.COMMON);
		helpAction = new PedAction("Action.Help", this, ResourceFinder.Folder.COMMON);
		aboutAction = new PedAction("Action.About", this, ResourceFinder.Folder.COMMON);
		setTitleFromMessages();
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent event) {
				quit();
			}
		});
	}

	public ApplicationEnvironment getApplicationEnvironment() {
		return applicationEnvironment;
	}

	public Messages getMessages() {
		return applicationEnvironment.getMessages();
	}

	void addAction(final PedAction action) {
		actions.add(action);
	}

	/**
	 * Performs the standard actions; subclasses handle their own ones after calling this.
	 */
	public void pedAbstractActionPerformed(final PedAction abstractAction, final ActionEvent event) {
		if (abstractAction == startNewGameAction) {
			startNewGame();
		} else if (abstractAction == quitAction) {
			quit();
		} else if (abstractAction == helpAction) {
			showHelp();
		} else if (abstractAction == aboutAction) {
			showAbout();
		}
	}

	/**
	 * Stops the run thread and ends the program.
	 */
	protected void quit() {
		pauseOrResumeRun(false);
		if (null != runThread) {
			runThread.finish();
			try {
				runThread.join(1000);
			} catch (InterruptedException exc) {
				// exiting anyway
			}
		}
		dispose();
		System.exit(0);
	}

	/**
	 * Opens a window with the document of {@link #buildHelpDocument(TextDocumentBuilder)}.
	 */
	protected void showHelp() {
		final TextDocumentBuilder builder = new TextDocumentBuilder(getMessages());
		buildHelpDocument(builder);
		final JEditorPane pane = new JEditorPane("text/html", builder.toString());
		pane.setEditable(false);
		pane.setCaretPosition(0);
		final JDialog helpWindow = new JDialog(this, builder.getTitle(), false);
		final JScrollPane scrollPane = new JScrollPane(pane);
		scrollPane.setPreferredSize(new Dimension(600, 500));
		helpWindow.add(scrollPane);
		helpWindow.pack();
		helpWindow.setLocationRelativeTo(this);
		helpWindow.setVisible(true);
	}

	/**
	 * Shows name, version, copyright and description of the program.
	 */
	protected void showAbout() {
		final Messages messages = getMessages();
		JOptionPane.showMessageDialog(this,
				messages.getName() + " " + messages.getVersion() + "\n" + messages.getCopyright() + "\n\n" + messages.getLongDescription(),
				(String) aboutAction.getValue(PedAction.NAME), JOptionPane.INFORMATION_MESSAGE);
	}

	private void setTitleFromMessages() {
		setTitle(getMessages().getName() + " " + getMessages().getVersion());
	}

	public JMenuBar createJMenuBar() {
		return new JMenuBar();
	}

	/**
	 * @return a menu labelled by the text of the key
	 */
	public PedJMenu createJMenu(final String key) {
		final PedJMenu result = new PedJMenu(key, getMessages());
		menus.add(result);
		return result;
	}

	/**
	 * Adds an item of the action to the menu: a check box item for a
	 * {@link CheckBoxMenuItemAction}.
	 */
	public JMenuItem createActionItem(final JMenu menu, final PedAction action) {
		final JMenuItem result = (action instanceof CheckBoxMenuItemAction) ? new JCheckBoxMenuItem(action) : new JMenuItem(action);
		menu.add(result);
		return result;
	}

	/**
	 * @return a menu with one item per locale of the messages, each switching to its locale
	 */
	public JMenu createLocalesMenu() {
		final PedJMenu result = createJMenu("Menu.Language");
		for (Locale locale : getMessages().getLocales()) {
			final JMenuItem item = new JMenuItem(locale.getDisplayName(locale));
			item.addActionListener(event -> switchLocale(locale));
			result.add(item);
		}
		return result;
	}

	/**
	 * Sets the locale of the messages and relabels menus, actions and title.
	 */
	public void switchLocale(final Locale locale) {
		final Messages messages = getMessages();
		messages.setCurrentLocale(locale);
		setLocale(locale);
		for (PedJMenu menu : menus) {
			menu.relabel(messages);
		}
		for (PedAction action : actions) {
			action.relabel(messages);
		}
		setTitleFromMessages();
	}

	/**
	 * Adds a section on the menus: per menu its items with their descriptions; a sub menu is
	 * described by the labels of its items.
	 */
	public void buildMenuDescriptions(final TextDocumentBuilder builder, final JMenuBar menuBar) {
		final Messages messages = getMessages();
		builder.addHeading(2, messages.getString("TextDocument.Menus"));
		for (int idx = 0; idx < menuBar.getMenuCount(); idx++) {
			final JMenu menu = menuBar.getMenu(idx);
			builder.addHeading(3, menu.getText());
			builder.beginTable();
			for (Component component : menu.getMenuComponents()) {
				if (component instanceof JMenu) {
					final JMenu subMenu = (JMenu) component;
					final List<String> labels = new ArrayList<String>();
					for (Component subComponent : subMenu.getMenuComponents()) {
						if (subComponent instanceof JMenuItem) {
							labels.add(((JMenuItem) subComponent).getText());
						}
					}
					builder.addTableRow(subMenu.getText(), String.join(", ", labels));
				} else if (component instanceof JMenuItem && ((JMenuItem) component).getAction() instanceof PedAction) {
					final PedAction action = (PedAction) ((JMenuItem) component).getAction();
					builder.addTableRow((String) action.getValue(PedAction.NAME), action.getDescription(messages));
				}
			}
			builder.endTable();
		}
	}

	/**
	 * Adds a section on the keys: each key stroke with the action it triggers.
	 * 
	 * @param withPlayer true to name the player of each key
	 */
	public void buildInputDescriptions(final TextDocumentBuilder builder, final UserGameActionInput[] inputs, final boolean withPlayer) {
		final Messages messages = getMessages();
		builder.addHeading(2, messages.getString("TextDocument.Keys"));
		builder.beginTable();
		for (UserGameActionInput input : inputs) {
			final String prefix = withPlayer ? messages.getString("TextDocument.Player") + " " + (input.playerIdx + 1) + ": " : "";
			builder.addTableRow(input.getKeyStrokeText(), prefix + getKeyboardActionDescriptionText(input));
		}
		builder.endTable();
	}

	/**
	 * Adds a section on the fields of the dialog, each with its description.
	 */
	public void buildPropertyDescriptions(final TextDocumentBuilder builder, final PedJDialog dialog) {
		final Messages messages = getMessages();
		builder.addHeading(2, messages.getString("TextDocument.Fields"));
		builder.addHeading(3, dialog.getTitle());
		builder.beginTable();
		for (PropertyElement element : dialog.getPropertyElements()) {
			builder.addTableRow(element.getLabel(messages), element.getDescription(messages));
		}
		builder.endTable();
	}

	/**
	 * @param keys an empty key gives an empty entry, a placeholder
	 * @param editable whether the user may type an entry of his own
	 * @return a combo box of the texts of the keys
	 */
	public JIconComboBox<Object> createComboBox(final String[] keys, final boolean editable) {
		final Object[] texts = new Object[keys.length];
		for (int idx = 0; idx < keys.length; idx++) {
			texts[idx] = keys[idx].isEmpty() ? "" : getMessages().getString(keys[idx]);
		}
		final JIconComboBox<Object> result = new JIconComboBox<Object>(texts);
		result.setEditable(editable);
		return result;
	}

	/**
	 * @return true while the run loop steps
	 */
	public boolean isRunning() {
		return isRunningRun();
	}

	public boolean isRunningRun() {
		return running;
	}

	public void pauseOrResume(final boolean resume) {
		pauseOrResumeRun(resume);
	}

	/**
	 * Pauses or resumes the run loop; the first resume starts the thread of
	 * {@link #createRunThread()}.
	 */
	public synchronized void pauseOrResumeRun(final boolean resume) {
		running = resume;
		if (resume && null == runThread) {
			runThread = createRunThread();
			runThread.start();
		}
	}

	@Override
	public void keyPressed(final KeyEvent keyEvent) {
		// nothing by default
	}

	@Override
	public void keyReleased(final KeyEvent keyEvent) {
		// nothing by default
	}

	@Override
	public void keyTyped(final KeyEvent keyEvent) {
		// nothing by default
	}

	/**
	 * @return the thread of the run loop, e.g. a {@link GameThread}
	 */
	public abstract FinishableThread createRunThread();

	/**
	 * One step of the run loop, called on its thread.
	 */
	public abstract void step();

	/**
	 * @return milliseconds to sleep after a step
	 */
	public abstract long getSleepDelay();

	/**
	 * Lets the user choose and start a new game.
	 */
	protected abstract void startNewGame();

	public abstract void buildHelpDocument(TextDocumentBuilder textDocumentBuilder);

	/**
	 * @return the text of the action the input triggers
	 */
	protected abstract String getKeyboardActionDescriptionText(UserGameActionInput input);
}
