package evrilio.foxta.business.entity;

/**
 * An edge of a mesh, between two nodes, with the lineic load and stiffnesses the roles put on it.
 */
public interface Edge {

	Node getNode1();

	Node getNode2();

	double getLoad();

	double getLineicStiffness();

	double getRotationalStiffness();
}
