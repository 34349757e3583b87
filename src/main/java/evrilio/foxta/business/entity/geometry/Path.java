package evrilio.foxta.business.entity.geometry;

/**
 * An open line; its discretization is not closed.
 */
public interface Path extends Discretizable {
}
