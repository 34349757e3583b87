package evrilio.foxta.business.module.tasplaq;

import java.awt.Color;
import java.util.AbstractMap;
import java.util.Map;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.common.xml.XMLExportable;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.AdditionalDatabaseSpecialAction;
import evrilio.foxta.business.FoxtaStringProperty;
import evrilio.foxta.business.ListPropertyUtils;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretizationinfo.RoundAwareDiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretizationinfoscope.DiscretizationInfoScope;
import evrilio.foxta.business.entity.role.DistributedLoad;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.foxtaobject.ConcentratedLoadZone;
import evrilio.foxta.business.foxtaobject.DisablingZone;
import evrilio.foxta.business.foxtaobject.DistributedLoadZone;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.LineicLoadGroup;
import evrilio.foxta.business.foxtaobject.PlasticizedNodeZone;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.PlateZone;
import evrilio.foxta.business.foxtaobject.RefinementCoordinate;
import evrilio.foxta.business.foxtaobject.RefinementInterval;
import evrilio.foxta.business.foxtaobject.RefinementPoint;
import evrilio.foxta.business.foxtaobject.RefinementSurface;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardLineicLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardPlate;
import evrilio.foxta.business.foxtaobject.StandardSoilDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.SurfaceEntityRenderer;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.UnstuckNodeZone;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.business.module.TextFileCalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.VariantPanel;
import evrilio.foxta.gui.VariantPanelPreparator;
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

	private final int serial;
	private final InternalSwitchableListProperty<Entity> entities;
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
	private final LineicLoadGroup horizontalLineicLoads;
	private final LineicLoadGroup verticalLineicLoads;
	private boolean externalLoadsEnabled;

	/*
	 * Les zones concernées
	 */
	// Les zones contenant des nœuds décollés
	private final UnstuckNodeZone zonesNoeudsDecolles;
	// Les zones contenant des nœuds plastifies
	private final PlasticizedNodeZone zonesNoeudsPlastifies;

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
	public TriangularMesh mesh1;
	// le maillage rectangulaire
	public RectangularMesh mesh2;
	/*
	 * Options pour le générateur de maillage
	 */
	private MeshOptions meshOptions;

	private final InternalStringProperty calculationTitle;

	public StringProperty calculationTitleProperty() {
		return calculationTitle;
	}

	/**
	 * Constructeur
	 */
	public TasplaqVariant(Tasplaq tasplaq, int serial) {
		super();

		this.tasplaq = tasplaq;
		this.serial = serial;
		calculationTitle = new FoxtaStringProperty("calculationTitle", ""); 
		calculationTitle.addModificationListener(t -> setAsModified(this));
		
		entities = (InternalSwitchableListProperty<Entity>) new DefaultListProperty<Entity>("entities");
		entities.addModificationListener(t -> setAsModified(this));
		
		discretizationInfos = (InternalObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo>) new DefaultObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo>("discretizationInfos");
		discretizationInfos.addModificationListener(t -> setAsModified(this));

		discretizationInfos.initialize(new SmartList<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>>(1)
										.add2(new AbstractMap.SimpleEntry<DiscretizationInfoScope, DiscretizationInfo>
											(DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo())));
		
		_isCalculAvecMatriceInfluence = false;
		_isMatriceSauvegardee = false;
		directResolution = true;
		// Code d'impression par défaut
		_codeImpression = 1;

		// On affecte les valeurs par défaut
		_seuilDecollement = 5.0;
		_seuilPlastification = 1000.0;
		_isCalculIteratif = false;
		// La longueur maximale d'un élément fini est déterminée automatiquement
		automaticMaximalStep = true;
		// La contrainte intiale sur la surface
		_contrainteIniSurface = 0.0;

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

		databaseSynchronized = false;

		//Creation du modele de table du terrain
		terrainTableModel = new TasplaqSoilTableModel(this);

		// On affecte 1.0 comme valeur par défaut
		maximalStep = 1.0;

		// Initialisation de la liste des raffinages selon les coordonnees suivant l'axe X
		xRefinementCoordinates = (List2<RefinementCoordinate>) new SmartList<RefinementCoordinate>();
		// Initialisation de la liste des raffinages selon les coordonnees suivant l'axe Y
		yRefinementCoordinates = (List2<RefinementCoordinate>) new SmartList<RefinementCoordinate>();
		// Initialisation de la liste des raffinements du maillage
		refinementPoints = (List2<RefinementPoint>) new SmartList<RefinementPoint>();
		// Initialisation de la liste des raffinements sur un intervalle selon les coordonnees suivant l'axe X
		xRefinementIntervals = (List2<RefinementInterval>) new SmartList<RefinementInterval>();
		// Initialisation de la liste des raffinements sur un intervalle selon les coordonnees suivant l'axe Y
		yRefinementIntervals = (List2<RefinementInterval>) new SmartList<RefinementInterval>();
		// Initialisation de la liste des raffinements sur une surface du maillage
		refinementSurfaces = (List2<RefinementSurface>) new SmartList<RefinementSurface>();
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
		matriceRaideurAuto = true;
		// La tolérance relative de la méthode de résolution
		relativeTolerance = 1.E-4;
		approchedResolution = false;
		saveRigidityMatrix = false;
		degradationLaw = false;
		ulsCalculation = false;
	}

	private TasplaqVariant(Tasplaq tasplaq, int serial, Plate plate, Terrain terrain, SoilDistributedLoadGroup externalLoads) {
		this.tasplaq = tasplaq;
		this.serial = serial;
		entities = (InternalSwitchableListProperty<Entity>) new DefaultListProperty<Entity>("entities"); 
		entities.addModificationListener(t -> setAsModified(this));
		calculationTitle = new FoxtaStringProperty("calculationTitle", ""); 
		calculationTitle.addModificationListener(t -> setAsModified(this));
		
		discretizationInfos = (InternalObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo>) new DefaultObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo>("discretizationInfos");
		discretizationInfos.addModificationListener(t -> setAsModified(this));

		discretizationInfos.initialize(new SmartList<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>>(1)
										.add2(new AbstractMap.SimpleEntry<DiscretizationInfoScope, DiscretizationInfo>
											(DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo())));
		
		_plaque = plate;
		_terrain = terrain;
		
		
		// La longueur maximale d'un élément fini est déterminée automatiquement
		automaticMaximalStep = true;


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
		xRefinementCoordinates = (List2<RefinementCoordinate>) new SmartList<RefinementCoordinate>();
		// Initialisation de la liste des raffinages selon les coordonnees suivant l'axe Y
		yRefinementCoordinates = (List2<RefinementCoordinate>) new SmartList<RefinementCoordinate>();
		// Initialisation de la liste des raffinements du maillage
		refinementPoints = (List2<RefinementPoint>) new SmartList<RefinementPoint>();
		// Initialisation de la liste des raffinements sur un intervalle selon les coordonnees suivant l'axe X
		xRefinementIntervals = (List2<RefinementInterval>) new SmartList<RefinementInterval>();
		// Initialisation de la liste des raffinements sur un intervalle selon les coordonnees suivant l'axe Y
		yRefinementIntervals = (List2<RefinementInterval>) new SmartList<RefinementInterval>();
		// Initialisation de la liste des raffinements sur une surface du maillage
		refinementSurfaces = (List2<RefinementSurface>) new SmartList<RefinementSurface>();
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
		_isCalculIteratif = false;
		matriceRaideurAuto = true;
		// La tolérance relative de la méthode de résolution
		relativeTolerance = 1.E-4;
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
		return new VariantPanelPreparator() {
			@Override
			public void prepare(VariantPanel panel) {
				/*
				 * Suppression de n'importe quel onglet actuel
				 * ( conservation du premier ( parametres ) )
				 */
				if (panel.getDataPanelCount() > 0) {
					for (int i = panel.getDataPanelCount()-1; i >= 1; i--) {
			            panel.deleteDataPanelAt(i,"");
					}
				}

				/*
				 * Creation des onglets de donnees specifiques à un jeu de donnees
				 * Tasplaq
				 */
				TasplaqVariant variant = (TasplaqVariant) panel.getVariant();

				if (panel.getDataPanelCount() == 0)
					panel.addDataPanel(new TasplaqParametersDataPanel
										(variant), Resource.getLabel("panel_data_parametres_titre"));
				panel.addDataPanel(new TasplaqSoilDataPanel(variant), Resource.getLabel("panel_data_couches_titre"));
				
				if (_plaque.getPlateMode().isUsableInTasplaq3D())
					panel.addDataPanel(new TasplaqEntityDataPanel(variant), Resource.getLabel("panel_data_entite_titre"));
				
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
			return new TextFileCalculationAnimation<TasplaqVariant>(this, TasplaqResultManager.LOG) {
				@Override
				public long getCycleDelay() {
					return 123;
				}
			};
		}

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
		if (this.databaseSynchronized != databaseSynchronized)
			setAsModified(this);
			
		this.databaseSynchronized = databaseSynchronized;
	}

	/**
	 * Retourne l'action spéciale de base de données
	 */
	@Override
	public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
		return new AdditionalDatabaseSpecialAction() {
			/**
			 * Définit une cotation de référence
			 * @param reference La cotation de référence
			 */
			@Override
			public void setReferenceCotation(double reference) {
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
		
		DiscretizationInfoScope currentPossibleScope = null;
		
		// On retient la portée concernée de plus haute priorité
		for(Map.Entry<DiscretizationInfoScope, DiscretizationInfo> entry : discretizationInfos.sortedList()) {
			if(entry.getKey().isConcerned(discretizable) && (currentPossibleScope == null || (entry.getKey().getPriority() > currentPossibleScope.getPriority())))
				currentPossibleScope = entry.getKey();
		}
		
		return discretizationInfos.get(currentPossibleScope);
		
	}

	/**
	 * @return true s'il faut prendre en compte les charges extérieures
	 */
	public boolean isExternalLoadsEnabled() {
			return externalLoadsEnabled;
	}

	/**
	 * @param externalLoads Spécifie s'il faut calculer les charges extérieures
	 */
	public void setExternalLoadsEnabled(boolean externalLoads) {
		if (externalLoads != this.externalLoadsEnabled)
			setAsModified(this);

		this.externalLoadsEnabled = externalLoads;
	}
	
	
	public FoxtaObject getMaterialEntityFoxtaObject() {
		
		ReadOnlyListProperty entityList = ListPropertyUtils.filterListProperty(entities, (entity) -> entity.getRole() instanceof Material);
		
		return new SurfaceEntityRenderer(Resource.getLabel("zones_caracteristiques"), entityList, Color.GREEN, new Color(0, 255, 0, 70), false); 
	}
	
	public FoxtaObject getDistributedLoadEntityFoxtaObject() {
		
		ReadOnlyListProperty entityList = ListPropertyUtils.filterListProperty(entities, (entity) -> entity.getRole() instanceof DistributedLoad);
		
		return new SurfaceEntityRenderer(Resource.getLabel("charges_reparties"), entityList, Color.ORANGE, new Color(255, 200, 0, 70), false); 
	}
	
}
