package evrilio.foxta.business.entity.geometry;

/**
 * An area; its discretization is its closed outline.
 */
public interface Surface extends Discretizable {
}
