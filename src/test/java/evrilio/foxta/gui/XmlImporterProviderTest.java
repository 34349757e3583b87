/*
 * Checks that XmlImporterProvider maps a type name read from XML to an importer of the asked
 * interface. A project element shaped like the one a .f4p holds, given a file reference, imports
 * as a StandardProject with its title, its business number and no modules. A point exported by
 * DefaultPoint3D comes back through the importer found by its class name. An unknown type name
 * still yields an importer, but its import returns null.
 */
package evrilio.foxta.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;

public class XmlImporterProviderTest
{
	@Test
	public void findsTheImporterOfARecordedTypeAndNoneForAnUnknownOne() throws Exception
	{
		// MainFrame.ouvrir: the project of a .f4p
		final SmartElement project = new DefaultSmartElement("project").setAttribute2("type", "StandardProject")
			.setAttribute2("titre", "Radier").setAttribute2("affaire", "A-12").setAttribute2("dateCreation", "01/02/2020")
			.setAttribute2("exemple", false).addContent2(new DefaultSmartElement("commentaires").addContent2("sol argileux"));
		final ReferenceContainer references = new DefaultReferenceContainer();
		// The project import gets its file through this reference; the test itself does not create
		// the file.
		references.addReference("file", new File(System.getProperty("java.io.tmpdir"), "radier.f4p"));
		final Project imported = XmlImporterProvider.getImporter(project.getAttributeValue2("type"), Project.class).importFromXML(project, references);
		assertTrue(imported instanceof StandardProject);
		assertEquals("Radier", imported.getTitle());
		assertEquals("A-12", imported.getBusinessNumber());
		// No module elements were added to the project element, so the count is zero.
		assertEquals(0, imported.getModuleCount());

		// TasplaqVariant: the central point of a plate
		final Point3D point = XmlImporterProvider.getImporter("DefaultPoint3D", Point3D.class)
			.importFromXML(new DefaultPoint3D(1, 2, 3).exportToXML("coord"), references);
		// Only z is checked, and 3 must come back exactly, with a delta of 0.
		assertEquals(3, point.getZ(), 0);

		assertNull(XmlImporterProvider.getImporter("NoSuchProject", Project.class).importFromXML(project, references));
	}
}
