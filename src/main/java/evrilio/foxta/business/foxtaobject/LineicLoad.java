package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportable;

/**
 * A lineic load of a zone-based plate (former data, converted to entities on import): a segment parallel to an
 * axis of the plate, at a position on the other axis, from a begin to an end position along its own axis.
 */
public interface LineicLoad extends XMLExportable<StandardLineicLoad, StandardLineicLoad.StandardLineicLoadImporter> {

	/** The axis the load lies along. */
	enum Direction {
		ALONG_X_AXIS, ALONG_Y_AXIS
	}

	Direction getDirection();

	/** Position on the other axis (y for a load along x). */
	double getParallelPosition();

	void setParallelPosition(double position);

	/** Position where the load begins, along its own axis. */
	double getPerpendicularBeginPosition();

	void setPerpendicularBeginPosition(double position);

	/** Position where the load ends, along its own axis. */
	double getPerpendicularEndPosition();

	void setPerpendicularEndPosition(double position);

	/** Load (kN/m). */
	double getLineicLoad();

	void setLineicLoad(double lineicLoad);

	/** Stiffness (kN/m/m). */
	double getLineicStiffness();

	void setLineicStiffness(double lineicStiffness);
}
