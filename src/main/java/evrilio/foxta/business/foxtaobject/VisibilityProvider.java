package evrilio.foxta.business.foxtaobject;

/**
 * Tells whether an object is drawn in the current view.
 */
public interface VisibilityProvider {

	boolean isFoxtaObjectVisible(FoxtaObject foxtaObject);
}
