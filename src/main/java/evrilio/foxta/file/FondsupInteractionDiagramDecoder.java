package evrilio.foxta.file;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import evrilio.common.Resource;

/**
 * Decoder of the Fondsup interaction diagram (.dia): the limit of the admissible (Mb, V) domain of the foundation
 * under the ULS fundamental combination.
 * Format: a line "n", then n lines "Mb V": moment Mb (kN.m, moving the resultant along the width B) and vertical
 * load V (kN) of the points of the diagram in drawing order, the first point repeated at the end.
 * A null stream gives no point.
 */
public class FondsupInteractionDiagramDecoder implements InteractionDiagramDecoder {
	private final List<Point2D> points = new ArrayList<>();

	public FondsupInteractionDiagramDecoder(final InputStream inputStream) throws IOException {
		if (inputStream == null)
			return;
		try (InputStream in = inputStream) {
			for (double[] row : new NumericRecordReader(in).nextTable(2))
				points.add(new Point2D.Double(row[0], row[1]));
		} catch (final DecodingException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	@Override
	public List<Point2D> getPoints() {
		return points;
	}

	@Override
	public String getXAxisLabel() {
		return Resource.getLabel("axe_moment_mb");
	}

	@Override
	public String getYAxisLabel() {
		return Resource.getLabel("axe_effort_vertical");
	}
}
