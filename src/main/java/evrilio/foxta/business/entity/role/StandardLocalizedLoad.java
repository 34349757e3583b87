/*
 * Represents a point load made of a vertical force and two moments, lets the mesh pick it up at
 * the node that sits on the load's point, and writes it to and reads it from XML. The three values
 * live in internal double properties whose listeners report this role to parentModifiable whenever
 * one of them changes, so parentModifiable has to be set before a change is made. The importer
 * sets it before it fills in the values, and getProperties and getPropertyPresenters expose the
 * same three properties for editing.
 */
package evrilio.foxta.business.entity.role;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.DefaultNode;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

/**
 * Load at a point.
 */
public class StandardLocalizedLoad extends NonBlendableRole implements LocalizedLoad, XMLExportable<StandardLocalizedLoad, StandardLocalizedLoad.StandardLocalizedLoadImporter> {
	/**
	 * Strict limit on the plan distance between a node and the load's point: a point at (1.003,
	 * 2.004) is exactly 0.005 from a node at (1, 2), so that node is not matched.
	 */
	private static final double TOLERANCE = 5E-3; // m, as the mesher's accuracy

	/**
	 * Kept with the internal type so this class can call initialize; all three start at 0, which
	 * isValid rejects until one of them is changed.
	 */
	private final InternalDoubleProperty zForce = new DefaultDoubleProperty("zForce", 0); // true internal property for modifications
	private final InternalDoubleProperty xMoment = new DefaultDoubleProperty("xMoment", 0); // true internal property for modifications
	private final InternalDoubleProperty yMoment = new DefaultDoubleProperty("yMoment", 0); // true internal property for modifications

	/**
	 * Each listener reads parentModifiable when it fires, not when it is added, so a role built
	 * here and given its parent later still reports to that parent.
	 */
	public StandardLocalizedLoad() {
		// when a property is modified, special treatment to warn that this role has been modified
		zForce.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
		xMoment.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
		yMoment.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
	}

	@Override
	public DoubleProperty zForceProperty() { // do not cast to InternalDoubleProperty
		return zForce;
	}

	@Override
	public DoubleProperty xMomentProperty() { // do not cast to InternalDoubleProperty
		return xMoment;
	}

	@Override
	public DoubleProperty yMomentProperty() { // do not cast to InternalDoubleProperty
		return yMoment;
	}

	@Override
	public boolean populateNodeIfApplicable(Node node, Punctual punctual) {
		// Both the distance test and the DefaultNode check must pass, since only DefaultNode has
		// the add methods; the return value tells the caller whether this node took the load.
		if (Point2D.distance(node.getX(), node.getY(), punctual.getX(), punctual.getY()) < TOLERANCE && node instanceof DefaultNode) {
			((DefaultNode) node).addZForce(zForce.get()).addXMoment(xMoment.get()).addYMoment(yMoment.get());
			return true;
		}
		return false;
	}

	@Override
	public boolean isValid() {
		// A load with all three values at 0 would leave any node unchanged, so at least one
		// non-zero value is required.
		return zForce.get() != 0 || xMoment.get() != 0 || yMoment.get() != 0;
	}

	@Override
	public Role cloneRole() {
		// The copy gets the three values through initialize but is given no parentModifiable here.
		StandardLocalizedLoad localizedLoad = new StandardLocalizedLoad();
		localizedLoad.zForce.initialize(this.zForce.get());
		localizedLoad.xMoment.initialize(this.xMoment.get());
		localizedLoad.yMoment.initialize(this.yMoment.get());
		return localizedLoad;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("charges_ponctuelles");
	}

	@Override
	public Sequence<Property> getProperties() {
		return new SmartList<Property>().add2(zForce).add2(xMoment).add2(yMoment);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> map = new HashMap<>();
		map.put(zForce, new DoublePropertyPresenter(zForce,
				Resource.getLabel("force_fz_kn"), Resource.getLabel("force_fz_kn_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		map.put(xMoment, new DoublePropertyPresenter(xMoment,
				Resource.getLabel("moment_mx_knm"), Resource.getLabel("moment_mx_knm_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		map.put(yMoment, new DoublePropertyPresenter(yMoment,
				Resource.getLabel("moment_my_knm"), Resource.getLabel("moment_my_knm_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		return map;
	}

	@Override
	public void convertFrom(Role otherRole) { }

	/**
	 * XMLExportable part - begins here
	 */
	public static class StandardLocalizedLoadImporter implements XMLImporter<StandardLocalizedLoad> {
		/**
		 * Builds a load from an element written by exportToXML, reading the double attributes
		 * under the same names that method writes.
		 */
		@Override
		public StandardLocalizedLoad importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			StandardLocalizedLoad localizedLoad = new StandardLocalizedLoad();
			// Set before the values so the new role reports its later changes to the parent held
			// in the reference container.
			localizedLoad.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			localizedLoad.zForce.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "zForce"));
			localizedLoad.xMoment.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xMoment"));
			localizedLoad.yMoment.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "yMoment"));
			return localizedLoad;
		}
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement selfElement = new DefaultSmartElement(childElementName);
		// The simple class name goes under type, next to the three values.
		selfElement.setAttribute2("type", this.getClass().getSimpleName());
		selfElement.setAttribute2("zForce", zForce.get());
		selfElement.setAttribute2("xMoment", xMoment.get());
		selfElement.setAttribute2("yMoment", yMoment.get());
		return selfElement;
	}
}
