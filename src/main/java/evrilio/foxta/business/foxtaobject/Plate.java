package evrilio.foxta.business.foxtaobject;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportable;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.ProducibleSetContainer;
import evrilio.foxta.business.ZoneValue;
import evrilio.property.SwitchableListProperty;

/**
 * The plate of a Tasplaq variant: its position (x, y and the cotation z of its base), its orientation (degrees), its
 * mode and, for the zone-based (2D) modes, its zones in the plate's own axes.
 */
public interface Plate extends ProducibleSetContainer, XMLExportable<StandardPlate, StandardPlate.StandardPlateImporter> {

	/**
	 * The kinds of calculation: Tasplaq is the 3D plate made of entities and meshed; Tasdisq (circular plate) and
	 * Tasplan (plane strain) are zone-based along an x axis.
	 */
	enum PlateMode {
		TASPLAQ_WITHOUT_SYMMETRY("mode_tasplaq"), TASDISQ("mode_tasdisq"), TASPLAN("mode_tasplan");

		private final String key;

		PlateMode(String key) {
			this.key = key;
		}

		/** Calculated by Tasplaq (its results, curves and prints). */
		public boolean isUsableInTasplaq() {
			return this == TASPLAQ_WITHOUT_SYMMETRY;
		}

		/** Entity-based data, meshed by the mesher. */
		public boolean isUsableInTasplaq3D() {
			return this == TASPLAQ_WITHOUT_SYMMETRY;
		}

		/** Zone-based data along an x axis. */
		public boolean isUsableInTasplaq2D() {
			return this == TASDISQ || this == TASPLAN;
		}

		/** Calculated by Tasdisq. */
		public boolean isUsableInTasdisq() {
			return this == TASDISQ;
		}

		@Override
		public String toString() {
			return Resource.getLabel(key);
		}
	}

	PlateMode getPlateMode();

	void setPlateMode(PlateMode plateMode);

	/** x, y of the origin of the plate and z the cotation of its base. */
	Point3D getCoordinates();

	double getOrientation();

	void setOrientation(double orientation);

	/** True when the unstuck and plasticized nodes are given by the user (else the calculation finds them). */
	boolean isDecollementPlastificationManuel();

	void setDecolPlastiManuel(boolean manual);

	/** Zones of material (modulus, Poisson ratio, thickness). */
	SwitchableListProperty<ZoneValue> getZonesMateriau();

	SwitchableListProperty<ZoneValue> getZonesChargementsRepartis();

	SwitchableListProperty<ZoneValue> getZonesChargementsNoeuds();

	SwitchableListProperty<ZoneValue> getZonesDesactivees();

	SwitchableListProperty<ZoneValue> getZonesNoeudsDecolles();

	SwitchableListProperty<ZoneValue> getZonesNoeudsPlastifies();

	SwitchableListProperty<LineicLoad> getZonesHorizontalLineicLoads();

	SwitchableListProperty<LineicLoad> getZonesVerticalLineicLoads();

	void addCaracsMeca(ZoneValue zone);

	void addChargementReparti(ZoneValue zone);

	void addChargeAuxNoeuds(ZoneValue zone);

	void addZonesDesactivees(ZoneValue zone);

	void addNoeudDecolle(ZoneValue zone);

	void addNoeudPlastique(ZoneValue zone);

	void addHorizontalLineicLoad(LineicLoad load);

	void addVerticalLineicLoad(LineicLoad load);

	/** Records a set of zones a wizard produced, under its serial. */
	void addProducibleSet(long serial, ProducibleSet producibleSet);
}
