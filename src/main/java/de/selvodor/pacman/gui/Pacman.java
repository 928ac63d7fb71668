/*
 * Starts the arcade game. main runs the static pre-create step, then passes a new instance and the
 * command-line arguments to applicationPostCreate. The constructor registers the Christmas and
 * "level" parameters. The overrides supply the resource path, the message bundle and the main
 * window. createMessages looks up a "language" parameter that this class does not register itself.
 */
package de.selvodor.pacman.gui;

import de.selvodor.tools.ApplicationParameter;
import de.selvodor.tools.Messages;
import de.selvodor.tools.gui.ApplicationOrApplet;

import java.awt.Frame;

public class Pacman extends ApplicationOrApplet {

	private static final long serialVersionUID = 1L;

	public static void main(String[] args) {
		applicationPreCreate();
		applicationPostCreate(new Pacman(), args);
	}

	public Pacman() {
		addParameter(getParamChristmas());
		// A null default means the parameter counts as unset. Per its description, only 'advent'
		// is currently understood.
		addParameter(new ApplicationParameter("level", null, "If set, defines a single labyrinth game to offer to the player. If set, only 'advent' is currently understood"));
	}

	@Override
	protected String getPathToResources() {
		return "de/selvodor/pacman/resources";
	}

	@Override
	protected Messages createMessages() {
		return new Messages("de.selvodor.pacman.logic.messages", "PacMan", "v1.0",
				"Copyright 2012-2024 Sample Author (author@mail.example)",
				"The arcade classic", "The arcade classic",
				Messages.DEFAULT_LOCALES, findParameter("language").getValue(), 1);
	}

	@Override
	protected Frame createFrame() {
		// The main window gets this instance, so it can reach the registered parameters and
		// messages.
		return new PacmanMainWindow(this);
	}

}
