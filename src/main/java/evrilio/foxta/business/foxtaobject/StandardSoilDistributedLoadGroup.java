/*
 * Keeps a named list of soil distributed loads and marks itself modified after each add or
 * removal. draw shows each load in plan as a translucent red rectangle with a red outline.
 * exportToXML writes the name and one charge child per load, which the nested importer reads back.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

/**
 * Standard {@link SoilDistributedLoadGroup}. Drawn in plan: each load as its rectangle.
 */
public class StandardSoilDistributedLoadGroup extends AbstractModifiable implements SoilDistributedLoadGroup {

	private final String name;
	/**
	 * Private to the group, and each public method that changes it then calls setAsModified.
	 */
	private final List2<SoilDistributedLoad> loads = new SmartList<SoilDistributedLoad>();

	public StandardSoilDistributedLoadGroup(String name) {
		this.name = name;
	}

	@Override
	public void addLoad(SoilDistributedLoad load) {
		loads.add(load);
		setAsModified(this);
	}

	@Override
	public SoilDistributedLoad removeLoad(int index) {
		// The group is marked modified only after remove returns, and the removed load is handed
		// back to the caller.
		SoilDistributedLoad load = loads.remove(index);
		setAsModified(this);
		return load;
	}

	@Override
	public void removeLoads() {
		loads.clear();
		setAsModified(this);
	}

	@Override
	public SoilDistributedLoad getLoad(int index) {
		return loads.get(index);
	}

	@Override
	public int size() {
		return loads.size();
	}

	@Override
	public int getLoadCount() {
		// Returns the same value as size.
		return loads.size();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void draw(Graphics2D g, AffineTransform transform) {
		g.setStroke(new BasicStroke(1f));
		for (SoilDistributedLoad load : loads) {
			// A fresh copy of the caller's transform for each load, so the translation and
			// rotation of one load do not carry over to the next load or back to the caller.
			AffineTransform placement = new AffineTransform(transform);
			// Translating before rotating turns the rectangle about its corner at the load's
			// coordinates. With orientation 90, a load of length 3 and width 1 extends along y
			// instead of x.
			placement.translate(load.getCoordinates().getX(), load.getCoordinates().getY());
			placement.rotate(Math.toRadians(load.getOrientation()));
			Shape rectangle = placement.createTransformedShape(new Rectangle2D.Double(0, 0, load.getXLength(), load.getYWidth()));
			// The fill is drawn first in red with alpha 70, then the outline in opaque red, so the
			// border stays visible over the fill.
			g.setColor(new Color(255, 0, 0, 70));
			g.fill(rectangle);
			g.setColor(Color.RED);
			g.draw(rectangle);
		}
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement element = new DefaultSmartElement(childElementName)
				.setAttribute2("type", getClass().getSimpleName())
				.setAttribute2("nom", name);
		for (SoilDistributedLoad load : loads)
			element.addContent2(load, "charge");
		return element;
	}

	/**
	 * Reads what {@link StandardSoilDistributedLoadGroup#exportToXML(String)} writes.
	 */
	public static class StandardSoilDistributedLoadGroupImporter implements XMLImporter<StandardSoilDistributedLoadGroup> {
		@Override
		public StandardSoilDistributedLoadGroup importFromXML(SmartElement element, ReferenceContainer referenceContainer) {
			StandardSoilDistributedLoadGroup group = new StandardSoilDistributedLoadGroup(element.getAttributeValue2("nom", ""));
			for (SmartElement child : element.getChildren2("charge"))
				group.loads.add(new SoilDistributedLoad.SoilDistributedLoadImporter().importFromXML(child, referenceContainer));
			return group;
		}
	}
}
