package evrilio.foxta.business.foxtaobject;

import evrilio.common.GraphicalBounds;

/**
 * How the graphical panel lays out a view: the kind of view, its axes and labels, and the bounds to show
 * (in the objects' coordinates). Built with {@link CoordinateSystemInfoBuilder}.
 */
public class CoordinateSystemInfo {

	/** The plane of the view. */
	public enum CoordinateSystemType {
		/** A vertical section: x to the right, the cotation z upwards. */
		VERTICAL,
		/** A plan: x to the right, y upwards. */
		HORIZONTAL
	}

	/** The horizontal axis: graduated and increasing to the right, or not applicable (no graduation). */
	public enum HorizontalCoordinateSystemType {
		INCREASING_AXIS, N_A
	}

	/** The vertical axis: graduated and increasing upwards, or not applicable (no graduation). */
	public enum VerticalCoordinateSystemType {
		INCREASING_AXIS, N_A
	}

	private final CoordinateSystemType coordinateSystemType;
	private final HorizontalCoordinateSystemType horizontalCoordinateSystemType;
	private final VerticalCoordinateSystemType verticalCoordinateSystemType;
	private final String horizontalLabel;
	private final String verticalLabel;
	private final GraphicalBounds graphicalBounds;

	CoordinateSystemInfo(CoordinateSystemType coordinateSystemType, HorizontalCoordinateSystemType horizontalCoordinateSystemType,
			VerticalCoordinateSystemType verticalCoordinateSystemType, String horizontalLabel, String verticalLabel, GraphicalBounds graphicalBounds) {
		this.coordinateSystemType = coordinateSystemType;
		this.horizontalCoordinateSystemType = horizontalCoordinateSystemType;
		this.verticalCoordinateSystemType = verticalCoordinateSystemType;
		this.horizontalLabel = horizontalLabel;
		this.verticalLabel = verticalLabel;
		this.graphicalBounds = graphicalBounds;
	}

	public CoordinateSystemType getCoordinateSystemType() {
		return coordinateSystemType;
	}

	public HorizontalCoordinateSystemType getHorizontalCoordinateSystemType() {
		return horizontalCoordinateSystemType;
	}

	public VerticalCoordinateSystemType getVerticalCoordinateSystemType() {
		return verticalCoordinateSystemType;
	}

	public String getHorizontalLabel() {
		return horizontalLabel;
	}

	public String getVerticalLabel() {
		return verticalLabel;
	}

	public GraphicalBounds getGraphicalBounds() {
		return graphicalBounds;
	}
}
