package evrilio.foxta.business.foxtaobject;

import java.awt.Color;

import evrilio.foxta.business.ZoneValue;
import evrilio.property.SwitchableListProperty;

/**
 * The zones of plasticized nodes of a zone-based plate (manual unsticking and plasticization).
 */
public class PlasticizedNodeZone extends AbstractPlateZone {

	public PlasticizedNodeZone(SwitchableListProperty<ZoneValue> zones, SwitchableListProperty<ZoneValue> materialZones) {
		super(zones, materialZones, "plastification", Color.PINK, new Color(255, 175, 175, 70));
	}
}
