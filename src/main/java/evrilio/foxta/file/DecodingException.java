package evrilio.foxta.file;

/**
 * Raised when a file cannot be read as the format it is expected in.
 */
public class DecodingException extends Exception {
	private static final long serialVersionUID = 1L;

	public DecodingException(final String message) {
		super(message);
	}

	public DecodingException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
