package evrilio.foxta.gui.print.block;

/**
 * Gives the header printed in place of a column name of a table.
 */
public interface HeaderReplacer {

	String getReplacementStringFor(String originalHeader);
}
