package evrilio.foxta.gui.print.block;

/**
 * Prints the column names as they are.
 */
public class NullHeaderReplacer implements HeaderReplacer {

	public String getReplacementStringFor(final String originalHeader) {
		return originalHeader;
	}
}
