/*
 * Shows numbers in table cells right-aligned with a fixed count of decimals, rounded half up with
 * a dot separator; other values show their text, and null shows an empty cell.
 */
package evrilio.foxta.gui.datapanel;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders numbers right-aligned with a fixed number of decimals.
 */
public class FoxtaRenderer extends DefaultTableCellRenderer
{
	private final DecimalFormat format;

	public FoxtaRenderer(final int decimals)
	{
		// With 2 decimals the pattern is "0.00", so 0.125 shows as "0.13"; 0 or fewer decimals
		// give "0", so 2.5 shows as "3".
		format = new DecimalFormat(decimals > 0 ? "0." + "0".repeat(decimals) : "0", DecimalFormatSymbols.getInstance(Locale.ROOT));
		format.setRoundingMode(RoundingMode.HALF_UP);
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	protected void setValue(final Object value)
	{
		setText(value instanceof Number ? format.format(value) : value == null ? "" : value.toString());
	}
}
