/*
 * Axis-aligned zone with a value per ValueType and a serial number; the constructor orders the
 * corners and the values sit in an EnumMap.
 */
package evrilio.foxta.business;

import java.util.EnumMap;
import java.util.Map;

/**
 * Standard {@link ZoneValue}.
 */
public class DefaultZoneValue implements ZoneValue
{
	private final double minX, maxX, minY, maxY;
	private final Map<ValueType, Double> values = new EnumMap<>(ValueType.class);
	private long producibleSetSerial;

	/**
	 * Corners may come in either order: x0=5, x1=2 gives minX=2, maxX=5.
	 */
	public DefaultZoneValue(double x0, double x1, double y0, double y1)
	{
		minX = Math.min(x0, x1);
		maxX = Math.max(x0, x1);
		minY = Math.min(y0, y1);
		maxY = Math.max(y0, y1);
	}

	@Override
	public void addValue(ValueType type, double value)
	{
		values.put(type, value);
	}

	@Override
	public double get(ValueType type)
	{
		// A type never added reads as 0.0, the same as one stored as zero; a second add for a type
		// replaces the first.
		return values.getOrDefault(type, 0.0);
	}

	@Override
	public double getMinX()
	{
		return minX;
	}

	@Override
	public double getMaxX()
	{
		return maxX;
	}

	@Override
	public double getMinY()
	{
		return minY;
	}

	@Override
	public double getMaxY()
	{
		return maxY;
	}

	@Override
	public long getProducibleSetSerial()
	{
		return producibleSetSerial;
	}

	@Override
	public void setProducibleSetSerial(long serial)
	{
		producibleSetSerial = serial;
	}
}
