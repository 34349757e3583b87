package evrilio.foxta.business.entity.role;

/**
 * Role of a geometry in a group entity: it gives the group's role.
 */
public interface InGroupRole extends Role {

	Role getRole();
}
