package evrilio.foxta.business.module.tasplaq;
import java.util.AbstractMap;
import java.util.Map;
import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretizationinfo.RoundAwareDiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretizationinfoscope.DiscretizationInfoScope;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.foxtaobject.LineicLoad.Direction;
import evrilio.foxta.business.foxtaobject.LineicLoadGroup;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.RefinementCoordinate;
import evrilio.foxta.business.foxtaobject.RefinementInterval;
import evrilio.foxta.business.foxtaobject.RefinementPoint;
import evrilio.foxta.business.foxtaobject.RefinementSurface;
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
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.property.InternalObjectAffectationProperty;
import evrilio.property.InternalStringProperty;
import evrilio.property.InternalSwitchableListProperty;

public class TasplaqVariant extends AbstractModifiable implements Variant<TasplaqVariant>,
        SynchronizableTerrainable,
        XMLExportable<TasplaqVariant, TasplaqVariant.TasplaqVariantImporter>,
        EntityContainer {
    private final InternalSwitchableListProperty<Entity> entities;
    private final InternalObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo> discretizationInfos;
    private boolean _isCalculAvecMatriceInfluence;
    private boolean _isMatriceSauvegardee;
    private boolean _isCalculIteratif;
    private int _codeImpression;
    private double _seuilDecollement;
    private double _seuilPlastification;
    private double _contrainteIniSurface;
    private boolean _isAvancesActive;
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
    public TriangularMesh mesh1;
    private MeshOptions meshOptions;
    private final InternalStringProperty calculationTitle;
    private boolean approchedResolution;
    private boolean saveRigidityMatrix;
    private boolean degradationLaw;
    private boolean ulsCalculation;

    public static class TasplaqVariantImporter implements XMLImporter<TasplaqVariant> {
        @Override
        public TasplaqVariant importFromXML(SmartElement element, ReferenceContainer references)
                throws ReferenceNotFoundException, Exception {
            TasplaqVariant variant = null;
            if (!element.attributeExists2("automaticMesh") && !element.attributeExists2("triangularMesh")) {
                SmartElement mainPlateElement = element.getChild2("plaque");
                Point3D centralPoint;
                String centralPointType;
                if(mainPlateElement.getChild2("coord").attributeExists2("type")) {
                    centralPointType = mainPlateElement.getChild2("coord").getAttributeValue2("type");
                } else {
                    centralPointType = DefaultPoint3D.class.getSimpleName();
                }
                centralPoint = (Point3D) XmlImporterProvider.getImporter(centralPointType, Point3D.class).importFromXML(mainPlateElement.getChild2("coord"),
                        references);
                if(centralPoint == null) {
                    Common.getLogger().warn("Unknown type of point 3D found (" + centralPointType + ")");
                    return null;
                }
                Plate plate;
                if (mainPlateElement.childExists2("orientation")) {
                    plate = new StandardPlate(centralPoint.getX(), centralPoint.getY(), centralPoint.getZ(),
                            (Double) mainPlateElement.getChild2("orientation").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"));
                } else {
                    plate = new StandardPlate(centralPoint.getX(), centralPoint.getY(), centralPoint.getZ(),
                            (Double) mainPlateElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "orientation"));
                }
                SmartElement plateDiscretizationElement = mainPlateElement.getChild2("maillage");
                double longueurMaxSousDomaine = 0.0;
                double longueurAbsolue = 0.0;
                List2<Double> positionsX = new SmartList<>();
                positionsX.add(0.0);
                for (SmartElement zoneElement : plateDiscretizationElement.getChildren2("xZone")) {
                    double longueur =
                            (Double) zoneElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "length");
                    int nombreZones = (Integer) zoneElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "subdivisionsCount");
                    for (int iZone = 0; iZone < nombreZones; ++iZone) {
                        positionsX.add(longueurAbsolue + ((double) (iZone + 1) / nombreZones) * longueur);
                    }
                    if (longueur / nombreZones > longueurMaxSousDomaine) {
                        longueurMaxSousDomaine = longueur / nombreZones;
                    }
                    longueurAbsolue += longueur;
                }
                longueurAbsolue = 0.0;
                List2<Double> positionsY = new SmartList<>();
                positionsY.add(0.0);
                for (SmartElement zoneElement : plateDiscretizationElement.getChildren2("yZone")) {
                    double longueur =
                            (Double) zoneElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "length");
                    int nombreZones = (Integer) zoneElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "subdivisionsCount");
                    for (int iZone = 0; iZone < nombreZones; ++iZone) {
                        positionsY.add(longueurAbsolue + ((double) (iZone + 1) / nombreZones) * longueur);
                    }
                    if (longueur / nombreZones > longueurMaxSousDomaine) {
                        longueurMaxSousDomaine = longueur / nombreZones;
                    }
                    longueurAbsolue += longueur;
                }
                for (SmartElement zoneElement : mainPlateElement.getChildren2("caracsMeca")) {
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
                                (Double) val2Elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"));
                    }
                    plate.addCaracsMeca(zoneVal2);
                }
                for (SmartElement zoneElement : mainPlateElement.getChildren2("chargementNoeuds")) {
                    int indiceXDeb = (Integer) zoneElement.getChildren2("plage").get(0).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceXFin = (Integer) zoneElement.getChildren2("plage").get(1).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceYDeb = (Integer) zoneElement.getChildren2("plage").get(2).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    int indiceYFin = (Integer) zoneElement.getChildren2("plage").get(3).getAttributeValue2(XMLExportablePrototype.INTEGER, "value");
                    for (int iZoneX = indiceXDeb; iZoneX <= indiceXFin; ++iZoneX) {
                        for (int iZoneY = indiceYDeb; iZoneY <= indiceYFin; ++iZoneY) {
                            double xVal;
                            try {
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
                                        (Double) val2Elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"));
                            }
                            plate.addChargeAuxNoeuds(zoneVal2);
                        }
                    }
                }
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
                                (Double) val2Elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"));
                    }
                    plate.addChargementReparti(zoneVal2);
                }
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
                                (Double) val2Elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"));
                    }
                    plate.addZonesDesactivees(zoneVal2);
                }
                references.addReference("meshable", plate);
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
                                (Double) val2Elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"));
                    }
                    plate.addNoeudDecolle(zoneVal2);
                }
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
                                (Double) val2Elem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"));
                    }
                    plate.addNoeudPlastique(zoneVal2);
                }
                plate.setDecolPlastiManuel((Boolean) mainPlateElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "decollementManuel"));
                if(mainPlateElement.attributeExists2("plateMode")) {
                    plate.setPlateMode((Plate.PlateMode) mainPlateElement.getAttributeValue2(Plate.PlateMode.class, "plateMode"));
                } else if(mainPlateElement.childExists2("plaqueMode")) {
                    plate.setPlateMode((Plate.PlateMode) XMLUtils.importEnumFromXML(Plate.PlateMode.class, mainPlateElement.getChild2("plaqueMode").getAttributeValue2("value")));
                } else {
                    plate.setPlateMode(Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY);
                }

                String terrainType;
                if (element.getChild2("terrain").attributeExists2("type")) {
                    terrainType = element.getChild2("terrain").getAttributeValue2("type");
                } else {
                    terrainType = StandardTerrain.class.getSimpleName();
                }
                Terrain terrain = (Terrain) AutomaticXMLImporter.instance(Terrain.class).importFromXML(
                        terrainType, element.getChild2("terrain"), references);
                if(terrain == null) {
                    Common.getLogger().warn("Unknown type of terrain found (" + terrainType + ")");
                    return null;
                }

                String soilDistributedLoadGroupType;
                if (element.getChild2("charges").attributeExists2("type")) {
                    soilDistributedLoadGroupType = element.getChild2("charges").getAttributeValue2("type");
                } else {
                    soilDistributedLoadGroupType = StandardSoilDistributedLoadGroup.class.getSimpleName();
                }
                SoilDistributedLoadGroup standardSoilDistributedLoadGroup
                        = (SoilDistributedLoadGroup) AutomaticXMLImporter.instance(SoilDistributedLoadGroup.class)
                        .importFromXML(soilDistributedLoadGroupType, element.getChild2("charges"), references);
                if(standardSoilDistributedLoadGroup == null) {
                    Common.getLogger().warn("Unknown type of soil distributed load group found"
                            + " (" + soilDistributedLoadGroupType + ")");
                    return null;
                }

                LineicLoadGroup horizontalLineicLoadGroup;
                LineicLoadGroup verticalLineicLoadGroup;
                if(!element.childExists2("lineicLoads") && element.childExists2("horizontalLineicLoads")) {
                    SmartElement horizontalLineicLoadGroupElement = element.getChild2("horizontalLineicLoads");
                    horizontalLineicLoadGroup
                            = new StandardLineicLoadGroup(horizontalLineicLoadGroupElement.getAttributeValue2("nom"));
                    for (SmartElement loadChild : horizontalLineicLoadGroupElement.getChildren2("charge")) {
                        Direction direction;
                        if(loadChild.attributeExists2("direction")) {
                            direction = (Direction) loadChild.getAttributeValue2(Direction.class, "direction");
                        } else {
                            direction = (Direction) XMLUtils.importEnumFromXML(Direction.class, loadChild.getChild2("direction").getAttributeValue2("value"));
                        }
                        evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad = new StandardLineicLoad(direction);
                        try {
                            lineicLoad.setParallelPosition(positionsY.get(
                                    (int) loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "parallelPosition") - 1));
                        } catch (IndexOutOfBoundsException e) {
                            // ignorer cette erreur
                        }
                        try {
                            lineicLoad.setPerpendicularBeginPosition(positionsX.get(
                                    (int) loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "perpendicularBeginPosition") - 1));
                        } catch (IndexOutOfBoundsException e) {
                            // ignorer cette erreur
                        }
                        try {
                            lineicLoad.setPerpendicularEndPosition(positionsX.get(
                                    (int) loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "perpendicularEndPosition") - 1));
                        } catch (IndexOutOfBoundsException e) {
                            // ignorer cette erreur
                        }
                        lineicLoad.setLineicLoad((Double) loadChild.getAttributeValue2(XMLExportablePrototype.DOUBLE, "lineicLoad"));
                        lineicLoad.setLineicStiffness((Double) loadChild.getAttributeValue2(XMLExportablePrototype.DOUBLE, "lineicStiffness"));
                        horizontalLineicLoadGroup.addLoad(lineicLoad);
                    }
                    SmartElement verticalLineicLoadGroupElement = element.getChild2("verticalLineicLoads");
                    verticalLineicLoadGroup
                            = new StandardLineicLoadGroup(verticalLineicLoadGroupElement.getAttributeValue2("nom"));
                    for (SmartElement loadChild : verticalLineicLoadGroupElement.getChildren2("charge")) {
                        Direction direction;
                        if(loadChild.attributeExists2("direction")) {
                            direction = (Direction) loadChild.getAttributeValue2(Direction.class, "direction");
                        } else {
                            direction = (Direction) XMLUtils.importEnumFromXML(Direction.class, loadChild.getChild2("direction").getAttributeValue2("value"));
                        }
                        evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad = new StandardLineicLoad(direction);
                        try {
                            lineicLoad.setParallelPosition(positionsX.get(
                                    (int) loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "parallelPosition") - 1));
                        } catch (IndexOutOfBoundsException e) {
                            // ignorer cette erreur
                        }
                        try {
                            lineicLoad.setPerpendicularBeginPosition(positionsY.get(
                                    (int) loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "perpendicularBeginPosition") - 1));
                        } catch (IndexOutOfBoundsException e) {
                            // ignorer cette erreur
                        }
                        try {
                            lineicLoad.setPerpendicularEndPosition(positionsY.get(
                                    (int) loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "perpendicularEndPosition") - 1));
                        } catch (IndexOutOfBoundsException e) {
                            // ignorer cette erreur
                        }
                        lineicLoad.setLineicLoad((Double) loadChild.getAttributeValue2(XMLExportablePrototype.DOUBLE, "lineicLoad"));
                        lineicLoad.setLineicStiffness((Double) loadChild.getAttributeValue2(XMLExportablePrototype.DOUBLE, "lineicStiffness"));
                        verticalLineicLoadGroup.addLoad(lineicLoad);
                    }
                } else {
                    horizontalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
                    verticalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
                    SmartElement lineicLoadGroupElement = element.getChild2("lineicLoads");
                    LineicLoadGroup lineicLoadGroup;
                    if(lineicLoadGroupElement == null) {
                        lineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
                    } else {
                        lineicLoadGroup = new StandardLineicLoadGroup(lineicLoadGroupElement.getAttributeValue2("nom"));
                        for (SmartElement loadChild : lineicLoadGroupElement.getChildren2("charge")) {
                            Direction direction;
                            if (loadChild.attributeExists2("direction")) {
                                direction = (Direction) loadChild.getAttributeValue2(Direction.class, "direction");
                            } else {
                                direction = (Direction) XMLUtils.importEnumFromXML(Direction.class, loadChild.getChild2("direction").getAttributeValue2("value"));
                            }
                            evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad = new StandardLineicLoad(direction);
                            try {
                                if (lineicLoad.getDirection() == Direction.ALONG_X_AXIS) {
                                    lineicLoad.setParallelPosition(positionsY.get(
                                            (int) loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "parallelPosition") - 1));
                                } else {
                                    lineicLoad.setParallelPosition(positionsX.get(
                                            (int) loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "parallelPosition") - 1));
                                }
                            } catch (IndexOutOfBoundsException e) {
                                // ignorer cette erreur
                            }
                            try {
                                if (lineicLoad.getDirection() == Direction.ALONG_X_AXIS) {
                                    lineicLoad.setPerpendicularBeginPosition(positionsX.get(
                                            (int) loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "perpendicularBeginPosition") - 1));
                                } else {
                                    lineicLoad.setPerpendicularBeginPosition(positionsY.get(
                                            (int) loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "perpendicularBeginPosition") - 1));
                                }
                            } catch (IndexOutOfBoundsException e) {
                                // ignorer cette erreur
                            }
                            try {
                                if (lineicLoad.getDirection() == Direction.ALONG_X_AXIS) {
                                    lineicLoad.setPerpendicularEndPosition(positionsX.get(
                                            (int) loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "perpendicularEndPosition") - 1));
                                } else {
                                    lineicLoad.setPerpendicularEndPosition(positionsY.get(
                                            (int) loadChild.getAttributeValue2(XMLExportablePrototype.INTEGER, "perpendicularEndPosition") - 1));
                                }
                            } catch (IndexOutOfBoundsException e) {
                                // ignorer cette erreur
                            }
                            lineicLoad.setLineicLoad((Double) loadChild.getAttributeValue2(XMLExportablePrototype.DOUBLE, "lineicLoad"));
                            lineicLoad.setLineicStiffness((Double) loadChild.getAttributeValue2(XMLExportablePrototype.DOUBLE, "lineicStiffness"));
                            lineicLoadGroup.addLoad(lineicLoad);
                        }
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
                for (int i = 0; i < horizontalLineicLoadGroup.size(); ++i) {
                    plate.addHorizontalLineicLoad(horizontalLineicLoadGroup.getLoad(i));
                }
                for (int i = 0; i < verticalLineicLoadGroup.size(); ++i) {
                    plate.addVerticalLineicLoad(verticalLineicLoadGroup.getLoad(i));
                }

                variant = new TasplaqVariant((Tasplaq) references.getReference("tasplaq", Tasplaq.class),
                        (Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial",
                                ((Tasplaq) references.getReference("tasplaq", Tasplaq.class)).getVariantCount()),
                        plate, terrain, standardSoilDistributedLoadGroup);
                references.addReference("variante", variant);
                variant._codeImpression = (Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "codeImpression");
                if(element.attributeExists2("contrainteIniSurface")) {
                    variant._contrainteIniSurface = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteIniSurface");
                } else {
                    variant._contrainteIniSurface = (Double) element.getChild2("contrainteIniSurface").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
                }
                variant._isAvancesActive = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isAvancesActive");
                variant._isCalculAvecMatriceInfluence = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isCalculAvecMatriceInfluence");
                variant.directResolution = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "directResolution", true);
                variant._isCalculIteratif = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isCalculIteratif");
                variant._isMatriceSauvegardee = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isMatriceSauvegardee");
                if(element.attributeExists2("seuilDecollement")) {
                    variant._seuilDecollement = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "seuilDecollement");
                } else {
                    variant._seuilDecollement = (Double) element.getChild2("seuilDecollement").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
                }
                if(element.attributeExists2("seuilPlastification")) {
                    variant._seuilPlastification = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "seuilPlastification");
                } else {
                    variant._seuilPlastification = (Double) element.getChild2("seuilPlastification").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
                }
                variant.externalLoadsEnabled = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "externalLoadsEnabled", standardSoilDistributedLoadGroup.getLoadCount() > 0);
                variant.databaseSynchronized = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false);

                RefinementCoordinate xCoordinateZone;
                RefinementCoordinate yCoordinateZone;
                if(plate.getPlateMode().isUsableInTasplaq3D()) {
                    Automatic3DMesh totalMesh = (Automatic3DMesh) variant.generateAutomaticMesh();
                    variant.maximalStep = Math.max(totalMesh.getTotalXLength(), totalMesh.getTotalYLength());
                    Automatic3DMesh mesh = (Automatic3DMesh) variant.generateAutomaticMesh();
                    // positions of the old discretization that the automatic mesh lacks become refinement coordinates
                    for (int i = 0; i < positionsX.size(); ++i) {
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
                    if (!variant.xRefinementCoordinates.isEmpty() || !variant.yRefinementCoordinates.isEmpty()) {
                        variant.localizedRefinementsEnabled = true;
                    }
                } else {
                    variant.maximalStep = ((Automatic2DMesh) variant.generateAutomaticMesh()).getTotalXLength();
                    Automatic2DMesh mesh = (Automatic2DMesh) variant.generateAutomaticMesh();
                    for (int i = 0; i < positionsX.size(); ++i) {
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
                    if (!variant.xRefinementCoordinates.isEmpty()) {
                        variant.localizedRefinementsEnabled = true;
                    }
                }
                variant.maximalStep = Tasplaq.round(longueurMaxSousDomaine) + 0.01;
                if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
                    convertToEntities(variant);
                }

                variant.discretizationInfos.initialize(new SmartList()
                        .add2(new AbstractMap.SimpleEntry<>(DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo()
                                .setParentModifiable(variant))));
            } else if (element.attributeExists2("automaticMesh")) {
                String plateType;
                if(element.getChild2("plaque").attributeExists2("type")) {
                    plateType = element.getChild2("plaque").getAttributeValue2("type");
                } else {
                    plateType = StandardPlate.class.getSimpleName();
                }
                Plate plate = (Plate) AutomaticXMLImporter.instance(Plate.class).importFromXML(
                        plateType, element.getChild2("plaque"), references);
                if(plate == null) {
                    Common.getLogger().warn("Unknown type of plate found (" + plateType + ")");
                    return null;
                }

                String terrainType;
                if (element.getChild2("terrain").attributeExists2("type")) {
                    terrainType = element.getChild2("terrain").getAttributeValue2("type");
                } else {
                    terrainType = StandardTerrain.class.getSimpleName();
                }
                Terrain terrain = (Terrain) AutomaticXMLImporter.instance(Terrain.class).importFromXML(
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
                SoilDistributedLoadGroup standardSoilDistributedLoadGroup = (SoilDistributedLoadGroup) AutomaticXMLImporter.instance(SoilDistributedLoadGroup.class)
                        .importFromXML(standardSoilDistributedLoadGroupType, element.getChild2("charges"), references);
                if(standardSoilDistributedLoadGroup == null) {
                    Common.getLogger().warn("Unknown type of soil distributed load group found"
                        + " (" + standardSoilDistributedLoadGroupType + ")");
                    return null;
                }

                LineicLoadGroup horizontalLineicLoadGroup;
                LineicLoadGroup verticalLineicLoadGroup;
                if(!element.childExists2("lineicLoads") && element.childExists2("horizontalLineicLoads")) {
                    String horizontalLineicLoadGroupType;
                    if(element.getChild2("horizontalLineicLoads").attributeExists2("type")) {
                        horizontalLineicLoadGroupType = element.getChild2("horizontalLineicLoads").getAttributeValue2("type");
                    } else {
                        horizontalLineicLoadGroupType = StandardLineicLoadGroup.class.getSimpleName();
                    }
                    horizontalLineicLoadGroup = (LineicLoadGroup) AutomaticXMLImporter.instance(LineicLoadGroup.class).importFromXML(
                            horizontalLineicLoadGroupType, element.getChild2("horizontalLineicLoads"), references);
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
                    verticalLineicLoadGroup = (LineicLoadGroup) AutomaticXMLImporter.instance(LineicLoadGroup.class).importFromXML(
                            verticalLineicLoadGroupType, element.getChild2("verticalLineicLoads"), references);
                    if(verticalLineicLoadGroup == null) {
                        Common.getLogger().warn("Unknown type of lineic load group found (" + verticalLineicLoadGroupType + ")");
                        verticalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
                    }
                } else {
                    horizontalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
                    verticalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
                    String lineicLoadGroupType;
                    if(element.getChild2("lineicLoads").attributeExists2("type")) {
                        lineicLoadGroupType = element.getChild2("lineicLoads").getAttributeValue2("type");
                    } else {
                        lineicLoadGroupType = StandardLineicLoadGroup.class.getSimpleName();
                    }
                    LineicLoadGroup lineicLoadGroup = (LineicLoadGroup) AutomaticXMLImporter.instance(LineicLoadGroup.class).importFromXML(
                            lineicLoadGroupType, element.getChild2("lineicLoads"), references);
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
                for (int i = 0; i < horizontalLineicLoadGroup.size(); ++i) {
                    plate.addHorizontalLineicLoad(horizontalLineicLoadGroup.getLoad(i));
                }
                for (int i = 0; i < verticalLineicLoadGroup.size(); ++i) {
                    plate.addVerticalLineicLoad(verticalLineicLoadGroup.getLoad(i));
                }

                variant = new TasplaqVariant((Tasplaq) references.getReference("tasplaq", Tasplaq.class),
                        (Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial",
                                ((Tasplaq) references.getReference("tasplaq", Tasplaq.class)).getVariantCount()),
                        plate, terrain, standardSoilDistributedLoadGroup);
                references.addReference("variante", variant);
                variant._codeImpression = (Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "codeImpression");
                if(element.attributeExists2("contrainteIniSurface")) {
                    variant._contrainteIniSurface = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteIniSurface");
                } else {
                    variant._contrainteIniSurface = (Double) element.getChild2("contrainteIniSurface").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
                }
                variant._isAvancesActive = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isAvancesActive");
                variant._isCalculAvecMatriceInfluence = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isCalculAvecMatriceInfluence");
                variant.directResolution = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "directResolution", true);
                variant._isCalculIteratif = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isCalculIteratif");
                variant._isMatriceSauvegardee = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isMatriceSauvegardee");
                if(element.attributeExists2("seuilDecollement")) {
                    variant._seuilDecollement = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "seuilDecollement");
                } else {
                    variant._seuilDecollement = (Double) element.getChild2("seuilDecollement").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
                }
                if(element.attributeExists2("seuilPlastification")) {
                    variant._seuilPlastification = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "seuilPlastification");
                } else {
                    variant._seuilPlastification = (Double) element.getChild2("seuilPlastification").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
                }
                variant.externalLoadsEnabled = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "externalLoadsEnabled", standardSoilDistributedLoadGroup.getLoadCount() > 0);
                variant.databaseSynchronized = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false);
                variant.maximalStep = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "maximalStep", 1.0);

                for (SmartElement child : element.getChildren2("xRefinementCoordinate")) {
                    String type;
                    if(child.attributeExists2("type")) {
                        type = child.getAttributeValue2("type");
                    } else {
                        type = StandardRefinementCoordinate.class.getSimpleName();
                    }
                    RefinementCoordinate refinementCoordinate = (RefinementCoordinate) XmlImporterProvider.getImporter(
                            type, RefinementCoordinate.class).importFromXML(child, references);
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
                    RefinementCoordinate refinementCoordinate = (RefinementCoordinate) XmlImporterProvider.getImporter(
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
                    RefinementPoint refinementPoint = (RefinementPoint) XmlImporterProvider.getImporter(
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
                    RefinementInterval refinementInterval = (RefinementInterval) XmlImporterProvider.getImporter(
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
                    RefinementInterval refinementInterval = (RefinementInterval) XmlImporterProvider.getImporter(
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
                    RefinementSurface refinementSurface = (RefinementSurface) XmlImporterProvider.getImporter(
                            type, RefinementSurface.class).importFromXML(child, references);
                    if(refinementSurface != null) {
                        variant.refinementSurfaces.add(refinementSurface);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement surface found (" + type + ")");
                    }
                }
                variant.localizedRefinementsEnabled = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "localizedRefinementsEnabled",
                        !variant.xRefinementCoordinates.isEmpty() || !variant.yRefinementCoordinates.isEmpty()
                                || !variant.refinementPoints.isEmpty());
                variant.xkurDefined = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "xkurDefined", false);
                variant.xkur = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xkur", 3.0);
                if(variant.getPlate().getPlateMode().isUsableInTasplaq()) {
                    convertToEntities(variant);
                }

                variant.discretizationInfos.initialize(new SmartList()
                        .add2(new AbstractMap.SimpleEntry<>(DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo()
                                .setParentModifiable(variant))));
            } else {
                String plateType = element.getChild2("plaque").getAttributeValue2("type");
                Plate plate = (Plate) XmlImporterProvider.getImporter(plateType, Plate.class)
                        .importFromXML(element.getChild2("plaque"), references);
                if(plate == null) {
                    Common.getLogger().warn("Unknown type of plate found (" + plateType + ")");
                    return null;
                }

                String terrainType = element.getChild2("terrain").getAttributeValue2("type");
                Terrain terrain = (Terrain) AutomaticXMLImporter.instance(Terrain.class).importFromXML(
                        terrainType, element.getChild2("terrain"), references);
                if(terrain == null) {
                    Common.getLogger().warn("Unknown type of terrain found (" + terrainType + ")");
                    return null;
                }

                String standardSoilDistributedLoadGroupType = element.getChild2("charges").getAttributeValue2("type");
                SoilDistributedLoadGroup standardSoilDistributedLoadGroup
                        = (SoilDistributedLoadGroup) AutomaticXMLImporter.instance(SoilDistributedLoadGroup.class)
                        .importFromXML(standardSoilDistributedLoadGroupType, element.getChild2("charges"), references);
                if(standardSoilDistributedLoadGroup == null) {
                    Common.getLogger().warn("Unknown type of soil distributed load group found"
                        + " (" + standardSoilDistributedLoadGroupType + ")");
                    return null;
                }

                variant = new TasplaqVariant((Tasplaq) references.getReference("tasplaq", Tasplaq.class),
                        (Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial",
                                ((Tasplaq) references.getReference("tasplaq", Tasplaq.class)).getVariantCount()),
                        plate, terrain, standardSoilDistributedLoadGroup);
                variant.calculationTitle.initialize(element.getAttributeValue2("calculationTitle", ""));
                List2<Entity> entities = new SmartList<>();
                AutomaticXMLImporter automaticEntityImporter = AutomaticXMLImporter.instance(AloneEntity.class);
                automaticEntityImporter.addHistoricalAssociation("StandardEntity", AloneEntity.class);
                for (SmartElement child : element.getChildren2("entity")) {
                    String entityType = child.getAttributeValue2("type");
                    references.addReference("parentModifiable", variant);
                    Entity entity;
                    if(entityType.equals("StandardEntity")) {
                        entity = (Entity) automaticEntityImporter.importFromXML(entityType, child, references);
                    } else if(entityType.equals("GroupEntity")) {
                        entity = (Entity) XmlImporterProvider.getImporter(entityType, GroupEntity.class)
                                .importFromXML(child, references);
                    } else {
                        entity = (Entity) XmlImporterProvider.getImporter(entityType, Entity.class)
                                .importFromXML(child, references);
                    }
                    if (entity != null) {
                        entities.add(entity);
                    } else {
                        Common.getLogger().warn("Unknown type of entity found (" + entityType + ")");
                    }
                }
                variant.entities.initialize(entities);

                List2<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>> discretizationInfos = new SmartList<>();
                for(SmartElement child : element.getChildren2("discretizationInfo")) {
                    SmartElement scopeElement = child.getChild2("scope");
                    DiscretizationInfoScope scope = null;
                    if(scopeElement.attributeExists2("scope") && scopeElement.getAttributeValue2("scope").equals("variant")) {
                        scope = DiscretizationInfoScope.VARIANT_SCOPE;
                    } else {
                        String scopeType = scopeElement.getAttributeValue2("type");
                        references.addReference("parentModifiable", variant);
                        scope = (DiscretizationInfoScope) XmlImporterProvider.getImporter(
                                scopeType, DiscretizationInfoScope.class)
                                .importFromXML(scopeElement, references);
                        if(scope == null) {
                            Common.getLogger().warn("Unknown type of discretization info scope found (" + scopeType + ")");
                        }
                    }

                    SmartElement valueElement = child.getChild2("value");
                    String discretizationInfoType = valueElement.getAttributeValue2("type");
                    references.addReference("parentModifiable", variant);
                    DiscretizationInfo discretizationInfo = (DiscretizationInfo) XmlImporterProvider.getImporter(
                            discretizationInfoType, DiscretizationInfo.class).importFromXML(valueElement, references);
                    if(discretizationInfo == null) {
                        Common.getLogger().warn("Unknown type of discretization info found (" + discretizationInfoType + ")");
                    }

                    if(scope != null && discretizationInfo != null) {
                        discretizationInfos.add(new AbstractMap.SimpleEntry<>(scope, discretizationInfo));
                    }
                }
                if(discretizationInfos.isEmpty()) {
                    variant.discretizationInfos.initialize(new SmartList()
                            .add2(new AbstractMap.SimpleEntry<>(DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo()
                                    .setParentModifiable(variant))));
                } else {
                    variant.discretizationInfos.initialize(discretizationInfos);
                }

                references.addReference("variante", variant);
                variant._codeImpression = (Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "codeImpression");
                if(element.attributeExists2("contrainteIniSurface")) {
                    variant._contrainteIniSurface = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteIniSurface");
                } else {
                    variant._contrainteIniSurface = (Double) element.getChild2("contrainteIniSurface").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
                }
                variant._isAvancesActive = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isAvancesActive");
                variant._isCalculAvecMatriceInfluence = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isCalculAvecMatriceInfluence");
                variant.directResolution = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "directResolution", true);
                variant._isCalculIteratif = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isCalculIteratif");
                variant._isMatriceSauvegardee = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isMatriceSauvegardee");
                if(element.attributeExists2("seuilDecollement")) {
                    variant._seuilDecollement = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "seuilDecollement");
                } else {
                    variant._seuilDecollement = (Double) element.getChild2("seuilDecollement").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
                }
                if(element.attributeExists2("seuilPlastification")) {
                    variant._seuilPlastification = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "seuilPlastification");
                } else {
                    variant._seuilPlastification = (Double) element.getChild2("seuilPlastification").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
                }
                variant.externalLoadsEnabled = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "externalLoadsEnabled", standardSoilDistributedLoadGroup.getLoadCount() > 0);
                variant.databaseSynchronized = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false);
                variant.maximalStep = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "maximalStep", 1.0);

                for (SmartElement child : element.getChildren2("xRefinementCoordinate")) {
                    String type = child.getAttributeValue2("type");
                    RefinementCoordinate refinementCoordinate = (RefinementCoordinate) XmlImporterProvider.getImporter(
                            type, RefinementCoordinate.class).importFromXML(child, references);
                    if(refinementCoordinate != null) {
                        variant.xRefinementCoordinates.add(refinementCoordinate);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement coordinate found (" + type + ")");
                    }
                }
                for (SmartElement child : element.getChildren2("yRefinementCoordinate")) {
                    String type = child.getAttributeValue2("type");
                    RefinementCoordinate refinementCoordinate = (RefinementCoordinate) XmlImporterProvider.getImporter(
                            type, RefinementCoordinate.class).importFromXML(child, references);
                    if(refinementCoordinate != null) {
                        variant.yRefinementCoordinates.add(refinementCoordinate);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement coordinate found (" + type + ")");
                    }
                }
                for (SmartElement child : element.getChildren2("refinementPoint")) {
                    String type = child.getAttributeValue2("type");
                    RefinementPoint refinementPoint = (RefinementPoint) XmlImporterProvider.getImporter(
                            type, RefinementPoint.class).importFromXML(child, references);
                    if(refinementPoint != null) {
                        variant.refinementPoints.add(refinementPoint);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement point found (" + type + ")");
                    }
                }
                for (SmartElement child : element.getChildren2("xRefinementInterval")) {
                    String type = child.getAttributeValue2("type");
                    RefinementInterval refinementInterval = (RefinementInterval) XmlImporterProvider.getImporter(
                            type, RefinementInterval.class).importFromXML(child, references);
                    if(refinementInterval != null) {
                        variant.xRefinementIntervals.add(refinementInterval);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement interval found (" + type + ")");
                    }
                }
                for (SmartElement child : element.getChildren2("yRefinementInterval")) {
                    String type = child.getAttributeValue2("type");
                    RefinementInterval refinementInterval = (RefinementInterval) XmlImporterProvider.getImporter(
                            type, RefinementInterval.class).importFromXML(child, references);
                    if(refinementInterval != null) {
                        variant.yRefinementIntervals.add(refinementInterval);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement interval found (" + type + ")");
                    }
                }
                for (SmartElement child : element.getChildren2("refinementSurface")) {
                    String type = child.getAttributeValue2("type");
                    RefinementSurface refinementSurface = (RefinementSurface) XmlImporterProvider.getImporter(
                            type, RefinementSurface.class).importFromXML(child, references);
                    if(refinementSurface != null) {
                        variant.refinementSurfaces.add(refinementSurface);
                    } else {
                        Common.getLogger().warn("Unknown type of refinement surface found (" + type + ")");
                    }
                }
                variant.localizedRefinementsEnabled = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "localizedRefinementsEnabled",
                        !variant.xRefinementCoordinates.isEmpty() || !variant.yRefinementCoordinates.isEmpty()
                                || !variant.refinementPoints.isEmpty());
                variant.xkurDefined = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "xkurDefined", false);
                variant.xkur = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xkur", 3.0);

                variant.matriceRaideurAuto = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "matriceRaideurAuto", true);
                variant.relativeTolerance = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "relativeTolerance", 0.0001);
                variant.approchedResolution = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "approchedResolution", false);
                variant.automaticMaximalStep = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "automaticMaximalStep", false);
                variant.saveRigidityMatrix = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "saveRigidityMatrix", false);
                variant.degradationLaw = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "degradationLaw", false);
                variant.ulsCalculation = (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "ulsCalculation", false);

                references.addReference("parentModifiable", variant);
                MeshOptions meshOptions = (MeshOptions) XMLUtils.importFromXML(MeshOptions.class, element.getChild2("meshOptions"), references);
                if(meshOptions != null) {
                    variant.meshOptions = meshOptions;
                } else {
                    Common.getLogger().info("meshOptions is null, taking default values");
                }
            }
            return variant;
        }
    }
}
