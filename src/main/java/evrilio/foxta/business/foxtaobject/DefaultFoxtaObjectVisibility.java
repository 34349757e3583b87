/*
 * Pairs one object, fixed at construction, with a visible flag that starts at the given value and
 * changes only through setVisible.
 */
package evrilio.foxta.business.foxtaobject;

/**
 * Standard {@link FoxtaObjectVisibility}.
 */
public class DefaultFoxtaObjectVisibility implements FoxtaObjectVisibility {

	private final FoxtaObject foxtaObject;
	private boolean visible;

	public DefaultFoxtaObjectVisibility(FoxtaObject foxtaObject, boolean visible) {
		this.foxtaObject = foxtaObject;
		this.visible = visible;
	}

	@Override
	public FoxtaObject getFoxtaObject() {
		return foxtaObject;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
