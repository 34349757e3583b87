package evrilio.foxta.business;

import evrilio.foxta.business.module.Variant;

/**
 * What a modification comes from: it says whether the modification invalidates the results of a variant.
 */
public interface ModificationSource
{
	boolean shouldRemoveResultFiles(Variant<?> variant);
}
