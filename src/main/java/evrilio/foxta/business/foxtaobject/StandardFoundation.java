/*
 * Stores the shape, dimensions and base cotation of a shallow foundation, draws it in a vertical
 * section, and writes and reads it as XML. Each setter marks the object modified through
 * AbstractModifiable, but only when the value changes. The terrain given at construction is kept
 * for the life of the object. It sets the default base cotation and, at each draw, the ground
 * level the footing reaches up to. All four dimensions are kept and exported whatever the shape,
 * so switching the shape back brings back the earlier values.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import evrilio.common.Resource;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

/**
 * Standard {@link Foundation}, on the terrain of its variant. Drawn in a vertical section as a footing of its width
 * (B) from its base up to the ground of the terrain.
 */
public class StandardFoundation extends AbstractModifiable implements Foundation {

	/** Abscissa of the axis of the drawn footing. */
	private static final double DRAWING_AXIS_X = 13.5;

	/**
	 * Read by the constructor and by draw; on import it comes from the reference container.
	 */
	private final Terrain<?> terrain;
	/**
	 * The defaults give a 2 by 1 rectangle, and the other dimensions start at 1, so a change of
	 * shape never draws a footing of zero width.
	 */
	private FoundationType foundationType = FoundationType.RECTANGULAR;
	private double length = 2;
	private double width = 1;
	private double squareLength = 1;
	private double diameter = 1;
	private double baseCotation;

	public StandardFoundation(Terrain<?> terrain) {
		this.terrain = terrain;
		// The base defaults to one metre below the terrain's reference cotation, e.g. a reference
		// of 100 gives a base of 99.
		baseCotation = terrain.getReferenceCotation() - 1;
	}

	@Override
	public FoundationType getFoundationType() {
		return foundationType;
	}

	@Override
	public void setFoundationType(FoundationType foundationType) {
		// The flag is raised only when the value differs, so setting the same value again leaves
		// the object unmodified.
		if (this.foundationType != foundationType)
			setAsModified(this);
		this.foundationType = foundationType;
	}

	@Override
	public double getLength() {
		return length;
	}

	@Override
	public void setLength(double length) {
		if (this.length != length)
			setAsModified(this);
		this.length = length;
	}

	@Override
	public double getWidth() {
		return width;
	}

	@Override
	public void setWidth(double width) {
		if (this.width != width)
			setAsModified(this);
		this.width = width;
	}

	@Override
	public double getSquareLength() {
		return squareLength;
	}

	@Override
	public void setSquareLength(double squareLength) {
		if (this.squareLength != squareLength)
			setAsModified(this);
		this.squareLength = squareLength;
	}

	@Override
	public double getDiameter() {
		return diameter;
	}

	@Override
	public void setDiameter(double diameter) {
		if (this.diameter != diameter)
			setAsModified(this);
		this.diameter = diameter;
	}

	@Override
	public double getBaseCotation() {
		return baseCotation;
	}

	@Override
	public void setBaseCotation(double baseCotation) {
		if (this.baseCotation != baseCotation)
			setAsModified(this);
		this.baseCotation = baseCotation;
	}

	@Override
	public String getName() {
		// The name is a resource label, the same for every foundation.
		return Resource.getLabel("type_fondation");
	}

	@Override
	public void draw(Graphics2D g, AffineTransform transform) {
		// The drawn width B depends on the shape: the side for a square, the diameter for a
		// circle, and the width for both rectangular and strip foundations; the length is never
		// drawn.
		double b = foundationType == FoundationType.SQUARE ? squareLength : foundationType == FoundationType.CIRCULAR ? diameter : width;
		// When the additional layer is enabled the ground is its final cotation, otherwise the
		// reference cotation.
		double ground = terrain.isAdditionalLayerEnabled() ? terrain.getAdditionalLayerFinalCotation() : terrain.getReferenceCotation();
		// The top is kept at least half a metre above the base so a footing above the ground still
		// shows, e.g. base 99 and ground 100 give a height of 1, while base 101 and ground 100
		// give a top of 101.5 and a height of 0.5.
		double top = Math.max(ground, baseCotation + 0.5);
		// The footing is built in object coordinates, centred on x 13.5 (B = 1 spans 13 to 14),
		// then mapped by the view transform.
		Shape footing = transform.createTransformedShape(new Rectangle2D.Double(DRAWING_AXIS_X - b / 2, baseCotation, b, top - baseCotation));
		// The fill comes before the outline so the black border stays on top; the colour and
		// stroke are left set on the Graphics2D.
		g.setColor(Color.LIGHT_GRAY);
		g.fill(footing);
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(2f));
		g.draw(footing);
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		return new DefaultSmartElement(childElementName)
				.setAttribute2("type", getClass().getSimpleName())
				.setAttribute2("foundationType", foundationType)
				.setAttribute2("length", length)
				.setAttribute2("width", width)
				.setAttribute2("squareLength", squareLength)
				.setAttribute2("diameter", diameter)
				.setAttribute2("baseCotation", baseCotation);
	}

	/**
	 * Reads what {@link StandardFoundation#exportToXML(String)} writes, on the terrain given as the reference "terrain".
	 */
	public static class StandardFoundationImporter implements XMLImporter<StandardFoundation> {
		@Override
		public StandardFoundation importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws Exception {
			// A terrain must be registered as "terrain" before import. The constructor reads its
			// reference cotation, but the base read below then replaces that default.
			StandardFoundation foundation = new StandardFoundation(referenceContainer.getReference("terrain", Terrain.class));
			// Fields are assigned directly, bypassing the setters, so import does not mark the
			// foundation modified. Only the shape has a fallback (RECTANGULAR); the doubles are
			// read without a default.
			foundation.foundationType = element.getAttributeValue2(FoundationType.class, "foundationType", FoundationType.RECTANGULAR);
			foundation.length = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "length");
			foundation.width = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "width");
			foundation.squareLength = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "squareLength");
			foundation.diameter = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "diameter");
			foundation.baseCotation = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "baseCotation");
			return foundation;
		}
	}
}
