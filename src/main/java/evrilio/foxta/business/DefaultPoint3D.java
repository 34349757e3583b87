/*
 * Mutable 3D point that writes itself as an element carrying its class's simple name and x, y, z;
 * the nested importer, named by the second XMLExportable type argument, rebuilds it from x, y and
 * z alone.
 */
package evrilio.foxta.business;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;

/**
 * Standard {@link Point3D}, saved as an element with the attributes type, x, y and z.
 */
public class DefaultPoint3D implements Point3D, XMLExportable<DefaultPoint3D, DefaultPoint3D.DefaultPoint3DImporter>
{
	private double x, y, z;

	public DefaultPoint3D(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public double getX()
	{
		return x;
	}

	@Override
	public double getY()
	{
		return y;
	}

	@Override
	public double getZ()
	{
		return z;
	}

	@Override
	public void setX(double x)
	{
		this.x = x;
	}

	@Override
	public void setY(double y)
	{
		this.y = y;
	}

	@Override
	public void setZ(double z)
	{
		this.z = z;
	}

	@Override
	public SmartElement exportToXML(String name)
	{
		// The type attribute records the runtime class's simple name, but the importer ignores it
		// and always builds a DefaultPoint3D.
		return new DefaultSmartElement(name).setAttribute2("type", getClass().getSimpleName()).setAttribute2("x", x).setAttribute2("y", y).setAttribute2("z", z);
	}

	/**
	 * Reads what {@link DefaultPoint3D#exportToXML(String)} writes.
	 */
	public static class DefaultPoint3DImporter implements XMLImporter<DefaultPoint3D>
	{
		@Override
		public DefaultPoint3D importFromXML(SmartElement element, ReferenceContainer references)
		{
			// Each coordinate is trimmed and parsed with Double.valueOf; a missing attribute gives
			// null, which fails when unboxed into the constructor.
			return new DefaultPoint3D(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"),
			                          element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"),
			                          element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "z"));
		}
	}
}
