package evrilio.foxta.business.module.tasseldo;

/**
 * A point of the plane (m) under which Tasseldo calculates the constraints and the settlements.
 */
public class CalculationPoint {

	private double x;
	private double y;

	public CalculationPoint(final double x, final double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public void setX(final double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(final double y) {
		this.y = y;
	}
}
