package evrilio.foxta.business.module.tasplaq;

/**
 * The automatic mesh of a plate along the x axis (Tasdisq, Tasplan): its node abscissae.
 */
public class Automatic2DMesh implements AutomaticMesh {

	private final double[] x;

	/** @param x the sorted abscissae, at least two */
	public Automatic2DMesh(double[] x) {
		this.x = x;
	}

	@Override
	public double[] getX() {
		return x;
	}

	@Override
	public double getTotalXLength() {
		return x[x.length - 1] - x[0];
	}
}
