package evrilio.foxta.file;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * The decoder of an interaction diagram's result file: the diagram's points in drawing order (the first point
 * repeated at the end for a closed diagram), and its axes. InteractionDiagramResultPanel draws it.
 */
public interface InteractionDiagramDecoder
{
	List<Point2D> getPoints();

	/** The label of the horizontal axis (the x of the points), unit included. */
	String getXAxisLabel();

	String getYAxisLabel();
}
