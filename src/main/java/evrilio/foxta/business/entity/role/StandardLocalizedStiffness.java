/*
 * Represents a point stiffness with one vertical value and two rotational ones, adds them to the
 * mesh node that lies on the stiffness's point, and saves them to and restores them from XML. The
 * values are internal double properties, and a change to any of them runs a listener that calls
 * parentModifiable.setAsModified with this role, so parentModifiable must be set before the first
 * change. The same three properties are handed out for editing through getProperties and
 * getPropertyPresenters, and the importer wires the parent before loading the values.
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
 * Stiffness at a point.
 */
public class StandardLocalizedStiffness extends NonBlendableRole implements LocalizedStiffness, XMLExportable<StandardLocalizedStiffness, StandardLocalizedStiffness.StandardLocalizedStiffnessImporter> {
	/**
	 * A node counts as on the point only when its plan distance is strictly below this value: for
	 * a node at (0, 0), a point at (0.003, 0.004) is exactly 0.005 away and is not matched, while
	 * (0.003, 0.003), about 0.0042 away, is.
	 */
	private static final double TOLERANCE = 5E-3; // m, as the mesher's accuracy

	/**
	 * Declared with the internal type so that cloneRole and the importer can call initialize; each
	 * starts at 0.
	 */
	private final InternalDoubleProperty zStiffness = new DefaultDoubleProperty("zStiffness", 0); // true internal property for modifications
	private final InternalDoubleProperty xStiffness = new DefaultDoubleProperty("xStiffness", 0); // true internal property for modifications
	private final InternalDoubleProperty yStiffness = new DefaultDoubleProperty("yStiffness", 0); // true internal property for modifications

	/**
	 * parentModifiable is looked up when a listener runs, so it can be assigned after construction
	 * as long as it is set before a value changes.
	 */
	public StandardLocalizedStiffness() {
		// when a property is modified, special treatment to warn that this role has been modified
		zStiffness.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
		xStiffness.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
		yStiffness.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
	}

	@Override
	public DoubleProperty zStiffnessProperty() { // do not cast to InternalDoubleProperty
		return zStiffness;
	}

	@Override
	public DoubleProperty xStiffnessProperty() { // do not cast to InternalDoubleProperty
		return xStiffness;
	}

	@Override
	public DoubleProperty yStiffnessProperty() { // do not cast to InternalDoubleProperty
		return yStiffness;
	}

	@Override
	public boolean populateNodeIfApplicable(Node node, Punctual punctual) {
		// The node must be a DefaultNode because only that type offers the add methods; otherwise,
		// or when the node is too far, it is left alone and false is returned.
		if (Point2D.distance(node.getX(), node.getY(), punctual.getX(), punctual.getY()) < TOLERANCE && node instanceof DefaultNode) {
			((DefaultNode) node).addZStiffness(zStiffness.get()).addXStiffness(xStiffness.get()).addYStiffness(yStiffness.get());
			return true;
		}
		return false;
	}

	@Override
	public boolean isValid() {
		// Any single non-zero stiffness makes the role valid; all three at 0 would add nothing to
		// a node.
		return zStiffness.get() != 0 || xStiffness.get() != 0 || yStiffness.get() != 0;
	}

	@Override
	public Role cloneRole() {
		// Copies only the three values; the new instance is given no parentModifiable here.
		StandardLocalizedStiffness localizedStiffness = new StandardLocalizedStiffness();
		localizedStiffness.zStiffness.initialize(this.zStiffness.get());
		localizedStiffness.xStiffness.initialize(this.xStiffness.get());
		localizedStiffness.yStiffness.initialize(this.yStiffness.get());
		return localizedStiffness;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("raideur_ponctuelle");
	}

	@Override
	public Sequence<Property> getProperties() {
		// Order z, x, y, the same order exportToXML writes them in.
		return new SmartList<Property>().add2(zStiffness).add2(xStiffness).add2(yStiffness);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> map = new HashMap<>();
		// Each stiffness is shown with the scientific formatter, with its label and tooltip taken
		// from Resource.
		map.put(zStiffness, new DoublePropertyPresenter(zStiffness,
				Resource.getLabel("raideur_kz_kn_m"), Resource.getLabel("raideur_kz_kn_m_tooltip"), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		map.put(xStiffness, new DoublePropertyPresenter(xStiffness,
				Resource.getLabel("raideur_cx_knm_rad"), Resource.getLabel("raideur_cx_knm_rad_tooltip"), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		map.put(yStiffness, new DoublePropertyPresenter(yStiffness,
				Resource.getLabel("raideur_cy_knm_rad"), Resource.getLabel("raideur_cy_knm_rad_tooltip"), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		return map;
	}

	@Override
	public void convertFrom(Role otherRole) { }

	/**
	 * XMLExportable part - begins here
	 */
	public static class StandardLocalizedStiffnessImporter implements XMLImporter<StandardLocalizedStiffness> {
		/**
		 * Reads the attributes exportToXML writes, under the same names, and sets parentModifiable
		 * from the reference container before the values so that later edits reach the parent.
		 */
		@Override
		public StandardLocalizedStiffness importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			StandardLocalizedStiffness localizedStiffness = new StandardLocalizedStiffness();
			localizedStiffness.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			localizedStiffness.zStiffness.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "zStiffness"));
			localizedStiffness.xStiffness.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xStiffness"));
			localizedStiffness.yStiffness.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "yStiffness"));
			return localizedStiffness;
		}
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement selfElement = new DefaultSmartElement(childElementName);
		// Writes the simple class name under type, then each stiffness under its property's name.
		selfElement.setAttribute2("type", this.getClass().getSimpleName());
		selfElement.setAttribute2("zStiffness", zStiffness.get());
		selfElement.setAttribute2("xStiffness", xStiffness.get());
		selfElement.setAttribute2("yStiffness", yStiffness.get());
		return selfElement;
	}
}
