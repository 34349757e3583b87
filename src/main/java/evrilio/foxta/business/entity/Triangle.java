package evrilio.foxta.business.entity;

import java.awt.geom.Point2D;

import evrilio.common.Sequence;

/**
 * A triangular element of a mesh, with what the surface roles put on it.
 */
public interface Triangle {

	Node getNode1();

	Node getNode2();

	Node getNode3();

	Sequence<Node> getNodes();

	Point2D computeCenter();

	/** Number of the element in the mesher's files. */
	int getElementId();

	/** Refinement ratio of the element, -1 if none. */
	double getRatio();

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

	/** Load applied to the soil by the element of a load mesh. */
	double getExternalLoad();

	double getExternalLoadCotation();
}
