package evrilio.foxta.business.foxtaobject;

import java.awt.Color;

import evrilio.foxta.business.ZoneValue;
import evrilio.property.SwitchableListProperty;

/**
 * The zones of material of a zone-based plate.
 */
public class PlateZone extends AbstractPlateZone {

	public PlateZone(SwitchableListProperty<ZoneValue> zones) {
		super(zones, null, "zones_caracteristiques", Color.GREEN, new Color(0, 255, 0, 70));
	}
}
