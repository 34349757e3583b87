/*
 * Marks an area of the mesh for refinement with one ratio, raising the ratio of each triangle
 * whose centre lies in the area; rectangles are never touched. The ratio is an internal double
 * property whose change listener reports this role to parentModifiable, which must be set before
 * any change. The importer sets it before loading the ratio, and cloneRole copies only the ratio.
 */
package evrilio.foxta.business.entity.role;

import java.util.HashMap;
import java.util.Map;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.SecureArea;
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
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

/**
 * Area where the mesh is refined: the largest area of its triangles is divided by the square of the ratio.
 */
public class StandardRefinement extends NonBlendableRole implements Refinement, XMLExportable<StandardRefinement, StandardRefinement.StandardRefinementImporter> {
	/**
	 * Starts at 1, which passes isValid.
	 */
	private final InternalDoubleProperty ratio = new DefaultDoubleProperty("ratio", 1); // true internal property for modifications

	public StandardRefinement() {
		// when a property is modified, special treatment to warn that this role has been modified
		ratio.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
	}

	@Override
	public boolean populateTriangleIfApplicable(Triangle triangle, SecureArea area) {
		// Keeps the larger of the triangle's current ratio and this one, so overlapping
		// refinements give the strongest: a triangle at 3 stays at 3 under a ratio of 2, and one
		// at 1 becomes 2. This role never lowers a triangle's ratio.
		if (area.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle) {
			((DefaultTriangle) triangle).setRatio(Math.max(triangle.getRatio(), ratio.get()));
			return true;
		}
		return false;
	}

	@Override
	public boolean populateRectangleIfApplicable(Rectangle rectangle, SecureArea area) {
		return false; // a rectangular mesh is not refined
	}

	@Override
	public boolean isValid() {
		// Any positive ratio is accepted; 0 and negatives are rejected.
		return ratio.get() > 0;
	}

	@Override
	public Role cloneRole() {
		// Copies only the ratio; parentModifiable is not carried over.
		StandardRefinement refinement = new StandardRefinement();
		refinement.ratio.initialize(this.ratio.get());
		return refinement;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("maillage_raffine");
	}

	@Override
	public Sequence<Property> getProperties() {
		return new SmartList<Property>().add2(ratio);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> map = new HashMap<>();
		map.put(ratio, new DoublePropertyPresenter(ratio,
				Resource.getLabel("rapport_raffinement"), Resource.getLabel("rapport_raffinement_tooltip"), GUIFactory.DECIMAL_FORMATTER_0));
		return map;
	}

	@Override
	public void convertFrom(Role otherRole) { }

	/**
	 * XMLExportable part - begins here
	 */
	public static class StandardRefinementImporter implements XMLImporter<StandardRefinement> {
		@Override
		public StandardRefinement importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			StandardRefinement refinement = new StandardRefinement();
			refinement.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			refinement.ratio.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ratio"));
			return refinement;
		}
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement selfElement = new DefaultSmartElement(childElementName);
		selfElement.setAttribute2("type", this.getClass().getSimpleName());
		// Class simple name under type, then the ratio.
		selfElement.setAttribute2("ratio", ratio.get());
		return selfElement;
	}
}
