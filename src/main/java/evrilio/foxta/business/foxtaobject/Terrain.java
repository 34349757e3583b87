package evrilio.foxta.business.foxtaobject;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.xml.XMLExportable;

/**
 * The soil profile of a variant: a reference cotation (the top of the first layer), soil layers from the top
 * down, each ending at its base cotation, and an additional layer (a fill or an excavation between an initial and
 * a final ground level, for Fondsup). L is the class of the layers; a module that keeps more data per layer
 * uses a subclass of {@link SoilLayer}.
 */
public interface Terrain<L extends SoilLayer> extends FoxtaObject, XMLExportable<StandardTerrain<?>, StandardTerrain.StandardTerrainImporter> {

	/** Soil types of the Fascicule 62 titre V (shallow foundations). */
	enum SoilType {
		ARGILES_LIMONS("argiles_limons"), SABLES_GRAVES("sables_graves"), CRAIES("craies"),
		MARNES_MARNO_CALCAIRES("marnes_marno_calcaires"), ROCHES_ALTEREES("roches_alterees");

		private final String key;

		SoilType(String key) {
			this.key = key;
		}

		@Override
		public String toString() {
			return Resource.getLabel(key);
		}
	}

	/** Soil classes of the Fascicule 62 titre V, from the weakest. */
	enum SoilClass {
		A, B, C
	}

	int getSoilLayerCount();

	L getSoilLayerAt(int index);

	/** The layers, from the top down (a copy). */
	Sequence<L> getSoilLayers2();

	/** Appends a layer at the bottom. */
	void addSoilLayer(L layer);

	void removeSoilLayerAt(int index);

	/** True when the terrain has no layer. */
	boolean isEmpty();

	/** The base cotation of the layer at index. */
	double getCotationAt(int index);

	void setCotationAt(int index, double cotation);

	/** The base cotations of the layers, from the top down. */
	double[] getCotationList();

	/** The cotation of the top of the first layer. */
	double getReferenceCotation();

	void setReferenceCotation(double referenceCotation);

	SoilType getSoilType();

	void setSoilType(SoilType soilType);

	SoilClass getSoilClass();

	void setSoilClass(SoilClass soilClass);

	boolean isAdditionalLayerEnabled();

	void setAdditionalLayerEnabled(boolean enabled);

	/** The initial ground level. */
	double getAdditionalLayerInitialCotation();

	void setAdditionalLayerInitialCotation(double cotation);

	/** The final ground level. */
	double getAdditionalLayerFinalCotation();

	void setAdditionalLayerFinalCotation(double cotation);

	/** Volumic weight of the additional layer (kN/m³). */
	double getAdditionalLayerVolumicWeight();

	void setAdditionalLayerVolumicWeight(double volumicWeight);

	/** A copy of this terrain and its layers. */
	Terrain<L> getClone();
}
