package de.selvodor.tools.gui;

import de.selvodor.tools.Messages;
import de.selvodor.tools.ResourceFinder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action of a main window, labelled by a text key: the label is the text of the key, the
 * description (tool tip and help) that of the key + ".Description", both from the bundle the
 * folder names. Performing it calls the window's
 * {@link ApplicationMainWindow#pedAbstractActionPerformed(PedAction, ActionEvent)}.
 */
public class PedAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final String key;
	private final ResourceFinder.Folder folder;
	private final ApplicationMainWindow window;

	/**
	 * Labels the action and registers it with the window, which relabels it on a switch of the
	 * language.
	 */
	public PedAction(final String key, final ApplicationMainWindow window, final ResourceFinder.Folder folder) {
		this.key = key;
		this.folder = folder;
		this.window = window;
		window.addAction(this);
		relabel(window.getMessages());
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		window.pedAbstractActionPerformed(this, event);
	}

	/**
	 * Sets label and description from the messages in their current language.
	 */
	public void relabel(final Messages messages) {
		putValue(NAME, messages.getString(folder, key));
		putValue(SHORT_DESCRIPTION, getDescription(messages));
	}

	public String getDescription(final Messages messages) {
		return messages.getString(folder, key + ".Description");
	}
}
