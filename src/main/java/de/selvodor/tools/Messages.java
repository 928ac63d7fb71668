package de.selvodor.tools;

import de.selvodor.tools.log.Logger;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of an application in its current language: those of its own bundle and the library's
 * own ones, with the facts that About shows.
 */
public class Messages {

	public static final Locale[] DEFAULT_LOCALES = { Locale.ENGLISH, Locale.GERMAN };

	private final Logger logger = Logger.getLogger(getClass());

	private final String bundleName;
	private final String name;
	private final String version;
	private final String copyright;
	private final String longDescription;
	private final Locale[] locales;

	private Locale currentLocale;

	/**
	 * @param language the language to start in; null or one not offered gives the default locale
	 * where offered, else the first of the locales
	 * @param shortDescription and players: not used here; About shows the long description
	 */
	public Messages(final String bundleName, final String name, final String version, final String copyright,
			final String shortDescription, final String longDescription, final Locale[] locales,
			final String language, final int players) {
		this.bundleName = bundleName;
		this.name = name;
		this.version = version;
		this.copyright = copyright;
		this.longDescription = longDescription;
		this.locales = locales.clone();
		this.currentLocale = findLocale(language);
	}

	private Locale findLocale(final String language) {
		for (Locale locale : locales) {
			if (locale.getLanguage().equals(language)) {
				return locale;
			}
		}
		for (Locale locale : locales) {
			if (locale.getLanguage().equals(Locale.getDefault().getLanguage())) {
				return locale;
			}
		}
		return locales[0];
	}

	/**
	 * @return the text of key in the application's bundle, else in the library's own
	 */
	public String getString(final String key) {
		try {
			return getString(ResourceFinder.Folder.APPLICATION, key);
		} catch (MissingResourceException exc) {
			return getString(ResourceFinder.Folder.COMMON, key);
		}
	}

	/**
	 * @throws MissingResourceException where the folder's bundle has no such key
	 */
	public String getString(final ResourceFinder.Folder folder, final String key) {
		final String bundle = (ResourceFinder.Folder.COMMON == folder) ? ResourceFinder.COMMON_BUNDLE : bundleName;
		try {
			return ResourceBundle.getBundle(bundle, currentLocale, ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES)).getString(key);
		} catch (MissingResourceException exc) {
			if (ResourceFinder.Folder.COMMON == folder) {
				logger.warn("Missing text " + key, exc);
				return key;
			}
			throw exc;
		}
	}

	public Locale getCurrentLocale() {
		return currentLocale;
	}

	public void setCurrentLocale(final Locale locale) {
		this.currentLocale = locale;
	}

	public Locale[] getLocales() {
		return locales.clone();
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getCopyright() {
		return copyright;
	}

	public String getLongDescription() {
		return longDescription;
	}

}
