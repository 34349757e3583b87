/*
 * Holds a plate's position, orientation, mode and manual unsticking flag, six lists of rectangular
 * zone values, two lists of lineic loads, and a map of producible sets by serial. Scalar setters
 * and coordinate setters mark the plate modified through setAsModified only when the value
 * differs, and each list carries a listener that does the same. exportToXML writes the scalars as
 * attributes, the coordinates as a coord child and each zone list under its own element name. The
 * nested importer reads these names back, building zones through DefaultZoneValue and loads
 * through the lineic load importer. Producible sets are neither exported nor imported.
 */
package evrilio.foxta.business.foxtaobject;

import java.util.HashMap;
import java.util.Map;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.ZoneValue;
import evrilio.property.DefaultListProperty;
import evrilio.property.SwitchableListProperty;

/**
 * Standard {@link Plate}. The element names of its zones are those of the former files.
 */
public class StandardPlate extends AbstractModifiable implements Plate {

	private final Point3D coordinates;
	private double orientation;
	/**
	 * Default mode, also used when an imported element has no plateMode attribute.
	 */
	private PlateMode plateMode = PlateMode.TASPLAQ_WITHOUT_SYMMETRY;
	private boolean decollementPlastificationManuel;
	/**
	 * Each list is created by zoneList, so any modification the list reports marks this plate
	 * modified. The two lineic load lists use the same helper.
	 */
	private final SwitchableListProperty<ZoneValue> zonesMateriau = zoneList("zonesMateriau");
	private final SwitchableListProperty<ZoneValue> zonesChargementsRepartis = zoneList("zonesChargementsRepartis");
	private final SwitchableListProperty<ZoneValue> zonesChargementsNoeuds = zoneList("zonesChargementsNoeuds");
	private final SwitchableListProperty<ZoneValue> zonesDesactivees = zoneList("zonesDesactivees");
	private final SwitchableListProperty<ZoneValue> zonesNoeudsDecolles = zoneList("zonesNoeudsDecolles");
	private final SwitchableListProperty<ZoneValue> zonesNoeudsPlastifies = zoneList("zonesNoeudsPlastifies");
	private final SwitchableListProperty<LineicLoad> horizontalLineicLoads = zoneList("horizontalLineicLoads");
	private final SwitchableListProperty<LineicLoad> verticalLineicLoads = zoneList("verticalLineicLoads");
	/**
	 * Keyed by serial and held in memory only, since export and import leave it out.
	 */
	private final Map<Long, ProducibleSet> producibleSets = new HashMap<Long, ProducibleSet>();

	public StandardPlate() {
		// Places the plate at the origin with orientation 0.
		this(0, 0, 0, 0);
	}

	public StandardPlate(double x, double y, double z, double orientation) {
		// a move of the plate modifies the variant
		coordinates = new DefaultPoint3D(x, y, z) {
			@Override
			public void setX(double x) {
				if (getX() != x)
					setAsModified(StandardPlate.this);
				super.setX(x);
			}

			@Override
			public void setY(double y) {
				if (getY() != y)
					setAsModified(StandardPlate.this);
				super.setY(y);
			}

			@Override
			public void setZ(double z) {
				if (getZ() != z)
					setAsModified(StandardPlate.this);
				super.setZ(z);
			}
		};
		// Assigned directly, so constructing a plate never goes through setOrientation's
		// modification check.
		this.orientation = orientation;
	}

	private <T> SwitchableListProperty<T> zoneList(String name) {
		SwitchableListProperty<T> list = new DefaultListProperty<T>(name);
		// The listener ignores its argument and marks the owning plate.
		list.addModificationListener(t -> setAsModified(this));
		return list;
	}

	@Override
	public PlateMode getPlateMode() {
		return plateMode;
	}

	@Override
	public void setPlateMode(PlateMode plateMode) {
		// Compares before assigning, so setting the current mode again does not mark the plate
		// modified. setOrientation and setDecolPlastiManuel follow the same rule.
		if (this.plateMode != plateMode)
			setAsModified(this);
		this.plateMode = plateMode;
	}

	@Override
	public Point3D getCoordinates() {
		return coordinates;
	}

	@Override
	public double getOrientation() {
		return orientation;
	}

	@Override
	public void setOrientation(double orientation) {
		if (this.orientation != orientation)
			setAsModified(this);
		this.orientation = orientation;
	}

	@Override
	public boolean isDecollementPlastificationManuel() {
		return decollementPlastificationManuel;
	}

	@Override
	public void setDecolPlastiManuel(boolean manual) {
		if (decollementPlastificationManuel != manual)
			setAsModified(this);
		decollementPlastificationManuel = manual;
	}

	@Override
	public SwitchableListProperty<ZoneValue> getZonesMateriau() {
		return zonesMateriau;
	}

	@Override
	public SwitchableListProperty<ZoneValue> getZonesChargementsRepartis() {
		return zonesChargementsRepartis;
	}

	@Override
	public SwitchableListProperty<ZoneValue> getZonesChargementsNoeuds() {
		return zonesChargementsNoeuds;
	}

	@Override
	public SwitchableListProperty<ZoneValue> getZonesDesactivees() {
		return zonesDesactivees;
	}

	@Override
	public SwitchableListProperty<ZoneValue> getZonesNoeudsDecolles() {
		return zonesNoeudsDecolles;
	}

	@Override
	public SwitchableListProperty<ZoneValue> getZonesNoeudsPlastifies() {
		return zonesNoeudsPlastifies;
	}

	@Override
	public SwitchableListProperty<LineicLoad> getZonesHorizontalLineicLoads() {
		return horizontalLineicLoads;
	}

	@Override
	public SwitchableListProperty<LineicLoad> getZonesVerticalLineicLoads() {
		return verticalLineicLoads;
	}

	@Override
	public void addCaracsMeca(ZoneValue zone) {
		zonesMateriau.add(zone);
	}

	@Override
	public void addChargementReparti(ZoneValue zone) {
		zonesChargementsRepartis.add(zone);
	}

	@Override
	public void addChargeAuxNoeuds(ZoneValue zone) {
		zonesChargementsNoeuds.add(zone);
	}

	@Override
	public void addZonesDesactivees(ZoneValue zone) {
		zonesDesactivees.add(zone);
	}

	@Override
	public void addNoeudDecolle(ZoneValue zone) {
		zonesNoeudsDecolles.add(zone);
	}

	@Override
	public void addNoeudPlastique(ZoneValue zone) {
		zonesNoeudsPlastifies.add(zone);
	}

	@Override
	public void addHorizontalLineicLoad(LineicLoad load) {
		horizontalLineicLoads.add(load);
	}

	@Override
	public void addVerticalLineicLoad(LineicLoad load) {
		verticalLineicLoads.add(load);
	}

	@Override
	public void addProducibleSet(long serial, ProducibleSet producibleSet) {
		// A second call with the same serial replaces the earlier set, and the plate is not marked
		// modified.
		producibleSets.put(serial, producibleSet);
	}

	@Override
	public ProducibleSet getProducibleSet(long serial) throws ReferenceNotFoundException {
		ProducibleSet producibleSet = producibleSets.get(serial);
		// An unknown serial throws instead of returning null, with the message producibleSet
		// followed by the serial.
		if (producibleSet == null)
			throw new ReferenceNotFoundException("producibleSet " + serial);
		return producibleSet;
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		// The coordinates are written as a plain DefaultPoint3D built from the current x, y and z,
		// not as the anonymous point the plate holds.
		SmartElement element = new DefaultSmartElement(childElementName)
				.setAttribute2("type", getClass().getSimpleName())
				.setAttribute2("orientation", orientation)
				.setAttribute2("plateMode", plateMode)
				.setAttribute2("decollementManuel", decollementPlastificationManuel)
				.addContent2(new DefaultPoint3D(coordinates.getX(), coordinates.getY(), coordinates.getZ()), "coord");
		// The importer finds each list by its element name, so this order only sets the order of
		// elements in the output.
		exportZones(element, zonesMateriau, "caracsMeca");
		exportZones(element, zonesChargementsRepartis, "chargementReparti");
		exportZones(element, zonesChargementsNoeuds, "chargementNoeuds");
		exportZones(element, zonesDesactivees, "elementsDesactives");
		exportZones(element, zonesNoeudsDecolles, "noeudsDecolles");
		exportZones(element, zonesNoeudsPlastifies, "noeudsPlastiques");
		for (LineicLoad load : horizontalLineicLoads)
			element.addContent2(load, "horizontalLineicLoad");
		for (LineicLoad load : verticalLineicLoads)
			element.addContent2(load, "verticalLineicLoad");
		return element;
	}

	// a zone: its bounds and a child val (nom, val) for each value it holds
	private static void exportZones(SmartElement element, Iterable<ZoneValue> zones, String name) {
		// One element per zone, named after its list and carrying the zone's four bounds.
		for (ZoneValue zone : zones) {
			SmartElement zoneElement = new DefaultSmartElement(name)
					.setAttribute2("minX", zone.getMinX())
					.setAttribute2("maxX", zone.getMaxX())
					.setAttribute2("minY", zone.getMinY())
					.setAttribute2("maxY", zone.getMaxY());
			// Only non-zero values are written. A zone where one type holds 12 and all the others
			// hold 0 gets a single val child with that type as nom and 12 as val.
			for (ZoneValue.ValueType type : ZoneValue.ValueType.values())
				if (zone.get(type) != 0)
					zoneElement.addContent2(new DefaultSmartElement("val").setAttribute2("nom", type).setAttribute2("val", zone.get(type)));
			element.addContent2(zoneElement);
		}
	}

	/**
	 * Reads what {@link StandardPlate#exportToXML(String)} writes.
	 */
	public static class StandardPlateImporter implements XMLImporter<StandardPlate> {
		@Override
		public StandardPlate importFromXML(SmartElement element, ReferenceContainer referenceContainer) {
			// The coord child is read first because the constructor needs x, y and z together with
			// the orientation.
			Point3D coordinates = new DefaultPoint3D.DefaultPoint3DImporter().importFromXML(element.getChild2("coord"), referenceContainer);
			StandardPlate plate = new StandardPlate(coordinates.getX(), coordinates.getY(), coordinates.getZ(),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "orientation"));
			// These fall back to TASPLAQ_WITHOUT_SYMMETRY and false when absent. They are assigned
			// to the fields directly, bypassing the setters and their setAsModified calls.
			plate.plateMode = element.getAttributeValue2(PlateMode.class, "plateMode", PlateMode.TASPLAQ_WITHOUT_SYMMETRY);
			plate.decollementPlastificationManuel = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "decollementManuel", false);
			importZones(element, plate.zonesMateriau, "caracsMeca");
			importZones(element, plate.zonesChargementsRepartis, "chargementReparti");
			importZones(element, plate.zonesChargementsNoeuds, "chargementNoeuds");
			importZones(element, plate.zonesDesactivees, "elementsDesactives");
			importZones(element, plate.zonesNoeudsDecolles, "noeudsDecolles");
			importZones(element, plate.zonesNoeudsPlastifies, "noeudsPlastiques");
			// Each child is read through the lineic load importer and added straight to the
			// plate's list, in document order.
			for (SmartElement child : element.getChildren2("horizontalLineicLoad"))
				plate.horizontalLineicLoads.add(new StandardLineicLoad.StandardLineicLoadImporter().importFromXML(child, referenceContainer));
			for (SmartElement child : element.getChildren2("verticalLineicLoad"))
				plate.verticalLineicLoads.add(new StandardLineicLoad.StandardLineicLoadImporter().importFromXML(child, referenceContainer));
			return plate;
		}

		/**
		 * Reads each child of the given name as a zone with its four bounds, then adds one value
		 * per val child, mapping nom back to a value type through getValueTypeFrom. Types with no
		 * val child keep whatever DefaultZoneValue gives them.
		 */
		private static void importZones(SmartElement element, SwitchableListProperty<ZoneValue> zones, String name) {
			for (SmartElement zoneElement : element.getChildren2(name)) {
				ZoneValue zone = new DefaultZoneValue(zoneElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "minX"),
						zoneElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "maxX"),
						zoneElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "minY"),
						zoneElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "maxY"));
				for (SmartElement valElement : zoneElement.getChildren2("val"))
					zone.addValue(ZoneValue.ValueType.getValueTypeFrom(valElement.getAttributeValue2("nom")),
							valElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"));
				zones.add(zone);
			}
		}
	}
}
