package evrilio.foxta.gui;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * The row buttons under a table (add, remove, modify, import, export). The owner of the table gives the action of each
 * button with {@link #addActionListener}; the export button exports the table given to {@link #setTable} by itself.
 */
public class ARMIEButtonsPanel extends JPanel
{
	public enum ARMIEButton
	{
		ADD_ROW("ajouter_ligne"),
		DELETE_ROW("supprimer_ligne"),
		DELETE_ALL_ROWS("supprimer_toutes_lignes"),
		MODIFY_TABLE("modifier___"),
		IMPORT("importer"),
		EXPORT("exporter");

		private final String labelKey;

		ARMIEButton(final String labelKey)
		{
			this.labelKey = labelKey;
		}
	}

	private final Map<ARMIEButton, JButton> buttons = new EnumMap<>(ARMIEButton.class);

	private XTable table;

	private String tableTitle;

	/** Add, remove, remove all and modify buttons, with or without import and export. */
	public ARMIEButtonsPanel(final int alignment, final boolean importButton, final boolean exportButton)
	{
		this(alignment, importButton, exportButton, true, true);
	}

	/**
	 * @param alignment FlowLayout alignment of the buttons
	 * @param rowButtons the add, remove and remove all buttons
	 * @param modifyButton the button of the table editor
	 */
	public ARMIEButtonsPanel(final int alignment, final boolean importButton, final boolean exportButton, final boolean rowButtons,
		final boolean modifyButton)
	{
		super(new FlowLayout(alignment, 4, 2));
		if (rowButtons)
		{
			addButton(ARMIEButton.ADD_ROW);
			addButton(ARMIEButton.DELETE_ROW);
			addButton(ARMIEButton.DELETE_ALL_ROWS);
		}
		if (modifyButton)
			addButton(ARMIEButton.MODIFY_TABLE);
		if (importButton)
			addButton(ARMIEButton.IMPORT);
		if (exportButton)
		{
			addButton(ARMIEButton.EXPORT);
			buttons.get(ARMIEButton.EXPORT).addActionListener(e -> new TableExportWizard(tableTitle, false, table));
		}
	}

	private void addButton(final ARMIEButton button)
	{
		final JButton jButton = GUIFactory.createButton(button.labelKey);
		buttons.put(button, jButton);
		add(jButton);
	}

	/** The table the export button exports, under this title. */
	public void setTable(final XTable table, final String title)
	{
		this.table = table;
		this.tableTitle = title;
	}

	/** Gives the action of a button; a button this panel does not show is ignored. */
	public void addActionListener(final ARMIEButton button, final ActionListener listener)
	{
		if (buttons.containsKey(button))
			buttons.get(button).addActionListener(listener);
	}
}
