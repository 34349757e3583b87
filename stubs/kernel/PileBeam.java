package kernel;

/**
 * Part of the Groupie and Piecoef kernel stand-ins (not the engineering kernels, which are not rebuilt): a pile
 * discretised in nodes along its axis, a beam (bending EI, shear stiffness GS, optional axial compression for the
 * second order) resting on lateral springs at its nodes; and the band solver both stand-ins use.
 */
final class PileBeam {
	final int n;
	/** Abscissa of the nodes along the axis from the head (m). */
	final double[] s;
	/** Per element: bending stiffness EI (kN.m²), shear stiffness GS (kN, 0: none), compression (kN). */
	final double[] ei, gs, compression;
	/** Lateral spring of each node (kN/m). */
	final double[] spring;

	PileBeam(final double[] s, final double[] ei, final double[] gs) {
		this.n = s.length;
		this.s = s;
		this.ei = ei;
		this.gs = gs;
		compression = new double[n - 1];
		spring = new double[n];
	}

	/** Element e (4 x 4 on v_i theta_i v_j theta_j): its bending stiffness, or its geometric stiffness for a unit compression. */
	private double[][] element(final int e, final boolean geometric) {
		final double l = s[e + 1] - s[e];
		if (geometric)
			return new double[][] { { 1.2 / l, 0.1, -1.2 / l, 0.1 }, { 0.1, 2 * l / 15, -0.1, -l / 30 }, { -1.2 / l, -0.1, 1.2 / l, -0.1 },
					{ 0.1, -l / 30, -0.1, 2 * l / 15 } };
		final double phi = gs[e] > 0 ? 12 * ei[e] / (gs[e] * l * l) : 0;
		final double c = ei[e] / ((1 + phi) * l * l * l);
		return new double[][] { { 12 * c, 6 * l * c, -12 * c, 6 * l * c }, { 6 * l * c, (4 + phi) * l * l * c, -6 * l * c, (2 - phi) * l * l * c },
				{ -12 * c, -6 * l * c, 12 * c, -6 * l * c }, { 6 * l * c, (2 - phi) * l * l * c, -6 * l * c, (4 + phi) * l * l * c } };
	}

	/** The stiffness of the whole beam (2 n unknowns): bending less compression times geometric, springs; or geometric alone. */
	private double[][] matrix(final boolean geometricOnly) {
		final double[][] a = new double[2 * n][2 * n];
		for (int e = 0; e < n - 1; e++) {
			final double[][] k = element(e, false);
			final double[][] g = element(e, true);
			for (int i = 0; i < 4; i++)
				for (int j = 0; j < 4; j++)
					a[2 * e + i][2 * e + j] += geometricOnly ? g[i][j] : k[i][j] - compression[e] * g[i][j];
		}
		if (!geometricOnly)
			for (int i = 0; i < n; i++)
				a[2 * i][2 * i] += spring[i];
		return a;
	}

	/**
	 * Solves the beam under nodal forces and moments, with the head displacement and rotation imposed when not NaN.
	 * @return for each node y (m), theta (rad), M (kN.m), T (kN)
	 */
	double[][] solve(final double[] force, final double[] moment, final double yHead, final double thetaHead) {
		final double[][] a = matrix(false);
		final double[] b = new double[2 * n];
		for (int i = 0; i < n; i++) {
			b[2 * i] = force[i];
			b[2 * i + 1] = moment[i];
		}
		impose(a, b, 0, yHead);
		impose(a, b, 1, thetaHead);
		return profile(solveBand(a, b, 3));
	}

	private static void impose(final double[][] a, final double[] b, final int dof, final double value) {
		if (Double.isNaN(value))
			return;
		for (int r = 0; r < b.length; r++) {
			b[r] -= a[r][dof] * value;
			a[r][dof] = 0;
			a[dof][r] = 0;
		}
		a[dof][dof] = 1;
		b[dof] = value;
	}

	/** y theta M T at the nodes for the displacements u: M and T (just above the node) from the bending of the elements. */
	double[][] profile(final double[] u) {
		final double[][] p = new double[n][4];
		for (int e = 0; e < n - 1; e++) {
			final double[][] k = element(e, false);
			final double[] f = new double[4];
			for (int i = 0; i < 4; i++)
				for (int j = 0; j < 4; j++)
					f[i] += k[i][j] * u[2 * e + j];
			if (e == 0) {
				p[0][2] = -f[1];
				p[0][3] = f[0] + spring[0] * u[0];
			}
			p[e + 1][2] = f[3];
			p[e + 1][3] = -f[2];
		}
		for (int i = 0; i < n; i++) {
			p[i][0] = u[2 * i];
			p[i][1] = u[2 * i + 1];
		}
		return p;
	}

	/**
	 * The smallest axial compression (kN) at which the beam buckles, by inverse iteration; mode receives the
	 * displacements of the mode (largest deflection 1). Head displacement and rotation held when asked.
	 */
	double buckling(final boolean yHeld, final boolean thetaHeld, final double[] mode) {
		final double[][] geometric = matrix(true);
		double[] x = new double[2 * n];
		final double length = s[n - 1];
		for (int i = 0; i < n; i++) {
			x[2 * i] = 1 + s[i] * s[i] / (length * length);
			x[2 * i + 1] = 2 * s[i] / (length * length);
		}
		double load = 0;
		for (int iteration = 0; iteration < 500; iteration++) {
			final double[][] a = matrix(false);
			final double[] b = new double[2 * n];
			for (int i = 0; i < b.length; i++)
				for (int j = Math.max(0, i - 3); j < Math.min(b.length, i + 4); j++)
					b[i] += geometric[i][j] * x[j];
			if (yHeld)
				impose(a, b, 0, 0);
			if (thetaHeld)
				impose(a, b, 1, 0);
			final double[] next = solveBand(a, b, 3);
			double largest = 0;
			for (int i = 0; i < n; i++)
				largest = Math.abs(next[2 * i]) > Math.abs(largest) ? next[2 * i] : largest;
			if (largest == 0)
				throw new IllegalArgumentException("No buckling mode: the pile has no bending");
			final double previous = load;
			for (int i = 0; i < next.length; i++)
				next[i] /= largest;
			load = rayleigh(next, geometric);
			x = next;
			if (iteration > 2 && Math.abs(load - previous) <= 1e-9 * Math.abs(load))
				break;
		}
		System.arraycopy(x, 0, mode, 0, x.length);
		return load;
	}

	/** x K x / x Kg x. */
	private double rayleigh(final double[] x, final double[][] geometric) {
		final double[][] a = matrix(false);
		double top = 0, bottom = 0;
		for (int i = 0; i < x.length; i++)
			for (int j = 0; j < x.length; j++) {
				top += x[i] * a[i][j] * x[j];
				bottom += x[i] * geometric[i][j] * x[j];
			}
		return top / bottom;
	}

	/** A bilinear law with a plateau: slope k1 up to p1, then k2 up to p2 (the larger of p1 and p2), for a movement d. */
	static double law(final double k1, final double p1, final double k2, final double p2, final double d) {
		final double a = Math.abs(d);
		final double y1 = k1 > 0 ? p1 / k1 : 0;
		return Math.signum(d) * (a <= y1 ? k1 * a : Math.min(Math.max(p1, p2), p1 + k2 * (a - y1)));
	}

	/** Solves a x = b (a symmetric positive, its terms within band of the diagonal) by Gauss elimination. */
	static double[] solveBand(final double[][] a, final double[] b, final int band) {
		final int n = b.length;
		double scale = 0;
		for (int k = 0; k < n; k++)
			scale = Math.max(scale, Math.abs(a[k][k]));
		for (int k = 0; k < n; k++) {
			if (a[k][k] <= 1e-12 * scale)
				throw new IllegalArgumentException("No equilibrium: nothing holds the pile, or its axial load buckles it");
			for (int i = k + 1; i < Math.min(n, k + band + 1); i++) {
				final double f = a[i][k] / a[k][k];
				if (f == 0)
					continue;
				for (int j = k; j < Math.min(n, k + band + 1); j++)
					a[i][j] -= f * a[k][j];
				b[i] -= f * b[k];
			}
		}
		final double[] x = new double[n];
		for (int k = n - 1; k >= 0; k--) {
			double sum = b[k];
			for (int j = k + 1; j < Math.min(n, k + band + 1); j++)
				sum -= a[k][j] * x[j];
			x[k] = sum / a[k][k];
		}
		return x;
	}
}
