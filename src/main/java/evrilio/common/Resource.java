package evrilio.common;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The labels of the application, read from the bundle chosen by {@link #initialize(String, Locale)}.
 */
public final class Resource
{
	private static ResourceBundle bundle;

	private Resource()
	{
	}

	/** Reads the labels of <code>bundleName</code> (e.g. Foxta_fr.properties) in the language of <code>locale</code>. */
	public static synchronized void initialize(final String bundleName, final Locale locale)
	{
		// This throws MissingResourceException when no bundle matches, and replaces any bundle
		// read before.
		bundle = ResourceBundle.getBundle(bundleName, locale);
	}

	/** Returns the label of <code>key</code>, or <code>key</code> itself when there is no such label. */
	public static synchronized String getLabel(final String key)
	{
		// Before initialize, every key is shown as is.
		if (bundle == null)
			return key;
		try
		{
			return bundle.getString(key);
		}
		catch (final MissingResourceException e)
		{
			return key;
		}
	}

	/**
	 * Returns the label of <code>key</code> with each placeholder replaced by its value.
	 * @param placeholderValuePairs placeholder, value, placeholder, value... e.g. "%i", "12"
	 */
	public static String getLabel(final String key, final String... placeholderValuePairs)
	{
		String label = getLabel(key);
		// With an odd count, the last item is ignored. Example: a label "%i files" with "%i", "12"
		// gives "12 files".
		for (int i = 0; i + 1 < placeholderValuePairs.length; i += 2)
			label = label.replace(placeholderValuePairs[i], String.valueOf(placeholderValuePairs[i + 1]));
		return label;
	}
}
