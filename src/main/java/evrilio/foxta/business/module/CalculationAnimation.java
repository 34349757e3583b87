package evrilio.foxta.business.module;

import java.awt.Component;

/**
 * What the input panel shows while a variant's calculation runs.
 */
public interface CalculationAnimation {
	/** The component shown during the calculation, null for none. */
	Component getComponent();

	/** Delay between two updates, in milliseconds. */
	long getCycleDelay();

	/** Called every cycle while the calculation runs. */
	void update();
}
