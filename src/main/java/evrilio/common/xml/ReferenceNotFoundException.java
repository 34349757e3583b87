/*
 * Reports a missing reference by name and, for typed lookups, the class that was expected; the
 * class stays null for untyped lookups, and referenceClassSpecified tells the two apart.
 */
package evrilio.common.xml;

/** A named reference (of a given class, if one was asked) is missing. */
public class ReferenceNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String referenceName;
	private final Class<?> referenceClass;

	public ReferenceNotFoundException(final String referenceName) {
		this(referenceName, null);
	}

	public ReferenceNotFoundException(final String referenceName, final Class<?> referenceClass) {
		// For example, the name plot with String.class gives "Reference not found: plot
		// (java.lang.String)"; without a class the message is "Reference not found: plot".
		super("Reference not found: " + referenceName + (referenceClass == null ? "" : " (" + referenceClass.getName() + ")"));
		this.referenceName = referenceName;
		this.referenceClass = referenceClass;
	}

	public boolean referenceClassSpecified() {
		return referenceClass != null;
	}

	public String getReferenceName() {
		return referenceName;
	}

	public Class<?> getReferenceClass() {
		return referenceClass;
	}
}
