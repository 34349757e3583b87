/*
 * Keeps a wizard's entered values in one map keyed by field name, with typed adders and typed
 * getters. A getter fails with ReferenceNotFoundException when no value is stored under that name.
 */
package evrilio.foxta.business;

import java.util.HashMap;
import java.util.Map;

import evrilio.common.xml.ReferenceNotFoundException;

/**
 * The values a wizard saved (by the name of the field that held them), so that it can show them again.
 */
public class WizardDataBank
{
	/**
	 * Values are stored boxed; adding again under the same name replaces the earlier value,
	 * whatever its type.
	 */
	private final Map<String, Object> values = new HashMap<>();

	public void addValue(String name, int value)
	{
		values.put(name, value);
	}

	public void addValue(String name, double value)
	{
		values.put(name, value);
	}

	public void addValue(String name, boolean value)
	{
		values.put(name, value);
	}

	public void addValue(String name, String value)
	{
		values.put(name, value);
	}

	/**
	 * A null from the map counts as missing, so a name stored with a null String reads as absent
	 * too.
	 */
	private Object getValue(String name) throws ReferenceNotFoundException
	{
		Object value = values.get(name);
		if (value == null)
			throw new ReferenceNotFoundException(name);
		return value;
	}

	public int getIntegerValue(String name) throws ReferenceNotFoundException
	{
		// Any stored Number is accepted, so a double 2.7 stored under the name comes back as 2.
		return ((Number) getValue(name)).intValue();
	}

	public double getDoubleValue(String name) throws ReferenceNotFoundException
	{
		return ((Number) getValue(name)).doubleValue();
	}

	public boolean getBooleanValue(String name) throws ReferenceNotFoundException
	{
		// A value stored as another type, such as a String, fails here with ClassCastException.
		return (Boolean) getValue(name);
	}

	public String getStringValue(String name) throws ReferenceNotFoundException
	{
		return (String) getValue(name);
	}
}
