package de.selvodor.tools.gui;

import de.selvodor.tools.Messages;

import javax.swing.JMenu;

/**
 * A menu labelled by the text of a key, relabelled on a switch of the language.
 */
public class PedJMenu extends JMenu {

	private static final long serialVersionUID = 1L;

	private final String key;

	public PedJMenu(final String key, final Messages messages) {
		this.key = key;
		relabel(messages);
	}

	public void relabel(final Messages messages) {
		setText(messages.getString(key));
	}
}
