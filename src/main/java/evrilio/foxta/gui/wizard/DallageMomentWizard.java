package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.taspie.TaspieVariant;

/**
 * The slab moment wizard of a pile in an infinite network under a slab: from the thickness of the capping layer,
 * the spread slope and the Poisson's ratio of the concrete, the moments in the slab at the centre (above the pile)
 * and at the edge of the mesh. The constructor does not show the wizard: setVisible(true) does (it is modal).
 */
public class DallageMomentWizard extends Wizard {
	/** The data of the wizard: what the user gives and what it computes. */
	public static class DallageMomentWizardData {
		private final double h;
		private final double p;
		private final double v;
		private final double rm;
		private final double r0;
		private final double qm;
		private final double qSol;
		private final double qPieu;
		private final double mCentre;
		private final double mBord;

		/**
		 * Computes the moments of the slab over the mesh, taken as a circular plate of radius Rm = √(Xm Ym / π) whose
		 * edge keeps a zero slope (symmetry of the mesh), loaded by qm and held up by the soil (qsol) and, on the radius
		 * R0 = min(Rm, D/2 + h p) the load spreads to through the capping layer, by the pile head (qpieu, from the
		 * equilibrium qpieu R0² + qsol (Rm² - R0²) = qm Rm²).
		 *
		 * @param h thickness of the capping layer (m)
		 * @param p spread slope in the capping layer (horizontal / vertical)
		 * @param v Poisson's ratio of the concrete
		 * @param xm, ym dimensions of the mesh (m)
		 * @param pileDiameter diameter of the pile head (m)
		 * @param qm mean load on the slab (kPa)
		 * @param qSol stress on the soil (kPa)
		 */
		public DallageMomentWizardData(final double h, final double p, final double v, final double xm, final double ym,
				final double pileDiameter, final double qm, final double qSol) {
			this.h = h;
			this.p = p;
			this.v = v;
			this.qm = qm;
			this.qSol = qSol;
			rm = Math.sqrt(xm * ym / Math.PI);
			r0 = Math.min(rm, pileDiameter / 2 + h * p);
			qPieu = (qm * rm * rm - qSol * (rm * rm - r0 * r0)) / (r0 * r0);
			// net downward loads p1 on r < R0 and p2 on R0 < r < Rm; slope of the plate (per unit of flexural rigidity)
			// A r + p1 r³/16 inside, B r + C / r + p2 r³/16 + k (r ln r / 2 - r / 4) outside, zero at Rm
			final double p1 = qm - qPieu;
			final double p2 = qm - qSol;
			final double k = (p1 - p2) * r0 * r0 / 2;
			final double c = (p1 - p2) * Math.pow(r0, 4) / 16;
			final double b = -p2 * rm * rm / 16 - k * (Math.log(rm) / 2 - 0.25) - c / (rm * rm);
			final double a = b + (p1 - p2) * r0 * r0 * (Math.log(r0) / 4 - 0.125);
			// M = -(slope' + v slope / r): sagging positive
			mCentre = -(1 + v) * a;
			mBord = -(3 * p2 * rm * rm / 16 + k * (Math.log(rm) / 2 + 0.25) + b - c / (rm * rm));
		}

		/** Thickness of the capping layer (m). */
		public double getH() {
			return h;
		}

		/** Spread slope in the capping layer. */
		public double getP() {
			return p;
		}

		/** Poisson's ratio of the concrete. */
		public double getV() {
			return v;
		}

		/** Radius of the mesh (m). */
		public double getRm() {
			return rm;
		}

		/** Radius of the pile head once the load has spread through the capping layer (m). */
		public double getR0() {
			return r0;
		}

		/** Mean load on the slab (kPa). */
		public double getQm() {
			return qm;
		}

		/** Stress on the soil (kPa). */
		public double getQSol() {
			return qSol;
		}

		/** Stress on the pile head (kPa). */
		public double getQPieu() {
			return qPieu;
		}

		/** Moment in the slab at the centre, above the pile (kN.m/m, sagging positive). */
		public double getMCentre() {
			return mCentre;
		}

		/** Moment in the slab at the edge of the mesh (kN.m/m, sagging positive). */
		public double getMBord() {
			return mBord;
		}
	}

	private final TaspieVariant variant;
	private final double sigmaS;
	private final JSpinner hSpinner;
	private final JSpinner pSpinner;
	private final JSpinner vSpinner;
	private final JLabel[] resultLabels = new JLabel[7];

	/** The wizard with its default capping layer (0.5 m, slope 1) and Poisson's ratio (0.2). */
	public DallageMomentWizard(final TaspieVariant variant, final double sigmaS) {
		this(variant, sigmaS, null);
	}

	/** The wizard with the values of data (the defaults when data is null). */
	public DallageMomentWizard(final TaspieVariant variant, final double sigmaS, final DallageMomentWizardData data) {
		super(Resource.getLabel("assistant_dallage"), true);
		this.variant = variant;
		this.sigmaS = sigmaS;
		hSpinner = GUIFactory.createSpinnerNum(data == null ? 0.5 : data.getH(), 0, 100, 0.05, 100, GUIFactory.DECIMAL_FORMATTER_00);
		pSpinner = GUIFactory.createSpinnerNum(data == null ? 1 : data.getP(), 0, 100, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		vSpinner = GUIFactory.createSpinnerNum(data == null ? 0.2 : data.getV(), 0, 0.49, 0.01, 100, GUIFactory.DECIMAL_FORMATTER_00);

		final JPanel inputs = new JPanel(new GridLayout(3, 2, 10, 5));
		inputs.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));
		inputs.add(new JLabel(Resource.getLabel("epaisseur_couche_forme")));
		inputs.add(hSpinner);
		inputs.add(new JLabel(Resource.getLabel("pente_diffusion")));
		inputs.add(pSpinner);
		inputs.add(new JLabel(Resource.getLabel("coefficient_poisson_beton")));
		inputs.add(vSpinner);

		final String[] keys = { "rm", "r0", "qm", "qsol", "qpieu", "mcentre", "mbord" };
		final JPanel results = new JPanel(new GridLayout(keys.length, 2, 10, 5));
		results.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));
		for (int i = 0; i < keys.length; i++) {
			resultLabels[i] = new JLabel("", SwingConstants.RIGHT);
			results.add(new JLabel(Resource.getLabel(keys[i])));
			results.add(resultLabels[i]);
		}
		hSpinner.addChangeListener(e -> showResults());
		pSpinner.addChangeListener(e -> showResults());
		vSpinner.addChangeListener(e -> showResults());
		showResults();

		final JButton closeButton = GUIFactory.createButton("fermer");
		closeButton.addActionListener(e -> dispose());
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(closeButton);

		final JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(inputs, BorderLayout.NORTH);
		content.add(results, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		setResizable(false);
		setLocationRelativeTo(getParent());
	}

	/** The values given and the moments computed from them. */
	public DallageMomentWizardData getDallageMomentWizardData() {
		return new DallageMomentWizardData((Double) hSpinner.getValue(), (Double) pSpinner.getValue(), (Double) vSpinner.getValue(),
				variant.getXmaille(), variant.getYmaille(), variant.getEffectiveDiameter(0), variant.getChargeService(), sigmaS);
	}

	private void showResults() {
		final DallageMomentWizardData data = getDallageMomentWizardData();
		final double[] values = { data.getRm(), data.getR0(), data.getQm(), data.getQSol(), data.getQPieu(), data.getMCentre(), data.getMBord() };
		for (int i = 0; i < values.length; i++) {
			try {
				resultLabels[i].setText(Double.isNaN(values[i]) ? "-" : GUIFactory.DECIMAL_FORMATTER_00.valueToString(values[i]));
			} catch (final ParseException e) {
				resultLabels[i].setText("-");
			}
		}
	}
}
