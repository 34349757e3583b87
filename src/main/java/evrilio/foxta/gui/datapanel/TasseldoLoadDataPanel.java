/*
 * Shows the loads of a variant in an editable table and keeps no list of its own. The model
 * rebuilds the load list from the variant's entities on every call, keeping those that
 * TasseldoTSOEncoder.isLoad accepts, so table rows follow entity order. Cell edits write straight
 * into the DoubleProperty of the load's role or geometry. New loads go through variant.addLoad,
 * either as a circle from the button or as a rectangle from addDefaultRow, and each addition fires
 * a table event. isCorrectlyFilled checks the density and size of every load.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Circle;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.geometry.StandardCircle;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.TasseldoTSOEncoder;
import evrilio.property.DoubleProperty;

/**
 * The loads of a Tasseldo variant, one row a load: its shape, its density, its cotation, then its geometry
 * (rectangle: corner x and y, width, height, orientation; circle: centre x and y, radius).
 */
public class TasseldoLoadDataPanel extends TasseldoDataPanel {

	/**
	 * One model instance, shared by the table, the circle button's listener and isCorrectlyFilled.
	 */
	private final LoadTableModel model = new LoadTableModel();

	public TasseldoLoadDataPanel(final TasseldoVariant variant) {
		super(Resource.getLabel("tasseldo_onglet_charges"), variant);
		final JButton circleButton = new JButton(Resource.getLabel("tasseldo_ajouter_cercle"));
		circleButton.addActionListener(e -> {
			final StandardCircle circle = new StandardCircle();
			// A radius of 5 gives the new circle a size above zero, so it passes isCorrectlyFilled
			// at once; it gets the same 50 and 0 that addDefaultRow passes for a rectangle.
			circle.radiusProperty().set(5);
			variant.addLoad(50, 0, circle);
			// The listener fires a full data change instead of a row insertion, so the table
			// rereads every row from the variant.
			model.fireTableDataChanged();
			notifyInputPanel();
		});
		final JPanel circlePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		circlePanel.add(circleButton);
		final VerticalStackPanel panel = new VerticalStackPanel();
		panel.add(createTablePanel("tasseldo_charges", new DynamicXTable(model)));
		panel.add(circlePanel);
		addCentralPanel(panel);
	}

	@Override
	public void updateDataPanel() {
		super.updateDataPanel();
		// The model holds no copy of the loads, so firing a full change makes the table reread
		// them from the variant's current entities.
		model.fireTableDataChanged();
	}

	/** At least one load, each of a density and of a size. */
	@Override
	public boolean isCorrectlyFilled() {
		if (model.getRowCount() == 0)
			return false;
		for (final AloneEntity entity : model.getLoads()) {
			// Only a density of exactly 0 is rejected; a negative density passes this test.
			if (((ExternalLoad) entity.getRole()).densityProperty().get() == 0)
				return false;
			final Geometry geometry = entity.getGeometry();
			// Every geometry that is not a Rectangle is cast to Circle; a rectangle needs both
			// sides above 0 and a circle a radius above 0.
			if (geometry instanceof Rectangle ? ((Rectangle) geometry).widthProperty().get() <= 0 || ((Rectangle) geometry).heightProperty().get() <= 0
					: ((Circle) geometry).radiusProperty().get() <= 0)
				return false;
		}
		return true;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tasseldo_erreur_charges");
	}

	/** The loads of the variant; a new row is a rectangle of 10 m x 10 m of 50 kPa at the origin. */
	private class LoadTableModel extends AbstractTableModel implements DynamicTableModel {

		List2<AloneEntity> getLoads() {
			// A fresh list is built on each call, so every row count and cell read walks all
			// entities; row i is the i-th load in entity order.
			final List2<AloneEntity> loads = new SmartList<AloneEntity>();
			for (final Entity entity : variant.entitiesProperty())
				if (TasseldoTSOEncoder.isLoad(entity))
					loads.add((AloneEntity) entity);
			return loads;
		}

		/** The property of a cell, null where the shape has none. */
		private DoubleProperty getProperty(final int row, final int column) {
			final AloneEntity entity = getLoads().get(row);
			final ExternalLoad load = (ExternalLoad) entity.getRole();
			// Column map: 0 is the shape name (read in getValueAt, not here), 1 the density, 2 the
			// z cotation, and 3 to 7 the geometry fields.
			if (column == 1)
				return load.densityProperty();
			if (column == 2)
				return load.zProperty();
			if (entity.getGeometry() instanceof Rectangle) {
				final Rectangle rectangle = (Rectangle) entity.getGeometry();
				final DoubleProperty[] properties = { rectangle.xProperty(), rectangle.yProperty(), rectangle.widthProperty(),
						rectangle.heightProperty(), rectangle.orientationProperty() };
				// Geometry columns are offset by 3, so column 5 gives index 2, the width, and
				// column 7 gives the orientation.
				return properties[column - 3];
			}
			final Circle circle = (Circle) entity.getGeometry();
			// A circle has three fields, so columns 6 and 7 give null; those cells are then
			// read-only and shown empty.
			final DoubleProperty[] properties = { circle.centerXProperty(), circle.centerYProperty(), circle.radiusProperty(), null, null };
			return properties[column - 3];
		}

		@Override
		public int getRowCount() {
			return getLoads().size();
		}

		@Override
		public int getColumnCount() {
			// One shape column, density, z and the five rectangle fields make 8 columns.
			return 8;
		}

		@Override
		public String getColumnName(final int column) {
			switch (column) {
			case 0:
				return Resource.getLabel("tasseldo_forme");
			case 1:
				return "q (kPa)";
			case 2:
				return "z (m)";
			case 3:
				return "x (m)";
			case 4:
				return "y (m)";
			case 5:
				return Resource.getLabel("tasseldo_largeur_rayon_m");
			case 6:
				return Resource.getLabel("tasseldo_longueur_m");
			default:
				// The default branch covers column 7, the orientation.
				return Resource.getLabel("tasseldo_orientation_deg");
			}
		}

		@Override
		public Class<?> getColumnClass(final int column) {
			return column == 0 ? String.class : Double.class;
		}

		@Override
		public boolean isCellEditable(final int row, final int column) {
			// The shape column is never editable, nor is a cell whose property is null, such as a
			// circle's columns 6 and 7.
			return column > 0 && getProperty(row, column) != null;
		}

		@Override
		public Object getValueAt(final int row, final int column) {
			if (column == 0)
				return getLoads().get(row).getGeometry().getTypeName();
			final DoubleProperty property = getProperty(row, column);
			// A null property gives a null value, which the table shows as an empty cell.
			return property == null ? null : property.get();
		}

		@Override
		public void setValueAt(final Object value, final int row, final int column) {
			// isCellEditable keeps this from being reached for a null property; the column class
			// is Double, so the value is read as a Number.
			getProperty(row, column).set(((Number) value).doubleValue());
			fireTableCellUpdated(row, column);
		}

		@Override
		public SmartNumberFormatter getColumnFormatter(final int column) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}

		@Override
		public void addDefaultRow() {
			final StandardRectangle rectangle = new StandardRectangle();
			rectangle.widthProperty().set(10);
			rectangle.heightProperty().set(10);
			variant.addLoad(50, 0, rectangle);
			// The count is read after addLoad, so it includes the new load: with 3 loads the count
			// becomes 4 and row 3 is reported as inserted.
			fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
		}

		@Override
		public void removeRow(final int row) {
			// The row index is mapped to its entity through getLoads, so any later loads move up
			// one row once it is removed.
			variant.entitiesProperty().remove(getLoads().get(row));
			fireTableRowsDeleted(row, row);
		}

		@Override
		public void removeAllRows() {
			// The loop walks the separate list that getLoads built, so removing from the entity
			// list does not disturb it; entities that are not loads stay.
			for (final AloneEntity entity : getLoads())
				variant.entitiesProperty().remove(entity);
			fireTableDataChanged();
		}
	}
}
