/*
 * Holds the geometry and the NF P 94-262 typing of a Fondprof pile, flags edits through
 * setAsModified, draws the pile in a vertical section and round-trips it to XML. Each setter marks
 * the pile modified only when the new value differs, then stores it. The terrain given at
 * construction sets the drawn top and bottom. The importer rebuilds the pile on the terrain
 * registered under the reference "terrain", so that reference has to be added before the pile is
 * read.
 */
package evrilio.foxta.business.module.fondprof;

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
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.Terrain;

/**
 * The pile of a Fondprof variant: its section (circular of a diameter, or any of a section and a perimeter), its
 * type and way of working, and its class and category (NF P 94-262). Drawn in a vertical section from the
 * reference cotation of its terrain down to the base of the last layer.
 */
public class FondprofPile extends AbstractModifiable implements FoxtaObject, XMLExportable<FondprofPile, FondprofPile.FondprofPileImporter> {

	/** Abscissa of the axis of the drawn pile. */
	public static final double DRAWING_AXIS_X = 5;

	/**
	 * FondprofVariant builds the pile on its own terrain, so layer edits there move the drawn
	 * base; in this class only draw reads it.
	 */
	private final Terrain<?> terrain;
	private boolean circular = true;
	/**
	 * Read only while circular is true; section and perimeter below are read only while it is
	 * false.
	 */
	private double diameter = 0.6;         // m
	/**
	 * Taken as entered, not derived from the perimeter: a non-circular pile's section and
	 * perimeter are two independent inputs.
	 */
	private double section = 0.28;         // m2
	private double perimeter = 1.88;       // m
	private boolean micropieu;
	private boolean refoulant;
	private boolean enCompression = true;
	/**
	 * setPileClass keeps pileCategory within this class, but setPileCategory stores a category
	 * without touching the class.
	 */
	private EC7PileClass pileClass = EC7PileClass.CLASSE_1;
	private EC7PileCategory pileCategory = EC7PileCategory.FS;

	public FondprofPile(Terrain<?> terrain) {
		this.terrain = terrain;
	}

	public boolean isCircular() {
		return circular;
	}

	public void setCircular(boolean circular) {
		if (this.circular != circular) {
			setAsModified(this);
		}
		this.circular = circular;
	}

	public double getDiameter() {
		return diameter;
	}

	public void setDiameter(double diameter) {
		if (this.diameter != diameter) {
			setAsModified(this);
		}
		this.diameter = diameter;
	}

	public double getSection() {
		return section;
	}

	public void setSection(double section) {
		if (this.section != section) {
			setAsModified(this);
		}
		this.section = section;
	}

	public double getPerimeter() {
		return perimeter;
	}

	public void setPerimeter(double perimeter) {
		if (this.perimeter != perimeter) {
			setAsModified(this);
		}
		this.perimeter = perimeter;
	}

	public boolean isMicropieu() {
		return micropieu;
	}

	public void setMicropieu(boolean micropieu) {
		if (this.micropieu != micropieu) {
			setAsModified(this);
		}
		this.micropieu = micropieu;
	}

	public boolean isRefoulant() {
		return refoulant;
	}

	public void setRefoulant(boolean refoulant) {
		if (this.refoulant != refoulant) {
			setAsModified(this);
		}
		this.refoulant = refoulant;
	}

	public boolean isEnCompression() {
		return enCompression;
	}

	public void setEnCompression(boolean enCompression) {
		if (this.enCompression != enCompression) {
			setAsModified(this);
		}
		this.enCompression = enCompression;
	}

	public EC7PileClass getPileClass() {
		return pileClass;
	}

	/** Sets the class; the category becomes the first one of the class when it is not of it. */
	public void setPileClass(EC7PileClass pileClass) {
		if (this.pileClass != pileClass) {
			setAsModified(this);
		}
		this.pileClass = pileClass;
		// Example: switching to CLASSE_3 while the category is FS (CLASSE_1) picks VM, the first
		// CLASSE_3 constant in declaration order; a category already in the new class is kept.
		// Every class has at least one category, so the loop always finds one.
		if (pileCategory.getPileClass() != pileClass) {
			for (EC7PileCategory category : EC7PileCategory.values()) {
				if (category.getPileClass() == pileClass) {
					pileCategory = category;
					break;
				}
			}
		}
	}

	public EC7PileCategory getPileCategory() {
		return pileCategory;
	}

	public void setPileCategory(EC7PileCategory pileCategory) {
		if (this.pileCategory != pileCategory) {
			setAsModified(this);
		}
		this.pileCategory = pileCategory;
	}

	@Override
	public String getName() {
		return Resource.getLabel("pieu");
	}

	@Override
	public void draw(Graphics2D g, AffineTransform transform) {
		// A non-circular pile is drawn with the diameter of the circle of the same perimeter: the
		// default 1.88 m gives about 0.60 m.
		double width = circular ? diameter : perimeter / Math.PI;
		double top = terrain.getReferenceCotation();
		// With no layer, the base is drawn 10 below the reference cotation; otherwise it is the
		// cotation of the last layer.
		double bottom = terrain.isEmpty() ? top - 10 : terrain.getCotationAt(terrain.getSoilLayerCount() - 1);
		// The rectangle is built in model coordinates, centred on DRAWING_AXIS_X, then mapped
		// through transform once so the same shape is both filled and outlined.
		Shape pile = transform.createTransformedShape(new Rectangle2D.Double(DRAWING_AXIS_X - width / 2, bottom, width, top - bottom));
		g.setColor(Color.LIGHT_GRAY);
		g.fill(pile);
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(2f));
		g.draw(pile);
	}

	@Override
	public SmartElement exportToXML(String name) {
		// The terrain is not written here: the variant exports it as a separate child and the
		// importer receives it by reference.
		return new DefaultSmartElement(name)
				.setAttribute2("circular", circular)
				.setAttribute2("diameter", diameter)
				.setAttribute2("section", section)
				.setAttribute2("perimeter", perimeter)
				.setAttribute2("micropieu", micropieu)
				.setAttribute2("refoulant", refoulant)
				.setAttribute2("enCompression", enCompression)
				.setAttribute2("pileClass", pileClass)
				.setAttribute2("pileCategory", pileCategory);
	}

	/** Reads what exportToXML writes, on the terrain given as the reference "terrain". */
	public static class FondprofPileImporter implements XMLImporter<FondprofPile> {
		@Override
		public FondprofPile importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws Exception {
			// FondprofVariantImporter registers its freshly imported terrain just before reading
			// the pile, so the pile draws on the variant's own terrain object.
			FondprofPile pile = new FondprofPile(referenceContainer.getReference("terrain", Terrain.class));
			// Fields are set directly rather than through the setters, so loading marks nothing
			// modified and does not realign category with class; each default equals the field
			// initialiser, so a missing attribute gives the value of a new pile.
			pile.circular = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "circular", true);
			pile.diameter = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "diameter", 0.6);
			pile.section = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "section", 0.28);
			pile.perimeter = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "perimeter", 1.88);
			pile.micropieu = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "micropieu", false);
			pile.refoulant = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "refoulant", false);
			pile.enCompression = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "enCompression", true);
			pile.pileClass = element.getAttributeValue2(EC7PileClass.class, "pileClass", EC7PileClass.CLASSE_1);
			pile.pileCategory = element.getAttributeValue2(EC7PileCategory.class, "pileCategory", EC7PileCategory.FS);
			return pile;
		}
	}
}
