package evrilio.foxta.business.result;

/**
 * A named curve of (x, y) points. Its x values are read multiplied by a factor (1 at first), so that a copy of a
 * curve can be shown scaled without changing the original points.
 */
public class Result2D
{
	private String title;

	private final double[] x;

	private final double[] y;

	private double factorX = 1;

	/** The points (x[i], y[i]); the arrays are copied and must have the same length. */
	public Result2D(final String title, final double[] x, final double[] y)
	{
		this.title = title;
		this.x = x.clone();
		this.y = y.clone();
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(final String title)
	{
		this.title = title;
	}

	public int getPointCount()
	{
		return x.length;
	}

	/** The x value of a point, factor applied. */
	public double getX(final int index)
	{
		return x[index] * factorX;
	}

	public double getY(final int index)
	{
		return y[index];
	}

	/** The smallest x value (factor applied), NaN for a curve without points. */
	public double getMinX()
	{
		double min = Double.NaN;
		for (int i = 0; i < x.length; i++)
			if (i == 0 || getX(i) < min)
				min = getX(i);
		return min;
	}

	/** The largest x value (factor applied), NaN for a curve without points. */
	public double getMaxX()
	{
		double max = Double.NaN;
		for (int i = 0; i < x.length; i++)
			if (i == 0 || getX(i) > max)
				max = getX(i);
		return max;
	}

	/** Mirrors the curve about the vertical axis: each x becomes -x. */
	public void addMiroirX()
	{
		for (int i = 0; i < x.length; i++)
			x[i] = -x[i];
	}

	/** A copy of the points under another title, whose x values are read with the given factor. */
	public Result2D duplicateWithXFactor(final String title, final double factorX)
	{
		final Result2D copy = new Result2D(title, x, y);
		copy.factorX = factorX;
		return copy;
	}

	/** Sets the factor the x values are read with (it replaces the former one). */
	public void setFactorX(final double factorX)
	{
		this.factorX = factorX;
	}
}
