/*
 * Copies the rows of a table model into one or more blocks of at most maxRows rows and draws each
 * block as a bordered grid under an optional title. The static entry points compute the headers
 * through a HeaderReplacer, and cut splits and copies the rows at call time, so later changes to
 * the model do not reach the built blocks. dessineBloc sizes each column from its HTML header and
 * its formatted values. It then draws a grey header cell and the value cells column by column, and
 * sets width and height for the page layout.
 */
package evrilio.foxta.gui.print.block;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import javax.swing.text.View;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.gui.print.PrintConstants;

/**
 * A table (or a part of a table) with its title, holding a copy of the values of a {@link DirectTableModel}.
 */
public class TableBlock extends Block {

	/**
	 * Height of each value row in page units; the header row is at least this tall.
	 */
	private static final int ROW_HEIGHT = 14;
	/**
	 * Space kept on each side of a cell's text, added twice to each column's width.
	 */
	private static final int PADDING = 4;

	private final String title;
	private final String[] headers;
	/** The copied values (read by the tests). */
	final Object[][] values;

	private TableBlock(final String title, final String[] headers, final Object[][] values) {
		this.title = title;
		this.headers = headers;
		this.values = values;
	}

	/** Same as {@link #truncateTableBlocks(String, DirectTableModel, int, HeaderReplacer)} with the column names as they are. */
	public static TableBlock[] truncateTableBlocks(final String titleKey, final DirectTableModel model, final int maxRows) {
		return truncateTableBlocks(titleKey, model, maxRows, new NullHeaderReplacer());
	}

	/**
	 * Cuts the table into blocks of at most maxRows rows (one block, with no row, for an empty table), copying the
	 * values now. The first block is titled with the label of titleKey, the next ones with it and "(continued)".
	 */
	public static TableBlock[] truncateTableBlocks(final String titleKey, final DirectTableModel model, final int maxRows,
			final HeaderReplacer headerReplacer) {
		return cut(titleKey, getHeaders(model, headerReplacer), model, maxRows);
	}

	/**
	 * The table cut as by truncateTableBlocks, its columns headed (1), (2)..., followed by the legend that names
	 * each column.
	 */
	public static Block[] truncateTableBlocksWithLegend(final String titleKey, final DirectTableModel model,
			final int maxRows, final HeaderReplacer headerReplacer) {
		final String[] headers = getHeaders(model, headerReplacer);
		final String[] numbers = new String[headers.length];
		String legend = "";
		for (int column = 0; column < headers.length; column++) {
			// With three columns the headers become (1), (2), (3) and the legend "(1) first<br>(2)
			// second<br>(3) third".
			numbers[column] = "(" + (column + 1) + ")";
			// The html tags are stripped so every column name fits in the single HTML body given
			// to the TextBlock.
			legend += (column == 0 ? "" : "<br>") + numbers[column] + " "
					+ headers[column].replace("<html>", "").replace("</html>", "");
		}
		final TableBlock[] parts = cut(titleKey, numbers, model, maxRows);
		final Block[] blocks = new Block[parts.length + 1];
		System.arraycopy(parts, 0, blocks, 0, parts.length);
		blocks[parts.length] = new TextBlock(legend);
		return blocks;
	}

	private static String[] getHeaders(final DirectTableModel model, final HeaderReplacer headerReplacer) {
		final String[] headers = new String[model.getColumnCount()];
		for (int column = 0; column < headers.length; column++) {
			headers[column] = headerReplacer.getReplacementStringFor(model.getColumnName(column));
		}
		return headers;
	}

	private static TableBlock[] cut(final String titleKey, final String[] headers, final DirectTableModel model,
			final int maxRows) {
		final String title = Resource.getLabel(titleKey);
		final int rowCount = model.getRowCount();
		// ceil(rowCount / maxRows) blocks, at least one: 25 rows with maxRows 10 give (25 + 9) /
		// 10 = 3 blocks, and 0 rows give one block with no row. maxRows must be positive.
		final TableBlock[] blocks = new TableBlock[Math.max(1, (rowCount + maxRows - 1) / maxRows)];
		for (int i = 0; i < blocks.length; i++) {
			// The last block takes the rows left: for i = 2 above, min(10, 25 - 20) = 5 rows.
			final Object[][] values = new Object[Math.min(maxRows, rowCount - i * maxRows)][headers.length];
			for (int row = 0; row < values.length; row++) {
				for (int column = 0; column < headers.length; column++) {
					values[row][column] = model.getValueAt(i * maxRows + row, column);
				}
			}
			// Only blocks after the first get the "continued" label, and an empty title stays
			// empty so that no title line is drawn.
			blocks[i] = new TableBlock(i == 0 || title.isEmpty() ? title : title + " (" + Resource.getLabel("suite") + ")",
					headers, values);
		}
		return blocks;
	}

	private static String format(final Object value) {
		if (value == null) {
			return "";
		}
		// Nonzero floating values below 0.001 in absolute value use the scientific formatter,
		// others the decimal one: 0.0004 goes scientific, 0.0 and 0.5 do not.
		if (value instanceof Double || value instanceof Float) {
			final double d = ((Number) value).doubleValue();
			return Tools.formatValue(d, d != 0 && Math.abs(d) < 0.001 ? GUIFactory.SCIENTIFIC_FORMATTER_00E00
					: GUIFactory.DECIMAL_FORMATTER_000);
		}
		return value.toString();
	}

	@Override
	public void dessineBloc(final Graphics2D g2d) {
		// The caller's colour is kept for text and borders; only the header fill is light grey.
		final Color color = g2d.getColor();
		int y = getY();
		g2d.setFont(PrintConstants.ARIAL_GRAS_10);
		if (!title.isEmpty()) {
			// The title takes one bold line plus 2 units; its baseline sits descent + 2 above that
			// line's bottom, so the table starts just below it.
			y += g2d.getFontMetrics().getHeight() + 2;
			g2d.drawString(title, getX(), y - g2d.getFontMetrics().getDescent() - 2);
		}

		// column widths and header height
		final View[] headerViews = new View[headers.length];
		final FontMetrics metrics = g2d.getFontMetrics(PrintConstants.ARIAL_PLAIN_10);
		final int[] widths = new int[headers.length];
		int headerHeight = ROW_HEIGHT;
		for (int column = 0; column < headers.length; column++) {
			headerViews[column] = TextBlock.createView(TextBlock.toHtml(headers[column], true), PrintConstants.ARIAL_GRAS_10,
					color);
			// A column is as wide as its header view or its widest formatted value, whichever is
			// larger, plus the padding on both sides.
			widths[column] = (int) Math.ceil(headerViews[column].getPreferredSpan(View.X_AXIS));
			// The header row grows to the tallest header view plus 2, so a multi-line HTML header
			// makes every header cell taller.
			headerHeight = Math.max(headerHeight, (int) Math.ceil(headerViews[column].getPreferredSpan(View.Y_AXIS)) + 2);
			for (final Object[] row : values) {
				widths[column] = Math.max(widths[column], metrics.stringWidth(format(row[column])));
			}
			widths[column] += 2 * PADDING;
		}

		// header, then rows
		g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
		int x = getX();
		for (int column = 0; column < headers.length; column++) {
			g2d.setColor(Color.LIGHT_GRAY);
			// Filled before the border is drawn, so the border stays visible over the fill.
			g2d.fillRect(x, y, widths[column], headerHeight);
			g2d.setColor(color);
			g2d.drawRect(x, y, widths[column], headerHeight);
			TextBlock.paint(headerViews[column], g2d, x + PADDING, y + 1, widths[column] - 2 * PADDING, headerHeight - 2);
			for (int row = 0; row < values.length; row++) {
				final int rowY = y + headerHeight + row * ROW_HEIGHT;
				g2d.drawRect(x, rowY, widths[column], ROW_HEIGHT);
				// The baseline sits descent + 1 above the bottom of the cell.
				g2d.drawString(format(values[row][column]), x + PADDING, rowY + ROW_HEIGHT - metrics.getDescent() - 1);
			}
			x += widths[column];
		}
		// Width and height are only known here, after every column has been measured and drawn.
		width = x - getX();
		height = y - getY() + headerHeight + values.length * ROW_HEIGHT;
	}
}
