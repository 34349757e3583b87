package evrilio.foxta.business.chartinfo;

/**
 * Says which points of a chart's series are marked.
 */
@FunctionalInterface
public interface PointSelector
{
	boolean isSelected(int series, int item);
}
