package evrilio.foxta.business.entity.role;

/**
 * Area where the soil under the plate is plasticized.
 */
public interface Plasticization extends SurfaceRole {
}
