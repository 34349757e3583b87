package evrilio.foxta.file;

import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.fondsup.FondsupSoilLayer;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.Load;

/**
 * Writes the Fondsup kernel input, the legacy .fds file (read back by FDSDecoder). Enumerations are written as the
 * index of their constant, booleans as 0/1; cotations in m, pressures and moduli of the layers in MPa.
 * <pre>
 * regulatoryFramework(0 EC7, 1 F62) dimensioningDataOrigin(0 pressuremeter, 1 penetrometer, 2 shearing) traitementDonnees(0 by layers, 1 smoothed, 2 both) pasCalcul
 * foundationType(0 rectangular, 1 square, 2 strip, 3 circular) length width squareLength diameter baseCotation
 * additionalLayerInitialCotation additionalLayerFinalCotation additionalLayerVolumicWeight referenceCotation
 * nearSlope slopeDistance slopeAngle
 * soilType(F62: 0 clays-silts, 1 sands-gravels, 2 chalks, 3 marls, 4 weathered rocks) soilClass(0 A, 1 B, 2 C) alpha
 * pressiometricalSoilCategory(same order as soilType) behaviorType(0 rubbing, 1 intermediate, 2 drained, 3 undrained) cohesion(kPa) frictionAngle(deg) netVolumicWeight(kN/m3)
 * interfaceType(0 rubbing, 1 cohesive) interfaceCohesion(kPa) interfaceContactAngle(deg) foundationWeight(kN, kN/m for a strip) loadLevel(m)
 * eC85Check seismicAcceleration(m/s2) seismicBehavior(0 consistent, 1 rubbing) seismicFrictionAngle(deg) seismicShearingStiffness(kPa) totalVolumicWeight(kN/m3) seismicModelFactor
 * n (soil layers), then n lines: baseCotation volumicWeight(kN/m3) EM(MPa) pl*(MPa) qc(MPa) c'(kPa) phi'(deg) E(MPa)
 * m (load cases), then m lines: fx fy fz(kN) mx my mz(kN.m) combination(0 none, 1 ELS quasi-permanent .. 5 ULS seismic)
 * </pre>
 */
public class FondsupEncoder extends Encoder<FondsupVariant> {

	public FondsupEncoder(final FondsupVariant variant) {
		super(variant);
	}

	@Override
	public void encode(final File file) throws IOException {
		final Terrain<?> terrain = variant.getTerrain();
		final Foundation foundation = variant.getFoundation();
		try (InputFileWriter writer = new InputFileWriter(file)) {
			writer.appendValue(variant.getRegulatoryFramework().ordinal())
				.appendValue(variant.getDimensioningDataOrigin().ordinal())
				.appendValue(variant.getTraitementDonnees().ordinal())
				.appendValue(variant.getPasCalcul()).endLine();
			writer.appendValue(foundation.getFoundationType().ordinal())
				.appendValue(foundation.getLength())
				.appendValue(foundation.getWidth())
				.appendValue(foundation.getSquareLength())
				.appendValue(foundation.getDiameter())
				.appendValue(foundation.getBaseCotation()).endLine();
			writer.appendValue(terrain.getAdditionalLayerInitialCotation())
				.appendValue(terrain.getAdditionalLayerFinalCotation())
				.appendValue(terrain.getAdditionalLayerVolumicWeight())
				.appendValue(terrain.getReferenceCotation()).endLine();
			writer.appendValue(variant.isNearSlope() ? 1 : 0)
				.appendValue(variant.getSlopeDistance())
				.appendValue(variant.getSlopeAngle()).endLine();
			writer.appendValue(terrain.getSoilType().ordinal())
				.appendValue(terrain.getSoilClass().ordinal())
				.appendValue(variant.getAlpha()).endLine();
			writer.appendValue(variant.getPressiometricalSoilCategory().ordinal())
				.appendValue(variant.getBehaviorType().ordinal())
				.appendValue(variant.getCohesion())
				.appendValue(variant.getFrictionAngle())
				.appendValue(variant.getNetVolumicWeight()).endLine();
			writer.appendValue(variant.getInterfaceType().ordinal())
				.appendValue(variant.getInterfaceCohesion())
				.appendValue(variant.getInterfaceContactAngle())
				.appendValue(variant.getFoundationWeight())
				.appendValue(variant.getLoadLevel()).endLine();
			writer.appendValue(variant.getEC85Check() ? 1 : 0)
				.appendValue(variant.getSeismicAcceleration())
				.appendValue(variant.getSeismicBehavior().ordinal())
				.appendValue(variant.getSeismicFrictionAngle())
				.appendValue(variant.getSeismicShearingStiffness())
				.appendValue(variant.getTotalVolumicWeight())
				.appendValue(variant.getSeismicModelFactor()).endLine();
			writer.appendValue(terrain.getSoilLayerCount()).endLine();
			for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
				final FondsupSoilLayer layer = (FondsupSoilLayer) terrain.getSoilLayerAt(i);
				writer.appendValue(layer.getCotation())
					.appendValue(layer.getVolumicWeight())
					.appendValue(layer.getPressiometricModulus())
					.appendValue(layer.getLimitPressure())
					.appendValue(layer.getConeResistance())
					.appendValue(layer.getCohesion())
					.appendValue(layer.getFrictionAngle())
					.appendValue(layer.getYoungModulus() / 1000).endLine();
			}
			writer.appendValue(variant.getNbChargements()).endLine();
			for (int i = 0; i < variant.getNbChargements(); i++) {
				final Load load = variant.getChargement(i);
				for (int component = 0; component < 6; component++)
					writer.appendValue(load.getComponent(component));
				writer.appendValue(load.getCombination() == null ? 0 : load.getCombination().ordinal() + 1).endLine();
			}
		}
	}
}
