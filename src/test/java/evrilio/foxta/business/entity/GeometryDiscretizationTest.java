/*
 * Checks that discretize turns each geometry kind into nodes and edges. A line gives one edge
 * between two nodes. A rectangle and a quadrilateral give a closed four-node outline. A circle
 * gives a closed polygon whose node count follows the angular step of the shared
 * RoundAwareDiscretizationInfo.
 */
package evrilio.foxta.business.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import evrilio.foxta.business.entity.geometry.StandardCircle;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardQuadrilateral;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.geometry.discretizationinfo.RoundAwareDiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;

public class GeometryDiscretizationTest {
	private static final RoundAwareDiscretizationInfo INFO = new RoundAwareDiscretizationInfo();

	/**
	 * A 1E-9 tolerance absorbs the rounding from rotation and trigonometry.
	 */
	private static void assertNode(Discretized discretized, int index, double x, double y) {
		assertEquals(x, discretized.getX(index), 1E-9);
		assertEquals(y, discretized.getY(index), 1E-9);
	}

	/**
	 * In a closed outline, edge i runs from node i to node i + 1 and the last edge wraps back to
	 * node 0, so there are as many edges as nodes.
	 */
	private static void assertClosed(Discretized discretized) {
		assertEquals(discretized.getNodeCount(), discretized.getEdgeCount());
		for (int i = 0; i < discretized.getEdgeCount(); i++) {
			assertEquals(i, discretized.getNode1Index(i));
			assertEquals((i + 1) % discretized.getNodeCount(), discretized.getNode2Index(i));
		}
	}

	@Test
	public void eachKindOfGeometry() {
		StandardLine line = new StandardLine();
		line.x1Property().set(1);
		line.y1Property().set(2);
		line.x2Property().set(3);
		line.y2Property().set(4);
		Discretized segment = line.discretize(INFO);
		assertEquals(2, segment.getNodeCount());
		assertEquals(1, segment.getEdgeCount());
		assertNode(segment, segment.getNode2Index(0), 3, 4);

		// width along the orientation (degrees), height across it
		StandardRectangle rectangle = new StandardRectangle();
		rectangle.xProperty().set(1);
		rectangle.yProperty().set(1);
		rectangle.widthProperty().set(4);
		rectangle.heightProperty().set(2);
		// Worked through: at 90 degrees the width of 4 runs along +y from (1, 1) to (1, 5), and
		// the height of 2 runs across toward -x, giving (-1, 5) and (-1, 1).
		rectangle.orientationProperty().set(90);
		Discretized outline = rectangle.discretize(INFO);
		assertClosed(outline);
		assertNode(outline, 0, 1, 1);
		assertNode(outline, 1, 1, 5);
		assertNode(outline, 2, -1, 5);
		assertNode(outline, 3, -1, 1);

		StandardQuadrilateral quadrilateral = new StandardQuadrilateral();
		quadrilateral.x2Property().set(3);
		quadrilateral.x3Property().set(2);
		quadrilateral.y3Property().set(2);
		quadrilateral.y4Property().set(1);
		Discretized quadrilateralOutline = quadrilateral.discretize(INFO);
		assertClosed(quadrilateralOutline);
		// Node 2 is the third corner, (x3, y3) = (2, 2).
		assertNode(quadrilateralOutline, 2, 2, 2);

		// circle: one segment every 10 degrees by default, nodes on the circle
		StandardCircle circle = new StandardCircle();
		circle.centerXProperty().set(2);
		circle.centerYProperty().set(-1);
		circle.radiusProperty().set(3);
		Discretized polygon = circle.discretize(INFO);
		assertClosed(polygon);
		// 360 / 10 = 36 nodes.
		assertEquals(36, polygon.getNodeCount());
		// Node 9 is at 9 × 10 = 90 degrees: (2 + 3 cos 90°, -1 + 3 sin 90°) = (2, 2). This fits
		// node 0 at angle 0 with angles growing counterclockwise.
		assertNode(polygon, 9, 2, 2);
		INFO.angularStepProperty().set(90);
		// 360 / 90 = 4 nodes.
		assertEquals(4, circle.discretize(INFO).getNodeCount());
	}
}
