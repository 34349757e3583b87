package evrilio.foxta.business.entity;

/**
 * A node of a mesh, with the loads and stiffnesses the roles put on it.
 */
public interface Node {

	double getX();

	double getY();

	double getZForce();

	double getXMoment();

	double getYMoment();

	double getZStiffness();

	double getXStiffness();

	double getYStiffness();

	/** The node code G of the calculation input. */
	double getG();
}
