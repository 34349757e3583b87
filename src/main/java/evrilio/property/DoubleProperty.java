package evrilio.property;

/** A double value; set tells the listeners when the value changes. */
public interface DoubleProperty extends Property {

	double get();

	void set(double value);
}
