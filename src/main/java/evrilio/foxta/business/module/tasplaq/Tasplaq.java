package evrilio.foxta.business.module.tasplaq;

import java.text.ParseException;
import java.util.List;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.foxtaobject.LineicLoad;
import evrilio.foxta.business.foxtaobject.LineicLoad.Direction;
import evrilio.foxta.business.module.Module;

/**
 * The Tasplaq module: plates on a multilayer soil (the Tasplaq 3D plate made of entities, and the Tasdisq and
 * Tasplan plate modes). A variant is a plate.
 */
public class Tasplaq extends Module<TasplaqVariant> {

	/** Keeps the lineic loads along the x axis. */
	public static final Selector<LineicLoad> HORIZONTAL_LINEIC_LOAD_SELECTOR = load -> load.getDirection() == Direction.ALONG_X_AXIS;

	/** Keeps the lineic loads along the y axis. */
	public static final Selector<LineicLoad> VERTICAL_LINEIC_LOAD_SELECTOR = load -> load.getDirection() == Direction.ALONG_Y_AXIS;

	private static Tasplaq module;

	private Tasplaq() {
	}

	public static Tasplaq getModule() {
		if (module == null) {
			module = new Tasplaq();
		}
		return module;
	}

	public static void setModule(Tasplaq tasplaq) {
		module = tasplaq;
	}

	/** A new module holding one new variant, made the module of the program. */
	public static Tasplaq createNewTasplaq() {
		module = new Tasplaq();
		module.addVariant(module.createVariant());
		return module;
	}

	/** The plate mode of the current variant, when it is not the Tasplaq plate. */
	@Override
	public String getAdditionalName() {
		TasplaqVariant variant = getCurrentVariant();
		if (variant == null || variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			return "";
		}
		return " - " + variant.getPlate().getPlateMode();
	}

	@Override
	public String getVariantedThing() {
		return Resource.getLabel("plaque");
	}

	@Override
	public boolean isLicenseValidFor(VersionType versionType) {
		return versionType == VersionType.COMPLETE || versionType == VersionType.EVALUATION;
	}

	@Override
	public TasplaqVariant createVariant() {
		return new TasplaqVariant(this, generateNextSerial());
	}

	@Override
	protected Class<TasplaqVariant> getVariantClass() {
		return TasplaqVariant.class;
	}

	/** A value rounded to six decimals. */
	public static double round(double d) {
		try {
			return ((Number) GUIFactory.DECIMAL_FORMATTER_000000.stringToValue(GUIFactory.DECIMAL_FORMATTER_000000.valueToString(d))).doubleValue();
		} catch (ParseException e) {
			return d;
		}
	}

	/** The number of intervals of at most ltarget that divide lactual. */
	public static int countSubdivisions(double lactual, double ltarget) {
		return (int) Math.ceil(round(round(lactual) / ltarget));
	}

	public static double[] unboxList(List<Double> list) {
		double[] values = new double[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = list.get(i);
		}
		return values;
	}
}
