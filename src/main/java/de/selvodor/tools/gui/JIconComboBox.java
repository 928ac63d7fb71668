package de.selvodor.tools.gui;

import javax.swing.JComboBox;

/**
 * A combo box whose entries may be icons or texts: the default renderer shows an entry that is an
 * {@link javax.swing.Icon} as the picture, any other by its text.
 */
public class JIconComboBox<T> extends JComboBox<T> {

	private static final long serialVersionUID = 1L;

	public JIconComboBox(final T[] items) {
		super(items);
	}
}
