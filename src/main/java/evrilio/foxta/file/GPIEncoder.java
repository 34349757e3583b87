package evrilio.foxta.file;

import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieSoilLayer;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.Law;

/**
 * Writes the .gpi input file of the Groupie kernel (also the legacy Groupie file, read back by {@link GPIDecoder}).
 * Numbers separated by spaces, one record a line; booleans 0/1, enums by ordinal, indices from 0 (-1: none):
 * <pre>
 * plusMode advancedMode raideurDeplacements mobilizationType stressType pointStiffnessDefined
 *     advancedParametersModified useAzimuth useOptimizedAlgorithm
 * referenceCotation maximalStep incrementCount relativeTolerance maximalIterationCount
 * nLaws, then a line a law: lawType advancedModeLaw k1 p1 k2 p2
 * nPiles, then a line a pile: x y alpha beta ka kt kr ktr baseCotation B EI ES linkType family kp1 qp1 kp2 qp2
 * nLayers (simplified mode soil, from the top), then a line a layer: baseCotation EM pl alpha lateralLaw frictionLaw
 * nFamilies, then for each family: a line alpha beta gamma linkType zp pointLaw stiffnessDefined soilDeformingDefined,
 *     nLayers + lines (baseCotation lateralLaw frictionLaw B EI ES), nSprings + lines (cotation kx ky kz),
 *     nDeformings + lines (cotation gx gy)
 * nLoadCases + lines (Fx Fy Fz Mx My Mz at the origin, kN and kN.m, z upwards)
 * nMovements + lines (ux uy uz rx ry rz imposed to the origin, m and rad)
 * nExternalLoads + lines (pile number from 1, Fx Fy Fz at its head, kN)
 * nDeformings + lines (simplified mode imposed soil displacement: cotation gx gy)
 * </pre>
 */
public class GPIEncoder extends Encoder<GroupieVariant> {
	public GPIEncoder(final GroupieVariant variant) {
		super(variant);
	}

	@Override
	public void encode(final File file) throws IOException {
		try (InputFileWriter writer = new InputFileWriter(file)) {
			writer.appendValue(variant.isPlusMode() ? 1 : 0).appendValue(variant.isAdvancedMode() ? 1 : 0)
					.appendValue(variant.isRaideurDeplacements() ? 1 : 0).appendValue(variant.getMobilizationType().ordinal())
					.appendValue(variant.getStressType().ordinal()).appendValue(variant.isPointStiffnessDefined() ? 1 : 0)
					.appendValue(variant.isAdvancedParametersModified() ? 1 : 0).appendValue(variant.isUseAzimuth() ? 1 : 0)
					.appendValue(variant.getUseOptimizedAlgorithm() ? 1 : 0).endLine();
			writer.appendValue(variant.getTerrain().getReferenceCotation()).appendValue(variant.getMaximalStep())
					.appendValue(variant.getIncrementCount()).appendValue(variant.getRelativeTolerance())
					.appendValue(variant.getMaximalIterationCount()).endLine();

			writer.appendValue(variant.getLaws().length).endLine();
			for (final Law law : variant.getLaws())
				writer.appendValue(law.getLawType().ordinal()).appendValue(law.isAdvancedModeLaw() ? 1 : 0).appendValue(law.getK1())
						.appendValue(law.getP1()).appendValue(law.getK2()).appendValue(law.getP2()).endLine();

			NumberReader.writeRows(writer, variant.getPiles());

			writer.appendValue(variant.getTerrain().getSoilLayerCount()).endLine();
			for (final GroupieSoilLayer layer : variant.getTerrain().getSoilLayers2())
				writer.appendValue(layer.getCotation()).appendValue(layer.getEm()).appendValue(layer.getPl()).appendValue(layer.getAlpha())
						.appendValue(layer.getLateralLaw()).appendValue(layer.getFrictionLaw()).endLine();

			writer.appendValue(variant.getFamilyCount()).endLine();
			for (final Family family : variant.getFamilies()) {
				writer.appendValue(family.getAlpha()).appendValue(family.getBeta()).appendValue(family.getGamma())
						.appendValue(family.getLinkType().ordinal()).appendValue(family.getZp()).appendValue(family.getPointLawIndex())
						.appendValue(family.isStiffnessDefined() ? 1 : 0).appendValue(family.isSoilDeformingDefined() ? 1 : 0).endLine();
				NumberReader.writeRows(writer, family.getLayers());
				NumberReader.writeRows(writer, family.getStiffness());
				NumberReader.writeRows(writer, family.getSoilDeforming());
			}

			NumberReader.writeRows(writer, variant.getLoads());
			NumberReader.writeRows(writer, variant.getMovements());
			NumberReader.writeRows(writer, variant.getSockLoads());
			NumberReader.writeRows(writer, variant.getSoilDeforming());
		}
	}
}
