/*
 * Holds one Tasplaq data set: the plate, the terrain, the soil load group, zone groups built on
 * the plate's collections, a role-bearing entity list, mesh refinement lists and solver flags.
 * Setters and property listeners call setAsModified only when a value actually changes, so the
 * enclosing module can track unsaved edits. The GUI builds its tabs through
 * getVariantPanelPreparator and draws each entity layer through a renderer filtered by role type,
 * while generateAutomaticMesh turns zones, lineic loads and refinements into sorted node
 * coordinate arrays. exportToXML writes the settings to one element, and the nested
 * TasplaqVariantImporter reads three element layouts, chosen by which mesh attribute is present.
 * getClone exports, swaps in a fresh serial and re-imports; for zone-based layouts,
 * convertToEntities moves plate zones, lineic loads and refinements into entities and empties the
 * sources.
 */
package evrilio.foxta.business.module.tasplaq;

import java.awt.Color;
import java.awt.Dimension;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import evrilio.common.AtomicDouble;
import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Hatching;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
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
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.FoxtaStringProperty;
import evrilio.foxta.business.ListPropertyUtils;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.ProducibleSetContainer;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Circle;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Line;
import evrilio.foxta.business.entity.geometry.Point;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.Quadrilateral;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.geometry.StandardCircle;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardQuadrilateral;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretizationinfo.RoundAwareDiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretizationinfoscope.DiscretizationInfoScope;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.entity.role.DistributedLoad;
import evrilio.foxta.business.entity.role.DistributedStiffness;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedEdge;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.LineicLoad;
import evrilio.foxta.business.entity.role.LineicStiffness;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.entity.role.LocalizedStiffness;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.Nothing;
import evrilio.foxta.business.entity.role.Plasticization;
import evrilio.foxta.business.entity.role.Refinement;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.SoilFreeDisplacement;
import evrilio.foxta.business.entity.role.StandardDistributedLoad;
import evrilio.foxta.business.entity.role.StandardDistributedStiffness;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.entity.role.StandardImposedEdge;
import evrilio.foxta.business.entity.role.StandardImposedNode;
import evrilio.foxta.business.entity.role.StandardLineicStiffness;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;
import evrilio.foxta.business.entity.role.StandardLocalizedStiffness;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.entity.role.StandardNothing;
import evrilio.foxta.business.entity.role.StandardPlasticization;
import evrilio.foxta.business.entity.role.StandardUnsticking;
import evrilio.foxta.business.entity.role.Unsticking;
import evrilio.foxta.business.foxtaobject.ConcentratedLoadZone;
import evrilio.foxta.business.foxtaobject.DisablingZone;
import evrilio.foxta.business.foxtaobject.DistributedLoadZone;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.LineicLoad.Direction;
import evrilio.foxta.business.foxtaobject.LineicLoadGroup;
import evrilio.foxta.business.foxtaobject.PathEntityRenderer;
import evrilio.foxta.business.foxtaobject.PlasticizedNodeZone;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.PlateZone;
import evrilio.foxta.business.foxtaobject.PunctualEntityRenderer;
import evrilio.foxta.business.foxtaobject.RefinementCoordinate;
import evrilio.foxta.business.foxtaobject.RefinementInterval;
import evrilio.foxta.business.foxtaobject.RefinementPoint;
import evrilio.foxta.business.foxtaobject.RefinementSurface;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardLineicLoad;
import evrilio.foxta.business.foxtaobject.StandardLineicLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardPlate;
import evrilio.foxta.business.foxtaobject.StandardRefinementCoordinate;
import evrilio.foxta.business.foxtaobject.StandardRefinementInterval;
import evrilio.foxta.business.foxtaobject.StandardRefinementPoint;
import evrilio.foxta.business.foxtaobject.StandardRefinementSurface;
import evrilio.foxta.business.foxtaobject.StandardSoilDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.SurfaceEntityRenderer;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.UnstuckNodeZone;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.business.module.TextFileCalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanel;
import evrilio.foxta.gui.VariantPanelPreparator;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.datapanel.TasplaqConcentratedLoadDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqDisablingDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqDistributedLoadDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqEntityDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqExternalLoadDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqMeshDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqParametersDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqPlateDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqSoilDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqUnstuckAndPlasticizedNodeDataPanel;
import evrilio.foxta.gui.tablemodel.TasplaqSoilTableModel;
import evrilio.property.DefaultListProperty;
import evrilio.property.DefaultObjectAffectationProperty;
import evrilio.property.InternalObjectAffectationProperty;
import evrilio.property.InternalStringProperty;
import evrilio.property.InternalSwitchableListProperty;
import evrilio.property.ReadOnlyListProperty;
import evrilio.property.StringProperty;
import evrilio.property.SwitchableListProperty;

/**
 * L'objet contenant les données d'un jeu de données pour Tasplaq
 */
public class TasplaqVariant extends AbstractModifiable implements Variant<TasplaqVariant>, SynchronizableTerrainable, XMLExportable<TasplaqVariant, TasplaqVariant.TasplaqVariantImporter>
													, EntityContainer {

	/**
	 * Fixed at construction; getClone replaces it with the enclosing module's next serial, and the
	 * importers read it from the "serial" attribute, falling back to the module's current variant
	 * count when the attribute is missing.
	 */
	private final int serial;
	/**
	 * Entity list of the variant; every renderer method and the automatic step in getMaximalStep
	 * read it filtered by role type, and its modification listener marks the whole variant
	 * modified when the list changes.
	 */
	private final InternalSwitchableListProperty<Entity> entities;
	/**
	 * Maps a discretization scope to its discretization settings; both constructors seed it with
	 * one variant-wide entry, and getDiscretizationInfoFor picks, among the scopes that concern a
	 * geometry, the one with the highest priority.
	 */
	private final InternalObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo> discretizationInfos;

	/*
	 * Les caractéristiques de la plaque
	 */
	private final Plate _plaque;
	/*
	 * pour savoir si on doit calculer avec la matrice d'influence
	 */
	private boolean _isCalculAvecMatriceInfluence;
	/*
	 * Indique si l'on doit sauvegarder la matrice
	 */
	private boolean _isMatriceSauvegardee;
	/*
	 *  Pour effectuer une résolution directe
	 */
	private boolean directResolution;
	/*
	 *  Pour indiquer si le calcul est itératif
	 */
	private boolean _isCalculIteratif;
	/*
	 * Le code d'impression
	 */
	private int _codeImpression;
	/*
	 * Le terrain
	 */
	private final Terrain _terrain;

	/**
	 * Soil distributed loads, exported under the "charges" child; convertToEntities turns them
	 * into external-load entities only when externalLoadsEnabled is set.
	 */
	private final SoilDistributedLoadGroup externalLoads;
	/*
	 * Le seuil de décollement
	 */
	private double _seuilDecollement;
	/*
	 * Le seuil de plastification
	 */
	private double _seuilPlastification;
	/*
	 * La contrainte initiale de la surface du terrain
	 */
	private double _contrainteIniSurface;
	/*
	 * Les paramètres avancés sont-ils actives ?
	 */
	private boolean _isAvancesActive;
	/*
	 * Les zones concernées
	 */
	// Les zones avec matériau
	private final PlateZone zonesMateriau;
	// Les zones avec des charges réparties
	private final DistributedLoadZone zonesChargementsRepartis;
	// Les zones contenant des charges nodales
	private final ConcentratedLoadZone zonesChargementsNoeuds;
	// Les zones désactivées
	private final DisablingZone zonesDesactivees;
	/**
	 * Built on the plate's horizontal lineic-load collection; generateAutomaticMesh reads each
	 * load's perpendicular begin and end as abscissae and its parallel position as an ordinate.
	 */
	private final LineicLoadGroup horizontalLineicLoads;
	/**
	 * Built on the plate's vertical lineic-load collection; here the roles swap, so the parallel
	 * position is an abscissa and the perpendicular begin and end are ordinates.
	 */
	private final LineicLoadGroup verticalLineicLoads;
	/**
	 * Neither constructor assigns it, so it starts false; all three importer branches default it
	 * to true when the imported load group has at least one load.
	 */
	private boolean externalLoadsEnabled;

	/*
	 * Les zones concernées
	 */
	// Les zones contenant des nœuds décollés
	private final UnstuckNodeZone zonesNoeudsDecolles;
	// Les zones contenant des nœuds plastifies
	private final PlasticizedNodeZone zonesNoeudsPlastifies;

	/**
	 * Written to and read back from the "databaseSynchronized" attribute, defaulting to false on
	 * import when absent.
	 */
	private boolean databaseSynchronized;
	/*
	 * le modèle du tableau contenant les couches du terrain
	 */
	private final TasplaqSoilTableModel terrainTableModel;
	/*
	 * La longueur maximale d'un élément fini
	 */
	private double maximalStep;
	// Indique si la maille est déterminée automatiquement
	private boolean automaticMaximalStep;
	// La liste des raffinages selon les coordonnees suivant l'axe X
	private final List2<RefinementCoordinate> xRefinementCoordinates;
	// La liste des raffinages selon les coordonnees suivant l'axe Y
	private final List2<RefinementCoordinate> yRefinementCoordinates;
	// La liste des raffinements ponctuels du maillage
	private final List2<RefinementPoint> refinementPoints;
	// La liste des raffinements sur un intervalle selon x
	private final List2<RefinementInterval> xRefinementIntervals;
	// La liste des raffinements sur un intervalle selon y
	private final List2<RefinementInterval> yRefinementIntervals;
	// La liste des raffinements sur zone
	private final List2<RefinementSurface> refinementSurfaces;
	/**
	 * These three flags, like matriceRaideurAuto and relativeTolerance, are read back only by the
	 * entity-based import branch; the other two branches keep the private constructor's values.
	 */
	private boolean approchedResolution;
	private boolean saveRigidityMatrix;
	private boolean degradationLaw;
	/*
	 * Les paramètres de l'ULS
	 */
	private boolean ulsCalculation;
	// Indique si les raffinages localises sont utilises
	private boolean localizedRefinementsEnabled;
	// Indique si xkur est defini
	private boolean xkurDefined;
	// Facteur de fissuration
	private double xkur;
	// Les résultats
	private final TasplaqResultManager resultManager;
	// Les résultats du diagramme d'intéraction
	private final TasplaqInteractionDiagramManager interactionDiagramManager;
	/*
	 * Matrice de raideur automatique
	 */
	private boolean matriceRaideurAuto;
	// La tolérance relative
	private double relativeTolerance;
	// le maillage triangulaire
	public TriangularMesh triangularMesh;
	// le maillage rectangulaire
	public RectangularMesh rectangularMesh;
	/*
	 * Options pour le générateur de maillage
	 */
	private MeshOptions meshOptions;

	/**
	 * Starts empty; getIdentifier fills it with a generated name the first time it is asked for
	 * while still empty.
	 */
	private final InternalStringProperty calculationTitle;

	/**
	 * Returns the live property itself, so a caller's edits go through its modification listener
	 * and mark the variant modified.
	 */
	public StringProperty calculationTitleProperty() {
		return calculationTitle;
	}

	/**
	 * Constructeur
	 */
	public TasplaqVariant(Tasplaq tasplaq, int serial) {
		// The AbstractModifiable state is set up before any listener below can call setAsModified
		// on this object.
		super();

		this.tasplaq = tasplaq;
		this.serial = serial;
		// The listener ties title edits to the variant's modified state; the same pattern is
		// repeated for the entity list and discretization map.
		calculationTitle = new FoxtaStringProperty("calculationTitle", ""); 
		calculationTitle.addModificationListener(t -> setAsModified(this));
		
		entities = new DefaultListProperty<Entity>("entities");
		entities.addModificationListener(t -> setAsModified(this));
		
		discretizationInfos = new DefaultObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo>("discretizationInfos");
		discretizationInfos.addModificationListener(t -> setAsModified(this));

		// Seeds exactly one entry so getDiscretizationInfoFor always has a variant-wide scope to
		// fall back on for a geometry that no narrower scope concerns.
		discretizationInfos.initialize(new SmartList<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>>(1)
										.add2(new AbstractMap.SimpleEntry<DiscretizationInfoScope, DiscretizationInfo>
											(DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo())));
		
		// Defaults for a new variant: no influence matrix reuse, no matrix save, direct
		// resolution, print code 1, detachment threshold 5.0, plasticization threshold 1000.0.
		_isCalculAvecMatriceInfluence = false;
		_isMatriceSauvegardee = false;
		directResolution = true;
		// Code d'impression par défaut
		_codeImpression = 1;

		// On affecte les valeurs par défaut
		_seuilDecollement = 5.0;
		// Together with _seuilDecollement these are the values the private constructor also sets,
		// so imported and new variants start from the same thresholds.
		_seuilPlastification = 1000.0;
		_isCalculIteratif = false;
		// La longueur maximale d'un élément fini est déterminée automatiquement
		automaticMaximalStep = true;
		// La contrainte intiale sur la surface
		_contrainteIniSurface = 0.0;

		// Plate, terrain and external-load group are created here; the zone groups below are each
		// built on one of the plate's collections, most of them together with the plate's material
		// zones.
		_plaque = new StandardPlate();
		_terrain = new StandardTerrain();
		externalLoads = new StandardSoilDistributedLoadGroup(Resource.getLabel("charges_exterieures"));
		
		// Les zones avec matériau
		zonesMateriau = new PlateZone(_plaque.getZonesMateriau());
		// Les zones avec des charges reparties
		zonesChargementsRepartis = new DistributedLoadZone(_plaque.getZonesChargementsRepartis(), _plaque.getZonesMateriau());
		// Les zones avec des charges nodales
		zonesChargementsNoeuds = new ConcentratedLoadZone(_plaque.getZonesChargementsNoeuds(), _plaque.getZonesMateriau());
		// Les zones desactivees
		zonesDesactivees = new DisablingZone(_plaque.getZonesDesactivees(), _plaque.getZonesMateriau());
		
		// Les zones de charges lineiques horizontales
		horizontalLineicLoads = new StandardLineicLoadGroup(Resource.getLabel("chargements_lineiques_horizontaux"), _plaque.getZonesHorizontalLineicLoads());
		
		// Les zones de charges lineiques verticales
		verticalLineicLoads = new StandardLineicLoadGroup(Resource.getLabel("chargements_lineiques_verticaux"), _plaque.getZonesVerticalLineicLoads());
		
		// Les zones contenant des nœuds décollés
		zonesNoeudsDecolles = new UnstuckNodeZone(_plaque.getZonesNoeudsDecolles(), _plaque.getZonesMateriau());
		// Les zones contenant des nœuds plastifies
		zonesNoeudsPlastifies = new PlasticizedNodeZone(_plaque.getZonesNoeudsPlastifies(), _plaque.getZonesMateriau());

		// A new variant starts unsynchronized; setDatabaseSynchronized changes this and marks the
		// variant modified.
		databaseSynchronized = false;

		//Creation du modele de table du terrain
		terrainTableModel = new TasplaqSoilTableModel(this);

		// On affecte 1.0 comme valeur par défaut
		maximalStep = 1.0;

		// Initialisation de la liste des raffinages selon les coordonnees suivant l'axe X
		xRefinementCoordinates = new SmartList<RefinementCoordinate>();
		// Initialisation de la liste des raffinages selon les coordonnees suivant l'axe Y
		yRefinementCoordinates = new SmartList<RefinementCoordinate>();
		// Initialisation de la liste des raffinements du maillage
		refinementPoints = new SmartList<RefinementPoint>();
		// Initialisation de la liste des raffinements sur un intervalle selon les coordonnees suivant l'axe X
		xRefinementIntervals = new SmartList<RefinementInterval>();
		// Initialisation de la liste des raffinements sur un intervalle selon les coordonnees suivant l'axe Y
		yRefinementIntervals = new SmartList<RefinementInterval>();
		// Initialisation de la liste des raffinements sur une surface du maillage
		refinementSurfaces = new SmartList<RefinementSurface>();
		// Occulte la feuille de raffinage locale
		localizedRefinementsEnabled = false;
		// Facteur de fissuration non defini
		xkurDefined = false;
		// Facteur de fissuration
		xkur = 3.0;
		// Les résultats
		resultManager = new TasplaqResultManager(this);
		// Les résultats du diagramme d'interaction
		interactionDiagramManager = new TasplaqInteractionDiagramManager(this);
		// Initialise les options du générateur de maillage
		meshOptions = new MeshOptions(this);
		// Solver defaults: automatic stiffness matrix, relative tolerance 1e-4, and no approximate
		// resolution, rigidity matrix save, degradation law or ULS calculation.
		matriceRaideurAuto = true;
		// La tolérance relative de la méthode de résolution
		relativeTolerance = 1.E-4;
		// These four flags are exported as attributes and read back with false as default by the
		// entity-based import branch.
		approchedResolution = false;
		saveRigidityMatrix = false;
		degradationLaw = false;
		ulsCalculation = false;
	}

	/**
	 * Used only by the importer, which supplies an already imported plate, terrain and load group.
	 * Fields it leaves at Java defaults (directResolution false, print code 0, zero initial
	 * stress, unset flags) are assigned by every importer branch right after construction.
	 */
	private TasplaqVariant(Tasplaq tasplaq, int serial, Plate plate, Terrain terrain, SoilDistributedLoadGroup externalLoads) {
		this.tasplaq = tasplaq;
		this.serial = serial;
		// Same property wiring as the public constructor, so an imported variant reports
		// modifications the same way.
		entities = new DefaultListProperty<Entity>("entities"); 
		entities.addModificationListener(t -> setAsModified(this));
		calculationTitle = new FoxtaStringProperty("calculationTitle", ""); 
		calculationTitle.addModificationListener(t -> setAsModified(this));
		
		discretizationInfos = new DefaultObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo>("discretizationInfos");
		discretizationInfos.addModificationListener(t -> setAsModified(this));

		// Each importer branch re-initializes this map afterwards, either with imported entries or
		// with a default whose parent modifiable is the new variant.
		discretizationInfos.initialize(new SmartList<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>>(1)
										.add2(new AbstractMap.SimpleEntry<DiscretizationInfoScope, DiscretizationInfo>
											(DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo())));
		
		// The passed plate must already hold its zone collections, since the zone groups below are
		// built on them.
		_plaque = plate;
		_terrain = terrain;
		
		
		// La longueur maximale d'un élément fini est déterminée automatiquement
		automaticMaximalStep = true;


		// Kept as given; convertToEntities may later empty it through removeExternalLoad.
		this.externalLoads = externalLoads;
		// Les zones avec matériau
		zonesMateriau = new PlateZone(_plaque.getZonesMateriau());
		// Les zones avec des charges reparties
		zonesChargementsRepartis = new DistributedLoadZone(_plaque.getZonesChargementsRepartis(), _plaque.getZonesMateriau());
		// Les zones avec des charges nodales
		zonesChargementsNoeuds = new ConcentratedLoadZone(_plaque.getZonesChargementsNoeuds(), _plaque.getZonesMateriau());
		// Les zones desactivees
		zonesDesactivees = new DisablingZone(_plaque.getZonesDesactivees(), _plaque.getZonesMateriau());
		
		// Les zones de charges lineiques horizontales
		horizontalLineicLoads = new StandardLineicLoadGroup(Resource.getLabel("chargements_lineiques_horizontaux"), _plaque.getZonesHorizontalLineicLoads());
		
		// Les zones de charges lineiques verticales
		verticalLineicLoads = new StandardLineicLoadGroup(Resource.getLabel("chargements_lineiques_verticaux"), _plaque.getZonesVerticalLineicLoads());
		
		// Les zones contenant des nœuds décollés
		zonesNoeudsDecolles = new UnstuckNodeZone(_plaque.getZonesNoeudsDecolles(), _plaque.getZonesMateriau());
		// Les zones contenant des nœuds plastifies
		zonesNoeudsPlastifies = new PlasticizedNodeZone(_plaque.getZonesNoeudsPlastifies(), _plaque.getZonesMateriau());

		//Creation du modele de table du terrain
		terrainTableModel = new TasplaqSoilTableModel(this);

		// On affecte 1.0 comme valeur par défaut
		maximalStep = 1.0;

		// Initialisation de la liste des raffinages selon les coordonnees suivant l'axe X
		xRefinementCoordinates = new SmartList<RefinementCoordinate>();
		// Initialisation de la liste des raffinages selon les coordonnees suivant l'axe Y
		yRefinementCoordinates = new SmartList<RefinementCoordinate>();
		// Initialisation de la liste des raffinements du maillage
		refinementPoints = new SmartList<RefinementPoint>();
		// Initialisation de la liste des raffinements sur un intervalle selon les coordonnees suivant l'axe X
		xRefinementIntervals = new SmartList<RefinementInterval>();
		// Initialisation de la liste des raffinements sur un intervalle selon les coordonnees suivant l'axe Y
		yRefinementIntervals = new SmartList<RefinementInterval>();
		// Initialisation de la liste des raffinements sur une surface du maillage
		refinementSurfaces = new SmartList<RefinementSurface>();
		// Occulte la feuille de raffinage locale
		localizedRefinementsEnabled = false;
		// Facteur de fissuration non defini
		xkurDefined = false;
		// Facteur de fissuration
		xkur = 3.0;
		// Les résultats
		resultManager = new TasplaqResultManager(this);
		// Les résultats du diagramme d'interaction
		interactionDiagramManager = new TasplaqInteractionDiagramManager(this);
		// Initialise les options du générateur de maillage
		meshOptions = new MeshOptions(this);
		// Le seuil de décollement
		_seuilDecollement = 5.0;
		// Le seuil de plastification
		_seuilPlastification = 1000.0;
		// Same solver defaults as the public constructor; the entity-based import branch
		// overwrites them from attributes.
		_isCalculIteratif = false;
		matriceRaideurAuto = true;
		// La tolérance relative de la méthode de résolution
		relativeTolerance = 1.E-4;
		// The zone-based import branches never read these four flags, so variants imported that
		// way keep these values.
		approchedResolution = false;
		saveRigidityMatrix = false;
		degradationLaw = false;
		ulsCalculation = false;
	}

	/**
	 * Obtention d'un numéro de série. Ce numéro est unique à l'objet au sein du conteneur.
	 *
	 * @return Le numéro de série
	 */
	@Override
	public int getSerial() {
		return serial;
	}

	@Override
	public String getIdentifier() {
		// On first use with an empty title, stores a generated name made of the module's varianted
		// thing, a space and the one-based position: the variant at index 0 gets suffix " 1".
		// Storing it through the property can mark the variant modified.
		if (calculationTitle.get().isEmpty())
			calculationTitle.set(tasplaq.getVariantedThing() + " " + (tasplaq.getVariantIndex(this) + 1));
		// renvoie le nom du calcul
		return calculationTitleProperty().get();
	}

	@Override
	public Tasplaq getEnclosingModule() {
		// On retourne l'objet Tasplaq
		return tasplaq;
	}

	// Le module Tasplaq englobant
	private final Tasplaq tasplaq;

	/**
	 * Retourne la préparation adéquate pour un panneau variante<br>
	 * La préparation contient les onglets de données spécifiques
	 * à la variante
	 * @return Un objet préparateur
	 */
	@Override
	public VariantPanelPreparator getVariantPanelPreparator() {
		// Returns a new preparator object on each call; it rebuilds the tab set of the given panel
		// from the current plate mode, so the tabs follow mode changes each time prepare runs.
		return new VariantPanelPreparator() {
			@Override
			public void prepare(VariantPanel panel) {
				/*
				 * Suppression de n'importe quel onglet actuel
				 * ( conservation du premier ( parametres ) )
				 */
				if (panel.getDataPanelCount() > 0) {
					// Deletes from the last tab down to index 1 so remaining indices do not shift
					// during the loop; tab 0, the parameters tab, is kept.
					for (int i = panel.getDataPanelCount()-1; i >= 1; i--) {
			            panel.deleteDataPanelAt(i,"");
					}
				}

				/*
				 * Creation des onglets de donnees specifiques à un jeu de donnees
				 * Tasplaq
				 */
				TasplaqVariant variant = (TasplaqVariant) panel.getVariant();

				// Only when the panel had no tab at all is a parameters tab added; otherwise the
				// kept tab 0 stays in place.
				if (panel.getDataPanelCount() == 0)
					panel.addDataPanel(new TasplaqParametersDataPanel
										(variant), Resource.getLabel("panel_data_parametres_titre"));
				// The soil layers tab is always added, right after the parameters tab.
				panel.addDataPanel(new TasplaqSoilDataPanel(variant), Resource.getLabel("panel_data_couches_titre"));
				
				// Modes usable in 3D get the entity tab; a mode usable in both 3D and 2D gets both
				// this tab and the 2D tabs.
				if (_plaque.getPlateMode().isUsableInTasplaq3D())
					panel.addDataPanel(new TasplaqEntityDataPanel(variant), Resource.getLabel("panel_data_entite_titre"));
				
				// Modes usable in 2D get six tabs, the last of which is the detachment and
				// plasticization tab.
				if (_plaque.getPlateMode().isUsableInTasplaq2D()) {
					panel.addDataPanel(new TasplaqExternalLoadDataPanel(variant), Resource.getLabel("panel_data_charges_exterieures_titre"));
					panel.addDataPanel(new TasplaqPlateDataPanel(variant), Resource.getLabel("panel_data_caracs_plaque_titre"));
					panel.addDataPanel(new TasplaqDisablingDataPanel(variant), Resource.getLabel("panel_data_desactivation_elts_titre"));
					panel.addDataPanel(new TasplaqDistributedLoadDataPanel(variant), Resource.getLabel("panel_data_chargements_titre"));
					panel.addDataPanel(new TasplaqConcentratedLoadDataPanel(variant), Resource.getLabel("panel_data_charges_lineiques_titre"));
					/*
					 * Panneau de décollement et de plastification
					 */
					panel.addDataPanel(new TasplaqUnstuckAndPlasticizedNodeDataPanel(variant), Resource.getLabel("panel_data_decollement_plastification"));
				}

				// The mesh tab is always added last, which the deletion below relies on.
				panel.addDataPanel(new TasplaqMeshDataPanel(variant), Resource.getLabel("panel_data_maille_titre"));

				/*
				 * Il s'agit des parametres de décollement et de plastification manuels
				 * Si l'on est en mode automatique on ne montre pas l'onglet de données
				 */
				if (_plaque.getPlateMode().isUsableInTasplaq2D() && !_plaque.isDecollementPlastificationManuel())
					panel.deleteDataPanelAt(panel.getDataPanelCount()-2, "d\u00e9coll\u00e9 et plastifi\u00e9");
			}
		};
	}

	/**
	 * Si on est en 3D le calcul bloque l'utilisateur
	 */
	@Override
	public boolean isCalculationBlockedMode() {
		// In a 3D-capable mode the calculation blocks the user; other modes do not.
		return getPlate().getPlateMode().isUsableInTasplaq3D();
	}

	/**
	 * Retourne l'animation du calcul
	 * @return L'animation du calcul
	 */
	@Override
	public CalculationAnimation getCalculationAnimation() {
		/*
		 * En 3D, animation textuelle
		 */
		if (getPlate().getPlateMode().isUsableInTasplaq3D()) {
			// In 3D the animation follows the result manager's LOG text file, returning 123 as its
			// cycle delay.
			return new TextFileCalculationAnimation<TasplaqVariant>(this, TasplaqResultManager.LOG) {
				@Override
				public long getCycleDelay() {
					return 123;
				}
			};
		}

		// Modes not usable in 3D get an animation object that shows nothing.
		return new NullCalculationAnimation();
	}

	@Override
	public TasplaqResultManager getResultManager() {
		return resultManager;
	}

	/**
	* Retourne l'objet recevant les résultats du diagramme d'interaction
	*
	* @return Les données de diagramme d'interaction
	*/
	@Override
	public TasplaqInteractionDiagramManager getInteractionDiagramManager() {
		return interactionDiagramManager;
	}

	@Override
	public DirectTableModel getTerrainTableModel() {
		return terrainTableModel;
	}

	/**
	 * Retourne vrai si les structures composées sont synchronisées
	 * à la base de données
	 */
	@Override
	public boolean isDatabaseSynchronized() {
		return databaseSynchronized;
	}

	/**
	 * Définit si les structures composées sont synchronisées
	 * à la base de données ou pas
	 */
	@Override
	public void setDatabaseSynchronized(boolean databaseSynchronized) {
		// The modified mark is raised only when the value really changes, so repeated writes of
		// the same value do not flag unsaved edits; all setters below follow this pattern.
		if (this.databaseSynchronized != databaseSynchronized)
			setAsModified(this);
			
		this.databaseSynchronized = databaseSynchronized;
	}

	/**
	 * Retourne l'action spéciale de base de données
	 */
	@Override
	public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
		// A new action object per call; reference cotations go to the plate's Z coordinate, while
		// per-index cotations are ignored.
		return new AdditionalDatabaseSpecialAction() {
			/**
			 * Définit une cotation de référence
			 * @param reference La cotation de référence
			 */
			@Override
			public void setReferenceCotation(double reference) {
				// Sets only the plate's Z, unlike setZP, which also updates the terrain's
				// reference cotation.
				_plaque.getCoordinates().setZ(reference);
			}
			/**
			 * Définit une cotation
			 * @param index L'indice de la cotation
			 * @param value La cotation
			 */
			@Override
			public void setCotationAt(int index, double value) {
				// Pas de cotations à appliquer
			};
		};
	}

	@Override
	public SwitchableListProperty<Entity> entitiesProperty() {
		return entities;
	}
	
	@Override
	public DiscretizationInfo getDiscretizationInfoFor(Discretizable discretizable) {
		
		// Stays null until a concerned scope is found; with no concerned scope the lookup below is
		// made with a null key.
		DiscretizationInfoScope currentPossibleScope = null;
		
		// On retient la portée concernée de plus haute priorité
		for(Map.Entry<DiscretizationInfoScope, DiscretizationInfo> entry : discretizationInfos.sortedList()) {
			// Strict comparison keeps the first scope met among those of equal priority, in the
			// order of sortedList.
			if(entry.getKey().isConcerned(discretizable) && (currentPossibleScope == null || (entry.getKey().getPriority() > currentPossibleScope.getPriority())))
				currentPossibleScope = entry.getKey();
		}
		
		// For example, a variant scope at priority 0 and a narrower scope at priority 5 both
		// concerning the geometry yield the narrower scope's settings.
		return discretizationInfos.get(currentPossibleScope);
		
	}

	/**
	 * @return true s'il faut prendre en compte les charges extérieures
	 */
	public boolean isExternalLoadsEnabled() {
			// Read by convertToEntities to decide whether soil loads become external-load
			// entities.
			return externalLoadsEnabled;
	}

	/**
	 * @param externalLoads Spécifie s'il faut calculer les charges extérieures
	 */
	public void setExternalLoadsEnabled(boolean externalLoads) {
		// Marks modified only on change, then stores the new flag.
		if (externalLoads != this.externalLoadsEnabled)
			setAsModified(this);

		this.externalLoadsEnabled = externalLoads;
	}
	
	
	public FoxtaObject getMaterialEntityFoxtaObject() {
		
		// Builds a new filtered view and renderer on every call; the view keeps only entities
		// whose role is a Material and draws them green over a translucent green fill. The other
		// renderer methods below follow the same pattern with other role types, labels and
		// colours.
		ReadOnlyListProperty entityList = ListPropertyUtils.filterListProperty(entities, (entity) -> entity.getRole() instanceof Material);
		
		return new SurfaceEntityRenderer(Resource.getLabel("zones_caracteristiques"), entityList, Color.GREEN, new Color(0, 255, 0, 70), false); 
	}
	
	public FoxtaObject getDistributedLoadEntityFoxtaObject() {
		
		ReadOnlyListProperty entityList = ListPropertyUtils.filterListProperty(entities, (entity) -> entity.getRole() instanceof DistributedLoad);
		
		return new SurfaceEntityRenderer(Resource.getLabel("charges_reparties"), entityList, Color.ORANGE, new Color(255, 200, 0, 70), false); 
	}
	
    public FoxtaObject getDistributedStiffnessEntityFoxtaObject() {
        // Same filtering as above for distributed stiffness roles; the surface renderer gets true
        // as its last flag here, as for the refinement layer.
        ReadOnlyListProperty entitiesProperty = ListPropertyUtils.filterListProperty(entities, (t) -> t.getRole() instanceof DistributedStiffness);
        return new SurfaceEntityRenderer(Resource.getLabel("raideurs_reparties"), entitiesProperty, Color.ORANGE, new Color(255, 200, 0, 70), true);
    }

    public FoxtaObject getNothingEntityFoxtaObject() {
        ReadOnlyListProperty entitiesProperty = ListPropertyUtils.filterListProperty(entities, (t) -> t.getRole() instanceof Nothing);
        // Plate-free areas use a 50 by 50 hatching pattern as fill instead of a translucent
        // colour.
        return new SurfaceEntityRenderer(Resource.getLabel("sans_plaque"), entitiesProperty, Color.DARK_GRAY, new Hatching(new Dimension(50, 50), Color.WHITE, Color.GRAY, false), false);
    }

    public FoxtaObject getUnstickingEntityFoxtaObject() {
        ReadOnlyListProperty entitiesProperty = ListPropertyUtils.filterListProperty(entities, (t) -> t.getRole() instanceof Unsticking);
        return new SurfaceEntityRenderer(Resource.getLabel("decollement"), entitiesProperty, Color.CYAN, new Color(0, 255, 255, 70), false);
    }

    public FoxtaObject getPlasticizationEntityFoxtaObject() {
        ReadOnlyListProperty entitiesProperty = ListPropertyUtils.filterListProperty(entities, (t) -> t.getRole() instanceof Plasticization);
        return new SurfaceEntityRenderer(Resource.getLabel("plastification"), entitiesProperty, Color.PINK, new Color(255, 175, 175, 70), false);
    }

    public FoxtaObject getExternalLoadEntityFoxtaObject() {
        ReadOnlyListProperty entitiesProperty = ListPropertyUtils.filterListProperty(entities, (t) -> t.getRole() instanceof ExternalLoad);
        return new SurfaceEntityRenderer(Resource.getLabel("charge_exterieure"), entitiesProperty, Color.RED, new Color(255, 0, 0, 70), false);
    }

    public FoxtaObject getLineicLoadEntityFoxtaObject() {
        ReadOnlyListProperty entitiesProperty = ListPropertyUtils.filterListProperty(entities, (t) -> t.getRole() instanceof LineicLoad);
        // Lineic roles are line geometries, so a path renderer is used instead of a surface
        // renderer.
        return new PathEntityRenderer(Resource.getLabel("surcharge_lineique"), entitiesProperty, Color.BLUE, false);
    }

    public FoxtaObject getLineicStiffnessEntityFoxtaObject() {
        ReadOnlyListProperty entitiesProperty = ListPropertyUtils.filterListProperty(entities, (t) -> t.getRole() instanceof LineicStiffness);
        return new PathEntityRenderer(Resource.getLabel("raideur_lineique"), entitiesProperty, Color.BLUE, true);
    }

    public FoxtaObject getImposedEdgeEntityFoxtaObject() {
        ReadOnlyListProperty entitiesProperty = ListPropertyUtils.filterListProperty(entities, (t) -> t.getRole() instanceof ImposedEdge);
        return new PathEntityRenderer(Resource.getLabel("segments_imposes"), entitiesProperty, Color.BLACK, false);
    }

    public FoxtaObject getLocalizedLoadEntityFoxtaObject() {
        ReadOnlyListProperty entitiesProperty = ListPropertyUtils.filterListProperty(entities, (t) -> t.getRole() instanceof LocalizedLoad);
        // Point-like roles use a punctual renderer; this layer and most others pass 1 as the last
        // argument.
        return new PunctualEntityRenderer(Resource.getLabel("charges_ponctuelles"), entitiesProperty, Color.RED, new Color(255, 0, 0, 70), false, 1);
    }

    public FoxtaObject getLocalizedStiffnessEntityFoxtaObject() {
        ReadOnlyListProperty entitiesProperty = ListPropertyUtils.filterListProperty(entities, (t) -> t.getRole() instanceof LocalizedStiffness);
        return new PunctualEntityRenderer(Resource.getLabel("raideur_ponctuelle"), entitiesProperty, Color.RED, new Color(255, 0, 0, 70), true, 1);
    }

    public FoxtaObject getImposedNodeEntityFoxtaObject() {
        ReadOnlyListProperty entitiesProperty = ListPropertyUtils.filterListProperty(entities, (t) -> t.getRole() instanceof ImposedNode);
        return new PunctualEntityRenderer(Resource.getLabel("noeuds_imposes"), entitiesProperty, Color.BLACK, Color.BLACK, false, 1);
    }

    public FoxtaObject getSoilFreeDisplacementEntityFoxtaObject() {
        ReadOnlyListProperty entitiesProperty = ListPropertyUtils.filterListProperty(entities, (t) -> t.getRole() instanceof SoilFreeDisplacement);
        return new PunctualEntityRenderer(Resource.getLabel("deformee_libre_sol"), entitiesProperty, Color.BLUE, new Color(0, 0, 255, 70), false, 1);
    }

    public FoxtaObject getImposedMeshNodeEntityFoxtaObject() {
        ReadOnlyListProperty entitiesProperty = ListPropertyUtils.filterListProperty(entities, (t) -> t.getRole() instanceof ImposedMeshDensityNode);
        // The mesh density layer uses the same translucent blue for outline and fill and passes 3
        // as the last argument.
        return new PunctualEntityRenderer(Resource.getLabel("densite_maillage_imposee"), entitiesProperty, new Color(0, 0, 255, 70), new Color(0, 0, 255, 70), false, 3);
    }

    public FoxtaObject getRefinementEntityFoxtaObject() {
        ReadOnlyListProperty entitiesProperty = ListPropertyUtils.filterListProperty(entities, (t) -> t.getRole() instanceof Refinement);
        return new SurfaceEntityRenderer(Resource.getLabel("maillage_raffine"), entitiesProperty, Color.LIGHT_GRAY, new Color(255, 255, 255, 80), true);
    }

    /**
     * The zone-group getters return the fields themselves, so callers edit the same groups that
     * generateAutomaticMesh reads.
     */
    public DisablingZone getDisablingZone() {
        return zonesDesactivees;
    }

    public PlateZone getPlateZone() {
        return zonesMateriau;
    }

    public DistributedLoadZone getDistributedLoadZone() {
        return zonesChargementsRepartis;
    }

    public ConcentratedLoadZone getConcentratedLoadZone() {
        return zonesChargementsNoeuds;
    }

    public UnstuckNodeZone getUnstuckNodeZone() {
        return zonesNoeudsDecolles;
    }

    public PlasticizedNodeZone getPlasticizedNodeZone() {
        return zonesNoeudsPlastifies;
    }

    public SoilDistributedLoadGroup getExternalLoadsGroup() {
        return externalLoads;
    }

    public LineicLoadGroup getHorizontalLineicLoadsGroup() {
        return horizontalLineicLoads;
    }

    public LineicLoadGroup getVerticalLineicLoadsGroup() {
        return verticalLineicLoads;
    }

    /**
     * Integer form of the influence-matrix flag: 1 when set, 0 otherwise; needsReprendreMatrice
     * gives the same flag as a boolean.
     */
    public int getReprendreMatrice() {
        return _isCalculAvecMatriceInfluence ? 1 : 0;
    }

    public boolean needsReprendreMatrice() {
        return _isCalculAvecMatriceInfluence;
    }

    /**
     * Marks modified only when the flag changes.
     */
    public void setReprendreMatrice(boolean reprendre) {
        if (_isCalculAvecMatriceInfluence != reprendre) {
            setAsModified(this);
        }
        _isCalculAvecMatriceInfluence = reprendre;
    }

    public boolean isDirectResolution() {
        return directResolution;
    }

    public void setDirectResolution(boolean directResolution) {
        if (this.directResolution != directResolution) {
            setAsModified(this);
        }
        this.directResolution = directResolution;
    }

    /**
     * Integer form of the matrix save flag, 1 or 0.
     */
    public int getSauvegardeMatrice() {
        return _isMatriceSauvegardee ? 1 : 0;
    }

    public boolean needsSauvegardeMatrice() {
        return _isMatriceSauvegardee;
    }

    public void setSauvegardeMatrice(boolean sauvegarder) {
        if (_isMatriceSauvegardee != sauvegarder) {
            setAsModified(this);
        }
        _isMatriceSauvegardee = sauvegarder;
    }

    /**
     * Integer form of the iterative calculation flag, 1 or 0.
     */
    public int getCalculIteratif() {
        return _isCalculIteratif ? 1 : 0;
    }

    public boolean needsCalculIteratif() {
        return _isCalculIteratif;
    }

    public void setCalculIteratif(boolean iteratif) {
        if (_isCalculIteratif != iteratif) {
            setAsModified(this);
        }
        _isCalculIteratif = iteratif;
    }

    @Override
    public Terrain getTerrain() {
        return _terrain;
    }

    public int getTypeImpression() {
        return _codeImpression;
    }

    /**
     * Any integer is accepted; new variants start with 1.
     */
    public void setTypeImpression(int code) {
        if (_codeImpression != code) {
            setAsModified(this);
        }
        _codeImpression = code;
    }

    public double getContrainteIni() {
        return _contrainteIniSurface;
    }

    public void setContrainteIni(double contrainteIniSurface) {
        if (_contrainteIniSurface != contrainteIniSurface) {
            setAsModified(this);
        }
        _contrainteIniSurface = contrainteIniSurface;
    }

    public double getSeuilDecollement() {
        return _seuilDecollement;
    }

    public void setSeuilDecollement(double seuil) {
        if (_seuilDecollement != seuil) {
            setAsModified(this);
        }
        _seuilDecollement = seuil;
    }

    public double getSeuilPlastification() {
        return _seuilPlastification;
    }

    public void setSeuilPlastification(double seuil) {
        if (_seuilPlastification != seuil) {
            setAsModified(this);
        }
        _seuilPlastification = seuil;
    }

    /**
     * The plate position getters and setters go straight to the plate's coordinates and do not
     * call setAsModified themselves.
     */
    public double getXP() {
        return _plaque.getCoordinates().getX();
    }

    public void setXP(double x) {
        _plaque.getCoordinates().setX(x);
    }

    public double getYP() {
        return _plaque.getCoordinates().getY();
    }

    public void setYP(double y) {
        _plaque.getCoordinates().setY(y);
    }

    public double getZP() {
        return _plaque.getCoordinates().getZ();
    }

    /**
     * Plate Z and terrain reference cotation are set together, keeping the terrain's reference
     * aligned with the plate elevation.
     */
    public void setZP(double z) {
        _plaque.getCoordinates().setZ(z);
        _terrain.setReferenceCotation(z);
    }

    public double getTheta() {
        return _plaque.getOrientation();
    }

    /**
     * Orientation is stored on the plate; the importer's convertX and convertY read it as degrees.
     */
    public void setTheta(double theta) {
        _plaque.setOrientation(theta);
    }

    public void addExternalLoad(SoilDistributedLoad load) {
        // Rejects null with a localized message before the group is touched.
        if (load == null) {
            throw new IllegalArgumentException(Resource.getLabel("charge_ne_peut_etre_null"));
        }
        externalLoads.addLoad(load);
    }

    /**
     * Index handling is left to the group; convertToEntities relies on later loads moving down one
     * index after a removal.
     */
    public SoilDistributedLoad removeExternalLoad(int index) {
        return externalLoads.removeLoad(index);
    }

    public SoilDistributedLoad getExternalLoad(int index) {
        return externalLoads.getLoad(index);
    }

    public evrilio.foxta.business.foxtaobject.LineicLoad getHorizontalLineicLoad(int index) {
        return horizontalLineicLoads.getLoad(index);
    }

    public evrilio.foxta.business.foxtaobject.LineicLoad getVerticalLineicLoad(int index) {
        return verticalLineicLoads.getLoad(index);
    }

    public int getHorizontalLineicLoadsCount() {
        return horizontalLineicLoads.size();
    }

    public int getVerticalLineicLoadsCount() {
        return verticalLineicLoads.size();
    }

    public void clearExternalLoads() {
        externalLoads.removeLoads();
    }

    public void clearHorizontalLineicLoads() {
        horizontalLineicLoads.removeLoads();
    }

    public void clearVerticalLineicLoads() {
        verticalLineicLoads.removeLoads();
    }

    public Plate getPlate() {
        return _plaque;
    }

    /**
     * Reads the plate's collection directly, while the other has-checks below go through the zone
     * groups or load groups.
     */
    public boolean hasZonesDesactivees() {
        return !_plaque.getZonesDesactivees().isEmpty();
    }

    public boolean hasChargesReparties() {
        return !zonesChargementsRepartis.isEmpty();
    }

    /**
     * Uses the group's size, while getExternalLoadCount uses getLoadCount.
     */
    public boolean hasChargesExt() {
        return externalLoads.size() > 0;
    }

    /**
     * True only with at least one horizontal load and a mode other than TASDISQ or TASPLAN; for
     * example two loads in TASPLAN mode give false.
     */
    public boolean hasChargesLineiquesHorizontales() {
        return (getHorizontalLineicLoadsCount() != 0
                && _plaque.getPlateMode() != Plate.PlateMode.TASDISQ
                && _plaque.getPlateMode() != Plate.PlateMode.TASPLAN);
    }

    /**
     * Same rule as the horizontal check, using the vertical load count.
     */
    public boolean hasChargesLineiquesVerticales() {
        return (getVerticalLineicLoadsCount() != 0
                && _plaque.getPlateMode() != Plate.PlateMode.TASDISQ
                && _plaque.getPlateMode() != Plate.PlateMode.TASPLAN);
    }

    public boolean hasChargesPonctuelles() {
        return !zonesChargementsNoeuds.isEmpty();
    }

    public int getExternalLoadCount() {
        return externalLoads.getLoadCount();
    }

    public boolean isAvancesActive() {
        return _isAvancesActive;
    }

    public void setAvancesActives(boolean activated) {
        if (_isAvancesActive != activated) {
            setAsModified(this);
        }

        _isAvancesActive = activated;
    }

    /**
     * The stored maximalStep is returned only in manual mode or for a 3D variant without material
     * entities. In automatic mode 2D gives a fixed 0.5, and 3D derives the step from the bounding
     * box of all material entity nodes.
     */
    public double getMaximalStep() {
        if (automaticMaximalStep) {
            if (getPlate().getPlateMode().isUsableInTasplaq3D()) {
                // Step derived from the bounding box of the material entities' nodes
                double minX, maxX, minY, maxY, currentX, currentY;
                // Sentinel bounds: any real node coordinate replaces them at the first comparison.
                minX = minY = 1.0E100;
                maxX = maxY = -1.0E100;
                // Only material entities define the plate extent used here; load, stiffness or
                // refinement entities do not widen the box.
                Sequence<Entity> materialEntities = entitiesProperty().sequence().filter((t) -> t.getRole() instanceof Material);
                // Without material entities there is no box to measure, so the stored step is
                // returned.
                if (materialEntities.size() == 0) {
                    return maximalStep;
                } else {
                    for (Entity materialEntity : materialEntities) {
                        for (Geometry geometry : materialEntity.getGeometries()) {
                            // Point geometries contribute their one position directly.
                            if (geometry instanceof Punctual) {
                                Punctual punctual = (Punctual) geometry;
                                currentX = punctual.getX();
                                currentY = punctual.getY();
                                if (currentX < minX) {
                                    minX = currentX;
                                }
                                if (currentX > maxX) {
                                    maxX = currentX;
                                }
                                if (currentY < minY) {
                                    minY = currentY;
                                }
                                if (currentY > maxY) {
                                    maxY = currentY;
                                }
                            } else {
                                // Other geometries contribute the nodes of their discretization,
                                // made with the settings getDiscretizationInfoFor selects for
                                // them; geometries that are neither punctual nor discretizable are
                                // left out.
                                if (geometry instanceof Discretizable) {
                                    Discretizable discretizable = (Discretizable) geometry;
                                    Discretized discretized = discretizable.discretize(getDiscretizationInfoFor(discretizable));
									
                                    for (int i = 0; i < discretized.getNodeCount(); ++i) {
                                        currentX = discretized.getX(i);
                                        currentY = discretized.getY(i);
                                        if (currentX < minX) {
                                            minX = currentX;
                                        }
                                        if (currentX > maxX) {
                                            maxX = currentX;
                                        }
                                        if (currentY < minY) {
                                            minY = currentY;
                                        }
                                        if (currentY > maxY) {
                                            maxY = currentY;
                                        }
                                    }
                                }
                            }

                        }
                    }
					
                    // Square root of the box area divided by 20, truncated with the two-decimal
                    // formatter. For a 10 by 40 box: sqrt(400) = 20, and 20 / 20 = 1.0.
                    return Tools.truncateValue(Math.sqrt((maxX - minX) * (maxY - minY)) / 20, GUIFactory.DECIMAL_FORMATTER_00);
                }
            } else {
                // The automatic step for modes not usable in 3D is a constant.
                return 0.5;
            }
        } else {
            // Manual mode returns what setMaximalStep or the importer stored.
            return maximalStep;
        }
    }

    /**
     * The stored value is what generateAutomaticMesh uses, whatever getMaximalStep reports in
     * automatic mode.
     */
    public void setMaximalStep(double maximalStep) {
        if (this.maximalStep != maximalStep) {
            setAsModified(this);
        }

        this.maximalStep = maximalStep;
    }

    public RefinementCoordinate getXRefinementCoordinate(int index) {
        return xRefinementCoordinates.get(index);
    }

    /**
     * toArray returns a new array holding the same elements, so callers may remove from the list
     * while iterating the array; convertToEntities does this.
     */
    public RefinementCoordinate[] getXRefinementCoordinates() {
        return xRefinementCoordinates.toArray(new RefinementCoordinate[xRefinementCoordinates.size()]);
    }

    public int getXRefinementCoordinateCount() {
        return xRefinementCoordinates.size();
    }

    /**
     * Unlike the boolean setters, adding and removing always mark the variant modified, without a
     * change check.
     */
    public void addXRefinementCoordinate(RefinementCoordinate coordinate) {
        xRefinementCoordinates.add(coordinate);
        setAsModified(this);
    }

    /**
     * Removes by position; an index outside the list fails in the list itself before setAsModified
     * is reached.
     */
    public void removeXRefinementCoordinate(int index) {
        xRefinementCoordinates.remove(index);
        setAsModified(this);
    }

    /**
     * Clears the list and marks the variant modified even when it was already empty.
     */
    public void removeXRefinementCoordinates() {
        xRefinementCoordinates.clear();
        setAsModified(this);
    }

    public RefinementCoordinate getYRefinementCoordinate(int index) {
        return yRefinementCoordinates.get(index);
    }

    public RefinementCoordinate[] getYRefinementCoordinates() {
        return yRefinementCoordinates.toArray(new RefinementCoordinate[yRefinementCoordinates.size()]);
    }

    public int getYRefinementCoordinateCount() {
        return yRefinementCoordinates.size();
    }

    /**
     * Y coordinates are used by generateAutomaticMesh only in 3D, and only while localized
     * refinements are enabled.
     */
    public void addYRefinementCoordinate(RefinementCoordinate coordinate) {
        yRefinementCoordinates.add(coordinate);
        setAsModified(this);
    }

    /**
     * Removes the vertical coordinate component at the specified index.
     */
    public void removeYRefinementCoordinate(final int index)
    {
        // Removal precedes the modified mark, so a failing index leaves the variant unmarked.
        yRefinementCoordinates.remove(index);
        
        setAsModified(this);
    }
    
    /**
     * Removes each vertical coordinate component.
     */
    public void removeYRefinementCoordinates()
    {
        yRefinementCoordinates.clear();
        
        setAsModified(this);
    }
    
    
    
    /**
     * Returns the refinement point component at the specified index.
     */
    public RefinementPoint getRefinementPoint(final int index) {
        // Refinement points feed both an abscissa and an ordinate into the 3D mesh when localized
        // refinements are enabled; the 2D mesh ignores them.
        return refinementPoints.get(index);
    }
    
    /**
     * Returns each refinement point component as an array.
     */
    public RefinementPoint[] getRefinementPoints() {
        // Returns a copy array; convertToEntities iterates it while removing from the list.
        return refinementPoints.toArray(new RefinementPoint[refinementPoints.size()]);
    }
    
    /**
     * Returns the number of refinement point components.
     */
    public int getRefinementPointCount() {
        return refinementPoints.size();
    }
    
    /**
     * Adds the specified refinement point component.
     */
    public void addRefinementPoint(final RefinementPoint component)
    {
        // Added points are mesh refinements only; convertToEntities turns them into imposed-node
        // entities.
        refinementPoints.add(component);
        
        setAsModified(this);
    }
    
    /**
     * Removes the refinement point component at the specified index.
     */
    public void removeRefinementPoint(final int index)
    {
        refinementPoints.remove(index);
        
        setAsModified(this);
    }
    
    /**
     * Removes each refinement point component.
     */
    public void removeRefinementPoints()
    {
        refinementPoints.clear();
        
        setAsModified(this);
    }
    
    
    
    /**
     * Returns the horizontal refinement interval component at the specified index.
     */
    public RefinementInterval getXRefinementInterval(final int index) {
        // X intervals feed their two bounds and their ratio to both mesh branches, whether or not
        // localized refinements are enabled.
        return xRefinementIntervals.get(index);
    }
    
    /**
     * Returns each horizontal refinement interval component as an array.
     */
    public RefinementInterval[] getXRefinementIntervals() {
        // Copy array, iterated by convertToEntities while it empties the list.
        return xRefinementIntervals.toArray(new RefinementInterval[xRefinementIntervals.size()]);
    }
    
    /**
     * Returns the number of horizontal refinemet interval components.
     */
    public int getXRefinementIntervalCount() {
        return xRefinementIntervals.size();
    }
    
    /**
     * Adds the specified horizontal refinement interval component.
     */
    public void addXRefinementInterval(final RefinementInterval component)
    {
        // Any interval is accepted; generateAutomaticMesh ignores the ratio of an interval when it
        // is not positive.
        xRefinementIntervals.add(component);
        
        setAsModified(this);
    }
    
    /**
     * Removes the horizontal refinement interval component at the specified index.
     */
    public void removeXRefinementInterval(final int index)
    {
        xRefinementIntervals.remove(index);
        
        setAsModified(this);
    }
    
    /**
     * Removes each horizontal refinement interval component.
     */
    public void removeXRefinementIntervals()
    {
        xRefinementIntervals.clear();
        
        setAsModified(this);
    }
    
    
    
    /**
     * Returns the vertical refinement interval component at the specified index.
     */
    public RefinementInterval getYRefinementInterval(final int index) {
        // Y intervals are read only by the 3D mesh branch.
        return yRefinementIntervals.get(index);
    }
    
    /**
     * Returns each vertical refinement interval component as an array.
     */
    public RefinementInterval[] getYRefinementIntervals() {
        return yRefinementIntervals.toArray(new RefinementInterval[yRefinementIntervals.size()]);
    }
    
    /**
     * Returns the number of vertical refinement interval components.
     */
    public int getYRefinementIntervalCount() {
        return yRefinementIntervals.size();
    }
    
    /**
     * Adds the specified vertical refinement interval component.
     */
    public void addYRefinementInterval(final RefinementInterval component)
    {
        yRefinementIntervals.add(component);
        
        setAsModified(this);
    }
    
    /**
     * Removes the vertical refinement interval component at the specified index.
     */
    public void removeYRefinementInterval(final int index)
    {
        yRefinementIntervals.remove(index);
        
        setAsModified(this);
    }
    
    /**
     * Removes each vertical refinement interval component.
     */
    public void removeYRefinementIntervals()
    {
        yRefinementIntervals.clear();
        
        setAsModified(this);
    }
    
    
    
    /**
     * Returns the refinement surface component at the specified index.
     */
    public RefinementSurface getRefinementSurface(final int index) {
        // Surfaces feed four bounds and their ratio to the 3D mesh only.
        return refinementSurfaces.get(index);
    }
    
    /**
     * Returns each refinement surface component as an array.
     */
    public RefinementSurface[] getRefinementSurfaces() {
        return refinementSurfaces.toArray(new RefinementSurface[refinementSurfaces.size()]);
    }
    
    /**
     * Returns the number of refinement surface components.
     */
    public int getRefinementSurfaceCount() {
        return refinementSurfaces.size();
    }
    
    /**
     * Adds the specified refinement surface component.
     */
    public void addRefinementSurface(final RefinementSurface component)
    {
        // A surface whose ratio is not positive still adds its bounds to the mesh, but does not
        // change the local step.
        refinementSurfaces.add(component);
        
        setAsModified(this);
    }
    
    /**
     * Removes the refinement surface component at the specified index.
     */
    public void removeRefinementSurface(final int index)
    {
        refinementSurfaces.remove(index);
        
        setAsModified(this);
    }
    
    /**
     * Removes each refinement surface component.
     */
    public void removeRefinementSurfaces()
    {
        refinementSurfaces.clear();
        
        setAsModified(this);
    }
    
    
    
    /**
     * Gates only the x and y refinement coordinates and refinement points in
     * generateAutomaticMesh; intervals and surfaces are always used.
     */
    public boolean isLocalizedRefinementsEnabled() {
        return localizedRefinementsEnabled;
    }
    
    public void setLocalizedRefinementsEnabled(final boolean localizedRefinementsEnabled)
    {
        // Marks modified only on change; the importer assigns the field directly without marking.
        if (this.localizedRefinementsEnabled != localizedRefinementsEnabled) {
            setAsModified(this);
        }
        this.localizedRefinementsEnabled = localizedRefinementsEnabled;
    }
    
    
    
    /**
     * Defaults to false; xkur keeps its value whether or not it is flagged as defined.
     */
    public boolean isXkurDefined() {
        return xkurDefined;
    }
    
    public void setXkurDefined(final boolean xkurDefined)
    {
        if (this.xkurDefined != xkurDefined) {
            setAsModified(this);
        }
        this.xkurDefined = xkurDefined;
    }
    
    
    
    /**
     * Defaults to 3.0 in both constructors and on import when the attribute is absent.
     */
    public double getXkur() {
        return xkur;
    }
    
    public void setXkur(final double xkur)
    {
        if (this.xkur != xkur) {
            setAsModified(this);
        }
        this.xkur = xkur;
    }
    
    
    
    /**
     * Replaced by the imported options in the entity-based import branch unless that import yields
     * null.
     */
    public MeshOptions getMeshOptions() {
        return meshOptions;
    }
    
    
    
    /**
     * Gathers the boundaries of every zone, load and refinement, adds the origin, sorts them, then
     * fills each gap between neighbours with evenly spaced positions so no element exceeds the
     * local step. The stored maximalStep field is used, not getMaximalStep, and each call builds a
     * new mesh from the current state.
     */
    public AutomaticMesh generateAutomaticMesh()
    {
        // A 3D-capable mode produces abscissae and ordinates; a step of zero or less skips all
        // gathering and yields the unit mesh 0 to 1 on both axes.
        if (_plaque.getPlateMode().isUsableInTasplaq3D())  // 3D.
        {
            // No meshing step.
            if (maximalStep <= 0)
            {
                // Returns the minimal mesh, composed of only two abscissae and two ordinates.
                return new Automatic3DMesh(new double[] { 0, 1 }, new double[] { 0, 1 });
            }
            
            // Positions are boxed Doubles so contains can skip exact duplicates; two values
            // differing only by rounding noise are both kept.
            final List2<Double> xAbscissae = new SmartList<Double>();
            final List2<Double> yOrdinates = new SmartList<Double>();
            
            // Zones with material.
            for (final ZoneValue z : zonesMateriau.getZones())
            {
                // Each zone adds its four bounds; the same duplicate check is repeated for every
                // source below.
                final Double zMinX = z.getMinX();
                if (!xAbscissae.contains(zMinX)) {
                    xAbscissae.add(zMinX);
                }
                final Double zMaxX = z.getMaxX();
                if (!xAbscissae.contains(zMaxX)) {
                    xAbscissae.add(zMaxX);
                }
                final Double zMinY = z.getMinY();
                if (!yOrdinates.contains(zMinY)) {
                    yOrdinates.add(zMinY);
                }
                final Double zMaxY = z.getMaxY();
                if (!yOrdinates.contains(zMaxY)) {
                    yOrdinates.add(zMaxY);
                }
            }
            // Disabled zones.
            for (final ZoneValue z : zonesDesactivees.getZones())
            {
                final Double zMinX = z.getMinX();
                if (!xAbscissae.contains(zMinX)) {
                    xAbscissae.add(zMinX);
                }
                final Double zMaxX = z.getMaxX();
                if (!xAbscissae.contains(zMaxX)) {
                    xAbscissae.add(zMaxX);
                }
                final Double zMinY = z.getMinY();
                if (!yOrdinates.contains(zMinY)) {
                    yOrdinates.add(zMinY);
                }
                final Double zMaxY = z.getMaxY();
                if (!yOrdinates.contains(zMaxY)) {
                    yOrdinates.add(zMaxY);
                }
            }
            // Distributed load zones.
            for (final ZoneValue z : zonesChargementsRepartis.getZones())
            {
                final Double zMinX = z.getMinX();
                if (!xAbscissae.contains(zMinX)) {
                    xAbscissae.add(zMinX);
                }
                final Double zMaxX = z.getMaxX();
                if( !xAbscissae.contains( zMaxX ) ) {
                    xAbscissae.add( zMaxX );
                }
                final Double zMinY = z.getMinY();
                if (!yOrdinates.contains(zMinY)) {
                    yOrdinates.add(zMinY);
                }
                final Double zMaxY = z.getMaxY();
                if (!yOrdinates.contains(zMaxY)) {
                    yOrdinates.add(zMaxY);
                }
            }
            // Horizontal lineic loads.
            for (final evrilio.foxta.business.foxtaobject.LineicLoad c : horizontalLineicLoads.getLoads())
            {
                // A horizontal load spans x between its perpendicular begin and end and sits at
                // its parallel position in y.
                final Double cPrecAbscissa = c.getPerpendicularBeginPosition();
                if (!xAbscissae.contains(cPrecAbscissa)) {
                    xAbscissae.add(cPrecAbscissa);
                }
                final Double cSuivAbscissa = c.getPerpendicularEndPosition();
                if (!xAbscissae.contains(cSuivAbscissa)) {
                    xAbscissae.add(cSuivAbscissa);
                }
                final Double cOrdinate = c.getParallelPosition();
                if (!yOrdinates.contains( cOrdinate)) {
                    yOrdinates.add(cOrdinate);
                }
            }
            // Vertical lineic loads.
            for (final evrilio.foxta.business.foxtaobject.LineicLoad c : verticalLineicLoads.getLoads())
            {
                // A vertical load is the transpose: parallel position in x, perpendicular span in
                // y.
                final Double cAbscissa = c.getParallelPosition();
                if (!xAbscissae.contains(cAbscissa)) {
                    xAbscissae.add(cAbscissa);
                }
                final Double cPrecOrdinate = c.getPerpendicularBeginPosition();
                if (!yOrdinates.contains(cPrecOrdinate)) {
                    yOrdinates.add(cPrecOrdinate);
                }
                final Double cSuivOrdinate = c.getPerpendicularEndPosition();
                if (!yOrdinates.contains(cSuivOrdinate)) {
                    yOrdinates.add(cSuivOrdinate);
                }
            }
            // Nodal load zones.
            for (final ZoneValue z : zonesChargementsNoeuds.getZones())
            {
                // Nodal load zones are points, so only their minimum corner is added.
                final Double zMinX = z.getMinX();
                if (!xAbscissae.contains(zMinX)) {
                    xAbscissae.add(zMinX);
                }
                final Double zMinY = z.getMinY();
                if (!yOrdinates.contains(zMinY)) {
                    yOrdinates.add(zMinY);
                }
            }
            // Unstuck node zones.
            if (_plaque.isDecollementPlastificationManuel())
            {
                // Detachment and plasticization zones shape the mesh only when they are entered
                // manually.
                for (final ZoneValue z : zonesNoeudsDecolles.getZones())
                {
                    final Double zMinX = z.getMinX();
                    if (!xAbscissae.contains(zMinX)) {
                        xAbscissae.add(zMinX);
                    }
                    final Double zMaxX = z.getMaxX();
                    if (!xAbscissae.contains(zMaxX)) {
                        xAbscissae.add(zMaxX);
                    }
                    final Double zMinY = z.getMinY();
                    if (!yOrdinates.contains( zMinY ) ) {
                        yOrdinates.add( zMinY );
                    }
                    final Double zMaxY = z.getMaxY();
                    if (!yOrdinates.contains(zMaxY)) {
                        yOrdinates.add(zMaxY);
                    }
                }
                // Plasticized node zones.
                for (final ZoneValue z : zonesNoeudsPlastifies.getZones())
                {
                    final Double zMinX = z.getMinX();
                    if (!xAbscissae.contains(zMinX)) {
                        xAbscissae.add(zMinX);
                    }
                    final Double zMaxX = z.getMaxX();
                    if (!xAbscissae.contains(zMaxX)) {
                        xAbscissae.add(zMaxX);
                    }
                    final Double zMinY = z.getMinY();
                    if (!yOrdinates.contains(zMinY)) {
                        yOrdinates.add(zMinY);
                    }
                    final Double zMaxY = z.getMaxY();
                    if (!yOrdinates.contains(zMaxY)) {
                        yOrdinates.add(zMaxY);
                    }
                }
            }
            // Localized meshing coordinates.
            if (localizedRefinementsEnabled)
            {
                // Explicit coordinates and points enter the mesh only while localized refinements
                // are enabled.
                for (final RefinementCoordinate l : xRefinementCoordinates)
                {
                    final Double lCoordinate = l.getCoordinate();
                    if (!xAbscissae.contains(lCoordinate)) {
                        xAbscissae.add(lCoordinate);
                    }
                }
                for( final RefinementCoordinate l : yRefinementCoordinates )
                {
                    final Double lCoordinate = l.getCoordinate();
                    if (!yOrdinates.contains(lCoordinate)) {
                        yOrdinates.add(lCoordinate);
                    }
                }
                // Refinement points.
                for (final RefinementPoint p : refinementPoints)
                {
                    final Double pX = p.getX();
                    if (!xAbscissae.contains(pX)) {
                        xAbscissae.add(pX);
                    }
                    final Double pY = p.getY();
                    if (!yOrdinates.contains(pY)) {
                        yOrdinates.add(pY);
                    }
                }
            }
            // Horizontal refinement intervals.
            for (final RefinementInterval i : xRefinementIntervals)
            {
                // Interval bounds are always added, so each interval's ratio applies exactly
                // between mesh lines.
                final Double iCoordinate1 = i.getCoordinate1();
                if (!xAbscissae.contains(iCoordinate1)) {
                    xAbscissae.add(iCoordinate1);
                }
                final Double iCoordinate2 = i.getCoordinate2();
                if (!xAbscissae.contains(iCoordinate2)) {
                    xAbscissae.add(iCoordinate2);
                }
            }
            // Vertical refinement intervals.
            for (final RefinementInterval i : yRefinementIntervals)
            {
                final Double iCoordinate1 = i.getCoordinate1();
                if (!yOrdinates.contains(iCoordinate1)) {
                    yOrdinates.add(iCoordinate1);
                }
                final Double iCoordinate2 = i.getCoordinate2();
                if (!yOrdinates.contains(iCoordinate2)) {
                    yOrdinates.add(iCoordinate2);
                }
            }
            // Refinement surfaces.
            for (final RefinementSurface s : refinementSurfaces) {
                // X coordinates.
                {
                    // Surface bounds are added on both axes so the refined region starts and ends
                    // on mesh lines.
                    final Double sX1 = s.getX1();
                    if (!xAbscissae.contains(sX1)) {
                        xAbscissae.add(sX1);
                    }
                    final Double sX2 = s.getX2();
                    if (!xAbscissae.contains(sX2)) {
                        xAbscissae.add(sX2);
                    }
                }
                // Y coordinates.
                {
                    final Double sY1 = s.getY1();
                    if (!yOrdinates.contains(sY1)) {
                        yOrdinates.add(sY1);
                    }
                    final Double sY2 = s.getY2();
                    if (!yOrdinates.contains(sY2)) {
                        yOrdinates.add(sY2);
                    }
                }
            }
            // The origin's abscissa and ordinate are mandatory.
            final Double origin = 0d;
            // The origin is added on both axes, so the lists hold at least one value even with no
            // source.
            if (!xAbscissae.contains(origin)) {
                xAbscissae.add(origin);
            }
            if (!yOrdinates.contains(origin)) {
                yOrdinates.add(origin);
            }

            // Sorts the abscissae and ordinates that have already been found,
            // so that intermediate abscissae and ordinates can be found.
            Collections.sort(xAbscissae);
            // Sorting puts neighbouring positions side by side, which the gap loop below needs.
            Collections.sort(yOrdinates);

            // Intermediate abscissae.
            final List2<Double> xSubdivisions = new SmartList<Double>();
            // Each pair of consecutive sorted abscissae defines one gap to subdivide.
            for (int i = 1; i < xAbscissae.size(); i++)
            {
                final double im1 = xAbscissae.get(i - 1);
                final double i0 = xAbscissae.get(i);
                final double diff = i0 - im1;
                // The gap midpoint decides which intervals and surfaces cover the gap; a gap is
                // never partly refined.
                final double mid = (im1 + i0) / 2;
                // Refinement ratio as multiplied by each correctly configured
                // interval and surface; (identity element is 1, as multiplication is used).
                double ratio = 1;
                // Ratios of all covering intervals and surfaces multiply: ratios 2 and 3 give 6,
                // so the step passed on is maximalStep / 6.
                for (final RefinementInterval itv : xRefinementIntervals)
                {
                    if (itv.containsCoordinate(mid)
                        && (itv.getRatio() > 0))  // checked for sanity
                    {
                        ratio *= itv.getRatio();
                    }
                }
                for (final RefinementSurface srf : refinementSurfaces)
                {
                    if (srf.containsX(mid)
                        && (srf.getRatio() > 0))  // checked for sanity
                    {
                        ratio *= srf.getRatio();
                    }
                }
                // The subdivision count comes from Tasplaq.countSubdivisions for this gap length
                // and local step.
                final int elemCount = Tasplaq.countSubdivisions(diff, maximalStep / ratio);
                // Performs interpolation in order to place a new element
                // between each pair of consecutive abscissae.
                for (int k = 1; k < elemCount; k++)
                {
                    // Linear interpolation at k/elemCount: for a gap from 0 to 2 with a count of
                    // 4, the added positions are 0.5, 1.0 and 1.5. Only interior points are added,
                    // so gap ends are not duplicated.
                    final double pos = (double)k / elemCount;
                    xSubdivisions.add((im1 * (1 - pos)) + (i0 * pos));
                }
            }

            // Intermediate ordinates.
            final List2<Double> ySubdivisions = new SmartList<Double>();
            // Same subdivision for ordinates, using y intervals and the y extent of surfaces.
            for (int i = 1; i < yOrdinates.size(); i++)
            {
                final double im1 = yOrdinates.get(i - 1);
                final double i0 = yOrdinates.get(i);
                final double diff = i0 - im1;
                final double mid = (im1 + i0) / 2;
                // Refinement ratio as multiplied by each correctly configured
                // interval and surface; (identity element is 1, as multiplication is used).
                double ratio = 1;
                for (final RefinementInterval itv : yRefinementIntervals)
                {
                    if (itv.containsCoordinate(mid)
                        && (itv.getRatio() > 0))  // checked for sanity
                    {
                        ratio *= itv.getRatio();
                    }
                }
                for (final RefinementSurface srf : refinementSurfaces)
                {
                    if (srf.containsY(mid)
                        && (srf.getRatio() > 0))  // checked for sanity
                    {
                        ratio *= srf.getRatio();
                    }
                }
                // As for abscissae, the local step is maximalStep divided by the product of
                // covering ratios.
                final int elemCount = Tasplaq.countSubdivisions(diff, maximalStep / ratio);
                // Performs interpolation in order to place a new element
                // between each pair of consecutive ordinates.
                for (int k = 1; k < elemCount; k++)
                {
                    final double pos = (double)k / elemCount;
                    ySubdivisions.add((im1 * (1 - pos)) + (i0 * pos));
                }
            }

            // Adds calculated abscissae and ordinates to the final mesh.
            xAbscissae.addAll(xSubdivisions);
            // Subdivisions are collected apart and merged after both loops, so they never count as
            // gap ends themselves.
            yOrdinates.addAll(ySubdivisions);
            // A final sort interleaves subdivision points with the gathered boundaries.
            Collections.sort(xAbscissae);
            Collections.sort(yOrdinates);

            // Since the origin is always present, fewer than two positions means every gathered
            // value was 0; the unit mesh is returned instead.
            if ((xAbscissae.size() < 2) || (yOrdinates.size() < 2)) {
                return new Automatic3DMesh(new double[] { 0, 1 }, new double[] { 0, 1 });
            } else {
                // Plain double arrays for the mesh, in ascending order.
                return new Automatic3DMesh(Tasplaq.unboxList(xAbscissae), Tasplaq.unboxList(yOrdinates));
            }
        }
        else  // 2D.
        {
            // No meshing step.
            if (maximalStep <= 0) {
                // The 2D branch works on abscissae only and falls back to 0 to 1 for a step of
                // zero or less.
                return new Automatic2DMesh(new double[] { 0, 1 });
            }
            
            // Same gathering as in 3D, restricted to x: no lineic loads, y refinements, refinement
            // points or surfaces.
            final List2<Double> xAbscissae = new SmartList<Double>();
            
            // Zones with material.
            for (final ZoneValue z : zonesMateriau.getZones())
            {
                final Double zMinX = z.getMinX();
                if (!xAbscissae.contains(zMinX)) {
                    xAbscissae.add(zMinX);
                }
                final Double zMaxX = z.getMaxX();
                if (!xAbscissae.contains(zMaxX)) {
                    xAbscissae.add(zMaxX);
                }
            }
            // Disabled zones.
            for (final ZoneValue z : zonesDesactivees.getZones())
            {
                final Double zMinX = z.getMinX();
                if (!xAbscissae.contains(zMinX)) {
                    xAbscissae.add(zMinX);
                }
                final Double zMaxX = z.getMaxX();
                if (!xAbscissae.contains(zMaxX)) {
                    xAbscissae.add(zMaxX);
                }
            }
            // Distributed load zones.
            for (final ZoneValue z : zonesChargementsRepartis.getZones())
            {
                final Double zMinX = z.getMinX();
                if( !xAbscissae.contains( zMinX ) ) {
                    xAbscissae.add( zMinX );
                }
                final Double zMaxX = z.getMaxX();
                if (!xAbscissae.contains(zMaxX)) {
                    xAbscissae.add(zMaxX);
                }
            }
            // Nodal load zones.
            for (final ZoneValue z : zonesChargementsNoeuds.getZones())
            {
                // Nodal load zones add only their minimum abscissa.
                final Double zMinX = z.getMinX();
                if (!xAbscissae.contains(zMinX)) {
                    xAbscissae.add(zMinX);
                }
            }
            // Unstuck node zones.
            if (_plaque.isDecollementPlastificationManuel())
            {
                for (final ZoneValue z : zonesNoeudsDecolles.getZones())
                {
                    final Double zMinX = z.getMinX();
                    if (!xAbscissae.contains(zMinX)) {
                        xAbscissae.add(zMinX);
                    }
                    final Double zMaxX = z.getMaxX();
                    if (!xAbscissae.contains(zMaxX)) {
                        xAbscissae.add(zMaxX);
                    }
                }
                // Plasticized node zones.
                for (final ZoneValue z : zonesNoeudsPlastifies.getZones())
                {
                    final Double zMinX = z.getMinX();
                    if (!xAbscissae.contains(zMinX)) {
                        xAbscissae.add(zMinX);
                    }
                    final Double zMaxX = z.getMaxX();
                    if (!xAbscissae.contains(zMaxX)) {
                        xAbscissae.add(zMaxX);
                    }
                }
            }
            // Localized meshing coordinates.
            if (localizedRefinementsEnabled)
            {
                for (final RefinementCoordinate l : xRefinementCoordinates)
                {
                    final Double lCoordinate = l.getCoordinate();
                    if (!xAbscissae.contains(lCoordinate)) {
                        xAbscissae.add(lCoordinate);
                    }
                }
            }
            // Horizontal refinement intervals.
            for( final RefinementInterval i : xRefinementIntervals )
            {
                final Double iCoordinate1 = i.getCoordinate1();
                if( !xAbscissae.contains( iCoordinate1 ) ) {
                    xAbscissae.add( iCoordinate1 );
                }
                final Double iCoordinate2 = i.getCoordinate2();
                if( !xAbscissae.contains( iCoordinate2 ) ) {
                    xAbscissae.add(iCoordinate2);
                }
            }
            // The origin's abscissa is mandatory.
            final Double origin = 0d;
            // The origin makes the list non-empty even with no zones at all.
            if (!xAbscissae.contains(origin)) {
                xAbscissae.add(origin);
            }

            // Sorts the abscissae that have already been found,
            // so that intermediate abscissae can be found.
            Collections.sort(xAbscissae);
            
            // Intermediate abscissae.
            final List2<Double> xSubdivisions = new SmartList<Double>();
            // Gap loop as in 3D; only x intervals set the local ratio here.
            for( int i = 1 ; i < xAbscissae.size() ; i++ )
            {
                final double im1 = xAbscissae.get(i - 1);
                final double i0 = xAbscissae.get(i);
                final double diff = i0 - im1;
                final double mid = (im1 + i0) / 2;
                // Refinement ratio as multiplied by each correctly configured
                // interval; (identity element is 1, as multiplication is used).
                double ratio = 1;
                for (final RefinementInterval itv : xRefinementIntervals)
                {
                    if (itv.containsCoordinate(mid)
                        && (itv.getRatio() > 0))  // checked for sanity
                    {
                        ratio *= itv.getRatio();
                    }
                }
                // For example a gap of 3 with maximalStep 1 and an interval ratio of 2 passes a
                // local step of 0.5.
                final int elemCount = Tasplaq.countSubdivisions(diff, maximalStep / ratio);
                // Performs interpolation in order to place a new element
                // between each pair of consecutive abscissae.
                for( int k = 1 ; k < elemCount ; k++ )
                {
                    final double pos = (double)k / elemCount;
                    xSubdivisions.add( ( im1 * ( 1 - pos ) ) + ( i0 * pos ) );
                }
            }
            
            // Adds calculated abscissae to the final mesh.
            xAbscissae.addAll(xSubdivisions);
            // Sorting merges the interior points with the boundaries.
            Collections.sort(xAbscissae);

            // A single position, the origin alone, gives the unit mesh.
            if (xAbscissae.size() < 2) {
                return new Automatic2DMesh( new double[] { 0d, 1d } );
            } else {
                return new Automatic2DMesh(Tasplaq.unboxList(xAbscissae));
            }
        }
    }

	/**
	 * Writes the settings as attributes and child elements of one new element; children are added
	 * in entity, discretization, load and refinement order.
	 */
	@Override
	public SmartElement exportToXML(String name) {

		// The name is chosen by the caller; getClone passes "clone".
		SmartElement element = new DefaultSmartElement(name);

		// getClone overwrites this attribute with a fresh serial before re-importing.
		element.setAttribute2("serial", serial);
		// This attribute makes the importer take its entity-based branch when the element is read
		// back.
		element.setAttribute2("triangularMesh", true);
		// An empty title is exported as is; getIdentifier fills it only when called.
		element.setAttribute2("calculationTitle", calculationTitle.get());

		// entites
		for (Entity entity : entities) {
			// Each entity becomes an "entity" child, in list order.
			element.addContent2(entity, "entity");
		}

		// entites - discretizationInfos
		for (Iterator<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>> iterator = discretizationInfos.sortedList().iterator(); iterator.hasNext();) {
			Map.Entry<DiscretizationInfoScope, DiscretizationInfo> entry = iterator.next();
			SmartElement discretizationInfoElement = new DefaultSmartElement("discretizationInfo");
			// The importer treats a scope element whose "scope" attribute is "variant" as the
			// variant-wide scope and imports others by type.
			discretizationInfoElement.addContent2(entry.getKey(), "scope"); // key -> scope
			discretizationInfoElement.addContent2(entry.getValue(), "value"); // value -> value
			element.addContent2(discretizationInfoElement);
		}

		// chargements externes
		element.addContent2(externalLoads, "charges");

		// codeImpression
		element.setAttribute2("codeImpression", _codeImpression);

		// contrainteIniSurface
		element.setAttribute2("contrainteIniSurface", _contrainteIniSurface);

		// isAvancesActive
		element.setAttribute2("isAvancesActive", _isAvancesActive);

		// isCalculAvecMatriceInfluence
		element.setAttribute2("isCalculAvecMatriceInfluence", _isCalculAvecMatriceInfluence);

		// directResolution
		element.setAttribute2("directResolution", directResolution);

		// isCalculIteratif
		element.setAttribute2("isCalculIteratif", _isCalculIteratif);

		// isMatriceSauvegardee
		element.setAttribute2("isMatriceSauvegardee", _isMatriceSauvegardee);

		// plaque
		element.addContent2(_plaque, "plaque");

		// seuilDecollement
		element.setAttribute2("seuilDecollement", _seuilDecollement);
		// seuilPlastification
		element.setAttribute2("seuilPlastification", _seuilPlastification);

		// terrain
		element.addContent2(_terrain, "terrain");

		// chargements linéiques
		element.addContent2(horizontalLineicLoads, "horizontalLineicLoads");
		// Horizontal and vertical load groups are written as separate children, which the importer
		// reads back by type.
		element.addContent2(verticalLineicLoads, "verticalLineicLoads");

		element.setAttribute2("externalLoadsEnabled", externalLoadsEnabled);
		element.setAttribute2("databaseSynchronized", databaseSynchronized);
		// The raw field is written, not getMaximalStep, so an automatic step is recomputed after
		// import rather than frozen.
		element.setAttribute2("maximalStep", maximalStep);

		// x refinement coordinates
		for (RefinementCoordinate coordinate : xRefinementCoordinates) {
			element.addContent2(coordinate, "xRefinementCoordinate");
		}

		// y refinement coordinates
		for (RefinementCoordinate coordinate : yRefinementCoordinates) {
			element.addContent2(coordinate, "yRefinementCoordinate");
		}

		// refinement points
		for (RefinementPoint refinementPoint : refinementPoints) {
			element.addContent2(refinementPoint, "refinementPoint");
		}

		// x refinement intervals
		for (RefinementInterval interval : xRefinementIntervals) {
			element.addContent2(interval, "xRefinementInterval");
		}

		// y refinement intervals
		for (RefinementInterval interval : yRefinementIntervals) {
			element.addContent2(interval, "yRefinementInterval");
		}

		for (RefinementSurface surface : refinementSurfaces) {
			element.addContent2(surface, "refinementSurface");
		}

		// Read back by the entity-based branch; a missing or failing child leaves the
		// constructor's default options.
		element.addContent2(meshOptions, "meshOptions");

		element.setAttribute2("localizedRefinementsEnabled", localizedRefinementsEnabled);
		element.setAttribute2("xkurDefined", xkurDefined);
		element.setAttribute2("xkur", xkur);
		element.setAttribute2("matriceRaideurAuto", matriceRaideurAuto);
		element.setAttribute2("relativeTolerance", relativeTolerance);
		element.setAttribute2("approchedResolution", approchedResolution);
		element.setAttribute2("automaticMaximalStep", automaticMaximalStep);
		element.setAttribute2("saveRigidityMatrix", saveRigidityMatrix);
		element.setAttribute2("degradationLaw", degradationLaw);
		element.setAttribute2("ulsCalculation", ulsCalculation);
		// The element is returned to the caller, which attaches it to the surrounding document.
		return element;
	}

	/**
	 * Copies the variant by writing it to XML and reading it back, so the copy shares no mutable
	 * objects with the source, as far as the export and import of each part are complete.
	 */
	@Override
	public TasplaqVariant getClone() {

		// The importer needs the enclosing module under "tasplaq" to build the new variant and to
		// compute a fallback serial.
		ReferenceContainer referenceContainer = new DefaultReferenceContainer();
		referenceContainer.addReference("tasplaq", tasplaq);
		// The element carries "triangularMesh", so the import below takes the entity-based branch.
		SmartElement element = exportToXML("clone");
		// update serial
		element.setAttribute2("serial", getEnclosingModule().generateNextSerial());

		try {
			// Import failures of any kind are caught: the error is reported against the main frame
			// and null is returned instead of a copy.
			return new TasplaqVariantImporter().importFromXML(element, referenceContainer);
		} catch (Exception e) {
			Common.getLogger().error(e, MainFrame.getMainFrame());
			return null;
		}
	}

	/**
	 * The automatic stiffness matrix flag starts true in both constructors.
	 */
	public boolean isMatriceRaideurAuto() {
		return matriceRaideurAuto;
	}

	/**
	 * Marks modified only on change; this pattern repeats for the solver setters below.
	 */
	public void setMatriceRaideurAuto(boolean matriceRaideurAuto) {
		if (this.matriceRaideurAuto != matriceRaideurAuto) {
			setAsModified(this);
		}
		this.matriceRaideurAuto = matriceRaideurAuto;
	}

	public double getRelativeTolerance() {
		return relativeTolerance;
	}

	/**
	 * Default 1e-4; the entity-based import branch reads it with the same default.
	 */
	public void setRelativeTolerance(double relativeTolerance) {
		if (this.relativeTolerance != relativeTolerance) {
			setAsModified(this);
		}
		this.relativeTolerance = relativeTolerance;
	}

	public boolean isApprochedResolution() {
		return approchedResolution;
	}

	public void setApprochedResolution(boolean approchedResolution) {
		if (this.approchedResolution != approchedResolution) {
			setAsModified(this);
		}
		this.approchedResolution = approchedResolution;
	}

	public boolean isAutomaticMaximalStep() {
		return automaticMaximalStep;
	}

	/**
	 * getMaximalStep computes the step itself while this is true; the entity-based import branch
	 * defaults it to false when the attribute is absent, unlike the constructors.
	 */
	public void setAutomaticMaximalStep(boolean automaticMaximalStep) {
		if (this.automaticMaximalStep != automaticMaximalStep) {
			setAsModified(this);
		}
		this.automaticMaximalStep = automaticMaximalStep;
	}

	public boolean isSaveRigidityMatrix() {
		return saveRigidityMatrix;
	}

	/**
	 * Exported as "saveRigidityMatrix"; unrelated to the integer matrix save flag given by
	 * getSauvegardeMatrice.
	 */
	public void setSaveRigidityMatrix(boolean saveRigidityMatrix) {
		if (this.saveRigidityMatrix != saveRigidityMatrix) {
			setAsModified(this);
		}
		this.saveRigidityMatrix = saveRigidityMatrix;
	}

	public boolean isDegradationLaw() {
		return degradationLaw;
	}

	public void setDegradationLaw(boolean degradationLaw) {
		if (this.degradationLaw != degradationLaw) {
			setAsModified(this);
		}
		this.degradationLaw = degradationLaw;
	}

	public boolean isUlsCalculation() {
		return ulsCalculation;
	}

	/**
	 * Exported as "ulsCalculation" and read back with false as default.
	 */
	public void setUlsCalculation(boolean ulsCalculation) {
		if (this.ulsCalculation != ulsCalculation) {
			setAsModified(this);
		}
		this.ulsCalculation = ulsCalculation;
	}

	/**
	 * Rebuilds a variant from one element in one of three layouts. Without "automaticMesh" or
	 * "triangularMesh", the plate's zones are given as index ranges over subdivided lengths; with
	 * "automaticMesh", typed child objects are imported; otherwise entities and discretization
	 * settings are read directly.
	 */
	public static class TasplaqVariantImporter implements XMLImporter<TasplaqVariant> {

		private static final boolean REMOVE_AFTER_IMPORT = true;
		// orders entities by the kind of their role
		private static final Comparator<Entity> ENTITY_COMPARATOR = new Comparator<Entity>() {

			// Sorts entities by a fixed role rank, so materials come first and imposed nodes last.
			@Override
			public int compare(Entity o1, Entity o2) {
				// Integer.compare gives the sign directly, so a MAX_VALUE rank cannot overflow as
				// a subtraction could.
				return Integer.compare(getIndex(o1), getIndex(o2));
			}

			// Rank of a role kind: Material 1 up to ImposedNode 13.
			private int getIndex(Entity entity) {
				Role role = entity.getRole();
				// Checks run top to bottom, so a role matching several types gets the first rank;
				// a role matching none, such as an external load, ranks Integer.MAX_VALUE and
				// sorts after all ranked entities.
				return role instanceof Material ? 1
						: role instanceof Nothing ? 2
								: role instanceof DistributedLoad ? 3
										: role instanceof DistributedStiffness ? 4
												: role instanceof LineicLoad ? 5
														: role instanceof LineicStiffness ? 6
																: role instanceof LocalizedLoad ? 7
																		: role instanceof LocalizedStiffness ? 8
																				: role instanceof Unsticking ? 9
																						: role instanceof Plasticization ? 10
																								: role instanceof Refinement ? 11
																										: role instanceof ImposedEdge ? 12
																												: role instanceof ImposedNode ? 13 : Integer.MAX_VALUE;
			}
		};

        /**
         * Every branch returns null early when the plate, terrain or soil load group type cannot
         * be imported, after logging a warning; otherwise the new variant is returned.
         */
        @Override
        public TasplaqVariant importFromXML(SmartElement element, ReferenceContainer references)
                throws ReferenceNotFoundException, Exception {
            // Stays null only if a branch returns before building the variant.
            TasplaqVariant variant = null;
            // Neither mesh attribute means the zone-based layout: plate zones are given as index
            // ranges into positions rebuilt from "maillage" subdivisions.
            if (!element.attributeExists2("automaticMesh") && !element.attributeExists2("triangularMesh")) {
                // The plate element holds the coordinates, orientation, subdivisions and every
                // zone kind of this layout.
                SmartElement mainPlateElement = element.getChild2("plaque");
                Point3D centralPoint;
                String centralPointType;
                // The coordinate point type comes from its "type" attribute, or DefaultPoint3D
                // when absent.
                if(mainPlateElement.getChild2("coord").attributeExists2("type")) {
                    centralPointType = mainPlateElement.getChild2("coord").getAttributeValue2("type");
                } else {
                    centralPointType = DefaultPoint3D.class.getSimpleName();
                }
                // The point is imported through the importer registered for its type and only
                // gives the plate's X, Y and Z.
                centralPoint = XmlImporterProvider.getImporter(centralPointType, Point3D.class).importFromXML(mainPlateElement.getChild2("coord"),
                        references);
                // An unknown point type aborts the whole import with a warning and null.
                if(centralPoint == null) {
                    Common.getLogger().warn("Unknown type of point 3D found (" + centralPointType + ")");
                    return null;
                }
                Plate plate;
                // Orientation is read from an "orientation" child's "val" attribute when present,
                // otherwise from an attribute of the plate element.
                if (mainPlateElement.childExists2("orientation")) {
                    plate = new StandardPlate(centralPoint.getX(), centralPoint.getY(), centralPoint.getZ(),
                            (Double) mainPlateElement.getChild2("orientation").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"));
                } else {
                    plate = new StandardPlate(centralPoint.getX(), centralPoint.getY(), centralPoint.getZ(),
                            mainPlateElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "orientation"));
                }
                // The "maillage" child lists the x and y zones, each split into equal
                // subdivisions.
                SmartElement plateDiscretizationElement = mainPlateElement.getChild2("maillage");
                // Largest subdivision length met on either axis; it becomes the final maximalStep.
                double longueurMaxSousDomaine = 0.0;
                double longueurAbsolue = 0.0;
                // Grid positions start at 0 and gain one entry per subdivision, so index n in the
                // file maps to position n-1 here.
                List2<Double> positionsX = new SmartList<>();
                positionsX.add(0.0);
                // Zones are laid end to end along x in file order; longueurAbsolue is the start of
                // the current zone.
                for (SmartElement zoneElement : plateDiscretizationElement.getChildren2("xZone")) {
                    double longueur =
                            zoneElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "length");
                    int nombreZones = zoneElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "subdivisionsCount");
                    for (int iZone = 0; iZone < nombreZones; ++iZone) {
                        // A zone of length 4 split into 2 after a zone ending at 0 adds 2 and 4; a
                        // following zone of length 3 split into 3 adds 5, 6 and 7, giving [0, 2,
                        // 4, 5, 6, 7].
                        positionsX.add(longueurAbsolue + ((double) (iZone + 1) / nombreZones) * longueur);
                    }
                    // In that example the subdivision lengths are 2 and 1, so the largest stays 2.
                    if (longueur / nombreZones > longueurMaxSousDomaine) {
                        longueurMaxSousDomaine = longueur / nombreZones;
                    }
                    longueurAbsolue += longueur;
                }
                // The running start is reset for the y axis, but the largest subdivision length is
                // kept across both axes.
                longueurAbsolue = 0.0;
                List2<Double> positionsY = new SmartList<>();
                positionsY.add(0.0);
                for (SmartElement zoneElement : plateDiscretizationElement.getChildren2("yZone")) {
                    double longueur =
                            zoneElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "length");
                    int nombreZones = zoneElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "subdivisionsCount");
                    for (int iZone = 0; iZone < nombreZones; ++iZone) {
                        // Same cumulative positions for y, starting from 0.
                        positionsY.add(longueurAbsolue + ((double) (iZone + 1) / nombreZones) * longueur);
                    }
                    if (longueur / nombreZones > longueurMaxSousDomaine) {
                        longueurMaxSousDomaine = longueur / nombreZones;
                    }
                    longueurAbsolue += longueur;
                }
                // Each material zone has four "plage" children: start and end index on x, then on
                // y.
                for (SmartElement zoneElement : mainPlateElement.getChildren2("caracsMeca")) {
                    int indiceXDeb = (Integer) zoneElement.getChildren2("plage").get(0).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceXFin = (Integer) zoneElement.getChildren2("plage").get(1).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceYDeb = (Integer) zoneElement.getChildren2("plage").get(2).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceYFin = (Integer) zoneElement.getChildren2("plage").get(3).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    double xDebut;
                    try {
                        // A start index n maps to position n-1, the start of subdivision n; with
                        // [0, 2, 4, 5, 6, 7], start 2 gives 2.
                        xDebut = positionsX.get(indiceXDeb - 1);
                    } catch (IndexOutOfBoundsException e) {
                        // A start index outside the grid falls back to 0.0 instead of failing the
                        // import.
                        xDebut = 0.0;
                    }
                    double xFin;
                    try {
                        // An end index n maps to position n, the end of subdivision n; with the
                        // example, indices 1 to 2 span 0 to 4.
                        xFin = positionsX.get(indiceXFin);
                    } catch (IndexOutOfBoundsException e) {
                        // An end index outside the grid falls back to 1.0.
                        xFin = 1.0;
                    }
                    double yDebut;
                    try {
                        yDebut = positionsY.get(indiceYDeb - 1);
                    } catch (IndexOutOfBoundsException e) {
                        yDebut = 0.0;
                    }
                    double yFin;
                    try {
                        yFin = positionsY.get(indiceYFin);
                    } catch (IndexOutOfBoundsException e) {
                        yFin = 1.0;
                    }
                    ZoneValue zoneVal2 = new DefaultZoneValue(xDebut, xFin, yDebut, yFin);
                    for (SmartElement val2Elem : zoneElement.getChildren2("val")) {
                        // Each "val" child adds one named value to the zone, the value type chosen
                        // from its "nom" attribute.
                        zoneVal2.addValue(ZoneValue.ValueType.getValueTypeFrom(val2Elem.getAttributeValue2("nom")),
                                val2Elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"));
                    }
                    plate.addCaracsMeca(zoneVal2);
                }
                // Nodal load ranges are expanded: each grid node in the inclusive x and y index
                // ranges becomes its own point zone with the same values.
                for (SmartElement zoneElement : mainPlateElement.getChildren2("chargementNoeuds")) {
                    int indiceXDeb = (Integer) zoneElement.getChildren2("plage").get(0).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceXFin = (Integer) zoneElement.getChildren2("plage").get(1).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceYDeb = (Integer) zoneElement.getChildren2("plage").get(2).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceYFin = (Integer) zoneElement.getChildren2("plage").get(3).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    // For x indices 2 to 3 and y index 1, two zones result at positions x[1] and
                    // x[2], both at y[0].
                    for (int iZoneX = indiceXDeb; iZoneX <= indiceXFin; ++iZoneX) {
                        for (int iZoneY = indiceYDeb; iZoneY <= indiceYFin; ++iZoneY) {
                            double xVal;
                            try {
                                // Node index n maps to position n-1; an out-of-grid index falls
                                // back to 0.0.
                                xVal = positionsX.get(iZoneX - 1);
                            } catch (IndexOutOfBoundsException e) {
                                xVal = 0.0;
                            }
                            double yVal;
                            try {
                                yVal = positionsY.get(iZoneY - 1);
                            } catch (IndexOutOfBoundsException e) {
                                yVal = 0.0;
                            }
                            ZoneValue zoneVal2 = new DefaultZoneValue(xVal, xVal, yVal, yVal);
                            for (SmartElement val2Elem : zoneElement.getChildren2("val")) {
                                zoneVal2.addValue(ZoneValue.ValueType.getValueTypeFrom(val2Elem.getAttributeValue2("nom")),
                                        val2Elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"));
                            }
                            plate.addChargeAuxNoeuds(zoneVal2);
                        }
                    }
                }
                // Distributed load zones use the same start and end index mapping as material
                // zones.
                for (SmartElement zoneElement : mainPlateElement.getChildren2("chargementReparti")) {
                    int indiceXDeb = (Integer) zoneElement.getChildren2("plage").get(0).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceXFin = (Integer) zoneElement.getChildren2("plage").get(1).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceYDeb = (Integer) zoneElement.getChildren2("plage").get(2).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceYFin = (Integer) zoneElement.getChildren2("plage").get(3).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    double xDebut;
                    try {
                        xDebut = positionsX.get(indiceXDeb - 1);
                    } catch (IndexOutOfBoundsException e) {
                        xDebut = 0.0;
                    }
                    double xFin;
                    try {
                        xFin = positionsX.get(indiceXFin);
                    } catch (IndexOutOfBoundsException e) {
                        xFin = 1.0;
                    }
                    double yDebut;
                    try {
                        yDebut = positionsY.get(indiceYDeb - 1);
                    } catch (IndexOutOfBoundsException e) {
                        yDebut = 0.0;
                    }
                    double yFin;
                    try {
                        yFin = positionsY.get(indiceYFin);
                    } catch (IndexOutOfBoundsException e) {
                        yFin = 1.0;
                    }
                    ZoneValue zoneVal2 = new DefaultZoneValue(xDebut, xFin, yDebut, yFin);
                    for (SmartElement val2Elem : zoneElement.getChildren2("val")) {
                        zoneVal2.addValue(ZoneValue.ValueType.getValueTypeFrom(val2Elem.getAttributeValue2("nom")),
                                val2Elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"));
                    }
                    plate.addChargementReparti(zoneVal2);
                }
                // Disabled zones also use the start n-1, end n mapping.
                for (SmartElement zoneElement : mainPlateElement.getChildren2("elementsDesactives")) {
                    int indiceXDeb = (Integer) zoneElement.getChildren2("plage").get(0).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceXFin = (Integer) zoneElement.getChildren2("plage").get(1).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceYDeb = (Integer) zoneElement.getChildren2("plage").get(2).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceYFin = (Integer) zoneElement.getChildren2("plage").get(3).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    double xDebut;
                    try {
                        xDebut = positionsX.get(indiceXDeb - 1);
                    } catch (IndexOutOfBoundsException e) {
                        xDebut = 0.0;
                    }
                    double xFin;
                    try {
                        xFin = positionsX.get(indiceXFin);
                    } catch (IndexOutOfBoundsException e) {
                        xFin = 1.0;
                    }
                    double yDebut;
                    try {
                        yDebut = positionsY.get(indiceYDeb - 1);
                    } catch (IndexOutOfBoundsException e) {
                        yDebut = 0.0;
                    }
                    double yFin;
                    try {
                        yFin = positionsY.get(indiceYFin);
                    } catch (IndexOutOfBoundsException e) {
                        yFin = 1.0;
                    }
                    ZoneValue zoneVal2 = new DefaultZoneValue(xDebut, xFin, yDebut, yFin);
                    for (SmartElement val2Elem : zoneElement.getChildren2("val")) {
                        zoneVal2.addValue(ZoneValue.ValueType.getValueTypeFrom(val2Elem.getAttributeValue2("nom")),
                                val2Elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"));
                    }
                    plate.addZonesDesactivees(zoneVal2);
                }
                // From here on the plate is available under "meshable" to the nested importers
                // called below.
                references.addReference("meshable", plate);
                // Detached node zones map end indices to position n-1, like start indices, rather
                // than n; with the example grid, indices 1 to 2 span 0 to 2.
                for (SmartElement zoneElement : mainPlateElement.getChildren2("noeudsDecolles")) {
                    int indiceXDeb = (Integer) zoneElement.getChildren2("plage").get(0).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceXFin = (Integer) zoneElement.getChildren2("plage").get(1).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceYDeb = (Integer) zoneElement.getChildren2("plage").get(2).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceYFin = (Integer) zoneElement.getChildren2("plage").get(3).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    double xDebut;
                    try {
                        xDebut = positionsX.get(indiceXDeb - 1);
                    } catch (IndexOutOfBoundsException e) {
                        xDebut = 0.0;
                    }
                    double xFin;
                    try {
                        // Same n-1 mapping for the end, with 1.0 when out of range.
                        xFin = positionsX.get(indiceXFin - 1);
                    } catch (IndexOutOfBoundsException e) {
                        xFin = 1.0;
                    }
                    double yDebut;
                    try {
                        yDebut = positionsY.get(indiceYDeb - 1);
                    } catch (IndexOutOfBoundsException e) {
                        yDebut = 0.0;
                    }
                    double yFin;
                    try {
                        yFin = positionsY.get(indiceYFin - 1);
                    } catch (IndexOutOfBoundsException e) {
                        yFin = 1.0;
                    }
                    ZoneValue zoneVal2 = new DefaultZoneValue(xDebut, xFin, yDebut, yFin);
                    for (SmartElement val2Elem : zoneElement.getChildren2("val")) {
                        zoneVal2.addValue(ZoneValue.ValueType.getValueTypeFrom(val2Elem.getAttributeValue2("nom")),
                                val2Elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"));
                    }
                    plate.addNoeudDecolle(zoneVal2);
                }
                // Plasticized node zones follow the detached-zone index mapping.
                for (SmartElement zoneElement : mainPlateElement.getChildren2("noeudsPlastiques")) {
                    int indiceXDeb = (Integer) zoneElement.getChildren2("plage").get(0).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceXFin = (Integer) zoneElement.getChildren2("plage").get(1).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceYDeb = (Integer) zoneElement.getChildren2("plage").get(2).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceYFin = (Integer) zoneElement.getChildren2("plage").get(3).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    double xDebut;
                    try {
                        xDebut = positionsX.get(indiceXDeb - 1);
                    } catch (IndexOutOfBoundsException e) {
                        xDebut = 0.0;
                    }
                    double xFin;
                    try {
                        xFin = positionsX.get(indiceXFin - 1);
                    } catch (IndexOutOfBoundsException e) {
                        xFin = 1.0;
                    }
                    double yDebut;
                    try {
                        yDebut = positionsY.get(indiceYDeb - 1);
                    } catch (IndexOutOfBoundsException e) {
                        yDebut = 0.0;
                    }
                    double yFin;
                    try {
                        yFin = positionsY.get(indiceYFin - 1);
                    } catch (IndexOutOfBoundsException e) {
                        yFin = 1.0;
                    }
                    ZoneValue zoneVal2 = new DefaultZoneValue(xDebut, xFin, yDebut, yFin);
                    for (SmartElement val2Elem : zoneElement.getChildren2("val")) {
                        zoneVal2.addValue(ZoneValue.ValueType.getValueTypeFrom(val2Elem.getAttributeValue2("nom")),
                                val2Elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"));
                    }
                    plate.addNoeudPlastique(zoneVal2);
                }
                // The manual flag decides later whether detachment and plasticization zones shape
                // the mesh and become entities.
                plate.setDecolPlastiManuel(mainPlateElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "decollementManuel"));
                // Plate mode comes from a "plateMode" attribute, else a "plaqueMode" child's
                // "value", else TASPLAQ_WITHOUT_SYMMETRY.
                if(mainPlateElement.attributeExists2("plateMode")) {
                    plate.setPlateMode(mainPlateElement.getAttributeValue2(Plate.PlateMode.class, "plateMode"));
                } else if(mainPlateElement.childExists2("plaqueMode")) {
                    plate.setPlateMode(XMLUtils.importEnumFromXML(Plate.PlateMode.class, mainPlateElement.getChild2("plaqueMode").getAttributeValue2("value")));
                } else {
                    plate.setPlateMode(Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY);
                }

                // Terrain type defaults to StandardTerrain when the element has no "type"
                // attribute; an unknown type aborts the import.
                String terrainType;
                if (element.getChild2("terrain").attributeExists2("type")) {
                    terrainType = element.getChild2("terrain").getAttributeValue2("type");
                } else {
                    terrainType = StandardTerrain.class.getSimpleName();
                }
                Terrain terrain = AutomaticXMLImporter.instance(Terrain.class).importFromXML(
                        terrainType, element.getChild2("terrain"), references);
                if(terrain == null) {
                    Common.getLogger().warn("Unknown type of terrain found (" + terrainType + ")");
                    return null;
                }

                // The soil load group type defaults likewise; an unknown type also aborts with
                // null.
                String soilDistributedLoadGroupType;
                if (element.getChild2("charges").attributeExists2("type")) {
                    soilDistributedLoadGroupType = element.getChild2("charges").getAttributeValue2("type");
                } else {
                    soilDistributedLoadGroupType = StandardSoilDistributedLoadGroup.class.getSimpleName();
                }
                SoilDistributedLoadGroup standardSoilDistributedLoadGroup
                        = AutomaticXMLImporter.instance(SoilDistributedLoadGroup.class)
                        .importFromXML(soilDistributedLoadGroupType, element.getChild2("charges"), references);
                if(standardSoilDistributedLoadGroup == null) {
                    Common.getLogger().warn("Unknown type of soil distributed load group found"
                            + " (" + soilDistributedLoadGroupType + ")");
                    return null;
                }

                LineicLoadGroup horizontalLineicLoadGroup;
                LineicLoadGroup verticalLineicLoadGroup;
                // Separate horizontal and vertical children are read only when no combined
                // "lineicLoads" child exists.
                if(!element.childExists2("lineicLoads") && element.childExists2("horizontalLineicLoads")) {
                    SmartElement horizontalLineicLoadGroupElement = element.getChild2("horizontalLineicLoads");
                    horizontalLineicLoadGroup
                            = new StandardLineicLoadGroup(horizontalLineicLoadGroupElement.getAttributeValue2("nom"));
                    for (SmartElement loadChild : horizontalLineicLoadGroupElement.getChildren2("charge")) {
                        Direction direction;
                        // Direction comes from an attribute when present, otherwise from a
                        // "direction" child's "value".
                        if(loadChild.attributeExists2("direction")) {
                            direction = loadChild.getAttributeValue2(Direction.class, "direction");
                        } else {
                            direction = XMLUtils.importEnumFromXML(Direction.class, loadChild.getChild2("direction").getAttributeValue2("value"));
                        }
                        evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad = new StandardLineicLoad(direction);
                        try {
                            // For horizontal loads the parallel index is looked up in the y
                            // positions and the perpendicular indices in the x positions, each
                            // index n mapping to n-1.
                            lineicLoad.setParallelPosition(positionsY.get(
                                    loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "parallelPosition") - 1));
                        } catch (IndexOutOfBoundsException e) {
                            // ignorer cette erreur
                        }
                        // An out-of-range index leaves that position as StandardLineicLoad sets
                        // it, and the load is still added.
                        try {
                            lineicLoad.setPerpendicularBeginPosition(positionsX.get(
                                    loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "perpendicularBeginPosition") - 1));
                        } catch (IndexOutOfBoundsException e) {
                            // ignorer cette erreur
                        }
                        try {
                            lineicLoad.setPerpendicularEndPosition(positionsX.get(
                                    loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "perpendicularEndPosition") - 1));
                        } catch (IndexOutOfBoundsException e) {
                            // ignorer cette erreur
                        }
                        lineicLoad.setLineicLoad(loadChild.getAttributeValue2(XMLExportablePrototype.DOUBLE, "lineicLoad"));
                        lineicLoad.setLineicStiffness(loadChild.getAttributeValue2(XMLExportablePrototype.DOUBLE, "lineicStiffness"));
                        horizontalLineicLoadGroup.addLoad(lineicLoad);
                    }
                    // The vertical child is read whenever the horizontal one exists; positions are
                    // looked up with the axes swapped.
                    SmartElement verticalLineicLoadGroupElement = element.getChild2("verticalLineicLoads");
                    verticalLineicLoadGroup
                            = new StandardLineicLoadGroup(verticalLineicLoadGroupElement.getAttributeValue2("nom"));
                    for (SmartElement loadChild : verticalLineicLoadGroupElement.getChildren2("charge")) {
                        Direction direction;
                        if(loadChild.attributeExists2("direction")) {
                            direction = loadChild.getAttributeValue2(Direction.class, "direction");
                        } else {
                            direction = XMLUtils.importEnumFromXML(Direction.class, loadChild.getChild2("direction").getAttributeValue2("value"));
                        }
                        evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad = new StandardLineicLoad(direction);
                        try {
                            // For vertical loads the parallel index is an x position and the
                            // perpendicular indices are y positions.
                            lineicLoad.setParallelPosition(positionsX.get(
                                    loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "parallelPosition") - 1));
                        } catch (IndexOutOfBoundsException e) {
                            // ignorer cette erreur
                        }
                        try {
                            lineicLoad.setPerpendicularBeginPosition(positionsY.get(
                                    loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "perpendicularBeginPosition") - 1));
                        } catch (IndexOutOfBoundsException e) {
                            // ignorer cette erreur
                        }
                        try {
                            lineicLoad.setPerpendicularEndPosition(positionsY.get(
                                    loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "perpendicularEndPosition") - 1));
                        } catch (IndexOutOfBoundsException e) {
                            // ignorer cette erreur
                        }
                        lineicLoad.setLineicLoad(loadChild.getAttributeValue2(XMLExportablePrototype.DOUBLE, "lineicLoad"));
                        lineicLoad.setLineicStiffness(loadChild.getAttributeValue2(XMLExportablePrototype.DOUBLE, "lineicStiffness"));
                        verticalLineicLoadGroup.addLoad(lineicLoad);
                    }
                } else {
                    // Otherwise loads come from one combined list and are split by Tasplaq's
                    // selectors; both target groups start empty.
                    horizontalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
                    verticalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
                    SmartElement lineicLoadGroupElement = element.getChild2("lineicLoads");
                    LineicLoadGroup lineicLoadGroup;
                    // With no combined child either, the combined group stays empty and the plate
                    // gets no lineic loads.
                    if(lineicLoadGroupElement == null) {
                        lineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
                    } else {
                        lineicLoadGroup = new StandardLineicLoadGroup(lineicLoadGroupElement.getAttributeValue2("nom"));
                        for (SmartElement loadChild : lineicLoadGroupElement.getChildren2("charge")) {
                            Direction direction;
                            if (loadChild.attributeExists2("direction")) {
                                direction = loadChild.getAttributeValue2(Direction.class, "direction");
                            } else {
                                direction = XMLUtils.importEnumFromXML(Direction.class, loadChild.getChild2("direction").getAttributeValue2("value"));
                            }
                            evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad = new StandardLineicLoad(direction);
                            try {
                                // In the combined list, ALONG_X_AXIS loads take their parallel
                                // position from y, and other directions take it from x.
                                if (lineicLoad.getDirection() == Direction.ALONG_X_AXIS) {
                                    lineicLoad.setParallelPosition(positionsY.get(
                                            loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "parallelPosition") - 1));
                                } else {
                                    lineicLoad.setParallelPosition(positionsX.get(
                                            loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "parallelPosition") - 1));
                                }
                            } catch (IndexOutOfBoundsException e) {
                                // ignorer cette erreur
                            }
                            try {
                                // Perpendicular positions use the axis opposite to the parallel
                                // one, chosen by the same direction test.
                                if (lineicLoad.getDirection() == Direction.ALONG_X_AXIS) {
                                    lineicLoad.setPerpendicularBeginPosition(positionsX.get(
                                            loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "perpendicularBeginPosition") - 1));
                                } else {
                                    lineicLoad.setPerpendicularBeginPosition(positionsY.get(
                                            loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "perpendicularBeginPosition") - 1));
                                }
                            } catch (IndexOutOfBoundsException e) {
                                // ignorer cette erreur
                            }
                            try {
                                if (lineicLoad.getDirection() == Direction.ALONG_X_AXIS) {
                                    lineicLoad.setPerpendicularEndPosition(positionsX.get(
                                            loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "perpendicularEndPosition") - 1));
                                } else {
                                    lineicLoad.setPerpendicularEndPosition(positionsY.get(
                                            loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "perpendicularEndPosition") - 1));
                                }
                            } catch (IndexOutOfBoundsException e) {
                                // ignorer cette erreur
                            }
                            lineicLoad.setLineicLoad(loadChild.getAttributeValue2(XMLExportablePrototype.DOUBLE, "lineicLoad"));
                            lineicLoad.setLineicStiffness(loadChild.getAttributeValue2(XMLExportablePrototype.DOUBLE, "lineicStiffness"));
                            lineicLoadGroup.addLoad(lineicLoad);
                        }
                    }
                    // Loads are split by Tasplaq's horizontal and vertical selectors; a load
                    // matching neither is left out.
                    evrilio.foxta.business.foxtaobject.LineicLoad[] filteredLoads = lineicLoadGroup.getFilteredLoads(Tasplaq.HORIZONTAL_LINEIC_LOAD_SELECTOR);
                    for (evrilio.foxta.business.foxtaobject.LineicLoad load : filteredLoads) {
                        horizontalLineicLoadGroup.addLoad(load);
                    }
                    filteredLoads = lineicLoadGroup.getFilteredLoads(Tasplaq.VERTICAL_LINEIC_LOAD_SELECTOR);
                    for (evrilio.foxta.business.foxtaobject.LineicLoad load : filteredLoads) {
                        verticalLineicLoadGroup.addLoad(load);
                    }
                }
                // Loads are copied into the plate's own collections, which the variant's lineic
                // load groups are built on.
                for (int i = 0; i < horizontalLineicLoadGroup.size(); ++i) {
                    plate.addHorizontalLineicLoad(horizontalLineicLoadGroup.getLoad(i));
                }
                for (int i = 0; i < verticalLineicLoadGroup.size(); ++i) {
                    plate.addVerticalLineicLoad(verticalLineicLoadGroup.getLoad(i));
                }

                // The serial attribute defaults to the module's current variant count when absent.
                variant = new TasplaqVariant(references.getReference("tasplaq", Tasplaq.class),
                        element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial",
                                references.getReference("tasplaq", Tasplaq.class).getVariantCount()),
                        plate, terrain, standardSoilDistributedLoadGroup);
                // The variant is registered under "variante" right after construction, before any
                // field is read.
                references.addReference("variante", variant);
                // Attributes read without a default are taken as present in this layout.
                variant._codeImpression = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "codeImpression");
                if(element.attributeExists2("contrainteIniSurface")) {
                    // Initial stress, and the two thresholds below, are read from an attribute or
                    // else from a child's "val" attribute.
                    variant._contrainteIniSurface = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteIniSurface");
                } else {
                    variant._contrainteIniSurface = (Double) element.getChild2("contrainteIniSurface").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
                }
                variant._isAvancesActive = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isAvancesActive");
                variant._isCalculAvecMatriceInfluence = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isCalculAvecMatriceInfluence");
                // Direct resolution defaults to true, matching the public constructor rather than
                // the private one.
                variant.directResolution = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "directResolution", true);
                variant._isCalculIteratif = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isCalculIteratif");
                variant._isMatriceSauvegardee = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isMatriceSauvegardee");
                if(element.attributeExists2("seuilDecollement")) {
                    variant._seuilDecollement = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "seuilDecollement");
                } else {
                    variant._seuilDecollement = (Double) element.getChild2("seuilDecollement").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
                }
                if(element.attributeExists2("seuilPlastification")) {
                    variant._seuilPlastification = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "seuilPlastification");
                } else {
                    variant._seuilPlastification = (Double) element.getChild2("seuilPlastification").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
                }
                // When the attribute is missing, external loads count as enabled exactly when the
                // group holds at least one load.
                variant.externalLoadsEnabled = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "externalLoadsEnabled", standardSoilDistributedLoadGroup.getLoadCount() > 0);
                variant.databaseSynchronized = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false);

                RefinementCoordinate xCoordinateZone;
                RefinementCoordinate yCoordinateZone;
                // The index grid is turned into refinement coordinates: grid positions the
                // automatic mesh would not produce are kept as explicit refinements.
                if(plate.getPlateMode().isUsableInTasplaq3D()) {
                    // This first mesh uses the private constructor's step of 1.0 and is only used
                    // for its total lengths.
                    Automatic3DMesh totalMesh = (Automatic3DMesh) variant.generateAutomaticMesh();
                    // The step is raised to the larger total length so the second mesh is
                    // generated with a coarse step.
                    variant.maximalStep = Math.max(totalMesh.getTotalXLength(), totalMesh.getTotalYLength());
                    // Mesh against which the grid positions are compared.
                    Automatic3DMesh mesh = (Automatic3DMesh) variant.generateAutomaticMesh();
                    // positions of the old discretization that the automatic mesh lacks become refinement coordinates
                    for (int i = 0; i < positionsX.size(); ++i) {
                        // A grid position within 1e-6 of an existing mesh abscissa counts as
                        // present; for example 2.0000001 matches 2.0, and 2.5 without a match
                        // becomes a refinement coordinate.
                        double x = positionsX.get(i);
                        boolean xExiste = false;
                        for (double xExistant : mesh.getX()) {
                            if (Math.abs(xExistant - x) < 1e-6) {
                                xExiste = true;
                                break;
                            }
                        }
                        if (!xExiste) {
                            xCoordinateZone = new StandardRefinementCoordinate();
                            xCoordinateZone.setCoordinate(x);
                            variant.xRefinementCoordinates.add(xCoordinateZone);
                        }
                    }
                    for (int i = 0; i < positionsY.size(); ++i) {
                        // Same comparison for y positions against the mesh ordinates.
                        double y = positionsY.get(i);
                        boolean yExiste = false;
                        for (double yExistant : mesh.getY()) {
                            if (Math.abs(yExistant - y) < 1e-6) {
                                yExiste = true;
                                break;
                            }
                        }
                        if (!yExiste) {
                            yCoordinateZone = new StandardRefinementCoordinate();
                            yCoordinateZone.setCoordinate(y);
                            variant.yRefinementCoordinates.add(yCoordinateZone);
                        }
                    }
                    // Localized refinements are switched on only when at least one coordinate was
                    // added, since otherwise generateAutomaticMesh would skip them.
                    if (!variant.xRefinementCoordinates.isEmpty() || !variant.yRefinementCoordinates.isEmpty()) {
                        variant.localizedRefinementsEnabled = true;
                    }
                } else {
                    // In 2D the step is set to the total x length only, and only x positions are
                    // compared.
                    variant.maximalStep = ((Automatic2DMesh) variant.generateAutomaticMesh()).getTotalXLength();
                    Automatic2DMesh mesh = (Automatic2DMesh) variant.generateAutomaticMesh();
                    for (int i = 0; i < positionsX.size(); ++i) {
                        double x = positionsX.get(i);
                        boolean xExiste = false;
                        // Tolerance 1e-6, as in 3D.
                        for (double xExistant : mesh.getX()) {
                            if (Math.abs(xExistant - x) < 1e-6) {
                                xExiste = true;
                                break;
                            }
                        }
                        if (!xExiste) {
                            xCoordinateZone = new StandardRefinementCoordinate();
                            xCoordinateZone.setCoordinate(x);
                            variant.xRefinementCoordinates.add(xCoordinateZone);
                        }
                    }
                    if (!variant.xRefinementCoordinates.isEmpty()) {
                        variant.localizedRefinementsEnabled = true;
                    }
                }
                // The final step is the largest subdivision length from the file, rounded by
                // Tasplaq.round and raised by 0.01, replacing the coarse step used for the
                // comparison above.
                variant.maximalStep = Tasplaq.round(longueurMaxSousDomaine) + 0.01;
                // In modes usable in Tasplaq the zones, loads and refinements just built are moved
                // into entities.
                if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
                    convertToEntities(variant);
                }

                // The discretization map is reset to one variant-wide entry whose settings have
                // the variant as parent modifiable.
                variant.discretizationInfos.initialize(new SmartList()
                        .add2(new AbstractMap.SimpleEntry<>(DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo()
                                .setParentModifiable(variant))));
            } else if (element.attributeExists2("automaticMesh")) {
                // With "automaticMesh" the plate is imported as a typed object, StandardPlate when
                // the type is absent; an unknown type aborts with null.
                String plateType;
                if(element.getChild2("plaque").attributeExists2("type")) {
                    plateType = element.getChild2("plaque").getAttributeValue2("type");
                } else {
                    plateType = StandardPlate.class.getSimpleName();
                }
                // The plate's zone collections come from its own import, so no index grid is
                // rebuilt here.
                Plate plate = AutomaticXMLImporter.instance(Plate.class).importFromXML(
                        plateType, element.getChild2("plaque"), references);
                if(plate == null) {
                    Common.getLogger().warn("Unknown type of plate found (" + plateType + ")");
                    return null;
                }

                String terrainType;
                // Terrain and soil load group types default to their standard classes, as in the
                // zone-based layout.
                if (element.getChild2("terrain").attributeExists2("type")) {
                    terrainType = element.getChild2("terrain").getAttributeValue2("type");
                } else {
                    terrainType = StandardTerrain.class.getSimpleName();
                }
                Terrain terrain = AutomaticXMLImporter.instance(Terrain.class).importFromXML(
                        terrainType, element.getChild2("terrain"), references);
                if(terrain == null) {
                    Common.getLogger().warn("Unknown type of terrain found (" + terrainType + ")");
                    return null;
                }

                String standardSoilDistributedLoadGroupType;
                if (element.getChild2("charges").attributeExists2("type")) {
                    standardSoilDistributedLoadGroupType = element.getChild2("charges").getAttributeValue2("type");
                } else {
                    standardSoilDistributedLoadGroupType = StandardSoilDistributedLoadGroup.class.getSimpleName();
                }
                SoilDistributedLoadGroup standardSoilDistributedLoadGroup = AutomaticXMLImporter.instance(SoilDistributedLoadGroup.class)
                        .importFromXML(standardSoilDistributedLoadGroupType, element.getChild2("charges"), references);
                if(standardSoilDistributedLoadGroup == null) {
                    Common.getLogger().warn("Unknown type of soil distributed load group found"
                        + " (" + standardSoilDistributedLoadGroupType + ")");
                    return null;
                }

                LineicLoadGroup horizontalLineicLoadGroup;
                LineicLoadGroup verticalLineicLoadGroup;
                // Separate lineic load children are preferred unless a combined "lineicLoads"
                // child exists.
                if(!element.childExists2("lineicLoads") && element.childExists2("horizontalLineicLoads")) {
                    String horizontalLineicLoadGroupType;
                    if(element.getChild2("horizontalLineicLoads").attributeExists2("type")) {
                        horizontalLineicLoadGroupType = element.getChild2("horizontalLineicLoads").getAttributeValue2("type");
                    } else {
                        horizontalLineicLoadGroupType = StandardLineicLoadGroup.class.getSimpleName();
                    }
                    horizontalLineicLoadGroup = AutomaticXMLImporter.instance(LineicLoadGroup.class).importFromXML(
                            horizontalLineicLoadGroupType, element.getChild2("horizontalLineicLoads"), references);
                    // An unknown lineic group type only logs a warning and substitutes an empty
                    // group; the import continues.
                    if(horizontalLineicLoadGroup == null) {
                        Common.getLogger().warn("Unknown type of lineic load group found (" + horizontalLineicLoadGroupType + ")");
                        horizontalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
                    }
                    String verticalLineicLoadGroupType;
                    if(element.getChild2("verticalLineicLoads").attributeExists2("type")) {
                        verticalLineicLoadGroupType = element.getChild2("verticalLineicLoads").getAttributeValue2("type");
                    } else {
                        verticalLineicLoadGroupType = StandardLineicLoadGroup.class.getSimpleName();
                    }
                    verticalLineicLoadGroup = AutomaticXMLImporter.instance(LineicLoadGroup.class).importFromXML(
                            verticalLineicLoadGroupType, element.getChild2("verticalLineicLoads"), references);
                    if(verticalLineicLoadGroup == null) {
                        Common.getLogger().warn("Unknown type of lineic load group found (" + verticalLineicLoadGroupType + ")");
                        verticalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
                    }
                } else {
                    // Combined list: imported by type, then split by Tasplaq's horizontal and
                    // vertical selectors.
                    horizontalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
                    verticalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
                    String lineicLoadGroupType;
                    if(element.getChild2("lineicLoads").attributeExists2("type")) {
                        lineicLoadGroupType = element.getChild2("lineicLoads").getAttributeValue2("type");
                    } else {
                        lineicLoadGroupType = StandardLineicLoadGroup.class.getSimpleName();
                    }
                    LineicLoadGroup lineicLoadGroup = AutomaticXMLImporter.instance(LineicLoadGroup.class).importFromXML(
                            lineicLoadGroupType, element.getChild2("lineicLoads"), references);
                    // An unknown combined type is replaced by an empty group, so no lineic loads
                    // are added.
                    if(lineicLoadGroup == null) {
                        Common.getLogger().warn("Unknown type of lineic load group found (" + lineicLoadGroupType + ")");
                        lineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
                    }
                    evrilio.foxta.business.foxtaobject.LineicLoad[] filteredLoads = lineicLoadGroup.getFilteredLoads(Tasplaq.HORIZONTAL_LINEIC_LOAD_SELECTOR);
                    for (evrilio.foxta.business.foxtaobject.LineicLoad load : filteredLoads) {
                        horizontalLineicLoadGroup.addLoad(load);
                    }
                    filteredLoads = lineicLoadGroup.getFilteredLoads(Tasplaq.VERTICAL_LINEIC_LOAD_SELECTOR);
                    for (evrilio.foxta.business.foxtaobject.LineicLoad load : filteredLoads) {
                        verticalLineicLoadGroup.addLoad(load);
                    }
                }
                // Loads are copied into the plate's collections, as in the zone-based layout.
                for (int i = 0; i < horizontalLineicLoadGroup.size(); ++i) {
                    plate.addHorizontalLineicLoad(horizontalLineicLoadGroup.getLoad(i));
                }
                for (int i = 0; i < verticalLineicLoadGroup.size(); ++i) {
                    plate.addVerticalLineicLoad(verticalLineicLoadGroup.getLoad(i));
                }

                // The serial falls back to the module's variant count, as in the other branches.
                variant = new TasplaqVariant(references.getReference("tasplaq", Tasplaq.class),
                        element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial",
                                references.getReference("tasplaq", Tasplaq.class).getVariantCount()),
                        plate, terrain, standardSoilDistributedLoadGroup);
                references.addReference("variante", variant);
                variant._codeImpression = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "codeImpression");
                if(element.attributeExists2("contrainteIniSurface")) {
                    variant._contrainteIniSurface = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteIniSurface");
                } else {
                    variant._contrainteIniSurface = (Double) element.getChild2("contrainteIniSurface").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
                }
                variant._isAvancesActive = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isAvancesActive");
                variant._isCalculAvecMatriceInfluence = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isCalculAvecMatriceInfluence");
                variant.directResolution = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "directResolution", true);
                variant._isCalculIteratif = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isCalculIteratif");
                variant._isMatriceSauvegardee = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isMatriceSauvegardee");
                if(element.attributeExists2("seuilDecollement")) {
                    variant._seuilDecollement = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "seuilDecollement");
                } else {
                    variant._seuilDecollement = (Double) element.getChild2("seuilDecollement").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
                }
                if(element.attributeExists2("seuilPlastification")) {
                    variant._seuilPlastification = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "seuilPlastification");
                } else {
                    variant._seuilPlastification = (Double) element.getChild2("seuilPlastification").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
                }
                variant.externalLoadsEnabled = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "externalLoadsEnabled", standardSoilDistributedLoadGroup.getLoadCount() > 0);
                variant.databaseSynchronized = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false);
                // The step is read directly, defaulting to 1.0, with no grid comparison.
                variant.maximalStep = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "maximalStep", 1.0);

                // Each refinement child is imported by its "type", defaulting to the standard
                // class; an unknown type is logged and skipped, not fatal.
                for (SmartElement child : element.getChildren2("xRefinementCoordinate")) {
                    String type;
                    if(child.attributeExists2("type")) {
                        type = child.getAttributeValue2("type");
                    } else {
                        type = StandardRefinementCoordinate.class.getSimpleName();
                    }
                    RefinementCoordinate refinementCoordinate = XmlImporterProvider.getImporter(
                            type, RefinementCoordinate.class).importFromXML(child, references);
                    // Only successfully imported refinements are added to the variant's lists.
                    if(refinementCoordinate != null) {
                        variant.xRefinementCoordinates.add(refinementCoordinate);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement coordinate found (" + type + ")");
                    }
                }
                for(SmartElement child : element.getChildren2("yRefinementCoordinate")) {
                    String type;
                    if(child.attributeExists2("type")) {
                        type = child.getAttributeValue2("type");
                    } else {
                        type = StandardRefinementCoordinate.class.getSimpleName();
                    }
                    RefinementCoordinate refinementCoordinate = XmlImporterProvider.getImporter(
                            type, RefinementCoordinate.class).importFromXML(child, references);
                    if(refinementCoordinate != null) {
                        variant.yRefinementCoordinates.add(refinementCoordinate);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement coordinate found (" + type + ")");
                    }
                }
                for(SmartElement child : element.getChildren2("refinementPoint")) {
                    String type;
                    if(child.attributeExists2("type")) {
                        type = child.getAttributeValue2("type");
                    } else {
                        type = StandardRefinementPoint.class.getSimpleName();
                    }
                    RefinementPoint refinementPoint = XmlImporterProvider.getImporter(
                            type, RefinementPoint.class).importFromXML(child, references);
                    if(refinementPoint != null) {
                        variant.refinementPoints.add(refinementPoint);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement point found (" + type + ")");
                    }
                }
                for(SmartElement child : element.getChildren2("xRefinementInterval")) {
                    String type;
                    if(child.attributeExists2("type")) {
                        type = child.getAttributeValue2("type");
                    } else {
                        type = StandardRefinementInterval.class.getSimpleName();
                    }
                    RefinementInterval refinementInterval = XmlImporterProvider.getImporter(
                            type, RefinementInterval.class).importFromXML(child, references);
                    if(refinementInterval != null) {
                        variant.xRefinementIntervals.add(refinementInterval);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement interval found (" + type + ")");
                    }
                }
                for(SmartElement child : element.getChildren2("yRefinementInterval")) {
                    String type;
                    if(child.attributeExists2("type")) {
                        type = child.getAttributeValue2("type");
                    } else {
                        type = StandardRefinementInterval.class.getSimpleName();
                    }
                    RefinementInterval refinementInterval = XmlImporterProvider.getImporter(
                            type, RefinementInterval.class).importFromXML(child, references);
                    if(refinementInterval != null) {
                        variant.yRefinementIntervals.add(refinementInterval);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement interval found (" + type + ")");
                    }
                }
                for(SmartElement child : element.getChildren2("refinementSurface")) {
                    String type;
                    if(child.attributeExists2("type")) {
                        type = child.getAttributeValue2("type");
                    } else {
                        type = StandardRefinementSurface.class.getSimpleName();
                    }
                    RefinementSurface refinementSurface = XmlImporterProvider.getImporter(
                            type, RefinementSurface.class).importFromXML(child, references);
                    if(refinementSurface != null) {
                        variant.refinementSurfaces.add(refinementSurface);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement surface found (" + type + ")");
                    }
                }
                // Without the attribute, localized refinements are on when any x or y coordinate
                // or refinement point was imported.
                variant.localizedRefinementsEnabled = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "localizedRefinementsEnabled",
                        !variant.xRefinementCoordinates.isEmpty() || !variant.yRefinementCoordinates.isEmpty()
                                || !variant.refinementPoints.isEmpty());
                variant.xkurDefined = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "xkurDefined", false);
                variant.xkur = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xkur", 3.0);
                // The imported zones, loads and refinements are moved into entities in modes
                // usable in Tasplaq.
                if(variant.getPlate().getPlateMode().isUsableInTasplaq()) {
                    convertToEntities(variant);
                }

                // The discretization map is reset to the variant-wide default; this branch, like
                // the zone-based one, reads no solver flags beyond those above.
                variant.discretizationInfos.initialize(new SmartList()
                        .add2(new AbstractMap.SimpleEntry<>(DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo()
                                .setParentModifiable(variant))));
            } else {
                // The entity-based layout, written by exportToXML, requires a "type" attribute on
                // the plate, terrain and charges children: there is no default class.
                String plateType = element.getChild2("plaque").getAttributeValue2("type");
                // Unlike the other branches, the plate importer comes from XmlImporterProvider.
                Plate plate = XmlImporterProvider.getImporter(plateType, Plate.class)
                        .importFromXML(element.getChild2("plaque"), references);
                if(plate == null) {
                    Common.getLogger().warn("Unknown type of plate found (" + plateType + ")");
                    return null;
                }

                String terrainType = element.getChild2("terrain").getAttributeValue2("type");
                Terrain terrain = AutomaticXMLImporter.instance(Terrain.class).importFromXML(
                        terrainType, element.getChild2("terrain"), references);
                if(terrain == null) {
                    Common.getLogger().warn("Unknown type of terrain found (" + terrainType + ")");
                    return null;
                }

                String standardSoilDistributedLoadGroupType = element.getChild2("charges").getAttributeValue2("type");
                SoilDistributedLoadGroup standardSoilDistributedLoadGroup
                        = AutomaticXMLImporter.instance(SoilDistributedLoadGroup.class)
                        .importFromXML(standardSoilDistributedLoadGroupType, element.getChild2("charges"), references);
                if(standardSoilDistributedLoadGroup == null) {
                    Common.getLogger().warn("Unknown type of soil distributed load group found"
                        + " (" + standardSoilDistributedLoadGroupType + ")");
                    return null;
                }

                variant = new TasplaqVariant(references.getReference("tasplaq", Tasplaq.class),
                        element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial",
                                references.getReference("tasplaq", Tasplaq.class).getVariantCount()),
                        plate, terrain, standardSoilDistributedLoadGroup);
                // The title is initialized rather than set, and defaults to an empty string.
                variant.calculationTitle.initialize(element.getAttributeValue2("calculationTitle", ""));
                // Entities are gathered first and installed in one initialize call after the loop.
                List2<Entity> entities = new SmartList<>();
                // The name StandardEntity is registered as an alias of AloneEntity, so elements
                // typed with that name import as AloneEntity.
                AutomaticXMLImporter automaticEntityImporter = AutomaticXMLImporter.instance(AloneEntity.class);
                automaticEntityImporter.addHistoricalAssociation("StandardEntity", AloneEntity.class);
                for (SmartElement child : element.getChildren2("entity")) {
                    String entityType = child.getAttributeValue2("type");
                    // The variant is placed under "parentModifiable" before each entity import so
                    // the nested importer can attach the entity to it.
                    references.addReference("parentModifiable", variant);
                    Entity entity;
                    // StandardEntity goes through the aliased importer, GroupEntity through its
                    // own importer, and any other type through the importer registered for it.
                    if(entityType.equals("StandardEntity")) {
                        entity = (Entity) automaticEntityImporter.importFromXML(entityType, child, references);
                    } else if(entityType.equals("GroupEntity")) {
                        entity = XmlImporterProvider.getImporter(entityType, GroupEntity.class)
                                .importFromXML(child, references);
                    } else {
                        entity = XmlImporterProvider.getImporter(entityType, Entity.class)
                                .importFromXML(child, references);
                    }
                    // An entity that fails to import is logged and skipped; the others are kept in
                    // file order.
                    if (entity != null) {
                        entities.add(entity);
                    } else {
                        Common.getLogger().warn("Unknown type of entity found (" + entityType + ")");
                    }
                }
                // No sorting here: entity order is the file order, unlike convertToEntities, which
                // sorts by role.
                variant.entities.initialize(entities);

                // Scope and settings pairs are collected and installed together after the loop.
                List2<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>> discretizationInfos = new SmartList<>();
                for(SmartElement child : element.getChildren2("discretizationInfo")) {
                    SmartElement scopeElement = child.getChild2("scope");
                    DiscretizationInfoScope scope = null;
                    // A scope marked "variant" maps to the shared variant-wide scope object
                    // instead of importing a new one.
                    if(scopeElement.attributeExists2("scope") && scopeElement.getAttributeValue2("scope").equals("variant")) {
                        scope = DiscretizationInfoScope.VARIANT_SCOPE;
                    } else {
                        // Other scopes are imported by type with the variant as parent modifiable;
                        // an unknown type gives null.
                        String scopeType = scopeElement.getAttributeValue2("type");
                        references.addReference("parentModifiable", variant);
                        scope = XmlImporterProvider.getImporter(
                                scopeType, DiscretizationInfoScope.class)
                                .importFromXML(scopeElement, references);
                        if(scope == null) {
                            Common.getLogger().warn("Unknown type of discretization info scope found (" + scopeType + ")");
                        }
                    }

                    // The settings are imported by their own "type"; an unknown type is logged and
                    // gives null.
                    SmartElement valueElement = child.getChild2("value");
                    String discretizationInfoType = valueElement.getAttributeValue2("type");
                    references.addReference("parentModifiable", variant);
                    DiscretizationInfo discretizationInfo = XmlImporterProvider.getImporter(
                            discretizationInfoType, DiscretizationInfo.class).importFromXML(valueElement, references);
                    if(discretizationInfo == null) {
                        Common.getLogger().warn("Unknown type of discretization info found (" + discretizationInfoType + ")");
                    }

                    // A pair is kept only when both halves imported, so a failed half drops the
                    // whole entry.
                    if(scope != null && discretizationInfo != null) {
                        discretizationInfos.add(new AbstractMap.SimpleEntry<>(scope, discretizationInfo));
                    }
                }
                // With no usable pair, the variant-wide default is installed so lookups keep a
                // fallback scope.
                if(discretizationInfos.isEmpty()) {
                    variant.discretizationInfos.initialize(new SmartList()
                            .add2(new AbstractMap.SimpleEntry<>(DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo()
                                    .setParentModifiable(variant))));
                } else {
                    variant.discretizationInfos.initialize(discretizationInfos);
                }

                // In this branch the variant is registered under "variante" only after entities
                // and discretization settings are imported.
                references.addReference("variante", variant);
                variant._codeImpression = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "codeImpression");
                if(element.attributeExists2("contrainteIniSurface")) {
                    variant._contrainteIniSurface = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteIniSurface");
                } else {
                    variant._contrainteIniSurface = (Double) element.getChild2("contrainteIniSurface").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
                }
                variant._isAvancesActive = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isAvancesActive");
                variant._isCalculAvecMatriceInfluence = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isCalculAvecMatriceInfluence");
                variant.directResolution = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "directResolution", true);
                variant._isCalculIteratif = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isCalculIteratif");
                variant._isMatriceSauvegardee = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isMatriceSauvegardee");
                if(element.attributeExists2("seuilDecollement")) {
                    variant._seuilDecollement = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "seuilDecollement");
                } else {
                    variant._seuilDecollement = (Double) element.getChild2("seuilDecollement").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
                }
                if(element.attributeExists2("seuilPlastification")) {
                    variant._seuilPlastification = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "seuilPlastification");
                } else {
                    variant._seuilPlastification = (Double) element.getChild2("seuilPlastification").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
                }
                variant.externalLoadsEnabled = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "externalLoadsEnabled", standardSoilDistributedLoadGroup.getLoadCount() > 0);
                variant.databaseSynchronized = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false);
                // The raw step is read with 1.0 as default; whether it is used depends on
                // automaticMaximalStep below.
                variant.maximalStep = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "maximalStep", 1.0);

                // Refinement children require a "type" attribute here; an unknown type is logged
                // and skipped.
                for (SmartElement child : element.getChildren2("xRefinementCoordinate")) {
                    String type = child.getAttributeValue2("type");
                    RefinementCoordinate refinementCoordinate = XmlImporterProvider.getImporter(
                            type, RefinementCoordinate.class).importFromXML(child, references);
                    if(refinementCoordinate != null) {
                        variant.xRefinementCoordinates.add(refinementCoordinate);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement coordinate found (" + type + ")");
                    }
                }
                for (SmartElement child : element.getChildren2("yRefinementCoordinate")) {
                    String type = child.getAttributeValue2("type");
                    RefinementCoordinate refinementCoordinate = XmlImporterProvider.getImporter(
                            type, RefinementCoordinate.class).importFromXML(child, references);
                    if(refinementCoordinate != null) {
                        variant.yRefinementCoordinates.add(refinementCoordinate);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement coordinate found (" + type + ")");
                    }
                }
                for (SmartElement child : element.getChildren2("refinementPoint")) {
                    String type = child.getAttributeValue2("type");
                    RefinementPoint refinementPoint = XmlImporterProvider.getImporter(
                            type, RefinementPoint.class).importFromXML(child, references);
                    if(refinementPoint != null) {
                        variant.refinementPoints.add(refinementPoint);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement point found (" + type + ")");
                    }
                }
                for (SmartElement child : element.getChildren2("xRefinementInterval")) {
                    String type = child.getAttributeValue2("type");
                    RefinementInterval refinementInterval = XmlImporterProvider.getImporter(
                            type, RefinementInterval.class).importFromXML(child, references);
                    if(refinementInterval != null) {
                        variant.xRefinementIntervals.add(refinementInterval);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement interval found (" + type + ")");
                    }
                }
                for (SmartElement child : element.getChildren2("yRefinementInterval")) {
                    String type = child.getAttributeValue2("type");
                    RefinementInterval refinementInterval = XmlImporterProvider.getImporter(
                            type, RefinementInterval.class).importFromXML(child, references);
                    if(refinementInterval != null) {
                        variant.yRefinementIntervals.add(refinementInterval);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement interval found (" + type + ")");
                    }
                }
                for (SmartElement child : element.getChildren2("refinementSurface")) {
                    String type = child.getAttributeValue2("type");
                    RefinementSurface refinementSurface = XmlImporterProvider.getImporter(
                            type, RefinementSurface.class).importFromXML(child, references);
                    if(refinementSurface != null) {
                        variant.refinementSurfaces.add(refinementSurface);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement surface found (" + type + ")");
                    }
                }
                // Same default rule as the automatic-mesh branch: enabled when any coordinate or
                // point exists.
                variant.localizedRefinementsEnabled = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "localizedRefinementsEnabled",
                        !variant.xRefinementCoordinates.isEmpty() || !variant.yRefinementCoordinates.isEmpty()
                                || !variant.refinementPoints.isEmpty());
                variant.xkurDefined = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "xkurDefined", false);
                variant.xkur = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xkur", 3.0);

                // Solver flags are read with the constructor's defaults, except
                // automaticMaximalStep.
                variant.matriceRaideurAuto = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "matriceRaideurAuto", true);
                variant.relativeTolerance = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "relativeTolerance", 0.0001);
                variant.approchedResolution = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "approchedResolution", false);
                // A missing attribute gives false here, while new variants start true, so such a
                // file keeps its stored step.
                variant.automaticMaximalStep = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "automaticMaximalStep", false);
                variant.saveRigidityMatrix = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "saveRigidityMatrix", false);
                variant.degradationLaw = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "degradationLaw", false);
                variant.ulsCalculation = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "ulsCalculation", false);

                // Set again so the mesh options importer can reach the variant.
                references.addReference("parentModifiable", variant);
                // A null result leaves the constructor's default options in place and is logged at
                // info level.
                MeshOptions meshOptions = XMLUtils.importFromXML(MeshOptions.class, element.getChild2("meshOptions"), references);
                if(meshOptions != null) {
                    variant.meshOptions = meshOptions;
                } else {
                    Common.getLogger().info("meshOptions is null, taking default values");
                }
            }
            // Null only when an early return above fired; otherwise the fully populated variant.
            return variant;
        }

        /**
         * Moves the plate's zones, the external, lineic and nodal loads, detachment and
         * plasticization zones and refinement lists into role-bearing entities, removing each
         * source as it is converted. The collected entities are sorted by role rank and replace
         * the variant's entity list in one call, and the interval and surface refinements are
         * discarded.
         */
        private static void convertToEntities(TasplaqVariant tasplaqVariant) throws ReferenceNotFoundException {
            AtomicDouble maxX = new AtomicDouble(Double.MIN_VALUE), maxY = new AtomicDouble(Double.MIN_VALUE);
            tasplaqVariant.getPlate().getZonesMateriau().forEach(zoneValue -> {
                if (zoneValue.getMaxX() > maxX.doubleValue()) {
                    maxX.set(zoneValue.getMaxX());
                }
                if (zoneValue.getMaxY() > maxY.doubleValue()) {
                    maxY.set(zoneValue.getMaxY());
                }
            });

            AloneEntity entity;
            // Serials of producible sets already turned into entities; shared by all conversions
            // so a set spread over several zones gives its geometry once.
            List2<Long> processedSets = new SmartList<Long>();
            List2<Entity> entitiesOut = new SmartList<Entity>();
            // A cloned sequence is iterated so zones can be removed from the live collection
            // inside the loop.
            for (ZoneValue zoneValue : tasplaqVariant.getPlate().getZonesMateriau().cloneSequence()) {
                for (AloneEntity e : convertZoneValue(zoneValue, new RoleExtractor() {
                    @Override
                    public Role[] extractRoles(ZoneValue zoneValue, TasplaqVariant tasplaqVariant) {
                        // Young's modulus, Poisson coefficient and thickness come from the zone's
                        // values; the base cotation is the plate's Z.
                        Material material = new StandardMaterial();
                        material.youngModulusProperty().set(zoneValue.get(ZoneValue.ValueType.MODULE_ZONE));
                        material.poissonCoefficientProperty().set(zoneValue.get(ZoneValue.ValueType.NU_ZONE));
                        material.thicknessProperty().set(zoneValue.get(ZoneValue.ValueType.EPAISSEUR_ZONE));
                        material.baseCotationProperty().set(tasplaqVariant.getPlate().getCoordinates().getZ());
                        return new Role[] {
                                material
                        };
                    }
                }, tasplaqVariant.getPlate(), processedSets, tasplaqVariant)) {
                    entitiesOut.add(e.setParentModifiable(tasplaqVariant));
                }
                // Each zone is removed whether or not it produced entities.
                tasplaqVariant.getPlate().getZonesMateriau().remove(zoneValue);
            }
            // Disabled zones become entities with a Nothing role over the zone's rectangle or
            // producible set geometry.
            for (ZoneValue zoneValue : tasplaqVariant.getPlate().getZonesDesactivees().cloneSequence()) {
                for (AloneEntity e : convertZoneValue(zoneValue, new RoleExtractor() {
                    @Override
                    public Role[] extractRoles(ZoneValue zoneValue, TasplaqVariant variant) {
                        return new Role[] {
                                new StandardNothing()
                        };
                    }
                }, tasplaqVariant.getPlate(), processedSets, tasplaqVariant)) {
                    entitiesOut.add(e.setParentModifiable(tasplaqVariant));
                }
                tasplaqVariant.getPlate().getZonesDesactivees().remove(zoneValue);
            }

            // External loads are converted only when enabled; otherwise they stay in the group.
            if (tasplaqVariant.isExternalLoadsEnabled()) {
                for (int index = 0; index < tasplaqVariant.getExternalLoadCount(); index++) {
                    SoilDistributedLoad load = tasplaqVariant.getExternalLoad(index);
                    // Density and height come from the soil load; its rectangle keeps its own
                    // position, size and orientation without plate conversion.
                    ExternalLoad externalLoad = new StandardExternalLoad();
                    externalLoad.densityProperty().set(load.getCharge());
                    externalLoad.zProperty().set(load.getZHeight());
                    Rectangle rectangle = new StandardRectangle();
                    rectangle.xProperty().set(load.getCoordinates().getX());
                    rectangle.yProperty().set(load.getCoordinates().getY());
                    rectangle.widthProperty().set(load.getXLength());
                    rectangle.heightProperty().set(load.getYWidth());
                    rectangle.orientationProperty().set(load.getOrientation());

                    AloneEntity aloneEntity = new AloneEntity();
                    aloneEntity.setRole(externalLoad.setParentModifiable(aloneEntity));
                    aloneEntity.setGeometry(rectangle.setParentModifiable(aloneEntity));
                    entitiesOut.add(aloneEntity.setParentModifiable(tasplaqVariant));
                    // Removing shifts the next load to this index, so the index is stepped back;
                    // with three loads, index 0 is processed three times and the group ends empty.
                    tasplaqVariant.removeExternalLoad(index);
                    // the next load has moved to this index
                    index--;
                }
            }
            // Distributed load zones always use the zone's own rectangle, ignoring any producible
            // set.
            for (ZoneValue zoneValue : tasplaqVariant.getPlate().getZonesChargementsRepartis().cloneSequence()) {
                double load = zoneValue.get(ZoneValue.ValueType.CHARGE_ZONE),
                        load2 = load, load3 = load, load4 = load;
                if (load == load2 && load2 == load3 && load3 == load4) {
                    for (AloneEntity e : convertZoneValueIgnoreWizard(zoneValue, new RoleExtractor() {
                        @Override
                        public Role[] extractRoles(ZoneValue zoneValue, TasplaqVariant tasplaqVariant) {
                            DistributedLoad distributedLoad = null;
                            double d = zoneValue.get(ZoneValue.ValueType.CHARGE_ZONE);
                            // A zero density or zero stiffness produces no role of that kind.
                            if (d != 0) {
                                distributedLoad = new StandardDistributedLoad();
                                distributedLoad.densityProperty().set(d);
                            }

                            DistributedStiffness distributedStiffness = null;
                            d = zoneValue.get(ZoneValue.ValueType.RAIDEUR_SURF_ZONE);
                            if (d != 0) {
                                distributedStiffness = new StandardDistributedStiffness();
                                distributedStiffness.stiffnessProperty().set(d);
                            }

                            // Zero, one or two roles result; with none, no entity is created but
                            // the zone is still removed below.
                            if (distributedLoad == null) {
                                if (distributedStiffness == null) {
                                    return new Role[0];
                                } else {
                                    return new Role[] {
                                            distributedStiffness
                                    };
                                }
                            } else if (distributedStiffness == null) {
                                return new Role[] {
                                        distributedLoad
                                };
                            } else {
                                return new Role[] {
                                        distributedLoad, distributedStiffness
                                };
                            }
                        }
                    }, tasplaqVariant.getPlate(), processedSets, tasplaqVariant)) {
                        entitiesOut.add(e.setParentModifiable(tasplaqVariant));
                    }
                    tasplaqVariant.getPlate().getZonesChargementsRepartis().remove(zoneValue);
                }
            }

            // Horizontal loads become lines from the perpendicular begin to end, at the parallel
            // position as y, converted into global coordinates.
            for (evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad : tasplaqVariant.getHorizontalLineicLoadsGroup().getLoads()) {
                for (Entity e : convertLineicLoad(lineicLoad, new LineicLoadLineExtractor() {
                    @Override
                    public void extractLine(evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad, Line line) {
                        // The local point is (perpendicular position, parallel position), rotated
                        // by the plate orientation and shifted by the plate position.
                        line.x1Property().set(convertX(lineicLoad.getPerpendicularBeginPosition(), lineicLoad.getParallelPosition(), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
                        line.y1Property().set(convertY(lineicLoad.getPerpendicularBeginPosition(), lineicLoad.getParallelPosition(), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
                        line.x2Property().set(convertX(lineicLoad.getPerpendicularEndPosition(), lineicLoad.getParallelPosition(), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
                        line.y2Property().set(convertY(lineicLoad.getPerpendicularEndPosition(), lineicLoad.getParallelPosition(), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
                    }
                })) {
                    entitiesOut.add(e.setParentModifiable(tasplaqVariant));
                }
                // The load is removed from its group once its entities are collected.
                tasplaqVariant.getHorizontalLineicLoadsGroup().removeLoad(lineicLoad);
            }
            // Vertical loads swap the axes: the parallel position is the local x and the
            // perpendicular span runs along local y.
            for (evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad : tasplaqVariant.getVerticalLineicLoadsGroup().getLoads()) {
                for (Entity e : convertLineicLoad(lineicLoad, new LineicLoadLineExtractor() {
                    @Override
                    public void extractLine(evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad, Line line) {
                        line.x1Property().set(convertX(lineicLoad.getParallelPosition(), lineicLoad.getPerpendicularBeginPosition(), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
                        line.y1Property().set(convertY(lineicLoad.getParallelPosition(), lineicLoad.getPerpendicularBeginPosition(), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
                        line.x2Property().set(convertX(lineicLoad.getParallelPosition(), lineicLoad.getPerpendicularEndPosition(), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
                        line.y2Property().set(convertY(lineicLoad.getParallelPosition(), lineicLoad.getPerpendicularEndPosition(), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
                    }
                })) {
                    entitiesOut.add(e.setParentModifiable(tasplaqVariant));
                }
                tasplaqVariant.getVerticalLineicLoadsGroup().removeLoad(lineicLoad);
            }

            // Nodal zones become point entities carrying a localized load, a localized stiffness
            // or both.
            for (ZoneValue zoneValue : tasplaqVariant.getPlate().getZonesChargementsNoeuds().cloneSequence()) {
                long producibleSetSerial = zoneValue.getProducibleSetSerial();
                Geometry geometry;
                // A zone from an already converted producible set is dropped without creating
                // entities.
                if (producibleSetSerial != 0 && processedSets.contains(producibleSetSerial)) {
                    tasplaqVariant.getPlate().getZonesChargementsNoeuds().remove(zoneValue);
                    continue;
                }

                LocalizedLoad localizedLoad = null;
                // A load role is built when the force or either moment is nonzero; the stiffness
                // role likewise from its three stiffnesses.
                if (zoneValue.get(ZoneValue.ValueType.EFFORT_NOEUD) != 0 || zoneValue.get(ZoneValue.ValueType.MX_NOEUD) != 0 || zoneValue.get(ZoneValue.ValueType.MY_NOEUD) != 0) {
                    localizedLoad = new StandardLocalizedLoad();
                    localizedLoad.zForceProperty().set(zoneValue.get(ZoneValue.ValueType.EFFORT_NOEUD));
                    localizedLoad.xMomentProperty().set(zoneValue.get(ZoneValue.ValueType.MX_NOEUD));
                    localizedLoad.yMomentProperty().set(zoneValue.get(ZoneValue.ValueType.MY_NOEUD));
                }
                LocalizedStiffness localizedStiffness = null;
                if (zoneValue.get(ZoneValue.ValueType.RAIDEUR_NOEUD) != 0 || zoneValue.get(ZoneValue.ValueType.CX_NOEUD) != 0 || zoneValue.get(ZoneValue.ValueType.CY_NOEUD) != 0) {
                    localizedStiffness = new StandardLocalizedStiffness();
                    localizedStiffness.zStiffnessProperty().set(zoneValue.get(ZoneValue.ValueType.RAIDEUR_NOEUD));
                    localizedStiffness.xStiffnessProperty().set(zoneValue.get(ZoneValue.ValueType.CX_NOEUD));
                    localizedStiffness.yStiffnessProperty().set(zoneValue.get(ZoneValue.ValueType.CY_NOEUD));
                }

                // A zone with all six values zero is dropped.
                if (localizedLoad == null && localizedStiffness == null) {
                    tasplaqVariant.getPlate().getZonesChargementsNoeuds().remove(zoneValue);
                    continue;
                } else if (producibleSetSerial == 0) {
                    // A zone without producible set becomes a point at its minimum corner,
                    // converted to global coordinates.
                    StandardPoint point = new StandardPoint();
                    point.xProperty().set(convertX(zoneValue.getMinX(), zoneValue.getMinY(), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
                    point.yProperty().set(convertY(zoneValue.getMinX(), zoneValue.getMinY(), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
                    geometry = point;
                } else {
                    // For a producible set every tab name sets no geometry and records the set
                    // serial, so later zones of the same set are dropped and no entity is created
                    // for it.
                    switch (tasplaqVariant.getPlate().getProducibleSet(producibleSetSerial).getDataBank().getStringValue("currentTab")) {
                        case "segment":
                            geometry = null;
                            processedSets.add(producibleSetSerial);
                            break;
                        case "rectangle":
                            geometry = null;
                            processedSets.add(producibleSetSerial);
                            break;
                        default:
                            geometry = null;
                            processedSets.add(producibleSetSerial);
                            tasplaqVariant.getPlate().getZonesChargementsNoeuds().remove(zoneValue);
                            continue;
                    }
                }

                // One entity per role, each with its own clone of the point.
                if (geometry != null) {
                    if (localizedLoad != null) {
                        entity = new AloneEntity();
                        entity.setRole(localizedLoad.setParentModifiable(entity));
                        entity.setGeometry(geometry.cloneGeometry().setParentModifiable(entity));
                        entitiesOut.add(entity.setParentModifiable(tasplaqVariant));
                    }
                    if (localizedStiffness != null) {
                        entity = new AloneEntity();
                        entity.setRole(localizedStiffness.setParentModifiable(entity));
                        entity.setGeometry(geometry.cloneGeometry().setParentModifiable(entity));
                        entitiesOut.add(entity.setParentModifiable(tasplaqVariant));
                    }
                }

                // The zone is removed once handled, whichever path was taken above.
                tasplaqVariant.getPlate().getZonesChargementsNoeuds().remove(zoneValue);
            }

            // Detachment and plasticization zones are converted only when entered manually;
            // otherwise they stay on the plate.
            if (tasplaqVariant.getPlate().isDecollementPlastificationManuel()) {
                for (ZoneValue zoneValue : tasplaqVariant.getPlate().getZonesNoeudsDecolles().cloneSequence()) {
                    Unsticking unsticking = new StandardUnsticking();
                    // Each zone becomes a global rectangle with the plate's orientation.
                    Rectangle rectangle = extractZoneValueRectangle(zoneValue, tasplaqVariant);

                    entity = new AloneEntity();
                    entity.setRole(unsticking.setParentModifiable(entity));
                    entity.setGeometry(rectangle.setParentModifiable(entity));
                    entitiesOut.add(entity.setParentModifiable(tasplaqVariant));

                    tasplaqVariant.getPlate().getZonesNoeudsDecolles().remove(zoneValue);
                }
                // Plasticized zones follow the same pattern with a plasticization role.
                for (ZoneValue zoneValue : tasplaqVariant.getPlate().getZonesNoeudsPlastifies().cloneSequence()) {
                    Plasticization plasticization = new StandardPlasticization();
                    Rectangle rectangle = extractZoneValueRectangle(zoneValue, tasplaqVariant);

                    entity = new AloneEntity();
                    entity.setRole(plasticization.setParentModifiable(entity));
                    entity.setGeometry(rectangle.setParentModifiable(entity));
                    entitiesOut.add(entity.setParentModifiable(tasplaqVariant));

                    tasplaqVariant.getPlate().getZonesNoeudsPlastifies().remove(zoneValue);
                }
            }

            double[] x, y;
            // The current mesh gives the plate extent: the last abscissa and ordinate bound the
            // imposed edges built below.
            Automatic3DMesh mesh = (Automatic3DMesh) tasplaqVariant.generateAutomaticMesh();
            x = mesh.getX();
            y = mesh.getY();

            // Intervals have no entity form and are discarded; the index is looked up in a fresh
            // copy each time because removals shift positions.
            for (RefinementInterval refinementInterval : tasplaqVariant.getXRefinementIntervals()) {
                tasplaqVariant.removeXRefinementInterval(Tools.indexOf(tasplaqVariant.getXRefinementIntervals(), refinementInterval));
            }
            for (RefinementInterval refinementInterval : tasplaqVariant.getYRefinementIntervals()) {
                tasplaqVariant.removeYRefinementInterval(Tools.indexOf(tasplaqVariant.getYRefinementIntervals(), refinementInterval));
            }
            for (RefinementSurface refinementSurface : tasplaqVariant.getRefinementSurfaces()) {
                tasplaqVariant.removeRefinementSurface(Tools.indexOf(tasplaqVariant.getRefinementSurfaces(), refinementSurface));
            }

            // Coordinates and points become imposed geometry only while localized refinements are
            // enabled; otherwise they stay in their lists.
            if (tasplaqVariant.isLocalizedRefinementsEnabled()) {
                for (RefinementCoordinate refinementCoordinate : tasplaqVariant.getXRefinementCoordinates()) {
                    ImposedEdge imposedEdge = new StandardImposedEdge();
                    Line line = new StandardLine();
                    // An x coordinate becomes an edge from local (c, 0) to (c, last ordinate),
                    // both converted to global coordinates.
                    line.x1Property().set(convertX(refinementCoordinate.getCoordinate(), 0, tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
                    line.y1Property().set(convertY(refinementCoordinate.getCoordinate(), 0, tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
                    line.x2Property().set(convertX(refinementCoordinate.getCoordinate(), y[y.length - 1], tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
                    line.y2Property().set(convertY(refinementCoordinate.getCoordinate(), y[y.length - 1], tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));

                    entity = new AloneEntity();
                    entity.setRole(imposedEdge.setParentModifiable(entity));
                    entity.setGeometry(line.setParentModifiable(entity));
                    entitiesOut.add(entity.setParentModifiable(tasplaqVariant));

                    // The coordinate is removed by its position in a fresh copy of the list, which
                    // shifts after each removal.
                    tasplaqVariant.removeXRefinementCoordinate(Tools.indexOf(tasplaqVariant.getXRefinementCoordinates(), refinementCoordinate));
                }
                for (RefinementCoordinate refinementCoordinate : tasplaqVariant.getYRefinementCoordinates()) {
                    ImposedEdge imposedEdge = new StandardImposedEdge();
                    Line line = new StandardLine();
                    // A y coordinate becomes an edge from local (0, c) to (last abscissa, c).
                    line.x1Property().set(convertX(0, refinementCoordinate.getCoordinate(), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
                    line.y1Property().set(convertY(0, refinementCoordinate.getCoordinate(), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
                    line.x2Property().set(convertX(x[x.length - 1], refinementCoordinate.getCoordinate(), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
                    line.y2Property().set(convertY(x[x.length - 1], refinementCoordinate.getCoordinate(), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));

                    entity = new AloneEntity();
                    entity.setRole(imposedEdge.setParentModifiable(entity));
                    entity.setGeometry(line.setParentModifiable(entity));
                    entitiesOut.add(entity.setParentModifiable(tasplaqVariant));

                    tasplaqVariant.removeYRefinementCoordinate(Tools.indexOf(tasplaqVariant.getYRefinementCoordinates(), refinementCoordinate));
                }
                for (RefinementPoint refinementPoint : tasplaqVariant.getRefinementPoints()) {
                    ImposedNode imposedNode = new StandardImposedNode();
                    // Imposed nodes take the plate's Z; their point is the refinement point in
                    // global coordinates.
                    imposedNode.zProperty().set(tasplaqVariant.getPlate().getCoordinates().getZ());
                    Point point = new StandardPoint();
                    point.xProperty().set(convertX(refinementPoint.getX(), refinementPoint.getY(), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
                    point.yProperty().set(convertY(refinementPoint.getX(), refinementPoint.getY(), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));

                    entity = new AloneEntity();
                    entity.setRole(imposedNode.setParentModifiable(entity));
                    entity.setGeometry(point.setParentModifiable(entity));
                    entitiesOut.add(entity.setParentModifiable(tasplaqVariant));

                    tasplaqVariant.removeRefinementPoint(Tools.indexOf(tasplaqVariant.getRefinementPoints(), refinementPoint));
                }
            }

            // Sorting by role rank puts materials first and imposed nodes last in the final list.
            entitiesOut.sort(ENTITY_COMPARATOR);
            // The collected entities replace the entity list in one initialize call.
            tasplaqVariant.entities.initialize(entitiesOut);
        }

		/**
		 * Conversion des zone-value dont l'importation des p-set doit être ignorée (esquisse)
		 *
		 * @param value         zone-value
		 * @param extractor     méthode d'extraction des rôles
		 * @param container     referential vers les p-set
		 * @param importedIDs   liste des identifiants d'objet importé (non utilisée)
		 * @param tasplaqVariant variante contenant l'alone entité
		 * @return l'alone entité créée
		 */
		private static AloneEntity[] convertZoneValueIgnoreWizard(ZoneValue value, RoleExtractor extractor, ProducibleSetContainer container, List2<Long> importedIDs, TasplaqVariant tasplaqVariant) throws ReferenceNotFoundException {

			// Roles are extracted first; the container and imported serials are not read here, so
			// every zone yields its own rectangle.
			Role[] roles = extractor.extractRoles(value, tasplaqVariant);
			// No roles means no entities for this zone.
			if (roles.length == 0) {
				return new AloneEntity[0];
			}
			AloneEntity[] entities = new AloneEntity[roles.length];
			for (int i = 0; i < entities.length; i++) {
				entities[i] = new AloneEntity();
				entities[i].setRole(roles[i].setParentModifiable(entities[i]));
			}
			// One rectangle is built and cloned for each entity so no two entities share a
			// geometry object.
			Rectangle cRectangle = extractZoneValueRectangle(value, tasplaqVariant);
			for (int i = 0; i < entities.length; i++) {
				entities[i].setGeometry(cRectangle.cloneGeometry().setParentModifiable(entities[i]));
			}
			return entities;
		}

		/**
		 * Conversion de zone-value
		 *
		 * @param value         zone-value
		 * @param extractor     méthode d'extraction des rôles
		 * @param container     referential vers les p-set
		 * @param importedIDs   liste des identifiants d'objet importé
		 * @param tasplaqVariant variante contenant l'alone entité
		 * @return l'alone entité créée
		 * @throws ReferenceNotFoundException si le p-set n'existe pas
		 */
		private static AloneEntity[] convertZoneValue(ZoneValue value, RoleExtractor extractor, ProducibleSetContainer container, List2<Long> importedIDs, TasplaqVariant tasplaqVariant) throws ReferenceNotFoundException {

			// Serial 0 means the zone has no producible set.
			long producibleSetID = value.getProducibleSetSerial();
			// A set already converted yields nothing, so its shape is produced once however many
			// zones it covers.
			if (producibleSetID != 0 && importedIDs.contains(producibleSetID)) {
				return new AloneEntity[0]; 	// p-set déjà importé
			}
			// Extraction happens before any geometry lookup, so a zone without roles never marks
			// its set as imported.
			Role[] roles = extractor.extractRoles(value, tasplaqVariant);
			if (roles.length == 0) {
				return new AloneEntity[0];
			}
			AloneEntity[] entities = new AloneEntity[roles.length];
			for (int i = 0; i < entities.length; i++) {
				entities[i] = new AloneEntity();
				entities[i].setRole(roles[i].setParentModifiable(entities[i]));
			}
			// Without a producible set the zone's rectangle in global coordinates is used.
			if (producibleSetID == 0) { // pas de géométrie complexe: extraire un rectangle de la zone
				Rectangle cRectangle = extractZoneValueRectangle(value, tasplaqVariant);
				for (int i = 0; i < entities.length; i++) {
					entities[i].setGeometry(cRectangle.cloneGeometry().setParentModifiable(entities[i]));
				}
			}
			else { // géométrie complexe à convertir depuis le p-set correspondant
				// The set's data bank gives its shape: the "currentTab" string names it and
				// spinner values give its coordinates.
				WizardDataBank dataBank = container.getProducibleSet(producibleSetID).getDataBank();
				String type = dataBank.getStringValue("currentTab");
				// A circle has its centre converted to global coordinates; the radius is copied
				// unchanged.
				if (type.equals("circular")) { 		// r-set circulaire
					Circle circle = new StandardCircle();
					circle.centerXProperty().set(convertX(dataBank.getDoubleValue("centerXSpinner"), dataBank.getDoubleValue("centerYSpinner"),  tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
					circle.centerYProperty().set(convertY(dataBank.getDoubleValue("centerXSpinner"), dataBank.getDoubleValue("centerYSpinner"),  tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
					circle.radiusProperty().set(dataBank.getDoubleValue("radiusSpinner"));
					for (int i = 0; i < entities.length; i++) {
						entities[i].setGeometry(circle.cloneGeometry().setParentModifiable(entities[i]));
					}
				}
				else if (type.equals("quadrangle")) { 	// r-set quadrangulaire
					// A quadrilateral has its four corners a to d each converted to global
					// coordinates.
					Quadrilateral quadri = new StandardQuadrilateral();
					quadri.x1Property().set(convertX(dataBank.getDoubleValue("aXSpinner"), dataBank.getDoubleValue("aYSpinner"), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
					quadri.y1Property().set(convertY(dataBank.getDoubleValue("aXSpinner"), dataBank.getDoubleValue("aYSpinner"), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
					quadri.x2Property().set(convertX(dataBank.getDoubleValue("bXSpinner"), dataBank.getDoubleValue("bYSpinner"), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
					quadri.y2Property().set(convertY(dataBank.getDoubleValue("bXSpinner"), dataBank.getDoubleValue("bYSpinner"), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
					quadri.x3Property().set(convertX(dataBank.getDoubleValue("cXSpinner"), dataBank.getDoubleValue("cYSpinner"), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
					quadri.y3Property().set(convertY(dataBank.getDoubleValue("cXSpinner"), dataBank.getDoubleValue("cYSpinner"), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
					quadri.x4Property().set(convertX(dataBank.getDoubleValue("dXSpinner"), dataBank.getDoubleValue("dYSpinner"), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
					quadri.y4Property().set(convertY(dataBank.getDoubleValue("dXSpinner"), dataBank.getDoubleValue("dYSpinner"), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
					for (int i = 0; i < entities.length; i++) {
						entities[i].setGeometry(quadri.cloneGeometry().setParentModifiable(entities[i]));
					}
				}
				else {	// type de géométrie non reconnu: ignorer la géométrie
					// An unrecognized shape still records the set as imported, so its other zones
					// are also skipped, and no entity is returned.
					importedIDs.add(producibleSetID);
					return new AloneEntity[0];
				}
				// Recorded after success so later zones of the same set return an empty array.
				importedIDs.add(producibleSetID);
			}
			return entities;
		}

		/**
		 * Conversion des charges linéiques
		 *
		 * @param oldLoad       charge linéique
		 * @param extractor     méthode d'extraction de la droite
		 * @return alone ou rien dans le cas de charge linéique incomplète
		 */
		private static Entity[] convertLineicLoad(evrilio.foxta.business.foxtaobject.LineicLoad oldLoad, LineicLoadLineExtractor extractor) {

			// A zero lineic load yields no load role, and a zero lineic stiffness no stiffness
			// role.
			evrilio.foxta.business.entity.role.LineicLoad load;
			if (oldLoad.getLineicLoad() == 0) {
				load = null;
			}
			else {
				load = new evrilio.foxta.business.entity.role.StandardLineicLoad();
				load.densityProperty().set(oldLoad.getLineicLoad());
			}
			LineicStiffness stiffness;
			if (oldLoad.getLineicStiffness() == 0) {
				stiffness = null;
			}
			else {
				stiffness = new StandardLineicStiffness();
				stiffness.lineicStiffnessProperty().set(oldLoad.getLineicStiffness());
			}
			// A load with both values zero produces no entity.
			if (load == null && stiffness == null) {
				return new Entity[0];
			}
			// The extractor fills one line; each entity below gets its own clone of it.
			Line line = new StandardLine();
			extractor.extractLine(oldLoad, line);
			AloneEntity loadAlone = load == null ? null : new AloneEntity();
			AloneEntity stiffnessAlone = stiffness == null ? null : new AloneEntity();

			if (loadAlone != null) {
				loadAlone.setRole(load.setParentModifiable(loadAlone));
				loadAlone.setGeometry(line.cloneGeometry().setParentModifiable(loadAlone));
			}
			if (stiffnessAlone != null) {
				stiffnessAlone.setRole(stiffness.setParentModifiable(stiffnessAlone));
				stiffnessAlone.setGeometry(line.cloneGeometry().setParentModifiable(stiffnessAlone));
			}
			// One or two entities are returned: stiffness only, load only, or load then stiffness.
			if (loadAlone == null) {
				return new AloneEntity[] {stiffnessAlone};
			}
			else if (stiffnessAlone == null) {
				return new AloneEntity[] {loadAlone};
			}
			else {
				return new AloneEntity[] {loadAlone, stiffnessAlone};
			}
		}

		/**
		 * Extaction d'un rectangle depuis une zone-value
		 *
		 * @param value   zone-value source décrivant le rectangle
		 * @param variant variante de plaque
		 * @return le rectangle prêt à l'emploi
		 */
		private static Rectangle extractZoneValueRectangle(ZoneValue value, TasplaqVariant variant) {

			// The rectangle's anchor is the zone's minimum corner in global coordinates; its width
			// and height are the zone's local extents.
			Rectangle toReturn = new StandardRectangle();
			toReturn.xProperty().set(convertX(value.getMinX(), value.getMinY(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
			toReturn.yProperty().set(convertY(value.getMinX(), value.getMinY(), variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
			// Width and height are not rotated; the rectangle's orientation carries the plate
			// rotation instead.
			toReturn.widthProperty().set(value.getMaxX() - value.getMinX());
			toReturn.heightProperty().set(value.getMaxY() - value.getMinY());
			// For a zone 0..4 by 0..2 on a plate at (10, 5) with orientation 0, the rectangle is
			// anchored at (10, 5), 4 wide and 2 high.
			toReturn.orientationProperty().set(variant.getPlate().getOrientation());
			return toReturn;
		}

		/**
		 * Convertit une coordonnée x spécifique au p-set en coordonnée globale au plaque
		 *
		 * @param x            abscisse à convertir
		 * @param y            ordonnée à convertir
		 * @param plateX       abscisse du plaque
		 * @param orientation orientation du plaque (angle)
		 * @return l'abscisse convertie en globale
		 */
		private static double convertX(double x, double y, double plateX, double orientation) {
			// Rotates (x, y) by the orientation, in degrees, then shifts by the plate X: with
			// orientation 90, point (1, 0) and plate X 10, the result is 10 + 1·cos 90° - 0·sin
			// 90° = 10, up to rounding.
			return plateX + x * Math.cos(orientation * Math.PI / 180) - y * Math.sin(orientation * Math.PI / 180);
		}

		/**
		 * Convertit une coordonnée y spécifique au p-set en coordonnée globale au plaque
		 *
		 * @param x            abscisse à convertir
		 * @param y            ordonnée à convertir
		 * @param plateY       ordonnées du plaque
		 * @param orientation orientation du plaque (angle)
		 * @return l'ordonnée convertie en globale
		 */
		private static double convertY(double x, double y, double plateY, double orientation) {
			// Y part of the same rotation: with orientation 90, point (1, 0) and plate Y 5, the
			// result is 5 + 0·cos 90° + 1·sin 90° = 6.
			return plateY + y * Math.cos(orientation * Math.PI / 180) + x * Math.sin(orientation * Math.PI / 180);
		}

		/**
		 * Extracteur de rôle
		 */
		private interface RoleExtractor {
			/**
			 * Extrait des rôles depuis une zone-value
			 *
			 * @param value       zone-value contenant le rôle
			 * @param parent      variante à détenir les rôles extraits
			 * @return un tableau des rôles extraits (0: pas d'extraction)
			 */
			Role[] extractRoles(ZoneValue value, TasplaqVariant parent);
		}

		/**
		 * Interface extracteur d'une droite depuis une charge linéique ancienne version
		 */
		private interface LineicLoadLineExtractor {
			/**
			 * Creation d'une droite à partir des informations contenues dans une charge linéique ancienne version
			 *
			 * @param data charge linéique ancienne version
			 * @param target droite à modifier
			 */
			void extractLine(evrilio.foxta.business.foxtaobject.LineicLoad data, Line target);
		}
	}

}
