package evrilio.foxta.business.module;

import evrilio.foxta.file.ResultManager;
import evrilio.foxta.gui.VariantPanelPreparator;

/**
 * A set of data of a module (a "variant"), calculated on its own.
 */
public interface Variant<V extends Variant<V>> {
	/** A number unique to this variant within its module. */
	int getSerial();

	/** The name shown to the user. */
	String getIdentifier();

	Module<V> getEnclosingModule();

	/** Adds the variant's data panels to a variant panel. */
	VariantPanelPreparator getVariantPanelPreparator();

	/** True if the user waits for the calculation to end before going on. */
	boolean isCalculationBlockedMode();

	CalculationAnimation getCalculationAnimation();

	ResultManager<?, V> getResultManager();

	/** The result manager of the interaction diagram, null for a module that has none. */
	ResultManager<?, V> getInteractionDiagramManager();

	/** A copy of this variant with a new serial. */
	V getClone();
}
