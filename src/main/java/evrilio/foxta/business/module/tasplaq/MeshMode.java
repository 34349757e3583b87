package evrilio.foxta.business.module.tasplaq;

/**
 * How the mesher sizes the triangles: one maximal area everywhere (CLASSIC), smaller areas in the refinement
 * zones (ZONES, a second refining pass), or areas set around imposed mesh density nodes (POINTS).
 */
public enum MeshMode {
	CLASSIC, ZONES, POINTS
}
