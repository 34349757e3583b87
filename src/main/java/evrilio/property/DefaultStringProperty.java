/*
 * Holds a text whose set tells listeners VALUE_SET only on change; initialize sets it silently.
 */
package evrilio.property;

import java.util.Objects;

public class DefaultStringProperty extends AbstractProperty implements InternalStringProperty {

	private String value;

	public DefaultStringProperty(final String name, final String value) {
		super(name);
		this.value = value;
	}

	@Override
	public String get() {
		return value;
	}

	@Override
	public void set(final String value) {
		// Objects.equals accepts null: null over null fires nothing, while "" over null fires.
		if (Objects.equals(value, this.value))
			return;
		this.value = value;
		fireModification(ModificationType.VALUE_SET);
	}

	@Override
	public void initialize(final String value) {
		this.value = value;
	}
}
