/*
 * Extends SoilLayer with Tasseldo's volumic weight, behaviour law, law parameters and
 * consolidation coefficients. Each setter marks the layer modified only when the value really
 * changes. writeAttributes and readAttributes extend the parent's XML round trip, and the read
 * defaults match the field initializers, so a layer read from XML without an attribute gets the
 * same value as a new layer.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.foxtaobject.SoilLayer;

/**
 * A soil layer of Tasseldo: the data of {@link SoilLayer} (name, base cotation, Young modulus E0, Poisson
 * coefficient) with the volumic weight, the behaviour law and its parameters, and the consolidation coefficients.
 */
public class TasseldoSoilLayer extends SoilLayer {

	/**
	 * These initial values are repeated as the defaults in readAttributes; change both places
	 * together.
	 */
	private double volumicWeight = 20;
	private BehaviorLawType behaviorLawType = BehaviorLawType.LINEAR_ELASTICAL;
	private double degradationConstraint = 100;
	private double compressionIndex = 0.2;
	private double swellingIndex = 0.02;
	private double initialVoidRatio = 0.8;
	private double preconsolidationConstraint = 100;
	private double verticalConsolidationCoefficient = 0.01;
	private double horizontalConsolidationCoefficient = 0.01;

	/**
	 * Unlike the named constructor, this one does not call setYoungModulus, so the parent's own
	 * value is kept.
	 */
	public TasseldoSoilLayer() {
	}

	public TasseldoSoilLayer(final String name, final double cotation) {
		super(name, cotation);
		// This goes through the setter, so the parent's modification handling applies to this
		// default as well.
		setYoungModulus(10000);
	}

	/** Volumic weight (kN/m³); below the groundwater, the kernel takes off the water's. */
	public double getVolumicWeight() {
		return volumicWeight;
	}

	public void setVolumicWeight(final double volumicWeight) {
		// The value is compared before it is assigned, so setting an equal value leaves the
		// modified state untouched. With doubles, NaN != NaN is true, so setting NaN marks the
		// layer modified every time.
		if (this.volumicWeight != volumicWeight)
			setAsModified(this);
		this.volumicWeight = volumicWeight;
	}

	public BehaviorLawType getBehaviorLawType() {
		return behaviorLawType;
	}

	public void setBehaviorLawType(final BehaviorLawType behaviorLawType) {
		// Enum constants are singletons, so comparing by identity detects a real change of law.
		if (this.behaviorLawType != behaviorLawType)
			setAsModified(this);
		this.behaviorLawType = behaviorLawType;
	}

	/** σref (kPa) of the non linear elastic law. */
	public double getDegradationConstraint() {
		return degradationConstraint;
	}

	public void setDegradationConstraint(final double degradationConstraint) {
		if (this.degradationConstraint != degradationConstraint)
			setAsModified(this);
		this.degradationConstraint = degradationConstraint;
	}

	/** Cc of the oedometric law. */
	public double getCompressionIndex() {
		return compressionIndex;
	}

	public void setCompressionIndex(final double compressionIndex) {
		if (this.compressionIndex != compressionIndex)
			setAsModified(this);
		this.compressionIndex = compressionIndex;
	}

	/** Cs of the oedometric law. */
	public double getSwellingIndex() {
		return swellingIndex;
	}

	public void setSwellingIndex(final double swellingIndex) {
		if (this.swellingIndex != swellingIndex)
			setAsModified(this);
		this.swellingIndex = swellingIndex;
	}

	/** e0 of the oedometric law. */
	public double getInitialVoidRatio() {
		return initialVoidRatio;
	}

	public void setInitialVoidRatio(final double initialVoidRatio) {
		if (this.initialVoidRatio != initialVoidRatio)
			setAsModified(this);
		this.initialVoidRatio = initialVoidRatio;
	}

	/** σ'p (kPa) of the oedometric law. */
	public double getPreconsolidationConstraint() {
		return preconsolidationConstraint;
	}

	public void setPreconsolidationConstraint(final double preconsolidationConstraint) {
		if (this.preconsolidationConstraint != preconsolidationConstraint)
			setAsModified(this);
		this.preconsolidationConstraint = preconsolidationConstraint;
	}

	/** cv (m²/day). */
	public double getVerticalConsolidationCoefficient() {
		return verticalConsolidationCoefficient;
	}

	public void setVerticalConsolidationCoefficient(final double verticalConsolidationCoefficient) {
		if (this.verticalConsolidationCoefficient != verticalConsolidationCoefficient)
			setAsModified(this);
		this.verticalConsolidationCoefficient = verticalConsolidationCoefficient;
	}

	/** ch (m²/day), for the drains. */
	public double getHorizontalConsolidationCoefficient() {
		return horizontalConsolidationCoefficient;
	}

	public void setHorizontalConsolidationCoefficient(final double horizontalConsolidationCoefficient) {
		if (this.horizontalConsolidationCoefficient != horizontalConsolidationCoefficient)
			setAsModified(this);
		this.horizontalConsolidationCoefficient = horizontalConsolidationCoefficient;
	}

	@Override
	protected void writeAttributes(final SmartElement element) {
		// The parent is written first, so the base layer data (name, cotation, moduli) go into the
		// same element as these attributes.
		super.writeAttributes(element);
		// These attribute names are the keys read back in readAttributes; renaming one on a single
		// side loses that value on reload.
		element.setAttribute2("volumicWeight", volumicWeight);
		element.setAttribute2("behaviorLawType", behaviorLawType);
		element.setAttribute2("degradationConstraint", degradationConstraint);
		element.setAttribute2("compressionIndex", compressionIndex);
		element.setAttribute2("swellingIndex", swellingIndex);
		element.setAttribute2("initialVoidRatio", initialVoidRatio);
		element.setAttribute2("preconsolidationConstraint", preconsolidationConstraint);
		element.setAttribute2("verticalConsolidationCoefficient", verticalConsolidationCoefficient);
		element.setAttribute2("horizontalConsolidationCoefficient", horizontalConsolidationCoefficient);
	}

	@Override
	protected void readAttributes(final SmartElement element) {
		// Fields are assigned directly instead of through the setters, so reading a file does not
		// mark the layer modified.
		super.readAttributes(element);
		volumicWeight = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "volumicWeight", 20.0);
		// If the attribute is absent, the layer reads back with the linear elastic law, the same
		// as a new layer.
		behaviorLawType = element.getAttributeValue2(BehaviorLawType.class, "behaviorLawType", BehaviorLawType.LINEAR_ELASTICAL);
		degradationConstraint = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "degradationConstraint", 100.0);
		compressionIndex = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "compressionIndex", 0.2);
		swellingIndex = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "swellingIndex", 0.02);
		initialVoidRatio = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "initialVoidRatio", 0.8);
		preconsolidationConstraint = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "preconsolidationConstraint", 100.0);
		verticalConsolidationCoefficient = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "verticalConsolidationCoefficient", 0.01);
		horizontalConsolidationCoefficient = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "horizontalConsolidationCoefficient", 0.01);
	}
}
