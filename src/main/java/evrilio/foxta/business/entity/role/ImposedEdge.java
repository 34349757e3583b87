package evrilio.foxta.business.entity.role;

/**
 * Path the mesh follows.
 */
public interface ImposedEdge extends PathRole {
}
