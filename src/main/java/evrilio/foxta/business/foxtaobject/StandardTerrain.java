/*
 * Keeps a terrain's soil layers in order together with its reference cotation, soil type, soil
 * class and an optional additional layer, and marks itself modified when one of its own values
 * changes. draw stacks the layers as bands in a vertical section: each band runs from the base of
 * the layer before it, or from the reference cotation for the first, down to its own base.
 * exportToXML and StandardTerrainImporter mirror each other, and getClone relies on that round
 * trip to copy the terrain with every layer kept in its own class.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import evrilio.common.Hatching;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

/**
 * Standard {@link Terrain}. Drawn in a vertical section: one band a layer across the view, with its name.
 */
public class StandardTerrain<L extends SoilLayer> extends AbstractModifiable implements Terrain<L> {

	/**
	 * Bands alternate by layer index so that neighbouring layers differ: indexes 0 and 2 take the
	 * first colour, 1 and 3 the second.
	 */
	private static final Color[] LAYER_COLORS = { new Color(222, 196, 150), new Color(196, 164, 118) };

	/**
	 * The order matters: draw takes each band's top from the previous layer's base.
	 */
	private final List2<L> layers = new SmartList<L>();
	private double referenceCotation;
	private SoilType soilType = SoilType.SABLES_GRAVES;
	private SoilClass soilClass = SoilClass.A;
	private boolean additionalLayerEnabled;
	private double additionalLayerInitialCotation;
	private double additionalLayerFinalCotation;
	/**
	 * The importer falls back to this same default of 20.
	 */
	private double additionalLayerVolumicWeight = 20;

	public StandardTerrain() {
	}

	@Override
	public int getSoilLayerCount() {
		return layers.size();
	}

	@Override
	public L getSoilLayerAt(int index) {
		return layers.get(index);
	}

	@Override
	public Sequence<L> getSoilLayers2() {
		// A new SmartList built from the layers is returned, not the field itself.
		return new SmartList<L>(layers);
	}

	@Override
	public void addSoilLayer(L layer) {
		layers.add(layer);
		// Adding or removing a layer always marks the terrain, without any comparison.
		setAsModified(this);
	}

	@Override
	public void removeSoilLayerAt(int index) {
		layers.remove(index);
		setAsModified(this);
	}

	@Override
	public boolean isEmpty() {
		return layers.isEmpty();
	}

	@Override
	public double getCotationAt(int index) {
		return layers.get(index).getCotation();
	}

	@Override
	public void setCotationAt(int index, double cotation) {
		// This goes through the layer's own setter, which marks the layer and not this terrain as
		// modified.
		layers.get(index).setCotation(cotation);
	}

	@Override
	public double[] getCotationList() {
		// Base cotations in layer order; an empty terrain gives an empty array.
		double[] cotations = new double[layers.size()];
		for (int i = 0; i < cotations.length; i++)
			cotations[i] = layers.get(i).getCotation();
		return cotations;
	}

	@Override
	public double getReferenceCotation() {
		return referenceCotation;
	}

	@Override
	public void setReferenceCotation(double referenceCotation) {
		// The comparison means only a real change calls setAsModified, which runs before the field
		// is updated; the setters below follow the same pattern.
		if (this.referenceCotation != referenceCotation)
			setAsModified(this);
		this.referenceCotation = referenceCotation;
	}

	@Override
	public SoilType getSoilType() {
		return soilType;
	}

	@Override
	public void setSoilType(SoilType soilType) {
		if (this.soilType != soilType)
			setAsModified(this);
		this.soilType = soilType;
	}

	@Override
	public SoilClass getSoilClass() {
		return soilClass;
	}

	@Override
	public void setSoilClass(SoilClass soilClass) {
		if (this.soilClass != soilClass)
			setAsModified(this);
		this.soilClass = soilClass;
	}

	@Override
	public boolean isAdditionalLayerEnabled() {
		return additionalLayerEnabled;
	}

	@Override
	public void setAdditionalLayerEnabled(boolean enabled) {
		if (additionalLayerEnabled != enabled)
			setAsModified(this);
		additionalLayerEnabled = enabled;
	}

	@Override
	public double getAdditionalLayerInitialCotation() {
		return additionalLayerInitialCotation;
	}

	@Override
	public void setAdditionalLayerInitialCotation(double cotation) {
		if (additionalLayerInitialCotation != cotation)
			setAsModified(this);
		additionalLayerInitialCotation = cotation;
	}

	@Override
	public double getAdditionalLayerFinalCotation() {
		return additionalLayerFinalCotation;
	}

	@Override
	public void setAdditionalLayerFinalCotation(double cotation) {
		if (additionalLayerFinalCotation != cotation)
			setAsModified(this);
		additionalLayerFinalCotation = cotation;
	}

	@Override
	public double getAdditionalLayerVolumicWeight() {
		return additionalLayerVolumicWeight;
	}

	@Override
	public void setAdditionalLayerVolumicWeight(double volumicWeight) {
		if (additionalLayerVolumicWeight != volumicWeight)
			setAsModified(this);
		additionalLayerVolumicWeight = volumicWeight;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Terrain<L> getClone() {
		try {
			// Exports to an element named clone and reads it back with a null reference container,
			// so each layer is rebuilt in its own class; the checked exceptions of the round trip
			// are wrapped as IllegalStateException.
			return (Terrain<L>) new StandardTerrainImporter().importFromXML(exportToXML("clone"), null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getName() {
		return Resource.getLabel("parametres_sol");
	}

	@Override
	public void draw(Graphics2D g, AffineTransform transform) {
		// the bands go across the visible part of the view
		double xMin = -1e4, xMax = 1e4;
		// The clip is in pixels and is mapped back through the inverse transform to get the
		// visible x range in metres. For example, with 100 px per metre, no translation and a clip
		// 0..800 px wide, bands span x 0..8. Without a clip, or when the transform cannot be
		// inverted, they span ±10000 m.
		Rectangle clip = g.getClipBounds();
		if (clip != null) {
			try {
				Rectangle2D visible = transform.createInverse().createTransformedShape(clip).getBounds2D();
				xMin = visible.getMinX();
				xMax = visible.getMaxX();
			} catch (NoninvertibleTransformException e) {
				// the whole width is kept
			}
		}
		// With reference 0 and layer bases at -2 and -5, the bands are 0..-2 and then -2..-5.
		double top = referenceCotation;
		for (int i = 0; i < layers.size(); i++) {
			drawBand(g, transform, xMin, xMax, top, layers.get(i).getCotation(), LAYER_COLORS[i % 2], layers.get(i).getName());
			top = layers.get(i).getCotation();
		}
		// The additional layer is drawn only when enabled and when its cotations differ, so a band
		// of zero height is skipped. Taking max and min lets either cotation be the upper one. It
		// is hatched and has no label.
		if (additionalLayerEnabled && additionalLayerInitialCotation != additionalLayerFinalCotation) {
			drawBand(g, transform, xMin, xMax, Math.max(additionalLayerInitialCotation, additionalLayerFinalCotation),
					Math.min(additionalLayerInitialCotation, additionalLayerFinalCotation),
					new Hatching(new Dimension(12, 12), new Color(139, 90, 43), new Color(0, 0, 0, 0), false), null);
		}
	}

	private static void drawBand(Graphics2D g, AffineTransform transform, double xMin, double xMax, double top, double bottom, Paint paint, String name) {
		// Using min and abs keeps the rectangle valid whichever of top and bottom is higher. Both
		// edges are then stroked separately as lines.
		Rectangle2D band = new Rectangle2D.Double(xMin, Math.min(top, bottom), xMax - xMin, Math.abs(top - bottom));
		g.setPaint(paint);
		g.fill(transform.createTransformedShape(band));
		g.setColor(Color.DARK_GRAY);
		g.setStroke(new BasicStroke(1f));
		g.draw(transform.createTransformedShape(new Line2D.Double(xMin, top, xMax, top)));
		g.draw(transform.createTransformedShape(new Line2D.Double(xMin, bottom, xMax, bottom)));
		if (name != null && !name.isEmpty()) {
			// The label sits at the left of the visible range, 5 px to the right, and is lowered
			// by half the font ascent so that it centres on the band's mid-height.
			Point2D p = transform.transform(new Point2D.Double(xMin, (top + bottom) / 2), null);
			g.setColor(Color.BLACK);
			g.drawString(name, (float) p.getX() + 5, (float) p.getY() + g.getFontMetrics().getAscent() / 2f);
		}
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement element = new DefaultSmartElement(childElementName);
		// Only the simple class name is written here, while each layer records its full class
		// name; the importer does not read this attribute.
		element.setAttribute2("type", getClass().getSimpleName());
		element.setAttribute2("referenceCotation", referenceCotation);
		element.setAttribute2("soilType", soilType);
		element.setAttribute2("soilClass", soilClass);
		element.setAttribute2("additionalLayerEnabled", additionalLayerEnabled);
		element.setAttribute2("additionalLayerInitialCotation", additionalLayerInitialCotation);
		element.setAttribute2("additionalLayerFinalCotation", additionalLayerFinalCotation);
		element.setAttribute2("additionalLayerVolumicWeight", additionalLayerVolumicWeight);
		// Each layer is written as a child element named couche, and the importer reads these back
		// in the same order.
		for (L layer : layers)
			element.addContent2(layer, "couche");
		return element;
	}

	/**
	 * Reads what {@link StandardTerrain#exportToXML(String)} writes; each layer keeps its class.
	 */
	public static class StandardTerrainImporter implements XMLImporter<StandardTerrain<?>> {
		@Override
		public StandardTerrain<?> importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws Exception {
			// A StandardTerrain<SoilLayer> is always built here. A missing attribute falls back to
			// the same value the field starts with: 0, SABLES_GRAVES, A, false, 0, 0 and 20.
			StandardTerrain<SoilLayer> terrain = new StandardTerrain<SoilLayer>();
			terrain.referenceCotation = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "referenceCotation", 0.0);
			terrain.soilType = element.getAttributeValue2(SoilType.class, "soilType", SoilType.SABLES_GRAVES);
			terrain.soilClass = element.getAttributeValue2(SoilClass.class, "soilClass", SoilClass.A);
			terrain.additionalLayerEnabled = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "additionalLayerEnabled", false);
			terrain.additionalLayerInitialCotation = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "additionalLayerInitialCotation", 0.0);
			terrain.additionalLayerFinalCotation = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "additionalLayerFinalCotation", 0.0);
			terrain.additionalLayerVolumicWeight = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "additionalLayerVolumicWeight", 20.0);
			// SoilLayerImporter instantiates whichever class each layer element names, so
			// subclasses of SoilLayer come back as themselves.
			for (SmartElement layerElement : element.getChildren2("couche"))
				terrain.layers.add(new SoilLayer.SoilLayerImporter().importFromXML(layerElement, referenceContainer));
			return terrain;
		}
	}
}
