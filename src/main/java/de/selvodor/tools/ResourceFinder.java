package de.selvodor.tools;

/**
 * Finds the resources of an application below its resource path.
 */
public class ResourceFinder {

	/**
	 * Whose text bundle holds an action's texts: the application's or the library's own.
	 */
	public enum Folder {
		APPLICATION, COMMON
	}

	/** The bundle of the library's own texts. */
	public static final String COMMON_BUNDLE = "de.selvodor.tools.resources.messages";

	private final String pathToResources;

	public ResourceFinder(final String pathToResources) {
		this.pathToResources = pathToResources;
	}

	public String getPathToResources() {
		return pathToResources;
	}
}
