/*
 * Checks two unions: a SecureArea built from outlines that are not closed, and a GraphicalBounds
 * widened by another bounds.
 */
package evrilio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

public class GeometryUnionTest
{
	@Test
	public void secureAreaIsTheUnionOfOpenOutlines()
	{
		final SecureArea zone = new SecureArea();
		// The squares span x 0..2, 5..7 and 1..3; (2.5, 2.5) lies only in the third, (4, 1) in
		// none, and the bounds run from x 0 to 7 and y 0 to 3.
		zone.add(new SecureArea(openSquare(0, 0, 2)));
		zone.add(new SecureArea(openSquare(5, 0, 2)));
		zone.add(new SecureArea(openSquare(1, 1, 2)));

		assertTrue(zone.contains(1, 1));
		assertTrue(zone.contains(2.5, 2.5));
		assertTrue(zone.contains(6, 1));
		assertFalse(zone.contains(4, 1));
		assertEquals(new Rectangle2D.Double(0, 0, 7, 3), zone.getBounds2D());
	}

	@Test
	public void boundsUnion()
	{
		final GraphicalBounds bounds = new DefaultGraphicalBounds(-3, 12, -20, 0);
		// The arguments read as xMin, xMax, yMin, yMax, so each minimum and maximum of the result
		// is the smaller or larger of the two.
		bounds.setAsUnionWith(new DefaultGraphicalBounds(8.67, 15.33, -18, 1.5));

		assertEquals(-3, bounds.getXMin(), 0);
		assertEquals(15.33, bounds.getXMax(), 0);
		assertEquals(-20, bounds.getYMin(), 0);
		assertEquals(1.5, bounds.getYMax(), 0);
	}

	private static Path2D openSquare(final double x, final double y, final double side)
	{
		final Path2D path = new Path2D.Double();
		path.moveTo(x, y);
		path.lineTo(x + side, y);
		path.lineTo(x + side, y + side);
		path.lineTo(x, y + side);
		return path;
	}
}
