package evrilio.common;

/**
 * An error carrying a message meant for the user, wrapping the error that caused it.
 */
public class MessagedThrowable extends Exception
{
	public MessagedThrowable(final String message, final Throwable cause)
	{
		// getMessage gives the user's text; the cause keeps the original stack trace.
		super(message, cause);
	}
}
