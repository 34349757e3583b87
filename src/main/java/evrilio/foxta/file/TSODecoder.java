/*
 * Reads a numeric Tasseldo file into the first variant of a newly created Tasseldo module. A
 * header line gives enumeration choices, the counts of layers, surveys, loads and calculation
 * points, and whether a consolidation line ends the file. The header is followed, in this order,
 * by the general terrain line, the layers, the surveys, the loads, the points and the optional
 * consolidation line. The variant is emptied before anything is added. Once the file is open, the
 * reader is closed whether decoding succeeds or fails.
 */
package evrilio.foxta.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import evrilio.common.Resource;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.StandardCircle;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.DrainageType;
import evrilio.foxta.business.module.tasseldo.SettlementType;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilLayer;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

/**
 * Reads a legacy Tasseldo file (.tso, the format {@link TasseldoTSOEncoder} writes) into a new Tasseldo module,
 * made the singleton: its variant holds the file's data (the layers named "Couche n", the surveys "Sondage n").
 */
public class TSODecoder {

	private final TasseldoNumberReader reader;

	public TSODecoder(final File file) throws IOException, DecodingException {
		// The file is opened before the try, so a missing file throws FileNotFoundException from
		// here and skips the finally, with nothing yet to close.
		reader = new TasseldoNumberReader(new FileReader(file));
		try {
			decode();
		} catch (final IOException e) {
			// A FileNotFoundException passes through unchanged. Any other IOException, including
			// the bad-load error thrown by decode, is rethrown as a DecodingException with the
			// same message.
			if (e instanceof FileNotFoundException)
				throw e;
			throw new DecodingException(e.getMessage(), e);
		} finally {
			reader.close();
		}
	}

	private void decode() throws IOException {
		final double[] header = reader.nextLine(8);
		// Header fields 3 to 6 hold the counts of layers, surveys, loads and calculation points.
		// Field 2 is not read.
		final int layerCount = reader.integer(header[3], Integer.MAX_VALUE);
		final int surveyCount = reader.integer(header[4], Integer.MAX_VALUE);
		final int loadCount = reader.integer(header[5], Integer.MAX_VALUE);
		final int pointCount = reader.integer(header[6], Integer.MAX_VALUE);

		final TasseldoVariant variant = Tasseldo.createNewTasseldo().getVariantAt(0);
		// Whatever layers, entities and calculation points the new variant starts with are
		// removed, so the file's content is not appended to them.
		while (variant.getTerrain().getSoilLayerCount() > 0)
			variant.removeSoilLayerAt(0);
		for (final Entity entity : variant.entitiesProperty().cloneSequence())
			variant.entitiesProperty().remove(entity);
		while (variant.getCalculationPointCount() > 0)
			variant.removeCalculationPointAt(0);

		// Both enumerations are chosen by ordinal, so a code of 0 in the file selects the first
		// constant.
		variant.stratigraphyDefinitionTypeProperty().set(StratigraphyDefinitionType.values()[reader.integer(header[0], 2)]);
		variant.settlementTypeProperty().set(SettlementType.values()[reader.integer(header[1], SettlementType.values().length)]);

		final double[] general = reader.nextLine(4);
		variant.getTerrain().setReferenceCotation(general[0]);
		variant.effectiveVerticalConstraintProperty().set(general[1]);
		variant.groundwaterProperty().get().cotationProperty().set(general[2]);
		variant.groundwaterProperty().get().volumicWeightProperty().set(general[3]);

		for (int i = 0; i < layerCount; i++) {
			final double[] values = reader.nextLine(12);
			final TasseldoSoilLayer layer = new TasseldoSoilLayer(Resource.getLabel("tasseldo_couche_n", "%n", String.valueOf(i + 1)), values[0]);
			layer.setVolumicWeight(values[1]);
			layer.setBehaviorLawType(BehaviorLawType.values()[reader.integer(values[2], BehaviorLawType.values().length)]);
			layer.setYoungModulus(values[3]);
			layer.setPoissonCoefficient(values[4]);
			layer.setDegradationConstraint(values[5]);
			layer.setCompressionIndex(values[6]);
			layer.setSwellingIndex(values[7]);
			layer.setInitialVoidRatio(values[8]);
			layer.setPreconsolidationConstraint(values[9]);
			layer.setVerticalConsolidationCoefficient(values[10]);
			layer.setHorizontalConsolidationCoefficient(values[11]);
			variant.addSoilLayer(layer);
		}
		for (int i = 0; i < surveyCount; i++) {
			// A survey line has four fixed numbers, then one cotation per layer. With 3 layers it
			// holds 7 numbers, and values[4] to values[6] set the cotations of layers 0 to 2.
			final double[] values = reader.nextLine(4 + layerCount);
			final Survey survey = variant.addSurvey(Resource.getLabel("tasseldo_sondage_n", "%n", String.valueOf(i + 1)), values[0], values[1], values[2], values[3]);
			for (int j = 0; j < layerCount; j++)
				survey.setLayerCotation(j, values[4 + j]);
		}
		for (int i = 0; i < loadCount; i++) {
			final double[] values = reader.nextLine(-1);
			// A load is a rectangle when its line has 8 numbers starting with 0 (type, two load
			// values, x, y, width, height, orientation). It is a circle when its line has 6
			// numbers starting with 1 (type, two load values, centre x, centre y, radius). Any
			// other combination stops decoding.
			if (values.length == 8 && values[0] == 0) {
				final StandardRectangle rectangle = new StandardRectangle();
				rectangle.xProperty().set(values[3]);
				rectangle.yProperty().set(values[4]);
				rectangle.widthProperty().set(values[5]);
				rectangle.heightProperty().set(values[6]);
				rectangle.orientationProperty().set(values[7]);
				variant.addLoad(values[1], values[2], rectangle);
			} else if (values.length == 6 && values[0] == 1) {
				final StandardCircle circle = new StandardCircle();
				circle.centerXProperty().set(values[3]);
				circle.centerYProperty().set(values[4]);
				circle.radiusProperty().set(values[5]);
				variant.addLoad(values[1], values[2], circle);
			} else {
				throw new IOException("Bad load at line " + reader.getLineNumber());
			}
		}
		for (int i = 0; i < pointCount; i++) {
			final double[] values = reader.nextLine(2);
			variant.addCalculationPoint(values[0], values[1]);
		}

		variant.consolidationEnabledProperty().set(reader.integer(header[7], 2) == 1);
		// The 12-number consolidation line is read only when header field 7 is exactly 1. With any
		// other value, the file ends after the calculation points.
		if (header[7] == 1) {
			final double[] values = reader.nextLine(12);
			// Each flag is set true only when its field converts to 1.
			variant.instantaneousReconsolidationTimeProperty().set(reader.integer(values[0], 2) == 1);
			variant.constraintConsolidationProperty().set(reader.integer(values[1], 2) == 1);
			variant.drainageEnabledProperty().set(reader.integer(values[2], 2) == 1);
			variant.drainageTypeProperty().set(DrainageType.values()[reader.integer(values[3], DrainageType.values().length)]);
			variant.drainageMeshDiameterProperty().set(values[4]);
			variant.equivalentDrainageDiameterProperty().set(values[5]);
			variant.consolidationStepTimeProperty().set(values[6]);
			variant.consolidationFinalTimeProperty().set(values[7]);
			variant.consolidationFirstIntermediateTimeProperty().set(values[8]);
			variant.consolidationSecondIntermediateTimeProperty().set(values[9]);
			variant.consolidationThirdIntermediateTimeProperty().set(values[10]);
			variant.consolidationFourthIntermediateTimeProperty().set(values[11]);
		}
	}
}
