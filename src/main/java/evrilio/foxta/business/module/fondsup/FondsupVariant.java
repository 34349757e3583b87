/*
 * Holds the inputs of one foundation-design variant in a module: terrain, foundation, a list of
 * loads, slope, EC7 soil and interface parameters and seismic settings. It also writes them to XML
 * and reads them back. Each setter compares the new value with the stored one and calls
 * setAsModified only on a change. A new variant gets a fresh standard terrain, a foundation built
 * on it and one default load. An imported variant receives the terrain and foundation decoded from
 * XML, and the nested importer then writes the remaining fields directly. Cloning exports to an
 * element, swaps in a new serial and imports it again, so exportToXML and the importer must stay
 * in step attribute by attribute.
 */
package evrilio.foxta.business.module.fondsup;

import java.util.Iterator;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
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
import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.foxtaobject.StandardFoundation;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanel;
import evrilio.foxta.gui.VariantPanelPreparator;
import evrilio.foxta.gui.datapanel.FondsupLoadDataPanel;
import evrilio.foxta.gui.datapanel.FondsupParametersDataPanel;
import evrilio.foxta.gui.datapanel.FondsupSoilDataPanel;
import evrilio.foxta.gui.tablemodel.FondsupSoilTableModel;

/**
 * Implements Variant, SynchronizableTerrainable and XMLExportable, with FondsupVariantImporter as
 * its importer; change tracking is inherited from AbstractModifiable through setAsModified(this).
 */
public class FondsupVariant extends AbstractModifiable

									implements Variant<FondsupVariant>,

														 SynchronizableTerrainable,

														 XMLExportable<FondsupVariant,FondsupVariant.FondsupVariantImporter> {



	// fondsup

	private final Fondsup fondsup;



	// serial of this

	private final int serial;



	// title of the calculation

	private String calculationTitle;



	// the terrain of this

	private final Terrain terrain;



	// discretisation step of calculus

	private double pasCalcul;



	// loads applied to this

	private final List2<Load> chargements;



	// slope management for analysis

	private boolean nearSlope;

	/**
	 * Neither constructor assigns slopeDistance or slopeAngle, so both stay 0 until a setter or
	 * the importer sets them.
	 */
	private double slopeDistance;

	private double slopeAngle;



	// foundation of this

	private final Foundation foundation;



	// α coefficient beetwen kp and kpm

	private double alpha;



	// layers by layers mode / smoothed / both

	private TraitementDonnees traitementDonnees;



	/**
	 * Set true by the public constructor; when read from XML without this attribute, the importer
	 * infers it from the stored loads.
	 */
	private boolean loadSystemPolar;



	/**
	 * Starts as EC7 in both constructors and is read back with EC7 as the default.
	 */
	private RegulatoryFramework regulatoryFramework;



	// parameters in line with the EC7 technical document (designing data taken from pressuremeter or from shearing properties)

	private DimensioningDataOrigin dimensioningDataOrigin;

	/**
	 * Defaults to SABLES_GRAVES in both constructors.
	 */
	private EC7PressiometricalSoilCategory pressiometricalSoilCategory;

	/**
	 * Kept consistent with dimensioningDataOrigin: DRAINED and UNDRAINED only stay in place while
	 * the origin is SHEARING_PROPERTIES, see setDimensioningDataOrigin.
	 */
	private EC7BehaviorType behaviorType;

	private double cohesion;

	private double frictionAngle;

	private double netVolumicWeight;



	// console data

	private InterfaceType interfaceType;

	private double interfaceCohesion;

	private double interfaceContactAngle;

	private double foundationWeight;

	private double loadLevel;  // level of application of the loads on the foundation (possibly undefined: it is assumed then that it is equal to the base cotation of the foundation)



	/**
	 * Defaults to 20 in both constructors.
	 */
	private double totalVolumicWeight;



	private boolean eC85Check;

	private double seismicAcceleration;

	private SeismicBehavior seismicBehavior;  // EC8 behavior type

	private double seismicFrictionAngle;

	/**
	 * Not set by the constructors, so it stays 0 until a setter or the importer assigns it.
	 */
	private double seismicShearingStiffness;

	private double seismicModelFactor;



	// management of the soil table

	private final FondsupSoilTableModel terrainTableModel;



	// synchronization of database

	private boolean databaseSynchronized;



	// result manager, interaction diagram manager

	private final FondsupResultManager resultManager;

	/**
	 * Created once per variant, like resultManager, and handed this variant.
	 */
	private final FondsupInteractionDiagramManager interactionDiagramManager;



	// consturctor

	private FondsupVariant(Fondsup fondsup,int serial,Terrain terrain,Foundation foundation) {

		super();

		this.fondsup=fondsup;

		this.serial=serial;

		this.calculationTitle=Resource.getLabel("titre_calcul");

		// A null terrain means a fresh variant, so a StandardTerrain is created instead of one
		// supplied by the importer.
		this.terrain=terrain==null ? new StandardTerrain() : terrain;

		// Tested on the parameter, not the field, so an imported terrain keeps its own
		// additional-layer setting.
		if (terrain==null) {

			this.terrain.setAdditionalLayerEnabled(true);

		}

		// Must come after the terrain assignment, because the default StandardFoundation is built
		// on this.terrain.
		this.foundation=foundation==null ? new StandardFoundation(this.terrain) : foundation;

		this.chargements=new SmartList<Load>();

		this.traitementDonnees=TraitementDonnees.PAR_COUCHES;

		// The table model and the two managers are built once here and keep a reference to this
		// variant.
		this.terrainTableModel=new FondsupSoilTableModel(this);

		this.resultManager=new FondsupResultManager(this);

		this.interactionDiagramManager=new FondsupInteractionDiagramManager(this);

		this.regulatoryFramework=RegulatoryFramework.EC7;

		this.dimensioningDataOrigin=DimensioningDataOrigin.PRESSUREMETER;

		this.pressiometricalSoilCategory=EC7PressiometricalSoilCategory.SABLES_GRAVES;

		this.behaviorType=EC7BehaviorType.RUBBING_BEHAVIOR;

		this.seismicBehavior=SeismicBehavior.CONSISTENT_BEHAVIOR;

		// Same parameter test as above: only a terrain created here gets the default soil type.
		if (terrain==null) {

			this.terrain.setSoilType(Terrain.SoilType.SABLES_GRAVES);

		}

		this.interfaceType=InterfaceType.RUBBING;

		this.interfaceContactAngle=30;

		this.interfaceCohesion=0;

		this.cohesion=0;                 // by default

		this.frictionAngle=30;           // by default

		this.netVolumicWeight=20;        // by default

		this.totalVolumicWeight=20;

		this.seismicModelFactor=1;       // by default

		this.seismicFrictionAngle=30;    // by default

		this.pasCalcul=0.2;              // by default

		// NaN is the marker that getLoadLevel resolves to the foundation base cotation.
		this.loadLevel=Double.NaN; // undefined by default (i.e. the base cotation is adopted)

	}



	// constructor: build an empty module

	public FondsupVariant(Fondsup fondsup,int serial) {

		// Delegates with a null terrain and foundation, so this variant starts with a new standard
		// terrain and a foundation on it.
		this(fondsup,serial,null,null);

		// add the default load

		this.chargements.add(new Load(0,0,0,0,0,1,null));  // polar system by default

		this.loadSystemPolar=true;

		// others

		this.databaseSynchronized=false;  // terrain by default a priori is not synchronized with data from the database

		// These defaults match those of the private constructor, so a change to one set belongs in
		// both.
		this.regulatoryFramework=RegulatoryFramework.EC7;

		this.dimensioningDataOrigin=DimensioningDataOrigin.PRESSUREMETER;

		this.pressiometricalSoilCategory=EC7PressiometricalSoilCategory.SABLES_GRAVES;

		this.behaviorType=EC7BehaviorType.RUBBING_BEHAVIOR;

		this.seismicBehavior=SeismicBehavior.CONSISTENT_BEHAVIOR;

		this.interfaceType=InterfaceType.RUBBING;

		// this.terrain is non-null here, since the private constructor puts a StandardTerrain in
		// place of null.
		if (this.terrain!=null) {

			this.terrain.setSoilType(Terrain.SoilType.SABLES_GRAVES);

		}

		this.interfaceContactAngle=30;

		this.interfaceCohesion=0;

		this.cohesion=0;                 // by default

		this.frictionAngle=30;           // by default

		this.netVolumicWeight=20;        // by default

		this.totalVolumicWeight=20;

		this.seismicFrictionAngle=30;    // by default

		this.seismicModelFactor=1;       // by default

		this.pasCalcul=0.2;              // by default

		this.loadLevel=Double.NaN; // undefined by default (i.e. the base cotation is adopted)

	}







	public /*override*/ int getSerial() {

		return this.serial;

	}



	/**
	 * The calculation title serves as the identifier, so renaming the calculation changes it.
	 */
	public /*override*/ String getIdentifier() {

		return this.getCalculationTitle();

	}



	public /*override*/ Fondsup getEnclosingModule() {

		return this.fondsup;

	}







	/**
	 * Each call builds a new preparator. It casts the panel's own variant rather than capturing
	 * this one. It then adds the parameters, soil and load data panels in that order, with
	 * localized titles.
	 */
	public /*override*/ VariantPanelPreparator getVariantPanelPreparator() {

		return new VariantPanelPreparator() {

			public void prepare(VariantPanel variantPanel) {

				FondsupVariant variant=(FondsupVariant)variantPanel.getVariant();

				variantPanel.addDataPanel(new FondsupParametersDataPanel(variant),Resource.getLabel("panel_data_parametres_titre"));

				variantPanel.addDataPanel(new FondsupSoilDataPanel(variant),Resource.getLabel("panel_data_couches_fondsup_titre"));

				variantPanel.addDataPanel(new FondsupLoadDataPanel(variant),Resource.getLabel("panel_data_chargements_fondsup_titre"));

			}

		};

	}







	/** Get the interface type */

	public InterfaceType getInterfaceType() {

		return this.interfaceType;

	}



	public void setInterfaceType(InterfaceType interfaceType) {

		// Only a real change marks the variant modified; setting the same enum value again leaves
		// the modified state alone.
		if (this.interfaceType!=interfaceType) {

			this.setAsModified(this);

		}

		this.interfaceType=interfaceType;

	}







	/** Check whether we are in calculation lock mode */

	public /*override*/ boolean isCalculationBlockedMode() {

		return false;

	}







	// calculationAnimation managing

	public /*override*/ CalculationAnimation getCalculationAnimation() {

		// Returns a new NullCalculationAnimation on every call.
		return new NullCalculationAnimation();

	}







	// result manager

	public /*override*/ FondsupResultManager getResultManager() {

		return this.resultManager;

	}







	public /*override*/ FondsupInteractionDiagramManager getInteractionDiagramManager() {

		return this.interactionDiagramManager;

	}







	// terrain table model

	public /*override*/ DirectTableModel getTerrainTableModel() {

		return this.terrainTableModel;

	}







	// synchronization in a database management

	public /*override*/ boolean isDatabaseSynchronized() {

		return this.databaseSynchronized;

	}



	public /*override*/ void setDatabaseSynchronized(boolean databaseSynchronized) {

		// Marked as modified only when the flag actually flips.
		if (this.databaseSynchronized!=databaseSynchronized) {

			this.setAsModified(this);

		}

		this.databaseSynchronized=databaseSynchronized;

	}





	// special action when synchronizing a variant with the database

	public /*override*/ AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {

		// Built fresh on each call; of the two callbacks, only the reference cotation is
		// forwarded.
		return new AdditionalDatabaseSpecialAction() {

			public void setReferenceCotation(double referenceCotation) {

				// The reference cotation becomes the final cotation of the terrain's additional
				// layer.
				FondsupVariant.this.terrain.setAdditionalLayerFinalCotation(referenceCotation);

			}

			public void setCotationAt(int index,double cotation) {

				// ignored

			}

		};

	}







	public String getCalculationTitle() {

		return this.calculationTitle;

	}



	public void setCalculationTitle(String calculationTitle) {

		// A null argument never equals the current title, so it marks the variant modified and is
		// then stored as is.
		if (!this.calculationTitle.equals(calculationTitle)) {

			this.setAsModified(this);

		}

		this.calculationTitle=calculationTitle;

	}







	public boolean isLoadSystemPolar() {

		return false;

	}



	public RegulatoryFramework getRegulatoryFramework() {

		return this.regulatoryFramework;

	}

	public void setRegulatoryFramework(RegulatoryFramework regulatoryFramework) {

		if (this.regulatoryFramework!=regulatoryFramework) {

			this.setAsModified(this);

		}

		this.regulatoryFramework=regulatoryFramework;

	}

	public DimensioningDataOrigin getDimensioningDataOrigin() {

		return this.dimensioningDataOrigin;

	}

	public void setDimensioningDataOrigin(DimensioningDataOrigin dimensioningDataOrigin) {

		if (this.dimensioningDataOrigin!=dimensioningDataOrigin) {

			this.setAsModified(this);

		}

		this.dimensioningDataOrigin=dimensioningDataOrigin;

		/*

		 * Behavior type has to be updated, because the drained / undrained type only applies if the

		 * designing data is chosen from shearing properties

		 */

		if (this.dimensioningDataOrigin==DimensioningDataOrigin.SHEARING_PROPERTIES && (this.getBehaviorType()!=EC7BehaviorType.DRAINED && this.getBehaviorType()!=EC7BehaviorType.UNDRAINED)) {

			// Example: switching from PRESSUREMETER to SHEARING_PROPERTIES while behaviorType is
			// RUBBING_BEHAVIOR lands here and sets DRAINED; the nested setter marks the variant
			// modified again on its own.
			this.setBehaviorType(EC7BehaviorType.DRAINED);

		}

		if (this.dimensioningDataOrigin!=DimensioningDataOrigin.SHEARING_PROPERTIES && (this.getBehaviorType()==EC7BehaviorType.DRAINED || this.getBehaviorType()==EC7BehaviorType.UNDRAINED)) {

			// Example: leaving SHEARING_PROPERTIES while behaviorType is UNDRAINED resets it to
			// RUBBING_BEHAVIOR. Any other behavior type is kept.
			this.setBehaviorType(EC7BehaviorType.RUBBING_BEHAVIOR);

		}

	}

	public EC7PressiometricalSoilCategory getPressiometricalSoilCategory() {

		return this.pressiometricalSoilCategory;

	}

	public void setPressiometricalSoilCategory(EC7PressiometricalSoilCategory pressiometricalSoilCategory) {

		if (this.pressiometricalSoilCategory!=pressiometricalSoilCategory) {

			this.setAsModified(this);

		}

		this.pressiometricalSoilCategory=pressiometricalSoilCategory;

	}

	public EC7BehaviorType getBehaviorType() {

		return this.behaviorType;

	}

	public void setBehaviorType(EC7BehaviorType behaviorType) {

		if (this.behaviorType!=behaviorType) {

			this.setAsModified(this);

		}

		this.behaviorType=behaviorType;

	}

	public double getCohesion() {

		return this.cohesion;

	}

	public void setCohesion(double cohesion) {

		// Plain != on doubles: 0.0 and -0.0 count as equal, and NaN is unequal even to itself, so
		// storing NaN always marks the variant modified.
		if (this.cohesion!=cohesion) {

			this.setAsModified(this);

		}

		this.cohesion=cohesion;

	}

	public double getFrictionAngle() {

		return this.frictionAngle;

	}

	public void setFrictionAngle(double frictionAngle) {

		if (this.frictionAngle!=frictionAngle) {

			this.setAsModified(this);

		}

		this.frictionAngle=frictionAngle;

	}

	public double getInterfaceCohesion() {

		return this.interfaceCohesion;

	}

	public void setInterfaceCohesion(double interfaceCohesion) {

		if (this.interfaceCohesion!=interfaceCohesion) {

			this.setAsModified(this);

		}

		this.interfaceCohesion=interfaceCohesion;

	}

	public double getInterfaceContactAngle() {

		return this.interfaceContactAngle;

	}

	public void setInterfaceContactAngle(double interfaceContactAngle) {

		if (this.interfaceContactAngle!=interfaceContactAngle) {

			this.setAsModified(this);

		}

		this.interfaceContactAngle=interfaceContactAngle;

	}

	public double getFoundationWeight() {

		return this.foundationWeight;

	}

	public void setFoundationWeight(double foundationWeight) {

		if (this.foundationWeight!=foundationWeight) {

			this.setAsModified(this);

		}

		this.foundationWeight=foundationWeight;

	}

	public double getLoadLevel() {

		// NaN means no explicit level. Example: with loadLevel NaN and a base cotation of -1.5,
		// the method returns -1.5. After setLoadLevel(-1.0), it returns -1.0.
		if (Double.isNaN(this.loadLevel)) {

			return this.getFoundation().getBaseCotation();

		} else {

			return this.loadLevel;

		}

	}

	public void setLoadLevel(double loadLevel) {

		// Passing NaN restores the base-cotation fallback; because NaN is unequal to itself, that
		// call always marks the variant modified.
		if (this.loadLevel!=loadLevel) {

			this.setAsModified(this);

		}

		this.loadLevel=loadLevel;

	}

	public double getNetVolumicWeight() {

		return this.netVolumicWeight;

	}

	public void setNetVolumicWeight(double netVolumicWeight) {

		if (this.netVolumicWeight!=netVolumicWeight) {

			this.setAsModified(this);

		}

		this.netVolumicWeight=netVolumicWeight;

	}

	public double getAlpha() {

		return this.alpha;

	}

	public void setAlpha(double alpha) {

		if (this.alpha!=alpha) {

			this.setAsModified(this);

		}

		this.alpha=alpha;

	}

	public boolean isNearSlope() {

		return this.nearSlope;

	}

	public void setNearSlope(boolean nearSlope) {

		if (this.nearSlope!=nearSlope) {

			this.setAsModified(this);

		}

		this.nearSlope=nearSlope;

	}

	public double getSlopeAngle() {

		return this.slopeAngle;

	}

	public void setSlopeAngle(double slopeAngle) {

		if (this.slopeAngle!=slopeAngle) {

			this.setAsModified(this);

		}

		this.slopeAngle=slopeAngle;

	}

	public double getSlopeDistance() {

		return this.slopeDistance;

	}

	public void setSlopeDistance(double slopeDistance) {

		if (this.slopeDistance!=slopeDistance) {

			this.setAsModified(this);

		}

		this.slopeDistance=slopeDistance;

	}



	public double getPasCalcul() {

		return this.pasCalcul;

	}



	public void setPasCalcul(double pasCalcul) {

		// Checked before any state change, so a rejected value such as 0 or 1E7 leaves both the
		// step and the modified flag untouched; 0.2 passes.
		if (pasCalcul<=0 || pasCalcul>=10000000) {

			throw new IllegalArgumentException("<<pas>> must be > 0 and < 1E7");

		}

		if (pasCalcul!=this.pasCalcul) {

			this.setAsModified(this);

		}

		this.pasCalcul=pasCalcul;

	}









	// load management

	public void addChargement(double fx,double fy,double fz,double mx,double my,double mz,Combination combination) {

		// Marks the variant modified unconditionally, then adds the new load to the list.
		this.setAsModified(this);

		this.chargements.add(new Load(fx,fy,fz,mx,my,mz,combination));

	}

	public Load getChargement(int loadIndex) {

		// The index goes straight to the list; no bounds check is made here.
		return this.chargements.get(loadIndex);

	}

	public int getNbChargements() {

		return this.chargements.size();

	}

	public void removeChargementAt(int loadIndex) {

		// The modified flag is set before the list is changed.
		this.setAsModified(this);

		this.chargements.remove(loadIndex);

	}

	public void removeAllChargements() {

		this.setAsModified(this);

		// Leaves zero loads; nothing here re-adds the default load that the public constructor
		// supplies.
		this.chargements.clear();

	}







	public /*override*/ Terrain getTerrain() {

		return this.terrain;

	}



	public Foundation getFoundation() {

		return this.foundation;

	}



	public TraitementDonnees getTraitementDonnees() {

		return this.traitementDonnees;

	}

	public void setTraitementDonnees(TraitementDonnees traitementDonnees) {

		// Unlike the earlier setters, the value is stored inside the change test; the outcome is
		// the same.
		if (traitementDonnees!=this.traitementDonnees) {

			this.traitementDonnees=traitementDonnees;

			this.setAsModified(this);

		}

	}







	public SeismicBehavior getSeismicBehavior() {

		return this.seismicBehavior;

	}



	public void setSeismicBehavior(SeismicBehavior seismicBehavior) {

		if (this.seismicBehavior!=seismicBehavior) {

			this.seismicBehavior=seismicBehavior;

			this.setAsModified(this);

		}

	}



	public boolean getEC85Check() {

		return this.eC85Check;

	}



	public void setEC85Check(boolean eC85Check) {

		if (this.eC85Check!=eC85Check) {

			this.eC85Check=eC85Check;

			this.setAsModified(this);

		}

	}



	public double getSeismicAcceleration() {

		return this.seismicAcceleration;

	}



	public void setSeismicAcceleration(double seismicAcceleration) {

		if (this.seismicAcceleration!=seismicAcceleration) {

			this.seismicAcceleration=seismicAcceleration;

			this.setAsModified(this);

		}

	}



	public double getSeismicFrictionAngle() {

		return this.seismicFrictionAngle;

	}



	public void setSeismicFrictionAngle(double seismicFrictionAngle) {

		if (this.seismicFrictionAngle!=seismicFrictionAngle) {

			this.seismicFrictionAngle=seismicFrictionAngle;

			this.setAsModified(this);

		}

	}



	public double getSeismicShearingStiffness() {

		return this.seismicShearingStiffness;

	}



	public void setSeismicShearingStiffness(double seismicShearingStiffness) {

		if (this.seismicShearingStiffness!=seismicShearingStiffness) {

			this.seismicShearingStiffness=seismicShearingStiffness;

			this.setAsModified(this);

		}

	}



	public double getTotalVolumicWeight() {

		return this.totalVolumicWeight;

	}



	public void setTotalVolumicWeight(double totalVolumicWeight) {

		if (this.totalVolumicWeight!=totalVolumicWeight) {

			this.totalVolumicWeight=totalVolumicWeight;

			this.setAsModified(this);

		}

	}





	public double getSeismicModelFactor() {

		return this.seismicModelFactor;

	}



	public void setSeismicModelFactor(double seismicModelFactor) {

		if (this.seismicModelFactor!=seismicModelFactor) {

			this.seismicModelFactor=seismicModelFactor;

			this.setAsModified(this);

		}

	}











	// export to XML

	public /*override*/ SmartElement exportToXML(String name) {

		// Layout read back by FondsupVariantImporter: loads, foundation and terrain go in as child
		// elements and everything else as attributes, with enums written through setAttribute2 and
		// read back by enum class.
		SmartElement resultat=new DefaultSmartElement(name);

		// The serial is written here; getClone overwrites it afterwards so the copy gets its own.
		resultat.setAttribute2("serial",serial);

		resultat.setAttribute2("calculationTitle",this.calculationTitle);

		// One "chargement" child per load in list order, which is the order the importer adds them
		// back.
		for (Load chargement : this.chargements) {

			resultat.addContent2(chargement,"chargement");

		}

		resultat.addContent2(this.foundation,"foundation");

		// Written as pasDiscretisation; the importer also accepts an nbPasDiscretisation attribute
		// and prefers it when present.
		resultat.setAttribute2("pasDiscretisation",this.pasCalcul);

		resultat.setAttribute2("nearSlope",this.nearSlope);

		resultat.setAttribute2("slopeAngle",this.slopeAngle);

		resultat.setAttribute2("slopeDistance",this.slopeDistance);

		resultat.addContent2(this.terrain,"terrain");

		resultat.setAttribute2("alpha",this.alpha);

		resultat.setAttribute2("traitementDonnees",this.traitementDonnees);

		// Stores the field itself, so reading this element back never needs the load-based
		// inference in the importer.
		resultat.setAttribute2("loadSystemPolar",this.loadSystemPolar);

		resultat.setAttribute2("regulatoryFramework",this.regulatoryFramework);

		resultat.setAttribute2("dimensioningDataOrigin",this.dimensioningDataOrigin);

		resultat.setAttribute2("databaseSynchronized",this.databaseSynchronized);

		resultat.setAttribute2("pressiometricalSoilCategory",this.pressiometricalSoilCategory);

		resultat.setAttribute2("behaviorType",this.behaviorType);

		resultat.setAttribute2("cohesion",this.cohesion);

		resultat.setAttribute2("frictionAngle",this.frictionAngle);

		resultat.setAttribute2("netVolumicWeight",this.netVolumicWeight);

		// console data

		resultat.setAttribute2("interfaceType",this.interfaceType);

		resultat.setAttribute2("interfaceCohesion",this.interfaceCohesion);

		resultat.setAttribute2("interfaceContactAngle",this.interfaceContactAngle);

		resultat.setAttribute2("foundationWeight",this.foundationWeight);

		// Stores the raw field, not getLoadLevel(), so the undefined state is written as is
		// instead of as the base cotation.
		resultat.setAttribute2("loadLevel",this.loadLevel);

		// seismic management

		resultat.setAttribute2("eC85Check",this.eC85Check);

		resultat.setAttribute2("seismicAcceleration",this.seismicAcceleration);

		resultat.setAttribute2("seismicBehavior",this.seismicBehavior);

		resultat.setAttribute2("seismicFrictionAngle",this.seismicFrictionAngle);

		resultat.setAttribute2("totalVolumicWeight",this.totalVolumicWeight);

		resultat.setAttribute2("seismicModelFactor",this.seismicModelFactor);

		resultat.setAttribute2("seismicShearingStiffness",this.seismicShearingStiffness);

		// return the result

		return resultat;

	}









	// clone this option

	public /*override*/ FondsupVariant getClone() {

		// The importer looks up the module under "fondsup", so it must be registered before the
		// round trip.
		ReferenceContainer references=new DefaultReferenceContainer();

		references.addReference("fondsup",this.fondsup);

		// backup element

		SmartElement fondsupElement=this.exportToXML("clone");

		// Replaces the exported serial with a fresh one from the enclosing module, so the clone
		// does not share the source's serial.
		fondsupElement.setAttribute2("serial",this.getEnclosingModule().generateNextSerial());

		try {

			// The terrain, foundation and loads of the result are all rebuilt from the element
			// rather than taken from this variant.
			return new FondsupVariant.FondsupVariantImporter().importFromXML(fondsupElement,references);

		} catch(Exception e) {

			// Any import failure is logged against the main frame, and the caller receives null
			// instead of an exception.
			Common.getLogger().error(e,MainFrame.getMainFrame());

			return null;

		}

	}













	// inner class used to import data

	public static class FondsupVariantImporter implements XMLImporter<FondsupVariant> {

		/**
		 * Requires a "fondsup" reference and both "terrain" and "foundation" children. It returns
		 * null when either type is unknown. Otherwise it writes fields directly, so neither the
		 * setters' change tracking nor the pasCalcul range check runs.
		 */
		public FondsupVariant importFromXML(SmartElement element,ReferenceContainer referenceContainer) throws ReferenceNotFoundException,Exception {

			// import the atomic data of terrain

			String terrainType;

			// The type attribute picks the concrete Terrain class by simple name; when absent,
			// StandardTerrain is used.
			if (element.getChild2("terrain").attributeExists2("type")) {

				terrainType=element.getChild2("terrain").getAttributeValue2("type");

			} else {

				// by default, if type is not recorded, we assume that it is a standard terrain

				terrainType=StandardTerrain.class.getSimpleName();

			}

			Terrain terrain=AutomaticXMLImporter.instance(Terrain.class).importFromXML(terrainType,element.getChild2("terrain"),referenceContainer);

			// An unrecognized type name yields null; the whole variant import then stops with a
			// warning rather than an exception.
			if (terrain==null) {

				Common.getLogger().warn("Unknown type of terrain found ("+terrainType+")");

				return null;

			}

			// add to the reference container

			referenceContainer.addReference("terrain",terrain);

			// import the atomic data of foundation

			String foundationType;

			// The terrain is already registered as "terrain" at this point, so the foundation
			// import can resolve it from the same container.
			if (element.getChild2("foundation").attributeExists2("type")) {

				foundationType=element.getChild2("foundation").getAttributeValue2("type");

			} else {

				// by default, if type is not recorded, we assume that it is a standard foundation

				foundationType=StandardFoundation.class.getSimpleName();

			}

			Foundation foundation=AutomaticXMLImporter.instance(Foundation.class).importFromXML(foundationType,element.getChild2("foundation"),referenceContainer);

			if (foundation==null) {

				Common.getLogger().warn("Unknown type of foundation found ("+foundationType+")");

				return null;

			}

			// import the basic data

			FondsupVariant variant=new FondsupVariant(referenceContainer.getReference("fondsup",Fondsup.class),element.getAttributeValue2(XMLExportablePrototype.INTEGER,"serial",referenceContainer.getReference("fondsup",Fondsup.class).getVariantCount()),terrain,foundation);

			// add to the references

			referenceContainer.addReference("variante",variant);

			// get the other attributes

			variant.calculationTitle=element.getAttributeValue2("calculationTitle",Resource.getLabel("titre_calcul"));

			// Read with true as the default; when the attribute is absent, the block below
			// recomputes it from the stored loads.
			variant.loadSystemPolar=element.getAttributeValue2(XMLExportablePrototype.BOOLEAN,"loadSystemPolar",true);

			if (!element.attributeExists2("loadSystemPolar")) {

				// get the qvqh counter

				int qvqhCounter=0;

				int totalCounter=0;

				for (Iterator<?> iterator=element.getChildren2("chargement").iterator(); iterator.hasNext();) {

					SmartElement chargementElement=(SmartElement)iterator.next();

					// Counts loads whose qvqh attribute reads false.
					if (!chargementElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN,"qvqh")) {

						qvqhCounter++;

					}

					totalCounter++;

				}

				// Uses integer division. Example: 5 loads of which 2 read false gives 2 >= 5/2 =
				// 2, so the system is polar. With 4 loads and 1 reading false, 1 >= 2 fails. No
				// loads at all gives 0 >= 0, which is polar.
				variant.loadSystemPolar=qvqhCounter>=totalCounter/2;

			}

			// hydrate the variant

			for (Iterator<?> iterator=element.getChildren2("chargement").iterator(); iterator.hasNext();) {

				SmartElement chargementElement=(SmartElement)iterator.next();

				// The private constructor adds no default load on this path, so the list holds
				// only the stored loads, in document order.
				variant.chargements.add(XMLUtils.importFromXML(Load.class,chargementElement,referenceContainer));

			}

			// Lookup order is nbPasDiscretisation, then pasDiscretisation, then 0.2, with no range
			// check applied.
			variant.pasCalcul=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"nbPasDiscretisation",element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"pasDiscretisation",.2));

			variant.nearSlope=element.getAttributeValue2(XMLExportablePrototype.BOOLEAN,"nearSlope");

			variant.slopeAngle=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"slopeAngle");

			variant.slopeDistance=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"slopeDistance");

			// alpha defaults to 0.5 when absent, whereas a new variant leaves it at 0.
			variant.alpha=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"alpha",0.5);

			// import the calculated treatement

			if (element.attributeExists2("traitementDonnees")) {

				variant.traitementDonnees=element.getAttributeValue2(TraitementDonnees.class,"traitementDonnees");

			} else if (element.childExists2("traitementDonnees")) {

				// fallback: data treatment stored as a child element

				variant.traitementDonnees=XMLUtils.importEnumFromXML(TraitementDonnees.class,element.getChild2("traitementDonnees").getAttributeValue2("value"));

			} else {

				// Neither form is present, so it falls back to PAR_COUCHES, the constructor
				// default.
				variant.traitementDonnees=TraitementDonnees.PAR_COUCHES;

			}

			variant.databaseSynchronized=element.getAttributeValue2(XMLExportablePrototype.BOOLEAN,"databaseSynchronized",false);

			variant.regulatoryFramework=element.getAttributeValue2(RegulatoryFramework.class,"regulatoryFramework",RegulatoryFramework.EC7);

			variant.dimensioningDataOrigin=element.getAttributeValue2(DimensioningDataOrigin.class,"dimensioningDataOrigin",DimensioningDataOrigin.PRESSUREMETER);

			// A missing category reads as ARGILES_LIMONS, not the SABLES_GRAVES a new variant
			// starts with.
			variant.pressiometricalSoilCategory=element.getAttributeValue2(EC7PressiometricalSoilCategory.class,"pressiometricalSoilCategory",EC7PressiometricalSoilCategory.ARGILES_LIMONS);

			// A behaviorType stored as the localized label for comportement_frottant maps to
			// RUBBING_BEHAVIOR. Any other value goes through the enum-typed lookup, with
			// RUBBING_BEHAVIOR as the default.
			if (element.getAttributeValue2("behaviorType").equals(Resource.getLabel("comportement_frottant"))) {

				variant.behaviorType=EC7BehaviorType.RUBBING_BEHAVIOR;

			} else {

				variant.behaviorType=element.getAttributeValue2(EC7BehaviorType.class,"behaviorType",EC7BehaviorType.RUBBING_BEHAVIOR);

			}

			// Without an interfaceType attribute, the constructor's RUBBING default stays.
			if (element.attributeExists2("interfaceType")) {

				variant.interfaceType=element.getAttributeValue2(InterfaceType.class,"interfaceType",InterfaceType.RUBBING);

			}

			variant.cohesion=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"cohesion",0.0);

			variant.frictionAngle=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"frictionAngle",30.0);

			variant.netVolumicWeight=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"netVolumicWeight",20.0);

			// console data

			variant.interfaceCohesion=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"interfaceCohesion",0.0);

			variant.interfaceContactAngle=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"interfaceContactAngle",30.0);

			variant.foundationWeight=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"foundationWeight",0.0);

			// NaN when absent, so getLoadLevel falls back to the foundation base cotation.
			variant.loadLevel=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"loadLevel",Double.NaN);

			// seismic management

			variant.eC85Check=element.getAttributeValue2(XMLExportablePrototype.BOOLEAN,"eC85Check",false);

			variant.seismicAcceleration=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"seismicAcceleration",0.0);

			variant.seismicBehavior=element.getAttributeValue2(SeismicBehavior.class,"seismicBehavior",SeismicBehavior.CONSISTENT_BEHAVIOR);

			variant.seismicFrictionAngle=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"seismicFrictionAngle",30.0);

			variant.seismicShearingStiffness=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"seismicShearingStiffness",0.0);

			// A missing totalVolumicWeight reads as 0.0, while new variants start at 20.
			variant.totalVolumicWeight=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"totalVolumicWeight",0.0);

			variant.seismicModelFactor=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"seismicModelFactor",1.0);

			// return the result

			return variant;

		}

	}



}
