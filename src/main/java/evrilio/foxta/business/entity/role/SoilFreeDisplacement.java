package evrilio.foxta.business.entity.role;

/**
 * Point of free displacement of the soil: with one, no imposed node goes to the calculation.
 */
public interface SoilFreeDisplacement extends PunctualRole {
}
