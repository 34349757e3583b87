package evrilio.foxta.business.module.tasplaq;

import java.awt.Color;
import java.awt.Dimension;
import evrilio.common.GUIFactory;
import evrilio.common.Hatching;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.Tools;
import evrilio.common.xml.XMLExportable;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.ListPropertyUtils;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.DistributedStiffness;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedEdge;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.LineicLoad;
import evrilio.foxta.business.entity.role.LineicStiffness;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.entity.role.LocalizedStiffness;
import evrilio.foxta.business.entity.role.Nothing;
import evrilio.foxta.business.entity.role.Plasticization;
import evrilio.foxta.business.entity.role.Refinement;
import evrilio.foxta.business.entity.role.SoilFreeDisplacement;
import evrilio.foxta.business.entity.role.Unsticking;
import evrilio.foxta.business.foxtaobject.ConcentratedLoadZone;
import evrilio.foxta.business.foxtaobject.DisablingZone;
import evrilio.foxta.business.foxtaobject.DistributedLoadZone;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.LineicLoadGroup;
import evrilio.foxta.business.foxtaobject.PathEntityRenderer;
import evrilio.foxta.business.foxtaobject.PlasticizedNodeZone;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.PlateZone;
import evrilio.foxta.business.foxtaobject.PunctualEntityRenderer;
import evrilio.foxta.business.foxtaobject.RefinementCoordinate;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.SurfaceEntityRenderer;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.UnstuckNodeZone;
import evrilio.foxta.business.module.Variant;
import evrilio.property.InternalSwitchableListProperty;
import evrilio.property.ReadOnlyListProperty;

public class TasplaqVariant extends AbstractModifiable implements Variant<TasplaqVariant>, SynchronizableTerrainable, XMLExportable<TasplaqVariant, TasplaqVariant.TasplaqVariantImporter>, EntityContainer {

    private final InternalSwitchableListProperty<Entity> entities;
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
    private final PlateZone zonesMateriau;
    private final DistributedLoadZone zonesChargementsRepartis;
    private final ConcentratedLoadZone zonesChargementsNoeuds;
    private final DisablingZone zonesDesactivees;
    private final LineicLoadGroup horizontalLineicLoads;
    private final LineicLoadGroup verticalLineicLoads;
    private final UnstuckNodeZone zonesNoeudsDecolles;
    private final PlasticizedNodeZone zonesNoeudsPlastifies;
    private boolean directResolution;
    private double maximalStep;
    private boolean automaticMaximalStep;
    private final List2<RefinementCoordinate> xRefinementCoordinates;
    private final List2<RefinementCoordinate> yRefinementCoordinates;

    public FoxtaObject getDistributedStiffnessEntityFoxtaObject() {
        ReadOnlyListProperty entitiesProperty = ListPropertyUtils.filterListProperty(entities, (t) -> t.getRole() instanceof DistributedStiffness);
        return new SurfaceEntityRenderer(Resource.getLabel("raideurs_reparties"), entitiesProperty, Color.ORANGE, new Color(255, 200, 0, 70), true);
    }

    public FoxtaObject getNothingEntityFoxtaObject() {
        ReadOnlyListProperty entitiesProperty = ListPropertyUtils.filterListProperty(entities, (t) -> t.getRole() instanceof Nothing);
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
        return new PunctualEntityRenderer(Resource.getLabel("densite_maillage_imposee"), entitiesProperty, new Color(0, 0, 255, 70), new Color(0, 0, 255, 70), false, 3);
    }

    public FoxtaObject getRefinementEntityFoxtaObject() {
        ReadOnlyListProperty entitiesProperty = ListPropertyUtils.filterListProperty(entities, (t) -> t.getRole() instanceof Refinement);
        return new SurfaceEntityRenderer(Resource.getLabel("maillage_raffine"), entitiesProperty, Color.LIGHT_GRAY, new Color(255, 255, 255, 80), true);
    }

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

    public int getReprendreMatrice() {
        return _isCalculAvecMatriceInfluence ? 1 : 0;
    }

    public boolean needsReprendreMatrice() {
        return _isCalculAvecMatriceInfluence;
    }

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

    public void setZP(double z) {
        _plaque.getCoordinates().setZ(z);
        _terrain.setReferenceCotation(z);
    }

    public double getTheta() {
        return _plaque.getOrientation();
    }

    public void setTheta(double theta) {
        _plaque.setOrientation(theta);
    }

    public void addExternalLoad(SoilDistributedLoad load) {
        if (load == null) {
            throw new IllegalArgumentException(Resource.getLabel("charge_ne_peut_etre_null"));
        }
        externalLoads.addLoad(load);
    }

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

    public boolean hasZonesDesactivees() {
        return !_plaque.getZonesDesactivees().isEmpty();
    }

    public boolean hasChargesReparties() {
        return !zonesChargementsRepartis.isEmpty();
    }

    public boolean hasChargesExt() {
        return externalLoads.size() > 0;
    }

    public boolean hasChargesLineiquesHorizontales() {
        return (getHorizontalLineicLoadsCount() != 0
                && _plaque.getPlateMode() != Plate.PlateMode.TASDISQ
                && _plaque.getPlateMode() != Plate.PlateMode.TASPLAN);
    }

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

    public double getMaximalStep() {
        if (automaticMaximalStep) {
            if (getPlate().getPlateMode().isUsableInTasplaq3D()) {
                // Step derived from the bounding box of the selected entities' nodes
                double minX, maxX, minY, maxY, currentX, currentY;
                minX = minY = 1.0E100;
                maxX = maxY = -1.0E100;
                Sequence<Entity> modifiedEntities = entitiesProperty().sequence().filter((t) -> _lambda$getMaximalStep$22(t));
                if (modifiedEntities.size() == 0) {
                    return maximalStep;
                } else {
                    for (Entity modifiedEntity : modifiedEntities) {
                        for (Geometry geometry : modifiedEntity.getGeometries()) {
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
					
                    return Tools.truncateValue(Math.sqrt((maxX - minX) * (maxY - minY)) / 20, GUIFactory.DECIMAL_FORMATTER_00);
                }
            } else {
                return 0.5;
            }
        } else {
            return maximalStep;
        }
    }

    public void setMaximalStep(double maximalStep) {
        if (this.maximalStep != maximalStep) {
            setAsModified(this);
        }

        this.maximalStep = maximalStep;
    }

    public RefinementCoordinate getXRefinementCoordinate(int index) {
        return xRefinementCoordinates.get(index);
    }

    public RefinementCoordinate[] getXRefinementCoordinates() {
        return xRefinementCoordinates.toArray(new RefinementCoordinate[xRefinementCoordinates.size()]);
    }

    public int getXRefinementCoordinateCount() {
        return xRefinementCoordinates.size();
    }

    public void addXRefinementCoordinate(RefinementCoordinate coordinate) {
        xRefinementCoordinates.add(coordinate);
        setAsModified(this);
    }

    public void removeXRefinementCoordinate(int index) {
        xRefinementCoordinates.remove(index);
        setAsModified(this);
    }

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

    public void addYRefinementCoordinate(RefinementCoordinate coordinate) {
        yRefinementCoordinates.add(coordinate);
        setAsModified(this);
    }

}
