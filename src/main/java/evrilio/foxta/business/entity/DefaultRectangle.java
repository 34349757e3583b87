/*
 * Makes a four-node mesh element that carries the plate's material, loads and states inherited
 * from DefaultElement. Its center is the mean of its four nodes.
 */
package evrilio.foxta.business.entity;

import java.awt.geom.Point2D;

/**
 * A rectangular element.
 */
public class DefaultRectangle extends DefaultElement implements Rectangle {
	private Node node1;
	private Node node2;
	private Node node3;
	private Node node4;

	/**
	 * Setters replace the node and return this for chaining; all four nodes must be set before
	 * computeCenter is called.
	 */
	public DefaultRectangle setNode1(Node node1) {
		this.node1 = node1;
		return this;
	}

	public DefaultRectangle setNode2(Node node2) {
		this.node2 = node2;
		return this;
	}

	public DefaultRectangle setNode3(Node node3) {
		this.node3 = node3;
		return this;
	}

	public DefaultRectangle setNode4(Node node4) {
		this.node4 = node4;
		return this;
	}

	@Override
	public Node getNode1() {
		return node1;
	}

	@Override
	public Node getNode2() {
		return node2;
	}

	@Override
	public Node getNode3() {
		return node3;
	}

	@Override
	public Node getNode4() {
		return node4;
	}

	/**
	 * Corners (0,0), (2,0), (2,1) and (0,1) give (8/4... no: (0+2+2+0)/4 = 1 and (0+0+1+1)/4 =
	 * 0.5, so the center is (1, 0.5).
	 */
	@Override
	public Point2D computeCenter() {
		return new Point2D.Double((node1.getX() + node2.getX() + node3.getX() + node4.getX()) / 4,
				(node1.getY() + node2.getY() + node3.getY() + node4.getY()) / 4);
	}
}
