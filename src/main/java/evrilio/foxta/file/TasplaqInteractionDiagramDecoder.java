package evrilio.foxta.file;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import evrilio.common.Resource;

/**
 * Decoder of the interaction diagram of a Tasplaq plate (.dia): the limit of the admissible bending moments
 * (Mx, My) of the plate's section.
 * Format: a line "n", then n lines "Mx My" (kN.m/m), the points of the diagram in drawing order, the first point
 * repeated at the end. A null stream gives no point.
 */
public class TasplaqInteractionDiagramDecoder implements InteractionDiagramDecoder {
	private final List<Point2D> points = new ArrayList<>();

	public TasplaqInteractionDiagramDecoder(final InputStream inputStream) throws IOException {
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
		return Resource.getLabel("moment_mx");
	}

	@Override
	public String getYAxisLabel() {
		return Resource.getLabel("moment_my");
	}
}
