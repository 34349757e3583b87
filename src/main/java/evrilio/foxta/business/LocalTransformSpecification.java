package evrilio.foxta.business;

import java.awt.geom.AffineTransform;

/**
 * The transform a data panel asks the graphical panel to apply to its drawing, in the drawing's own coordinates.
 */
public final class LocalTransformSpecification
{
	/** No transform: the drawing is shown as it is. */
	public static final LocalTransformSpecification DEFAULT_LOCAL_TRANSFORM_SPECIFICATION = new LocalTransformSpecification(new AffineTransform());

	private final AffineTransform transform;

	public LocalTransformSpecification(AffineTransform transform)
	{
		this.transform = new AffineTransform(transform);
	}

	public AffineTransform getTransform()
	{
		return new AffineTransform(transform);
	}
}
