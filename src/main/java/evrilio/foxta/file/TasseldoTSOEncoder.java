package evrilio.foxta.file;

import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.Project;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Circle;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilLayer;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;

/**
 * Writes the Tasseldo input file (.tso), which is also the legacy Tasseldo file that {@link TSODecoder} reads.
 * Numbers separated by spaces, one record a line:
 * <pre>
 * mode settlement print nLayers nSurveys nLoads nPoints consolidation
 *     mode 0 by layers, 1 by surveys; settlement 0 flexible, 1 rigid; print 0 standard, 1 and 2 extended (the
 *     project's advanced setting); consolidation 0 or 1
 * referenceCotation effectiveVerticalConstraint groundwaterCotation waterVolumicWeight
 * nLayers lines, from the top down:
 *     baseCotation volumicWeight law E nu sigmaRef Cc Cs e0 sigmaP cv ch
 *     law 0 linear elastic, 1 non linear elastic (E = E0 / (1 + Δσ / sigmaRef)), 2 oedometric;
 *     kN/m³, kPa; cv and ch in m²/day
 * nSurveys lines: x y topCotation groundwaterCotation base_1 ... base_nLayers
 * nLoads lines (loads on the plane, density q in kPa applied at the cotation z):
 *     0 q z x y width height orientation   a rectangle from its corner (x, y), turned by orientation (degrees)
 *     1 q z centreX centreY radius         a disc
 * nPoints lines: x y                       the calculation points
 * with the consolidation, one line:
 *     instantaneousReconsolidation constraintConsolidation drainage drainageType meshDiameter drainDiameter
 *     stepTime finalTime t1 t2 t3 t4       flags 0 or 1; drainageType 0 square mesh, 1 triangular mesh; days
 * </pre>
 * Texts (calculation title, names of the layers and surveys) are not written.
 */
public class TasseldoTSOEncoder extends Encoder<TasseldoVariant> {

	public TasseldoTSOEncoder(final TasseldoVariant variant) {
		super(variant);
	}

	@Override
	public void encode(final File file) throws IOException {
		final int layerCount = variant.getTerrain().getSoilLayerCount();
		int loadCount = 0;
		for (final Entity entity : variant.entitiesProperty())
			if (isLoad(entity))
				loadCount++;
		final Project project = MainFrame.getMainFrame() == null ? null : MainFrame.getMainFrame().getProject();

		try (InputFileWriter writer = new InputFileWriter(file)) {
			writer.appendValue(variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS ? 0 : 1)
					.appendValue(variant.settlementTypeProperty().get().ordinal())
					.appendValue(project != null && project.getUseAdvancedTasseldoPrintType() ? project.getAdvancedTasseldoPrintType().ordinal() : 0)
					.appendValue(layerCount)
					.appendValue(variant.getSurveyCount())
					.appendValue(loadCount)
					.appendValue(variant.getCalculationPointCount())
					.appendValue(variant.consolidationEnabledProperty().get() ? 1 : 0)
					.endLine();
			writer.appendValue(variant.getTerrain().getReferenceCotation())
					.appendValue(variant.effectiveVerticalConstraintProperty().get())
					.appendValue(variant.groundwaterProperty().get().cotationProperty().get())
					.appendValue(variant.groundwaterProperty().get().volumicWeightProperty().get())
					.endLine();
			for (final TasseldoSoilLayer layer : variant.getTerrain().getSoilLayers2())
				writer.appendValue(layer.getCotation())
						.appendValue(layer.getVolumicWeight())
						.appendValue(layer.getBehaviorLawType().ordinal())
						.appendValue(layer.getYoungModulus())
						.appendValue(layer.getPoissonCoefficient())
						.appendValue(layer.getDegradationConstraint())
						.appendValue(layer.getCompressionIndex())
						.appendValue(layer.getSwellingIndex())
						.appendValue(layer.getInitialVoidRatio())
						.appendValue(layer.getPreconsolidationConstraint())
						.appendValue(layer.getVerticalConsolidationCoefficient())
						.appendValue(layer.getHorizontalConsolidationCoefficient())
						.endLine();
			for (int i = 0; i < variant.getSurveyCount(); i++) {
				final Survey survey = variant.getSurvey(i);
				writer.appendValue(survey.getX()).appendValue(survey.getY()).appendValue(survey.getTopCotation()).appendValue(survey.getGroundwaterCotation());
				for (int j = 0; j < layerCount; j++)
					writer.appendValue(survey.getLayerCotation(j));
				writer.endLine();
			}
			for (final Entity entity : variant.entitiesProperty()) {
				if (!isLoad(entity))
					continue;
				final ExternalLoad load = (ExternalLoad) entity.getRole();
				if (((AloneEntity) entity).getGeometry() instanceof Rectangle) {
					final Rectangle rectangle = (Rectangle) ((AloneEntity) entity).getGeometry();
					writer.appendValue(0).appendValue(load.densityProperty().get()).appendValue(load.zProperty().get())
							.appendValue(rectangle.xProperty().get()).appendValue(rectangle.yProperty().get())
							.appendValue(rectangle.widthProperty().get()).appendValue(rectangle.heightProperty().get())
							.appendValue(rectangle.orientationProperty().get());
				} else {
					final Circle circle = (Circle) ((AloneEntity) entity).getGeometry();
					writer.appendValue(1).appendValue(load.densityProperty().get()).appendValue(load.zProperty().get())
							.appendValue(circle.centerXProperty().get()).appendValue(circle.centerYProperty().get())
							.appendValue(circle.radiusProperty().get());
				}
				writer.endLine();
			}
			for (int i = 0; i < variant.getCalculationPointCount(); i++)
				writer.appendValue(variant.getCalculationPoint(i).getX()).appendValue(variant.getCalculationPoint(i).getY()).endLine();
			if (variant.consolidationEnabledProperty().get()) {
				writer.appendValue(variant.instantaneousReconsolidationTimeProperty().get() ? 1 : 0)
						.appendValue(variant.constraintConsolidationProperty().get() ? 1 : 0)
						.appendValue(variant.drainageEnabledProperty().get() ? 1 : 0)
						.appendValue(variant.drainageTypeProperty().get().ordinal())
						.appendValue(variant.drainageMeshDiameterProperty().get())
						.appendValue(variant.equivalentDrainageDiameterProperty().get())
						.appendValue(variant.consolidationStepTimeProperty().get())
						.appendValue(variant.consolidationFinalTimeProperty().get());
				for (final double time : variant.getConsolidationIntermediateTimes())
					writer.appendValue(time);
				writer.endLine();
			}
		}
	}

	/** A load Tasseldo calculates: an external load on a rectangle or a circle. */
	public static boolean isLoad(final Entity entity) {
		return entity instanceof AloneEntity && entity.getRole() instanceof ExternalLoad
				&& (((AloneEntity) entity).getGeometry() instanceof Rectangle || ((AloneEntity) entity).getGeometry() instanceof Circle);
	}
}
