package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.Paint;

import evrilio.foxta.business.entity.Entity;
import evrilio.property.ReadOnlyListProperty;

/**
 * Draws entities of surface: outline and fill (a colour or a hatching).
 */
public class SurfaceEntityRenderer extends AbstractEntityRenderer {

	public SurfaceEntityRenderer(String name, ReadOnlyListProperty<Entity> entities, Color borderColor, Paint fillPaint, boolean dashed) {
		super(name, entities, borderColor, fillPaint, dashed, 1);
	}
}
