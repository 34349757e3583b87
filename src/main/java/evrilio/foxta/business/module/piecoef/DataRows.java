package evrilio.foxta.business.module.piecoef;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.AbstractModifiable;

/**
 * Rows of numbers of the same width (loads, sections, piles...) kept by the variants of Piecoef, Semiprof and
 * Groupie; a row is added with the default values given at construction.
 */
public class DataRows extends AbstractModifiable {
	private final List2<double[]> rows = new SmartList<double[]>();
	private final double[] defaultRow;

	public DataRows(final double... defaultRow) {
		this.defaultRow = defaultRow.clone();
	}

	public int size() {
		return rows.size();
	}

	public int getWidth() {
		return defaultRow.length;
	}

	public double get(final int row, final int field) {
		return rows.get(row)[field];
	}

	public void set(final int row, final int field, final double value) {
		if (rows.get(row)[field] != value)
			setAsModified(this);
		rows.get(row)[field] = value;
	}

	public void addDefaultRow() {
		addRow(defaultRow);
	}

	/** Appends a row; missing values are the default ones. */
	public void addRow(final double... values) {
		final double[] row = defaultRow.clone();
		System.arraycopy(values, 0, row, 0, Math.min(values.length, row.length));
		rows.add(row);
		setAsModified(this);
	}

	public void remove(final int row) {
		rows.remove(row);
		setAsModified(this);
	}

	public void clear() {
		rows.clear();
		setAsModified(this);
	}

	/** Writes the rows as children of parent: an element childName holding one element "row" a row. */
	public void exportTo(final SmartElement parent, final String childName) {
		final SmartElement element = new DefaultSmartElement(childName);
		for (final double[] row : rows) {
			final StringBuilder values = new StringBuilder();
			for (final double value : row)
				values.append(values.length() == 0 ? "" : " ").append(value);
			element.addContent2(new DefaultSmartElement("row").setAttribute2("values", values.toString()));
		}
		parent.addContent2(element);
	}

	/** Replaces the rows by those exportTo wrote under childName (none if parent has no such child). */
	public void importFrom(final SmartElement parent, final String childName) {
		rows.clear();
		if (!parent.childExists2(childName))
			return;
		for (final SmartElement rowElement : parent.getChild2(childName).getChildren2("row")) {
			final String text = rowElement.getAttributeValue2("values", "").trim();
			final String[] tokens = text.isEmpty() ? new String[0] : text.split("\\s+");
			final double[] values = new double[tokens.length];
			for (int i = 0; i < tokens.length; i++)
				values[i] = Double.parseDouble(tokens[i]);
			addRow(values);
		}
	}
}
