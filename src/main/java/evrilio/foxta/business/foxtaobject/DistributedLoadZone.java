package evrilio.foxta.business.foxtaobject;

import java.awt.Color;

import evrilio.foxta.business.ZoneValue;
import evrilio.property.SwitchableListProperty;

/**
 * The zones of distributed load and stiffness of a zone-based plate.
 */
public class DistributedLoadZone extends AbstractPlateZone {

	public DistributedLoadZone(SwitchableListProperty<ZoneValue> zones, SwitchableListProperty<ZoneValue> materialZones) {
		super(zones, materialZones, "charges_reparties", Color.ORANGE, new Color(255, 200, 0, 70));
	}
}
