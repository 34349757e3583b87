package evrilio.foxta.business.foxtaobject;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * An object the graphical panel draws in a view.
 */
public interface FoxtaObject {

	/** The name shown in the list of drawn objects. */
	String getName();

	/**
	 * Draws the object on g. transform maps the object's coordinates (metres; x to the right, y or z upwards) to
	 * the pixels of g: the object transforms its shapes with it, so that strokes and texts keep their size.
	 */
	void draw(Graphics2D g, AffineTransform transform);
}
