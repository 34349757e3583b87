/*
 * Represents the plate's material over an area: Young's modulus, Poisson's coefficient, thickness
 * and baseCotation, pushed into each triangle or rectangle of the mesh whose centre lies inside
 * the area. The four values are internal double properties that tell parentModifiable about this
 * role on every change, so parentModifiable must be set before a value changes. isValid decides
 * whether the values make a usable material, and the nested importer and exportToXML save and
 * restore the four values as double attributes.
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
import evrilio.foxta.business.entity.DefaultRectangle;
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

/**
 * Material of the plate.
 */
public class StandardMaterial extends NonBlendableRole implements Material, XMLExportable<StandardMaterial, StandardMaterial.StandardMaterialImporter> {
	/**
	 * All four start at 0, so a fresh material fails isValid until at least Young's modulus and
	 * thickness are set above 0.
	 */
	private final InternalDoubleProperty youngModulus = new DefaultDoubleProperty("youngModulus", 0); // true internal property for modifications
	private final InternalDoubleProperty poissonCoefficient = new DefaultDoubleProperty("poissonCoefficient", 0); // true internal property for modifications
	private final InternalDoubleProperty thickness = new DefaultDoubleProperty("thickness", 0); // true internal property for modifications
	private final InternalDoubleProperty baseCotation = new DefaultDoubleProperty("baseCotation", 0); // true internal property for modifications

	/**
	 * Listeners read parentModifiable only when they fire, so it may be assigned after
	 * construction but before any value changes.
	 */
	public StandardMaterial() {
		// when a property is modified, special treatment to warn that this role has been modified
		youngModulus.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
		poissonCoefficient.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
		thickness.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
		baseCotation.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
	}

	@Override
	public DoubleProperty youngModulusProperty() { // do not cast to InternalDoubleProperty
		return youngModulus;
	}

	@Override
	public DoubleProperty poissonCoefficientProperty() { // do not cast to InternalDoubleProperty
		return poissonCoefficient;
	}

	@Override
	public DoubleProperty thicknessProperty() { // do not cast to InternalDoubleProperty
		return thickness;
	}

	@Override
	public DoubleProperty baseCotationProperty() { // do not cast to InternalDoubleProperty
		return baseCotation;
	}

	@Override
	public boolean populateTriangleIfApplicable(Triangle triangle, SecureArea area) {
		// An element is taken by this area when its computed centre falls inside it and it is a
		// DefaultTriangle, the type that has setMaterial; a triangle whose centre is outside is
		// left unchanged even if it overlaps the area.
		if (area.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle) {
			((DefaultTriangle) triangle).setMaterial(youngModulus.get(), poissonCoefficient.get(), thickness.get(), baseCotation.get());
			return true;
		}
		return false;
	}

	@Override
	public boolean populateRectangleIfApplicable(Rectangle rectangle, SecureArea area) {
		// Same test as for triangles, applied to the rectangle's centre and to DefaultRectangle.
		if (area.contains(rectangle.computeCenter()) && rectangle instanceof DefaultRectangle) {
			((DefaultRectangle) rectangle).setMaterial(youngModulus.get(), poissonCoefficient.get(), thickness.get(), baseCotation.get());
			return true;
		}
		return false;
	}

	@Override
	public boolean isValid() {
		// Requires a positive Young's modulus and thickness and a Poisson's coefficient in [0,
		// 0.5): 0.3 passes, while 0.5 and -0.1 fail. baseCotation is not checked, so any value,
		// negative included, is accepted.
		return youngModulus.get() > 0 && thickness.get() > 0 && poissonCoefficient.get() >= 0 && poissonCoefficient.get() < 0.5;
	}

	@Override
	public Role cloneRole() {
		// A new material that only receives the four values through initialize; parentModifiable
		// is not copied.
		StandardMaterial material = new StandardMaterial();
		material.youngModulus.initialize(this.youngModulus.get());
		material.poissonCoefficient.initialize(this.poissonCoefficient.get());
		material.thickness.initialize(this.thickness.get());
		material.baseCotation.initialize(this.baseCotation.get());
		return material;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("zones_caracteristiques");
	}

	@Override
	public Sequence<Property> getProperties() {
		// Order youngModulus, poissonCoefficient, thickness, baseCotation, matching exportToXML.
		return new SmartList<Property>().add2(youngModulus).add2(poissonCoefficient).add2(thickness).add2(baseCotation);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		// Young's modulus uses the scientific formatter and the other three the decimal one, each
		// with a label and tooltip from Resource.
		Map<Property, PropertyPresenter> map = new HashMap<>();
		map.put(youngModulus, new DoublePropertyPresenter(youngModulus,
				Resource.getLabel("module_young_kpa"), Resource.getLabel("module_young_kpa_tooltip"), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		map.put(poissonCoefficient, new DoublePropertyPresenter(poissonCoefficient,
				Resource.getLabel("coefficient_poisson"), Resource.getLabel("coefficient_poisson_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		map.put(thickness, new DoublePropertyPresenter(thickness,
				Resource.getLabel("epaisseur_m"), Resource.getLabel("epaisseur_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		map.put(baseCotation, new DoublePropertyPresenter(baseCotation,
				Resource.getLabel("cote_base_m"), Resource.getLabel("cote_base_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		return map;
	}

	@Override
	public void convertFrom(Role otherRole) { }

	/**
	 * XMLExportable part - begins here
	 */
	public static class StandardMaterialImporter implements XMLImporter<StandardMaterial> {
		/**
		 * Rebuilds a material from the attributes exportToXML writes; parentModifiable is set from
		 * the reference container before the values, so later edits reach it.
		 */
		@Override
		public StandardMaterial importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			StandardMaterial material = new StandardMaterial();
			material.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			material.youngModulus.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "youngModulus"));
			material.poissonCoefficient.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "poissonCoefficient"));
			material.thickness.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "thickness"));
			material.baseCotation.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "baseCotation"));
			return material;
		}
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement selfElement = new DefaultSmartElement(childElementName);
		// The simple class name is stored under type, then each value under its property's name.
		selfElement.setAttribute2("type", this.getClass().getSimpleName());
		selfElement.setAttribute2("youngModulus", youngModulus.get());
		selfElement.setAttribute2("poissonCoefficient", poissonCoefficient.get());
		selfElement.setAttribute2("thickness", thickness.get());
		selfElement.setAttribute2("baseCotation", baseCotation.get());
		return selfElement;
	}
}
