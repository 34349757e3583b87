package evrilio.common;

/**
 * Refusal of the licence key library, with its error code (HASP status, e.g. 101: the key has expired).
 */
public class LicenseException extends Exception
{
	private final int haspError;

	private final DllLink.KeyInfo keyInfo;

	public LicenseException(final String message, final int haspError, final DllLink.KeyInfo keyInfo)
	{
		super(message);
		this.haspError = haspError;
		this.keyInfo = keyInfo;
	}

	public int getHaspError()
	{
		return haspError;
	}

	/** The key that refused, or null when no key was found. */
	public DllLink.KeyInfo getKeyInfo()
	{
		return keyInfo;
	}
}
