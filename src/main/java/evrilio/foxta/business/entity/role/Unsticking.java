package evrilio.foxta.business.entity.role;

/**
 * Area where the plate is unstuck from the soil.
 */
public interface Unsticking extends SurfaceRole {
}
