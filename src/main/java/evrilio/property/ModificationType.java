package evrilio.property;

/** What a modification of a property did. */
public enum ModificationType {
	VALUE_SET, ELEMENT_ADDED, ELEMENT_REMOVED, ELEMENT_REPLACED
}
