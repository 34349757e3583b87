/*
 * Holds one family of piles for the advanced mode: its scalar settings plus three row tables for
 * layers, point springs and imposed soil displacement. Every setter marks the family as modified
 * only when the new value differs from the stored one. Law choices are kept as indices into the
 * owning variant's law list, and the point law is resolved on each getPointLaw call, so the
 * variant must renumber these indices when a law is removed. exportToXML and importFromXML write
 * and read the same attribute names and child tables.
 */
package evrilio.foxta.business.module.groupie;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.module.piecoef.DataRows;

/**
 * A geometrical family of piles of the Groupie+ advanced mode: the orientation of its piles (inclination α,
 * azimuth β, rotation γ about their axis (°)), their link to the cap, their head cotation, the layers along them
 * (rows: base cotation (m), lateral law, friction law (indices among the variant's laws, -1: none), width B (m),
 * EI (kN.m²), ES (kN)), their point law, point springs along them (rows: cotation (m), kx, ky, kz (kN/m)) and an
 * imposed soil displacement (rows: cotation (m), gx, gy (m)).
 */
public class Family extends AbstractModifiable {
	/**
	 * Column indices of the layer rows; the two law columns hold law indices stored as doubles, -1
	 * for none.
	 */
	public static final int LAYER_BASE_COTATION = 0;
	public static final int LAYER_LATERAL_LAW = 1;
	public static final int LAYER_FRICTION_LAW = 2;
	public static final int LAYER_B = 3;
	public static final int LAYER_EI = 4;
	public static final int LAYER_ES = 5;
	public static final int SPRING_COTATION = 0;
	public static final int SPRING_KX = 1;
	public static final int SPRING_KY = 2;
	public static final int SPRING_KZ = 3;
	public static final int DEFORMING_COTATION = 0;
	public static final int DEFORMING_GX = 1;
	public static final int DEFORMING_GY = 2;

	/**
	 * The owning variant, fixed at construction; its law list is what pointLaw and the layer law
	 * columns index.
	 */
	private final GroupieVariant variant;
	private String userName;
	private double alpha;
	private double beta;
	private double gamma;
	/**
	 * Same default as importFromXML uses when the attribute is absent.
	 */
	private LinkType linkType = LinkType.ENCASTREMENT;
	private double zp;
	/**
	 * Index into the variant's laws; -1 means no point law.
	 */
	private int pointLaw = -1;
	private boolean stiffnessDefined;
	private boolean soilDeformingDefined;
	/**
	 * Six values, one per LAYER_ column in order: a new layer row starts at base cotation -10 m,
	 * with no lateral or friction law, B 0.6 m, EI 100000 kN.m² and ES 5000000 kN.
	 */
	private final DataRows layers = new DataRows(-10, -1, -1, 0.6, 100000, 5000000);
	private final DataRows stiffness = new DataRows(0, 0, 0, 0);
	private final DataRows soilDeforming = new DataRows(0, 0, 0);

	public Family(final GroupieVariant variant, final String userName) {
		this.variant = variant;
		this.userName = userName;
	}

	public GroupieVariant getVariant() {
		return variant;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(final String userName) {
		// The stored name must be non-null, since equals is called on it; an unchanged name leaves
		// the modified state alone.
		if (!this.userName.equals(userName))
			setAsModified(this);
		this.userName = userName;
	}

	public double getAlpha() {
		return alpha;
	}

	public void setAlpha(final double alpha) {
		if (this.alpha != alpha)
			setAsModified(this);
		this.alpha = alpha;
	}

	public double getBeta() {
		return beta;
	}

	public void setBeta(final double beta) {
		if (this.beta != beta)
			setAsModified(this);
		this.beta = beta;
	}

	public double getGamma() {
		return gamma;
	}

	public void setGamma(final double gamma) {
		if (this.gamma != gamma)
			setAsModified(this);
		this.gamma = gamma;
	}

	public LinkType getLinkType() {
		return linkType;
	}

	public void setLinkType(final LinkType linkType) {
		if (this.linkType != linkType)
			setAsModified(this);
		this.linkType = linkType;
	}

	/** The cotation of the heads of the piles (m). */
	public double getZp() {
		return zp;
	}

	public void setZp(final double zp) {
		if (this.zp != zp)
			setAsModified(this);
		this.zp = zp;
	}

	/** The point law, null for none. */
	public Law getPointLaw() {
		// Any index outside 0 to the law count minus 1, including -1 or one left past the end,
		// gives null rather than an exception; getLaws builds a fresh array each time, so this
		// line builds it twice.
		return pointLaw < 0 || pointLaw >= variant.getLaws().length ? null : variant.getLaws()[pointLaw];
	}

	public int getPointLawIndex() {
		return pointLaw;
	}

	public void setPointLawIndex(final int pointLaw) {
		if (this.pointLaw != pointLaw)
			setAsModified(this);
		this.pointLaw = pointLaw;
	}

	public boolean isStiffnessDefined() {
		return stiffnessDefined;
	}

	public void setStiffnessDefined(final boolean stiffnessDefined) {
		if (this.stiffnessDefined != stiffnessDefined)
			setAsModified(this);
		this.stiffnessDefined = stiffnessDefined;
	}

	public boolean isSoilDeformingDefined() {
		return soilDeformingDefined;
	}

	public void setSoilDeformingDefined(final boolean soilDeformingDefined) {
		if (this.soilDeformingDefined != soilDeformingDefined)
			setAsModified(this);
		this.soilDeformingDefined = soilDeformingDefined;
	}

	public DataRows getLayers() {
		return layers;
	}

	public DataRows getStiffness() {
		return stiffness;
	}

	public DataRows getSoilDeforming() {
		return soilDeforming;
	}

	/** The name, as the family is shown in the lists of the tables. */
	@Override
	public String toString() {
		return userName;
	}

	/**
	 * Writes the scalar attributes, then the three tables as child content under the names
	 * importFromXML reads back.
	 */
	SmartElement exportToXML(final String name) {
		final SmartElement element = new DefaultSmartElement(name).setAttribute2("userName", userName)
				.setAttribute2("alpha", alpha).setAttribute2("beta", beta).setAttribute2("gamma", gamma)
				.setAttribute2("linkType", linkType).setAttribute2("zp", zp).setAttribute2("pointLaw", pointLaw)
				.setAttribute2("stiffnessDefined", stiffnessDefined).setAttribute2("soilDeformingDefined", soilDeformingDefined);
		layers.exportTo(element, "layers");
		stiffness.exportTo(element, "stiffness");
		soilDeforming.exportTo(element, "soilDeforming");
		return element;
	}

	static Family importFromXML(final SmartElement element, final GroupieVariant variant) {
		// Fields are set directly rather than through the setters, so reading a family never marks
		// it modified; each default matches the field's initial value, e.g. pointLaw -1 and
		// linkType ENCASTREMENT.
		final Family family = new Family(variant, element.getAttributeValue2("userName", ""));
		family.alpha = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "alpha", 0.0);
		family.beta = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "beta", 0.0);
		family.gamma = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "gamma", 0.0);
		family.linkType = element.getAttributeValue2(LinkType.class, "linkType", LinkType.ENCASTREMENT);
		family.zp = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "zp", 0.0);
		family.pointLaw = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "pointLaw", -1);
		family.stiffnessDefined = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "stiffnessDefined", false);
		family.soilDeformingDefined = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "soilDeformingDefined", false);
		// The tables are filled into the rows the new family already owns, under the same names
		// exportToXML used.
		family.layers.importFrom(element, "layers");
		family.stiffness.importFrom(element, "stiffness");
		family.soilDeforming.importFrom(element, "soilDeforming");
		return family;
	}
}
