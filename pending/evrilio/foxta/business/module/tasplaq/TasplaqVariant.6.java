package evrilio.foxta.business.module.tasplaq;

import evrilio.common.AtomicDouble;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Line;
import evrilio.foxta.business.entity.geometry.Point;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.role.DistributedLoad;
import evrilio.foxta.business.entity.role.DistributedStiffness;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedEdge;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.entity.role.LocalizedStiffness;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.Plasticization;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardDistributedLoad;
import evrilio.foxta.business.entity.role.StandardDistributedStiffness;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.entity.role.StandardImposedEdge;
import evrilio.foxta.business.entity.role.StandardImposedNode;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;
import evrilio.foxta.business.entity.role.StandardLocalizedStiffness;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.entity.role.StandardNothing;
import evrilio.foxta.business.entity.role.StandardPlasticization;
import evrilio.foxta.business.entity.role.StandardUnsticking;
import evrilio.foxta.business.entity.role.Unsticking;
import evrilio.foxta.business.foxtaobject.RefinementCoordinate;
import evrilio.foxta.business.foxtaobject.RefinementInterval;
import evrilio.foxta.business.foxtaobject.RefinementPoint;
import evrilio.foxta.business.foxtaobject.RefinementSurface;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.module.Variant;
import evrilio.property.InternalSwitchableListProperty;

public class TasplaqVariant extends AbstractModifiable implements Variant<TasplaqVariant>, SynchronizableTerrainable, XMLExportable<TasplaqVariant, TasplaqVariant.TasplaqVariantImporter>, EntityContainer {
    private final InternalSwitchableListProperty<Entity> entities;

    public static class TasplaqVariantImporter implements XMLImporter<TasplaqVariant> {
        private interface RoleExtractor {
            public Role[] extractRoles(ZoneValue zoneValue, TasplaqVariant variant);
        }

        private interface LineicLoadLineExtractor {
            public void extractLine(evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad, Line line);
        }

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
            List2<Long> processedSets = (List2<Long>) new SmartList<Long>();
            List2<Entity> entitiesOut = (List2<Entity>) new SmartList<Entity>();
            for (ZoneValue zoneValue : tasplaqVariant.getPlate().getZonesMateriau().cloneSequence()) {
                for (AloneEntity e : convertZoneValue(zoneValue, new RoleExtractor() {
                    @Override
                    public Role[] extractRoles(ZoneValue zoneValue, TasplaqVariant tasplaqVariant) {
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
                tasplaqVariant.getPlate().getZonesMateriau().remove(zoneValue);
            }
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

            if (tasplaqVariant.isExternalLoadsEnabled()) {
                for (int index = 0; index < tasplaqVariant.getExternalLoadCount(); index++) {
                    SoilDistributedLoad load = tasplaqVariant.getExternalLoad(index);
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
                    tasplaqVariant.removeExternalLoad(index);
                    // the next load has moved to this index
                    index--;
                }
            }
            for (ZoneValue zoneValue : tasplaqVariant.getPlate().getZonesChargementsRepartis().cloneSequence()) {
                double load = zoneValue.get(ZoneValue.ValueType.CHARGE_ZONE),
                        load2 = load, load3 = load, load4 = load;
                if (load == load2 && load2 == load3 && load3 == load4) {
                    for (AloneEntity e : convertZoneValueIgnoreWizard(zoneValue, new RoleExtractor() {
                        @Override
                        public Role[] extractRoles(ZoneValue zoneValue, TasplaqVariant tasplaqVariant) {
                            DistributedLoad distributedLoad = null;
                            double d = zoneValue.get(ZoneValue.ValueType.CHARGE_ZONE);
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

            for (evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad : tasplaqVariant.getHorizontalLineicLoadsGroup().getLoads()) {
                for (Entity e : convertLineicLoad(lineicLoad, new LineicLoadLineExtractor() {
                    @Override
                    public void extractLine(evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad, Line line) {
                        line.x1Property().set(convertX(lineicLoad.getPerpendicularBeginPosition(), lineicLoad.getParallelPosition(), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
                        line.y1Property().set(convertY(lineicLoad.getPerpendicularBeginPosition(), lineicLoad.getParallelPosition(), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
                        line.x2Property().set(convertX(lineicLoad.getPerpendicularEndPosition(), lineicLoad.getParallelPosition(), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
                        line.y2Property().set(convertY(lineicLoad.getPerpendicularEndPosition(), lineicLoad.getParallelPosition(), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
                    }
                })) {
                    entitiesOut.add(e.setParentModifiable(tasplaqVariant));
                }
                tasplaqVariant.getHorizontalLineicLoadsGroup().removeLoad(lineicLoad);
            }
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

            for (ZoneValue zoneValue : tasplaqVariant.getPlate().getZonesChargementsNoeuds().cloneSequence()) {
                long producibleSetSerial = zoneValue.getProducibleSetSerial();
                Geometry geometry;
                if (producibleSetSerial != 0 && processedSets.contains(producibleSetSerial)) {
                    tasplaqVariant.getPlate().getZonesChargementsNoeuds().remove(zoneValue);
                    continue;
                }

                LocalizedLoad localizedLoad = null;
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

                if (localizedLoad == null && localizedStiffness == null) {
                    tasplaqVariant.getPlate().getZonesChargementsNoeuds().remove(zoneValue);
                    continue;
                } else if (producibleSetSerial == 0) {
                    StandardPoint point = new StandardPoint();
                    point.xProperty().set(convertX(zoneValue.getMinX(), zoneValue.getMinY(), tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
                    point.yProperty().set(convertY(zoneValue.getMinX(), zoneValue.getMinY(), tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
                    geometry = point;
                } else {
                    switch ((String) tasplaqVariant.getPlate().getProducibleSet(producibleSetSerial).getDataBank().getStringValue("currentTab")) {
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

                tasplaqVariant.getPlate().getZonesChargementsNoeuds().remove(zoneValue);
            }

            if (tasplaqVariant.getPlate().isDecollementPlastificationManuel()) {
                for (ZoneValue zoneValue : tasplaqVariant.getPlate().getZonesNoeudsDecolles().cloneSequence()) {
                    Unsticking unsticking = new StandardUnsticking();
                    Rectangle rectangle = extractZoneValueRectangle(zoneValue, tasplaqVariant);

                    entity = new AloneEntity();
                    entity.setRole(unsticking.setParentModifiable(entity));
                    entity.setGeometry(rectangle.setParentModifiable(entity));
                    entitiesOut.add(entity.setParentModifiable(tasplaqVariant));

                    tasplaqVariant.getPlate().getZonesNoeudsDecolles().remove(zoneValue);
                }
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
            Automatic3DMesh mesh = (Automatic3DMesh) tasplaqVariant.generateAutomaticMesh();
            x = mesh.getX();
            y = mesh.getY();

            for (RefinementInterval refinementInterval : tasplaqVariant.getXRefinementIntervals()) {
                tasplaqVariant.removeXRefinementInterval(Tools.indexOf(tasplaqVariant.getXRefinementIntervals(), refinementInterval));
            }
            for (RefinementInterval refinementInterval : tasplaqVariant.getYRefinementIntervals()) {
                tasplaqVariant.removeYRefinementInterval(Tools.indexOf(tasplaqVariant.getYRefinementIntervals(), refinementInterval));
            }
            for (RefinementSurface refinementSurface : tasplaqVariant.getRefinementSurfaces()) {
                tasplaqVariant.removeRefinementSurface(Tools.indexOf(tasplaqVariant.getRefinementSurfaces(), refinementSurface));
            }

            if (tasplaqVariant.isLocalizedRefinementsEnabled()) {
                for (RefinementCoordinate refinementCoordinate : tasplaqVariant.getXRefinementCoordinates()) {
                    ImposedEdge imposedEdge = new StandardImposedEdge();
                    Line line = new StandardLine();
                    line.x1Property().set(convertX(refinementCoordinate.getCoordinate(), 0, tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
                    line.y1Property().set(convertY(refinementCoordinate.getCoordinate(), 0, tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));
                    line.x2Property().set(convertX(refinementCoordinate.getCoordinate(), y[y.length - 1], tasplaqVariant.getPlate().getCoordinates().getX(), tasplaqVariant.getPlate().getOrientation()));
                    line.y2Property().set(convertY(refinementCoordinate.getCoordinate(), y[y.length - 1], tasplaqVariant.getPlate().getCoordinates().getY(), tasplaqVariant.getPlate().getOrientation()));

                    entity = new AloneEntity();
                    entity.setRole(imposedEdge.setParentModifiable(entity));
                    entity.setGeometry(line.setParentModifiable(entity));
                    entitiesOut.add(entity.setParentModifiable(tasplaqVariant));

                    tasplaqVariant.removeXRefinementCoordinate(Tools.indexOf(tasplaqVariant.getXRefinementCoordinates(), refinementCoordinate));
                }
                for (RefinementCoordinate refinementCoordinate : tasplaqVariant.getYRefinementCoordinates()) {
                    ImposedEdge imposedEdge = new StandardImposedEdge();
                    Line line = new StandardLine();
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

            entitiesOut.sort(ENTITY_COMPARATOR);
            tasplaqVariant.entities.initialize(entitiesOut);
        }
    }
}
