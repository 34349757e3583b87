package evrilio.foxta.business.module.tasplaq;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;

/**
 * The options of the mesh generator of a Tasplaq variant: a rectangular mesh when every edge of the model is
 * parallel to an axis, a regular grid of nodes (square mesh) otherwise if wanted, the minimal angle of the
 * triangles, the smoothing of the moments and shear forces; the mesh mode is set by the mesher from the model.
 */
public class MeshOptions implements XMLExportable<MeshOptions, MeshOptions.MeshOptionsImporter> {

	private final TasplaqVariant variant;
	private boolean squareMesh = false;
	private boolean rectangularMeshWhenPossible = true;
	private MeshMode meshMode = MeshMode.CLASSIC;
	private double minimalAngle = 25;
	private boolean smoothing = true;

	public MeshOptions(TasplaqVariant variant) {
		this.variant = variant;
	}

	public boolean isSquareMesh() {
		return squareMesh;
	}

	public void setSquareMesh(boolean squareMesh) {
		if (this.squareMesh != squareMesh) {
			variant.setAsModified(variant);
		}
		this.squareMesh = squareMesh;
	}

	public boolean isRectangularMeshWhenPossible() {
		return rectangularMeshWhenPossible;
	}

	public void setRectangularMeshWhenPossible(boolean rectangularMeshWhenPossible) {
		if (this.rectangularMeshWhenPossible != rectangularMeshWhenPossible) {
			variant.setAsModified(variant);
		}
		this.rectangularMeshWhenPossible = rectangularMeshWhenPossible;
	}

	public MeshMode getMeshMode() {
		return meshMode;
	}

	/** Set by the mesher from the entities: not a modification of the data. */
	public void setMeshMode(MeshMode meshMode) {
		this.meshMode = meshMode;
	}

	/** The minimal angle of the triangles (degrees). */
	public double getMinimalAngle() {
		return minimalAngle;
	}

	public void setMinimalAngle(double minimalAngle) {
		if (this.minimalAngle != minimalAngle) {
			variant.setAsModified(variant);
		}
		this.minimalAngle = minimalAngle;
	}

	public boolean isSmoothing() {
		return smoothing;
	}

	public void setSmoothing(boolean smoothing) {
		if (this.smoothing != smoothing) {
			variant.setAsModified(variant);
		}
		this.smoothing = smoothing;
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement element = new DefaultSmartElement(childElementName);
		element.setAttribute2("squareMesh", squareMesh);
		element.setAttribute2("rectangularMeshWhenPossible", rectangularMeshWhenPossible);
		element.setAttribute2("meshMode", meshMode);
		element.setAttribute2("minimalAngle", minimalAngle);
		element.setAttribute2("smoothing", smoothing);
		return element;
	}

	/** The reference "parentModifiable" is the variant. */
	public static class MeshOptionsImporter implements XMLImporter<MeshOptions> {
		@Override
		public MeshOptions importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			MeshOptions options = new MeshOptions((TasplaqVariant) referenceContainer.getReference("parentModifiable"));
			options.squareMesh = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "squareMesh", false);
			options.rectangularMeshWhenPossible = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "rectangularMeshWhenPossible", true);
			options.meshMode = element.getAttributeValue2(MeshMode.class, "meshMode", MeshMode.CLASSIC);
			options.minimalAngle = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "minimalAngle", 25.0);
			options.smoothing = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "smoothing", true);
			return options;
		}
	}
}
