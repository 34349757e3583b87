/*
 * Sets up AbstractPlateZone for zones without plate: both zone lists, a label key, dark grey, and
 * a grey-on-white 50 by 50 hatching where the other zone kinds pass a translucent colour.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.Dimension;

import evrilio.common.Hatching;
import evrilio.foxta.business.ZoneValue;
import evrilio.property.SwitchableListProperty;

/**
 * The zones without plate of a zone-based plate.
 */
public class DisablingZone extends AbstractPlateZone {

	public DisablingZone(SwitchableListProperty<ZoneValue> zones, SwitchableListProperty<ZoneValue> materialZones) {
		super(zones, materialZones, "sans_plaque", Color.DARK_GRAY, new Hatching(new Dimension(50, 50), Color.WHITE, Color.GRAY, false));
	}
}
