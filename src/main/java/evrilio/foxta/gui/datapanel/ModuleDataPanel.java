package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.IntConsumer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;

/**
 * A plain data panel of Groupie, Piecoef or Semiprof: rows of labelled fields and tables one under the other, each
 * change written to the variant at once; the drawing (one view, the objects of {@link #getDrawnObjects()}) is the
 * module's.
 */
public abstract class ModuleDataPanel<V extends Variant<V>> extends AbstractDataPanel<V> {
	private static final int LABEL_WIDTH = 260;

	private final JPanel content = new JPanel();
	private final String errorTooltipKey;
	private boolean showingAgain;
	/** True while the fields show the variant's data again: their listeners then write nothing. */
	private boolean showing;

	protected ModuleDataPanel(final String title, final V variant, final String errorTooltipKey) {
		super(title, variant);
		this.errorTooltipKey = errorTooltipKey;
		content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));
		final JPanel north = new JPanel(new BorderLayout());
		north.add(content, BorderLayout.NORTH);
		addCentralPanel(north);
	}

	/** Shows the variant's data again in the fields (their listeners write nothing meanwhile). */
	protected abstract void showData();

	@Override
	public final void updateDataPanel() {
		showing = true;
		try {
			showData();
		} finally {
			showing = false;
		}
	}

	/** The objects of the module's drawing. */
	protected abstract Sequence<FoxtaObject> getDrawnObjects();

	/** Adds a component under the others, in a panel it may be hidden with. */
	protected JPanel addRow(final Component... components) {
		final JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (final Component component : components)
			row.add(component);
		row.setAlignmentX(LEFT_ALIGNMENT);
		content.add(row);
		return row;
	}

	private static JLabel label(final String labelKey) {
		final JLabel label = new JLabel(Resource.getLabel(labelKey));
		label.setPreferredSize(new Dimension(LABEL_WIDTH, label.getPreferredSize().height));
		return label;
	}

	/** A text field (the calculation title). */
	protected JTextField addTextField(final String labelKey, final String value, final Consumer<String> setter) {
		final JTextField field = new JTextField(value, 25);
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(final DocumentEvent e) {
				changed();
			}

			@Override
			public void removeUpdate(final DocumentEvent e) {
				changed();
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
				changed();
			}

			private void changed() {
				if (showing)
					return;
				setter.accept(field.getText());
				notifyInputPanel();
			}
		});
		addRow(label(labelKey), field);
		return field;
	}

	protected PJSpinner addSpinner(final String labelKey, final double value, final double min, final double max, final double step,
			final SmartNumberFormatter formatter, final DoubleConsumer setter) {
		final PJSpinner spinner = GUIFactory.createSpinnerNum(value, min, max, step, 100, formatter);
		spinner.addChangeListener(e -> {
			if (showing)
				return;
			setter.accept((Double) spinner.getValue());
			notifyInputPanel();
		});
		addRow(label(labelKey), spinner);
		return spinner;
	}

	protected PJSpinner addIntegerSpinner(final String labelKey, final int value, final int min, final int max, final IntConsumer setter) {
		final PJSpinner spinner = GUIFactory.createSpinnerNum(value, min, max, 1, 100);
		spinner.addChangeListener(e -> {
			if (showing)
				return;
			setter.accept((Integer) spinner.getValue());
			notifyInputPanel();
		});
		addRow(label(labelKey), spinner);
		return spinner;
	}

	/** A check box; its change also shows the other data panels again (their content may depend on it). */
	protected JCheckBox addCheckBox(final String labelKey, final boolean selected, final Consumer<Boolean> setter) {
		final JCheckBox checkBox = GUIFactory.createCheckBox(labelKey, null, selected, null);
		checkBox.addActionListener(e -> {
			if (showing)
				return;
			setter.accept(checkBox.isSelected());
			dataChanged();
		});
		addRow(checkBox);
		return checkBox;
	}

	/** A list of choices; its change also shows the other data panels again (their content may depend on it). */
	protected <E> PJComboBox<E> addComboBox(final String labelKey, final E[] items, final E selected, final Consumer<E> setter) {
		final PJComboBox<E> comboBox = GUIFactory.createComboBox(items);
		comboBox.setSelectedItem2(selected);
		comboBox.addActionListener(e -> {
			if (showing)
				return;
			setter.accept(comboBox.getSelectedItem2());
			dataChanged();
		});
		addRow(label(labelKey), comboBox);
		return comboBox;
	}

	/** Shows this panel and the other data panels again after a change their content depends on. */
	protected void dataChanged() {
		updateDataPanel();
		MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(this);
		notifyInputPanel();
	}

	/**
	 * A titled table of the model, with the buttons that add and remove rows and open the table editor; its changes
	 * are told to the input panel. The table is in a panel under its title (see {@link #tablePanel(DynamicXTable)}).
	 */
	protected DynamicXTable addTable(final String titleKey, final DynamicTableModel model) {
		final DynamicXTable table = new DynamicXTable(model);
		setTableModel(table, model);
		table.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
		table.setDefaultEditor(Double.class, new SmartCellEditor());

		final ARMIEButtonsPanel buttons = new ARMIEButtonsPanel(FlowLayout.RIGHT, false, true);
		buttons.setTable(table, Resource.getLabel(titleKey));
		buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, e -> table.getDirectTableModel().addDefaultRow());
		buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, e -> {
			if (table.getSelectedRow() >= 0)
				table.getDirectTableModel().removeRow(table.getSelectedRow());
		});
		buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, e -> table.getDirectTableModel().removeAllRows());
		buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, e -> new AdvancedTableEditor(MainFrame.getMainFrame(),
				table, this, editor -> new ClipboardInputWizard(editor)));

		final JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(560, 140));
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel(titleKey)));
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		panel.setAlignmentX(LEFT_ALIGNMENT);
		content.add(panel);
		return table;
	}

	/** Shows another model in a table made by addTable (e.g. the data of another family). */
	protected void setTableModel(final DynamicXTable table, final DynamicTableModel model) {
		table.setModel(model);
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		model.addTableModelListener(e -> {
			if (!showing)
				notifyInputPanel();
		});
	}

	/** Tables over the same rows: a change in one is shown by the others. */
	protected void linkModels(final DynamicTableModel... models) {
		for (final DynamicTableModel model : models)
			model.addTableModelListener(e -> {
				if (!showingAgain) {
					showingAgain = true;
					for (final DynamicTableModel other : models)
						if (other != model)
							((AbstractTableModel) other).fireTableDataChanged();
					showingAgain = false;
				}
			});
	}

	/** The panel of a table made by addTable (to show or hide it with its title and buttons). */
	protected static Component tablePanel(final DynamicXTable table) {
		return table.getParent().getParent().getParent();
	}

	@Override
	public void clearSelections() {
	}

	@Override
	public Sequence<ViewType> getViewTypes() {
		return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
	}

	@Override
	public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_FRONT_REAL_VIEW;
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel(errorTooltipKey);
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
		final SmartList<FoxtaObjectVisibility> visibilities = new SmartList<FoxtaObjectVisibility>();
		for (final FoxtaObject object : getDrawnObjects())
			visibilities.add(new DefaultFoxtaObjectVisibility(object, true));
		return visibilities;
	}

	@Override
	public GraphicsPrintShot<V> getGraphicsPrintShot() {
		return new GraphicsPrintShot<V>(Resource.getLabel("graphique") + " - " + variant.getIdentifier(), variant, this,
				MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
				MainFrame.getMainFrame().getGraphicalPanel().getViewType()) {
		};
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(final Point componentLocation, final Point2D actualLocation, final ViewType viewType) {
		return null;
	}

	@Override
	public JPanel getConfigurationPanel(final ViewType viewType) {
		return null;
	}
}
