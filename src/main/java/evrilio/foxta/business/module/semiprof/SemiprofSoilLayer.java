package evrilio.foxta.business.module.semiprof;

import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.foxtaobject.SoilLayer;

/**
 * A soil layer of Semiprof: its frontal reaction law (kf1 (kPa/m) up to p1 (kPa), then kf2 up to p2) and its
 * tangential law (kt1 (kPa/m) up to qs1 (kPa), then kt2 up to qs2).
 */
public class SemiprofSoilLayer extends SoilLayer {
	public static final int KF1 = 0;
	public static final int P1 = 1;
	public static final int KF2 = 2;
	public static final int P2 = 3;
	public static final int KT1 = 4;
	public static final int QS1 = 5;
	public static final int KT2 = 6;
	public static final int QS2 = 7;
	private static final String[] NAMES = { "kf1", "p1", "kf2", "p2", "kt1", "qs1", "kt2", "qs2" };

	private final double[] values = { 10000, 200, 5000, 400, 20000, 50, 4000, 100 };

	public SemiprofSoilLayer() {
	}

	public SemiprofSoilLayer(final String name, final double cotation) {
		super(name, cotation);
	}

	/** A value of the laws: KF1 ... QS2. */
	public double getValue(final int field) {
		return values[field];
	}

	public void setValue(final int field, final double value) {
		if (values[field] != value)
			setAsModified(this);
		values[field] = value;
	}

	@Override
	protected void writeAttributes(final SmartElement element) {
		super.writeAttributes(element);
		for (int i = 0; i < values.length; i++)
			element.setAttribute2(NAMES[i], values[i]);
	}

	@Override
	protected void readAttributes(final SmartElement element) {
		super.readAttributes(element);
		for (int i = 0; i < values.length; i++)
			values[i] = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, NAMES[i], 0.0);
	}
}
