/*
 * Sets up AbstractEntityRenderer for line entities with the given colour and dash flag, a null
 * fill colour and a size of 1.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;

import evrilio.foxta.business.entity.Entity;
import evrilio.property.ReadOnlyListProperty;

/**
 * Draws entities of line.
 */
public class PathEntityRenderer extends AbstractEntityRenderer {

	public PathEntityRenderer(String name, ReadOnlyListProperty<Entity> entities, Color color, boolean dashed) {
		super(name, entities, color, null, dashed, 1);
	}
}
