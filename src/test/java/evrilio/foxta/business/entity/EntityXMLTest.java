/*
 * Checks that two entities survive export to SmartElement and import: an AloneEntity with a lineic
 * load on a line, and a GroupEntity with a material on a rectangle. It also checks that the
 * imported roles and geometries report their modifications upward. The variant is a lambda
 * Modifiable handed to importers as the "parentModifiable" reference. Each change to an imported
 * role or geometry is expected to reach it once, in the order made.
 */
package evrilio.foxta.business.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.ModificationSource;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.entity.role.StandardLineicLoad;
import evrilio.foxta.business.entity.role.StandardMaterial;

public class EntityXMLTest {

	@Test
	public void roundTripOfEntitiesWithTheirRoles() throws Exception {
		StandardLineicLoad load = new StandardLineicLoad();
		load.densityProperty().set(12.5);
		StandardLine line = new StandardLine();
		line.x2Property().set(3);
		line.y2Property().set(-2);
		AloneEntity alone = new AloneEntity();
		// The parent is set before use so that modifications can climb from the role to the
		// entity.
		alone.setRole(load.setParentModifiable(alone));
		alone.setGeometry(line.setParentModifiable(alone));

		StandardMaterial material = new StandardMaterial();
		material.thicknessProperty().set(0.4);
		StandardRectangle rectangle = new StandardRectangle();
		rectangle.widthProperty().set(2);
		rectangle.orientationProperty().set(30);
		GroupEntity group = new GroupEntity();
		group.setRole(material.setParentModifiable(group));
		group.addGeometry(rectangle.setParentModifiable(group));

		// the variant: told of the modifications of the imported entities
		List2<ModificationSource> modifications = new SmartList<>();
		// Modifiable is a functional interface here, so the lambda records each ModificationSource
		// it is told of.
		Modifiable variant = modifications::add;
		ReferenceContainer references = new DefaultReferenceContainer();
		// Importers are expected to read this reference to parent the entities they build.
		references.addReference("parentModifiable", variant);

		SmartElement aloneElement = alone.exportToXML("entity");
		// Sets the type attribute to the older name, checking that the historical association
		// below still imports it.
		aloneElement.setAttribute2("type", "StandardEntity"); // as in older projects, read as the variant reads it
		AutomaticXMLImporter<AloneEntity> aloneImporter = AutomaticXMLImporter.instance(AloneEntity.class);
		aloneImporter.addHistoricalAssociation("StandardEntity", AloneEntity.class);
		Entity importedAlone = (Entity) aloneImporter.importFromXML("StandardEntity", aloneElement, references);
		Entity importedGroup = new Entity.EntityImporter().importFromXML(group.exportToXML("entity"), references);
		// Importing leaves the reference in place; no importer replaces it.
		assertSame(variant, references.getReference("parentModifiable"));

		StandardLineicLoad importedLoad = (StandardLineicLoad) importedAlone.getRole();
		assertEquals(12.5, importedLoad.densityProperty().get(), 0);
		StandardLine importedLine = (StandardLine) importedAlone.getGeometryAt(0, 0);
		assertEquals(3, importedLine.x2Property().get(), 0);
		assertEquals(-2, importedLine.y2Property().get(), 0);

		StandardMaterial importedMaterial = (StandardMaterial) importedGroup.getRole();
		assertEquals(0.4, importedMaterial.thicknessProperty().get(), 0);
		// The group's rectangle is held by its first member entity.
		StandardRectangle importedRectangle = (StandardRectangle) ((GroupEntity) importedGroup).getAloneEntities().get(0).getGeometry();
		assertEquals(2, importedRectangle.widthProperty().get(), 0);
		assertEquals(30, importedRectangle.orientationProperty().get(), 0);

		// modifications go up from role and geometry through the entity to the variant
		assertTrue(modifications.isEmpty());
		// Importing itself reported nothing; this density change is the first modification.
		importedLoad.densityProperty().set(1);
		importedRectangle.heightProperty().set(1);
		assertEquals(2, modifications.size());
		// The source reported is the role or geometry itself, not the entity holding it.
		assertSame(importedLoad, modifications.get(0));
		assertSame(importedRectangle, modifications.get(1));
	}
}
