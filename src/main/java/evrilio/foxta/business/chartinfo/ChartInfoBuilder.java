/*
 * Collects the settings of a result chart step by step and turns them into an immutable ChartInfo.
 */
package evrilio.foxta.business.chartinfo;

import org.jfree.data.Range;

/**
 * Fluent builder of {@link ChartInfo}.
 */
public final class ChartInfoBuilder
{
	private Range xRange;
	/**
	 * Charts get bottom and right margins unless another layout is set.
	 */
	private ChartLayout chartLayout = ChartLayout.CHART_WITH_BOTTOM_AND_RIGHT_MARGIN;
	/**
	 * Room for one legend row by default.
	 */
	private int keyRowCountForLayout = 1;
	private PointSelector pointSelector;

	/**
	 * Private, so builders come only from instance().
	 */
	private ChartInfoBuilder()
	{
	}

	public static ChartInfoBuilder instance()
	{
		return new ChartInfoBuilder();
	}

	public ChartInfoBuilder setXRange(Range xRange)
	{
		this.xRange = xRange;
		return this;
	}

	public ChartInfoBuilder setChartLayout(ChartLayout chartLayout)
	{
		this.chartLayout = chartLayout;
		return this;
	}

	public ChartInfoBuilder setKeyRowCountForLayout(int keyRowCountForLayout)
	{
		this.keyRowCountForLayout = keyRowCountForLayout;
		return this;
	}

	public ChartInfoBuilder setPointSelector(PointSelector pointSelector)
	{
		this.pointSelector = pointSelector;
		return this;
	}

	/**
	 * Each call makes a new ChartInfo from the current values, so one builder can produce several.
	 */
	public ChartInfo build()
	{
		return new ChartInfo(xRange, chartLayout, keyRowCountForLayout, pointSelector);
	}
}
