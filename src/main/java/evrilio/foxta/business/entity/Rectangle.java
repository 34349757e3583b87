package evrilio.foxta.business.entity;

import java.awt.geom.Point2D;

/**
 * A rectangular element of a mesh, with what the surface roles put on it.
 */
public interface Rectangle {

	Node getNode1();

	Node getNode2();

	Node getNode3();

	Node getNode4();

	Point2D computeCenter();

	double getYoungModulus();

	double getPoissonCoefficient();

	double getThickness();

	double getBaseCotation();

	double getLoad();

	double getStiffness();

	double getUnstickingThreshold();

	double getPlasticizationThreshold();

	boolean isLinearBehavior();

	boolean isUnstuck();

	boolean isPlasticized();
}
