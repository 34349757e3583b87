/*
 * Gathers the settings of a CoordinateSystemInfo and passes them all to its package-private
 * constructor in build(). A caller starts from instance(), chains any setters, each of which
 * stores its argument as given and returns the same builder, then calls build(). Any setting left
 * unset keeps its field default.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GraphicalBounds;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.CoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.HorizontalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.VerticalCoordinateSystemType;

/**
 * Fluent builder of {@link CoordinateSystemInfo}: a vertical section with graduated axes, labels X and Z and the
 * bounds 0..1 unless told otherwise.
 */
public class CoordinateSystemInfoBuilder {

	private CoordinateSystemType coordinateSystemType = CoordinateSystemType.VERTICAL;
	private HorizontalCoordinateSystemType horizontalCoordinateSystemType = HorizontalCoordinateSystemType.INCREASING_AXIS;
	private VerticalCoordinateSystemType verticalCoordinateSystemType = VerticalCoordinateSystemType.INCREASING_AXIS;
	private String horizontalLabel = "X";
	private String verticalLabel = "Z";
	/**
	 * One bounds object is created per builder, and every info built from this builder without
	 * setGraphicalBounds shares it.
	 */
	private GraphicalBounds graphicalBounds = new DefaultGraphicalBounds(0, 1, 0, 1);

	/**
	 * Private, so instance() is the only way to get a builder.
	 */
	private CoordinateSystemInfoBuilder() {
	}

	/**
	 * Each call returns a new builder that holds the defaults.
	 */
	public static CoordinateSystemInfoBuilder instance() {
		return new CoordinateSystemInfoBuilder();
	}

	public CoordinateSystemInfoBuilder setCoordinateSystemType(CoordinateSystemType coordinateSystemType) {
		this.coordinateSystemType = coordinateSystemType;
		return this;
	}

	public CoordinateSystemInfoBuilder setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType horizontalCoordinateSystemType) {
		this.horizontalCoordinateSystemType = horizontalCoordinateSystemType;
		return this;
	}

	public CoordinateSystemInfoBuilder setVerticalCoordinateSystemType(VerticalCoordinateSystemType verticalCoordinateSystemType) {
		this.verticalCoordinateSystemType = verticalCoordinateSystemType;
		return this;
	}

	public CoordinateSystemInfoBuilder setHorizontalLabel(String horizontalLabel) {
		this.horizontalLabel = horizontalLabel;
		return this;
	}

	public CoordinateSystemInfoBuilder setVerticalLabel(String verticalLabel) {
		this.verticalLabel = verticalLabel;
		return this;
	}

	public CoordinateSystemInfoBuilder setGraphicalBounds(GraphicalBounds graphicalBounds) {
		this.graphicalBounds = graphicalBounds;
		return this;
	}

	/**
	 * The builder stays usable after build(): a later setter changes only the infos built
	 * afterwards, and the bounds reference is handed over as is.
	 */
	public CoordinateSystemInfo build() {
		return new CoordinateSystemInfo(coordinateSystemType, horizontalCoordinateSystemType, verticalCoordinateSystemType,
				horizontalLabel, verticalLabel, graphicalBounds);
	}
}
