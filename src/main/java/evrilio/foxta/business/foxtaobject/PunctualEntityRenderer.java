package evrilio.foxta.business.foxtaobject;

import java.awt.Color;

import evrilio.foxta.business.entity.Entity;
import evrilio.property.ReadOnlyListProperty;

/**
 * Draws entities of point, as discs whose size grows with pointSize.
 */
public class PunctualEntityRenderer extends AbstractEntityRenderer {

	public PunctualEntityRenderer(String name, ReadOnlyListProperty<Entity> entities, Color borderColor, Color fillColor, boolean dashed, int pointSize) {
		super(name, entities, borderColor, fillColor, dashed, pointSize);
	}
}
