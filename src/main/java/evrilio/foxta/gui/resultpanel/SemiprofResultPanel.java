/*
 * Shows Semiprof results one load case at a time. A combo box lists the decoder's cases, and
 * choosing one calls showCase. showCase refills the four profile curves (y, M, T and p against Z)
 * and rewrites a summary label from that case's five summary values. The constructor draws case 0
 * before the listener exists, then calls showCase(0) to fill the label. The print and image
 * methods build new curve panels for a case instead of using the ones on screen. getCurve yields
 * an empty curve for a case index at or past the case count, so the panel still builds when there
 * are no cases.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.SemiprofRES01Decoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.print.printshot.CurvePrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;

/**
 * Results of a Semiprof variant, head load case by head load case: the displacements of the head and of the base, the
 * stresses under the base, and the displacement, moment, shear force and soil reaction along the foundation.
 */
public class SemiprofResultPanel extends ModuleResultPanel<SemiprofVariant> {
	/**
	 * COLUMNS, TITLES and UNITS are parallel: index i gives the decoder column, the label key and
	 * the axis unit of one quantity. They must keep the same length and order, because every loop
	 * runs over COLUMNS.length and indexes the other two.
	 */
	private static final int[] COLUMNS = { SemiprofRES01Decoder.Y, SemiprofRES01Decoder.M, SemiprofRES01Decoder.T, SemiprofRES01Decoder.P };
	private static final String[] TITLES = { "deflexion", "moment_flechissant", "effort_tranchant", "reaction_sol" };
	private static final String[] UNITS = { "y (m)", "M (kN.m)", "T (kN)", "p (kN/m)" };

	private final SemiprofRES01Decoder decoder;
	/**
	 * Created once in the constructor and then refilled in place by setProfile, so the layout
	 * never changes when the case changes.
	 */
	private final CurvePanel[] curvePanels = new CurvePanel[COLUMNS.length];
	private final PJComboBox<String> caseComboBox;
	/**
	 * Written only by showCase, and only for an existing case, so with no cases it stays empty.
	 */
	private final JLabel summaryLabel = new JLabel();

	public SemiprofResultPanel(final SemiprofVariant variant, final DecoderSet results) {
		super(variant);
		decoder = results.getDecoder(SemiprofRES01Decoder.class);
		// One entry per decoder case, titled from 1. With zero cases the combo box is empty.
		final String[] cases = new String[decoder.getCaseCount()];
		for (int i = 0; i < cases.length; i++)
			cases[i] = getCaseTitle(i);
		caseComboBox = GUIFactory.createComboBox(cases);
		final JPanel curves = new JPanel(new GridLayout(1, COLUMNS.length));
		for (int i = 0; i < COLUMNS.length; i++) {
			// Built for case 0 even when there is none; getCurve then returns an empty curve, so
			// all four panels always exist.
			curvePanels[i] = profilePanel(getCurve(0, i), UNITS[i]);
			curves.add(curvePanels[i]);
		}
		// A negative selected index (no selection) is clamped to case 0.
		caseComboBox.addActionListener(e -> showCase(Math.max(0, caseComboBox.getSelectedIndex())));
		final JPanel north = new JPanel(new BorderLayout());
		north.add(row(new JLabel(Resource.getLabel("cas_de_charge")), caseComboBox), BorderLayout.NORTH);
		north.add(row(summaryLabel), BorderLayout.CENTER);
		final JPanel content = new JPanel(new BorderLayout());
		content.add(north, BorderLayout.NORTH);
		content.add(curves, BorderLayout.CENTER);
		add(content, BorderLayout.CENTER);
		// Needed because the curves above already show case 0 but the summary label is still
		// blank, and the listener only runs on a later selection.
		showCase(0);
	}

	private void showCase(final int caseIndex) {
		for (int i = 0; i < COLUMNS.length; i++)
			setProfile(curvePanels[i], getCurve(caseIndex, i), UNITS[i]);
		// The guard keeps getSummary from being called for a missing case. In that case the label
		// keeps its previous text.
		if (caseIndex < decoder.getCaseCount()) {
			final double[] summary = decoder.getSummary(caseIndex);
			// Summary values 0 to 4 fill the placeholders %y, %r, %w, %q and %t. The first three
			// use five decimals and the last two use two, so the decoder must give at least five
			// values per case.
			summaryLabel.setText(Resource.getLabel("resume_semiprof", "%y", Tools.formatValue(summary[0], GUIFactory.DECIMAL_FORMATTER_00000),
					"%r", Tools.formatValue(summary[1], GUIFactory.DECIMAL_FORMATTER_00000),
					"%w", Tools.formatValue(summary[2], GUIFactory.DECIMAL_FORMATTER_00000),
					"%q", Tools.formatValue(summary[3], GUIFactory.DECIMAL_FORMATTER_00),
					"%t", Tools.formatValue(summary[4], GUIFactory.DECIMAL_FORMATTER_00)));
		}
	}

	/** The curve of a quantity (index in COLUMNS) for a case, empty when there is no such case. */
	private Result2D getCurve(final int caseIndex, final int quantity) {
		// For example, with 2 cases, caseIndex 2 takes the empty double[0][] branch and gives a
		// curve with no points.
		return profile(Resource.getLabel(TITLES[quantity]),
				caseIndex < decoder.getCaseCount() ? decoder.getProfile(caseIndex) : new double[0][], COLUMNS[quantity], SemiprofRES01Decoder.Z);
	}

	public String getCaseTitle(final int caseIndex) {
		// Case numbers start at 1 for the user: caseIndex 0 gives the label followed by " 1".
		return Resource.getLabel("cas_de_charge") + " " + (caseIndex + 1);
	}

	public int getCaseCount() {
		return decoder.getCaseCount();
	}

	/** The four curves of a case, as printed. */
	public BufferedImage[] getCurveImages(final int caseIndex) {
		final CurvePanel[] panels = new CurvePanel[COLUMNS.length];
		for (int i = 0; i < COLUMNS.length; i++)
			panels[i] = profilePanel(getCurve(caseIndex, i), UNITS[i]);
		return images(panels);
	}

	/** The title of the curves of a case. */
	public String getCurvesTitle(final int caseIndex) {
		// The case title is always appended, whatever the loads are.
		return Resource.getLabel("fleche_moments_efforts_reaction") + " - " + getCaseTitle(caseIndex);
	}

	/** The curves of the chosen case, titled with it. */
	public PrintShot getCurvePrintShot() {
		// Clamped like the listener, so printing with nothing selected prints case 0.
		final int caseIndex = Math.max(0, caseComboBox.getSelectedIndex());
		return new CurvePrintShot(getCurvesTitle(caseIndex), join(getCurveImages(caseIndex)));
	}

	@Override
	public BufferedImage[] getResultImages(final ResultType resultType) {
		// resultType is ignored: every result type gives the four curves of the selected case.
		return getCurveImages(Math.max(0, caseComboBox.getSelectedIndex()));
	}
}
