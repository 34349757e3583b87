package evrilio.foxta.business.foxtaobject;

import java.awt.Color;

import evrilio.foxta.business.ZoneValue;
import evrilio.property.SwitchableListProperty;

/**
 * The nodes of concentrated load and stiffness of a zone-based plate.
 */
public class ConcentratedLoadZone extends AbstractPlateZone {

	public ConcentratedLoadZone(SwitchableListProperty<ZoneValue> zones, SwitchableListProperty<ZoneValue> materialZones) {
		super(zones, materialZones, "charges_ponctuelles", Color.RED, new Color(255, 0, 0, 70));
	}
}
