package evrilio.foxta.file;

import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.module.taspie.TaspieSoilLayer;
import evrilio.foxta.business.module.taspie.TaspieVariant;

/**
 * Writes the Taspie input file (.tpi, version 3), which is also the legacy Taspie file read by {@link TPIDecoder}.
 * Numbers separated by spaces, one record a line; booleans are 0 or 1; D, P, A are the diameter, perimeter and
 * section the pile has in the layer (constant values and circular section already applied):
 * <pre>
 * 3 pileMode(0 single, 1 infinite network, 2 finite network) law(0 Monnet, 1 Frank-Zhao, 2 point by point, 3 assisted) onlyOldEngine codeImpression avecRefoulement typeContrainte(1 slab, 2 embankment)
 * referenceCotation n
 * circular inclination(°) pileYoungModulus(kPa) headLoad(kN) diametreConstant D0 perimetreConstant P0 sectionConstante A0
 * n lines, one a layer from the top down:
 *   baseCotation γ(kN/m³) EM(kPa) α D P A elementCount qs(kPa) soilLawType(0 fine, 1 granular) kf1 qs1 kf2 qs2 kTanδ m y1 f1 ... ym fm
 *   (m points of the point by point friction law: displacement (m), friction (kPa))
 * tipStress(kPa) tipSoilLawType kq1 qp1 kq2 qp2 k y1 q1 ... yk qk   (k points of the point by point tip law)
 * negativeFrictionActive negativeFrictionCoefficient imposedSettlementActive s z1 s1 ... zs ss   (cotation (m), settlement (m))
 * xmaille ymaille chargeService(kPa) eqPieuAutoCalculated eqPieu geogridActivated geogridLevel geogridXSize geogridYSize geogridXRigidity geogridYRigidity
 * soleArea solePerimeter pileCount soleVerticalLoad
 * critereConvergence nbPasCalcul incrementFreeDisplacement ypMin ypMax ypMaxAutoCalculated xMin xMax nxPas nrPas coefR nyMin nChange coefYmin
 * </pre>
 */
public class TPIv3Encoder extends Encoder<TaspieVariant> {
	public static final int VERSION = 3;

	public TPIv3Encoder(final TaspieVariant variant) {
		super(variant);
	}

	private static int bit(final boolean value) {
		return value ? 1 : 0;
	}

	@Override
	public void encode(final File file) throws IOException {
		try (InputFileWriter writer = new InputFileWriter(file)) {
			writer.appendValue(VERSION).appendValue(variant.getPileMode().ordinal()).appendValue(variant.getLateralFrictionMobilisationLaw().ordinal())
					.appendValue(bit(variant.isOnlyOldEngine())).appendValue(variant.getCodeImpression()).appendValue(bit(variant.isAvecRefoulement()))
					.appendValue(variant.getTypeContrainte()).endLine();
			writer.appendValue(variant.getTerrain().getReferenceCotation()).appendValue(variant.getTerrain().getSoilLayerCount()).endLine();
			writer.appendValue(bit(variant.getPile().isCircular())).appendValue(variant.getPile().getInclinaison())
					.appendValue(variant.getPile().getYoungModulus()).appendValue(variant.getPile().getHeadLoad())
					.appendValue(bit(variant.isDiametreConstant())).appendValue(variant.getDiametreConstant())
					.appendValue(bit(variant.isPerimetreConstant())).appendValue(variant.getPerimetreConstant())
					.appendValue(bit(variant.isSectionConstante())).appendValue(variant.getSectionConstante()).endLine();
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
				final TaspieSoilLayer layer = variant.getTerrain().getSoilLayerAt(i);
				writer.appendValue(layer.getCotation()).appendValue(layer.getVolumicWeight()).appendValue(layer.getPressiometricModulus())
						.appendValue(layer.getAlpha()).appendValue(variant.getEffectiveDiameter(i)).appendValue(variant.getEffectivePerimeter(i))
						.appendValue(variant.getEffectiveSection(i)).appendValue(layer.getElementCount())
						.appendValue(layer.getFrottementPressio().getFrottement()).appendValue(layer.getFrottementPressio().getSoilLawType().ordinal())
						.appendValue(layer.getKf1()).appendValue(layer.getQs1()).appendValue(layer.getKf2()).appendValue(layer.getQs2())
						.appendValue(layer.getKTanDelta()).appendValue(layer.getFrottementsPpP().size());
				for (Object[] point : layer.getFrottementsPpP())
					writer.appendValue((Double) point[1]).appendValue((Double) point[2]);
				writer.endLine();
			}
			writer.appendValue(variant.getContraintePointe()).appendValue(variant.getSoilLawTypeContraintePointe().ordinal())
					.appendValue(variant.getContraintePointeKq1()).appendValue(variant.getContraintePointeQp1())
					.appendValue(variant.getContraintePointeKq2()).appendValue(variant.getContraintePointeQp2())
					.appendValue(variant.getNbContraintesPpP());
			for (double[] point : variant.getContraintesPpP())
				writer.appendValue(point[0]).appendValue(point[1]);
			writer.endLine();
			writer.appendValue(bit(variant.isNegativeFrictionActive())).appendValue(variant.getCoefficientFrottementNegatif())
					.appendValue(bit(variant.isTassementImposeActive())).appendValue(variant.getTassementsImposes().size());
			for (double[] point : variant.getTassementsImposes())
				writer.appendValue(point[0]).appendValue(point[1]);
			writer.endLine();
			writer.appendValue(variant.getXmaille()).appendValue(variant.getYmaille()).appendValue(variant.getChargeService())
					.appendValue(bit(variant.isEqPieuAutoCalculated())).appendValue(variant.getEQPieu())
					.appendValue(bit(variant.isGeogridActivated())).appendValue(variant.getGeogridLevel())
					.appendValue(variant.getGeogridXSize()).appendValue(variant.getGeogridYSize())
					.appendValue(variant.getGeogridXRigidity()).appendValue(variant.getGeogridYRigidity()).endLine();
			writer.appendValue(variant.getSoleArea()).appendValue(variant.getSolePerimeter()).appendValue(variant.getPileCount())
					.appendValue(variant.getSoleVerticalLoad()).endLine();
			writer.appendValue(variant.getCritereConvergence()).appendValue(variant.getNbPasCalcul())
					.appendValue(bit(variant.isIncrementFreeDisplacementActive())).appendValue(variant.getYpMin()).appendValue(variant.getYpMax())
					.appendValue(bit(variant.isYpMaxAutoCalculated())).appendValue(variant.getXMin()).appendValue(variant.getXMax())
					.appendValue(variant.getNxPas()).appendValue(variant.getNrPas()).appendValue(variant.getCoefR())
					.appendValue(variant.getNyMin()).appendValue(variant.getNChange()).appendValue(variant.getCoefYmin()).endLine();
		}
	}
}
