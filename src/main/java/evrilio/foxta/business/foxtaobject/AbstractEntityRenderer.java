package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretizationinfo.RoundAwareDiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.property.ReadOnlyListProperty;

/**
 * Draws in plan the geometries of a list of entities (read when drawn): a point as a disc, a line as its segments, a
 * closed outline filled with the fill paint; the outline is dashed for the entities that stand for a stiffness or
 * a refinement.
 */
public abstract class AbstractEntityRenderer implements FoxtaObject {

	private static final float[] DASH = { 6f, 4f };
	private static final double POINT_RADIUS = 4;

	private final String name;
	private final ReadOnlyListProperty<Entity> entities;
	private final Color borderColor;
	private final Paint fillPaint;
	private final boolean dashed;
	private final int pointSize;

	/**
	 * @param fillPaint paint of closed outlines and points, null for none
	 * @param pointSize multiplies the radius of the disc of a point
	 */
	protected AbstractEntityRenderer(String name, ReadOnlyListProperty<Entity> entities, Color borderColor, Paint fillPaint, boolean dashed, int pointSize) {
		this.name = name;
		this.entities = entities;
		this.borderColor = borderColor;
		this.fillPaint = fillPaint;
		this.dashed = dashed;
		this.pointSize = pointSize;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void draw(Graphics2D g, AffineTransform transform) {
		g.setStroke(dashed ? new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, DASH, 0f) : new BasicStroke(2f));
		for (Entity entity : entities) {
			for (Geometry geometry : entity.getGeometries()) {
				Shape shape;
				boolean closed;
				if (geometry instanceof Punctual) {
					Point2D p = transform.transform(new Point2D.Double(((Punctual) geometry).getX(), ((Punctual) geometry).getY()), null);
					double r = POINT_RADIUS * pointSize;
					shape = new Ellipse2D.Double(p.getX() - r, p.getY() - r, 2 * r, 2 * r);
					closed = true;
				} else if (geometry instanceof Discretizable) {
					Discretized discretized = ((Discretizable) geometry).discretize(new RoundAwareDiscretizationInfo());
					Path2D path = new Path2D.Double();
					for (int i = 0; i < discretized.getNodeCount(); i++) {
						if (i == 0)
							path.moveTo(discretized.getX(i), discretized.getY(i));
						else
							path.lineTo(discretized.getX(i), discretized.getY(i));
					}
					closed = discretized.getEdgeCount() == discretized.getNodeCount();
					if (closed)
						path.closePath();
					shape = transform.createTransformedShape(path);
				} else {
					continue;
				}
				if (closed && fillPaint != null) {
					g.setPaint(fillPaint);
					g.fill(shape);
				}
				g.setColor(borderColor);
				g.draw(shape);
			}
		}
	}
}
