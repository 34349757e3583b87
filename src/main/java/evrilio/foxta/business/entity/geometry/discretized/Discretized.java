package evrilio.foxta.business.entity.geometry.discretized;

/**
 * A geometry as nodes and straight segments between them.
 */
public class Discretized {
	private final double[] x;
	private final double[] y;
	private final int[] node1Indexes;
	private final int[] node2Indexes;

	/**
	 * Nodes joined in order by segments; when closed, the last node is joined to the first.
	 */
	public Discretized(double[] x, double[] y, boolean closed) {
		this.x = x;
		this.y = y;
		int edgeCount = closed ? x.length : x.length - 1;
		node1Indexes = new int[edgeCount];
		node2Indexes = new int[edgeCount];
		for (int i = 0; i < edgeCount; i++) {
			node1Indexes[i] = i;
			node2Indexes[i] = (i + 1) % x.length;
		}
	}

	public int getNodeCount() {
		return x.length;
	}

	public double getX(int nodeIndex) {
		return x[nodeIndex];
	}

	public double getY(int nodeIndex) {
		return y[nodeIndex];
	}

	public int getEdgeCount() {
		return node1Indexes.length;
	}

	public int getNode1Index(int edgeIndex) {
		return node1Indexes[edgeIndex];
	}

	public int getNode2Index(int edgeIndex) {
		return node2Indexes[edgeIndex];
	}
}
