/*
 * Holds a mesh node, with its position and the forces, moments and stiffnesses applied at it. The
 * coordinates are replaced when set, while each force, moment and stiffness is summed over every
 * add call. All mutators return the node for chaining.
 */
package evrilio.foxta.business.entity;

/**
 * A node; loads and stiffnesses accumulate.
 */
public class DefaultNode implements Node {
	/**
	 * The position is set outright; every other field starts at 0 and only grows by its add
	 * method.
	 */
	private double x;
	private double y;
	private double zForce;
	private double xMoment;
	private double yMoment;
	private double zStiffness;
	private double xStiffness;
	private double yStiffness;

	public DefaultNode setX(double x) {
		this.x = x;
		return this;
	}

	public DefaultNode setY(double y) {
		this.y = y;
		return this;
	}

	/**
	 * Summed: addZForce(10) then addZForce(-4) leaves getZForce at 6.
	 */
	public DefaultNode addZForce(double zForce) {
		this.zForce += zForce;
		return this;
	}

	public DefaultNode addXMoment(double xMoment) {
		this.xMoment += xMoment;
		return this;
	}

	public DefaultNode addYMoment(double yMoment) {
		this.yMoment += yMoment;
		return this;
	}

	/**
	 * Stiffnesses accumulate the same way as forces, one term per contributing role.
	 */
	public DefaultNode addZStiffness(double zStiffness) {
		this.zStiffness += zStiffness;
		return this;
	}

	public DefaultNode addXStiffness(double xStiffness) {
		this.xStiffness += xStiffness;
		return this;
	}

	public DefaultNode addYStiffness(double yStiffness) {
		this.yStiffness += yStiffness;
		return this;
	}

	/**
	 * Returns the last value given to setX, 0 when none was.
	 */
	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public double getZForce() {
		return zForce;
	}

	@Override
	public double getXMoment() {
		return xMoment;
	}

	@Override
	public double getYMoment() {
		return yMoment;
	}

	@Override
	public double getZStiffness() {
		return zStiffness;
	}

	@Override
	public double getXStiffness() {
		return xStiffness;
	}

	@Override
	public double getYStiffness() {
		return yStiffness;
	}

	/** No role of the model gives a node code: always 0. */
	@Override
	public double getG() {
		return 0;
	}
}
