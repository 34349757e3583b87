package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.ZoneValue;
import evrilio.property.SwitchableListProperty;

/**
 * The zones of a Tasdisq or Tasplan plate along the x axis: the abscissae of each zone (one abscissa for the zones of
 * nodes), then the values of the given types. A zone is a strip from y = 0 to y = 1, a node lies on y = 0.
 * A change replaces the zone with a new one.
 */
public class TasplaqZoneTableModel extends ColumnTableModel {

	private final SwitchableListProperty<ZoneValue> zones;
	private final boolean nodes;
	private final ZoneValue.ValueType[] types;
	private final String[] typeLabels;

	/**
	 * @param nodes true for zones of nodes (one abscissa)
	 * @param typeLabelKeys the label of the column of each type
	 */
	public TasplaqZoneTableModel(final SwitchableListProperty<ZoneValue> zones, final boolean nodes, final ZoneValue.ValueType[] types,
			final String[] typeLabelKeys) {
		this.zones = zones;
		this.nodes = nodes;
		this.types = types;
		this.typeLabels = typeLabelKeys;
		buildColumns();
	}

	@Override
	protected void buildColumns() {
		if (nodes) {
			addNumberColumn("X (m)", GUIFactory.DECIMAL_FORMATTER_00, row -> zones.get(row).getMinX(),
					(row, value) -> replace(row, number(value), number(value)));
		} else {
			addNumberColumn("X0 (m)", GUIFactory.DECIMAL_FORMATTER_00, row -> zones.get(row).getMinX(),
					(row, value) -> replace(row, number(value), zones.get(row).getMaxX()));
			addNumberColumn("X1 (m)", GUIFactory.DECIMAL_FORMATTER_00, row -> zones.get(row).getMaxX(),
					(row, value) -> replace(row, zones.get(row).getMinX(), number(value)));
		}
		for (int i = 0; i < types.length; i++) {
			final ZoneValue.ValueType type = types[i];
			addNumberColumn(Resource.getLabel(typeLabels[i]), GUIFactory.DECIMAL_FORMATTER_00, row -> zones.get(row).get(type),
					(row, value) -> {
						final ZoneValue zone = copy(row, zones.get(row).getMinX(), zones.get(row).getMaxX());
						zone.addValue(type, number(value));
						zones.set(row, zone);
					});
		}
	}

	/** Replaces the zone of a row with a zone of these abscissae holding the same values. */
	private void replace(final int row, final double x0, final double x1) {
		zones.set(row, copy(row, x0, x1));
	}

	/** A zone of these abscissae holding the values of the zone of a row. */
	private ZoneValue copy(final int row, final double x0, final double x1) {
		final ZoneValue zone = createZone(x0, x1);
		for (ZoneValue.ValueType type : ZoneValue.ValueType.values()) {
			zone.addValue(type, zones.get(row).get(type));
		}
		return zone;
	}

	private ZoneValue createZone(final double x0, final double x1) {
		return nodes ? new DefaultZoneValue(x0, x0, 0, 0) : new DefaultZoneValue(x0, x1, 0, 1);
	}

	@Override
	public int getRowCount() {
		return zones.size();
	}

	/** A zone of 1 m (a node 1 m away) after the last one. */
	@Override
	public void addDefaultRow() {
		final double x = zones.isEmpty() ? 0 : zones.get(zones.size() - 1).getMaxX();
		zones.add(nodes ? createZone(x + 1, x + 1) : createZone(x, x + 1));
		fireTableRowsInserted(zones.size() - 1, zones.size() - 1);
	}

	@Override
	public void removeRow(final int row) {
		zones.remove(zones.get(row));
		fireTableRowsDeleted(row, row);
	}

	@Override
	public void removeAllRows() {
		while (!zones.isEmpty()) {
			zones.remove(zones.get(0));
		}
		fireTableDataChanged();
	}
}
