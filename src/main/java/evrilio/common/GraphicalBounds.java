package evrilio.common;

/**
 * A rectangle of the drawing plane, given by its extreme coordinates.
 */
public interface GraphicalBounds
{
	double getXMin();

	double getXMax();

	double getYMin();

	double getYMax();

	/** Grows these bounds to hold <code>other</code> too. */
	void setAsUnionWith(GraphicalBounds other);
}
