package de.selvodor.tools.gui;

import de.selvodor.tools.ApplicationEnvironment;
import de.selvodor.tools.ApplicationParameter;
import de.selvodor.tools.Messages;
import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.log.Logger;

import java.awt.Frame;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Base of a program: holds its start parameters, creates its messages, its resource finder and
 * its main window, and offers them to that window as its environment.
 * <p>
 * A program's main runs {@link #applicationPreCreate()}, creates its instance and hands it to
 * {@link #applicationPostCreate(ApplicationOrApplet, String[])} with the command line arguments.
 */
public abstract class ApplicationOrApplet implements ApplicationEnvironment {

	private static final Logger logger = Logger.getLogger(ApplicationOrApplet.class);

	/** The instance created last. */
	private static ApplicationOrApplet instance;

	/** The known parameters by name, in the order they were added. */
	private final Map<String, ApplicationParameter> parameters = new LinkedHashMap<String, ApplicationParameter>();

	private Messages messages;
	private ResourceFinder resources;

	/**
	 * Registers the parameter <code>language</code>, which has no default value.
	 */
	protected ApplicationOrApplet() {
		instance = this;
		addParameter(new ApplicationParameter("language", null, "The language to start in, e.g. 'en' or 'de'. If not set, the language of the system where offered"));
	}

	/**
	 * @return the instance created last, or null before the first
	 */
	public static ApplicationOrApplet getInstance() {
		return instance;
	}

	/**
	 * Set-up before the instance exists: the look and feel of the system.
	 */
	public static void applicationPreCreate() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception exc) {
			logger.warn("Cannot set the look and feel of the system", exc);
		}
	}

	/**
	 * Sets the parameters from the arguments, creates the messages, the resource finder and the
	 * main window, and shows it. An unknown or malformed argument prints every parameter with its
	 * help text on stderr and exits with 1.
	 * 
	 * @param app the program
	 * @param args arguments as <code>name=value</code>
	 */
	public static void applicationPostCreate(final ApplicationOrApplet app, final String[] args) {
		try {
			app.setParameters(args);
		} catch (IllegalArgumentException exc) {
			System.err.println(exc.getMessage());
			app.printParameters(System.err);
			System.exit(1);
		}
		SwingUtilities.invokeLater(() -> app.createApplication().setVisible(true));
	}

	/**
	 * Sets the values of the named parameters.
	 * 
	 * @param args arguments as <code>name=value</code>
	 * @throws IllegalArgumentException for an argument without '=' or with an unknown name;
	 * parameters before it are set
	 */
	public void setParameters(final String[] args) {
		for (String arg : args) {
			final int idx = arg.indexOf('=');
			if (idx < 0) {
				throw new IllegalArgumentException("Argument '" + arg + "' is not of the form name=value");
			}
			final ApplicationParameter parameter = findParameter(arg.substring(0, idx));
			if (null == parameter) {
				throw new IllegalArgumentException("Unknown parameter '" + arg.substring(0, idx) + "'");
			}
			parameter.setValue(arg.substring(idx + 1));
		}
	}

	/**
	 * Prints every parameter with its help text.
	 */
	public void printParameters(final PrintStream out) {
		out.println("Parameters, each given as name=value:");
		for (ApplicationParameter parameter : parameters.values()) {
			out.println("  " + parameter.getName() + ": " + parameter.getHelpText());
		}
	}

	/**
	 * Creates the messages, the resource finder and the main window, in this order. Runs on the
	 * event dispatch thread.
	 * 
	 * @return the main window, not yet shown
	 */
	public Frame createApplication() {
		messages = createMessages();
		resources = new ResourceFinder(getPathToResources());
		return createFrame();
	}

	public void addParameter(final ApplicationParameter parameter) {
		parameters.put(parameter.getName(), parameter);
	}

	/**
	 * @return the parameter of that name, or null if there is none
	 */
	public ApplicationParameter findParameter(final String name) {
		return parameters.get(name);
	}

	/**
	 * @return a new parameter <code>christmas</code>, for programs that offer a Christmas theme
	 */
	protected ApplicationParameter getParamChristmas() {
		return new ApplicationParameter("christmas", null, "'true' or 'false': whether to show the Christmas theme where the program has one");
	}

	@Override
	public Messages getMessages() {
		return messages;
	}

	@Override
	public ResourceFinder resources() {
		return resources;
	}

	@Override
	public boolean isSilent() {
		return !AudioSystem.isLineSupported(new Line.Info(Clip.class));
	}

	/**
	 * @return the path of the program's resources in the class path
	 */
	protected abstract String getPathToResources();

	protected abstract Messages createMessages();

	protected abstract Frame createFrame();
}
