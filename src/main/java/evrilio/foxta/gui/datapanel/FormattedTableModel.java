package evrilio.foxta.gui.datapanel;

import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.model.DirectTableModel;

/**
 * A table model of values whose number columns each have their own display format (used by
 * {@link ColumnedFormattedRenderer} and by the table exports).
 */
public interface FormattedTableModel extends DirectTableModel
{
	/** The format of the numbers of a column (model index). */
	SmartNumberFormatter getColumnFormatter(int column);
}
