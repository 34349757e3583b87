package evrilio.common.xml;

/** Builds a T from the element an XMLExportable wrote. */
public interface XMLImporter<T> {

	T importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception;
}
