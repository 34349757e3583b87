package evrilio.foxta.file;

import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.FondprofPile;
import evrilio.foxta.business.module.fondprof.FondprofSoilLayer;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

/**
 * Writes the Fondprof kernel input, the legacy .fdp file (read back by FDPDecoder). Enumerations are written as the
 * index of their constant, booleans as 0/1. Combinations are in the order ELS quasi-permanent, ELS characteristic
 * (rare), ULS fundamental, ULS accidental. A coefficient divides the resistance of its combination (a traction
 * coefficient 0: no traction admitted).
 * <pre>
 * cadreCalcul(0 Fascicule 62, 1 DTU 13.2, 2 NF P 94-262 2012, 3 NF P 94-262 2018) pressio(1 pressuremeter, 0 penetrometer) traitementDonnees(0 by layers, 1 smoothed, 2 both) pasCalcul(m)
 * circular diameter(m) section(m2) perimeter(m) micropieu refoulant enCompression pileClass(0..7 for classes 1..8) pileCategory(0..19 for categories 1..20)
 * anchorInChalk lengthyPile experimentRealized
 * criterion(0 imposed load, 1 imposed stress, 2 imposed length) chargeImposee(kN) contrainteImposee(kPa) longueurImposee(m) selectedCombination(0..3)
 * chargeImposeeEc7 x4 (kN) contrainteImposeeEc7 x4 (kPa), one per combination
 * coefficients of the Fascicule 62 / DTU: compression traction, for each of the 4 combinations (8 values)
 * coefficients of NF P 94-262: compression traction, for each of the 4 combinations (8 values)
 * groupEffect ceQs ceQb
 * controlStructuralStifness fck(MPa) cMax(MPa) k1 k2 k3 reinforcedConcrete
 * referenceCotation(m)
 * n (soil layers), then n lines: baseCotation(m) pl*(MPa) qc(MPa) soilType(F62: 0 clays-silts, 1 sands-gravels, 2 chalks, 3 marls, 4 weathered rocks) soilClass(0 A, 1 B, 2 C) pressiometricalSoilType(0 clay-silt, 1 sand-gravel, 2 chalk, 3 marl, 4 weathered rock) penetrometricalSoilType(0 clay-silt, 1 intermediate, 2 sand-gravel, 3 chalk, 4 marl, 5 weathered rock)
 * </pre>
 */
public class FondprofEncoder extends Encoder<FondprofVariant> {

	public FondprofEncoder(final FondprofVariant variant) {
		super(variant);
	}

	@Override
	public void encode(final File file) throws IOException {
		final FondprofPile pile = variant.getPile();
		final Terrain<FondprofSoilLayer> terrain = variant.getTerrain();
		try (InputFileWriter writer = new InputFileWriter(file)) {
			writer.appendValue(variant.getCadreCalcul().ordinal())
				.appendValue(variant.isPressio() ? 1 : 0)
				.appendValue(variant.getTraitementDonnees().ordinal())
				.appendValue(variant.getPasCalcul()).endLine();
			writer.appendValue(pile.isCircular() ? 1 : 0)
				.appendValue(pile.getDiameter())
				.appendValue(pile.getSection())
				.appendValue(pile.getPerimeter())
				.appendValue(pile.isMicropieu() ? 1 : 0)
				.appendValue(pile.isRefoulant() ? 1 : 0)
				.appendValue(pile.isEnCompression() ? 1 : 0)
				.appendValue(pile.getPileClass().ordinal())
				.appendValue(pile.getPileCategory().ordinal()).endLine();
			writer.appendValue(variant.isAnchorInChalk() ? 1 : 0)
				.appendValue(variant.isLengthyPile() ? 1 : 0)
				.appendValue(variant.isExperimentRealized() ? 1 : 0).endLine();
			writer.appendValue(variant.getCriterion().ordinal())
				.appendValue(variant.getChargeImposee())
				.appendValue(variant.getContrainteImposee())
				.appendValue(variant.getLongueurImposee())
				.appendValue(variant.getSelectedCombination().ordinal()).endLine();
			for (EC7Combination combination : EC7Combination.values())
				writer.appendValue(variant.getChargeImposeeEc7(combination));
			for (EC7Combination combination : EC7Combination.values())
				writer.appendValue(variant.getContrainteImposeeEc7(combination));
			writer.endLine();
			for (int row = 0; row < 4; row++)
				writer.appendValue(variant.getCoefficient(row, 0)).appendValue(variant.getCoefficient(row, 1));
			writer.endLine();
			for (int row = 0; row < 4; row++)
				writer.appendValue(variant.getEc7Coefficient(row, 0)).appendValue(variant.getEc7Coefficient(row, 1));
			writer.endLine();
			writer.appendValue(variant.isGroupEffect() ? 1 : 0)
				.appendValue(variant.getCeQs())
				.appendValue(variant.getCeQb()).endLine();
			writer.appendValue(variant.isControlStructuralStifness() ? 1 : 0)
				.appendValue(variant.getFck())
				.appendValue(variant.getcMax())
				.appendValue(variant.getK1())
				.appendValue(variant.getK2())
				.appendValue(variant.getK3())
				.appendValue(variant.isReinforcedConcrete() ? 1 : 0).endLine();
			writer.appendValue(terrain.getReferenceCotation()).endLine();
			writer.appendValue(terrain.getSoilLayerCount()).endLine();
			for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
				final FondprofSoilLayer layer = terrain.getSoilLayerAt(i);
				writer.appendValue(layer.getCotation())
					.appendValue(layer.getLimitPressure())
					.appendValue(layer.getConeResistance())
					.appendValue(layer.getSoilType().ordinal())
					.appendValue(layer.getSoilClass().ordinal())
					.appendValue(layer.getPressiometricalSoilType().ordinal())
					.appendValue(layer.getPenetrometricalSoilType().ordinal()).endLine();
			}
		}
	}
}
