package evrilio.foxta.business.entity.role;

/**
 * Area where the mesh is refined.
 */
public interface Refinement extends SurfaceRole {
}
