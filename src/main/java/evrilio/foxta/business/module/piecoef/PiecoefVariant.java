/*
 * Holds the whole input of one Piecoef calculation and moves it in and out of XML. A variant owns
 * a terrain of PiecoefSoilLayer, a PiecoefPile with its section rows, three DataRows tables
 * indexed by the column constants, scalar options, and its own PiecoefResultManager. Its setters
 * mark it modified only when a value changes, and the pile and the tables mark themselves.
 * exportToXML writes the scalars as attributes and the terrain and tables as child elements.
 * PiecoefVariantImporter reads the same names back, and getClone copies a variant by exporting it,
 * giving it a fresh serial and importing it again.
 */
package evrilio.foxta.business.module.piecoef;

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
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanelPreparator;
import evrilio.foxta.gui.datapanel.PiecoefLoadDataPanel;
import evrilio.foxta.gui.datapanel.PiecoefParametersDataPanel;
import evrilio.foxta.gui.datapanel.PiecoefSoilDataPanel;
import evrilio.foxta.gui.tablemodel.PiecoefSoilTableModel;

/**
 * A Piecoef calculation: a pile in layers of soil with lateral reaction laws, under loads at given cotations (or
 * several head loads), with a forced head translation or rotation, distributed loads and an imposed soil
 * displacement; or the critical buckling load of the pile.
 */
public class PiecoefVariant extends AbstractModifiable implements Variant<PiecoefVariant>, SynchronizableTerrainable,
		XMLExportable<PiecoefVariant, PiecoefVariant.PiecoefVariantImporter> {
	/** Concentrated loads: cotation (m), horizontal force T (kN), moment M (kN.m), axial force N (kN). */
	public static final int LOAD_COTATION = 0;
	/**
	 * Column indexes into concentratedLoads rows, whose default row holds four values, so only 0
	 * to 3 are valid.
	 */
	public static final int LOAD_T = 1;
	public static final int LOAD_M = 2;
	public static final int LOAD_N = 3;
	/** Distributed loads: top and base cotations (m), values at the top and at the base (kN/m). */
	public static final int DISTRIBUTED_TOP_COTATION = 0;
	/**
	 * The default distributed row (0, -5, 0, 0) runs from cotation 0 down to -5 m, with zero
	 * values at both ends.
	 */
	public static final int DISTRIBUTED_BASE_COTATION = 1;
	public static final int DISTRIBUTED_TOP_VALUE = 2;
	public static final int DISTRIBUTED_BASE_VALUE = 3;
	/** Imposed soil displacement: cotation (m), displacement (m). */
	public static final int DEFORMING_COTATION = 0;
	/**
	 * soilDeforming rows are two wide, so only these two indexes are valid.
	 */
	public static final int DEFORMING_VALUE = 1;

	private final Piecoef piecoef;
	/**
	 * Set by the constructor's caller or read from XML. getClone replaces it with a newly
	 * generated serial.
	 */
	private final int serial;
	/**
	 * An empty title makes getIdentifier fall back to a numbered name.
	 */
	private String calculationTitle;
	private TypeCalcul typeCalcul = TypeCalcul.STANDARD;
	/**
	 * Passed in by the private constructor, so the importer can supply a terrain it has read
	 * instead of an empty one.
	 */
	private final StandardTerrain<PiecoefSoilLayer> terrain;
	private final PiecoefPile pile = new PiecoefPile();
	/**
	 * These defaults, 10 and 50, are also the importer's fallbacks when the attributes are
	 * missing.
	 */
	private int nombreIncrements = 10;
	private int nombreIterations = 50;
	private boolean translationForced;
	private double translationForcedValue;
	private boolean rotationForced;
	private double rotationForcedValue;
	private boolean chargesRepartiesActivated;
	private boolean deformeeImposeeActivated;
	private boolean shearDeformations;
	private boolean multipleHeadLoads;
	private boolean databaseSynchronized;
	private final DataRows concentratedLoads = new DataRows(0, 0, 0, 0);
	private final DataRows distributedLoads = new DataRows(0, -5, 0, 0);
	private final DataRows soilDeforming = new DataRows(0, 0);
	/**
	 * Built in the constructor with this variant, so each variant has its own manager.
	 */
	private final PiecoefResultManager resultManager;

	/**
	 * Shared by the public constructor and the importer. The sections and the three tables start
	 * with no rows.
	 */
	private PiecoefVariant(final Piecoef piecoef, final int serial, final StandardTerrain<PiecoefSoilLayer> terrain) {
		this.piecoef = piecoef;
		this.serial = serial;
		this.calculationTitle = Resource.getLabel("titre_calcul");
		this.terrain = terrain;
		this.resultManager = new PiecoefResultManager(this);
	}

	/** A new variant: one layer and one section 10 m deep, a horizontal force of 100 kN at the head. */
	public PiecoefVariant(final Piecoef piecoef, final int serial) {
		this(piecoef, serial, new StandardTerrain<PiecoefSoilLayer>());
		// Its cotation of -10 m matches the base cotation of the default pile section added next.
		terrain.addSoilLayer(new PiecoefSoilLayer(Resource.getLabel("couche") + " 1", -10));
		pile.getSections().addDefaultRow();
		// One load at cotation 0: T = 100 kN, with M = 0 and N = 0.
		concentratedLoads.addRow(0, 100, 0, 0);
	}

	@Override
	public int getSerial() {
		return serial;
	}

	@Override
	public String getIdentifier() {
		// With an empty title, the variant at index 2 in the module is named by the module's label
		// followed by "3".
		if (calculationTitle.isEmpty())
			return piecoef.getVariantedThing() + " " + (piecoef.getVariantIndex(this) + 1);
		return calculationTitle;
	}

	@Override
	public Piecoef getEnclosingModule() {
		return piecoef;
	}

	@Override
	public VariantPanelPreparator getVariantPanelPreparator() {
		// The lambda casts the panel's own variant instead of capturing this, and adds the
		// parameters, soil and pile, and loads panels in that order.
		return variantPanel -> {
			final PiecoefVariant variant = (PiecoefVariant) variantPanel.getVariant();
			variantPanel.addDataPanel(new PiecoefParametersDataPanel(variant), Resource.getLabel("panel_data_parametres_titre"));
			variantPanel.addDataPanel(new PiecoefSoilDataPanel(variant), Resource.getLabel("panel_data_sol_pieu_titre"));
			variantPanel.addDataPanel(new PiecoefLoadDataPanel(variant), Resource.getLabel("panel_data_chargements_titre"));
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
	public PiecoefResultManager getResultManager() {
		return resultManager;
	}

	@Override
	public PiecoefResultManager getInteractionDiagramManager() {
		// Callers receive null here, so they must handle a variant with no interaction diagram
		// manager.
		return null;
	}

	@Override
	public Terrain<PiecoefSoilLayer> getTerrain() {
		return terrain;
	}

	@Override
	public DirectTableModel getTerrainTableModel() {
		// A new table model is built on each call.
		return new PiecoefSoilTableModel(this);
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
		// Compares contents with equals, so assigning an equal title does not mark the variant
		// modified.
		if (!this.calculationTitle.equals(calculationTitle))
			setAsModified(this);
		this.calculationTitle = calculationTitle;
	}

	public TypeCalcul getTypeCalcul() {
		return typeCalcul;
	}

	public void setTypeCalcul(final TypeCalcul typeCalcul) {
		if (this.typeCalcul != typeCalcul)
			setAsModified(this);
		this.typeCalcul = typeCalcul;
	}

	public String getTypeCalculString() {
		return typeCalcul.toString();
	}

	public PiecoefPile getPile() {
		return pile;
	}

	public int getNombreIncrements() {
		return nombreIncrements;
	}

	public void setNombreIncrements(final int nombreIncrements) {
		if (this.nombreIncrements != nombreIncrements)
			setAsModified(this);
		this.nombreIncrements = nombreIncrements;
	}

	public int getNombreIterations() {
		return nombreIterations;
	}

	public void setNombreIterations(final int nombreIterations) {
		if (this.nombreIterations != nombreIterations)
			setAsModified(this);
		this.nombreIterations = nombreIterations;
	}

	public boolean isTranslationForced() {
		return translationForced;
	}

	public void setTranslationForced(final boolean translationForced) {
		if (this.translationForced != translationForced)
			setAsModified(this);
		this.translationForced = translationForced;
	}

	/** The forced head translation (m). */
	public double getTranslationForcedValue() {
		return translationForcedValue;
	}

	public void setTranslationForcedValue(final double translationForcedValue) {
		if (this.translationForcedValue != translationForcedValue)
			setAsModified(this);
		this.translationForcedValue = translationForcedValue;
	}

	public boolean isRotationForced() {
		return rotationForced;
	}

	public void setRotationForced(final boolean rotationForced) {
		if (this.rotationForced != rotationForced)
			setAsModified(this);
		this.rotationForced = rotationForced;
	}

	/** The forced head rotation (rad). */
	public double getRotationForcedValue() {
		return rotationForcedValue;
	}

	public void setRotationForcedValue(final double rotationForcedValue) {
		if (this.rotationForcedValue != rotationForcedValue)
			setAsModified(this);
		this.rotationForcedValue = rotationForcedValue;
	}

	public boolean isChargesRepartiesActivated() {
		return chargesRepartiesActivated;
	}

	public void setChargesRepartiesActivated(final boolean chargesRepartiesActivated) {
		if (this.chargesRepartiesActivated != chargesRepartiesActivated)
			setAsModified(this);
		this.chargesRepartiesActivated = chargesRepartiesActivated;
	}

	public boolean isDeformeeImposeeActivated() {
		return deformeeImposeeActivated;
	}

	public void setDeformeeImposeeActivated(final boolean deformeeImposeeActivated) {
		if (this.deformeeImposeeActivated != deformeeImposeeActivated)
			setAsModified(this);
		this.deformeeImposeeActivated = deformeeImposeeActivated;
	}

	public boolean isShearDeformations() {
		return shearDeformations;
	}

	public void setShearDeformations(final boolean shearDeformations) {
		if (this.shearDeformations != shearDeformations)
			setAsModified(this);
		this.shearDeformations = shearDeformations;
	}

	/** True when each concentrated load is a load case of its own applied at the head (its cotation unused). */
	public boolean isMultipleHeadLoads() {
		return multipleHeadLoads;
	}

	public void setMultipleHeadLoads(final boolean multipleHeadLoads) {
		if (this.multipleHeadLoads != multipleHeadLoads)
			setAsModified(this);
		this.multipleHeadLoads = multipleHeadLoads;
	}

	public DataRows getConcentratedLoads() {
		return concentratedLoads;
	}

	public DataRows getDistributedLoads() {
		return distributedLoads;
	}

	public DataRows getSoilDeforming() {
		return soilDeforming;
	}

	@Override
	public SmartElement exportToXML(final String name) {
		final SmartElement element = new DefaultSmartElement(name);
		element.setAttribute2("serial", serial);
		element.setAttribute2("calculationTitle", calculationTitle);
		element.setAttribute2("typeCalcul", typeCalcul);
		// The inclination is stored on the variant's element, while the pile's sections go under
		// their own child element.
		element.setAttribute2("inclinaison", pile.getInclinaison());
		element.setAttribute2("nombreIncrements", nombreIncrements);
		element.setAttribute2("nombreIterations", nombreIterations);
		element.setAttribute2("translationForced", translationForced);
		element.setAttribute2("translationForcedValue", translationForcedValue);
		element.setAttribute2("rotationForced", rotationForced);
		element.setAttribute2("rotationForcedValue", rotationForcedValue);
		element.setAttribute2("chargesRepartiesActivated", chargesRepartiesActivated);
		element.setAttribute2("deformeeImposeeActivated", deformeeImposeeActivated);
		element.setAttribute2("shearDeformations", shearDeformations);
		element.setAttribute2("multipleHeadLoads", multipleHeadLoads);
		element.setAttribute2("databaseSynchronized", databaseSynchronized);
		// Written as the child "terrain", which the importer reads back with getChild2("terrain").
		element.addContent2(terrain, "terrain");
		// These child names must match the names given to importFrom in the importer, or the
		// tables come back empty.
		pile.getSections().exportTo(element, "sections");
		concentratedLoads.exportTo(element, "concentratedLoads");
		distributedLoads.exportTo(element, "distributedLoads");
		soilDeforming.exportTo(element, "soilDeforming");
		return element;
	}

	@Override
	public PiecoefVariant getClone() {
		// The importer looks up the module under the key "piecoef", so the clone needs this
		// reference to be built.
		final ReferenceContainer references = new DefaultReferenceContainer();
		references.addReference("piecoef", piecoef);
		final SmartElement element = exportToXML("clone");
		// Overwrites the exported serial so that the clone does not share its serial with the
		// original.
		element.setAttribute2("serial", piecoef.generateNextSerial());
		try {
			// Any failure is logged with the main frame and null is returned, so callers must
			// check the result.
			return new PiecoefVariantImporter().importFromXML(element, references);
		} catch (final Exception e) {
			Common.getLogger().error(e, MainFrame.getMainFrame());
			return null;
		}
	}

	public static class PiecoefVariantImporter implements XMLImporter<PiecoefVariant> {
		@Override
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public PiecoefVariant importFromXML(final SmartElement element, final ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			// The container must hold the module under "piecoef", and the method declares
			// ReferenceNotFoundException.
			final Piecoef piecoef = referenceContainer.getReference("piecoef", Piecoef.class);
			// The raw cast, covered by the suppressed warnings, gives the imported terrain the
			// PiecoefSoilLayer type.
			final StandardTerrain<PiecoefSoilLayer> terrain = (StandardTerrain) new StandardTerrain.StandardTerrainImporter()
					.importFromXML(element.getChild2("terrain"), referenceContainer);
			final PiecoefVariant variant = new PiecoefVariant(piecoef,
					element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial", piecoef.getVariantCount()), terrain);
			// The fields are assigned directly, bypassing the setters, so reading them makes no
			// setAsModified call on the variant.
			variant.calculationTitle = element.getAttributeValue2("calculationTitle", Resource.getLabel("titre_calcul"));
			variant.typeCalcul = element.getAttributeValue2(TypeCalcul.class, "typeCalcul", TypeCalcul.STANDARD);
			// Unlike the other fields, the inclination goes through the pile's setter, which calls
			// setAsModified on the pile when the value read is not 0.0.
			variant.pile.setInclinaison(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "inclinaison", 0.0));
			variant.nombreIncrements = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nombreIncrements", 10);
			variant.nombreIterations = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nombreIterations", 50);
			variant.translationForced = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "translationForced", false);
			variant.translationForcedValue = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "translationForcedValue", 0.0);
			variant.rotationForced = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "rotationForced", false);
			variant.rotationForcedValue = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "rotationForcedValue", 0.0);
			variant.chargesRepartiesActivated = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "chargesRepartiesActivated", false);
			variant.deformeeImposeeActivated = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "deformeeImposeeActivated", false);
			variant.shearDeformations = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "shearDeformations", false);
			variant.multipleHeadLoads = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "multipleHeadLoads", false);
			variant.databaseSynchronized = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false);
			// importFrom clears the rows first, so a missing "sections" child leaves the pile with
			// no sections rather than the default one.
			variant.pile.getSections().importFrom(element, "sections");
			variant.concentratedLoads.importFrom(element, "concentratedLoads");
			variant.distributedLoads.importFrom(element, "distributedLoads");
			// Each table is rebuilt row by row through addRow, which calls setAsModified on that
			// table.
			variant.soilDeforming.importFrom(element, "soilDeforming");
			return variant;
		}
	}
}
