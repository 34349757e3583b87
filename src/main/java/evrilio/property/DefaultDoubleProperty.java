/*
 * Holds a double whose set tells listeners VALUE_SET only on change; initialize sets it silently.
 */
package evrilio.property;

public class DefaultDoubleProperty extends AbstractProperty implements InternalDoubleProperty {

	private double value;

	public DefaultDoubleProperty(final String name, final double value) {
		super(name);
		this.value = value;
	}

	@Override
	public double get() {
		return value;
	}

	@Override
	public void set(final double value) {
		// Double.compare counts NaN equal to NaN but 0.0 unequal to -0.0, so setting -0.0 over 0.0
		// fires.
		if (Double.compare(value, this.value) == 0)
			return;
		this.value = value;
		fireModification(ModificationType.VALUE_SET);
	}

	@Override
	public void initialize(final double value) {
		this.value = value;
	}
}
