package evrilio.foxta.business.module.tasneg;

import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.file.ResultManager;
import evrilio.foxta.gui.VariantPanelPreparator;

/**
 * A variant of Tasneg (negative friction), a module FoXta v4 does not offer: only its calculation title is read,
 * by the page titles of the print.
 */
public class TasnegVariant implements Variant<TasnegVariant> {

	private final int serial;
	private final String calculationTitle;

	public TasnegVariant(final int serial, final String calculationTitle) {
		this.serial = serial;
		this.calculationTitle = calculationTitle;
	}

	public String getCalculationTitle() {
		return calculationTitle;
	}

	@Override
	public int getSerial() {
		return serial;
	}

	@Override
	public String getIdentifier() {
		return calculationTitle;
	}

	/** No module holds it. */
	@Override
	public Module<TasnegVariant> getEnclosingModule() {
		return null;
	}

	@Override
	public VariantPanelPreparator getVariantPanelPreparator() {
		return variantPanel -> {
		};
	}

	@Override
	public boolean isCalculationBlockedMode() {
		return false;
	}

	@Override
	public CalculationAnimation getCalculationAnimation() {
		return new NullCalculationAnimation();
	}

	/** It has no calculation. */
	@Override
	public ResultManager<?, TasnegVariant> getResultManager() {
		return null;
	}

	@Override
	public ResultManager<?, TasnegVariant> getInteractionDiagramManager() {
		return null;
	}

	@Override
	public TasnegVariant getClone() {
		return new TasnegVariant(serial, calculationTitle);
	}
}
