package evrilio.property;

/** The owner's side of a StringProperty: initialize sets the value without telling the listeners. */
public interface InternalStringProperty extends StringProperty {

	void initialize(String value);
}
