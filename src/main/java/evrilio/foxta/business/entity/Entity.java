package evrilio.foxta.business.entity;

import evrilio.common.Sequence;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.entity.role.Role;

/**
 * An element of the plate model: one or more geometries carrying a role.
 * It hands the modifications of its role and geometries on to its parent.
 */
public interface Entity extends Modifiable, XMLExportable<Entity, Entity.EntityImporter> {

	Role getRole();

	Sequence<Geometry> getGeometries();

	/** The geometry of this entity that holds the point (for an alone entity: its geometry, wherever the point). */
	Geometry getGeometryAt(double x, double y);

	/** The role this entity gives at the point (for an alone entity: its role, wherever the point). */
	Role computeRoleAt(double x, double y);

	Entity setParentModifiable(Modifiable parentModifiable);

	/**
	 * Imports an entity of any kind from its "type" attribute ("StandardEntity" is the former name of AloneEntity).
	 * The reference "parentModifiable" is the entity's parent; its role and geometries get the entity as theirs.
	 */
	class EntityImporter implements XMLImporter<Entity> {
		@Override
		public Entity importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			String type = element.getAttributeValue2("type");
			Modifiable parent = (Modifiable) referenceContainer.getReference("parentModifiable");
			Entity entity = null;
			if ("GroupEntity".equals(type)) {
				GroupEntity group = new GroupEntity();
				referenceContainer.addReference("parentModifiable", group);
				group.setRole(importRole(element.getChild2("role"), referenceContainer));
				for (SmartElement geometryElement : element.getChildren2("geometry")) {
					group.addGeometry(importGeometry(geometryElement, referenceContainer));
				}
				entity = group;
			} else if ("AloneEntity".equals(type) || "StandardEntity".equals(type)) {
				AloneEntity aloneEntity = new AloneEntity();
				referenceContainer.addReference("parentModifiable", aloneEntity);
				aloneEntity.setRole(importRole(element.getChild2("role"), referenceContainer));
				aloneEntity.setGeometry(importGeometry(element.getChild2("geometry"), referenceContainer));
				entity = aloneEntity;
			}
			referenceContainer.addReference("parentModifiable", parent);
			if (entity == null || entity.getRole() == null || entity.getGeometries().isEmpty() || entity.getGeometries().contains2(null)) {
				return null; // unknown kind of entity, role or geometry
			}
			return entity.setParentModifiable(parent);
		}

		private static Role importRole(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			return AutomaticXMLImporter.instance(Role.class).importFromXML(element.getAttributeValue2("type"), element, referenceContainer);
		}

		private static Geometry importGeometry(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			return AutomaticXMLImporter.instance(Geometry.class).importFromXML(element.getAttributeValue2("type"), element, referenceContainer);
		}
	}
}
