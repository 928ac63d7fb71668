package de.selvodor.tools.gui;

import de.selvodor.tools.Messages;

import javax.swing.JComponent;

/**
 * A field of a dialog with its text key: the label is the text of the key, the description (tool
 * tip and help) that of the key + ".Description".
 */
public class PropertyElement {

	private final String key;
	private final JComponent component;

	public PropertyElement(final String key, final JComponent component) {
		this.key = key;
		this.component = component;
	}

	public JComponent getComponent() {
		return component;
	}

	public String getLabel(final Messages messages) {
		return messages.getString(key);
	}

	public String getDescription(final Messages messages) {
		return messages.getString(key + ".Description");
	}
}
