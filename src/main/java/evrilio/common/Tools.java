package evrilio.common;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.JFormattedTextField;

/**
 * Small helpers on numbers, texts and arrays.
 */
public final class Tools
{
	private Tools()
	{
	}

	/** Writes <code>value</code> with <code>formatter</code> (e.g. {@link GUIFactory#DECIMAL_FORMATTER_00}). */
	public static String formatValue(final double value, final JFormattedTextField.AbstractFormatter formatter)
	{
		try
		{
			return formatter.valueToString(value);
		}
		catch (final ParseException e)
		{
			// ParseException is checked; it is rethrown unchecked.
			throw new IllegalArgumentException(e);
		}
	}

	/** Returns <code>value</code> cut to the precision that <code>formatter</code> writes. */
	public static double truncateValue(final double value, final JFormattedTextField.AbstractFormatter formatter)
	{
		try
		{
			// The value goes through text and back, so it is rounded by the format (half-even).
			// Example: with DECIMAL_FORMATTER_00, 2.678 gives "2.68", then 2.68.
			return ((Number) formatter.stringToValue(formatter.valueToString(value))).doubleValue();
		}
		catch (final ParseException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	public static double max(final double... values)
	{
		// No values gives NEGATIVE_INFINITY. Any NaN gives NaN, since Math.max keeps NaN.
		double max = Double.NEGATIVE_INFINITY;
		for (final double value : values)
			max = Math.max(max, value);
		return max;
	}

	/** Returns a copy of <code>array</code> with <code>element</code> added at its end. */
	public static <T> T[] append(final T[] array, final T element)
	{
		// An empty array gives a one-element array.
		final T[] result = Arrays.copyOf(array, array.length + 1);
		result[array.length] = element;
		return result;
	}

	/** Returns the elements of <code>array</code> that <code>selector</code> selects, in their order. */
	@SuppressWarnings("unchecked")
	public static <T> T[] arrayAmong(final T[] array, final Selector<? super T> selector)
	{
		// The result keeps the runtime component type of the input, so the cast to T[] holds.
		return Arrays.stream(array).filter(selector::shouldSelect)
				.toArray(length -> (T[]) Array.newInstance(array.getClass().getComponentType(), length));
	}

	/** Returns the index of the first element of <code>array</code> equal to <code>element</code>, or -1. */
	public static <T> int indexOf(final T[] array, final T element)
	{
		// Comparison is null-safe: a null element finds the first null.
		for (int i = 0; i < array.length; i++)
			if (Objects.equals(array[i], element))
				return i;
		return -1;
	}

	/** Turns a label that may hold HTML into plain text (for a window title). */
	public static String convertToPretty(final String text)
	{
		// <br> becomes a space before the tags are removed. &amp; is decoded last, so "&amp;lt;"
		// becomes "&lt;", not "<". Example: "<html>A<br>B &amp; C</html>" gives "A B & C".
		return text.replaceAll("(?i)<br\\s*/?>", " ").replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<")
				.replace("&gt;", ">").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
	}
}
