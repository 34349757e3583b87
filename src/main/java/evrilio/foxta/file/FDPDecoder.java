/*
 * Rebuilds a Fondprof variant from the numbers of a .fdp file in the exact order FondprofEncoder
 * writes them. It reads fixed-size groups for the calculation settings, pile, options, criterion,
 * EC7 loads, both coefficient tables, group effect and structural check, then the reference
 * cotation and a counted table of soil layers. Enumerations are turned back from their index by
 * FDSDecoder.constant and booleans from 0/1. Any change to the field order must be made here and
 * in FondprofEncoder together.
 */
package evrilio.foxta.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.Criterion;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PileClass;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondprof.FondprofPile;
import evrilio.foxta.business.module.fondprof.FondprofSoilLayer;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.TraitementDonnees;

/**
 * Reads a legacy Fondprof input file (.fdp, the format FondprofEncoder writes) into a new Fondprof module, made the
 * module of the program, whose first variant holds the file's data.
 */
public class FDPDecoder {

	public FDPDecoder(final File file) throws IOException, DecodingException {
		final Fondprof fondprof = Fondprof.createNewFondprof();
		final FondprofVariant variant = fondprof.getVariantAt(0);
		final FondprofPile pile = variant.getPile();
		final Terrain<FondprofSoilLayer> terrain = variant.getTerrain();
		try (InputStream in = new FileInputStream(file)) {
			final NumericRecordReader reader = new NumericRecordReader(in);
			// Each reader.next(n) takes the next n numbers of the file; the group sizes must match
			// the values FondprofEncoder writes for each line, or every later field shifts.
			double[] r = reader.next(4);
			// FDSDecoder.constant raises a DecodingException for a negative, fractional or
			// out-of-range index instead of picking a wrong constant.
			variant.setCadreCalcul(FDSDecoder.constant(CadreCalcul.class, r[0]));
			// Any non-zero value is read as true, matching the 1 the encoder writes for true.
			variant.setPressio(r[1] != 0);
			variant.setTraitementDonnees(FDSDecoder.constant(TraitementDonnees.class, r[2]));
			variant.setPasCalcul(r[3]);
			r = reader.next(9);
			pile.setCircular(r[0] != 0);
			pile.setDiameter(r[1]);
			pile.setSection(r[2]);
			pile.setPerimeter(r[3]);
			pile.setMicropieu(r[4] != 0);
			pile.setRefoulant(r[5] != 0);
			pile.setEnCompression(r[6] != 0);
			pile.setPileClass(FDSDecoder.constant(EC7PileClass.class, r[7]));
			pile.setPileCategory(FDSDecoder.constant(EC7PileCategory.class, r[8]));
			r = reader.next(3);
			variant.setAnchorInChalk(r[0] != 0);
			variant.setLengthyPile(r[1] != 0);
			variant.setExperimentRealized(r[2] != 0);
			r = reader.next(5);
			variant.setCriterion(FDSDecoder.constant(Criterion.class, r[0]));
			variant.setChargeImposee(r[1]);
			variant.setContrainteImposee(r[2]);
			variant.setLongueurImposee(r[3]);
			variant.setSelectedCombination(FDSDecoder.constant(EC7Combination.class, r[4]));
			// The eight values are the four imposed loads followed by the four imposed stresses,
			// so the combination of ordinal 2 takes r[2] and r[6].
			r = reader.next(8);
			for (EC7Combination combination : EC7Combination.values()) {
				variant.setChargeImposeeEc7(combination, r[combination.ordinal()]);
				variant.setContrainteImposeeEc7(combination, r[4 + combination.ordinal()]);
			}
			// Each row is a compression then traction pair, so row 3 reads r[6] and r[7].
			r = reader.next(8);
			for (int row = 0; row < 4; row++) {
				variant.setCoefficient(row, 0, r[2 * row]);
				variant.setCoefficient(row, 1, r[2 * row + 1]);
			}
			r = reader.next(8);
			for (int row = 0; row < 4; row++) {
				variant.setEc7Coefficient(row, 0, r[2 * row]);
				variant.setEc7Coefficient(row, 1, r[2 * row + 1]);
			}
			r = reader.next(3);
			variant.setGroupEffect(r[0] != 0);
			variant.setCeQs(r[1]);
			variant.setCeQb(r[2]);
			r = reader.next(7);
			variant.setControlStructuralStifness(r[0] != 0);
			variant.setFck(r[1]);
			variant.setcMax(r[2]);
			variant.setK1(r[3]);
			variant.setK2(r[4]);
			variant.setK3(r[5]);
			variant.setReinforcedConcrete(r[6] != 0);
			// The reference cotation is a group of one value.
			terrain.setReferenceCotation(reader.next(1)[0]);
			// nextTable takes the layer count and then that many rows of seven numbers; each layer
			// is named from 1, so the first row gives "couche 1", and its first column is the base
			// cotation.
			final double[][] layers = reader.nextTable(7);
			for (int i = 0; i < layers.length; i++) {
				final FondprofSoilLayer layer = new FondprofSoilLayer(Resource.getLabel("couche") + " " + (i + 1), layers[i][0]);
				layer.setLimitPressure(layers[i][1]);
				layer.setConeResistance(layers[i][2]);
				layer.setSoilType(FDSDecoder.constant(Terrain.SoilType.class, layers[i][3]));
				layer.setSoilClass(FDSDecoder.constant(Terrain.SoilClass.class, layers[i][4]));
				layer.setPressiometricalSoilType(FDSDecoder.constant(EC7PressiometricalSoilType.class, layers[i][5]));
				layer.setPenetrometricalSoilType(FDSDecoder.constant(EC7PenetrometricalSoilType.class, layers[i][6]));
				terrain.addSoilLayer(layer);
			}
		}
	}
}
