package evrilio.common;

import java.util.Date;

/**
 * Stand-in for the licence key library (the native HASP key link, which cannot be had here).
 * No key is ever found: every login is refused, whatever the key, feature, setting or date.
 */
public final class DllLink
{
	/** HASP status "no key found". */
	private static final int HASP_NOT_FOUND = 7;

	private DllLink()
	{
	}

	/** Always refuses: no licence key is found. */
	public static void login(final long keyId, final int feature) throws LicenseException
	{
		throw new LicenseException("No licence key found (key " + keyId + ", feature " + feature + ")", HASP_NOT_FOUND, null);
	}

	/** Nothing is logged in, so there is nothing to release. */
	public static void logout()
	{
	}

	/** The key logged in: none. */
	public static KeyInfo getKeyInfo()
	{
		return null;
	}

	/**
	 * What a licence key tells of itself.
	 */
	public static class KeyInfo
	{
		private final long keyId;

		private final Date expirationDate;

		private final String companyName1;

		private final String companyName2;

		private final String machineName;

		public KeyInfo(final long keyId, final Date expirationDate, final String companyName1, final String companyName2,
				final String machineName)
		{
			this.keyId = keyId;
			this.expirationDate = expirationDate;
			this.companyName1 = companyName1;
			this.companyName2 = companyName2;
			this.machineName = machineName;
		}

		public long getKeyId()
		{
			return keyId;
		}

		public Date getExpirationDate()
		{
			return expirationDate;
		}

		public String getCompanyName1()
		{
			return companyName1;
		}

		public String getCompanyName2()
		{
			return companyName2;
		}

		public String getMachineName()
		{
			return machineName;
		}
	}
}
