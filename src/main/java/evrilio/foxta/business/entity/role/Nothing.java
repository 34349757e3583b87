package evrilio.foxta.business.entity.role;

/**
 * Area without plate.
 */
public interface Nothing extends SurfaceRole {
}
