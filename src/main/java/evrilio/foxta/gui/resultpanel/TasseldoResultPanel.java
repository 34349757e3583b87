/*
 * Shows the results of a Tasseldo variant from a TasseldoTASSDecoder (values per calculation point
 * and depth row) and an A01Decoder of consolidation in time, which may be null. The constructor
 * fills the four table models, builds the point and layer selectors and adds the tabs: the modulus
 * tab only with a non linear elastic layer, the consolidation tabs only with A01 results. It then
 * draws the first charts. Each show method rebuilds CurvePanels from the decoders into its panel.
 * The print methods rebuild the same charts, paint them through toImages and toImage, and join
 * them into one picture for the print shot. IsovaluesPanel spreads the surface settlements of the
 * points over a coloured map.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Circle;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.A01Decoder;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TasseldoTASSDecoder;
import evrilio.foxta.file.TasseldoTSOEncoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.print.PrintElementFactory;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationDegreePrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationSettlementPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoFinalConstraintsAndSettlementsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoIsovaluesPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoModulusDegradationPrintShot;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultTableModel;

/**
 * The results of a Tasseldo variant, one tab each: the final constraints and settlements under the chosen
 * calculation points, the degradation of the moduli (with a non linear elastic layer), the map of the settlements
 * of the ground, and with the consolidation the consolidation degrees and settlements in time. Each tab shows its
 * curves over its table; the print takes the choices shown through the print shots.
 */
public class TasseldoResultPanel extends AbstractResultPanel<TasseldoVariant> {

	/** What the final constraints and settlements print shows under each point. */
	public enum FinalConstraintsAndSettlementsType {
		CONSTRAINTS("tasseldo_contraintes"),
		SETTLEMENTS("tasseldo_tassements"),
		CONSTRAINTS_AND_SETTLEMENTS("tasseldo_contraintes_et_tassements");

		/**
		 * A resource key; toString turns it into the label text, which is what the type combo
		 * shows.
		 */
		private final String key;

		FinalConstraintsAndSettlementsType(final String key) {
			this.key = key;
		}

		@Override
		public String toString() {
			return Resource.getLabel(key);
		}
	}

	/** The pictures of a result, one a chart, printed side by side. */
	public static class DividedImage {
		/**
		 * Kept as passed; getDividedBufferedImages hands back the same array.
		 */
		private final BufferedImage[] images;

		DividedImage(final BufferedImage[] images) {
			this.images = images;
		}

		public BufferedImage[] getDividedBufferedImages() {
			return images;
		}
	}

	private final TasseldoTASSDecoder tass;
	/**
	 * May be null: every consolidation table, chart, tab and name list checks it first.
	 */
	private final A01Decoder a01;
	private final JButton backButton = GUIFactory.createButton("retour_donnees");

	/**
	 * The only selector with several choices, so the final tab can show charts for many points at
	 * once.
	 */
	private final JList<String> finalPointsList;
	private final PJComboBox<FinalConstraintsAndSettlementsType> finalTypeComboBox = GUIFactory.createComboBox(FinalConstraintsAndSettlementsType.class);
	private final JComboBox<String> modulusPointComboBox;
	private final JComboBox<String> degreePointComboBox;
	private final JComboBox<String> settlementPointComboBox;
	private final JComboBox<String> settlementLayerComboBox;
	/**
	 * One row with as many columns as charts added, so showCharts can put in any number of charts.
	 */
	private final JPanel finalChartsPanel = new JPanel(new GridLayout(1, 0));
	private final JPanel modulusChartsPanel = new JPanel(new GridLayout(1, 0));
	private final JPanel degreeChartsPanel = new JPanel(new GridLayout(1, 0));
	private final JPanel settlementChartsPanel = new JPanel(new GridLayout(1, 0));
	private final IsovaluesPanel isovaluesPanel = new IsovaluesPanel();

	private final StandardResultTableModel finalModel = new StandardResultTableModel();
	private final StandardResultTableModel modulusModel = new StandardResultTableModel();
	private final StandardResultTableModel degreeModel = new StandardResultTableModel();
	private final StandardResultTableModel settlementModel = new StandardResultTableModel();

	public TasseldoResultPanel(final TasseldoVariant variant, final DecoderSet decoders) {
		super(variant);
		tass = decoders.getDecoder(TasseldoTASSDecoder.class);
		a01 = decoders.getDecoder(A01Decoder.class);
		// Runs before the selectors are built; the tables depend only on the decoders and the
		// variant's terrain.
		fillTables();

		final String[] pointNames = new String[tass.getPointCount()];
		for (int i = 0; i < pointNames.length; i++)
			pointNames[i] = getPointName(i);
		finalPointsList = new JList<>(pointNames);
		finalPointsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		finalPointsList.setVisibleRowCount(4);
		// Selecting the first point makes the first tab show charts at once; with no point the
		// list and the charts stay empty.
		if (pointNames.length > 0)
			finalPointsList.setSelectedIndex(0);
		modulusPointComboBox = new JComboBox<>(pointNames);
		degreePointComboBox = new JComboBox<>(pointNames);
		settlementPointComboBox = new JComboBox<>(pointNames);
		// Entry 0 stands for all layers and entry i for A01 layer i - 1. Subtracting 1 from the
		// selected index therefore gives -1 for all layers or the layer index: index 2 gives layer
		// 1.
		final String[] layerNames = new String[1 + (a01 == null ? 0 : a01.getLayerCount())];
		layerNames[0] = Resource.getLabel("tasseldo_toutes_couches");
		for (int i = 1; i < layerNames.length; i++)
			layerNames[i] = getLayerName(i - 1);
		settlementLayerComboBox = new JComboBox<>(layerNames);

		setLayout(new BorderLayout());
		final JLabel title = new JLabel(variant.getEnclosingModule().getVariantedThing() + " \"" + variant.getIdentifier() + "\"");
		title.setFont(title.getFont().deriveFont(Font.BOLD, 18f));
		final JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.PAGE_AXIS));
		titlePanel.add(title);
		titlePanel.add(new JLabel(Resource.getLabel("calcule") + " : " + getResultsTimeAgoString() + " (" + getResultsDateString() + ")"));
		backButton.addActionListener(this);
		final JPanel north = new JPanel(new BorderLayout());
		north.add(titlePanel, BorderLayout.WEST);
		north.add(GUIFactory.createPanel(backButton), BorderLayout.EAST);
		add(north, BorderLayout.NORTH);

		final JTabbedPane tabs = new JTabbedPane();
		final JPanel finalControls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		finalControls.add(new JLabel(Resource.getLabel("tasseldo_points_calcul")));
		finalControls.add(new JScrollPane(finalPointsList));
		finalControls.add(finalTypeComboBox);
		// Changing either the points or the type redraws the final charts.
		finalPointsList.addListSelectionListener(e -> showFinalConstraintsAndSettlements());
		finalTypeComboBox.addActionListener(e -> showFinalConstraintsAndSettlements());
		tabs.addTab(Resource.getLabel("label_contraintes_deplacements_tasseldo"), createTab(finalControls, finalChartsPanel, finalModel));
		// The modulus tab and its listener exist only when some soil layer follows the
		// NON_LINEAR_ELASTICAL law; its charts are still filled at start when there is a point.
		if (hasNonLinearLayer()) {
			modulusPointComboBox.addActionListener(e -> showCharts(modulusChartsPanel, getModulusDegradationCharts(modulusPointComboBox.getSelectedIndex())));
			tabs.addTab(Resource.getLabel("tasseldo_degradation_module"), createTab(createControls(modulusPointComboBox), modulusChartsPanel, modulusModel));
		}
		tabs.addTab(Resource.getLabel("nuage_2d"), isovaluesPanel);
		// Without A01 results the consolidation tabs and their listeners are never added.
		if (a01 != null) {
			degreePointComboBox.addActionListener(e -> showCharts(degreeChartsPanel, getConsolidationDegreeCharts(degreePointComboBox.getSelectedIndex())));
			tabs.addTab(Resource.getLabel("tasseldo_degre_consolidation"), createTab(createControls(degreePointComboBox), degreeChartsPanel, degreeModel));
			settlementPointComboBox.addActionListener(e -> showConsolidationSettlements());
			settlementLayerComboBox.addActionListener(e -> showConsolidationSettlements());
			final JPanel settlementControls = createControls(settlementPointComboBox);
			settlementControls.add(settlementLayerComboBox);
			tabs.addTab(Resource.getLabel("label_dates_tassements_graphiques_tasseldo"), createTab(settlementControls, settlementChartsPanel, settlementModel));
		}
		add(tabs, BorderLayout.CENTER);

		// The first drawing happens after the tabs are built. With no calculation point only the
		// final charts are drawn, and they are empty.
		showFinalConstraintsAndSettlements();
		if (tass.getPointCount() > 0) {
			showCharts(modulusChartsPanel, getModulusDegradationCharts(0));
			if (a01 != null) {
				showCharts(degreeChartsPanel, getConsolidationDegreeCharts(0));
				showConsolidationSettlements();
			}
		}
	}

	private static JPanel createControls(final JComboBox<String> pointComboBox) {
		final JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		controls.add(new JLabel(Resource.getLabel("tasseldo_point_calcul")));
		controls.add(pointComboBox);
		return controls;
	}

	/**
	 * Puts the charts over the table in a vertical split; a resize weight of 0.7 gives the charts
	 * 70 % of any extra height.
	 */
	private static JPanel createTab(final JPanel controls, final JPanel chartsPanel, final StandardResultTableModel model) {
		final XTable table = new XTable(model);
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		final JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, chartsPanel, new JScrollPane(table));
		split.setResizeWeight(0.7);
		final JPanel tab = new JPanel(new BorderLayout());
		tab.add(controls, BorderLayout.NORTH);
		tab.add(split, BorderLayout.CENTER);
		return tab;
	}

	/**
	 * Replaces everything in the panel; revalidate and repaint are needed because the panel is
	 * already shown when the charts change.
	 */
	private static void showCharts(final JPanel panel, final CurvePanel[] charts) {
		panel.removeAll();
		for (final CurvePanel chart : charts)
			panel.add(chart);
		panel.revalidate();
		panel.repaint();
	}

	private void showFinalConstraintsAndSettlements() {
		// With no point selected the index array is empty and the panel is cleared.
		showCharts(finalChartsPanel, getFinalConstraintsAndSettlementsCharts(finalPointsList.getSelectedIndices(), finalTypeComboBox.getSelectedItem2()));
	}

	private void showConsolidationSettlements() {
		// The layer index is shifted by one so that the "all layers" entry becomes -1.
		showCharts(settlementChartsPanel, getConsolidationSettlementCharts(settlementPointComboBox.getSelectedIndex(), settlementLayerComboBox.getSelectedIndex() - 1));
	}

	private boolean hasNonLinearLayer() {
		// True when any soil layer of the terrain uses the non linear elastic law.
		return variant.getTerrain().getSoilLayers2().stream().anyMatch(layer -> layer.getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL);
	}

	private String getPointName(final int point) {
		// Points are numbered from 1: index 0 gives "P1".
		return "P" + (point + 1);
	}

	private String getLayerName(final int layer) {
		// An index beyond the terrain's soil layers falls back to a numbered label, with %n
		// replaced by index + 1: index 4 gives 5.
		return layer < variant.getTerrain().getSoilLayerCount() ? variant.getTerrain().getSoilLayerAt(layer).getName()
				: Resource.getLabel("tasseldo_couche_n", "%n", String.valueOf(layer + 1));
	}

	// ------------------------------------------------------------------------------------------------ tables

	private void fillTables() {
		// One row per point and depth row, point by point; the point and layer text columns are
		// built alongside the numbers so the rows stay aligned.
		final List2<String> points = new SmartList<String>();
		final List2<String> layers = new SmartList<String>();
		// Eight columns: cotation, initial, added and total constraint, settlement, E0, E and
		// E/E0.
		final DoubleColumns finalColumns = new DoubleColumns(8);
		for (int p = 0; p < tass.getPointCount(); p++) {
			final double[] cotations = tass.getCotations(p);
			final int[] layerIndices = tass.getLayerIndices(p);
			final double[] initial = tass.getInitialConstraints(p);
			final double[] added = tass.getAddedConstraints(p);
			final double[] settlements = tass.getSettlements(p);
			final double[] initialModuli = tass.getInitialModuli(p);
			final double[] finalModuli = tass.getFinalModuli(p);
			for (int r = 0; r < cotations.length; r++) {
				points.add(getPointName(p));
				layers.add(getLayerName(layerIndices[r]));
				// The total is the initial plus the added constraint. The ratio is taken as 1
				// where E0 is 0, so there is no division by zero; E0 20000 and E 15000 give 0.75.
				finalColumns.add(cotations[r], initial[r], added[r], initial[r] + added[r], settlements[r], initialModuli[r], finalModuli[r],
						initialModuli[r] == 0 ? 1 : finalModuli[r] / initialModuli[r]);
			}
		}
		// Both models share these text columns and column 0, because their rows are the same.
		final String[] pointColumn = points.toArray(new String[0]);
		final String[] layerColumn = layers.toArray(new String[0]);
		finalModel.addTextColumn(Resource.getLabel("tasseldo_point"), pointColumn)
				.addColumn(Resource.getLabel("cote_m"), GUIFactory.DECIMAL_FORMATTER_00, finalColumns.get(0))
				.addTextColumn(Resource.getLabel("couche"), layerColumn)
				.addColumn("σ'v0 (kPa)", GUIFactory.DECIMAL_FORMATTER_00, finalColumns.get(1))
				.addColumn("Δσ (kPa)", GUIFactory.DECIMAL_FORMATTER_00, finalColumns.get(2))
				.addColumn("σ'v (kPa)", GUIFactory.DECIMAL_FORMATTER_00, finalColumns.get(3))
				.addColumn(Resource.getLabel("tassement_m"), GUIFactory.DECIMAL_FORMATTER_000, finalColumns.get(4));
		modulusModel.addTextColumn(Resource.getLabel("tasseldo_point"), pointColumn)
				.addColumn(Resource.getLabel("cote_m"), GUIFactory.DECIMAL_FORMATTER_00, finalColumns.get(0))
				.addTextColumn(Resource.getLabel("couche"), layerColumn)
				.addColumn("E0 (kPa)", GUIFactory.DECIMAL_FORMATTER_0, finalColumns.get(5))
				.addColumn("E (kPa)", GUIFactory.DECIMAL_FORMATTER_0, finalColumns.get(6))
				.addColumn("E/E0", GUIFactory.DECIMAL_FORMATTER_000, finalColumns.get(7));
		// Without A01 results the degree and settlement models get no columns.
		if (a01 == null)
			return;

		final List2<String> timePoints = new SmartList<String>();
		// Column 0 is the time, column 1 the value over all layers and column 2 + l layer l; 3
		// layers give 5 columns.
		final DoubleColumns degreeColumns = new DoubleColumns(2 + a01.getLayerCount());
		final DoubleColumns settlementColumns = new DoubleColumns(2 + a01.getLayerCount());
		final double[] times = a01.getTimes();
		for (int p = 0; p < a01.getPointCount(); p++) {
			// Rows go point by point, then time by time, so each A01 point adds times.length rows.
			for (int t = 0; t < times.length; t++) {
				timePoints.add(getPointName(p));
				final double[] degrees = new double[2 + a01.getLayerCount()];
				final double[] settlements = new double[2 + a01.getLayerCount()];
				// The time column is the same in both tables.
				degrees[0] = settlements[0] = times[t];
				degrees[1] = a01.getDegrees(p)[t];
				settlements[1] = a01.getSettlements(p)[t];
				for (int l = 0; l < a01.getLayerCount(); l++) {
					degrees[2 + l] = a01.getLayerDegrees(p, l)[t];
					settlements[2 + l] = a01.getLayerSettlements(p, l)[t];
				}
				degreeColumns.add(degrees);
				settlementColumns.add(settlements);
			}
		}
		final String[] timePointColumn = timePoints.toArray(new String[0]);
		degreeModel.addTextColumn(Resource.getLabel("tasseldo_point"), timePointColumn)
				.addColumn(Resource.getLabel("tasseldo_temps_jours"), GUIFactory.DECIMAL_FORMATTER_0, degreeColumns.get(0))
				.addColumn("U (%)", GUIFactory.DECIMAL_FORMATTER_0, degreeColumns.get(1));
		settlementModel.addTextColumn(Resource.getLabel("tasseldo_point"), timePointColumn)
				.addColumn(Resource.getLabel("tasseldo_temps_jours"), GUIFactory.DECIMAL_FORMATTER_0, settlementColumns.get(0))
				.addColumn(Resource.getLabel("tassement_m"), GUIFactory.DECIMAL_FORMATTER_000, settlementColumns.get(1));
		// The layer columns follow the common ones, in A01 layer order.
		for (int l = 0; l < a01.getLayerCount(); l++) {
			degreeModel.addColumn("U " + getLayerName(l) + " (%)", GUIFactory.DECIMAL_FORMATTER_0, degreeColumns.get(2 + l));
			settlementModel.addColumn("s " + getLayerName(l) + " (m)", GUIFactory.DECIMAL_FORMATTER_000, settlementColumns.get(2 + l));
		}
	}

	/** Columns of numbers filled a row at a time. */
	private static class DoubleColumns {
		/**
		 * Rows are kept as given; get copies one column across every row, so each row must have
		 * more than column values.
		 */
		private final List2<double[]> rows = new SmartList<double[]>();
		private final int count;

		DoubleColumns(final int count) {
			this.count = count;
		}

		void add(final double... row) {
			rows.add(row);
		}

		double[] get(final int column) {
			final double[] values = new double[rows.size()];
			for (int r = 0; r < values.length; r++)
				values[r] = rows.get(r)[column];
			return values;
		}
	}

	public DirectTableModel getFinalConstraintsAndSettlementsModel() {
		return finalModel;
	}

	public DirectTableModel getModulusDegradationModel() {
		return modulusModel;
	}

	public DirectTableModel getConsolidationDegreeModel() {
		return degreeModel;
	}

	public DirectTableModel getConsolidationSettlementModel() {
		return settlementModel;
	}

	// ------------------------------------------------------------------------------------------------ charts

	/** Under each point: the constraints, the settlements, or both, against the cotation. */
	private CurvePanel[] getFinalConstraintsAndSettlementsCharts(final int[] points, final FinalConstraintsAndSettlementsType type) {
		// Charts follow the order of the indices. CONSTRAINTS_AND_SETTLEMENTS gives two charts per
		// point, and the other two types give one each.
		final List2<CurvePanel> charts = new SmartList<CurvePanel>();
		for (final int p : points) {
			final double[] cotations = tass.getCotations(p);
			if (type != FinalConstraintsAndSettlementsType.SETTLEMENTS) {
				final double[] initial = tass.getInitialConstraints(p);
				final double[] added = tass.getAddedConstraints(p);
				final double[] total = new double[initial.length];
				// The total constraint is the sum row by row, as in the table.
				for (int r = 0; r < total.length; r++)
					total[r] = initial[r] + added[r];
				charts.add(new CurvePanel(Resource.getLabel("tasseldo_contraintes_sous", "%p", getPointName(p)), Resource.getLabel("tasseldo_contrainte_kpa"),
						Resource.getLabel("cote_m"), new Result2D[] { new Result2D("σ'v0", initial, cotations), new Result2D("Δσ", added, cotations),
								new Result2D("σ'v0 + Δσ", total, cotations) },
						ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(3).build()));
			}
			if (type != FinalConstraintsAndSettlementsType.CONSTRAINTS)
				charts.add(new CurvePanel(Resource.getLabel("tasseldo_tassements_sous", "%p", getPointName(p)), Resource.getLabel("tassement_m"),
						Resource.getLabel("cote_m"), new Result2D[] { new Result2D(Resource.getLabel("tasseldo_tassement"), tass.getSettlements(p), cotations) },
						ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(3).build()));
		}
		return charts.toArray(new CurvePanel[0]);
	}

	/** Under the point: E0 and E, then E/E0, against the cotation. */
	private CurvePanel[] getModulusDegradationCharts(final int point) {
		// An index of -1 (nothing selected) gives no chart.
		if (point < 0)
			return new CurvePanel[0];
		final double[] cotations = tass.getCotations(point);
		final double[] initial = tass.getInitialModuli(point);
		final double[] degraded = tass.getFinalModuli(point);
		final double[] ratio = new double[initial.length];
		for (int r = 0; r < ratio.length; r++)
			ratio[r] = initial[r] == 0 ? 1 : degraded[r] / initial[r];
		return new CurvePanel[] {
				new CurvePanel(Resource.getLabel("tasseldo_modules_sous", "%p", getPointName(point)), Resource.getLabel("tasseldo_module_kpa"), Resource.getLabel("cote_m"),
						new Result2D[] { new Result2D("E0", initial, cotations), new Result2D("E", degraded, cotations) },
						ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).build()),
				new CurvePanel(Resource.getLabel("tasseldo_degradation_sous", "%p", getPointName(point)), "E/E0", Resource.getLabel("cote_m"),
						new Result2D[] { new Result2D("E/E0", ratio, cotations) },
						ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).build()) };
	}

	/** Under the point: the consolidation degree of all the layers and of each, against the time. */
	private CurvePanel[] getConsolidationDegreeCharts(final int point) {
		// Gives no chart when nothing is selected or there are no A01 results.
		if (point < 0 || a01 == null)
			return new CurvePanel[0];
		final double[] times = a01.getTimes();
		final Result2D[] results = new Result2D[1 + a01.getLayerCount()];
		// Times go on x; the first curve is all layers, followed by one curve per layer.
		results[0] = new Result2D(Resource.getLabel("tasseldo_toutes_couches"), times, a01.getDegrees(point));
		for (int l = 0; l < a01.getLayerCount(); l++)
			results[1 + l] = new Result2D(getLayerName(l), times, a01.getLayerDegrees(point, l));
		final CurvePanel chart = new CurvePanel(Resource.getLabel("tasseldo_degre_consolidation_sous", "%p", getPointName(point)),
				Resource.getLabel("tasseldo_temps_jours"), "U (%)", results, ChartInfoBuilder.instance().setKeyRowCountForLayout(results.length).build());
		chart.setMinMaxVisible(false);
		return new CurvePanel[] { chart };
	}

	/** Under the point: the settlement of all the layers and of each (layer -1), or of one layer, against the time. */
	private CurvePanel[] getConsolidationSettlementCharts(final int point, final int layer) {
		if (point < 0 || a01 == null)
			return new CurvePanel[0];
		final double[] times = a01.getTimes();
		final Result2D[] results;
		// A negative layer gives the overall curve plus one per layer; otherwise only that layer's
		// curve is drawn.
		if (layer < 0) {
			results = new Result2D[1 + a01.getLayerCount()];
			results[0] = new Result2D(Resource.getLabel("tasseldo_toutes_couches"), times, a01.getSettlements(point));
			for (int l = 0; l < a01.getLayerCount(); l++)
				results[1 + l] = new Result2D(getLayerName(l), times, a01.getLayerSettlements(point, l));
		} else {
			results = new Result2D[] { new Result2D(getLayerName(layer), times, a01.getLayerSettlements(point, layer)) };
		}
		final CurvePanel chart = new CurvePanel(Resource.getLabel("tasseldo_tassements_consolidation_sous", "%p", getPointName(point)),
				Resource.getLabel("tasseldo_temps_jours"), Resource.getLabel("tassement_m"), results, true,
				ChartInfoBuilder.instance().setKeyRowCountForLayout(results.length).build());
		chart.setMinMaxVisible(false);
		return new CurvePanel[] { chart };
	}

	/** The charts drawn side by side in pictures of <code>columns</code> per width. */
	private static DividedImage toImages(final CurvePanel[] charts, final int width, final int height, final int columns) {
		// Each chart is width / columns wide, whatever the number of charts. With a width of 900
		// and 3 columns, four charts give four images 300 wide, 1200 once joined.
		final BufferedImage[] images = new BufferedImage[charts.length];
		for (int i = 0; i < charts.length; i++)
			images[i] = toImage(charts[i], width / columns, height);
		return new DividedImage(images);
	}

	/**
	 * Fills the image white before the painter draws, so unpainted pixels come out white instead
	 * of black.
	 */
	private static BufferedImage toImage(final Painter painter, final int width, final int height) {
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		painter.paintAt(g, width, height);
		g.dispose();
		return image;
	}

	private static BufferedImage toImage(final CurvePanel chart, final int width, final int height) {
		return toImage((g, w, h) -> {
			// The chart is sized to the image before painting, so it lays out at the printed size.
			// The charts come fresh from the get...Charts methods, so the shown ones keep their
			// size.
			chart.setChartSize(new Dimension(w, h));
			chart.paint(g);
		}, width, height);
	}

	/** The pictures side by side in one picture (the preview of a print shot). */
	private static BufferedImage join(final BufferedImage[] images) {
		// Width is the sum and height the largest; both are at least 1, so an empty array still
		// gives a valid 1 by 1 image.
		int width = 0, height = 1;
		for (final BufferedImage image : images) {
			width += image.getWidth();
			height = Math.max(height, image.getHeight());
		}
		final BufferedImage joined = new BufferedImage(Math.max(1, width), height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = joined.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, joined.getWidth(), height);
		int x = 0;
		for (final BufferedImage image : images) {
			g.drawImage(image, x, 0, null);
			x += image.getWidth();
		}
		g.dispose();
		return joined;
	}

	/** Paints something at a size. */
	private interface Painter {
		/**
		 * Lets toImage draw either a chart or the settlement map at the requested size.
		 */
		void paintAt(Graphics2D g, int width, int height);
	}

	public DividedImage getFinalConstraintsAndSettlementsImage(final int width, final int height, final int[] calculationPointsIndices,
			final FinalConstraintsAndSettlementsType type) {
		// Three charts per printed width for the final results, two for the moduli and one for
		// each consolidation chart.
		return toImages(getFinalConstraintsAndSettlementsCharts(calculationPointsIndices, type), width, height, 3);
	}

	public DividedImage getModulusDegradationImage(final int width, final int height, final int calculationPointIndex) {
		return toImages(getModulusDegradationCharts(calculationPointIndex), width, height, 2);
	}

	public DividedImage getConsolidationDegreeImage(final int width, final int height, final int calculationPointIndex) {
		return toImages(getConsolidationDegreeCharts(calculationPointIndex), width, height, 1);
	}

	public DividedImage getConsolidationSettlementImage(final int width, final int height, final int calculationPointIndex, final int selectedSoilLayer) {
		return toImages(getConsolidationSettlementCharts(calculationPointIndex, selectedSoilLayer), width, height, 1);
	}

	public BufferedImage getIsovaluesImage(final int width, final int height) {
		// paintMap draws at the given size, not at the panel's size on screen.
		return toImage(isovaluesPanel::paintMap, width, height);
	}

	// ------------------------------------------------------------------------------------------------ print shots

	public TasseldoFinalConstraintsAndSettlementsPrintShot getFinalConstraintsAndSettlementsPrintShot() {
		// The print shot of the current selections; the overload below takes the choices of the
		// print configuration.
		return getFinalConstraintsAndSettlementsPrintShot(finalPointsList.getSelectedIndices(), finalTypeComboBox.getSelectedItem2());
	}

	/** A shot of these points and this type (the configuration dialog's choices). */
	public TasseldoFinalConstraintsAndSettlementsPrintShot getFinalConstraintsAndSettlementsPrintShot(final int[] points, final FinalConstraintsAndSettlementsType type) {
		return new TasseldoFinalConstraintsAndSettlementsPrintShot(Resource.getLabel("label_contraintes_deplacements_tasseldo"),
				join(getFinalConstraintsAndSettlementsImage(PrintElementFactory.STANDARD_PRINTED_IMAGE_WIDTH, PrintElementFactory.STANDARD_PRINTED_IMAGE_HEIGHT,
						points, type).getDividedBufferedImages()), points, type);
	}

	public TasseldoModulusDegradationPrintShot getModulusDegradationPrintShot() {
		return getModulusDegradationPrintShot(modulusPointComboBox.getSelectedIndex());
	}

	public TasseldoModulusDegradationPrintShot getModulusDegradationPrintShot(final int point) {
		return new TasseldoModulusDegradationPrintShot(Resource.getLabel("tasseldo_degradation_module"),
				join(getModulusDegradationImage(PrintElementFactory.STANDARD_PRINTED_IMAGE_WIDTH, PrintElementFactory.STANDARD_PRINTED_IMAGE_HEIGHT, point)
						.getDividedBufferedImages()), point);
	}

	public TasseldoIsovaluesPrintShot getIsovaluesPrintShot() {
		return new TasseldoIsovaluesPrintShot(Resource.getLabel("nuage_2d"),
				getIsovaluesImage(PrintElementFactory.STANDARD_PRINTED_IMAGE_WIDTH, PrintElementFactory.STANDARD_PRINTED_IMAGE_HEIGHT));
	}

	public TasseldoConsolidationDegreePrintShot getConsolidationDegreePrintShot() {
		return getConsolidationDegreePrintShot(degreePointComboBox.getSelectedIndex());
	}

	public TasseldoConsolidationDegreePrintShot getConsolidationDegreePrintShot(final int point) {
		return new TasseldoConsolidationDegreePrintShot(Resource.getLabel("tasseldo_degre_consolidation"),
				join(getConsolidationDegreeImage(PrintElementFactory.STANDARD_PRINTED_IMAGE_WIDTH, PrintElementFactory.STANDARD_PRINTED_IMAGE_HEIGHT, point)
						.getDividedBufferedImages()), point);
	}

	public TasseldoConsolidationSettlementPrintShot getConsolidationSettlementPrintShot() {
		// As on screen, the layer index is shifted so that "all layers" becomes -1.
		return getConsolidationSettlementPrintShot(settlementPointComboBox.getSelectedIndex(), settlementLayerComboBox.getSelectedIndex() - 1);
	}

	public TasseldoConsolidationSettlementPrintShot getConsolidationSettlementPrintShot(final int point, final int layer) {
		return new TasseldoConsolidationSettlementPrintShot(Resource.getLabel("label_dates_tassements_graphiques_tasseldo"),
				join(getConsolidationSettlementImage(PrintElementFactory.STANDARD_PRINTED_IMAGE_WIDTH, PrintElementFactory.STANDARD_PRINTED_IMAGE_HEIGHT, point, layer)
						.getDividedBufferedImages()), point, layer);
	}

	/** The names of the calculation points ("P1"...). */
	public String[] getCalculationPointNames() {
		final String[] names = new String[tass.getPointCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = getPointName(i);
		return names;
	}

	/** The names of the layers of the consolidation results. */
	public String[] getConsolidationLayerNames() {
		// Empty when there are no A01 results.
		final String[] names = new String[a01 == null ? 0 : a01.getLayerCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = getLayerName(i);
		return names;
	}

	// ------------------------------------------------------------------------------------------------ panel

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == backButton)
			returnToDataInput();
	}

	/** None by result type: the Tasseldo pictures are given by their own methods. */
	@Override
	public BufferedImage[] getResultImages(final ResultType resultType) {
		return new BufferedImage[0];
	}

	@Override
	public void returnToDataInput() {
		// Puts the data back on whichever side, right or left, this panel occupies.
		if (MainFrame.getMainFrame().isADroite(this))
			MainFrame.getMainFrame().changePanelDroit(MainFrame.DONNEES);
		else
			MainFrame.getMainFrame().changePanelGauche(MainFrame.DONNEES);
	}

	/**
	 * The map of the settlements of the ground: the settlements of the points spread over the plane by inverse
	 * distance weighting, in ten bands of colour from the least (blue) to the most (red), with the loads and the points.
	 */
	private class IsovaluesPanel extends JPanel {

		private static final int BANDS = 10;
		/**
		 * The map is painted in squares of this many pixels; each square takes the value at its
		 * centre.
		 */
		private static final int CELL = 4;

		IsovaluesPanel() {
			setBackground(Color.WHITE);
		}

		@Override
		protected void paintComponent(final Graphics g) {
			super.paintComponent(g);
			paintMap((Graphics2D) g, getWidth(), getHeight());
		}

		void paintMap(final Graphics2D g, final int width, final int height) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			final int count = tass.getPointCount();
			// With no calculation point nothing is drawn over the white background.
			if (count == 0)
				return;
			final List2<Shape> loads = getLoadShapes();
			// The bounds start as the first point with no size and grow to take in every point and
			// load shape.
			Rectangle2D bounds = new Rectangle2D.Double(tass.getX(0), tass.getY(0), 0, 0);
			// The least and greatest surface settlements set the range of the colours.
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			for (int p = 0; p < count; p++) {
				bounds.add(tass.getX(p), tass.getY(p));
				min = Math.min(min, tass.getSurfaceSettlement(p));
				max = Math.max(max, tass.getSurfaceSettlement(p));
			}
			for (final Shape load : loads)
				bounds.add(load.getBounds2D());
			// The margin is a tenth of the larger side and at least 1: bounds 30 by 20 give a
			// margin of 3 and a box 36 by 26.
			final double margin = Math.max(1, Math.max(bounds.getWidth(), bounds.getHeight()) / 10);
			bounds = new Rectangle2D.Double(bounds.getX() - margin, bounds.getY() - margin, bounds.getWidth() + 2 * margin, bounds.getHeight() + 2 * margin);

			final int legendWidth = 120;
			// Fits the bounds into the area left by the 120 pixel legend and 20 pixel borders,
			// keeping the aspect ratio. An 800 by 600 area with bounds 36 by 26 gives min(640 /
			// 36, 560 / 26), about 17.8.
			final double scale = Math.min((width - legendWidth - 40) / bounds.getWidth(), (height - 40) / bounds.getHeight());
			// Flips y so that up is positive, with the lower left corner of the bounds at (20,
			// height - 20).
			final AffineTransform transform = AffineTransform.getTranslateInstance(20, height - 20);
			transform.scale(scale, -scale);
			transform.translate(-bounds.getX(), -bounds.getY());

			final int mapWidth = (int) (bounds.getWidth() * scale);
			final int mapHeight = (int) (bounds.getHeight() * scale);
			for (int px = 0; px < mapWidth; px += CELL) {
				for (int py = 0; py < mapHeight; py += CELL) {
					final double x = bounds.getX() + (px + CELL / 2.) / scale;
					final double y = bounds.getY() + (py + CELL / 2.) / scale;
					g.setColor(getColor(interpolate(x, y), min, max));
					// Squares are placed up from the bottom border, matching the flipped transform
					// used for the loads and points.
					g.fillRect(20 + px, height - 20 - py - CELL, CELL, CELL);
				}
			}

			g.setStroke(new BasicStroke(1.5f));
			g.setColor(Color.BLACK);
			for (final Shape load : loads)
				g.draw(transform.createTransformedShape(load));
			for (int p = 0; p < count; p++) {
				final Point2D point = transform.transform(new Point2D.Double(tass.getX(p), tass.getY(p)), null);
				g.fill(new Ellipse2D.Double(point.getX() - 3, point.getY() - 3, 6, 6));
				g.drawString(getPointName(p), (float) point.getX() + 5, (float) point.getY() - 5);
			}

			final int legendX = width - legendWidth;
			g.drawString(Resource.getLabel("tassement_m"), legendX, 20);
			for (int band = 0; band < BANDS; band++) {
				// Band 0, at the top, shows the greatest value. The colour is sampled half a band
				// lower, so it falls inside the band's interval: with min 0 and max 0.1, band 0
				// reads 0.095 and comes out red.
				final double value = max - (max - min) * band / BANDS;
				g.setColor(getColor(value - (max - min) / BANDS / 2, min, max));
				g.fillRect(legendX, 30 + band * 20, 20, 20);
				g.setColor(Color.BLACK);
				g.drawString(Tools.formatValue(value, GUIFactory.DECIMAL_FORMATTER_000), legendX + 25, 45 + band * 20);
			}
		}

		/**
		 * Inverse squared distance weighting. A sample within 1e-6 of a point takes that point's
		 * value. Values 0.04 and 0.01 at distances 1 and 2 give (0.04 + 0.0025) / (1 + 0.25) =
		 * 0.034.
		 */
		private double interpolate(final double x, final double y) {
			double weights = 0, sum = 0;
			for (int p = 0; p < tass.getPointCount(); p++) {
				final double distance2 = (x - tass.getX(p)) * (x - tass.getX(p)) + (y - tass.getY(p)) * (y - tass.getY(p));
				if (distance2 < 1e-12)
					return tass.getSurfaceSettlement(p);
				weights += 1 / distance2;
				sum += tass.getSurfaceSettlement(p) / distance2;
			}
			return sum / weights;
		}

		private Color getColor(final double value, final double min, final double max) {
			// The band is the fraction of the range times 10, cut to 9; a flat field (max <= min)
			// uses band 0. The hue runs from 0.66 (blue) at band 0 down to 0 (red) at band 9.
			final int band = max <= min ? 0 : Math.min(BANDS - 1, (int) ((value - min) / (max - min) * BANDS));
			return Color.getHSBColor(0.66f * (BANDS - 1 - band) / (BANDS - 1), 0.6f, 1f);
		}

		private List2<Shape> getLoadShapes() {
			final List2<Shape> shapes = new SmartList<Shape>();
			for (final Entity entity : variant.entitiesProperty()) {
				// Only entities that TasseldoTSOEncoder counts as loads are drawn.
				if (!TasseldoTSOEncoder.isLoad(entity))
					continue;
				if (((AloneEntity) entity).getGeometry() instanceof Rectangle) {
					final Rectangle rectangle = (Rectangle) ((AloneEntity) entity).getGeometry();
					// The rectangle is built at the origin, rotated by its orientation in degrees
					// about that corner, then moved to (x, y).
					final Path2D path = new Path2D.Double(new Rectangle2D.Double(0, 0, rectangle.widthProperty().get(), rectangle.heightProperty().get()));
					path.transform(AffineTransform.getRotateInstance(Math.toRadians(rectangle.orientationProperty().get())));
					path.transform(AffineTransform.getTranslateInstance(rectangle.xProperty().get(), rectangle.yProperty().get()));
					shapes.add(path);
				} else {
					// Any load geometry that is not a Rectangle is cast to Circle and drawn
					// through its bounding square.
					final Circle circle = (Circle) ((AloneEntity) entity).getGeometry();
					final double r = circle.radiusProperty().get();
					shapes.add(new Ellipse2D.Double(circle.centerXProperty().get() - r, circle.centerYProperty().get() - r, 2 * r, 2 * r));
				}
			}
			return shapes;
		}
	}
}
