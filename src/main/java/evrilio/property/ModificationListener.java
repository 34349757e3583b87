package evrilio.property;

/** Told of each modification of a property (not of its initialization). */
@FunctionalInterface
public interface ModificationListener {

	void modified(ModificationType modificationType);
}
