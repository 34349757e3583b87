/*
 * Makes a three-node mesh element that, besides what DefaultElement holds, carries an id, a ratio
 * and an external load at a cotation. The external load is summed over every add call, while the
 * ratio and the cotation are replaced. The center is the centroid of the three nodes.
 */
package evrilio.foxta.business.entity;

import java.awt.geom.Point2D;

import evrilio.common.Sequence;
import evrilio.common.SmartList;

/**
 * A triangular element.
 */
public class DefaultTriangle extends DefaultElement implements Triangle {
	private Node node1;
	private Node node2;
	private Node node3;
	private int elementId;
	/**
	 * Stays at -1 until setRatio is called.
	 */
	private double ratio = -1;
	/**
	 * Summed over addExternalLoad calls; its cotation is set separately and holds only the last
	 * value given.
	 */
	private double externalLoad;
	private double externalLoadCotation;

	public DefaultTriangle setNode1(Node node1) {
		this.node1 = node1;
		return this;
	}

	public DefaultTriangle setNode2(Node node2) {
		this.node2 = node2;
		return this;
	}

	public DefaultTriangle setNode3(Node node3) {
		this.node3 = node3;
		return this;
	}

	/**
	 * Returns this like the node setters, unlike the other setters of this class, which return
	 * nothing.
	 */
	public DefaultTriangle setElementId(int elementId) {
		this.elementId = elementId;
		return this;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public void addExternalLoad(double externalLoad) {
		this.externalLoad += externalLoad;
	}

	public void setExternalLoadCotation(double externalLoadCotation) {
		this.externalLoadCotation = externalLoadCotation;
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

	/**
	 * Builds a new list on each call, with the nodes in the order node1, node2, node3.
	 */
	@Override
	public Sequence<Node> getNodes() {
		return new SmartList<Node>(3).add2(node1).add2(node2).add2(node3);
	}

	/**
	 * Nodes at (0,0), (3,0) and (0,3) give (3/3, 3/3) = (1, 1).
	 */
	@Override
	public Point2D computeCenter() {
		return new Point2D.Double((node1.getX() + node2.getX() + node3.getX()) / 3, (node1.getY() + node2.getY() + node3.getY()) / 3);
	}

	@Override
	public int getElementId() {
		return elementId;
	}

	@Override
	public double getRatio() {
		return ratio;
	}

	@Override
	public double getExternalLoad() {
		return externalLoad;
	}

	@Override
	public double getExternalLoadCotation() {
		return externalLoadCotation;
	}
}
