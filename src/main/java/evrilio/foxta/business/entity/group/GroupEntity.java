package evrilio.foxta.business.entity.group;

import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.Map;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.ModificationSource;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.entity.geometry.discretizationinfo.RoundAwareDiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.module.Variant;
import evrilio.property.Property;

/**
 * An entity made of several geometries sharing one role. Each geometry is held by an alone entity of the group
 * whose role is an InGroupRole giving the group's role.
 */
public class GroupEntity implements Entity {
	private static final double TOLERANCE = 5E-3;

	private Role role;
	private final List2<AloneEntity> aloneEntities = new SmartList<>();
	private Modifiable parentModifiable;

	public Sequence<AloneEntity> getAloneEntities() {
		return aloneEntities;
	}

	/** Sets the role shared by the geometries (its parent is set by the caller). */
	public void setRole(Role role) {
		this.role = role;
		setAsModified(role);
	}

	/** Adds a geometry to the group (its parent is set by the caller). */
	public void addGeometry(Geometry geometry) {
		AloneEntity aloneEntity = new AloneEntity();
		aloneEntity.setRole(new GroupRole());
		aloneEntity.setGeometry(geometry);
		aloneEntities.add(aloneEntity.setParentModifiable(this));
		setAsModified(geometry);
	}

	@Override
	public Role getRole() {
		return role;
	}

	@Override
	public Sequence<Geometry> getGeometries() {
		List2<Geometry> geometries = new SmartList<>(aloneEntities.size());
		for (AloneEntity aloneEntity : aloneEntities) {
			geometries.add(aloneEntity.getGeometry());
		}
		return geometries;
	}

	/** The first geometry of the group that holds the point (within 5 mm for points and paths), null if none. */
	@Override
	public Geometry getGeometryAt(double x, double y) {
		for (AloneEntity aloneEntity : aloneEntities) {
			if (holds(aloneEntity.getGeometry(), x, y)) {
				return aloneEntity.getGeometry();
			}
		}
		return null;
	}

	/** The group's role, which every geometry of the group carries. */
	@Override
	public Role computeRoleAt(double x, double y) {
		return role;
	}

	private static boolean holds(Geometry geometry, double x, double y) {
		if (geometry instanceof Punctual) {
			return Point2D.distance(((Punctual) geometry).getX(), ((Punctual) geometry).getY(), x, y) < TOLERANCE;
		}
		Discretized discretized = ((Discretizable) geometry).discretize(new RoundAwareDiscretizationInfo());
		if (geometry instanceof Surface) {
			Path2D outline = new Path2D.Double();
			outline.moveTo(discretized.getX(0), discretized.getY(0));
			for (int i = 1; i < discretized.getNodeCount(); i++) {
				outline.lineTo(discretized.getX(i), discretized.getY(i));
			}
			outline.closePath();
			return outline.contains(x, y);
		}
		for (int i = 0; i < discretized.getEdgeCount(); i++) {
			if (Line2D.ptSegDist(discretized.getX(discretized.getNode1Index(i)), discretized.getY(discretized.getNode1Index(i)),
					discretized.getX(discretized.getNode2Index(i)), discretized.getY(discretized.getNode2Index(i)), x, y) < TOLERANCE) {
				return true;
			}
		}
		return false;
	}

	@Override
	public GroupEntity setParentModifiable(Modifiable parentModifiable) {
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
		selfElement.setAttribute2("type", "GroupEntity");
		selfElement.addContent2((XMLExportable<?, ?>) role, "role");
		for (AloneEntity aloneEntity : aloneEntities) {
			selfElement.addContent2((XMLExportable<?, ?>) aloneEntity.getGeometry(), "geometry");
		}
		return selfElement;
	}

	/**
	 * Role of a member of the group: the group's role.
	 */
	private class GroupRole implements InGroupRole {
		@Override
		public Role getRole() {
			return role;
		}

		@Override
		public Role setParentModifiable(Modifiable parentModifiable) {
			return this; // the member's modifications are those of the group's role
		}

		@Override
		public String getTypeName() {
			return role.getTypeName();
		}

		@Override
		public Role cloneRole() {
			return role.cloneRole();
		}

		@Override
		public boolean isValid() {
			return role.isValid();
		}

		@Override
		public Sequence<Property> getProperties() {
			return role.getProperties();
		}

		@Override
		public Map<Property, PropertyPresenter> getPropertyPresenters() {
			return role.getPropertyPresenters();
		}

		@Override
		public void convertFrom(Role otherRole) {
			role.convertFrom(otherRole);
		}

		@Override
		public boolean shouldRemoveResultFiles(Variant<?> variant) {
			return role.shouldRemoveResultFiles(variant);
		}
	}
}
