/*
 * Role of a point around which the mesh density is imposed, holding one mesh ratio that defaults
 * to 1. It adds nothing to mesh nodes; the ratio is only edited, validated, copied and stored in
 * XML, and each change of it is reported to the parent modifiable.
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
 * Point around which the mesh density is imposed.
 */
public class StandardImposedMeshDensityNode extends NonBlendableRole implements ImposedMeshDensityNode, XMLExportable<StandardImposedMeshDensityNode, StandardImposedMeshDensityNode.StandardImposedMeshDensityNodeImporter> {
	private static final double TOLERANCE = 5E-3; // m, as the mesher's accuracy

	private final InternalDoubleProperty meshRatio = new DefaultDoubleProperty("meshRatio", 1); // true internal property for modifications

	/**
	 * The listener looks up parentModifiable at each change, so notices go to whatever parent is
	 * set at that time.
	 */
	public StandardImposedMeshDensityNode() {
		// when a property is modified, special treatment to warn that this role has been modified
		meshRatio.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
	}

	@Override
	public DoubleProperty meshRatioProperty() { // do not cast to InternalDoubleProperty
		return meshRatio;
	}

	@Override
	public boolean populateNodeIfApplicable(Node node, Punctual punctual) {
		return false; // used by the mesher, nothing on the mesh nodes
	}

	@Override
	public boolean isValid() {
		// The ratio must be strictly positive: the default 1 and 0.5 are valid, 0 and any negative
		// value are not; a NaN ratio also fails this test.
		return meshRatio.get() > 0;
	}

	@Override
	public Role cloneRole() {
		StandardImposedMeshDensityNode imposedMeshDensityNode = new StandardImposedMeshDensityNode();
		// The copy has the same ratio and no parent.
		imposedMeshDensityNode.meshRatio.initialize(this.meshRatio.get());
		return imposedMeshDensityNode;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("densite_maillage_imposee");
	}

	@Override
	public Sequence<Property> getProperties() {
		// One property, the ratio, in a fresh list on each call.
		return new SmartList<Property>().add2(meshRatio);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> map = new HashMap<>();
		// The ratio is shown with DECIMAL_FORMATTER_0, unlike the DECIMAL_FORMATTER_00 used by the
		// load and cotation roles.
		map.put(meshRatio, new DoublePropertyPresenter(meshRatio,
				Resource.getLabel("rapport_densite_maillage"), Resource.getLabel("rapport_densite_maillage_tooltip"), GUIFactory.DECIMAL_FORMATTER_0));
		return map;
	}

	/**
	 * No value is taken from the other role.
	 */
	@Override
	public void convertFrom(Role otherRole) { }

	/**
	 * XMLExportable part - begins here
	 */
	public static class StandardImposedMeshDensityNodeImporter implements XMLImporter<StandardImposedMeshDensityNode> {
		@Override
		public StandardImposedMeshDensityNode importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			StandardImposedMeshDensityNode imposedMeshDensityNode = new StandardImposedMeshDensityNode();
			// The parent comes from the reference container; the ratio is read from the meshRatio
			// attribute that exportToXML writes, so export and import round-trip it.
			imposedMeshDensityNode.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			imposedMeshDensityNode.meshRatio.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "meshRatio"));
			return imposedMeshDensityNode;
		}
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement selfElement = new DefaultSmartElement(childElementName);
		selfElement.setAttribute2("type", this.getClass().getSimpleName());
		selfElement.setAttribute2("meshRatio", meshRatio.get());
		return selfElement;
	}
}
