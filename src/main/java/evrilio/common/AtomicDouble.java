/*
 * Holds a double as its raw IEEE 754 bits in an AtomicLong, so each set and read is atomic across
 * threads; the Number conversions all read through doubleValue.
 */
package evrilio.common;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A double that may be updated atomically (e.g. from a lambda).
 */
public class AtomicDouble extends Number
{
	private final AtomicLong bits;

	public AtomicDouble(final double value)
	{
		bits = new AtomicLong(Double.doubleToRawLongBits(value));
	}

	public void set(final double value)
	{
		bits.set(Double.doubleToRawLongBits(value));
	}

	@Override
	public double doubleValue()
	{
		return Double.longBitsToDouble(bits.get());
	}

	@Override
	public int intValue()
	{
		// Casts truncate toward zero: 2.9 gives 2, -2.9 gives -2.
		return (int) doubleValue();
	}

	@Override
	public long longValue()
	{
		return (long) doubleValue();
	}

	@Override
	public float floatValue()
	{
		return (float) doubleValue();
	}

	@Override
	public String toString()
	{
		return Double.toString(doubleValue());
	}
}
