package evrilio.common.xml;

import org.jdom.Document;
import org.jdom.Element;

/** Makes a document of a root element. */
public final class Root {

	private Root() {
	}

	public static Document plant(final SmartElement root) {
		return new Document((Element) root);
	}
}
