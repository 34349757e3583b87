package evrilio.foxta.file;

import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.module.piecoef.PiecoefSoilLayer;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

/**
 * Writes the .pcf input file of the Piecoef kernel (also the legacy Piecoef file, read back by {@link PCFDecoder}).
 * Numbers separated by spaces, one record a line; booleans 0/1, enums by ordinal:
 * <pre>
 * version (1)
 * typeCalcul (0 standard, 1 buckling) nombreIncrements nombreIterations shearDeformations multipleHeadLoads
 * referenceCotation inclinaison (°)
 * translationForced translationValue (m) rotationForced rotationValue (rad)
 * nLayers (from the top), then a line a layer: baseCotation kf1 (kPa/m) p1 (kPa) kf2 p2 B (m)
 * nSections (from the head), then a line a section: baseCotation elementCount EI (kN.m²) GS (kN)
 * nConcentratedLoads, then a line a load: cotation T (kN) M (kN.m) N (kN)   (multipleHeadLoads: one head load case a line)
 * chargesRepartiesActivated
 * nDistributedLoads, then a line a load: topCotation baseCotation topValue baseValue (kN/m)
 * deformeeImposeeActivated
 * nDeformings, then a line a point: cotation displacement (m)
 * </pre>
 */
public class PCFEncoder extends Encoder<PiecoefVariant> {
	public static final int VERSION = 1;

	public PCFEncoder(final PiecoefVariant variant) {
		super(variant);
	}

	@Override
	public void encode(final File file) throws IOException {
		try (InputFileWriter writer = new InputFileWriter(file)) {
			writer.appendValue(VERSION).endLine();
			writer.appendValue(variant.getTypeCalcul().ordinal()).appendValue(variant.getNombreIncrements())
					.appendValue(variant.getNombreIterations()).appendValue(variant.isShearDeformations() ? 1 : 0)
					.appendValue(variant.isMultipleHeadLoads() ? 1 : 0).endLine();
			writer.appendValue(variant.getTerrain().getReferenceCotation()).appendValue(variant.getPile().getInclinaison()).endLine();
			writer.appendValue(variant.isTranslationForced() ? 1 : 0).appendValue(variant.getTranslationForcedValue())
					.appendValue(variant.isRotationForced() ? 1 : 0).appendValue(variant.getRotationForcedValue()).endLine();
			writer.appendValue(variant.getTerrain().getSoilLayerCount()).endLine();
			for (final PiecoefSoilLayer layer : variant.getTerrain().getSoilLayers2())
				writer.appendValue(layer.getCotation()).appendValue(layer.getKf1()).appendValue(layer.getP1()).appendValue(layer.getKf2())
						.appendValue(layer.getP2()).appendValue(layer.getB()).endLine();
			NumberReader.writeRows(writer, variant.getPile().getSections());
			NumberReader.writeRows(writer, variant.getConcentratedLoads());
			writer.appendValue(variant.isChargesRepartiesActivated() ? 1 : 0).endLine();
			NumberReader.writeRows(writer, variant.getDistributedLoads());
			writer.appendValue(variant.isDeformeeImposeeActivated() ? 1 : 0).endLine();
			NumberReader.writeRows(writer, variant.getSoilDeforming());
		}
	}
}
