package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import evrilio.common.Resource;
import evrilio.foxta.business.ZoneValue;
import evrilio.property.SwitchableListProperty;

/**
 * A kind of zones of a zone-based plate, over the plate's live list. Drawn in plan in the plate's axes: a zone as
 * its rectangle, a node (a zone of no extent) as a small square; zones that act on the plate are drawn only where
 * the plate has material.
 */
public abstract class AbstractPlateZone implements FoxtaObject {

	private static final double NODE_SIZE = 6;

	private final SwitchableListProperty<ZoneValue> zones;
	private final SwitchableListProperty<ZoneValue> materialZones;
	private final String nameKey;
	private final Color borderColor;
	private final Paint fillPaint;

	/**
	 * @param materialZones the zones of material of the plate, null for the zones of material themselves
	 */
	protected AbstractPlateZone(SwitchableListProperty<ZoneValue> zones, SwitchableListProperty<ZoneValue> materialZones, String nameKey,
			Color borderColor, Paint fillPaint) {
		this.zones = zones;
		this.materialZones = materialZones;
		this.nameKey = nameKey;
		this.borderColor = borderColor;
		this.fillPaint = fillPaint;
	}

	/** The zones (the plate's list itself). */
	public SwitchableListProperty<ZoneValue> getZones() {
		return zones;
	}

	public boolean isEmpty() {
		return zones.isEmpty();
	}

	@Override
	public String getName() {
		return Resource.getLabel(nameKey);
	}

	@Override
	public void draw(Graphics2D g, AffineTransform transform) {
		Area material = new Area();
		if (materialZones != null)
			for (ZoneValue zone : materialZones)
				material.add(new Area(rectangleOf(zone)));
		g.setStroke(new BasicStroke(1f));
		for (ZoneValue zone : zones) {
			Shape shape;
			if (zone.getMinX() == zone.getMaxX() && zone.getMinY() == zone.getMaxY()) {
				if (materialZones != null && !isOnMaterial(zone.getMinX(), zone.getMinY()))
					continue;
				Point2D p = transform.transform(new Point2D.Double(zone.getMinX(), zone.getMinY()), null);
				shape = new Rectangle2D.Double(p.getX() - NODE_SIZE / 2, p.getY() - NODE_SIZE / 2, NODE_SIZE, NODE_SIZE);
			} else {
				Area area = new Area(rectangleOf(zone));
				if (materialZones != null)
					area.intersect(material);
				shape = transform.createTransformedShape(area);
			}
			g.setPaint(fillPaint);
			g.fill(shape);
			g.setColor(borderColor);
			g.draw(shape);
		}
	}

	private boolean isOnMaterial(double x, double y) {
		for (ZoneValue zone : materialZones)
			if (zone.getMinX() <= x && x <= zone.getMaxX() && zone.getMinY() <= y && y <= zone.getMaxY())
				return true;
		return false;
	}

	private static Rectangle2D rectangleOf(ZoneValue zone) {
		return new Rectangle2D.Double(zone.getMinX(), zone.getMinY(), zone.getMaxX() - zone.getMinX(), zone.getMaxY() - zone.getMinY());
	}
}
