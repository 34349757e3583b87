/*
 * Checks how entity roles apply. An AloneEntity gives its one role and geometry at any point. A
 * GroupEntity spreads one role over several geometries through member entities whose roles wrap it
 * in InGroupRole. Roles also write into mesh triangles, nodes and edges: surface roles act on
 * triangles whose center lies in a SecureArea, punctual roles on a node at a point, and lineic
 * roles on edges along a discretized line.
 */
package evrilio.foxta.business.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;

import org.junit.Test;

import evrilio.common.SecureArea;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.entity.role.StandardDistributedLoad;
import evrilio.foxta.business.entity.role.StandardLineicLoad;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.entity.role.StandardNothing;

public class EntityRoleTest {

	/**
	 * Sets only position and size, leaving the orientation at its default.
	 */
	private static StandardRectangle rectangle(double x, double y, double width, double height) {
		StandardRectangle rectangle = new StandardRectangle();
		rectangle.xProperty().set(x);
		rectangle.yProperty().set(y);
		rectangle.widthProperty().set(width);
		rectangle.heightProperty().set(height);
		return rectangle;
	}

	/**
	 * A small triangle centered exactly on (x, y). In y the nodes sit at y-0.1, y-0.1 and y+0.2,
	 * which average to y; in x they sit at x-0.1, x+0.1 and x, which average to x.
	 */
	private static DefaultTriangle triangleAround(double x, double y) {
		return new DefaultTriangle().setNode1(new DefaultNode().setX(x - 0.1).setY(y - 0.1))
				.setNode2(new DefaultNode().setX(x + 0.1).setY(y - 0.1)).setNode3(new DefaultNode().setX(x).setY(y + 0.2));
	}

	@Test
	public void rolesAtAPointAndOnTheMesh() {
		// a role modified before it has a parent (as the legacy import does) does not fail
		StandardDistributedLoad load = new StandardDistributedLoad();
		load.densityProperty().set(10);

		AloneEntity alone = new AloneEntity();
		// setParentModifiable returns the role itself, so it is attached and set as the role in
		// one step.
		alone.setRole(load.setParentModifiable(alone));
		alone.setGeometry(rectangle(0, 0, 2, 1).setParentModifiable(alone));
		// (50, 50) is far outside the 2 by 1 rectangle, yet the role is still returned.
		assertSame(load, alone.computeRoleAt(50, 50)); // an alone entity gives its role everywhere
		assertSame(alone.getGeometries().get(0), alone.getGeometryAt(50, 50));

		// group: one role over several geometries, each held by a member whose role gives the group's
		GroupEntity group = new GroupEntity();
		StandardMaterial material = new StandardMaterial();
		group.setRole(material.setParentModifiable(group));
		group.addGeometry(rectangle(0, 0, 1, 1).setParentModifiable(group));
		group.addGeometry(rectangle(5, 0, 1, 1).setParentModifiable(group));
		// (5.5, 0.5) lies inside the second rectangle, which spans x 5 to 6.
		assertSame(material, group.computeRoleAt(5.5, 0.5));
		assertSame(group.getGeometries().get(1), group.getGeometryAt(5.5, 0.5));
		// x = 3 falls in the gap between the two rectangles, so no geometry is found there.
		assertNull(group.getGeometryAt(3, 0.5));
		assertSame(material, ((InGroupRole) group.getAloneEntities().get(0).getRole()).getRole());

		// surface roles act on the elements whose center is in the area; loads add up; no plate wins over a material
		SecureArea area = new SecureArea(new Rectangle2D.Double(0, 0, 2, 1));
		// inside is centered at (1, 0.5), within the 2 by 1 area; outside is centered at (3, 0.5),
		// beyond it.
		DefaultTriangle inside = triangleAround(1, 0.5), outside = triangleAround(3, 0.5);
		material.youngModulusProperty().set(3E7);
		material.thicknessProperty().set(0.5);
		assertTrue(new StandardNothing().populateTriangleIfApplicable(inside, area));
		assertTrue(material.populateTriangleIfApplicable(inside, area));
		assertTrue(load.populateTriangleIfApplicable(inside, area));
		assertTrue(load.populateTriangleIfApplicable(inside, area));
		assertFalse(load.populateTriangleIfApplicable(outside, area));
		assertEquals(20, inside.getLoad(), 0);
		assertEquals(0, inside.getYoungModulus(), 0);
		assertEquals(0, outside.getLoad(), 0);
		DefaultTriangle plate = triangleAround(1, 0.5);
		material.populateTriangleIfApplicable(plate, area);
		assertEquals(3E7, plate.getYoungModulus(), 0);

		// punctual roles act on the node at the point, path roles on the edges along the segment
		StandardLocalizedLoad force = new StandardLocalizedLoad();
		force.zForceProperty().set(100);
		StandardPoint point = new StandardPoint();
		point.xProperty().set(1);
		DefaultNode node = new DefaultNode().setX(1.001).setY(0);
		assertTrue(force.populateNodeIfApplicable(node, point));
		assertFalse(force.populateNodeIfApplicable(new DefaultNode().setX(1.1), point));
		assertEquals(100, node.getZForce(), 0);

		StandardLineicLoad lineic = new StandardLineicLoad();
		lineic.densityProperty().set(7);
		StandardLine line = new StandardLine();
		line.x2Property().set(4);
		// This edge lies on the x axis between x 1 and 2; the across edge rises from (1, 0) to (1,
		// 1).
		DefaultEdge along = new DefaultEdge().setNode1(new DefaultNode().setX(1)).setNode2(new DefaultNode().setX(2));
		DefaultEdge across = new DefaultEdge().setNode1(new DefaultNode().setX(1)).setNode2(new DefaultNode().setX(1).setY(1));
		assertTrue(lineic.populateEdgeIfApplicable(along, line.discretize(null), 0, 5E-3));
		assertFalse(lineic.populateEdgeIfApplicable(across, line.discretize(null), 0, 5E-3));
		assertEquals(7, along.getLoad(), 0);
	}
}
