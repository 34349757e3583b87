package evrilio.foxta.gui;

/**
 * Puts the data panels of a variant in its variant panel.
 */
public interface VariantPanelPreparator
{
	void prepare(VariantPanel variantPanel);
}
