/*
 * Builds the results view of a Fondprof variant from the level-by-level arrays of one
 * FondprofSCIDecoder. The view has a title block with the result date and one criterion line per
 * combination examined. Below it, a split pane holds a curve panel (admissible load against level,
 * one series per EC7 combination) beside a table of the same arrays. The curve panel is kept in a
 * field because getResultImages clones it for printing. The back button reaches returnToDataInput
 * through actionPerformed, which puts the data panel back on whichever side of the main frame this
 * panel occupies.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.module.fondprof.Criterion;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.FondprofSCIDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.print.PrintElementFactory;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultTableModel;

/**
 * The results of a Fondprof variant: the admissible load against each combination as a function of the level of
 * the pile base (curves and table), and what they give for the criterion of the variant.
 */
public class FondprofResultPanel extends AbstractResultPanel<FondprofVariant> {

	/**
	 * Series colors, applied in the order of the curves array, which is indexed by EC7Combination
	 * ordinal.
	 */
	private static final Color[] COMBINATION_COLORS = { Color.BLUE, new Color(0, 150, 0), Color.RED, Color.ORANGE };

	private final JButton backButton = GUIFactory.createButton("retour_donnees");
	private final CurvePanel curvePanel;

	public FondprofResultPanel(final FondprofVariant variant, final DecoderSet decoders) {
		super(variant);
		setLayout(new BorderLayout());
		// Both the constructor and getCriterionLines read this decoder, pairing entries of its
		// arrays that share an index as values at the same level.
		final FondprofSCIDecoder decoder = decoders.getDecoder(FondprofSCIDecoder.class);

		final JLabel title = new JLabel(variant.getEnclosingModule().getVariantedThing() + " \"" + variant.getIdentifier() + "\"");
		title.setFont(title.getFont().deriveFont(Font.BOLD, 18f));
		final JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.PAGE_AXIS));
		titlePanel.add(title);
		titlePanel.add(new JLabel(Resource.getLabel("resultats_calcules") + " " + getResultsTimeAgoString() + " (" + getResultsDateString() + ")"));
		// getCriterionLines returns one line per combination examined, so there is one label for
		// each.
		for (String line : getCriterionLines(decoder)) {
			titlePanel.add(new JLabel(line));
		}
		backButton.addActionListener(this);
		final JPanel north = new JPanel(new BorderLayout());
		north.add(titlePanel, BorderLayout.WEST);
		north.add(GUIFactory.createPanel(backButton), BorderLayout.EAST);
		add(north, BorderLayout.NORTH);

		// The curves array is filled by ordinal, so slot i always holds the combination that has
		// ordinal i, matching COMBINATION_COLORS.
		final EC7Combination[] combinations = EC7Combination.values();
		final Result2D[] curves = new Result2D[combinations.length];
		final StandardResultTableModel model = new StandardResultTableModel()
				.addColumn("z (m)", GUIFactory.DECIMAL_FORMATTER_00, decoder.getCotations())
				.addColumn("Qp (kN)", GUIFactory.DECIMAL_FORMATTER_00, decoder.getTipResistances())
				.addColumn("Qs (kN)", GUIFactory.DECIMAL_FORMATTER_00, decoder.getSkinFrictionResistances());
		for (EC7Combination combination : combinations) {
			// Loads go on the x axis and levels on the y axis, matching the axis labels charge_kn
			// and cote_z_m passed to the curve panel.
			curves[combination.ordinal()] = new Result2D(combination.toString(), decoder.getAdmissibleLoads(combination), decoder.getCotations());
			// After z, Qp and Qs, the table gets one admissible-load column per combination, in
			// enum order.
			model.addColumn(combination + " (kN)", GUIFactory.DECIMAL_FORMATTER_00, decoder.getAdmissibleLoads(combination));
		}
		curvePanel = new CurvePanel(Resource.getLabel("comportement_vis_a_vis_combinaisons"), Resource.getLabel("charge_kn"), Resource.getLabel("cote_z_m"),
				curves, ChartInfoBuilder.instance().build());
		curvePanel.setSeriesPaints(COMBINATION_COLORS);
		curvePanel.setMinMaxVisible(false);

		final XTable table = new XTable(model);
		// Double cells are formatted column by column with the formatter given to each addColumn
		// call.
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, curvePanel, new JScrollPane(table));
		splitPane.setResizeWeight(0.5);
		add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * What the results give for the criterion: the highest level of the base at which the pile carries the imposed
	 * load (the imposed stress times the section), or the admissible loads at the imposed length.
	 */
	private String[] getCriterionLines(final FondprofSCIDecoder decoder) {
		final double[] cotations = decoder.getCotations();
		// Under EC7, or with the defined-length criterion, every combination gets a line;
		// otherwise only the variant's selected combination does.
		final EC7Combination[] combinations = variant.getCadreCalcul().isEC7() || variant.getCriterion() == Criterion.DEFINED_LENGTH
				? EC7Combination.values() : new EC7Combination[] { variant.getSelectedCombination() };
		final String[] lines = new String[combinations.length];
		for (int i = 0; i < combinations.length; i++) {
			final EC7Combination combination = combinations[i];
			final double[] loads = decoder.getAdmissibleLoads(combination);
			// The value stays "-" when no level qualifies, for instance with empty arrays or a
			// load that is never reached.
			String value = "-";
			if (variant.getCriterion() == Criterion.DEFINED_LENGTH) {
				// With a reference level of 0 m and an imposed length of 12 m, the base is -12 m.
				// The scan then takes the load at the first index whose level is at or below -12,
				// so the result follows the array's order.
				final double base = variant.getTerrain().getReferenceCotation() - variant.getLongueurImposee();
				for (int level = 0; level < cotations.length; level++) {
					if (cotations[level] <= base) {
						value = Resource.getLabel("charge_kn") + " : " + Tools.formatValue(loads[level], GUIFactory.DECIMAL_FORMATTER_00);
						break;
					}
				}
			} else {
				final double load = getImposedLoad(combination);
				for (int level = 0; level < cotations.length; level++) {
					// This picks the first level whose admissible load reaches the imposed load:
					// with loads 300, 450 and 520 kN against 500 kN, it returns the third level.
					if (loads[level] >= load) {
						value = Resource.getLabel("cote_base_m") + " : " + Tools.formatValue(cotations[level], GUIFactory.DECIMAL_FORMATTER_00);
						break;
					}
				}
			}
			lines[i] = Resource.getLabel("vis_a_vis_combinaison") + " " + combination + " : " + value;
		}
		return lines;
	}

	/** The imposed load (kN) against a combination: the load, or the stress (kPa) times the section of the pile. */
	private double getImposedLoad(final EC7Combination combination) {
		final boolean ec7 = variant.getCadreCalcul().isEC7();
		if (variant.getCriterion() == Criterion.DEFINED_LOAD) {
			// DEFINED_LOAD gives the load itself, per combination under EC7 or a single value
			// otherwise.
			return ec7 ? variant.getChargeImposeeEc7(combination) : variant.getChargeImposee();
		}
		// Any other criterion converts a stress: 2000 kPa times a 0.25 m² section gives 500 kN.
		return (ec7 ? variant.getContrainteImposeeEc7(combination) : variant.getContrainteImposee()) * variant.getPileSection();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == backButton) {
			returnToDataInput();
		}
	}

	@Override
	public BufferedImage[] getResultImages(final ResultType resultType) {
		// Only the curve result type can be printed from this panel.
		if (resultType != ResultType.FONDPROF_COURBES) {
			throw new IllegalArgumentException("Bad ResultType argument.");
		}
		// Resizing a clone to the printed size leaves the on-screen chart untouched.
		final CurvePanel clone = curvePanel.getClone();
		clone.setChartSize(new Dimension(PrintElementFactory.STANDARD_PRINTED_IMAGE_WIDTH, PrintElementFactory.STANDARD_PRINTED_IMAGE_HEIGHT));
		final BufferedImage image = new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
		final Graphics2D g = image.createGraphics();
		// The premultiplied ABGR image starts fully transparent, so it is filled white before the
		// chart is painted.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		clone.paint(g);
		g.dispose();
		return new BufferedImage[] { image };
	}

	@Override
	public void returnToDataInput() {
		// The data panel replaces this panel on the side where it sits.
		if (MainFrame.getMainFrame().isADroite(this)) {
			MainFrame.getMainFrame().changePanelDroit(MainFrame.DONNEES);
		} else {
			MainFrame.getMainFrame().changePanelGauche(MainFrame.DONNEES);
		}
	}
}
