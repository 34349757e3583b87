package evrilio.foxta.business.chartinfo;

import org.jfree.data.Range;

/**
 * How a result chart is drawn; made by {@link ChartInfoBuilder}.
 */
public final class ChartInfo
{
	private final Range xRange;
	private final ChartLayout chartLayout;
	private final int keyRowCountForLayout;
	private final PointSelector pointSelector;

	ChartInfo(Range xRange, ChartLayout chartLayout, int keyRowCountForLayout, PointSelector pointSelector)
	{
		this.xRange = xRange;
		this.chartLayout = chartLayout;
		this.keyRowCountForLayout = keyRowCountForLayout;
		this.pointSelector = pointSelector;
	}

	/** The range of the horizontal axis, or null for the range of the data. */
	public Range getXRange()
	{
		return xRange;
	}

	public ChartLayout getChartLayout()
	{
		return chartLayout;
	}

	/** The number of legend rows the layout keeps room for. */
	public int getKeyRowCountForLayout()
	{
		return keyRowCountForLayout;
	}

	/** The points to mark, or null for none. */
	public PointSelector getPointSelector()
	{
		return pointSelector;
	}
}
