package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.PiecoefSCIDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.print.printshot.CurvePrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;

/**
 * Results of a Piecoef variant: deflection, moment, shear force and soil reaction along the pile for the chosen load
 * case, and the buckling load with its mode.
 */
public class PiecoefResultPanel extends ModuleResultPanel<PiecoefVariant> {
	private static final int[] COLUMNS = { PiecoefSCIDecoder.Y, PiecoefSCIDecoder.M, PiecoefSCIDecoder.T, PiecoefSCIDecoder.P };
	private static final String[] TITLES = { "deflexion", "moment_flechissant", "effort_tranchant", "reaction_sol" };
	private static final String[] UNITS = { "y (m)", "M (kN.m)", "T (kN)", "p (kN/m)" };
	private static final int[] BUCKLING_COLUMNS = { PiecoefSCIDecoder.BUCKLING_Y, PiecoefSCIDecoder.BUCKLING_M,
			PiecoefSCIDecoder.BUCKLING_T };

	private final PiecoefSCIDecoder decoder;
	private final CurvePanel[] curvePanels = new CurvePanel[COLUMNS.length];
	private final CurvePanel[] bucklingPanels = new CurvePanel[BUCKLING_COLUMNS.length];
	private final PJComboBox<String> caseComboBox;

	public PiecoefResultPanel(final PiecoefVariant variant, final DecoderSet results) {
		super(variant);
		decoder = results.getDecoder(PiecoefSCIDecoder.class);
		final String[] cases = new String[decoder.getCaseCount()];
		for (int i = 0; i < cases.length; i++)
			cases[i] = getCaseTitle(i);
		caseComboBox = GUIFactory.createComboBox(cases);
		final JPanel curves = new JPanel(new GridLayout(1, COLUMNS.length));
		for (int i = 0; i < COLUMNS.length; i++) {
			curvePanels[i] = profilePanel(getCurve(0, i), UNITS[i]);
			curves.add(curvePanels[i]);
		}
		caseComboBox.addActionListener(e -> {
			for (int i = 0; i < COLUMNS.length; i++)
				setProfile(curvePanels[i], getCurve(caseComboBox.getSelectedIndex(), i), UNITS[i]);
		});
		final JPanel standard = new JPanel(new BorderLayout());
		standard.add(row(new JLabel(Resource.getLabel("cas_de_charge")), caseComboBox), BorderLayout.NORTH);
		standard.add(curves, BorderLayout.CENTER);

		final JPanel buckling = new JPanel(new BorderLayout());
		buckling.add(row(new JLabel(Resource.getLabel("charge_critique_flambement_absolue") + " = "
				+ Tools.formatValue(decoder.getFCU(), GUIFactory.DECIMAL_FORMATTER_00) + " kN")), BorderLayout.NORTH);
		final JPanel bucklingCurves = new JPanel(new GridLayout(1, BUCKLING_COLUMNS.length));
		for (int i = 0; i < BUCKLING_COLUMNS.length; i++) {
			bucklingPanels[i] = profilePanel(profile(Resource.getLabel(TITLES[i]), decoder.getBucklingMode(), BUCKLING_COLUMNS[i],
					PiecoefSCIDecoder.BUCKLING_Z), UNITS[i]);
			bucklingCurves.add(bucklingPanels[i]);
		}
		buckling.add(bucklingCurves, BorderLayout.CENTER);

		final JTabbedPane tabs = new JTabbedPane();
		if (decoder.getCaseCount() > 0)
			tabs.addTab(Resource.getLabel("fleche_moments_efforts_reaction"), standard);
		if (decoder.getBucklingMode().length > 0)
			tabs.addTab(Resource.getLabel("flambement"), buckling);
		add(tabs, BorderLayout.CENTER);
	}

	/** The curve of a quantity (index in COLUMNS) for a case, empty when there is no such case. */
	private Result2D getCurve(final int caseIndex, final int quantity) {
		return profile(Resource.getLabel(TITLES[quantity]),
				caseIndex < decoder.getCaseCount() ? decoder.getProfile(caseIndex) : new double[0][], COLUMNS[quantity], PiecoefSCIDecoder.Z);
	}

	/** The name of a load case: a head load case when the loads are multiple head loads. */
	public String getCaseTitle(final int caseIndex) {
		return Resource.getLabel("cas_de_charge") + " " + (caseIndex + 1);
	}

	public int getCaseCount() {
		return decoder.getCaseCount();
	}

	public PiecoefSCIDecoder getDecoder() {
		return decoder;
	}

	/** The four curves of a case, as printed. */
	public BufferedImage[] getCurveImages(final int caseIndex) {
		final CurvePanel[] panels = new CurvePanel[COLUMNS.length];
		for (int i = 0; i < COLUMNS.length; i++)
			panels[i] = profilePanel(getCurve(caseIndex, i), UNITS[i]);
		return images(panels);
	}

	/** The title of the curves of the chosen case (with the case when the loads are multiple head loads) and their picture. */
	public PrintShot getCurvePrintShot() {
		final int caseIndex = Math.max(0, caseComboBox.getSelectedIndex());
		return new CurvePrintShot(getCurvesTitle(caseIndex), join(getCurveImages(caseIndex)));
	}

	/** The title of the curves of a case. */
	public String getCurvesTitle(final int caseIndex) {
		return Resource.getLabel("fleche_moments_efforts_reaction")
				+ (variant.isMultipleHeadLoads() ? " - " + getCaseTitle(caseIndex) : "");
	}

	@Override
	public BufferedImage[] getResultImages(final ResultType resultType) {
		if (resultType == ResultType.PIECOEF_FLAMBEMENT)
			return images(bucklingPanels);
		return getCurveImages(Math.max(0, caseComboBox.getSelectedIndex()));
	}
}
