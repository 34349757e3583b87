/*
 * Builds and shows a modal dialog over the open project's soil database. It has a spinner for the
 * reference cotation, a table of layer base cotations with add and remove buttons, and a table of
 * the project's terrain-synchronizable variants with a link checkbox. Every change to the layers
 * or reference cotation goes through databaseChanged, which pushes the cotations again to the
 * variants still linked and marks the project modified. The constructor blocks while the dialog is
 * open and refreshes the main window after it closes.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.gui.MainFrame;

/**
 * The soil database of the open project: its reference cotation and soil layers, which the user edits, and the
 * variants linked to it, which follow it; the user links and unlinks them.
 */
public class DatabaseViewer extends Wizard
{
	private final Project project;
	private final LocalDatabase database;
	/**
	 * Collected once at opening, in step with variantNames: index i of both lists is the same
	 * variant.
	 */
	private final List<SynchronizableTerrainable> variants = new ArrayList<>();
	private final List<String> variantNames = new ArrayList<>();

	/**
	 * Shows the dialog; the main window shows the changes once it is closed.
	 */
	public DatabaseViewer()
	{
		super(Resource.getLabel("base_donnees_sols"), true);

		project = MainFrame.getMainFrame().getProject();
		if (project == null)
		{
			// The final field still needs a value on this path; the dialog is then disposed
			// without building its content or refreshing the main window.
			database = null;
			JOptionPane.showMessageDialog(getParent(), Resource.getLabel("aucun_projet_ouvert"), getTitle(), JOptionPane.INFORMATION_MESSAGE);
			dispose();
			return;
		}
		database = project.getDatabase();
		// Only variants implementing SynchronizableTerrainable can be linked, so the others are
		// left out of the table.
		for (final Module<?> module : project.getModules())
			for (int i = 0; i < module.getVariantCount(); i++)
				if (module.getVariantAt(i) instanceof SynchronizableTerrainable)
				{
					variants.add((SynchronizableTerrainable) module.getVariantAt(i));
					variantNames.add(module.getName() + " - " + module.getVariantAt(i).getIdentifier());
				}

		final JSpinner referenceSpinner = GUIFactory.createSpinnerNum(database.getReferenceCotation(), -100000., 100000., 1., 100,
				GUIFactory.DECIMAL_FORMATTER_00);
		referenceSpinner.addChangeListener(event -> {
			database.setReferenceCotation((Double) referenceSpinner.getValue());
			databaseChanged();
		});

		final AbstractTableModel layersModel = new AbstractTableModel()
		{
			@Override
			public int getRowCount()
			{
				return database.getLayerCount();
			}

			@Override
			public int getColumnCount()
			{
				return 2;
			}

			@Override
			public String getColumnName(final int column)
			{
				return Resource.getLabel(column == 0 ? "couche" : "cote_base_m");
			}

			@Override
			public Class<?> getColumnClass(final int column)
			{
				return column == 0 ? String.class : Double.class;
			}

			@Override
			public boolean isCellEditable(final int row, final int column)
			{
				return column == 1;
			}

			@Override
			public Object getValueAt(final int row, final int column)
			{
				// The layer name is not stored: row 0 shows the label followed by 1, row 1 shows
				// it followed by 2, and so on.
				return column == 0 ? Resource.getLabel("couche") + " " + (row + 1) : Double.valueOf(database.getCotationAt(row));
			}

			@Override
			public void setValueAt(final Object value, final int row, final int column)
			{
				// Only column 1 is editable and its class is Double, so the editor hands back a
				// Double here.
				database.setCotationAt(row, (Double) value);
				databaseChanged();
			}
		};
		final JTable layersTable = new JTable(layersModel);

		final JButton addButton = new JButton(Resource.getLabel("ajouter_couche"));
		addButton.addActionListener(event -> {
			final int count = database.getLayerCount();
			// Example: with no layer and a reference cotation of 0, the first layer's base is at
			// -1; with layers down to -4, the next base is at -5.
			database.addLayer((count == 0 ? database.getReferenceCotation() : database.getCotationAt(count - 1)) - 1.);
			layersModel.fireTableDataChanged();
			databaseChanged();
		});
		final JButton removeButton = new JButton(Resource.getLabel("supprimer_couche"));
		removeButton.addActionListener(event -> {
			if (layersTable.getSelectedRow() == -1)
				return;
			// Without a selection nothing happens; a pending edit is cancelled, not committed,
			// since its row may be the one being removed.
			if (layersTable.isEditing())
				layersTable.getCellEditor().cancelCellEditing();
			database.removeLayerAt(layersTable.getSelectedRow());
			// The whole table is refreshed because every row below the removed one gets a new
			// number label.
			layersModel.fireTableDataChanged();
			databaseChanged();
		});

		final JTable variantsTable = new JTable(new AbstractTableModel()
		{
			@Override
			public int getRowCount()
			{
				return variants.size();
			}

			@Override
			public int getColumnCount()
			{
				return 2;
			}

			@Override
			public String getColumnName(final int column)
			{
				return Resource.getLabel(column == 0 ? "variante" : "liee_base_donnees");
			}

			@Override
			public Class<?> getColumnClass(final int column)
			{
				return column == 0 ? String.class : Boolean.class;
			}

			@Override
			public boolean isCellEditable(final int row, final int column)
			{
				return column == 1;
			}

			@Override
			public Object getValueAt(final int row, final int column)
			{
				// The checkbox reads the variant's own link state on each call, so it shows
				// whatever setTerrainableLinked left.
				return column == 0 ? variantNames.get(row) : Boolean.valueOf(variants.get(row).isDatabaseSynchronized());
			}

			@Override
			public void setValueAt(final Object value, final int row, final int column)
			{
				// The checkbox value is handed to the database, which links or unlinks the
				// variant.
				database.setTerrainableLinked(variants.get(row), (Boolean) value);
			}
		});
		// Keeps the checkbox column narrow so the variant names get most of the width.
		variantsTable.getColumnModel().getColumn(1).setMaxWidth(80);

		final JPanel layersPanel = new JPanel(new BorderLayout());
		layersPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("couches_base_donnees")));
		layersPanel.add(GUIFactory.createPanel(new JLabel(Resource.getLabel("cote_reference")), referenceSpinner), BorderLayout.NORTH);
		layersPanel.add(new JScrollPane(layersTable), BorderLayout.CENTER);
		layersPanel.add(GUIFactory.createPanel(addButton, removeButton), BorderLayout.SOUTH);

		final JPanel variantsPanel = new JPanel(new BorderLayout());
		variantsPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("variantes_liees_base_donnees")));
		variantsPanel.add(new JScrollPane(variantsTable), BorderLayout.CENTER);

		final JPanel tablesPanel = new JPanel(new GridLayout(1, 2, 6, 0));
		tablesPanel.add(layersPanel);
		tablesPanel.add(variantsPanel);

		final JButton closeButton = new JButton(Resource.getLabel("fermer"));
		closeButton.addActionListener(event -> {
			// Commits a pending edit so the last typed cotation reaches the database before the
			// dialog closes.
			if (layersTable.isEditing())
				layersTable.getCellEditor().stopCellEditing();
			dispose();
		});

		final JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		contentPanel.add(tablesPanel, BorderLayout.CENTER);
		contentPanel.add(GUIFactory.createPanel(true, true, closeButton), BorderLayout.SOUTH);
		setContentPane(contentPanel);
		setPreferredSize(new Dimension(700, 400));
		pack();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		// On this modal dialog the call returns only once it is disposed, so the refreshes below
		// see all the changes.
		setVisible(true);

		MainFrame.getMainFrame().getInputPanel().updateAll();
		MainFrame.getMainFrame().updateGraphics();
		MainFrame.getMainFrame().updateTitle();
		MainFrame.getMainFrame().updateMainFrame();
	}

	/**
	 * The linked variants take the database's new cotations; the project, which saves the database, is modified.
	 */
	private void databaseChanged()
	{
		// Linking an already linked variant again is how it takes the database's new cotations;
		// unlinked variants keep their own terrain.
		for (final SynchronizableTerrainable variant : variants)
			if (variant.isDatabaseSynchronized())
				database.setTerrainableLinked(variant, true);
		project.setAsModified(project);
	}
}
