/*
 * Makes an entity out of a single geometry and a single role, so every query answers with that one
 * geometry or role wherever the point is. Changes of role or geometry, and modifications reported
 * to the entity, reach the parent Modifiable when one is set. Export writes a type tag followed by
 * the role and the geometry as child elements.
 */
package evrilio.foxta.business.entity;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.ModificationSource;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.role.Role;

/**
 * An entity made of one geometry carrying one role.
 */
public class AloneEntity implements Entity {
	private Role role;
	private Geometry geometry;
	/**
	 * Receives modification notices; null until setParentModifiable is called, and while null,
	 * notices are dropped.
	 */
	private Modifiable parentModifiable;

	public Geometry getGeometry() {
		return geometry;
	}

	/** Sets the geometry (its parent is set by the caller). */
	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
		if (parentModifiable != null) {
			// The new geometry itself is passed as the source of the modification.
			parentModifiable.setAsModified(geometry);
		}
	}

	@Override
	public Role getRole() {
		return role;
	}

	/** Sets the role (its parent is set by the caller). */
	public void setRole(Role role) {
		this.role = role;
		if (parentModifiable != null) {
			// The new role itself is passed as the source of the modification.
			parentModifiable.setAsModified(role);
		}
	}

	@Override
	public Sequence<Geometry> getGeometries() {
		// Builds a new one-element list on each call.
		return new SmartList<Geometry>(1).add2(geometry);
	}

	@Override
	public Geometry getGeometryAt(double x, double y) {
		// The coordinates are ignored, and so they are in computeRoleAt.
		return geometry;
	}

	@Override
	public Role computeRoleAt(double x, double y) {
		return role;
	}

	@Override
	public AloneEntity setParentModifiable(Modifiable parentModifiable) {
		// Returns this so the call can be chained after construction.
		this.parentModifiable = parentModifiable;
		return this;
	}

	@Override
	public void setAsModified(ModificationSource source) {
		if (parentModifiable != null) {
			parentModifiable.setAsModified(source);
		}
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement selfElement = new DefaultSmartElement(childElementName);
		// The type tag names this class, so a reader can tell which kind of entity the element
		// holds.
		selfElement.setAttribute2("type", "AloneEntity");
		// Role and geometry are cast to XMLExportable, so one that does not implement it fails
		// here with ClassCastException.
		selfElement.addContent2((XMLExportable<?, ?>) role, "role");
		selfElement.addContent2((XMLExportable<?, ?>) geometry, "geometry");
		return selfElement;
	}
}
