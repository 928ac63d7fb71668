package de.selvodor.tools.gui;

import de.selvodor.tools.ResourceFinder;

/**
 * An action with an on/off state, shown as a check box menu item that follows the state.
 */
public class CheckBoxMenuItemAction extends PedAction {

	private static final long serialVersionUID = 1L;

	public CheckBoxMenuItemAction(final boolean on, final String key, final ApplicationMainWindow window, final ResourceFinder.Folder folder) {
		super(key, window, folder);
		setOn(on);
	}

	/**
	 * @return the state; a click on the item toggles it before the action is performed
	 */
	public boolean isOn() {
		return Boolean.TRUE.equals(getValue(SELECTED_KEY));
	}

	public void setOn(final boolean on) {
		putValue(SELECTED_KEY, on);
	}
}
