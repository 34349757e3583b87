package evrilio.common;

/**
 * Thrown to stop an action (the user refused it, or it cannot go on).
 */
public class VetoException extends Exception
{
	public VetoException()
	{
		// This is a checked exception, so callers must catch or declare it.
		super();
	}

	public VetoException(final String message)
	{
		super(message);
	}
}
