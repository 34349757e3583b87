/*
 * Role of a point where a node is imposed at a cotation z. It writes nothing onto mesh nodes and
 * is valid whatever z is. z is edited through one presenter, copied by cloneRole and stored as the
 * z attribute in XML, and each change of z is reported to the parent modifiable.
 */
package evrilio.foxta.business.entity.role;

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
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

/**
 * Imposed node.
 */
public class StandardImposedNode extends NonBlendableRole implements ImposedNode, XMLExportable<StandardImposedNode, StandardImposedNode.StandardImposedNodeImporter> {
	private static final double TOLERANCE = 5E-3; // m, as the mesher's accuracy

	private final InternalDoubleProperty z = new DefaultDoubleProperty("z", 0); // true internal property for modifications

	/**
	 * The listener reads parentModifiable at each change, so before any parent is set the notice
	 * goes to the no-parent default and is dropped.
	 */
	public StandardImposedNode() {
		// when a property is modified, special treatment to warn that this role has been modified
		z.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
	}

	@Override
	public DoubleProperty zProperty() { // do not cast to InternalDoubleProperty
		return z;
	}

	@Override
	public boolean populateNodeIfApplicable(Node node, Punctual punctual) {
		return false; // imposed nodes are written apart from the mesh nodes
	}

	@Override
	public boolean isValid() {
		return true; // always valid (any cotation)
	}

	@Override
	public Role cloneRole() {
		StandardImposedNode imposedNode = new StandardImposedNode();
		// The copy keeps z and starts without parent.
		imposedNode.z.initialize(this.z.get());
		return imposedNode;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("noeuds_imposes");
	}

	@Override
	public Sequence<Property> getProperties() {
		// A fresh list holding only z.
		return new SmartList<Property>().add2(z);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> map = new HashMap<>();
		// The key is the z instance itself, the same object getProperties returns.
		map.put(z, new DoublePropertyPresenter(z,
				Resource.getLabel("cote_m"), Resource.getLabel("cote_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		return map;
	}

	/**
	 * z is left unchanged whatever the other role is.
	 */
	@Override
	public void convertFrom(Role otherRole) { }

	/**
	 * XMLExportable part - begins here
	 */
	public static class StandardImposedNodeImporter implements XMLImporter<StandardImposedNode> {
		@Override
		public StandardImposedNode importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			StandardImposedNode imposedNode = new StandardImposedNode();
			// The parent is read from the reference container and the cotation from the z
			// attribute, the name exportToXML writes.
			imposedNode.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			imposedNode.z.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "z"));
			return imposedNode;
		}
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement selfElement = new DefaultSmartElement(childElementName);
		// The type attribute is the runtime simple class name.
		selfElement.setAttribute2("type", this.getClass().getSimpleName());
		selfElement.setAttribute2("z", z.get());
		return selfElement;
	}
}
