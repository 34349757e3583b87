/*
 * Holds every input of one Fondprof calculation: terrain and pile, framework and method, the
 * criterion with its imposed values per combination, the safety factor tables, the group effect
 * and the concrete strength settings. Setters flag the variant modified only on a real change.
 * exportToXML and FondprofVariantImporter form a round trip that getClone also uses, so a clone is
 * rebuilt from XML with a new serial. The terrain is shared with the pile, and the importer
 * registers it before reading the pile. Concrete design strengths are derived on demand from fck,
 * cMax, k1, k2, k3 and the concrete type.
 */
package evrilio.foxta.business.module.fondprof;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.xml.AutomaticXMLImporter;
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
import evrilio.foxta.business.module.fondsup.TraitementDonnees;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanel;
import evrilio.foxta.gui.VariantPanelPreparator;
import evrilio.foxta.gui.datapanel.FondprofCalculationParametersDataPanel;
import evrilio.foxta.gui.datapanel.FondprofPileDataPanel;
import evrilio.foxta.gui.datapanel.FondprofSoilDataPanel;
import evrilio.foxta.gui.tablemodel.FondprofEC7SoilTableModel;
import evrilio.foxta.gui.tablemodel.FondprofSoilTableModel;

/**
 * A Fondprof variant: a single deep pile in a soil profile, the framework and method of its bearing capacity, what
 * the calculation is asked (criterion), the safety coefficients of each combination and, for NF P 94-262, the group
 * effect and the structural check of the concrete.
 */
public class FondprofVariant extends AbstractModifiable
		implements Variant<FondprofVariant>, SynchronizableTerrainable, XMLExportable<FondprofVariant, FondprofVariant.FondprofVariantImporter> {

	/** Rows of the coefficient tables: the combinations in the order of EC7Combination; columns: compression, traction. */
	private static final double[][] DEFAULT_COEFFICIENTS = { { 1.4, 0 }, { 1.1, 1.4 }, { 1.4, 1.4 }, { 1.2, 1.3 } };
	/**
	 * Same layout for the NF P 94-262 partial factors, e.g. row 2 (ELU_FOND) gives 1.1 in
	 * compression and 1.15 in traction. Both tables are templates only: each variant copies them,
	 * and the importer falls back on them cell by cell.
	 */
	private static final double[][] DEFAULT_EC7_COEFFICIENTS = { { 1.1, 1.5 }, { 0.9, 1.1 }, { 1.1, 1.15 }, { 1.0, 1.05 } };

	/**
	 * Gives the fallback numbering of getIdentifier and the fresh serial of getClone.
	 */
	private final Fondprof fondprof;
	private final int serial;
	private String calculationTitle;
	/**
	 * The same object is handed to the pile, so the pile's drawing follows every layer change.
	 */
	private final Terrain<FondprofSoilLayer> terrain;
	private final FondprofPile pile;
	/**
	 * Built in the constructor with this variant, so it always refers to it; a clone gets its own
	 * through its own constructor.
	 */
	private final FondprofResultManager resultManager;
	private boolean databaseSynchronized;

	/**
	 * Chooses the soil table in getTerrainTableModel: both EC7 and EC7_NEW give the EC7 table.
	 */
	private CadreCalcul cadreCalcul = CadreCalcul.EC7_NEW;
	private boolean pressio = true;
	private TraitementDonnees traitementDonnees = TraitementDonnees.PAR_COUCHES;
	private double pasCalcul = 0.5;

	private boolean anchorInChalk;
	private boolean lengthyPile;
	private boolean experimentRealized;

	private Criterion criterion = Criterion.DEFINED_LOAD;
	/**
	 * Single load of the older frameworks; NF P 94-262 keeps one load per combination in the array
	 * below, indexed by EC7Combination ordinal.
	 */
	private double chargeImposee = 500;                 // kN
	/**
	 * Final and changed in place; the length 4 must match the number of EC7Combination constants,
	 * as must the stress array below.
	 */
	private final double[] chargesImposeesEc7 = { 500, 500, 500, 500 };
	private double contrainteImposee = 1000;            // kPa
	private final double[] contraintesImposeesEc7 = { 1000, 1000, 1000, 1000 };
	private double longueurImposee = 10;                // m
	private EC7Combination selectedCombination = EC7Combination.ELS_QP;

	/**
	 * Copied row by row so that editing one variant's factors never alters the static defaults or
	 * another variant.
	 */
	private final double[][] coefficients = copy(DEFAULT_COEFFICIENTS);
	private final double[][] ec7Coefficients = copy(DEFAULT_EC7_COEFFICIENTS);

	/**
	 * ceQs and ceQb are kept whatever the flag, so turning the group effect off and on restores
	 * the previous coefficients.
	 */
	private boolean groupEffect;
	private double ceQs = 1;
	private double ceQb = 1;

	/**
	 * fck, cMax, k1, k2, k3 and reinforcedConcrete feed getFckStar and the design strengths
	 * derived from it.
	 */
	private boolean controlStructuralStifness;
	private double fck = 25;                            // MPa
	private double cMax = 25;                           // MPa
	private double k1 = 1;
	private double k2 = 1;
	private double k3 = 1;
	private boolean reinforcedConcrete = true;

	/**
	 * Every public path ends here, so calculationTitle starts as the localized default label and
	 * the result manager is bound to this variant.
	 */
	private FondprofVariant(Fondprof fondprof, int serial, Terrain<FondprofSoilLayer> terrain, FondprofPile pile) {
		this.fondprof = fondprof;
		this.serial = serial;
		this.calculationTitle = Resource.getLabel("titre_calcul");
		this.terrain = terrain;
		this.pile = pile;
		this.resultManager = new FondprofResultManager(this);
	}

	public FondprofVariant(Fondprof fondprof, int serial) {
		// A new variant gets an empty StandardTerrain and a default pile built on that same
		// terrain.
		this(fondprof, serial, new StandardTerrain<FondprofSoilLayer>());
	}

	private FondprofVariant(Fondprof fondprof, int serial, Terrain<FondprofSoilLayer> terrain) {
		this(fondprof, serial, terrain, new FondprofPile(terrain));
	}

	/**
	 * Clones each row: cloning only the outer array would leave the rows shared with the static
	 * tables.
	 */
	private static double[][] copy(double[][] table) {
		double[][] copy = new double[table.length][];
		for (int i = 0; i < table.length; i++) {
			copy[i] = table[i].clone();
		}
		return copy;
	}

	/**
	 * Fixed at construction; getClone draws a new one from the module instead of reusing it.
	 */
	public /*override*/ int getSerial() {
		return serial;
	}

	/** The calculation title, or the varianted thing and the number of the variant when there is none. */
	public /*override*/ String getIdentifier() {
		// Example: with an empty title and this variant third in the module, the result is the
		// varianted thing followed by " 3".
		return calculationTitle.isEmpty() ? fondprof.getVariantedThing() + " " + (fondprof.getVariantIndex(this) + 1) : calculationTitle;
	}

	public /*override*/ Fondprof getEnclosingModule() {
		return fondprof;
	}

	public /*override*/ VariantPanelPreparator getVariantPanelPreparator() {
		// A new preparator is returned on each call; it reads the variant from the panel rather
		// than capturing this, and adds the parameter, soil and pile panels in that order.
		return new VariantPanelPreparator() {
			public void prepare(VariantPanel variantPanel) {
				FondprofVariant variant = (FondprofVariant) variantPanel.getVariant();
				variantPanel.addDataPanel(new FondprofCalculationParametersDataPanel(variant), Resource.getLabel("panel_data_parametres_titre"));
				variantPanel.addDataPanel(new FondprofSoilDataPanel(variant), Resource.getLabel("panel_data_couches_fondprof_titre"));
				variantPanel.addDataPanel(new FondprofPileDataPanel(variant), Resource.getLabel("panel_data_pieu_fondprof_titre"));
			}
		};
	}

	/**
	 * The user is not held waiting while a Fondprof calculation runs.
	 */
	public /*override*/ boolean isCalculationBlockedMode() {
		return false;
	}

	public /*override*/ CalculationAnimation getCalculationAnimation() {
		// A fresh animation with no component, so a Fondprof run shows nothing while it goes on.
		return new NullCalculationAnimation();
	}

	public /*override*/ FondprofResultManager getResultManager() {
		return resultManager;
	}

	/** None: Fondprof has no interaction diagram. */
	public /*override*/ FondprofResultManager getInteractionDiagramManager() {
		return null;
	}

	public /*override*/ Terrain<FondprofSoilLayer> getTerrain() {
		return terrain;
	}

	/** The soil table of the variant's framework. */
	public /*override*/ DirectTableModel getTerrainTableModel() {
		// Built anew on each call, so a framework change takes effect the next time the table is
		// requested.
		return cadreCalcul.isEC7() ? new FondprofEC7SoilTableModel(this) : new FondprofSoilTableModel(this);
	}

	public /*override*/ boolean isDatabaseSynchronized() {
		return databaseSynchronized;
	}

	public /*override*/ void setDatabaseSynchronized(boolean databaseSynchronized) {
		if (this.databaseSynchronized != databaseSynchronized) {
			setAsModified(this);
		}
		this.databaseSynchronized = databaseSynchronized;
	}

	/** Nothing more than the terrain's cotations follows the database. */
	public /*override*/ AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
		return AdditionalDatabaseSpecialAction.NONE;
	}

	public FondprofPile getPile() {
		return pile;
	}

	public String getCalculationTitle() {
		return calculationTitle;
	}

	public void setCalculationTitle(String calculationTitle) {
		// Compared with equals, so setting an identical text does not mark the variant modified.
		if (!this.calculationTitle.equals(calculationTitle)) {
			setAsModified(this);
		}
		this.calculationTitle = calculationTitle;
	}

	public CadreCalcul getCadreCalcul() {
		return cadreCalcul;
	}

	public void setCadreCalcul(CadreCalcul cadreCalcul) {
		if (this.cadreCalcul != cadreCalcul) {
			setAsModified(this);
		}
		this.cadreCalcul = cadreCalcul;
	}

	/** True for the pressuremeter method, false for the penetrometer one. */
	public boolean isPressio() {
		return pressio;
	}

	public void setPressio(boolean pressio) {
		if (this.pressio != pressio) {
			setAsModified(this);
		}
		this.pressio = pressio;
	}

	public TraitementDonnees getTraitementDonnees() {
		return traitementDonnees;
	}

	public void setTraitementDonnees(TraitementDonnees traitementDonnees) {
		if (this.traitementDonnees != traitementDonnees) {
			setAsModified(this);
		}
		this.traitementDonnees = traitementDonnees;
	}

	/** The step (m) between the levels of the pile base the calculation explores. */
	public double getPasCalcul() {
		return pasCalcul;
	}

	public void setPasCalcul(double pasCalcul) {
		if (this.pasCalcul != pasCalcul) {
			setAsModified(this);
		}
		this.pasCalcul = pasCalcul;
	}

	public double getPileDiameter() {
		// Equivalent diameter of a non-circular pile: that of the circle of the same perimeter,
		// e.g. 3.14 m gives about 1.0 m.
		return pile.isCircular() ? pile.getDiameter() : pile.getPerimeter() / Math.PI;
	}

	public double getPileSection() {
		// Circular: pi d squared over 4, so d = 0.6 gives about 0.283 m2; otherwise the user's
		// section as entered.
		return pile.isCircular() ? Math.PI * pile.getDiameter() * pile.getDiameter() / 4 : pile.getSection();
	}

	public double getPilePerimeter() {
		// Circular: pi d, so d = 0.6 gives about 1.885 m; otherwise the user's perimeter.
		return pile.isCircular() ? Math.PI * pile.getDiameter() : pile.getPerimeter();
	}

	public boolean isAnchorInChalk() {
		return anchorInChalk;
	}

	public void setAnchorInChalk(boolean anchorInChalk) {
		if (this.anchorInChalk != anchorInChalk) {
			setAsModified(this);
		}
		this.anchorInChalk = anchorInChalk;
	}

	public boolean isLengthyPile() {
		return lengthyPile;
	}

	public void setLengthyPile(boolean lengthyPile) {
		if (this.lengthyPile != lengthyPile) {
			setAsModified(this);
		}
		this.lengthyPile = lengthyPile;
	}

	public boolean isExperimentRealized() {
		return experimentRealized;
	}

	public void setExperimentRealized(boolean experimentRealized) {
		if (this.experimentRealized != experimentRealized) {
			setAsModified(this);
		}
		this.experimentRealized = experimentRealized;
	}

	public Criterion getCriterion() {
		return criterion;
	}

	public void setCriterion(Criterion criterion) {
		if (this.criterion != criterion) {
			setAsModified(this);
		}
		this.criterion = criterion;
	}

	/** The imposed load (kN) of the Fascicule 62 and the DTU 13.2, against the selected combination. */
	public double getChargeImposee() {
		return chargeImposee;
	}

	public void setChargeImposee(double chargeImposee) {
		if (this.chargeImposee != chargeImposee) {
			setAsModified(this);
		}
		this.chargeImposee = chargeImposee;
	}

	/** The imposed load (kN) of NF P 94-262 against a combination. */
	public double getChargeImposeeEc7(EC7Combination combination) {
		// Indexed by the combination's ordinal, so ELU_FOND reads entry 2.
		return chargesImposeesEc7[combination.ordinal()];
	}

	public void setChargeImposeeEc7(EC7Combination combination, double charge) {
		if (chargesImposeesEc7[combination.ordinal()] != charge) {
			setAsModified(this);
		}
		chargesImposeesEc7[combination.ordinal()] = charge;
	}

	/** The imposed stress (kPa) of the Fascicule 62 and the DTU 13.2. */
	public double getContrainteImposee() {
		return contrainteImposee;
	}

	public void setContrainteImposee(double contrainteImposee) {
		if (this.contrainteImposee != contrainteImposee) {
			setAsModified(this);
		}
		this.contrainteImposee = contrainteImposee;
	}

	public double getContrainteImposeeEc7(EC7Combination combination) {
		return contraintesImposeesEc7[combination.ordinal()];
	}

	public void setContrainteImposeeEc7(EC7Combination combination, double contrainte) {
		if (contraintesImposeesEc7[combination.ordinal()] != contrainte) {
			setAsModified(this);
		}
		contraintesImposeesEc7[combination.ordinal()] = contrainte;
	}

	/** The imposed length (m) of the pile under the reference cotation. */
	public double getLongueurImposee() {
		return longueurImposee;
	}

	public void setLongueurImposee(double longueurImposee) {
		if (this.longueurImposee != longueurImposee) {
			setAsModified(this);
		}
		this.longueurImposee = longueurImposee;
	}

	/** The combination of the imposed load or stress of the Fascicule 62 and the DTU 13.2. */
	public EC7Combination getSelectedCombination() {
		return selectedCombination;
	}

	public void setSelectedCombination(EC7Combination selectedCombination) {
		if (this.selectedCombination != selectedCombination) {
			setAsModified(this);
		}
		this.selectedCombination = selectedCombination;
	}

	/** A safety coefficient of the Fascicule 62 and the DTU 13.2: row a combination, column 0 compression, 1 traction. */
	public double getCoefficient(int row, int column) {
		// Unchecked indices: row must lie in 0 to 3 and column in 0 or 1, else an
		// ArrayIndexOutOfBoundsException is thrown.
		return coefficients[row][column];
	}

	public void setCoefficient(int row, int column, double value) {
		if (coefficients[row][column] != value) {
			setAsModified(this);
		}
		coefficients[row][column] = value;
	}

	/** A partial factor of NF P 94-262: row a combination, column 0 compression, 1 traction. */
	public double getEc7Coefficient(int row, int column) {
		return ec7Coefficients[row][column];
	}

	/**
	 * A separate table from the Fascicule 62 one, so editing one set of factors never overwrites
	 * the other.
	 */
	public void setEc7Coefficient(int row, int column, double value) {
		if (ec7Coefficients[row][column] != value) {
			setAsModified(this);
		}
		ec7Coefficients[row][column] = value;
	}

	public boolean isGroupEffect() {
		return groupEffect;
	}

	public void setGroupEffect(boolean groupEffect) {
		if (this.groupEffect != groupEffect) {
			setAsModified(this);
		}
		this.groupEffect = groupEffect;
	}

	/** The group efficiency coefficient of the skin friction. */
	public double getCeQs() {
		return ceQs;
	}

	public void setCeQs(double ceQs) {
		if (this.ceQs != ceQs) {
			setAsModified(this);
		}
		this.ceQs = ceQs;
	}

	/** The group efficiency coefficient of the tip resistance. */
	public double getCeQb() {
		return ceQb;
	}

	public void setCeQb(double ceQb) {
		if (this.ceQb != ceQb) {
			setAsModified(this);
		}
		this.ceQb = ceQb;
	}

	public boolean isControlStructuralStifness() {
		return controlStructuralStifness;
	}

	public void setControlStructuralStifness(boolean controlStructuralStifness) {
		if (this.controlStructuralStifness != controlStructuralStifness) {
			setAsModified(this);
		}
		this.controlStructuralStifness = controlStructuralStifness;
	}

	public double getFck() {
		return fck;
	}

	public void setFck(double fck) {
		if (this.fck != fck) {
			setAsModified(this);
		}
		this.fck = fck;
	}

	public double getcMax() {
		return cMax;
	}

	public void setcMax(double cMax) {
		if (this.cMax != cMax) {
			setAsModified(this);
		}
		this.cMax = cMax;
	}

	public double getK1() {
		return k1;
	}

	public void setK1(double k1) {
		if (this.k1 != k1) {
			setAsModified(this);
		}
		this.k1 = k1;
	}

	public double getK2() {
		return k2;
	}

	public void setK2(double k2) {
		if (this.k2 != k2) {
			setAsModified(this);
		}
		this.k2 = k2;
	}

	public double getK3() {
		return k3;
	}

	public void setK3(double k3) {
		if (this.k3 != k3) {
			setAsModified(this);
		}
		this.k3 = k3;
	}

	public boolean isReinforcedConcrete() {
		return reinforcedConcrete;
	}

	public void setReinforcedConcrete(boolean reinforcedConcrete) {
		if (this.reinforcedConcrete != reinforcedConcrete) {
			setAsModified(this);
		}
		this.reinforcedConcrete = reinforcedConcrete;
	}

	/** The conventional strength of the concrete f*ck = min(fck, Cmax) / (k1 k2) (MPa). */
	public double getFckStar() {
		// Example: fck 30, Cmax 25 and k1 = k2 = 1 give 25 MPa; with k1 1.2 and k2 1.05 the same
		// min gives 25 / 1.26, about 19.8 MPa.
		return Math.min(fck, cMax) / (k1 * k2);
	}

	/** alpha cc: 1 for reinforced concrete, 0.8 for plain concrete. */
	private double getAlphaCc() {
		return reinforcedConcrete ? 1 : 0.8;
	}

	/** The design compressive strength under the fundamental combination, gamma c = 1.5 (MPa). */
	public double getFcdEluFond() {
		// Example: reinforced, k3 1 and f*ck 25 give 25 / 1.5, about 16.7 MPa; plain concrete
		// gives 0.8 × 25 / 1.5, about 13.3 MPa.
		return getAlphaCc() * k3 * getFckStar() / 1.5;
	}

	/** The design compressive strength under the accidental combination, gamma c = 1.2 (MPa). */
	public double getFcdEluAcc() {
		// Same as the fundamental value with 1.2 in place of 1.5: f*ck 25 in reinforced concrete
		// gives about 20.8 MPa.
		return getAlphaCc() * k3 * getFckStar() / 1.2;
	}

	/** The limit of the mean compressive stress at the serviceability states, 0.3 k3 f*ck (MPa). */
	public double getSigmaMoyEls() {
		// alpha cc does not enter here: f*ck 25 and k3 1 give 7.5 MPa for either concrete type.
		return 0.3 * k3 * getFckStar();
	}

	/**
	 * Scalars go in attributes; terrain and pile become child elements named "terrain" and "pile",
	 * which the importer reads back by those names.
	 */
	public SmartElement exportToXML(String name) {
		SmartElement element = new DefaultSmartElement(name);
		element.setAttribute2("serial", serial);
		element.setAttribute2("calculationTitle", calculationTitle);
		element.addContent2(terrain, "terrain");
		element.addContent2(pile, "pile");
		element.setAttribute2("databaseSynchronized", databaseSynchronized);
		element.setAttribute2("cadreCalcul", cadreCalcul);
		element.setAttribute2("pressio", pressio);
		element.setAttribute2("traitementDonnees", traitementDonnees);
		element.setAttribute2("pasCalcul", pasCalcul);
		element.setAttribute2("anchorInChalk", anchorInChalk);
		element.setAttribute2("lengthyPile", lengthyPile);
		element.setAttribute2("experimentRealized", experimentRealized);
		element.setAttribute2("criterion", criterion);
		element.setAttribute2("chargeImposee", chargeImposee);
		element.setAttribute2("contrainteImposee", contrainteImposee);
		element.setAttribute2("longueurImposee", longueurImposee);
		element.setAttribute2("selectedCombination", selectedCombination);
		// For each combination, the two imposed values go in attributes suffixed with the constant
		// name, e.g. chargeImposeeEc7_ELU_FOND, and the four factors of that row go in one
		// "coefficients" child tagged with its combination.
		for (EC7Combination combination : EC7Combination.values()) {
			int i = combination.ordinal();
			element.setAttribute2("chargeImposeeEc7_" + combination.name(), chargesImposeesEc7[i]);
			element.setAttribute2("contrainteImposeeEc7_" + combination.name(), contraintesImposeesEc7[i]);
			element.addContent2(new DefaultSmartElement("coefficients")
					.setAttribute2("combination", combination)
					.setAttribute2("compression", coefficients[i][0])
					.setAttribute2("traction", coefficients[i][1])
					.setAttribute2("ec7Compression", ec7Coefficients[i][0])
					.setAttribute2("ec7Traction", ec7Coefficients[i][1]));
		}
		element.setAttribute2("groupEffect", groupEffect);
		element.setAttribute2("ceQs", ceQs);
		element.setAttribute2("ceQb", ceQb);
		element.setAttribute2("controlStructuralStifness", controlStructuralStifness);
		element.setAttribute2("fck", fck);
		element.setAttribute2("cMax", cMax);
		element.setAttribute2("k1", k1);
		element.setAttribute2("k2", k2);
		element.setAttribute2("k3", k3);
		element.setAttribute2("reinforcedConcrete", reinforcedConcrete);
		return element;
	}

	public /*override*/ FondprofVariant getClone() {
		// The importer reads the module from the reference "fondprof" to build the variant.
		ReferenceContainer references = new DefaultReferenceContainer();
		references.addReference("fondprof", fondprof);
		SmartElement element = exportToXML("clone");
		// The serial is overwritten after export so that the clone takes a fresh serial from the
		// module instead of this variant's.
		element.setAttribute2("serial", fondprof.generateNextSerial());
		try {
			return new FondprofVariantImporter().importFromXML(element, references);
		} catch (Exception e) {
			Common.getLogger().error(e, MainFrame.getMainFrame());
			return null;
		}
	}

	public static class FondprofVariantImporter implements XMLImporter<FondprofVariant> {
		@SuppressWarnings("unchecked")
		public FondprofVariant importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			// The terrain is imported first and registered as "terrain" because
			// FondprofPileImporter reads that reference to bind the pile to the same object.
			SmartElement terrainElement = element.getChild2("terrain");
			// The concrete terrain class is picked by the "type" attribute, with StandardTerrain's
			// simple name when the attribute is absent.
			Terrain<FondprofSoilLayer> terrain = AutomaticXMLImporter.instance(Terrain.class)
					.importFromXML(terrainElement.getAttributeValue2("type", StandardTerrain.class.getSimpleName()), terrainElement, referenceContainer);
			referenceContainer.addReference("terrain", terrain);
			FondprofPile pile = XMLUtils.importFromXML(FondprofPile.class, element.getChild2("pile"), referenceContainer);
			Fondprof fondprof = referenceContainer.getReference("fondprof", Fondprof.class);
			// Without a serial attribute, the module's current variant count serves as the serial.
			FondprofVariant variant = new FondprofVariant(fondprof,
					element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial", fondprof.getVariantCount()), terrain, pile);
			referenceContainer.addReference("variante", variant);
			// Fields are written directly, not through the setters, so importing marks nothing
			// modified; each default matches the field initialiser.
			variant.calculationTitle = element.getAttributeValue2("calculationTitle", Resource.getLabel("titre_calcul"));
			variant.databaseSynchronized = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false);
			variant.cadreCalcul = element.getAttributeValue2(CadreCalcul.class, "cadreCalcul", CadreCalcul.EC7_NEW);
			variant.pressio = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "pressio", true);
			variant.traitementDonnees = element.getAttributeValue2(TraitementDonnees.class, "traitementDonnees", TraitementDonnees.PAR_COUCHES);
			variant.pasCalcul = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pasCalcul", 0.5);
			variant.anchorInChalk = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "anchorInChalk", false);
			variant.lengthyPile = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "lengthyPile", false);
			variant.experimentRealized = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "experimentRealized", false);
			variant.criterion = element.getAttributeValue2(Criterion.class, "criterion", Criterion.DEFINED_LOAD);
			variant.chargeImposee = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "chargeImposee", 500.0);
			variant.contrainteImposee = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteImposee", 1000.0);
			variant.longueurImposee = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "longueurImposee", 10.0);
			variant.selectedCombination = element.getAttributeValue2(EC7Combination.class, "selectedCombination", EC7Combination.ELS_QP);
			for (EC7Combination combination : EC7Combination.values()) {
				int i = combination.ordinal();
				// A missing attribute gives 500 kN for that combination's load and 1000 kPa for
				// its stress.
				variant.chargesImposeesEc7[i] = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "chargeImposeeEc7_" + combination.name(), 500.0);
				variant.contraintesImposeesEc7[i] = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteImposeeEc7_" + combination.name(), 1000.0);
			}
			// Rows are found by the combination attribute, not by child order, so the children may
			// come in any order; a combination with no child keeps the defaults copied at
			// construction.
			for (SmartElement coefficientsElement : element.getChildren2("coefficients")) {
				int i = coefficientsElement.getAttributeValue2(EC7Combination.class, "combination").ordinal();
				variant.coefficients[i][0] = coefficientsElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "compression", DEFAULT_COEFFICIENTS[i][0]);
				variant.coefficients[i][1] = coefficientsElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "traction", DEFAULT_COEFFICIENTS[i][1]);
				variant.ec7Coefficients[i][0] = coefficientsElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ec7Compression", DEFAULT_EC7_COEFFICIENTS[i][0]);
				variant.ec7Coefficients[i][1] = coefficientsElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ec7Traction", DEFAULT_EC7_COEFFICIENTS[i][1]);
			}
			variant.groupEffect = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "groupEffect", false);
			variant.ceQs = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ceQs", 1.0);
			variant.ceQb = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ceQb", 1.0);
			variant.controlStructuralStifness = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "controlStructuralStifness", false);
			variant.fck = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "fck", 25.0);
			variant.cMax = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cMax", 25.0);
			variant.k1 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "k1", 1.0);
			variant.k2 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "k2", 1.0);
			variant.k3 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "k3", 1.0);
			variant.reinforcedConcrete = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "reinforcedConcrete", true);
			return variant;
		}
	}
}
