package evrilio.foxta.business;

/**
 * Something told when its data are modified.
 */
public interface Modifiable
{
	void setAsModified(ModificationSource source);
}
