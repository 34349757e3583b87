package evrilio.foxta.business;

/**
 * A point in space (x, y, and z the cotation).
 */
public interface Point3D
{
	double getX();

	double getY();

	double getZ();

	void setX(double x);

	void setY(double y);

	void setZ(double z);
}
