package evrilio.foxta.business.module.tasplaq;

/**
 * The automatic grid of a zone-based plate: its sorted x and y coordinates.
 */
public class Automatic3DMesh extends Automatic2DMesh {

	private final double[] y;

	/** @param x the sorted abscissae, at least two; y the sorted ordinates, at least two */
	public Automatic3DMesh(double[] x, double[] y) {
		super(x);
		this.y = y;
	}

	public double[] getY() {
		return y;
	}

	public double getTotalYLength() {
		return y[y.length - 1] - y[0];
	}
}
