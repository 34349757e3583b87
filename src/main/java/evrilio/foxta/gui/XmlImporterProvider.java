package evrilio.foxta.gui;

import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.XMLImporter;

/**
 * Finds the importer of a type recorded in a file by its name (see AutomaticXMLImporter for the lookup).
 */
public final class XmlImporterProvider
{
	private XmlImporterProvider()
	{
	}

	/**
	 * The importer of the subtype of <code>baseClass</code> named <code>typeName</code>; it imports null when the
	 * name stands for no such subtype.
	 */
	public static <T> XMLImporter<? extends T> getImporter(final String typeName, final Class<T> baseClass)
	{
		return (element, references) -> AutomaticXMLImporter.instance(baseClass).importFromXML(typeName, element, references);
	}
}
