package evrilio.foxta.gui.datapanel;

import javax.swing.JTable;

/**
 * The table of FoXta over a {@link FormattedTableModel}; an edit in progress is kept when the table loses the focus.
 */
public class XTable extends JTable
{
	public XTable(final FormattedTableModel model)
	{
		super(model);
		getTableHeader().setReorderingAllowed(false);
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	public FormattedTableModel getDirectTableModel()
	{
		return (FormattedTableModel) getModel();
	}
}
