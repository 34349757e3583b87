package evrilio.foxta.business.foxtaobject;

import java.awt.Color;

import evrilio.foxta.business.ZoneValue;
import evrilio.property.SwitchableListProperty;

/**
 * The zones of unstuck nodes of a zone-based plate (manual unsticking and plasticization).
 */
public class UnstuckNodeZone extends AbstractPlateZone {

	public UnstuckNodeZone(SwitchableListProperty<ZoneValue> zones, SwitchableListProperty<ZoneValue> materialZones) {
		super(zones, materialZones, "decollement", Color.CYAN, new Color(0, 255, 255, 70));
	}
}
