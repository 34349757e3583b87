/*
 * Discretization setting that splits arcs into segments no wider than an angular step, tells its
 * parent when the step changes, and goes to and from XML under its class name.
 */
package evrilio.foxta.business.entity.geometry.discretizationinfo;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.ModificationSource;
import evrilio.foxta.business.module.Variant;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;

/**
 * Discretizes arcs with segments of at most a given angle (10 degrees unless set).
 */
public class RoundAwareDiscretizationInfo implements DiscretizationInfo, ModificationSource {
	private final InternalDoubleProperty angularStep = new DefaultDoubleProperty("angularStep", 10); // degrees
	/**
	 * Null until set by setParentModifiable or by import; changes made in the meantime reach no
	 * parent.
	 */
	private Modifiable parentModifiable;

	public RoundAwareDiscretizationInfo() {
		angularStep.addModificationListener(modificationType -> {
			if (parentModifiable != null) {
				parentModifiable.setAsModified(this);
			}
		});
	}

	/** Largest angle of a segment, in degrees. */
	public DoubleProperty angularStepProperty() {
		return angularStep;
	}

	public RoundAwareDiscretizationInfo setParentModifiable(Modifiable parentModifiable) {
		this.parentModifiable = parentModifiable;
		return this;
	}

	@Override
	public int getArcSegmentCount(double angle) {
		// Divides the absolute angle by the step in radians and rounds up; the 1E-9 keeps a
		// quotient a hair above a whole number from adding a segment, and the floor of 1 covers a
		// zero angle. Example: a quarter turn gives 9 at 10 degrees, and at 20 degrees 4.5 rounds
		// up to 5.
		return Math.max(1, (int) Math.ceil(Math.abs(angle) / Math.toRadians(angularStep.get()) - 1E-9));
	}

	@Override
	public boolean shouldRemoveResultFiles(Variant<?> variant) {
		return true; // the mesh changes
	}

	static RoundAwareDiscretizationInfo importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException {
		RoundAwareDiscretizationInfo info = new RoundAwareDiscretizationInfo();
		info.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
		// The 10.0 matches the constructor's default step.
		info.angularStep.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "angularStep", 10.0));
		return info;
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement selfElement = new DefaultSmartElement(childElementName);
		// The type is the simple class name, which DiscretizationInfoImporter compares to pick
		// this class.
		selfElement.setAttribute2("type", this.getClass().getSimpleName());
		selfElement.setAttribute2("angularStep", angularStep.get());
		return selfElement;
	}
}
