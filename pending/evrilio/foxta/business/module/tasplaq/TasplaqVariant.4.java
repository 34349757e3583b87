package evrilio.foxta.business.module.tasplaq;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretizationinfoscope.DiscretizationInfoScope;
import evrilio.foxta.business.entity.role.DistributedLoad;
import evrilio.foxta.business.entity.role.DistributedStiffness;
import evrilio.foxta.business.entity.role.ImposedEdge;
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
import evrilio.foxta.business.entity.role.Unsticking;
import evrilio.foxta.business.foxtaobject.LineicLoadGroup;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.RefinementCoordinate;
import evrilio.foxta.business.foxtaobject.RefinementInterval;
import evrilio.foxta.business.foxtaobject.RefinementPoint;
import evrilio.foxta.business.foxtaobject.RefinementSurface;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;
import evrilio.property.InternalObjectAffectationProperty;
import evrilio.property.InternalStringProperty;
import evrilio.property.InternalSwitchableListProperty;

public class TasplaqVariant extends AbstractModifiable implements Variant<TasplaqVariant>, SynchronizableTerrainable, XMLExportable<TasplaqVariant, TasplaqVariant.TasplaqVariantImporter>, EntityContainer {

	// attributs
	private final Tasplaq tasplaq;
	private final int serial;
	private final InternalSwitchableListProperty<Entity> entities;
	private final InternalObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo> discretizationInfos;
	private final Plate _plaque;
	private boolean _isCalculAvecMatriceInfluence;
	private boolean _isMatriceSauvegardee;
	private boolean _isCalculIteratif;
	private int _codeImpression;
	private final Terrain _terrain;
	private final SoilDistributedLoadGroup externalLoads;
	private double _seuilDecollement;
	private double _seuilPlastification;
	private double _contrainteIniSurface;
	private boolean _isAvancesActive;
	private final LineicLoadGroup horizontalLineicLoads;
	private final LineicLoadGroup verticalLineicLoads;

	private boolean externalLoadsEnabled;
	private boolean directResolution;
	private boolean databaseSynchronized;
	private double maximalStep;
	private boolean automaticMaximalStep;

	private final List2<RefinementCoordinate> xRefinementCoordinates;
	private final List2<RefinementCoordinate> yRefinementCoordinates;
	private final List2<RefinementPoint> refinementPoints;
	private final List2<RefinementInterval> xRefinementIntervals;
	private final List2<RefinementInterval> yRefinementIntervals;
	private final List2<RefinementSurface> refinementSurfaces;
	private boolean localizedRefinementsEnabled;
	private boolean xkurDefined;
	private double xkur;

	private boolean matriceRaideurAuto;

	private double relativeTolerance;
	private MeshOptions meshOptions;

	private final InternalStringProperty calculationTitle;

	private boolean approchedResolution;
	private boolean saveRigidityMatrix;
	private boolean degradationLaw;
	private boolean ulsCalculation;

	@Override
	public SmartElement exportToXML(String name) {

		SmartElement element = new DefaultSmartElement(name);

		element.setAttribute2("serial", serial);
		element.setAttribute2("triangularMesh", true);
		element.setAttribute2("calculationTitle", calculationTitle.get());

		// entites
		for (Entity entity : entities) {
			element.addContent2(entity, "entity");
		}

		// entites - discretizationInfos
		for (Iterator<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>> iterator = discretizationInfos.sortedList().iterator(); iterator.hasNext();) {
			Map.Entry<DiscretizationInfoScope, DiscretizationInfo> entry = iterator.next();
			SmartElement discretizationInfoElement = new DefaultSmartElement("discretizationInfo");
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
		element.addContent2(verticalLineicLoads, "verticalLineicLoads");

		element.setAttribute2("externalLoadsEnabled", externalLoadsEnabled);
		element.setAttribute2("databaseSynchronized", databaseSynchronized);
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
		return element;
	}

	@Override
	public TasplaqVariant getClone() {

		ReferenceContainer referenceContainer = new DefaultReferenceContainer();
		referenceContainer.addReference("tasplaq", tasplaq);
		SmartElement element = exportToXML("clone");
		// update serial
		element.setAttribute2("serial", getEnclosingModule().generateNextSerial());

		try {
			return new TasplaqVariantImporter().importFromXML(element, referenceContainer);
		} catch (Exception e) {
			Common.getLogger().error(e, MainFrame.getMainFrame());
			return null;
		}
	}

	public boolean isMatriceRaideurAuto() {
		return matriceRaideurAuto;
	}

	public void setMatriceRaideurAuto(boolean matriceRaideurAuto) {
		if (this.matriceRaideurAuto != matriceRaideurAuto) {
			setAsModified(this);
		}
		this.matriceRaideurAuto = matriceRaideurAuto;
	}

	public double getRelativeTolerance() {
		return relativeTolerance;
	}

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

	public void setAutomaticMaximalStep(boolean automaticMaximalStep) {
		if (this.automaticMaximalStep != automaticMaximalStep) {
			setAsModified(this);
		}
		this.automaticMaximalStep = automaticMaximalStep;
	}

	public boolean isSaveRigidityMatrix() {
		return saveRigidityMatrix;
	}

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

	public void setUlsCalculation(boolean ulsCalculation) {
		if (this.ulsCalculation != ulsCalculation) {
			setAsModified(this);
		}
		this.ulsCalculation = ulsCalculation;
	}

	public static class TasplaqVariantImporter implements XMLImporter<TasplaqVariant> {

		private static final boolean REMOVE_AFTER_IMPORT = true;
		// orders entities by the kind of their role
		private static final Comparator<Entity> ENTITY_COMPARATOR = new Comparator<Entity>() {

			@Override
			public int compare(Entity o1, Entity o2) {
				return Integer.compare(getIndex(o1), getIndex(o2));
			}

			private int getIndex(Entity entity) {
				Role role = entity.getRole();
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

	}

}
