package evrilio.foxta.business.module.tasplaq;

/**
 * The grid the variant's zones and refinements give (TasplaqVariant.generateAutomaticMesh): its sorted x coordinates.
 */
public interface AutomaticMesh {

	double[] getX();

	/** The length the x coordinates span. */
	double getTotalXLength();
}
