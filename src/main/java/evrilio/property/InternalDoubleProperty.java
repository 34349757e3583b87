package evrilio.property;

/** The owner's side of a DoubleProperty: initialize sets the value without telling the listeners. */
public interface InternalDoubleProperty extends DoubleProperty {

	void initialize(double value);
}
