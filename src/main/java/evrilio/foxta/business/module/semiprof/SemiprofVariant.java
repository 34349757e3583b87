/*
 * Holds the whole input of a Semiprof calculation: a terrain of SemiprofSoilLayer, solver
 * settings, the degraded zone, the foundation geometry, the stiffnesses and limits of the base,
 * and the head and distributed load tables. Each setter compares the new value with the current
 * one, calls setAsModified only on a real change, then stores the value. exportToXML writes every
 * field, and the importer reads them back with the same defaults as the field initialisers.
 * getClone runs that round trip with a fresh serial, so XML is how a variant is copied.
 */
package evrilio.foxta.business.module.semiprof;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.AdditionalDatabaseSpecialAction;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.piecoef.DataRows;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanelPreparator;
import evrilio.foxta.gui.datapanel.SemiprofLoadDataPanel;
import evrilio.foxta.gui.datapanel.SemiprofParametersDataPanel;
import evrilio.foxta.gui.datapanel.SemiprofSoilDataPanel;
import evrilio.foxta.gui.tablemodel.SemiprofSoilTableModel1;

/**
 * A Semiprof calculation: a rigid semi-deep foundation from the reference cotation down to the base of the last soil
 * layer, held by the frontal and tangential reactions of the layers and by its base, under head load cases
 * (each H (kN), M (kN.m), N (kN)) and distributed loads.
 */
public class SemiprofVariant extends AbstractModifiable implements Variant<SemiprofVariant>, SynchronizableTerrainable,
		XMLExportable<SemiprofVariant, SemiprofVariant.SemiprofVariantImporter> {
	/**
	 * Column indexes into each head load row, in the order addRow receives them: the default row
	 * 100, 0, 500 gives H = 100 kN, M = 0 and N = 500 kN.
	 */
	public static final int HEAD_H = 0;
	public static final int HEAD_M = 1;
	public static final int HEAD_N = 2;
	/** Distributed loads: top and base cotations (m), values at the top and at the base (kN/m). */
	public static final int DISTRIBUTED_TOP_COTATION = 0;
	/**
	 * The distributed load table is built with four values and the head table with three, one for
	 * each of the column indexes declared here.
	 */
	public static final int DISTRIBUTED_BASE_COTATION = 1;
	public static final int DISTRIBUTED_TOP_VALUE = 2;
	public static final int DISTRIBUTED_BASE_VALUE = 3;

	private final Semiprof semiprof;
	private final int serial;
	/**
	 * Starts as the titre_calcul label. getIdentifier calls isEmpty on it and setCalculationTitle
	 * calls equals on it, so it must not be null.
	 */
	private String calculationTitle;
	private final StandardTerrain<SemiprofSoilLayer> terrain;
	/**
	 * These initial values (0.2 m, 0 kN, 10 increments, 50 iterations) are repeated as fallbacks
	 * in the importer, so a change to one must be made in both places.
	 */
	private double meshStep = 0.2;
	private double foundationWeight;
	private int incrementCount = 10;
	private int maximalIterationCount = 50;
	private boolean degradationInfluenceEnabled;
	private double degradationTopCotation;
	/**
	 * With the top cotation at 0, the default degraded zone spans 1 m, from 0 down to -1.
	 */
	private double degradationBottomCotation = -1;
	private double xBeta = 1;
	/**
	 * Width and length go with RECTANGULAR and diameter with CIRCULAR. All three are kept and
	 * exported whatever the shape, so switching shape loses none of them.
	 */
	private FoundationShape foundationShape = FoundationShape.RECTANGULAR;
	private double width = 1;
	private double length = 1;
	private double diameter = 1;
	/**
	 * The defaults for the base (kv 20000, qmax 1000, kh 10000, deltamax 100) are repeated in the
	 * importer.
	 */
	private double verticalSurfaceStiffness = 20000;
	private double limitCompressionConstraint = 1000;
	private double tangentialSurfaceStiffness = 10000;
	private double limitShearConstraint = 100;
	private boolean distributedLoadEnabled;
	private boolean databaseSynchronized;
	private final DataRows headLoads = new DataRows(0, 0, 0);
	private final DataRows distributedLoads = new DataRows(0, -1, 0, 0);
	/**
	 * Final and built in the constructor around this instance, so every variant, clones included,
	 * has its own manager.
	 */
	private final SemiprofResultManager resultManager;

	/**
	 * Shared by the public constructor and the importer. It takes the terrain as an argument so
	 * the importer can pass one read from XML, and it adds neither a layer nor a load row.
	 */
	private SemiprofVariant(final Semiprof semiprof, final int serial, final StandardTerrain<SemiprofSoilLayer> terrain) {
		this.semiprof = semiprof;
		this.serial = serial;
		this.calculationTitle = Resource.getLabel("titre_calcul");
		this.terrain = terrain;
		this.resultManager = new SemiprofResultManager(this);
	}

	/** A new variant: a foundation 3 m deep in one layer, one head load case. */
	public SemiprofVariant(final Semiprof semiprof, final int serial) {
		// Starts from an empty terrain, which the next lines fill with the default data.
		this(semiprof, serial, new StandardTerrain<SemiprofSoilLayer>());
		// A layer base at cotation -3, below a reference at 0, gives the default foundation its 3
		// m depth; the layer's laws keep the SemiprofSoilLayer defaults.
		terrain.addSoilLayer(new SemiprofSoilLayer(Resource.getLabel("couche") + " 1", -3));
		// One head case, placed by HEAD_H, HEAD_M and HEAD_N: H = 100 kN, M = 0, N = 500 kN.
		headLoads.addRow(100, 0, 500);
	}

	@Override
	public int getSerial() {
		return serial;
	}

	@Override
	public String getIdentifier() {
		// An empty title is replaced by the module's label and the variant's position counted from
		// 1, so the variant at index 0 shows as that label followed by 1.
		if (calculationTitle.isEmpty())
			return semiprof.getVariantedThing() + " " + (semiprof.getVariantIndex(this) + 1);
		return calculationTitle;
	}

	@Override
	public Semiprof getEnclosingModule() {
		return semiprof;
	}

	@Override
	public VariantPanelPreparator getVariantPanelPreparator() {
		// The variant is read back from the panel instead of being captured. Parameters, soil and
		// loads are added in that order.
		return variantPanel -> {
			final SemiprofVariant variant = (SemiprofVariant) variantPanel.getVariant();
			variantPanel.addDataPanel(new SemiprofParametersDataPanel(variant), Resource.getLabel("panel_data_parametres_titre"));
			variantPanel.addDataPanel(new SemiprofSoilDataPanel(variant), Resource.getLabel("panel_data_sol_fondation_titre"));
			variantPanel.addDataPanel(new SemiprofLoadDataPanel(variant), Resource.getLabel("panel_data_chargements_titre"));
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

	@Override
	public SemiprofResultManager getResultManager() {
		return resultManager;
	}

	@Override
	public SemiprofResultManager getInteractionDiagramManager() {
		// Semiprof has no interaction diagram, so callers get null.
		return null;
	}

	@Override
	public Terrain<SemiprofSoilLayer> getTerrain() {
		return terrain;
	}

	@Override
	public DirectTableModel getTerrainTableModel() {
		// Builds a new table model on each call.
		return new SemiprofSoilTableModel1(this);
	}

	@Override
	public boolean isDatabaseSynchronized() {
		return databaseSynchronized;
	}

	@Override
	public void setDatabaseSynchronized(final boolean databaseSynchronized) {
		if (this.databaseSynchronized != databaseSynchronized)
			setAsModified(this);
		this.databaseSynchronized = databaseSynchronized;
	}

	@Override
	public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
		return AdditionalDatabaseSpecialAction.NONE;
	}

	public String getCalculationTitle() {
		return calculationTitle;
	}

	public void setCalculationTitle(final String calculationTitle) {
		// equals is called on the current title, so that title must not be null.
		if (!this.calculationTitle.equals(calculationTitle))
			setAsModified(this);
		this.calculationTitle = calculationTitle;
	}

	/** Calculation (mesh) step along the foundation (m). */
	public double getMeshStep() {
		return meshStep;
	}

	public void setMeshStep(final double meshStep) {
		// Doubles are compared with !=, so any difference counts as a change. NaN never equals
		// itself, so setting NaN marks the variant modified every time.
		if (this.meshStep != meshStep)
			setAsModified(this);
		this.meshStep = meshStep;
	}

	/** Weight of the foundation (kN). */
	public double getFoundationWeight() {
		return foundationWeight;
	}

	public void setFoundationWeight(final double foundationWeight) {
		if (this.foundationWeight != foundationWeight)
			setAsModified(this);
		this.foundationWeight = foundationWeight;
	}

	public int getIncrementCount() {
		return incrementCount;
	}

	public void setIncrementCount(final int incrementCount) {
		if (this.incrementCount != incrementCount)
			setAsModified(this);
		this.incrementCount = incrementCount;
	}

	public int getMaximalIterationCount() {
		return maximalIterationCount;
	}

	public void setMaximalIterationCount(final int maximalIterationCount) {
		if (this.maximalIterationCount != maximalIterationCount)
			setAsModified(this);
		this.maximalIterationCount = maximalIterationCount;
	}

	/** True when the reactions are reduced in a degraded zone. */
	public boolean isDegradationInfluenceEnabled() {
		return degradationInfluenceEnabled;
	}

	public void setDegradationInfluenceEnabled(final boolean degradationInfluenceEnabled) {
		if (this.degradationInfluenceEnabled != degradationInfluenceEnabled)
			setAsModified(this);
		this.degradationInfluenceEnabled = degradationInfluenceEnabled;
	}

	public double getDegradationTopCotation() {
		return degradationTopCotation;
	}

	public void setDegradationTopCotation(final double degradationTopCotation) {
		if (this.degradationTopCotation != degradationTopCotation)
			setAsModified(this);
		this.degradationTopCotation = degradationTopCotation;
	}

	public double getDegradationBottomCotation() {
		return degradationBottomCotation;
	}

	public void setDegradationBottomCotation(final double degradationBottomCotation) {
		if (this.degradationBottomCotation != degradationBottomCotation)
			setAsModified(this);
		this.degradationBottomCotation = degradationBottomCotation;
	}

	/** Reduction factor of the reactions in the degraded zone. */
	public double getXBeta() {
		return xBeta;
	}

	public void setXBeta(final double xBeta) {
		if (this.xBeta != xBeta)
			setAsModified(this);
		this.xBeta = xBeta;
	}

	public FoundationShape getFoundationShape() {
		return foundationShape;
	}

	public void setFoundationShape(final FoundationShape foundationShape) {
		if (this.foundationShape != foundationShape)
			setAsModified(this);
		this.foundationShape = foundationShape;
	}

	/** Width B (m) of a rectangular foundation, across the loads. */
	public double getWidth() {
		return width;
	}

	public void setWidth(final double width) {
		if (this.width != width)
			setAsModified(this);
		this.width = width;
	}

	/** Length L (m) of a rectangular foundation. */
	public double getLength() {
		return length;
	}

	public void setLength(final double length) {
		if (this.length != length)
			setAsModified(this);
		this.length = length;
	}

	/** Diameter (m) of a circular foundation. */
	public double getDiameter() {
		return diameter;
	}

	public void setDiameter(final double diameter) {
		if (this.diameter != diameter)
			setAsModified(this);
		this.diameter = diameter;
	}

	/** Vertical stiffness kv of the base (kPa/m). */
	public double getVerticalSurfaceStiffness() {
		return verticalSurfaceStiffness;
	}

	public void setVerticalSurfaceStiffness(final double verticalSurfaceStiffness) {
		if (this.verticalSurfaceStiffness != verticalSurfaceStiffness)
			setAsModified(this);
		this.verticalSurfaceStiffness = verticalSurfaceStiffness;
	}

	/** Limit compression stress qmax of the base (kPa). */
	public double getLimitCompressionConstraint() {
		return limitCompressionConstraint;
	}

	public void setLimitCompressionConstraint(final double limitCompressionConstraint) {
		if (this.limitCompressionConstraint != limitCompressionConstraint)
			setAsModified(this);
		this.limitCompressionConstraint = limitCompressionConstraint;
	}

	/** Tangential stiffness kh of the base (kPa/m). */
	public double getTangentialSurfaceStiffness() {
		return tangentialSurfaceStiffness;
	}

	public void setTangentialSurfaceStiffness(final double tangentialSurfaceStiffness) {
		if (this.tangentialSurfaceStiffness != tangentialSurfaceStiffness)
			setAsModified(this);
		this.tangentialSurfaceStiffness = tangentialSurfaceStiffness;
	}

	/** Limit shear stress deltamax of the base (kPa). */
	public double getLimitShearConstraint() {
		return limitShearConstraint;
	}

	public void setLimitShearConstraint(final double limitShearConstraint) {
		if (this.limitShearConstraint != limitShearConstraint)
			setAsModified(this);
		this.limitShearConstraint = limitShearConstraint;
	}

	public boolean isDistributedLoadEnabled() {
		return distributedLoadEnabled;
	}

	public void setDistributedLoadEnabled(final boolean distributedLoadEnabled) {
		if (this.distributedLoadEnabled != distributedLoadEnabled)
			setAsModified(this);
		this.distributedLoadEnabled = distributedLoadEnabled;
	}

	/**
	 * Returns the table held by this variant, not a copy. Changes made through it do not go
	 * through this class's setters.
	 */
	public DataRows getHeadLoads() {
		return headLoads;
	}

	public DataRows getDistributedLoads() {
		return distributedLoads;
	}

	@Override
	public SmartElement exportToXML(final String name) {
		final SmartElement element = new DefaultSmartElement(name);
		// Written from the current serial; getClone then overwrites this attribute with a new one.
		element.setAttribute2("serial", serial);
		element.setAttribute2("calculationTitle", calculationTitle);
		element.setAttribute2("meshStep", meshStep);
		element.setAttribute2("foundationWeight", foundationWeight);
		element.setAttribute2("incrementCount", incrementCount);
		element.setAttribute2("maximalIterationCount", maximalIterationCount);
		element.setAttribute2("degradationInfluenceEnabled", degradationInfluenceEnabled);
		element.setAttribute2("degradationTopCotation", degradationTopCotation);
		element.setAttribute2("degradationBottomCotation", degradationBottomCotation);
		element.setAttribute2("xBeta", xBeta);
		// The importer reads the shape back through FoundationShape.class, with RECTANGULAR as the
		// fallback.
		element.setAttribute2("foundationShape", foundationShape);
		element.setAttribute2("width", width);
		element.setAttribute2("length", length);
		element.setAttribute2("diameter", diameter);
		element.setAttribute2("verticalSurfaceStiffness", verticalSurfaceStiffness);
		element.setAttribute2("limitCompressionConstraint", limitCompressionConstraint);
		element.setAttribute2("tangentialSurfaceStiffness", tangentialSurfaceStiffness);
		element.setAttribute2("limitShearConstraint", limitShearConstraint);
		element.setAttribute2("distributedLoadEnabled", distributedLoadEnabled);
		element.setAttribute2("databaseSynchronized", databaseSynchronized);
		// Written as the child element terrain, the name the importer looks up with getChild2.
		element.addContent2(terrain, "terrain");
		// The two tables are written under the names headLoads and distributedLoads, which
		// importFrom reads back.
		headLoads.exportTo(element, "headLoads");
		distributedLoads.exportTo(element, "distributedLoads");
		return element;
	}

	@Override
	public SemiprofVariant getClone() {
		// The importer looks up the module under the key semiprof, so the clone is attached to the
		// same module as its source.
		final ReferenceContainer references = new DefaultReferenceContainer();
		references.addReference("semiprof", semiprof);
		final SmartElement element = exportToXML("clone");
		// Replaces the serial written just above with a new one, so the clone and its source do
		// not share a serial.
		element.setAttribute2("serial", semiprof.generateNextSerial());
		try {
			// Any failure during import is logged against the main frame and null is returned, so
			// callers of getClone must handle null.
			return new SemiprofVariantImporter().importFromXML(element, references);
		} catch (final Exception e) {
			Common.getLogger().error(e, MainFrame.getMainFrame());
			return null;
		}
	}

	public static class SemiprofVariantImporter implements XMLImporter<SemiprofVariant> {
		@Override
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public SemiprofVariant importFromXML(final SmartElement element, final ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			// The caller must supply the module under the key semiprof. The terrain is read before
			// the variant because the constructor takes it.
			final Semiprof semiprof = referenceContainer.getReference("semiprof", Semiprof.class);
			// The terrain importer's result is cast through the raw type, and the suppressed
			// warnings hide that the layers are assumed to be SemiprofSoilLayer.
			final StandardTerrain<SemiprofSoilLayer> terrain = (StandardTerrain) new StandardTerrain.StandardTerrainImporter()
					.importFromXML(element.getChild2("terrain"), referenceContainer);
			final SemiprofVariant variant = new SemiprofVariant(semiprof,
					element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial", semiprof.getVariantCount()), terrain);
			// Fields are assigned directly, not through the setters, so loading never calls
			// setAsModified. Each fallback matches the field's initial value.
			variant.calculationTitle = element.getAttributeValue2("calculationTitle", Resource.getLabel("titre_calcul"));
			variant.meshStep = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "meshStep", 0.2);
			variant.foundationWeight = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "foundationWeight", 0.0);
			variant.incrementCount = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "incrementCount", 10);
			variant.maximalIterationCount = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "maximalIterationCount", 50);
			variant.degradationInfluenceEnabled = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "degradationInfluenceEnabled", false);
			variant.degradationTopCotation = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "degradationTopCotation", 0.0);
			variant.degradationBottomCotation = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "degradationBottomCotation", -1.0);
			variant.xBeta = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xBeta", 1.0);
			variant.foundationShape = element.getAttributeValue2(FoundationShape.class, "foundationShape", FoundationShape.RECTANGULAR);
			variant.width = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "width", 1.0);
			variant.length = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "length", 1.0);
			variant.diameter = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "diameter", 1.0);
			variant.verticalSurfaceStiffness = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "verticalSurfaceStiffness", 20000.0);
			variant.limitCompressionConstraint = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "limitCompressionConstraint", 1000.0);
			variant.tangentialSurfaceStiffness = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "tangentialSurfaceStiffness", 10000.0);
			variant.limitShearConstraint = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "limitShearConstraint", 100.0);
			variant.distributedLoadEnabled = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "distributedLoadEnabled", false);
			variant.databaseSynchronized = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false);
			// Unlike the public constructor, the private one added no default head row before
			// these rows are read.
			variant.headLoads.importFrom(element, "headLoads");
			variant.distributedLoads.importFrom(element, "distributedLoads");
			return variant;
		}
	}
}
