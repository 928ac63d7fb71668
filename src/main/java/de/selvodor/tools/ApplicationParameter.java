package de.selvodor.tools;

/**
 * A named start parameter of an application, given as name=value on the command line.
 */
public class ApplicationParameter {

	private final String name;
	private String value;
	private final String helpText;

	public ApplicationParameter(final String name, final String defaultValue, final String helpText) {
		this.name = name;
		this.value = defaultValue;
		this.helpText = helpText;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(final String value) {
		this.value = value;
	}

	public String getHelpText() {
		return helpText;
	}
}
