package evrilio.foxta.business.chartinfo;

/**
 * Layouts of a result chart.
 */
public enum ChartLayout
{
	/** Depth on the vertical axis, values on the horizontal axis. */
	VERTICAL_CHART,
	/** Ordinary chart with room left at the bottom and at the right. */
	CHART_WITH_BOTTOM_AND_RIGHT_MARGIN
}
