/*
 * Rebuilds a Fondsup variant from a .fds file, reading the numbers in the order FondsupEncoder
 * writes them. Groups of settings fill the variant, its foundation and its terrain, then two
 * counted tables give the soil layers and the load cases. Enumeration indexes go through constant,
 * which rejects any value that is not a whole index of the enumeration. An
 * IllegalArgumentException raised while filling is rethrown as a DecodingException, so callers
 * such as FXTDecoder see one decoding failure type. The constant helper is package-visible so
 * FDPDecoder reuses it.
 */
package evrilio.foxta.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.EC7BehaviorType;
import evrilio.foxta.business.module.fondsup.EC7PressiometricalSoilCategory;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.fondsup.FondsupSoilLayer;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.InterfaceType;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.business.module.fondsup.SeismicBehavior;
import evrilio.foxta.business.module.fondsup.TraitementDonnees;

/**
 * Reads a legacy Fondsup input file (.fds, the format FondsupEncoder writes) into a new Fondsup module, made the
 * module of the program, whose first variant holds the file's data.
 */
public class FDSDecoder {

	/**
	 * The raw Terrain lets layers of type FondsupSoilLayer be added without a type argument, which
	 * needs both warnings silenced.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public FDSDecoder(final File file) throws IOException, DecodingException {
		final Fondsup fondsup = Fondsup.createNewFondsup();
		final FondsupVariant variant = fondsup.getVariantAt(0);
		final Terrain terrain = variant.getTerrain();
		final Foundation foundation = variant.getFoundation();
		try (InputStream in = new FileInputStream(file)) {
			final NumericRecordReader reader = new NumericRecordReader(in);
			// The group sizes (4, 6, 4, 3, 3, 5, 5, 7) must match the lines of FondsupEncoder one
			// for one; a mismatch shifts every later value.
			double[] r = reader.next(4);
			variant.setRegulatoryFramework(constant(RegulatoryFramework.class, r[0]));
			variant.setDimensioningDataOrigin(constant(DimensioningDataOrigin.class, r[1]));
			variant.setTraitementDonnees(constant(TraitementDonnees.class, r[2]));
			variant.setPasCalcul(r[3]);
			r = reader.next(6);
			foundation.setFoundationType(constant(Foundation.FoundationType.class, r[0]));
			foundation.setLength(r[1]);
			foundation.setWidth(r[2]);
			foundation.setSquareLength(r[3]);
			foundation.setDiameter(r[4]);
			foundation.setBaseCotation(r[5]);
			r = reader.next(4);
			terrain.setAdditionalLayerInitialCotation(r[0]);
			terrain.setAdditionalLayerFinalCotation(r[1]);
			terrain.setAdditionalLayerVolumicWeight(r[2]);
			terrain.setReferenceCotation(r[3]);
			r = reader.next(3);
			variant.setNearSlope(r[0] != 0);
			variant.setSlopeDistance(r[1]);
			variant.setSlopeAngle(r[2]);
			r = reader.next(3);
			terrain.setSoilType(constant(Terrain.SoilType.class, r[0]));
			terrain.setSoilClass(constant(Terrain.SoilClass.class, r[1]));
			variant.setAlpha(r[2]);
			r = reader.next(5);
			variant.setPressiometricalSoilCategory(constant(EC7PressiometricalSoilCategory.class, r[0]));
			variant.setBehaviorType(constant(EC7BehaviorType.class, r[1]));
			variant.setCohesion(r[2]);
			variant.setFrictionAngle(r[3]);
			variant.setNetVolumicWeight(r[4]);
			r = reader.next(5);
			variant.setInterfaceType(constant(InterfaceType.class, r[0]));
			variant.setInterfaceCohesion(r[1]);
			variant.setInterfaceContactAngle(r[2]);
			variant.setFoundationWeight(r[3]);
			variant.setLoadLevel(r[4]);
			r = reader.next(7);
			variant.setEC85Check(r[0] != 0);
			variant.setSeismicAcceleration(r[1]);
			variant.setSeismicBehavior(constant(SeismicBehavior.class, r[2]));
			variant.setSeismicFrictionAngle(r[3]);
			variant.setSeismicShearingStiffness(r[4]);
			variant.setTotalVolumicWeight(r[5]);
			variant.setSeismicModelFactor(r[6]);
			final double[][] layers = reader.nextTable(8);
			for (int i = 0; i < layers.length; i++) {
				final FondsupSoilLayer layer = new FondsupSoilLayer(Resource.getLabel("couche") + " " + (i + 1), layers[i][0]);
				layer.setVolumicWeight(layers[i][1]);
				layer.setPressiometricModulus(layers[i][2]);
				layer.setLimitPressure(layers[i][3]);
				layer.setConeResistance(layers[i][4]);
				layer.setCohesion(layers[i][5]);
				layer.setFrictionAngle(layers[i][6]);
				// The encoder divides the Young modulus by 1000 when writing, so it is multiplied
				// back here: a file value of 30 gives 30000.
				layer.setYoungModulus(layers[i][7] * 1000);
				terrain.addSoilLayer(layer);
			}
			// Load rows hold six force and moment components and a combination code.
			final double[][] loads = reader.nextTable(7);
			// The variant's existing loads are removed first so that only the file's load cases
			// remain.
			variant.removeAllChargements();
			for (double[] load : loads) {
				variant.addChargement(load[0], load[1], load[2], load[3], load[4], load[5],
						load[6] == 0 ? null : constant(Combination.class, load[6] - 1));
			}
		} catch (final IllegalArgumentException e) {
			// The original exception stays as the cause and its message is kept for the user.
			throw new DecodingException(e.getMessage(), e);
		}
	}

	/** The constant of an enumeration whose index is read. */
	static <E extends Enum<E>> E constant(final Class<E> enumClass, final double index) throws DecodingException {
		// The checks reject a negative index, one past the last constant and fractions: 2.0 gives
		// constants[2], 2.5 fails, and NaN fails because NaN never equals Math.rint(NaN).
		final E[] constants = enumClass.getEnumConstants();
		if (index < 0 || index >= constants.length || index != Math.rint(index))
			throw new DecodingException("No " + enumClass.getSimpleName() + " of index " + index);
		// The checks above guarantee a whole number in range, so the int cast is exact.
		return constants[(int) index];
	}
}
