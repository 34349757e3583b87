package evrilio.foxta.business;

import evrilio.property.DefaultStringProperty;

/**
 * A text property of FoXta's data; its value is never null (null is stored as the empty text).
 */
public class FoxtaStringProperty extends DefaultStringProperty
{
	public FoxtaStringProperty(String name, String initialValue)
	{
		super(name, initialValue == null ? "" : initialValue);
	}

	@Override
	public void set(String value)
	{
		super.set(value == null ? "" : value);
	}

	@Override
	public void initialize(String value)
	{
		super.initialize(value == null ? "" : value);
	}
}
