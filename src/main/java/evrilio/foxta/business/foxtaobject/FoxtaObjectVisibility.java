package evrilio.foxta.business.foxtaobject;

/**
 * Whether an object of a view is drawn.
 */
public interface FoxtaObjectVisibility {

	FoxtaObject getFoxtaObject();

	boolean isVisible();

	void setVisible(boolean visible);
}
