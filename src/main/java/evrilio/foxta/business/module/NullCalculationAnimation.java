package evrilio.foxta.business.module;

import java.awt.Component;

/**
 * No animation: nothing is shown during the calculation.
 */
public class NullCalculationAnimation implements CalculationAnimation {
	@Override
	public Component getComponent() {
		return null;
	}

	@Override
	public long getCycleDelay() {
		return Long.MAX_VALUE;
	}

	@Override
	public void update() {
	}
}
