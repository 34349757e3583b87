package evrilio.common;

import java.awt.Shape;
import java.awt.geom.Area;

/**
 * An <code>Area</code> built from outlines (a path need not be closed: it is closed by a straight line), grown by
 * union with {@link #add(Area)}.
 */
public class SecureArea extends Area
{
	public SecureArea()
	{
		// An empty area, filled by union with add(Area).
		super();
	}

	public SecureArea(final Shape shape)
	{
		super(shape);
	}
}
