package evrilio.foxta.business.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Result2DTest
{
	@Test
	public void mirrorAndFactorsTransformTheXValuesOnly()
	{
		final Result2D curve = new Result2D("dsv", new double[] { 1, 4, 2 }, new double[] { 0, -1, -2 });
		assertEquals(1, curve.getMinX(), 0);
		assertEquals(4, curve.getMaxX(), 0);

		// Only x is negated: bounds 1..4 become -4..-1, and y of point 2 stays -2.
		curve.addMiroirX();
		assertEquals(-4, curve.getMinX(), 0);
		assertEquals(-1, curve.getMaxX(), 0);
		assertEquals(-2, curve.getY(2), 0);

		// the copy reads the same points with its own factor; the original is unchanged
		final Result2D copy = curve.duplicateWithXFactor("k", 2);
		assertEquals("k", copy.getTitle());
		assertEquals(-8, copy.getMinX(), 0);
		assertEquals(-4, curve.getMinX(), 0);

		// a new factor replaces the former one instead of multiplying it
		copy.setFactorX(0.5);
		copy.setFactorX(3);
		// The last factor applies alone: 3 × -4 = -12. Point 0, x 1 mirrored to -1, reads -3.
		assertEquals(-12, copy.getMinX(), 0);
		assertEquals(-3, copy.getX(0), 0);
	}

	@Test
	public void aCurveWithoutPointsHasNoBounds()
	{
		final Result2D empty = new Result2D("", new double[0], new double[0]);
		// With no points, both bounds are NaN, not 0 or an infinity.
		assertTrue(Double.isNaN(empty.getMinX()));
		assertTrue(Double.isNaN(empty.getMaxX()));
	}
}
