package evrilio.common.result;

/** The software that writes result containers; recorded as the comment of each container. */
public final class ResultFormat {

	private static String softwareExtension = "";
	private static String softwareVersion = "";

	private ResultFormat() {
	}

	public static void setSoftwareExtension(final String extension) {
		softwareExtension = extension;
	}

	public static void setSoftwareVersion(final String version) {
		softwareVersion = version;
	}

	/**
	 * The separating space is always written, even when either part is unset.
	 */
	static String getDescription() {
		return softwareExtension + " " + softwareVersion;
	}
}
