package evrilio.foxta.business;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The user's settings, kept in one properties file (~/.foxta4/settings.properties, or the file named by the
 * system property foxta.settings) and read back at the next start. Every setter saves the file.
 */
public class Manager
{
	/** System property naming the settings file. */
	private static final String SETTINGS_FILE_PROPERTY = "foxta.settings";
	/** System property naming the folder of the calculation kernels; it wins over the setting. */
	private static final String KERNEL_DIRECTORY_PROPERTY = "foxta.kernelDirectory";

	private static final int MAX_RECENTS = 8;
	private static final String DEFAULT_SUPPORT_SERVER_PORT = "8765";

	private final Properties settings;

	public Manager()
	{
		settings = load();
	}

	private static File getSettingsFile()
	{
		String path = System.getProperty(SETTINGS_FILE_PROPERTY);
		return path != null ? new File(path) : new File(System.getProperty("user.home"), ".foxta4" + File.separator + "settings.properties");
	}

	private static Properties load()
	{
		Properties properties = new Properties();
		File file = getSettingsFile();
		if (file.exists())
			try (InputStream in = new FileInputStream(file))
			{
				properties.load(in);
			}
			catch (IOException e)
			{
				throw new UncheckedIOException("Unable to read the settings file " + file, e);
			}
		return properties;
	}

	private synchronized void set(String key, String value)
	{
		settings.setProperty(key, value);
		save();
	}

	private void save()
	{
		File file = getSettingsFile();
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file))
		{
			settings.store(out, "FoXta v4 settings");
		}
		catch (IOException e)
		{
			throw new UncheckedIOException("Unable to write the settings file " + file, e);
		}
	}

	private synchronized String get(String key, String defaultValue)
	{
		return settings.getProperty(key, defaultValue);
	}

	// === Language ===

	/** "FR" or "EN". */
	public String getLangue()
	{
		return get("langue", "FR");
	}

	public void setLangue(String langue)
	{
		set("langue", langue);
	}

	// === Recent projects (most recent first) ===

	public synchronized String[] getRecentsTab()
	{
		String[] recents = new String[nombreRecents()];
		for (int i = 0; i < recents.length; i++)
			recents[i] = settings.getProperty("recent." + i);
		return recents;
	}

	public synchronized int nombreRecents()
	{
		int count = 0;
		while (settings.containsKey("recent." + count))
			count++;
		return count;
	}

	/** Puts the path first in the recent projects (once), keeping the last {@value #MAX_RECENTS}. */
	public synchronized void addRecent(String path)
	{
		String[] recents = getRecentsTab();
		for (int i = 0; i < recents.length; i++)
			settings.remove("recent." + i);
		settings.setProperty("recent.0", path);
		int count = 1;
		for (int i = 0; i < recents.length && count < MAX_RECENTS; i++)
			if (!recents[i].equals(path))
				settings.setProperty("recent." + count++, recents[i]);
		save();
	}

	/** The most recently opened project, or null when there is none. */
	public String getLastProjectOpen()
	{
		return get("recent.0", null);
	}

	// === Folders ===

	public String getRepertoireOuverture()
	{
		return get("repertoireOuverture", System.getProperty("user.home"));
	}

	public void setRepertoireOuverture(String repertoire)
	{
		set("repertoireOuverture", repertoire);
	}

	/** The folder of the calculation kernel programs: the system property foxta.kernelDirectory, else the setting kernelDirectory, else stubs/bin of the working directory. */
	public static String getKernelDirectory()
	{
		String directory = System.getProperty(KERNEL_DIRECTORY_PROPERTY);
		if (directory == null)
			directory = load().getProperty("kernelDirectory", new File(System.getProperty("user.dir"), "stubs" + File.separator + "bin").getAbsolutePath());
		return directory;
	}

	// === Options ===

	public boolean isLastProjectLoadedAtStart()
	{
		return Boolean.parseBoolean(get("lastProjectLoadedAtStart", "false"));
	}

	public void setLastProjectLoadedAtStart(boolean loaded)
	{
		set("lastProjectLoadedAtStart", String.valueOf(loaded));
	}

	public boolean isQuestionAvantCalcul()
	{
		return Boolean.parseBoolean(get("questionAvantCalcul", "true"));
	}

	public void setQuestionAvantCalcul(boolean question)
	{
		set("questionAvantCalcul", String.valueOf(question));
	}

	public boolean isSauverAvantCalcul()
	{
		return Boolean.parseBoolean(get("sauverAvantCalcul", "false"));
	}

	public void setSauverAvantCalcul(boolean sauver)
	{
		set("sauverAvantCalcul", String.valueOf(sauver));
	}

	// === User and licence ===

	public String getUserEmailAddress()
	{
		return get("userEmailAddress", "");
	}

	public void setUserEmailAddress(String address)
	{
		set("userEmailAddress", address);
	}

	public void setLastValidKeyId(long keyId)
	{
		set("lastValidKeyId", String.valueOf(keyId));
	}

	public void setLastValidProductId(long productId)
	{
		set("lastValidProductId", String.valueOf(productId));
	}

	// === Addresses (the web and support addresses default to the stand-in server on this machine) ===

	private String getLocalServerURL()
	{
		return "http://localhost:" + get("supportServerPort", DEFAULT_SUPPORT_SERVER_PORT);
	}

	public String getWebsiteURL()
	{
		return get("websiteURL", getLocalServerURL() + "/");
	}

	public String getEvaluationFormURL()
	{
		return get("evaluationFormURL", getLocalServerURL() + "/evaluation");
	}

	public String getQuoteFormURL()
	{
		return get("quoteFormURL", getLocalServerURL() + "/devis");
	}

	/** A mailto URI to the sales service, ending so that a key id can be appended to it. */
	public String getSoftwareMailtoURI()
	{
		return get("softwareMailtoURI", "mailto:commercial@localhost?subject=FoXta%20v4%20-%20cle%20");
	}

	/** A mailto URI to technical support, without query (the caller appends "?subject=..."). */
	public String getSupportMailtoURI()
	{
		return get("supportMailtoURI", "mailto:support@localhost");
	}

	/** The address the technical support wizard posts its reports to. */
	public String getSupportScriptURL()
	{
		return getLocalServerURL() + "/support";
	}
}
