/*
 * Mutable rectangle kept as four coordinates; setAsUnionWith widens it in place to the smallest
 * rectangle covering both.
 */
package evrilio.common;

/**
 * Bounds held as four values.
 */
public class DefaultGraphicalBounds implements GraphicalBounds
{
	private double xmin;

	private double xmax;

	private double ymin;

	private double ymax;

	public DefaultGraphicalBounds(final double xmin, final double xmax, final double ymin, final double ymax)
	{
		this.xmin = xmin;
		this.xmax = xmax;
		this.ymin = ymin;
		this.ymax = ymax;
	}

	@Override
	public double getXMin()
	{
		return xmin;
	}

	@Override
	public double getXMax()
	{
		return xmax;
	}

	@Override
	public double getYMin()
	{
		return ymin;
	}

	@Override
	public double getYMax()
	{
		return ymax;
	}

	@Override
	public void setAsUnionWith(final GraphicalBounds other)
	{
		// Each bound only moves outward: [0,2]x[0,1] joined with [1,5]x[-3,0] becomes
		// [0,5]x[-3,1]. The constructor does not order its arguments.
		xmin = Math.min(xmin, other.getXMin());
		xmax = Math.max(xmax, other.getXMax());
		ymin = Math.min(ymin, other.getYMin());
		ymax = Math.max(ymax, other.getYMax());
	}
}
