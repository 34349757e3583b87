package evrilio.foxta.business.entity.role;

import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.module.Variant;

/**
 * Base of the roles that apply as they are, not blended with other roles.
 * Until the role gets its parent, the modifications of its properties concern nobody.
 */
public abstract class NonBlendableRole implements Role {
	private static final Modifiable NO_PARENT = source -> { };

	protected Modifiable parentModifiable = NO_PARENT;

	@Override
	public Role setParentModifiable(Modifiable parentModifiable) {
		this.parentModifiable = parentModifiable == null ? NO_PARENT : parentModifiable;
		return this;
	}

	@Override
	public boolean shouldRemoveResultFiles(Variant<?> variant) {
		return true;
	}
}
