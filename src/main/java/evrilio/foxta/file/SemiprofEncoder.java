package evrilio.foxta.file;

import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.module.semiprof.SemiprofSoilLayer;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;

/**
 * Writes the .smp input file of the Semiprof kernel. Numbers separated by spaces, one record a line; booleans 0/1,
 * enums by ordinal. The rigid foundation goes from the reference cotation down to the base of the last layer:
 * <pre>
 * referenceCotation meshStep (m) foundationWeight (kN) incrementCount maximalIterationCount
 * degradationInfluenceEnabled degradationTopCotation degradationBottomCotation xBeta
 * foundationShape (0 rectangular, 1 circular) width length diameter (m)
 * kv (kPa/m) qmax (kPa) kh (kPa/m) deltamax (kPa)                      (base conditions)
 * nLayers (from the top), then a line a layer: baseCotation kf1 p1 kf2 p2 kt1 qs1 kt2 qs2 (kPa/m, kPa)
 * nHeadLoadCases, then a line a case: H (kN) M (kN.m) N (kN)
 * distributedLoadEnabled
 * nDistributedLoads, then a line a load: topCotation baseCotation topValue baseValue (kN/m)
 * </pre>
 */
public class SemiprofEncoder extends Encoder<SemiprofVariant> {
	public SemiprofEncoder(final SemiprofVariant variant) {
		super(variant);
	}

	@Override
	public void encode(final File file) throws IOException {
		try (InputFileWriter writer = new InputFileWriter(file)) {
			writer.appendValue(variant.getTerrain().getReferenceCotation()).appendValue(variant.getMeshStep())
					.appendValue(variant.getFoundationWeight()).appendValue(variant.getIncrementCount())
					.appendValue(variant.getMaximalIterationCount()).endLine();
			writer.appendValue(variant.isDegradationInfluenceEnabled() ? 1 : 0).appendValue(variant.getDegradationTopCotation())
					.appendValue(variant.getDegradationBottomCotation()).appendValue(variant.getXBeta()).endLine();
			writer.appendValue(variant.getFoundationShape().ordinal()).appendValue(variant.getWidth()).appendValue(variant.getLength())
					.appendValue(variant.getDiameter()).endLine();
			writer.appendValue(variant.getVerticalSurfaceStiffness()).appendValue(variant.getLimitCompressionConstraint())
					.appendValue(variant.getTangentialSurfaceStiffness()).appendValue(variant.getLimitShearConstraint()).endLine();
			writer.appendValue(variant.getTerrain().getSoilLayerCount()).endLine();
			for (final SemiprofSoilLayer layer : variant.getTerrain().getSoilLayers2()) {
				writer.appendValue(layer.getCotation());
				for (int field = SemiprofSoilLayer.KF1; field <= SemiprofSoilLayer.QS2; field++)
					writer.appendValue(layer.getValue(field));
				writer.endLine();
			}
			NumberReader.writeRows(writer, variant.getHeadLoads());
			writer.appendValue(variant.isDistributedLoadEnabled() ? 1 : 0).endLine();
			NumberReader.writeRows(writer, variant.getDistributedLoads());
		}
	}
}
