/*
 * Shows alone entities as a Swing table, one entity a row. The constructor fixes the column names
 * once, from the first entity: the labels of its geometry's values, then one label for each
 * property of its role. Each cell is read live from its row's entity: the geometry's values come
 * first, and the role's properties follow after an offset. isCellEditable is not overridden, so
 * AbstractTableModel leaves every cell read-only.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Circle;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Line;
import evrilio.foxta.business.entity.geometry.Point;
import evrilio.foxta.business.entity.geometry.Quadrilateral;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.geometry.Square;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.entity.role.Role;
import evrilio.property.DoubleProperty;
import evrilio.property.Property;

/**
 * The alone entities of one kind (one class of role, one class of geometry), one a row: the values of the geometry,
 * then those of the role (labelled by its presenters).
 */
public class EntityTableModel extends AbstractTableModel implements DirectTableModel {

	/**
	 * Kept as given, so getRowCount follows later changes in the size of this list.
	 */
	private final List<AloneEntity> entities;
	/**
	 * Filled only in the constructor, so the columns never change afterwards; an empty entity list
	 * gives zero columns.
	 */
	private final List2<String> names = new SmartList<>();

	public EntityTableModel(final List<AloneEntity> entities) {
		this.entities = entities;
		// The first entity stands for the whole list, since every later row is read with the
		// columns built here.
		if (!entities.isEmpty()) {
			names.addAll(getGeometryPropertyNames(entities.get(0).getGeometry()));
			final Role role = roleOf(entities.get(0));
			final Map<Property, PropertyPresenter> presenters = role.getPropertyPresenters();
			for (Property property : role.getProperties()) {
				// A role property's presenter label is used when it has one; otherwise the
				// property's own name is.
				names.add(presenters.containsKey(property) ? presenters.get(property).getLabel() : property.getName());
			}
		}
	}

	/** The role an entity gives (the role within a group). */
	public static Role roleOf(final AloneEntity entity) {
		// Only one level of InGroupRole is unwrapped; any other role is returned as it is.
		return entity.getRole() instanceof InGroupRole ? ((InGroupRole) entity.getRole()).getRole() : entity.getRole();
	}

	/** The values of a geometry, in the order of {@link #getGeometryPropertyNames(Geometry)}. */
	public static List2<DoubleProperty> getGeometryProperties(final Geometry geometry) {
		final SmartList<DoubleProperty> properties = new SmartList<>();
		// A geometry of a kind not listed here gives an empty list, so every column of that row
		// maps to role properties.
		if (geometry instanceof Point) {
			final Point point = (Point) geometry;
			properties.add2(point.xProperty()).add2(point.yProperty());
		} else if (geometry instanceof Line) {
			final Line line = (Line) geometry;
			properties.add2(line.x1Property()).add2(line.y1Property()).add2(line.x2Property()).add2(line.y2Property());
		} else if (geometry instanceof Rectangle) {
			final Rectangle rectangle = (Rectangle) geometry;
			properties.add2(rectangle.xProperty()).add2(rectangle.yProperty()).add2(rectangle.widthProperty()).add2(rectangle.heightProperty())
					.add2(rectangle.orientationProperty());
		} else if (geometry instanceof Square) {
			final Square square = (Square) geometry;
			properties.add2(square.xProperty()).add2(square.yProperty()).add2(square.sideProperty()).add2(square.orientationProperty());
		} else if (geometry instanceof Circle) {
			final Circle circle = (Circle) geometry;
			properties.add2(circle.centerXProperty()).add2(circle.centerYProperty()).add2(circle.radiusProperty());
		} else if (geometry instanceof Quadrilateral) {
			final Quadrilateral quadrilateral = (Quadrilateral) geometry;
			properties.add2(quadrilateral.x1Property()).add2(quadrilateral.y1Property()).add2(quadrilateral.x2Property())
					.add2(quadrilateral.y2Property()).add2(quadrilateral.x3Property()).add2(quadrilateral.y3Property())
					.add2(quadrilateral.x4Property()).add2(quadrilateral.y4Property());
		}
		return properties;
	}

	/** The names of the values of a geometry, with their units. */
	public static List2<String> getGeometryPropertyNames(final Geometry geometry) {
		// The branches and their order must match getGeometryProperties, so each name lines up
		// with its value; a Circle, for instance, gives three of each.
		final SmartList<String> names = new SmartList<>();
		if (geometry instanceof Point) {
			names.add2("X (m)").add2("Y (m)");
		} else if (geometry instanceof Line) {
			names.add2("X1 (m)").add2("Y1 (m)").add2("X2 (m)").add2("Y2 (m)");
		} else if (geometry instanceof Rectangle) {
			names.add2("X (m)").add2("Y (m)").add2("Lx (m)").add2("Ly (m)").add2("θ (°)");
		} else if (geometry instanceof Square) {
			names.add2("X (m)").add2("Y (m)").add2("L (m)").add2("θ (°)");
		} else if (geometry instanceof Circle) {
			names.add2("Xc (m)").add2("Yc (m)").add2("R (m)");
		} else if (geometry instanceof Quadrilateral) {
			names.add2("X1 (m)").add2("Y1 (m)").add2("X2 (m)").add2("Y2 (m)").add2("X3 (m)").add2("Y3 (m)").add2("X4 (m)").add2("Y4 (m)");
		}
		return names;
	}

	@Override
	public int getRowCount() {
		return entities.size();
	}

	@Override
	public int getColumnCount() {
		return names.size();
	}

	@Override
	public String getColumnName(final int column) {
		return names.get(column);
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		// Role columns are declared Double as well, although a non-double property shows as null.
		return Double.class;
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		final AloneEntity entity = entities.get(row);
		// The list is rebuilt on every cell read, from the row's own geometry rather than the
		// first entity's.
		final List2<DoubleProperty> geometryProperties = getGeometryProperties(entity.getGeometry());
		// For a Point with a role of two properties, columns 0 and 1 are X and Y, and column 2
		// maps to role property 0.
		if (column < geometryProperties.size()) {
			return geometryProperties.get(column).get();
		}
		// This assumes every entity's role lists its properties in the same order and number as
		// the first entity's role.
		final Property property = roleOf(entity).getProperties().get(column - geometryProperties.size());
		return property instanceof DoubleProperty ? ((DoubleProperty) property).get() : null;
	}
}
