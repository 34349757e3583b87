/*
 * Holds every input of one Taspie pile calculation: the mode and engine choice, the terrain of
 * TaspieSoilLayer objects with its pile, the friction and tip laws, the negative friction and
 * imposed settlement, and the network, footing and solver parameters. Each setter flags the
 * variant as modified only when the new value differs, then stores it. The per-layer pile geometry
 * comes from getEffectiveDiameter, getEffectivePerimeter and getEffectiveSection, which weigh the
 * pile's circular flag, the constant-value switches and each layer's own values. getPileLimitLoad
 * is built on them, calculateEQPieu on the limit load and calculateYpMax on the tip diameter.
 * exportToXML writes the fields, TaspieVariantImporter reads them back with defaults for absent
 * attributes, and getClone is that round trip.
 */
package evrilio.foxta.business.module.taspie;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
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
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.AdditionalDatabaseSpecialAction;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.file.ResultManager;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanelPreparator;
import evrilio.foxta.gui.datapanel.TaspieCalculationParametersDataPanel;
import evrilio.foxta.gui.datapanel.TaspieFrictionDataPanel;
import evrilio.foxta.gui.datapanel.TaspieGeneralDataPanel;
import evrilio.foxta.gui.datapanel.TaspieNegativeFrictionDataPanel;
import evrilio.foxta.gui.datapanel.TaspieSoilDataPanel;
import evrilio.foxta.gui.tablemodel.TaspieSoilTableModel;

/**
 * A Taspie variant: a pile through a soil profile, alone, in an infinite network or in a finite group, with its
 * friction laws, the optional negative friction and imposed soil settlement, and the solver parameters.
 */
public class TaspieVariant extends AbstractModifiable implements Variant<TaspieVariant>, SynchronizableTerrainable,
		XMLExportable<TaspieVariant, TaspieVariant.TaspieVariantImporter> {
	private final Taspie taspie;
	/**
	 * Identifies the variant; it comes from the module's generateNextSerial for a new variant and
	 * for a clone, and from the file on import.
	 */
	private final int serial;
	private String calculationTitle;
	private PileMode pileMode = PileMode.SINGLE_PILE;
	/**
	 * Only read together with pileMode, by isTypeDallage and isTypeRemblai; with a single pile
	 * neither of them is true, whatever this value is.
	 */
	private int typeContrainte = 1;
	private boolean onlyOldEngine;
	private int codeImpression;

	// terrain and pile
	private final Terrain<TaspieSoilLayer> terrain;
	/**
	 * The pile keeps a reference back to this variant: its setters flag this variant as modified,
	 * and it draws itself from this variant's terrain and effective diameters.
	 */
	private final TaspiePile pile = new TaspiePile(this);
	private boolean avecRefoulement;
	private boolean diametreConstant;
	/**
	 * The three constant values default to one consistent circle of 0.5 m, with perimeter π·0.5 ≈
	 * 1.571 m and section π·0.25/4 ≈ 0.196 m². These are the same defaults a new TaspieSoilLayer
	 * takes.
	 */
	private double diametreConstantValue = 0.5;
	private boolean perimetreConstant;
	private double perimetreConstantValue = Math.PI * 0.5;
	private boolean sectionConstante;
	private double sectionConstanteValue = Math.PI * 0.5 * 0.5 / 4;

	// friction laws (the layers hold their own part)
	private LateralFrictionMobilisationLaw lateralFrictionMobilisationLaw = LateralFrictionMobilisationLaw.FRANK_ET_ZHAO;
	/**
	 * The limit tip stress that getPileLimitLoad uses for the MONNET and FRANK_ET_ZHAO laws.
	 */
	private double contraintePointe = 1000;
	private SoilLawType soilLawTypeContraintePointe = SoilLawType.FINE_SOIL;
	/**
	 * Tip values of the SAISIE_ASSISTEE law; of these four, only contraintePointeQp2 enters
	 * getPileLimitLoad.
	 */
	private double contraintePointeKq1 = 220000;
	private double contraintePointeQp1 = 500;
	private double contraintePointeKq2 = 44000;
	private double contraintePointeQp2 = 1000;
	// tip stress given point by point: {displacement (m), stress (kPa)}
	private final List2<double[]> contraintesPpP = new SmartList<>();
	/**
	 * Not written by exportToXML, so a clone or a reloaded variant starts with a new bank.
	 */
	private final WizardDataBank lateralFrictionWizardDataBank = new WizardDataBank();

	// negative friction, imposed settlement of the soil {cotation (m), settlement (m)}
	private boolean negativeFrictionActive;
	private double coefficientFrottementNegatif = 1;
	private boolean tassementImposeActive;
	/**
	 * Read by settlementCurve, which draws these points in list order.
	 */
	private final List2<double[]> tassementsImposes = new SmartList<>();
	private final TaspieSettlementCurve settlementCurve = new TaspieSettlementCurve(this);

	// infinite network
	private double xmaille = 2;
	private double ymaille = 2;
	private double chargeService = 50;
	/**
	 * Set by calculateEQPieu in the public constructor. An imported variant takes the value from
	 * the file, and 0 when the attribute is absent.
	 */
	private double eqPieu;
	private boolean eqPieuAutoCalculated = true;
	private boolean geogridActivated;
	private double geogridLevel;
	private double geogridXSize;
	private double geogridYSize;
	private double geogridXRigidity;
	private double geogridYRigidity;

	// finite network
	private double soleArea = 4;
	private double solePerimeter = 8;
	private int pileCount = 4;
	private double soleVerticalLoad = 1000;

	// solver
	private double critereConvergence = 0.0001;
	private int nbPasCalcul = 20;
	private boolean incrementFreeDisplacementActive;
	private double ypMin = 1e-8;
	/**
	 * Stays 0 until the public constructor stores calculateYpMax; xMax then starts equal to it.
	 */
	private double ypMax;
	private boolean ypMaxAutoCalculated = true;
	private double xMin;
	private double xMax;
	private int nxPas = 100;
	private int nrPas = 400;
	private double coefR = 0.9;
	private int nyMin = 1000;
	private int nChange = 20;
	private double coefYmin = 0.7;

	private boolean databaseSynchronized;
	/**
	 * Both are built in the private constructor with this variant, so each variant gets its own
	 * table model and result manager.
	 */
	private final TaspieSoilTableModel terrainTableModel;
	private final TaspieResultManager resultManager;

	/**
	 * Shared by the public constructor and the importer. It does not touch the terrain, so
	 * imported layers are kept as read, while the public constructor adds the first layer itself.
	 */
	private TaspieVariant(final Taspie taspie, final int serial, final Terrain<TaspieSoilLayer> terrain) {
		this.taspie = taspie;
		this.serial = serial;
		this.calculationTitle = Resource.getLabel("titre_calcul");
		this.terrain = terrain;
		this.terrainTableModel = new TaspieSoilTableModel(this);
		this.resultManager = new TaspieResultManager(this);
	}

	/** A new variant: one soil layer 10 m thick under the reference cotation 0, a single pile. */
	public TaspieVariant(final Taspie taspie, final int serial) {
		this(taspie, serial, new StandardTerrain<TaspieSoilLayer>());
		// The layer must exist before the two calculations below, since both of them read the last
		// layer (index count - 1).
		terrain.addSoilLayer(new TaspieSoilLayer(Resource.getLabel("couche") + " 1", -10));
		// Default tip law given point by point: 0 kPa at no displacement and 1000 kPa at 0.05 m.
		// getPileLimitLoad takes the last stress, 1000 kPa.
		contraintesPpP.add(new double[] { 0, 0 });
		contraintesPpP.add(new double[] { 0.05, 1000 });
		// Worked with the defaults (law FRANK_ET_ZHAO, friction 50 kPa, a circular pile of 0.5 m,
		// one layer from 0 to -10): the limit load is 50·1.571·10 + 1000·0.196 ≈ 981.7 kN and the
		// mesh load is 50·2·2 = 200 kN, so EQpieu = min(1, 4.9) = 1.
		eqPieu = calculateEQPieu();
		// With the default 0.5 m pile, YpMax = 0.5 / 10 = 0.05 m, and xMax starts at the same
		// value.
		ypMax = calculateYpMax();
		xMax = ypMax;
	}

	@Override
	public int getSerial() {
		return serial;
	}

	/** The calculation title, or the varianted thing and the number of the variant when the title is empty. */
	@Override
	public String getIdentifier() {
		// The variant index is 0-based, so the third variant of the module with an empty title is
		// named with the label followed by 3.
		return calculationTitle.isEmpty() ? taspie.getVariantedThing() + " " + (taspie.getVariantIndex(this) + 1) : calculationTitle;
	}

	@Override
	public Taspie getEnclosingModule() {
		return taspie;
	}

	@Override
	public VariantPanelPreparator getVariantPanelPreparator() {
		// The preparator reads the variant from the panel it is given, not from this, and adds the
		// five data panels in this order.
		return variantPanel -> {
			final TaspieVariant variant = (TaspieVariant) variantPanel.getVariant();
			variantPanel.addDataPanel(new TaspieGeneralDataPanel(variant), Resource.getLabel("taspie_panel_general"));
			variantPanel.addDataPanel(new TaspieSoilDataPanel(variant), Resource.getLabel("taspie_panel_sol_pieu"));
			variantPanel.addDataPanel(new TaspieFrictionDataPanel(variant), Resource.getLabel("taspie_panel_frottement"));
			variantPanel.addDataPanel(new TaspieNegativeFrictionDataPanel(variant), Resource.getLabel("taspie_panel_frottement_negatif"));
			variantPanel.addDataPanel(new TaspieCalculationParametersDataPanel(variant), Resource.getLabel("panel_data_param_calcul"));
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
	public TaspieResultManager getResultManager() {
		return resultManager;
	}

	@Override
	public ResultManager<?, TaspieVariant> getInteractionDiagramManager() {
		// This module has no interaction diagram, so callers get null.
		return null;
	}

	public String getCalculationTitle() {
		return calculationTitle;
	}

	public void setCalculationTitle(final String calculationTitle) {
		// Compared with equals, so a title with the same characters in another String object does
		// not flag the variant.
		if (!this.calculationTitle.equals(calculationTitle))
			setAsModified(this);
		this.calculationTitle = calculationTitle;
	}

	// ------------------------------------------------------------------------------------------------ mode, engine

	public PileMode getPileMode() {
		return pileMode;
	}

	public void setPileMode(final PileMode pileMode) {
		if (this.pileMode != pileMode)
			setAsModified(this);
		this.pileMode = pileMode;
	}

	/** Type of calculation of a pile in an infinite network: 1 imposed deformation (slab), 2 imposed stress (embankment). */
	public int getTypeContrainte() {
		return typeContrainte;
	}

	public void setTypeContrainte(final int typeContrainte) {
		if (this.typeContrainte != typeContrainte)
			setAsModified(this);
		this.typeContrainte = typeContrainte;
	}

	// a slab calculation is an infinite network at imposed deformation; a finite group is always at imposed stress
	public boolean isTypeDallage() {
		return pileMode == PileMode.PILE_ON_INFINITE_NETWORK && typeContrainte == 1;
	}

	public boolean isTypeRemblai() {
		// && binds tighter than ||, so a finite group is always at imposed stress, and an infinite
		// network only when typeContrainte is 2.
		return pileMode == PileMode.PILE_ON_FINITE_NETWORK || pileMode == PileMode.PILE_ON_INFINITE_NETWORK && typeContrainte == 2;
	}

	public boolean isOnlyOldEngine() {
		return onlyOldEngine;
	}

	public void setOnlyOldEngine(final boolean onlyOldEngine) {
		if (this.onlyOldEngine != onlyOldEngine)
			setAsModified(this);
		this.onlyOldEngine = onlyOldEngine;
	}

	// the automatic choice is the new engine; the old one runs only when the user asked for it alone
	public boolean shouldUseOldEngine() {
		return onlyOldEngine;
	}

	public boolean shouldUseNewEngine() {
		// Always the opposite of shouldUseOldEngine, so exactly one engine is chosen.
		return !shouldUseOldEngine();
	}

	/** Print type of the old engine: 0 reduced, 1 detailed, 2 limited. */
	public int getCodeImpression() {
		return codeImpression;
	}

	public void setCodeImpression(final int codeImpression) {
		if (this.codeImpression != codeImpression)
			setAsModified(this);
		this.codeImpression = codeImpression;
	}

	// ------------------------------------------------------------------------------------------------ terrain, pile

	@Override
	public Terrain<TaspieSoilLayer> getTerrain() {
		return terrain;
	}

	public TaspiePile getPile() {
		return pile;
	}

	/** Appends a layer 1 m thick under the last one, with the pile data of the last one. */
	public void addSoilLayer() {
		// Needs at least one layer; removeSoilLayerAt never lets this class drop the last one.
		final TaspieSoilLayer last = terrain.getSoilLayerAt(terrain.getSoilLayerCount() - 1);
		// Example: with two layers, the last at -10 m, the new layer is named with the label
		// followed by 3 and reaches -11 m, so it is 1 m thick.
		final TaspieSoilLayer layer = new TaspieSoilLayer(Resource.getLabel("couche") + " " + (terrain.getSoilLayerCount() + 1),
				last.getCotation() - 1);
		// Only the pile geometry is copied; the soil data, friction laws and element count take
		// the TaspieSoilLayer defaults.
		layer.setPileDiameter(last.getPileDiameter());
		layer.setPilePerimeter(last.getPilePerimeter());
		layer.setPileSection(last.getPileSection());
		terrain.addSoilLayer(layer);
	}

	/** Removes a layer; the last remaining layer is kept (the pile crosses at least one layer). */
	public void removeSoilLayerAt(final int index) {
		// With a single layer the call does nothing; the index itself is not checked here.
		if (terrain.getSoilLayerCount() > 1)
			terrain.removeSoilLayerAt(index);
	}

	public FoxtaObject getSettlementCurve() {
		return settlementCurve;
	}

	/** True for a pile driven with soil displacement. */
	public boolean isAvecRefoulement() {
		return avecRefoulement;
	}

	public void setAvecRefoulement(final boolean avecRefoulement) {
		if (this.avecRefoulement != avecRefoulement)
			setAsModified(this);
		this.avecRefoulement = avecRefoulement;
	}

	/** True when a circular pile has the same diameter in every layer. */
	public boolean isDiametreConstant() {
		return diametreConstant;
	}

	public void setDiametreConstant(final boolean diametreConstant) {
		if (this.diametreConstant != diametreConstant)
			setAsModified(this);
		this.diametreConstant = diametreConstant;
	}

	public double getDiametreConstant() {
		return diametreConstantValue;
	}

	public void setDiametreConstantValue(final double diametre) {
		// Stores only the value; whether it is used depends on diametreConstant and on the pile
		// being circular, as getEffectiveDiameter shows.
		if (this.diametreConstantValue != diametre)
			setAsModified(this);
		this.diametreConstantValue = diametre;
	}

	/** True when a pile of any section has the same perimeter in every layer. */
	public boolean isPerimetreConstant() {
		return perimetreConstant;
	}

	public void setPerimetreConstant(final boolean perimetreConstant) {
		if (this.perimetreConstant != perimetreConstant)
			setAsModified(this);
		this.perimetreConstant = perimetreConstant;
	}

	public double getPerimetreConstant() {
		return perimetreConstantValue;
	}

	public void setPerimetreConstantValue(final double perimetre) {
		if (this.perimetreConstantValue != perimetre)
			setAsModified(this);
		this.perimetreConstantValue = perimetre;
	}

	/** True when a pile of any section has the same section area in every layer. */
	public boolean isSectionConstante() {
		return sectionConstante;
	}

	public void setSectionConstante(final boolean sectionConstante) {
		if (this.sectionConstante != sectionConstante)
			setAsModified(this);
		this.sectionConstante = sectionConstante;
	}

	public double getSectionConstante() {
		return sectionConstanteValue;
	}

	public void setSectionConstanteValue(final double section) {
		if (this.sectionConstanteValue != section)
			setAsModified(this);
		this.sectionConstanteValue = section;
	}

	/** Diameter of the pile in a layer (m): the given one for a circular pile, perimeter / π otherwise. */
	public double getEffectiveDiameter(final int layerIndex) {
		// For a circular pile the constant switch wins over the layer's own value. Otherwise the
		// diameter is derived: a perimeter of 2 m gives 2 / π ≈ 0.637 m, which sets the drawn
		// width and the automatic YpMax.
		if (pile.isCircular())
			return diametreConstant ? diametreConstantValue : terrain.getSoilLayerAt(layerIndex).getPileDiameter();
		return getEffectivePerimeter(layerIndex) / Math.PI;
	}

	/** Perimeter of the pile in a layer (m): π D for a circular pile. */
	public double getEffectivePerimeter(final int layerIndex) {
		// The circular branch calls getEffectiveDiameter, whose circular branch never calls back
		// here, so the two methods do not loop; a non-circular pile takes the branch below.
		if (pile.isCircular())
			return Math.PI * getEffectiveDiameter(layerIndex);
		return perimetreConstant ? perimetreConstantValue : terrain.getSoilLayerAt(layerIndex).getPilePerimeter();
	}

	/** Section of the pile in a layer (m²): π D² / 4 for a circular pile. */
	public double getEffectiveSection(final int layerIndex) {
		// A circular pile ignores sectionConstante and the layer's section: D = 0.5 m gives π·0.25
		// / 4 ≈ 0.196 m².
		if (pile.isCircular())
			return Math.PI * Math.pow(getEffectiveDiameter(layerIndex), 2) / 4;
		return sectionConstante ? sectionConstanteValue : terrain.getSoilLayerAt(layerIndex).getPileSection();
	}

	// ------------------------------------------------------------------------------------------------ friction laws

	public LateralFrictionMobilisationLaw getLateralFrictionMobilisationLaw() {
		return lateralFrictionMobilisationLaw;
	}

	public void setLateralFrictionMobilisationLaw(final LateralFrictionMobilisationLaw law) {
		if (this.lateralFrictionMobilisationLaw != law)
			setAsModified(this);
		this.lateralFrictionMobilisationLaw = law;
	}

	/** The pressiometric friction data of a layer. */
	public FrottementPressio getFrottementsPressioAt(final int layerIndex) {
		return terrain.getSoilLayerAt(layerIndex).getFrottementPressio();
	}

	/** The points of the friction law of a layer: {Integer number, Double displacement (m), Double friction (kPa)}. */
	public List2<Object[]> getFrottementPpPAt(final int layerIndex) {
		return terrain.getSoilLayerAt(layerIndex).getFrottementsPpP();
	}

	/** The tip stress points {displacement (m), stress (kPa)}. */
	public List2<double[]> getContraintesPpP() {
		return contraintesPpP;
	}

	/** A tip stress point {displacement (m), stress (kPa)}, null when there is no point of that index. */
	public double[] getContraintePpPAt(final int index) {
		// Callers must handle null for a negative index or one past the end. getContraintesPpP
		// returns the list itself, so edits there change the law directly.
		return index >= 0 && index < contraintesPpP.size() ? contraintesPpP.get(index) : null;
	}

	public int getNbContraintesPpP() {
		return contraintesPpP.size();
	}

	/** Limit tip stress of the pressiometric laws (kPa). */
	public double getContraintePointe() {
		return contraintePointe;
	}

	public void setContraintePointe(final double contraintePointe) {
		if (this.contraintePointe != contraintePointe)
			setAsModified(this);
		this.contraintePointe = contraintePointe;
	}

	public SoilLawType getSoilLawTypeContraintePointe() {
		return soilLawTypeContraintePointe;
	}

	public void setSoilLawTypeContraintePointe(final SoilLawType soilLawType) {
		if (this.soilLawTypeContraintePointe != soilLawType)
			setAsModified(this);
		this.soilLawTypeContraintePointe = soilLawType;
	}

	/** The kind of soil the tip law is taken for, as shown to the user. */
	public String getTypeLoiSolContraintePointe() {
		// The enum's toString gives the label looked up in the resources.
		return soilLawTypeContraintePointe.toString();
	}

	public double getContraintePointeKq1() {
		return contraintePointeKq1;
	}

	public void setContraintePointeKq1(final double kq1) {
		if (this.contraintePointeKq1 != kq1)
			setAsModified(this);
		this.contraintePointeKq1 = kq1;
	}

	public double getContraintePointeQp1() {
		return contraintePointeQp1;
	}

	public void setContraintePointeQp1(final double qp1) {
		if (this.contraintePointeQp1 != qp1)
			setAsModified(this);
		this.contraintePointeQp1 = qp1;
	}

	public double getContraintePointeKq2() {
		return contraintePointeKq2;
	}

	public void setContraintePointeKq2(final double kq2) {
		if (this.contraintePointeKq2 != kq2)
			setAsModified(this);
		this.contraintePointeKq2 = kq2;
	}

	public double getContraintePointeQp2() {
		return contraintePointeQp2;
	}

	public void setContraintePointeQp2(final double qp2) {
		if (this.contraintePointeQp2 != qp2)
			setAsModified(this);
		this.contraintePointeQp2 = qp2;
	}

	/** What the lateral friction law wizard remembers between two openings (not saved). */
	public WizardDataBank getLateralFrictionWizardDataBank() {
		return lateralFrictionWizardDataBank;
	}

	/**
	 * Limit load of the pile (kN): the limit friction of each layer times the perimeter and the thickness, plus the limit
	 * tip stress times the tip section (the last friction of a layer given point by point, qs2 and qp2 for the assisted law).
	 */
	public double getPileLimitLoad() {
		// Worked with a new variant's defaults: 50 kPa·1.571 m·10 m ≈ 785.4 kN of friction, plus
		// 1000 kPa·0.196 m² ≈ 196.3 kN at the tip, gives ≈ 981.7 kN.
		double load = 0;
		// Each layer spans from the cotation of the layer above (the reference cotation for the
		// first layer) down to its own cotation, so thickness = top - cotation assumes the layers
		// are ordered from the top down.
		double top = terrain.getReferenceCotation();
		for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
			final TaspieSoilLayer layer = terrain.getSoilLayerAt(i);
			double friction = 0;
			// Every constant of the law has a case here, and again for the tip below.
			switch (lateralFrictionMobilisationLaw) {
			case MONNET:
			case FRANK_ET_ZHAO:
				friction = layer.getFrottementPressio().getFrottement();
				break;
			case POINT_PAR_POINT:
				// Takes the last point of the layer's list, where slot 2 holds the friction as a
				// Double; an empty list counts as no friction.
				friction = layer.getFrottementsPpP().isEmpty() ? 0
						: (Double) layer.getFrottementsPpP().get(layer.getFrottementsPpP().size() - 1)[2];
				break;
			case SAISIE_ASSISTEE:
				friction = layer.getQs2();
				break;
			}
			// Friction times perimeter gives kN/m, and times the thickness gives kN.
			load += friction * getEffectivePerimeter(i) * (top - layer.getCotation());
			top = layer.getCotation();
		}
		double tipStress = 0;
		switch (lateralFrictionMobilisationLaw) {
		case MONNET:
		case FRANK_ET_ZHAO:
			tipStress = contraintePointe;
			break;
		case POINT_PAR_POINT:
			// Stress of the last tip point, in slot 1; with no point there is no tip load.
			tipStress = contraintesPpP.isEmpty() ? 0 : contraintesPpP.get(contraintesPpP.size() - 1)[1];
			break;
		case SAISIE_ASSISTEE:
			tipStress = contraintePointeQp2;
			break;
		}
		// The tip lies in the last layer, so its section is that layer's.
		return load + tipStress * getEffectiveSection(terrain.getSoilLayerCount() - 1);
	}

	// ------------------------------------------------------------------------------------------------ negative friction, imposed settlement

	public boolean isNegativeFrictionActive() {
		return negativeFrictionActive;
	}

	public void setNegativeFrictionActive(final boolean negativeFrictionActive) {
		if (this.negativeFrictionActive != negativeFrictionActive)
			setAsModified(this);
		this.negativeFrictionActive = negativeFrictionActive;
	}

	/** Weighting coefficient of the negative friction (between 0 and 1). */
	public double getCoefficientFrottementNegatif() {
		return coefficientFrottementNegatif;
	}

	public void setCoefficientFrottementNegatif(final double coefficient) {
		if (this.coefficientFrottementNegatif != coefficient)
			setAsModified(this);
		this.coefficientFrottementNegatif = coefficient;
	}

	public boolean isTassementImposeActive() {
		return tassementImposeActive;
	}

	public void setTassementImposeActive(final boolean tassementImposeActive) {
		if (this.tassementImposeActive != tassementImposeActive)
			setAsModified(this);
		this.tassementImposeActive = tassementImposeActive;
	}

	/** The imposed settlement of the soil, points {cotation (m), settlement (m)} from the top down. */
	public List2<double[]> getTassementsImposes() {
		// The list itself is returned; edits made through it do not pass through this class's
		// setAsModified.
		return tassementsImposes;
	}

	// ------------------------------------------------------------------------------------------------ infinite network

	public double getXmaille() {
		return xmaille;
	}

	public void setXmaille(final double xmaille) {
		if (this.xmaille != xmaille)
			setAsModified(this);
		this.xmaille = xmaille;
	}

	public double getYmaille() {
		return ymaille;
	}

	public void setYmaille(final double ymaille) {
		if (this.ymaille != ymaille)
			setAsModified(this);
		this.ymaille = ymaille;
	}

	/** Mean load applied on the top of the mesh (kPa). */
	public double getChargeService() {
		return chargeService;
	}

	public void setChargeService(final double chargeService) {
		if (this.chargeService != chargeService)
			setAsModified(this);
		this.chargeService = chargeService;
	}

	/** Share of the load of the mesh the pile carries at equilibrium (between 0 and 1). */
	public double getEQPieu() {
		return eqPieu;
	}

	public void setEqPieu(final double eqPieu) {
		if (this.eqPieu != eqPieu)
			setAsModified(this);
		this.eqPieu = eqPieu;
	}

	public boolean isEqPieuAutoCalculated() {
		return eqPieuAutoCalculated;
	}

	/**
	 * Turning the automatic mode on does not recompute EQpieu by itself; that takes a call to
	 * calculateEQPieu.
	 */
	public void setEqPieuAutoCalculated(final boolean eqPieuAutoCalculated) {
		if (this.eqPieuAutoCalculated != eqPieuAutoCalculated)
			setAsModified(this);
		this.eqPieuAutoCalculated = eqPieuAutoCalculated;
	}

	/** The automatic EQpieu, stored as EQpieu in automatic mode. */
	public double calculateEQPieu() {
		// EQpieu = min(1, pile limit load / (q Xmaille Ymaille)): the share of the mesh load the pile can carry
		final double meshLoad = chargeService * xmaille * ymaille;
		// Example: a service load of 500 kPa on a 2 m by 2 m mesh gives 2000 kN, and 981.7 / 2000
		// ≈ 0.49. A mesh load of 0 or less gives 0 rather than a division by zero.
		final double value = meshLoad > 0 ? Math.min(1, getPileLimitLoad() / meshLoad) : 0;
		// The value is returned in both modes but stored only in automatic mode, through the
		// setter, so a change flags the variant.
		if (eqPieuAutoCalculated)
			setEqPieu(value);
		return value;
	}

	public boolean isGeogridActivated() {
		return geogridActivated;
	}

	public void setIsGeogridActivated(final boolean geogridActivated) {
		if (this.geogridActivated != geogridActivated)
			setAsModified(this);
		this.geogridActivated = geogridActivated;
	}

	/** Cotation of the geogrid (m). */
	public double getGeogridLevel() {
		return geogridLevel;
	}

	public void setGeogridLevel(final double geogridLevel) {
		if (this.geogridLevel != geogridLevel)
			setAsModified(this);
		this.geogridLevel = geogridLevel;
	}

	public double getGeogridXSize() {
		return geogridXSize;
	}

	public void setGeogridXSize(final double geogridXSize) {
		if (this.geogridXSize != geogridXSize)
			setAsModified(this);
		this.geogridXSize = geogridXSize;
	}

	public double getGeogridYSize() {
		return geogridYSize;
	}

	public void setGeogridYSize(final double geogridYSize) {
		if (this.geogridYSize != geogridYSize)
			setAsModified(this);
		this.geogridYSize = geogridYSize;
	}

	public double getGeogridXRigidity() {
		return geogridXRigidity;
	}

	public void setGeogridXRigidity(final double geogridXRigidity) {
		if (this.geogridXRigidity != geogridXRigidity)
			setAsModified(this);
		this.geogridXRigidity = geogridXRigidity;
	}

	public double getGeogridYRigidity() {
		return geogridYRigidity;
	}

	public void setGeogridYRigidity(final double geogridYRigidity) {
		if (this.geogridYRigidity != geogridYRigidity)
			setAsModified(this);
		this.geogridYRigidity = geogridYRigidity;
	}

	/** True when the geogrid lies above the base of the soil profile, i.e. on soil layers. */
	public boolean isDeepLayerActivated() {
		// No layer gives false; a geogrid exactly at the base cotation also gives false, since the
		// comparison is strict.
		return !terrain.isEmpty() && geogridLevel > terrain.getCotationAt(terrain.getSoilLayerCount() - 1);
	}

	// ------------------------------------------------------------------------------------------------ finite network

	/** Area of the footing (m²). */
	public double getSoleArea() {
		return soleArea;
	}

	public void setSoleArea(final double soleArea) {
		if (this.soleArea != soleArea)
			setAsModified(this);
		this.soleArea = soleArea;
	}

	/** Perimeter of the footing (m). */
	public double getSolePerimeter() {
		return solePerimeter;
	}

	public void setSolePerimeter(final double solePerimeter) {
		if (this.solePerimeter != solePerimeter)
			setAsModified(this);
		this.solePerimeter = solePerimeter;
	}

	/** Vertical load on the footing (kN). */
	public double getSoleVerticalLoad() {
		return soleVerticalLoad;
	}

	public void setSoleVerticalLoad(final double soleVerticalLoad) {
		if (this.soleVerticalLoad != soleVerticalLoad)
			setAsModified(this);
		this.soleVerticalLoad = soleVerticalLoad;
	}

	public int getPileCount() {
		return pileCount;
	}

	public void setPileCount(final int pileCount) {
		if (this.pileCount != pileCount)
			setAsModified(this);
		this.pileCount = pileCount;
	}

	// ------------------------------------------------------------------------------------------------ solver

	public double getCritereConvergence() {
		return critereConvergence;
	}

	public void setCritereConvergence(final double critereConvergence) {
		if (this.critereConvergence != critereConvergence)
			setAsModified(this);
		this.critereConvergence = critereConvergence;
	}

	public int getNbPasCalcul() {
		return nbPasCalcul;
	}

	public void setNbPasCalcul(final int nbPasCalcul) {
		if (this.nbPasCalcul != nbPasCalcul)
			setAsModified(this);
		this.nbPasCalcul = nbPasCalcul;
	}

	public boolean isIncrementFreeDisplacementActive() {
		return incrementFreeDisplacementActive;
	}

	public void setIsIncrementFreeDisplacementActive(final boolean active) {
		if (this.incrementFreeDisplacementActive != active)
			setAsModified(this);
		this.incrementFreeDisplacementActive = active;
	}

	/** Smallest pile head displacement of the old engine (m). */
	public double getYpMin() {
		return ypMin;
	}

	public void setYpMin(final double ypMin) {
		if (this.ypMin != ypMin)
			setAsModified(this);
		this.ypMin = ypMin;
	}

	/** Largest pile head displacement of the old engine (m). */
	public double getYpMax() {
		return ypMax;
	}

	public void setYpMax(final double ypMax) {
		if (this.ypMax != ypMax)
			setAsModified(this);
		this.ypMax = ypMax;
	}

	public boolean isYpMaxAutoCalculated() {
		return ypMaxAutoCalculated;
	}

	/**
	 * As with EQpieu, switching the automatic mode on does not recompute YpMax; calculateYpMax
	 * must be called.
	 */
	public void setYpMaxAutoCalculated(final boolean ypMaxAutoCalculated) {
		if (this.ypMaxAutoCalculated != ypMaxAutoCalculated)
			setAsModified(this);
		this.ypMaxAutoCalculated = ypMaxAutoCalculated;
	}

	/** The automatic YpMax, stored as YpMax in automatic mode. */
	public double calculateYpMax() {
		// YpMax = B / 10, B the diameter of the pile at its tip (the conventional failure settlement)
		final double value = getEffectiveDiameter(terrain.getSoilLayerCount() - 1) / 10;
		// Same pattern as calculateEQPieu: stored only in automatic mode and returned in both. A
		// non-circular pile with a 2 m perimeter at the tip gives 0.637 / 10 ≈ 0.064 m.
		if (ypMaxAutoCalculated)
			setYpMax(value);
		return value;
	}

	public double getXMin() {
		return xMin;
	}

	public void setXMin(final double xMin) {
		if (this.xMin != xMin)
			setAsModified(this);
		this.xMin = xMin;
	}

	public double getXMax() {
		return xMax;
	}

	public void setXMax(final double xMax) {
		if (this.xMax != xMax)
			setAsModified(this);
		this.xMax = xMax;
	}

	public int getNxPas() {
		return nxPas;
	}

	public void setNxPas(final int nxPas) {
		if (this.nxPas != nxPas)
			setAsModified(this);
		this.nxPas = nxPas;
	}

	public int getNrPas() {
		return nrPas;
	}

	public void setNrPas(final int nrPas) {
		if (this.nrPas != nrPas)
			setAsModified(this);
		this.nrPas = nrPas;
	}

	public double getCoefR() {
		return coefR;
	}

	public void setCoefR(final double coefR) {
		if (this.coefR != coefR)
			setAsModified(this);
		this.coefR = coefR;
	}

	public int getNyMin() {
		return nyMin;
	}

	public void setNyMin(final int nyMin) {
		if (this.nyMin != nyMin)
			setAsModified(this);
		this.nyMin = nyMin;
	}

	public int getNChange() {
		return nChange;
	}

	public void setNChange(final int nChange) {
		if (this.nChange != nChange)
			setAsModified(this);
		this.nChange = nChange;
	}

	public double getCoefYmin() {
		return coefYmin;
	}

	public void setCoefYmin(final double coefYmin) {
		if (this.coefYmin != coefYmin)
			setAsModified(this);
		this.coefYmin = coefYmin;
	}

	// ------------------------------------------------------------------------------------------------ soil database

	@Override
	public DirectTableModel getTerrainTableModel() {
		return terrainTableModel;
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

	// ------------------------------------------------------------------------------------------------ XML

	@Override
	public SmartElement exportToXML(final String name) {
		// Attributes carry the field names, except the pile's Young modulus, which is written as
		// pileYoungModulus. The terrain and the two point lists become child elements, and
		// TaspieVariantImporter reads back the same names.
		final SmartElement element = new DefaultSmartElement(name);
		element.setAttribute2("serial", serial);
		element.setAttribute2("calculationTitle", calculationTitle);
		element.setAttribute2("pileMode", pileMode);
		element.setAttribute2("typeContrainte", typeContrainte);
		element.setAttribute2("onlyOldEngine", onlyOldEngine);
		element.setAttribute2("codeImpression", codeImpression);
		// The terrain goes into a child named terrain, which the importer hands to
		// StandardTerrainImporter.
		element.addContent2(terrain, "terrain");
		element.setAttribute2("headLoad", pile.getHeadLoad());
		element.setAttribute2("inclinaison", pile.getInclinaison());
		element.setAttribute2("circular", pile.isCircular());
		element.setAttribute2("pileYoungModulus", pile.getYoungModulus());
		element.setAttribute2("avecRefoulement", avecRefoulement);
		element.setAttribute2("diametreConstant", diametreConstant);
		element.setAttribute2("diametreConstantValue", diametreConstantValue);
		element.setAttribute2("perimetreConstant", perimetreConstant);
		element.setAttribute2("perimetreConstantValue", perimetreConstantValue);
		element.setAttribute2("sectionConstante", sectionConstante);
		element.setAttribute2("sectionConstanteValue", sectionConstanteValue);
		element.setAttribute2("lateralFrictionMobilisationLaw", lateralFrictionMobilisationLaw);
		element.setAttribute2("contraintePointe", contraintePointe);
		element.setAttribute2("soilLawTypeContraintePointe", soilLawTypeContraintePointe);
		element.setAttribute2("contraintePointeKq1", contraintePointeKq1);
		element.setAttribute2("contraintePointeQp1", contraintePointeQp1);
		element.setAttribute2("contraintePointeKq2", contraintePointeKq2);
		element.setAttribute2("contraintePointeQp2", contraintePointeQp2);
		// One child per point, in list order, so the importer restores the same order.
		for (double[] point : contraintesPpP)
			element.addContent2(new DefaultSmartElement("contraintePpP").setAttribute2("displacement", point[0]).setAttribute2("stress", point[1]));
		element.setAttribute2("negativeFrictionActive", negativeFrictionActive);
		element.setAttribute2("coefficientFrottementNegatif", coefficientFrottementNegatif);
		element.setAttribute2("tassementImposeActive", tassementImposeActive);
		for (double[] point : tassementsImposes)
			element.addContent2(new DefaultSmartElement("tassementImpose").setAttribute2("cotation", point[0]).setAttribute2("settlement", point[1]));
		element.setAttribute2("xmaille", xmaille);
		element.setAttribute2("ymaille", ymaille);
		element.setAttribute2("chargeService", chargeService);
		element.setAttribute2("eqPieu", eqPieu);
		element.setAttribute2("eqPieuAutoCalculated", eqPieuAutoCalculated);
		element.setAttribute2("geogridActivated", geogridActivated);
		element.setAttribute2("geogridLevel", geogridLevel);
		element.setAttribute2("geogridXSize", geogridXSize);
		element.setAttribute2("geogridYSize", geogridYSize);
		element.setAttribute2("geogridXRigidity", geogridXRigidity);
		element.setAttribute2("geogridYRigidity", geogridYRigidity);
		element.setAttribute2("soleArea", soleArea);
		element.setAttribute2("solePerimeter", solePerimeter);
		element.setAttribute2("pileCount", pileCount);
		element.setAttribute2("soleVerticalLoad", soleVerticalLoad);
		element.setAttribute2("critereConvergence", critereConvergence);
		element.setAttribute2("nbPasCalcul", nbPasCalcul);
		element.setAttribute2("incrementFreeDisplacementActive", incrementFreeDisplacementActive);
		element.setAttribute2("ypMin", ypMin);
		element.setAttribute2("ypMax", ypMax);
		element.setAttribute2("ypMaxAutoCalculated", ypMaxAutoCalculated);
		element.setAttribute2("xMin", xMin);
		element.setAttribute2("xMax", xMax);
		element.setAttribute2("nxPas", nxPas);
		element.setAttribute2("nrPas", nrPas);
		element.setAttribute2("coefR", coefR);
		element.setAttribute2("nyMin", nyMin);
		element.setAttribute2("nChange", nChange);
		element.setAttribute2("coefYmin", coefYmin);
		element.setAttribute2("databaseSynchronized", databaseSynchronized);
		return element;
	}

	/** A copy of this variant with a new serial. */
	@Override
	public TaspieVariant getClone() {
		// The importer looks the module up under the key taspie, so it must be registered before
		// the import.
		final ReferenceContainer references = new DefaultReferenceContainer();
		references.addReference("taspie", taspie);
		final SmartElement element = exportToXML("clone");
		// The exported serial is replaced by a new one from the module, so the clone does not
		// carry this variant's serial.
		element.setAttribute2("serial", taspie.generateNextSerial());
		try {
			// The importer builds new point lists and arrays from the XML, so editing the clone's
			// point lists leaves this variant's untouched.
			return new TaspieVariantImporter().importFromXML(element, references);
		} catch (Exception e) {
			// Any failure is logged against the main frame and the clone is null, so callers must
			// check for it.
			Common.getLogger().error(e, MainFrame.getMainFrame());
			return null;
		}
	}

	/** Reads what {@link TaspieVariant#exportToXML(String)} writes; the module is the reference "taspie". */
	public static class TaspieVariantImporter implements XMLImporter<TaspieVariant> {
		@Override
		@SuppressWarnings("unchecked")
		public TaspieVariant importFromXML(final SmartElement element, final ReferenceContainer references) throws ReferenceNotFoundException, Exception {
			// The module comes from the references, not from Taspie.getModule, so the variant
			// joins whichever module the caller registered.
			final Taspie taspie = references.getReference("taspie", Taspie.class);
			// The cast goes through Terrain<?> to narrow the type parameter; it is unchecked,
			// hence the annotation.
			final Terrain<TaspieSoilLayer> terrain = (Terrain<TaspieSoilLayer>) (Terrain<?>) new StandardTerrain.StandardTerrainImporter()
					.importFromXML(element.getChild2("terrain"), references);
			// A missing serial falls back to the module's variant count. The private constructor
			// skips the first layer, the default tip points and the automatic values of the public
			// one, so the lists start empty and fill only from the XML.
			final TaspieVariant v = new TaspieVariant(taspie,
					element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial", taspie.getVariantCount()), terrain);
			// Fields are assigned directly, not through the setters, so reading them does not flag
			// the variant as modified.
			v.calculationTitle = element.getAttributeValue2("calculationTitle", Resource.getLabel("titre_calcul"));
			v.pileMode = element.getAttributeValue2(PileMode.class, "pileMode", PileMode.SINGLE_PILE);
			v.typeContrainte = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "typeContrainte", 1);
			v.onlyOldEngine = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "onlyOldEngine", false);
			v.codeImpression = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "codeImpression", 0);
			// The pile's values go through its setters instead, and these flag this variant
			// whenever a read value differs from the pile's initial one, for example a head load
			// of 150 against 100.
			v.pile.setHeadLoad(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "headLoad", 100.0));
			v.pile.setInclinaison(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "inclinaison", 0.0));
			v.pile.setCircular(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "circular", true));
			v.pile.setYoungModulus(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pileYoungModulus", 2.0e7));
			v.avecRefoulement = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "avecRefoulement", false);
			v.diametreConstant = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "diametreConstant", false);
			v.diametreConstantValue = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "diametreConstantValue", 0.5);
			v.perimetreConstant = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "perimetreConstant", false);
			v.perimetreConstantValue = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "perimetreConstantValue", Math.PI * 0.5);
			v.sectionConstante = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "sectionConstante", false);
			v.sectionConstanteValue = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "sectionConstanteValue", Math.PI * 0.5 * 0.5 / 4);
			v.lateralFrictionMobilisationLaw = element.getAttributeValue2(LateralFrictionMobilisationLaw.class, "lateralFrictionMobilisationLaw",
					LateralFrictionMobilisationLaw.FRANK_ET_ZHAO);
			v.contraintePointe = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contraintePointe", 1000.0);
			v.soilLawTypeContraintePointe = element.getAttributeValue2(SoilLawType.class, "soilLawTypeContraintePointe", SoilLawType.FINE_SOIL);
			v.contraintePointeKq1 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contraintePointeKq1", 220000.0);
			v.contraintePointeQp1 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contraintePointeQp1", 500.0);
			v.contraintePointeKq2 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contraintePointeKq2", 44000.0);
			v.contraintePointeQp2 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contraintePointeQp2", 1000.0);
			// Points are appended in document order, which is the order exportToXML wrote them in.
			for (SmartElement point : element.getChildren2("contraintePpP"))
				v.contraintesPpP.add(new double[] { point.getAttributeValue2(XMLExportablePrototype.DOUBLE, "displacement"),
						point.getAttributeValue2(XMLExportablePrototype.DOUBLE, "stress") });
			v.negativeFrictionActive = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "negativeFrictionActive", false);
			v.coefficientFrottementNegatif = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "coefficientFrottementNegatif", 1.0);
			v.tassementImposeActive = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "tassementImposeActive", false);
			for (SmartElement point : element.getChildren2("tassementImpose"))
				v.tassementsImposes.add(new double[] { point.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cotation"),
						point.getAttributeValue2(XMLExportablePrototype.DOUBLE, "settlement") });
			v.xmaille = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xmaille", 2.0);
			v.ymaille = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ymaille", 2.0);
			v.chargeService = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "chargeService", 50.0);
			// Read as stored; EQpieu is not recomputed here, even when eqPieuAutoCalculated is
			// true.
			v.eqPieu = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "eqPieu", 0.0);
			v.eqPieuAutoCalculated = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "eqPieuAutoCalculated", true);
			v.geogridActivated = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "geogridActivated", false);
			v.geogridLevel = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "geogridLevel", 0.0);
			v.geogridXSize = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "geogridXSize", 0.0);
			v.geogridYSize = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "geogridYSize", 0.0);
			v.geogridXRigidity = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "geogridXRigidity", 0.0);
			v.geogridYRigidity = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "geogridYRigidity", 0.0);
			v.soleArea = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "soleArea", 4.0);
			v.solePerimeter = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "solePerimeter", 8.0);
			v.pileCount = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "pileCount", 4);
			v.soleVerticalLoad = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "soleVerticalLoad", 1000.0);
			v.critereConvergence = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "critereConvergence", 0.0001);
			v.nbPasCalcul = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nbPasCalcul", 20);
			v.incrementFreeDisplacementActive = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "incrementFreeDisplacementActive", false);
			v.ypMin = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ypMin", 1e-8);
			// Both default to 0.05 m, the automatic YpMax of the default 0.5 m pile (0.5 / 10).
			v.ypMax = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ypMax", 0.05);
			v.ypMaxAutoCalculated = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "ypMaxAutoCalculated", true);
			v.xMin = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xMin", 0.0);
			v.xMax = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xMax", 0.05);
			v.nxPas = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nxPas", 100);
			v.nrPas = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nrPas", 400);
			v.coefR = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "coefR", 0.9);
			v.nyMin = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nyMin", 1000);
			v.nChange = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nChange", 20);
			v.coefYmin = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "coefYmin", 0.7);
			v.databaseSynchronized = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false);
			// The wizard data bank is not read, so the imported variant keeps the new bank from
			// its construction.
			return v;
		}
	}
}
