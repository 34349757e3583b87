package evrilio.common.xml;

/**
 * An object that writes itself as an XML element. I names its importer, a class with a no-argument
 * constructor (usually nested in T); XMLUtils and AutomaticXMLImporter find it through this parameter.
 */
public interface XMLExportable<T, I extends XMLImporter<T>> {

	SmartElement exportToXML(String childElementName);
}
