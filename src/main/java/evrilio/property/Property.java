package evrilio.property;

/** A named value of a business object whose modifications can be listened to. */
public interface Property {

	String getName();

	void addModificationListener(ModificationListener listener);
}
