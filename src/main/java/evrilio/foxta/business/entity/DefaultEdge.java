/*
 * Holds an edge between two nodes together with a load, a lineic stiffness and a rotational
 * stiffness. The nodes are replaced by their setters, while the three quantities are summed. All
 * setters return the edge for chaining.
 */
package evrilio.foxta.business.entity;

/**
 * An edge; loads and stiffnesses accumulate.
 */
public class DefaultEdge implements Edge {
	private Node node1;
	private Node node2;
	/**
	 * Sums start at 0: addLoad(2) then addLoad(3) gives getLoad 5.
	 */
	private double load;
	private double lineicStiffness;
	private double rotationalStiffness;

	public DefaultEdge setNode1(Node node1) {
		this.node1 = node1;
		return this;
	}

	public DefaultEdge setNode2(Node node2) {
		this.node2 = node2;
		return this;
	}

	/**
	 * Adds to the current load rather than replacing it, so several roles can each put their share
	 * on the same edge.
	 */
	public DefaultEdge addLoad(double load) {
		this.load += load;
		return this;
	}

	public DefaultEdge addLineicStiffness(double lineicStiffness) {
		this.lineicStiffness += lineicStiffness;
		return this;
	}

	public DefaultEdge addRotationalStiffness(double rotationalStiffness) {
		this.rotationalStiffness += rotationalStiffness;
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
	public double getLoad() {
		return load;
	}

	@Override
	public double getLineicStiffness() {
		return lineicStiffness;
	}

	@Override
	public double getRotationalStiffness() {
		return rotationalStiffness;
	}
}
