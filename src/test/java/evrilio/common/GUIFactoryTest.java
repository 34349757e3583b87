/*
 * Checks the shared number formatters and the numeric spinner of GUIFactory. The formatters must
 * round on output, parse dot or comma decimals and reject bad text. The spinner's silent setter
 * must fire no change event, and a typed value above the maximum must be refused.
 */
package evrilio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;

import org.junit.Test;

public class GUIFactoryTest
{
	@Test
	public void formattersRoundTripAndRefuseBadInput() throws ParseException
	{
		assertEquals("3.14", GUIFactory.DECIMAL_FORMATTER_00.valueToString(3.14159));
		assertEquals(3.14, (Double) GUIFactory.DECIMAL_FORMATTER_00.stringToValue("3.14"), 0);
		// A comma is taken as the decimal separator and surrounding spaces are ignored, so " 3,5 "
		// parses to 3.5.
		assertEquals(3.5, (Double) GUIFactory.DECIMAL_FORMATTER_0.stringToValue(" 3,5 "), 0);
		// The exponent is written with two digits: 12345 gives 1.23E04 and -0.0025 gives
		// -2.500E-03.
		assertEquals("1.23E04", GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(12345.0));
		assertEquals("-2.500E-03", GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(-0.0025));
		assertEquals(-0.0025, (Double) GUIFactory.SCIENTIFIC_FORMATTER_000E00.stringToValue("-2.500E-03"), 1e-18);
		// The integer formatter rounds, 12.6 to 13, and parses to a Double.
		assertEquals("13", GUIFactory.INTEGER_FORMATTER.valueToString(12.6));
		assertEquals(Double.valueOf(7), GUIFactory.INTEGER_FORMATTER.stringToValue("7"));
		// With six decimals, 0.1234567 is written 0.123457 and reads back as exactly that.
		assertEquals(0.123457, (Double) GUIFactory.DECIMAL_FORMATTER_000000.stringToValue(
				GUIFactory.DECIMAL_FORMATTER_000000.valueToString(0.1234567)), 0);

		// Empty text, letters, trailing letters and a second point must each raise ParseException.
		for (final String bad : new String[] { "", "abc", "12abc", "1.2.3" })
		{
			try
			{
				GUIFactory.DECIMAL_FORMATTER_00.stringToValue(bad);
				fail("accepted " + bad);
			}
			catch (final ParseException expected)
			{
			}
		}
		try
		{
			GUIFactory.DECIMAL_FORMATTER_00.valueToString("12");
			fail("formatted a text");
		}
		catch (final ParseException expected)
		{
		}
	}

	@Test
	public void spinnerSetsValueSilentlyAndRefusesTypedValueOutOfBounds() throws ParseException
	{
		final GUIFactory.PJSpinner spinner = GUIFactory.createSpinnerNum(1.0, 0.0, 10.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		final AtomicInteger changes = new AtomicInteger();
		spinner.addChangeListener(e -> changes.incrementAndGet());
		final JFormattedTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();

		spinner.setValueWithoutNotifyingChangeListeners(2.5);
		assertEquals(0, changes.get());
		assertEquals(2.5, spinner.getValue());
		assertEquals("2.50", field.getText());

		spinner.setValue(3.0);
		assertEquals(1, changes.get());

		field.setText("4,25");
		field.commitEdit();
		assertEquals(4.25, spinner.getValue());
		// 11 is above the maximum of 10 given at creation, so commitEdit must throw.
		field.setText("11");
		try
		{
			field.commitEdit();
			fail("accepted a value above the maximum");
		}
		catch (final ParseException expected)
		{
		}
		assertTrue(spinner.getValue() instanceof Double);
	}
}
