/*
 * Stores every input of one Groupie calculation: mode flags and solver settings, a soil terrain,
 * ordered lists of laws and families, and five row tables for piles, origin loads, origin
 * displacements, external pile loads and soil displacement. Laws are referred to by their index in
 * the law list, and piles refer to families by index, so removeLaw and removeFamily renumber those
 * references after removing. Each set method marks the variant modified only on a real change.
 * exportToXML writes the whole state and GroupieVariantImporter rebuilds it; getClone goes through
 * that pair to build a copy with a fresh serial.
 */
package evrilio.foxta.business.module.groupie;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.AdditionalDatabaseSpecialAction;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.piecoef.DataRows;
import evrilio.foxta.business.module.piecoef.TypeSollicitation;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanelPreparator;
import evrilio.foxta.gui.datapanel.GroupieLoadDataPanel;
import evrilio.foxta.gui.datapanel.GroupieParametersDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePileDataPanel;
import evrilio.foxta.gui.datapanel.GroupieSoilDataPanel;
import evrilio.foxta.gui.tablemodel.GroupiePlusSoilTableModel;

/**
 * A Groupie calculation: piles under a rigid cap whose origin receives load cases (Fx, Fy, Fz (kN), Mx, My, Mz
 * (kN.m); axes x, y horizontal, z upwards), plus external loads on given piles.
 * In classic mode each pile is given by its head stiffnesses; in Groupie+ mode by its section and the soil reaction
 * laws along it, either for all piles in one soil (simplified mode) or by families (advanced mode).
 * A pile is a row of the pile table whose fields are the PILE_ constants.
 */
public class GroupieVariant extends AbstractModifiable implements Variant<GroupieVariant>, SynchronizableTerrainable,
		XMLExportable<GroupieVariant, GroupieVariant.GroupieVariantImporter> {
	/** Head position (m) and orientation: inclination α on the vertical, azimuth β (°). */
	public static final int PILE_X = 0;
	public static final int PILE_Y = 1;
	public static final int PILE_ALPHA = 2;
	public static final int PILE_BETA = 3;
	/** Classic mode: axial (kN/m), transverse (kN/m), rotational (kN.m/rad) and coupling (kN/rad) head stiffnesses. */
	public static final int PILE_KA = 4;
	public static final int PILE_KT = 5;
	public static final int PILE_KR = 6;
	public static final int PILE_KTR = 7;
	/** Groupie+ simplified mode: base cotation (m), width B (m), EI (kN.m²), ES (kN), link to the cap (LinkType ordinal). */
	public static final int PILE_BASE_COTATION = 8;
	public static final int PILE_B = 9;
	public static final int PILE_EI = 10;
	public static final int PILE_ES = 11;
	/**
	 * Held as a double like every row field; the default pile row puts 0 here, the ordinal of the
	 * first LinkType constant.
	 */
	public static final int PILE_LINK = 12;
	/** Groupie+ advanced mode: index of the pile's family. */
	public static final int PILE_FAMILY = 13;
	/** Groupie+ simplified mode, own point law: kp1 (kN/m) up to qp1 (kN), then kp2 up to qp2. */
	public static final int PILE_KP1 = 14;
	public static final int PILE_QP1 = 15;
	public static final int PILE_KP2 = 16;
	public static final int PILE_QP2 = 17;
	/** Loads at the origin (kN, kN.m) and displacements of the origin (m, rad): x, y, z, then about x, y, z. */
	public static final int FX = 0;
	public static final int FY = 1;
	public static final int FZ = 2;
	public static final int MX = 3;
	public static final int MY = 4;
	public static final int MZ = 5;
	/** External loads on piles: pile number (from 1), Fx, Fy, Fz (kN) at its head. */
	public static final int SOCK_PILE = 0;
	public static final int SOCK_FX = 1;
	public static final int SOCK_FY = 2;
	public static final int SOCK_FZ = 3;
	/** Groupie+ simplified mode, imposed soil displacement: cotation (m), gx, gy (m). */
	public static final int DEFORMING_COTATION = 0;
	public static final int DEFORMING_GX = 1;
	public static final int DEFORMING_GY = 2;

	/**
	 * The module owning this variant; it names untitled variants, supplies serials for clones and
	 * is the reference the importer looks up.
	 */
	private final Groupie groupie;
	/**
	 * Fixed per variant; a clone gets a new one from the module.
	 */
	private final int serial;
	private String calculationTitle;
	/**
	 * Its layers are GroupieSoilLayer, whose law indices removeLaw keeps in step.
	 */
	private final StandardTerrain<GroupieSoilLayer> terrain;
	/**
	 * New and imported variants default to Groupie+ mode.
	 */
	private boolean plusMode = true;
	private boolean advancedMode;
	private boolean raideurDeplacements;
	private double maximalStep = 0.5;
	private boolean advancedParametersModified;
	private int incrementCount = 10;
	private double relativeTolerance = 1.0E-4;
	private int maximalIterationCount = 100;
	private boolean useAzimuth;
	private boolean useOptimizedAlgorithm = true;
	private boolean pointStiffnessDefined;
	private MobilizationType mobilizationType = MobilizationType.PRESSIOMETRICAL;
	private TypeSollicitation stressType = TypeSollicitation.SOLLICITATIONS_LONGUE_DUREE;
	private boolean databaseSynchronized;
	/**
	 * Order matters: piles store a family's position in this list in their PILE_FAMILY field.
	 */
	private final List2<Family> families = new SmartList<Family>();
	/**
	 * Order matters: soil layers, families and family layer rows store a law's position in this
	 * list.
	 */
	private final List2<Law> laws = new SmartList<Law>();
	/**
	 * Eighteen values, one per PILE_ field from PILE_X to PILE_QP2, which each default row starts
	 * with: e.g. base cotation -15 m, B 0.6 m, family 0, and a point law of kp1 100000 kN/m up to
	 * qp1 1000 kN.
	 */
	private final DataRows piles = new DataRows(0, 0, 0, 0, 100000, 10000, 10000, 0, -15, 0.6, 100000, 5000000, 0, 0, 100000, 1000, 10000, 2000);
	private final DataRows loads = new DataRows(0, 0, 0, 0, 0, 0);
	/**
	 * Shares the FX to MZ column layout with loads, here three translations (m) then three
	 * rotations (rad).
	 */
	private final DataRows movements = new DataRows(0, 0, 0, 0, 0, 0);
	/**
	 * A new external load row points at pile 1, since pile numbers here start at 1, unlike the
	 * 0-based PILE_FAMILY index.
	 */
	private final DataRows sockLoads = new DataRows(1, 0, 0, 0);
	private final DataRows soilDeforming = new DataRows(0, 0, 0);
	/**
	 * Created with this variant in the constructor, so each variant and each clone has its own.
	 */
	private final GroupieResultManager resultManager;

	private GroupieVariant(final Groupie groupie, final int serial, final StandardTerrain<GroupieSoilLayer> terrain) {
		// Shared by the public constructor and the importer: the importer passes a terrain it has
		// already read, the public constructor an empty terrain it then fills.
		this.groupie = groupie;
		this.serial = serial;
		this.calculationTitle = Resource.getLabel("titre_calcul");
		this.terrain = terrain;
		this.resultManager = new GroupieResultManager(this);
	}

	/** A new variant: four piles 3 m apart in one layer, one family, a vertical load of 1000 kN. */
	public GroupieVariant(final Groupie groupie, final int serial) {
		this(groupie, serial, new StandardTerrain<GroupieSoilLayer>());
		// One layer named from the localized label and the number 1, at cotation -15, the same
		// value as the piles' default base cotation.
		terrain.addSoilLayer(new GroupieSoilLayer(Resource.getLabel("couche") + " 1", -15));
		// The first family gets one default layer row, so advanced mode starts with one family
		// holding one layer.
		addFamily().getLayers().addDefaultRow();
		// Corners of a 3 m square centred on the origin; each new row is the last one, so size() -
		// 1 addresses it before the next is added.
		for (final double[] xy : new double[][] { { -1.5, -1.5 }, { 1.5, -1.5 }, { 1.5, 1.5 }, { -1.5, 1.5 } }) {
			piles.addDefaultRow();
			piles.set(piles.size() - 1, PILE_X, xy[0]);
			piles.set(piles.size() - 1, PILE_Y, xy[1]);
		}
		// FZ is -1000 because z points upwards: a 1000 kN downward load at the origin.
		loads.addRow(0, 0, -1000, 0, 0, 0);
	}

	@Override
	public int getSerial() {
		return serial;
	}

	@Override
	public String getIdentifier() {
		// An empty title falls back to the module's label and the 1-based rank of the variant,
		// e.g. the second variant shows as that label followed by 2.
		if (calculationTitle.isEmpty())
			return groupie.getVariantedThing() + " " + (groupie.getVariantIndex(this) + 1);
		return calculationTitle;
	}

	@Override
	public Groupie getEnclosingModule() {
		return groupie;
	}

	@Override
	public VariantPanelPreparator getVariantPanelPreparator() {
		// Adds the four data panels in this order each time a variant panel is prepared, built for
		// the panel's own variant rather than for this one.
		return variantPanel -> {
			final GroupieVariant variant = (GroupieVariant) variantPanel.getVariant();
			variantPanel.addDataPanel(new GroupieParametersDataPanel(variant), Resource.getLabel("panel_data_parametres_titre"));
			variantPanel.addDataPanel(new GroupiePileDataPanel(variant), Resource.getLabel("panel_data_pieux_titre"));
			variantPanel.addDataPanel(new GroupieSoilDataPanel(variant), Resource.getLabel("panel_data_sol_groupie_titre"));
			variantPanel.addDataPanel(new GroupieLoadDataPanel(variant), Resource.getLabel("panel_data_chargements_titre"));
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
	public GroupieResultManager getResultManager() {
		return resultManager;
	}

	@Override
	public GroupieResultManager getInteractionDiagramManager() {
		return null;
	}

	@Override
	public Terrain<GroupieSoilLayer> getTerrain() {
		return terrain;
	}

	@Override
	public DirectTableModel getTerrainTableModel() {
		// A new table model on each call, bound to this variant.
		return new GroupiePlusSoilTableModel(this);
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
		// The stored title must be non-null, since equals is called on it; the importer falls back
		// to the localized title label when the attribute is absent.
		if (!this.calculationTitle.equals(calculationTitle))
			setAsModified(this);
		this.calculationTitle = calculationTitle;
	}

	/** True in Groupie+ mode (non linear soil laws along the piles), false in classic mode (pile head stiffnesses). */
	public boolean isPlusMode() {
		return plusMode;
	}

	public void setPlusMode(final boolean plusMode) {
		if (this.plusMode != plusMode)
			setAsModified(this);
		this.plusMode = plusMode;
	}

	/** Groupie+: true in advanced mode (families of piles), false in simplified mode. */
	public boolean isAdvancedMode() {
		return advancedMode;
	}

	public void setAdvancedMode(final boolean advancedMode) {
		if (this.advancedMode != advancedMode)
			setAsModified(this);
		this.advancedMode = advancedMode;
	}

	/** Classic mode: true when the loads producing given displacements of the origin are also asked. */
	public boolean isRaideurDeplacements() {
		return raideurDeplacements;
	}

	public void setRaideurDeplacements(final boolean raideurDeplacements) {
		if (this.raideurDeplacements != raideurDeplacements)
			setAsModified(this);
		this.raideurDeplacements = raideurDeplacements;
	}

	/** Groupie+: maximal length of the elements of the piles (m). */
	public double getMaximalStep() {
		return maximalStep;
	}

	public void setMaximalStep(final double maximalStep) {
		if (this.maximalStep != maximalStep)
			setAsModified(this);
		this.maximalStep = maximalStep;
	}

	/** Groupie+: true when the advanced parameters below replace the default ones. */
	public boolean isAdvancedParametersModified() {
		return advancedParametersModified;
	}

	public void setAdvancedParametersModified(final boolean advancedParametersModified) {
		if (this.advancedParametersModified != advancedParametersModified)
			setAsModified(this);
		this.advancedParametersModified = advancedParametersModified;
	}

	public int getIncrementCount() {
		return incrementCount;
	}

	public void setIncrementCount(final int incrementCount) {
		if (this.incrementCount != incrementCount)
			setAsModified(this);
		this.incrementCount = incrementCount;
	}

	public double getRelativeTolerance() {
		return relativeTolerance;
	}

	public void setRelativeTolerance(final double relativeTolerance) {
		if (this.relativeTolerance != relativeTolerance)
			setAsModified(this);
		this.relativeTolerance = relativeTolerance;
	}

	public int getMaximalIterationCount() {
		return maximalIterationCount;
	}

	public void setMaximalIterationCount(final int maximalIterationCount) {
		if (this.maximalIterationCount != maximalIterationCount)
			setAsModified(this);
		this.maximalIterationCount = maximalIterationCount;
	}

	/** Groupie+ simplified mode: true when the piles are oriented by an azimuth β. */
	public boolean isUseAzimuth() {
		return useAzimuth;
	}

	public void setUseAzimuth(final boolean useAzimuth) {
		if (this.useAzimuth != useAzimuth)
			setAsModified(this);
		this.useAzimuth = useAzimuth;
	}

	public boolean getUseOptimizedAlgorithm() {
		return useOptimizedAlgorithm;
	}

	public void setUseOptimizedAlgorithm(final boolean useOptimizedAlgorithm) {
		if (this.useOptimizedAlgorithm != useOptimizedAlgorithm)
			setAsModified(this);
		this.useOptimizedAlgorithm = useOptimizedAlgorithm;
	}

	/** Groupie+ simplified mode: true when each pile has its own point law. */
	public boolean isPointStiffnessDefined() {
		return pointStiffnessDefined;
	}

	public void setPointStiffnessDefined(final boolean pointStiffnessDefined) {
		if (this.pointStiffnessDefined != pointStiffnessDefined)
			setAsModified(this);
		this.pointStiffnessDefined = pointStiffnessDefined;
	}

	public MobilizationType getMobilizationType() {
		return mobilizationType;
	}

	public void setMobilizationType(final MobilizationType mobilizationType) {
		if (this.mobilizationType != mobilizationType)
			setAsModified(this);
		this.mobilizationType = mobilizationType;
	}

	/** Groupie+ pressuremeter laws: the nature of the lateral loading. */
	public TypeSollicitation getStressType() {
		return stressType;
	}

	public void setStressType(final TypeSollicitation stressType) {
		if (this.stressType != stressType)
			setAsModified(this);
		this.stressType = stressType;
	}

	public int getFamilyCount() {
		return families.size();
	}

	public Family getFamily(final int index) {
		return families.get(index);
	}

	public Sequence<Family> getFamilies() {
		return families;
	}

	/** Appends a new family, named after its rank. */
	public Family addFamily() {
		// The number uses the count before adding, so with two families the new one is numbered 3;
		// the variant is marked modified on each call.
		final Family family = new Family(this, Resource.getLabel("famille") + " " + (families.size() + 1));
		families.add(family);
		setAsModified(this);
		return family;
	}

	/** Removes a family; its piles go to the first family. */
	public void removeFamily(final int index) {
		// Example with piles in families 0, 1 and 2 and index 1 removed: they become 0, 0 and 1.
		// Piles of the removed family go to index 0, which after removing family 0 is the former
		// family 1. Indices are read as doubles and truncated to int.
		families.remove(index);
		for (int i = 0; i < piles.size(); i++) {
			final int family = (int) piles.get(i, PILE_FAMILY);
			piles.set(i, PILE_FAMILY, family == index ? 0 : family > index ? family - 1 : family);
		}
		setAsModified(this);
	}

	public Law[] getLaws() {
		// A fresh array on each call, so changing it does not change the list.
		return laws.toArray(new Law[laws.size()]);
	}

	public void addLaw(final Law law) {
		laws.add(law);
		setAsModified(this);
	}

	/** Removes a law; the layers and families that used it have no law any more. */
	public void removeLaw(final int index) {
		// After removal each stored law reference is renumbered: both laws of every soil layer,
		// each family's point law and the two law columns of each family layer row. The setters
		// mark objects modified only where an index actually changes. The piles' own point law
		// fields hold values, not indices, so they are left as they are.
		laws.remove(index);
		for (final GroupieSoilLayer layer : terrain.getSoilLayers2()) {
			layer.setLateralLaw(shiftedLawIndex(layer.getLateralLaw(), index));
			layer.setFrictionLaw(shiftedLawIndex(layer.getFrictionLaw(), index));
		}
		for (final Family family : families) {
			family.setPointLawIndex(shiftedLawIndex(family.getPointLawIndex(), index));
			for (int i = 0; i < family.getLayers().size(); i++) {
				for (final int field : new int[] { Family.LAYER_LATERAL_LAW, Family.LAYER_FRICTION_LAW })
					family.getLayers().set(i, field, shiftedLawIndex((int) family.getLayers().get(i, field), index));
			}
		}
		setAsModified(this);
	}

	private static int shiftedLawIndex(final int lawIndex, final int removedIndex) {
		// With index 2 removed: 2 becomes -1 and 3 becomes 2, while 1 and -1 stay, both being
		// below 2.
		return lawIndex == removedIndex ? -1 : lawIndex > removedIndex ? lawIndex - 1 : lawIndex;
	}

	/** The law at index, null for -1 (no law). */
	public Law getLaw(final int index) {
		// The bounds check makes -1 and any index past the end give null.
		return index < 0 || index >= laws.size() ? null : laws.get(index);
	}

	/** The index of a law, -1 for null. */
	public int getLawIndex(final Law law) {
		// indexOf gives -1 for any law not in the list.
		return laws.indexOf(law);
	}

	public DataRows getPiles() {
		return piles;
	}

	public DataRows getLoads() {
		return loads;
	}

	public DataRows getMovements() {
		return movements;
	}

	public DataRows getSockLoads() {
		return sockLoads;
	}

	public DataRows getSoilDeforming() {
		return soilDeforming;
	}

	@Override
	public SmartElement exportToXML(final String name) {
		// The importer reads these same attribute names, with defaults equal to the fields'
		// initial values.
		final SmartElement element = new DefaultSmartElement(name);
		element.setAttribute2("serial", serial);
		element.setAttribute2("calculationTitle", calculationTitle);
		element.setAttribute2("plusMode", plusMode);
		element.setAttribute2("advancedMode", advancedMode);
		element.setAttribute2("raideurDeplacements", raideurDeplacements);
		element.setAttribute2("maximalStep", maximalStep);
		element.setAttribute2("advancedParametersModified", advancedParametersModified);
		element.setAttribute2("incrementCount", incrementCount);
		element.setAttribute2("relativeTolerance", relativeTolerance);
		element.setAttribute2("maximalIterationCount", maximalIterationCount);
		element.setAttribute2("useAzimuth", useAzimuth);
		element.setAttribute2("useOptimizedAlgorithm", useOptimizedAlgorithm);
		element.setAttribute2("pointStiffnessDefined", pointStiffnessDefined);
		element.setAttribute2("mobilizationType", mobilizationType);
		element.setAttribute2("stressType", stressType);
		element.setAttribute2("databaseSynchronized", databaseSynchronized);
		element.addContent2(terrain, "terrain");
		// Laws are written in list order, so the indices held by layers, families and rows point
		// to the same laws after import.
		for (final Law law : laws)
			element.addContent2(law, "law");
		for (final Family family : families)
			element.addContent2(family.exportToXML("family"));
		// Tables come last, under the names the importer reads back.
		piles.exportTo(element, "piles");
		loads.exportTo(element, "loads");
		movements.exportTo(element, "movements");
		sockLoads.exportTo(element, "sockLoads");
		soilDeforming.exportTo(element, "soilDeforming");
		return element;
	}

	@Override
	public GroupieVariant getClone() {
		final ReferenceContainer references = new DefaultReferenceContainer();
		// The importer looks the module up under "groupie", so the clone belongs to the same
		// module.
		references.addReference("groupie", groupie);
		final SmartElement element = exportToXML("clone");
		// Overwrites the exported serial so the clone gets the module's next one rather than this
		// variant's.
		element.setAttribute2("serial", groupie.generateNextSerial());
		try {
			// Rebuilt from the element, so the clone has its own terrain, families and data rows.
			// Any failure is logged against the main window and null is returned, so callers must
			// handle null.
			return new GroupieVariantImporter().importFromXML(element, references);
		} catch (final Exception e) {
			Common.getLogger().error(e, MainFrame.getMainFrame());
			return null;
		}
	}

	public static class GroupieVariantImporter implements XMLImporter<GroupieVariant> {
		@Override
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public GroupieVariant importFromXML(final SmartElement element, final ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			// The container must hold the owning module under "groupie".
			final Groupie groupie = referenceContainer.getReference("groupie", Groupie.class);
			// The terrain is read first because the private constructor takes it.
			final StandardTerrain<GroupieSoilLayer> terrain = (StandardTerrain) new StandardTerrain.StandardTerrainImporter()
					.importFromXML(element.getChild2("terrain"), referenceContainer);
			final GroupieVariant variant = new GroupieVariant(groupie,
					element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial", groupie.getVariantCount()), terrain);
			// Fields are assigned directly, not through the setters, so an imported variant is not
			// marked modified.
			variant.calculationTitle = element.getAttributeValue2("calculationTitle", Resource.getLabel("titre_calcul"));
			variant.plusMode = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "plusMode", true);
			variant.advancedMode = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "advancedMode", false);
			variant.raideurDeplacements = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "raideurDeplacements", false);
			variant.maximalStep = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "maximalStep", 0.5);
			variant.advancedParametersModified = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "advancedParametersModified", false);
			variant.incrementCount = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "incrementCount", 10);
			variant.relativeTolerance = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "relativeTolerance", 1.0E-4);
			variant.maximalIterationCount = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "maximalIterationCount", 100);
			variant.useAzimuth = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "useAzimuth", false);
			variant.useOptimizedAlgorithm = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "useOptimizedAlgorithm", true);
			variant.pointStiffnessDefined = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "pointStiffnessDefined", false);
			variant.mobilizationType = element.getAttributeValue2(MobilizationType.class, "mobilizationType", MobilizationType.PRESSIOMETRICAL);
			variant.stressType = element.getAttributeValue2(TypeSollicitation.class, "stressType", TypeSollicitation.SOLLICITATIONS_LONGUE_DUREE);
			variant.databaseSynchronized = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false);
			// Laws are read back in document order, so stored indices resolve to the same laws as
			// before export.
			for (final SmartElement lawElement : element.getChildren2("law"))
				variant.laws.add(XMLUtils.importFromXML(Law.class, lawElement, referenceContainer));
			for (final SmartElement familyElement : element.getChildren2("family"))
				variant.families.add(Family.importFromXML(familyElement, variant));
			// The rows fill the tables the new variant already owns.
			variant.piles.importFrom(element, "piles");
			variant.loads.importFrom(element, "loads");
			variant.movements.importFrom(element, "movements");
			variant.sockLoads.importFrom(element, "sockLoads");
			variant.soilDeforming.importFrom(element, "soilDeforming");
			return variant;
		}
	}
}
