package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evrilio.common.GUIFactory;
import evrilio.common.LoggedDialog;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;

/**
 * A modal dialog that edits a data table at a larger size, with the row buttons and pasting from the clipboard.
 * It shows a second table over the same model, so every change reaches the data panel's table at once.
 */
public class AdvancedTableEditor extends LoggedDialog
{
	/** Makes the clipboard wizard of the table (it knows how the pasted text becomes the module's own values). */
	public interface ClipboardInputWizardGenerator
	{
		ClipboardInputWizard generateClipboardInputWizard(AdvancedTableEditor advancedTableEditor);
	}

	private final DynamicXTable table;

	/** Shows the editor and returns when the user closes it. */
	public AdvancedTableEditor(final Frame owner, final DynamicXTable dataTable, final AbstractDataPanel<?> dataPanel,
		final ClipboardInputWizardGenerator generator)
	{
		super(owner, dataPanel.getTitle(), true);
		if (dataTable.isEditing())
			dataTable.getCellEditor().stopCellEditing();
		final DynamicTableModel model = dataTable.getDirectTableModel();
		table = new DynamicXTable(model);
		for (int column = 0; column < model.getColumnCount(); column++)
		{
			final Class<?> type = model.getColumnClass(column);
			table.setDefaultRenderer(type, dataTable.getDefaultRenderer(type));
			table.setDefaultEditor(type, dataTable.getDefaultEditor(type));
		}

		final ARMIEButtonsPanel rowButtons = new ARMIEButtonsPanel(FlowLayout.LEFT, false, false, true, false);
		rowButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, e -> model.addDefaultRow());
		rowButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, e -> {
			final int[] rows = table.getSelectedRows();
			for (int i = rows.length - 1; i >= 0; i--)
				model.removeRow(table.convertRowIndexToModel(rows[i]));
		});
		rowButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, e -> model.removeAllRows());

		final JButton pasteButton = GUIFactory.createButton("coller_presse_papiers");
		pasteButton.addActionListener(e -> {
			if (table.isEditing())
				table.getCellEditor().stopCellEditing();
			generator.generateClipboardInputWizard(this);
		});
		final JButton closeButton = GUIFactory.createButton("fermer");
		closeButton.addActionListener(e -> dispose());

		final JPanel buttons = new JPanel(new BorderLayout());
		buttons.add(rowButtons, BorderLayout.WEST);
		buttons.add(GUIFactory.createPanel(pasteButton, closeButton), BorderLayout.EAST);

		final JPanel content = new JPanel(new BorderLayout());
		content.add(new JScrollPane(table), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(800, 500);
		setLocationRelativeTo(owner);
		setVisible(true);
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		model.removeTableModelListener(table);
	}

	/** The table of the editor, where the clipboard wizard pastes. */
	public DynamicXTable getTable()
	{
		return table;
	}
}
