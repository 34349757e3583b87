/*
 * Holds the input data of one Tasseldo variant as JavaFX properties plus two plain lists, and
 * writes them to XML and reads them back. The constructor listens to every scalar property and to
 * the entity list, so a change there marks the variant modified; the survey and calculation point
 * methods mark it themselves. Each survey keeps one layer cotation per terrain layer, in the same
 * order, and the layer methods update the surveys before the terrain to keep the counts equal.
 * exportToXML and the nested importer use the same attribute names and the same defaults as the
 * field initialisers, and getClone copies a variant by running both with a new serial.
 */
package evrilio.foxta.business.module.tasseldo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanelPreparator;
import evrilio.foxta.gui.datapanel.TasseldoCalculationPointDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoConsolidationDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoLoadDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoSoilDataPanel;
import evrilio.property.DefaultListProperty;
import evrilio.property.InternalSwitchableListProperty;
import evrilio.property.SwitchableListProperty;

/**
 * The data of a Tasseldo calculation (settlements and consolidation under loads): the stratigraphy (layers, or
 * surveys), the groundwater, the loads (entities carrying an {@link ExternalLoad} on a rectangle or a circle), the
 * calculation points and the consolidation options. Its data are properties read with get().
 */
public class TasseldoVariant extends AbstractModifiable implements Variant<TasseldoVariant>, XMLExportable<TasseldoVariant, TasseldoVariant.TasseldoVariantImporter> {

	/**
	 * The owning module; it supplies the default identifier, the next serial for clones and the
	 * "tasseldo" reference that the importer needs.
	 */
	private final Tasseldo tasseldo;
	private final int serial;
	/**
	 * Built once in the constructor from this variant and never replaced.
	 */
	private final TasseldoResultManager resultManager;
	private final Terrain<TasseldoSoilLayer> terrain;
	/**
	 * Each survey holds as many layer cotations as the terrain has layers; addSurvey, addSoilLayer
	 * and removeSoilLayerAt keep that count, and exportToXML relies on it.
	 */
	private final List2<Survey> surveys = new SmartList<Survey>();
	/**
	 * Changes made through addCalculationPoint and removeCalculationPointAt mark the variant
	 * modified; the importer fills this list directly.
	 */
	private final List2<CalculationPoint> calculationPoints = new SmartList<CalculationPoint>();
	/**
	 * The constructor registers a modification listener on this list, so adding or removing loads
	 * marks the variant modified.
	 */
	private final InternalSwitchableListProperty<Entity> entities = new DefaultListProperty<Entity>("entities");

	/**
	 * An empty title makes getIdentifier build a default name from the module.
	 */
	private final StringProperty calculationTitle = new SimpleStringProperty("");
	private final ObjectProperty<StratigraphyDefinitionType> stratigraphyDefinitionType = new SimpleObjectProperty<>(StratigraphyDefinitionType.BY_LAYERS);
	private final ObjectProperty<SettlementType> settlementType = new SimpleObjectProperty<>(SettlementType.FLEXIBLE);
	private final DoubleProperty effectiveVerticalConstraint = new SimpleDoubleProperty(0);
	/**
	 * Only the inner properties of this Groundwater change; the constructor listens to the
	 * properties of this first object, so putting another object in the wrapper would leave its
	 * changes untracked. The importer's defaults of -2.0 and 10.0 for cotation and volumic weight
	 * match it.
	 */
	private final ReadOnlyObjectWrapper<Groundwater> groundwater = new ReadOnlyObjectWrapper<>(new Groundwater(-2, 10));
	private final BooleanProperty consolidationEnabled = new SimpleBooleanProperty(false);
	private final BooleanProperty instantaneousReconsolidationTime = new SimpleBooleanProperty(false);
	private final BooleanProperty constraintConsolidation = new SimpleBooleanProperty(false);
	private final BooleanProperty drainageEnabled = new SimpleBooleanProperty(false);
	/**
	 * The initial values from here to the fourth intermediate time are repeated as defaults in the
	 * importer, so an element without these attributes reads back as a new variant would.
	 */
	private final ObjectProperty<DrainageType> drainageType = new SimpleObjectProperty<>(DrainageType.SQUARE_MESH);
	private final DoubleProperty drainageMeshDiameter = new SimpleDoubleProperty(2);
	private final DoubleProperty equivalentDrainageDiameter = new SimpleDoubleProperty(0.1);
	private final DoubleProperty consolidationStepTime = new SimpleDoubleProperty(1);
	private final DoubleProperty consolidationFinalTime = new SimpleDoubleProperty(365);
	private final DoubleProperty consolidationFirstIntermediateTime = new SimpleDoubleProperty(30);
	private final DoubleProperty consolidationSecondIntermediateTime = new SimpleDoubleProperty(90);
	private final DoubleProperty consolidationThirdIntermediateTime = new SimpleDoubleProperty(180);
	private final DoubleProperty consolidationFourthIntermediateTime = new SimpleDoubleProperty(270);

	/** A new variant: one layer of 10 m, one load of 50 kPa on 10 m x 10 m, one calculation point at its centre. */
	public TasseldoVariant(final Tasseldo tasseldo, final int serial) {
		// The private constructor starts with an empty terrain. The layer is added to the terrain
		// directly, which is enough because there are no surveys yet to receive a cotation.
		this(tasseldo, serial, new StandardTerrain<TasseldoSoilLayer>());
		// The base cotation -10 gives the 10 m thickness that the constructor comment describes.
		terrain.addSoilLayer(new TasseldoSoilLayer(Resource.getLabel("tasseldo_couche_n", "%n", "1"), -10));
		final StandardRectangle rectangle = new StandardRectangle();
		rectangle.widthProperty().set(10);
		rectangle.heightProperty().set(10);
		// Density 50 kPa applied at cotation z = 0.
		addLoad(50, 0, rectangle);
		calculationPoints.add(new CalculationPoint(5, 5));
	}

	/**
	 * Shared by the public constructor and the importer; it wires the listeners but adds no layer,
	 * load or point.
	 */
	private TasseldoVariant(final Tasseldo tasseldo, final int serial, final Terrain<TasseldoSoilLayer> terrain) {
		this.tasseldo = tasseldo;
		this.serial = serial;
		this.terrain = terrain;
		this.resultManager = new TasseldoResultManager(this);
		// Any change to the load list marks this variant modified.
		entities.addModificationListener(t -> setAsModified(this));
		// Every scalar property, including both groundwater properties, marks the variant modified
		// when it changes. A new property must be added to this array, to exportToXML and to the
		// importer, otherwise its edits are neither tracked nor saved.
		for (final ObservableValue<?> property : new ObservableValue<?>[] { calculationTitle, stratigraphyDefinitionType, settlementType,
				effectiveVerticalConstraint, groundwater.get().cotationProperty(), groundwater.get().volumicWeightProperty(),
				consolidationEnabled, instantaneousReconsolidationTime, constraintConsolidation, drainageEnabled, drainageType,
				drainageMeshDiameter, equivalentDrainageDiameter, consolidationStepTime, consolidationFinalTime,
				consolidationFirstIntermediateTime, consolidationSecondIntermediateTime, consolidationThirdIntermediateTime,
				consolidationFourthIntermediateTime })
			property.addListener((observable, oldValue, newValue) -> setAsModified(this));
	}

	@Override
	public int getSerial() {
		return serial;
	}

	/** The calculation title, or "Tassement n" when it is empty. */
	@Override
	public String getIdentifier() {
		// The variant index is zero-based. For example, the first variant of the module with an
		// empty title gets the varianted thing followed by " 1".
		return calculationTitle.get().isEmpty() ? tasseldo.getVariantedThing() + " " + (tasseldo.getVariantIndex(this) + 1) : calculationTitle.get();
	}

	@Override
	public Tasseldo getEnclosingModule() {
		return tasseldo;
	}

	@Override
	public VariantPanelPreparator getVariantPanelPreparator() {
		// The lambda reads the variant from the panel rather than capturing this one, so it builds
		// the tabs for whatever variant the panel holds: soil, loads, points and consolidation, in
		// that order.
		return variantPanel -> {
			final TasseldoVariant variant = (TasseldoVariant) variantPanel.getVariant();
			variantPanel.addDataPanel(new TasseldoSoilDataPanel(variant), Resource.getLabel("tasseldo_onglet_sol"));
			variantPanel.addDataPanel(new TasseldoLoadDataPanel(variant), Resource.getLabel("tasseldo_onglet_charges"));
			variantPanel.addDataPanel(new TasseldoCalculationPointDataPanel(variant), Resource.getLabel("tasseldo_onglet_points"));
			variantPanel.addDataPanel(new TasseldoConsolidationDataPanel(variant), Resource.getLabel("tasseldo_onglet_consolidation"));
		};
	}

	@Override
	public boolean isCalculationBlockedMode() {
		return false;
	}

	@Override
	public CalculationAnimation getCalculationAnimation() {
		// A new object is made on each call.
		return new NullCalculationAnimation();
	}

	@Override
	public TasseldoResultManager getResultManager() {
		return resultManager;
	}

	@Override
	public TasseldoResultManager getInteractionDiagramManager() {
		return null;
	}

	public Terrain<TasseldoSoilLayer> getTerrain() {
		return terrain;
	}

	/** Appends a layer; in each survey, its base is first 1 m under the base of the layer above. */
	public void addSoilLayer(final TasseldoSoilLayer layer) {
		// This must run before the terrain grows, because getSoilLayerCount() - 1 is still the
		// index of the current last layer. For example, a survey with cotations -3 and -7 gets -8.
		// With an empty terrain and a top cotation of 0 it gets -1. The cotation of the new layer
		// itself is not used for surveys.
		for (final Survey survey : surveys)
			survey.addLayerCotation(terrain.isEmpty() ? survey.getTopCotation() - 1 : survey.getLayerCotation(terrain.getSoilLayerCount() - 1) - 1);
		terrain.addSoilLayer(layer);
	}

	public void removeSoilLayerAt(final int index) {
		// The cotation at the same index is removed from each survey first, so the surveys keep
		// one cotation per remaining layer.
		for (final Survey survey : surveys)
			survey.removeLayerCotation(index);
		terrain.removeSoilLayerAt(index);
	}

	public int getSurveyCount() {
		return surveys.size();
	}

	public Survey getSurvey(final int index) {
		return surveys.get(index);
	}

	/** Appends a survey whose layers have the bases of the layers mode. */
	public Survey addSurvey(final String name, final double x, final double y, final double topCotation, final double groundwaterCotation) {
		// The new survey copies each layer's own cotation in terrain order, so its count matches
		// the terrain from the start.
		final Survey survey = new Survey(name, x, y, topCotation, groundwaterCotation);
		for (final TasseldoSoilLayer layer : terrain.getSoilLayers2())
			survey.addLayerCotation(layer.getCotation());
		surveys.add(survey);
		setAsModified(this);
		return survey;
	}

	public void removeSurveyAt(final int index) {
		surveys.remove(index);
		setAsModified(this);
	}

	public int getCalculationPointCount() {
		return calculationPoints.size();
	}

	public CalculationPoint getCalculationPoint(final int index) {
		return calculationPoints.get(index);
	}

	public void addCalculationPoint(final double x, final double y) {
		calculationPoints.add(new CalculationPoint(x, y));
		setAsModified(this);
	}

	public void removeCalculationPointAt(final int index) {
		calculationPoints.remove(index);
		setAsModified(this);
	}

	/** The loads: alone entities, each an {@link ExternalLoad} on a rectangle or a circle. */
	public SwitchableListProperty<Entity> entitiesProperty() {
		return entities;
	}

	/** Adds a load of that density (kPa) applied at the cotation z on the geometry. */
	public AloneEntity addLoad(final double density, final double z, final Geometry geometry) {
		// Builds an alone entity whose role is a new external load and whose geometry is the given
		// one. The load and the geometry get the entity as parent, and the entity gets this
		// variant as parent.
		final AloneEntity entity = new AloneEntity();
		final StandardExternalLoad load = new StandardExternalLoad();
		load.densityProperty().set(density);
		load.zProperty().set(z);
		// setParentModifiable is chained inside the call, so its return value is what the entity
		// receives.
		entity.setRole(load.setParentModifiable(entity));
		entity.setGeometry(geometry.setParentModifiable(entity));
		// There is no explicit setAsModified here, unlike the survey and point methods; marking
		// comes from the entity list listener registered in the constructor.
		entities.add(entity.setParentModifiable(this));
		return entity;
	}

	public StringProperty calculationTitleProperty() {
		return calculationTitle;
	}

	public ObjectProperty<StratigraphyDefinitionType> stratigraphyDefinitionTypeProperty() {
		return stratigraphyDefinitionType;
	}

	public ObjectProperty<SettlementType> settlementTypeProperty() {
		return settlementType;
	}

	/** Initial effective vertical constraint at the top of the first layer (kPa), in the layers mode. */
	public DoubleProperty effectiveVerticalConstraintProperty() {
		return effectiveVerticalConstraint;
	}

	public ReadOnlyObjectProperty<Groundwater> groundwaterProperty() {
		// Callers get a read-only view of the wrapper, but they can still edit the Groundwater's
		// own properties, and those edits are tracked.
		return groundwater.getReadOnlyProperty();
	}

	public BooleanProperty consolidationEnabledProperty() {
		return consolidationEnabled;
	}

	/** The overconsolidated part of a layer settles at once. */
	public BooleanProperty instantaneousReconsolidationTimeProperty() {
		return instantaneousReconsolidationTime;
	}

	/** The consolidation degree is taken on the constraints rather than on the settlements. */
	public BooleanProperty constraintConsolidationProperty() {
		return constraintConsolidation;
	}

	/** Vertical drains are set in the layers. */
	public BooleanProperty drainageEnabledProperty() {
		return drainageEnabled;
	}

	public ObjectProperty<DrainageType> drainageTypeProperty() {
		return drainageType;
	}

	/** Diameter of the soil cylinder drained by a drain (m). */
	public DoubleProperty drainageMeshDiameterProperty() {
		return drainageMeshDiameter;
	}

	/** Equivalent diameter of a drain (m). */
	public DoubleProperty equivalentDrainageDiameterProperty() {
		return equivalentDrainageDiameter;
	}

	/** Time step (days). */
	public DoubleProperty consolidationStepTimeProperty() {
		return consolidationStepTime;
	}

	/** Final time (days). */
	public DoubleProperty consolidationFinalTimeProperty() {
		return consolidationFinalTime;
	}

	public DoubleProperty consolidationFirstIntermediateTimeProperty() {
		return consolidationFirstIntermediateTime;
	}

	public DoubleProperty consolidationSecondIntermediateTimeProperty() {
		return consolidationSecondIntermediateTime;
	}

	public DoubleProperty consolidationThirdIntermediateTimeProperty() {
		return consolidationThirdIntermediateTime;
	}

	public DoubleProperty consolidationFourthIntermediateTimeProperty() {
		return consolidationFourthIntermediateTime;
	}

	/** The four intermediate times (days), in order. */
	public double[] getConsolidationIntermediateTimes() {
		// exportToXML numbers these as consolidationIntermediateTime1 to 4 in this order, and the
		// importer reads them back by those names.
		return new double[] { consolidationFirstIntermediateTime.get(), consolidationSecondIntermediateTime.get(),
				consolidationThirdIntermediateTime.get(), consolidationFourthIntermediateTime.get() };
	}

	@Override
	public TasseldoVariant getClone() {
		// The importer looks up the module under the reference "tasseldo", so it is registered
		// before importing.
		final ReferenceContainer references = new DefaultReferenceContainer();
		references.addReference("tasseldo", tasseldo);
		final SmartElement element = exportToXML("clone");
		// The exported serial is overwritten so the clone gets a fresh serial from the module
		// instead of this variant's serial. The next serial is taken even if the import later
		// fails.
		element.setAttribute2("serial", tasseldo.generateNextSerial());
		try {
			// Any failure while importing is logged against the main frame, and null is returned
			// instead of a clone.
			return new TasseldoVariantImporter().importFromXML(element, references);
		} catch (final Exception e) {
			Common.getLogger().error(e, MainFrame.getMainFrame());
			return null;
		}
	}

	@Override
	public SmartElement exportToXML(final String name) {
		final SmartElement element = new DefaultSmartElement(name);
		element.setAttribute2("serial", serial);
		element.setAttribute2("calculationTitle", calculationTitle.get());
		element.setAttribute2("stratigraphyDefinitionType", stratigraphyDefinitionType.get());
		element.setAttribute2("settlementType", settlementType.get());
		element.setAttribute2("effectiveVerticalConstraint", effectiveVerticalConstraint.get());
		element.setAttribute2("groundwaterCotation", groundwater.get().cotationProperty().get());
		element.setAttribute2("groundwaterVolumicWeight", groundwater.get().volumicWeightProperty().get());
		element.setAttribute2("consolidationEnabled", consolidationEnabled.get());
		element.setAttribute2("instantaneousReconsolidationTime", instantaneousReconsolidationTime.get());
		element.setAttribute2("constraintConsolidation", constraintConsolidation.get());
		element.setAttribute2("drainageEnabled", drainageEnabled.get());
		element.setAttribute2("drainageType", drainageType.get());
		element.setAttribute2("drainageMeshDiameter", drainageMeshDiameter.get());
		element.setAttribute2("equivalentDrainageDiameter", equivalentDrainageDiameter.get());
		element.setAttribute2("consolidationStepTime", consolidationStepTime.get());
		element.setAttribute2("consolidationFinalTime", consolidationFinalTime.get());
		// Array index i becomes suffix i + 1, so the first time is written as
		// consolidationIntermediateTime1.
		final double[] times = getConsolidationIntermediateTimes();
		for (int i = 0; i < times.length; i++)
			element.setAttribute2("consolidationIntermediateTime" + (i + 1), times[i]);
		// Written as a "terrain" child, which the importer reads back before building the variant.
		element.addContent2(terrain, "terrain");
		for (final Survey survey : surveys) {
			final SmartElement surveyElement = new DefaultSmartElement("survey");
			surveyElement.setAttribute2("name", survey.getName());
			surveyElement.setAttribute2("x", survey.getX());
			surveyElement.setAttribute2("y", survey.getY());
			surveyElement.setAttribute2("topCotation", survey.getTopCotation());
			surveyElement.setAttribute2("groundwaterCotation", survey.getGroundwaterCotation());
			// The loop follows the terrain's layer count, so each survey writes exactly one
			// "layer" child per terrain layer, matching the invariant on surveys.
			for (int i = 0; i < terrain.getSoilLayerCount(); i++)
				surveyElement.addContent2(new DefaultSmartElement("layer").setAttribute2("cotation", survey.getLayerCotation(i)));
			element.addContent2(surveyElement);
		}
		for (final CalculationPoint point : calculationPoints)
			element.addContent2(new DefaultSmartElement("calculationPoint").setAttribute2("x", point.getX()).setAttribute2("y", point.getY()));
		// Each load is written as an "entity" child, in list order.
		for (final Entity entity : entities)
			element.addContent2(entity, "entity");
		return element;
	}

	/**
	 * Reads what exportToXML writes; the module is the reference "tasseldo".
	 */
	public static class TasseldoVariantImporter implements XMLImporter<TasseldoVariant> {
		@Override
		@SuppressWarnings("unchecked")
		public TasseldoVariant importFromXML(final SmartElement element, final ReferenceContainer references) throws ReferenceNotFoundException, Exception {
			// The module must have been registered as "tasseldo"; the lookup comes before anything
			// that uses it, including the default serial.
			final Tasseldo tasseldo = references.getReference("tasseldo", Tasseldo.class);
			// If the element has no serial, the current variant count of the module is used. The
			// terrain is imported first because the constructor needs it, and the double cast
			// turns the generic terrain into a terrain of Tasseldo layers.
			final TasseldoVariant variant = new TasseldoVariant(tasseldo,
					element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial", tasseldo.getVariantCount()),
					(Terrain<TasseldoSoilLayer>) (Terrain<?>) new StandardTerrain.StandardTerrainImporter().importFromXML(element.getChild2("terrain"), references));
			// These sets go through the listeners registered by the constructor, so the freshly
			// imported variant is marked modified. Each default equals the matching field
			// initialiser.
			variant.calculationTitle.set(element.getAttributeValue2("calculationTitle", ""));
			variant.stratigraphyDefinitionType.set(element.getAttributeValue2(StratigraphyDefinitionType.class, "stratigraphyDefinitionType", StratigraphyDefinitionType.BY_LAYERS));
			variant.settlementType.set(element.getAttributeValue2(SettlementType.class, "settlementType", SettlementType.FLEXIBLE));
			variant.effectiveVerticalConstraint.set(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effectiveVerticalConstraint", 0.0));
			variant.groundwater.get().cotationProperty().set(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "groundwaterCotation", -2.0));
			variant.groundwater.get().volumicWeightProperty().set(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "groundwaterVolumicWeight", 10.0));
			variant.consolidationEnabled.set(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "consolidationEnabled", false));
			variant.instantaneousReconsolidationTime.set(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "instantaneousReconsolidationTime", false));
			variant.constraintConsolidation.set(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "constraintConsolidation", false));
			variant.drainageEnabled.set(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "drainageEnabled", false));
			variant.drainageType.set(element.getAttributeValue2(DrainageType.class, "drainageType", DrainageType.SQUARE_MESH));
			variant.drainageMeshDiameter.set(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "drainageMeshDiameter", 2.0));
			variant.equivalentDrainageDiameter.set(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "equivalentDrainageDiameter", 0.1));
			variant.consolidationStepTime.set(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationStepTime", 1.0));
			variant.consolidationFinalTime.set(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationFinalTime", 365.0));
			variant.consolidationFirstIntermediateTime.set(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationIntermediateTime1", 30.0));
			variant.consolidationSecondIntermediateTime.set(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationIntermediateTime2", 90.0));
			variant.consolidationThirdIntermediateTime.set(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationIntermediateTime3", 180.0));
			variant.consolidationFourthIntermediateTime.set(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationIntermediateTime4", 270.0));
			// Surveys and their cotations are added directly, bypassing addSurvey. The cotations
			// are taken as written, in element order, and their count is not compared with the
			// terrain's layer count.
			for (final SmartElement surveyElement : element.getChildren2("survey")) {
				final Survey survey = new Survey(surveyElement.getAttributeValue2("name", ""),
						surveyElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x", 0.0),
						surveyElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y", 0.0),
						surveyElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "topCotation", 0.0),
						surveyElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "groundwaterCotation", 0.0));
				// A "layer" child without a cotation attribute gives 0.0.
				for (final SmartElement layerElement : surveyElement.getChildren2("layer"))
					survey.addLayerCotation(layerElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cotation", 0.0));
				variant.surveys.add(survey);
			}
			// Points go straight into the list; a missing coordinate reads as 0.0.
			for (final SmartElement pointElement : element.getChildren2("calculationPoint"))
				variant.calculationPoints.add(new CalculationPoint(pointElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x", 0.0),
						pointElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y", 0.0)));
			final List2<Entity> loads = new SmartList<Entity>();
			for (final SmartElement entityElement : element.getChildren2("entity")) {
				// The variant is registered as "parentModifiable" before each entity is imported.
				references.addReference("parentModifiable", variant);
				final Entity entity = new Entity.EntityImporter().importFromXML(entityElement, references);
				// An entity the importer cannot build comes back as null; it is logged with its
				// type attribute and skipped, so there can be fewer loads than "entity" children.
				if (entity != null)
					loads.add(entity);
				else
					Common.getLogger().warn("Unknown type of entity found (" + entityElement.getAttributeValue2("type") + ")");
			}
			// The loads are collected first and handed to the list in one call instead of being
			// added one by one.
			variant.entities.initialize(loads);
			return variant;
		}
	}
}
