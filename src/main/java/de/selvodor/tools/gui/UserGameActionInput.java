package de.selvodor.tools.gui;

import de.selvodor.tools.Messages;

/**
 * Binds a key to an action of a player, with the text of the key stroke for the help.
 */
public class UserGameActionInput {

	public final int keyCode;
	public final int playerIdx;
	public final int playerAction;

	private final String keyStrokeText;

	/**
	 * @param keyStrokeKey the key of the key stroke's text
	 * @param keyCode a key code of {@link java.awt.event.KeyEvent}
	 * @param playerIdx the player the key belongs to
	 * @param playerAction the action of the player, as the game numbers them
	 */
	public UserGameActionInput(final Messages messages, final String keyStrokeKey, final int keyCode, final int playerIdx, final int playerAction) {
		this.keyStrokeText = messages.getString(keyStrokeKey);
		this.keyCode = keyCode;
		this.playerIdx = playerIdx;
		this.playerAction = playerAction;
	}

	public String getKeyStrokeText() {
		return keyStrokeText;
	}

	/**
	 * @return the first input for that player and action, or null if there is none
	 */
	public static UserGameActionInput find(final UserGameActionInput[] inputs, final int playerIdx, final int playerAction) {
		for (UserGameActionInput input : inputs) {
			if (input.playerIdx == playerIdx && input.playerAction == playerAction) {
				return input;
			}
		}
		return null;
	}
}
