/*
 * Tests the clipboard paste helper and the table export helper of two wizards on plain models. The
 * paste test parses text into rows of cells and pastes them into the ListModel of the
 * DynamicXTable test, through one extra column that turns the text into upper case followed by the
 * row index. The export test writes two result tables as text, with and without headers.
 */
package evrilio.foxta.gui.wizard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import evrilio.common.GUIFactory;
import evrilio.foxta.gui.datapanel.DynamicXTableTest.ListModel;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultTableModel;

public class TableWizardsTest
{
	@Test
	public void pastedCellsFillTheEditableColumnsInOrder()
	{
		final ListModel model = new ListModel();
		model.addDefaultRow();
		final ClipboardInputWizard.AdditionalColumn<String> upperCase = new ClipboardInputWizard.AdditionalColumn<String>()
		{
			@Override
			public Class<String> getDestinationColumnClass()
			{
				return String.class;
			}

			@Override
			public String getValueForInputString(final String inputString, final int row)
			{
				return inputString.toUpperCase() + row;
			}
		};
		// Tabs and semicolons split cells, CRLF and LF split rows, and the empty line is dropped,
		// leaving two rows: a with 1,5 and b with x.
		final String[][] rows = ClipboardInputWizard.parse("a\t1,5\r\n\nb;x\n");
		assertEquals(2, rows.length);

		// false keeps the existing row, so the pasted rows land at 1 and 2, and the extra column
		// gives A1 and B2.
		ClipboardInputWizard.paste(model, rows, false, upperCase);
		assertEquals(3, model.getRowCount());
		assertEquals("A1", model.getValueAt(1, 1));
		// The comma decimal 1,5 is read as 1.5.
		assertEquals(1.5, model.getValueAt(1, 2));
		// an unreadable number keeps the default value
		assertEquals("B2", model.getValueAt(2, 1));
		assertEquals(0.0, model.getValueAt(2, 2));

		// true replaces all rows, so only the two pasted ones remain; with no extra column, the
		// text stays as given.
		ClipboardInputWizard.paste(model, rows, true);
		assertEquals(2, model.getRowCount());
		assertEquals("a", model.getValueAt(0, 1));
	}

	@Test
	public void exportedTablesAreWrittenAsShown()
	{
		final StandardResultTableModel first = new StandardResultTableModel()
			.addTextColumn("Couche", new String[] { "S1", "S2" })
			.addColumn("z (m)", GUIFactory.DECIMAL_FORMATTER_0, new double[] { -1.04, Double.NaN });
		final StandardResultTableModel second = new StandardResultTableModel().addColumn("E", GUIFactory.SCIENTIFIC_FORMATTER_00E00,
			new double[] { 12500 });
		final XTable[] tables = { new XTable(first), new XTable(second) };

		// -1.04 shows with one decimal, NaN as - and 12500 in scientific form; tables are
		// separated by an empty line, and headers come first only when asked for.
		assertEquals("Couche;z (m)\nS1;-1.0\nS2;-\n\nE\n1.25E04\n", TableExportWizard.tablesToText(tables, true, ";"));
		assertEquals("S1\t-1.0\nS2\t-\n\n1.25E04\n", TableExportWizard.tablesToText(tables, false, "\t"));
	}
}
