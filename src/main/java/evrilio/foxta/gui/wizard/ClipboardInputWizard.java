package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.gui.datapanel.AdvancedTableEditor;
import evrilio.foxta.gui.datapanel.DynamicTableModel;

/**
 * Pastes the rows of the clipboard (cells separated by tabulations, as a spreadsheet copies them, or by semicolons)
 * into the table of an {@link AdvancedTableEditor}: each pasted row becomes a new row, its cells filling the editable
 * columns in order. Shows the rows first; the existing rows may be replaced.
 */
public class ClipboardInputWizard extends Wizard
{
	/** Turns the pasted text of a cell into the value of the columns of a class the wizard cannot read by itself. */
	public interface AdditionalColumn<T>
	{
		Class<T> getDestinationColumnClass();

		/** The value for the text pasted in a cell of the row (table index), or null to keep the default value. */
		T getValueForInputString(String inputString, int row);
	}

	/** Shows the wizard and returns when the user closes it. */
	public ClipboardInputWizard(final AdvancedTableEditor advancedTableEditor, final AdditionalColumn<?>... additionalColumns)
	{
		super(Resource.getLabel("coller_presse_papiers"), true);
		final String[][] rows = parse(readClipboard());
		if (rows.length == 0)
		{
			JOptionPane.showMessageDialog(advancedTableEditor, Resource.getLabel("presse_papiers_vide"));
			dispose();
			return;
		}
		int columnCount = 0;
		for (final String[] row : rows)
			columnCount = Math.max(columnCount, row.length);
		final JTable preview = new JTable(new DefaultTableModel(rows, new String[columnCount])
		{
			@Override
			public boolean isCellEditable(final int row, final int column)
			{
				return false;
			}
		});
		preview.setTableHeader(null);

		final JCheckBox replaceBox = new JCheckBox(Resource.getLabel("remplacer_lignes_existantes"));
		final JButton pasteButton = GUIFactory.createButton("coller");
		pasteButton.addActionListener(e -> {
			paste(advancedTableEditor.getTable().getDirectTableModel(), rows, replaceBox.isSelected(), additionalColumns);
			dispose();
		});
		final JButton cancelButton = GUIFactory.createButton("annuler");
		cancelButton.addActionListener(e -> dispose());

		final JPanel south = new JPanel(new BorderLayout());
		south.add(replaceBox, BorderLayout.WEST);
		south.add(GUIFactory.createPanel(pasteButton, cancelButton), BorderLayout.EAST);
		final JPanel content = new JPanel(new BorderLayout());
		content.add(new JScrollPane(preview), BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);
		setPreferredSize(new Dimension(600, 400));
		pack();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(advancedTableEditor);
		setVisible(true);
	}

	private static String readClipboard()
	{
		try
		{
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		}
		catch (final UnsupportedFlavorException | IOException | IllegalStateException e)
		{
			return "";
		}
	}

	/** The non-empty lines of the text, cut into cells at tabulations or semicolons. */
	static String[][] parse(final String text)
	{
		final List<String[]> rows = new ArrayList<>();
		for (final String line : text.split("\r?\n"))
			if (!line.trim().isEmpty())
				rows.add(line.split("[\t;]", -1));
		return rows.toArray(new String[0][]);
	}

	/** Appends one row a pasted line (after removing the existing rows if asked); unreadable cells keep their default. */
	static void paste(final DynamicTableModel model, final String[][] rows, final boolean replace, final AdditionalColumn<?>... additionalColumns)
	{
		if (replace)
			model.removeAllRows();
		for (final String[] cells : rows)
		{
			model.addDefaultRow();
			final int row = model.getRowCount() - 1;
			int cell = 0;
			for (int column = 0; column < model.getColumnCount() && cell < cells.length; column++)
			{
				if (!model.isCellEditable(row, column))
					continue;
				final Object value = convert(cells[cell++].trim(), model.getColumnClass(column), row, additionalColumns);
				if (value != null)
					model.setValueAt(value, row, column);
			}
		}
	}

	private static Object convert(final String text, final Class<?> type, final int row, final AdditionalColumn<?>... additionalColumns)
	{
		for (final AdditionalColumn<?> additionalColumn : additionalColumns)
			if (additionalColumn.getDestinationColumnClass() == type)
				return additionalColumn.getValueForInputString(text, row);
		if (type == String.class)
			return text;
		try
		{
			final double value = Double.parseDouble(text.replace(',', '.'));
			if (type == Double.class)
				return value;
			if (type == Integer.class)
				return (int) Math.round(value);
		}
		catch (final NumberFormatException e)
		{
			return null;
		}
		return null;
	}
}
