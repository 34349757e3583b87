package evrilio.foxta.business;

/**
 * A rectangular zone of a Tasplaq plate (x0..x1, y0..y1; a node when both are equal) with values by type.
 */
public interface ZoneValue
{
	/**
	 * Kinds of value a zone holds: material (modulus, Poisson ratio, thickness), distributed load and stiffness,
	 * node force, moments and stiffnesses.
	 */
	enum ValueType
	{
		MODULE_ZONE, NU_ZONE, EPAISSEUR_ZONE, CHARGE_ZONE, RAIDEUR_SURF_ZONE, EFFORT_NOEUD, MX_NOEUD, MY_NOEUD, RAIDEUR_NOEUD, CX_NOEUD, CY_NOEUD;

		/** The type of that name (as saved in the files). */
		public static ValueType getValueTypeFrom(String name)
		{
			return valueOf(name);
		}
	}

	/** Sets the value of that type. */
	void addValue(ValueType type, double value);

	/** The value of that type, 0 when the zone has none. */
	double get(ValueType type);

	double getMinX();

	double getMaxX();

	double getMinY();

	double getMaxY();

	/** The serial of the wizard set that produced the zone, 0 for none. */
	long getProducibleSetSerial();

	void setProducibleSetSerial(long serial);
}
