/*
 * Shows the results at the nodes of a Tasplaq plate mesh in four tabs: curves along a cut,
 * isovalues over the mesh, a 3D view and a node table. The constructor first splits each element
 * into triangles and computes the bounding box of the nodes. The tab panels read both of these, so
 * that step must come first. The curve tab samples interpolate at points along a cut. The isovalue
 * and 3D drawings colour each element by the mean of its nodes through colorOf and drawLegend,
 * using the min and max of the quantity. Print shots are built from new curves or drawings rather
 * than from the components on screen; the 3D shot copies the current angle.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES01Decoder;
import evrilio.foxta.file.RES01Decoder.Quantity;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.printshot.Tasplaq3DPrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqCurvePrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqIsovaluesPrintShot;

/**
 * The results of a Tasplaq plate (RES01Decoder): the curves of a result along a cut of the plate, the isovalues of a
 * result over the mesh, a view in perspective of the settled plate of which the user takes pictures to print, and the
 * table of the results at the nodes.
 */
public class TasplaqResultPanel extends AbstractResultPanel<TasplaqVariant> {

	/**
	 * This is the number of intervals along a cut, so a cut has 101 sample points.
	 */
	private static final int SAMPLE_COUNT = 100;

	/**
	 * actionPerformed compares the event source with this button, since the whole panel is
	 * registered as its listener.
	 */
	private final JButton backButton = GUIFactory.createButton("retour_donnees");
	private final RES01Decoder decoder;
	/** The triangles of the mesh (a quadrangle cut into two), as indices of nodes. */
	private final List<int[]> triangles = new ArrayList<>();
	/**
	 * The bounding box of all nodes. It sets the range of a cut, the default cut position, the
	 * scale of the drawings and the centre of the 3D view.
	 */
	private final double xMin, xMax, yMin, yMax;
	private final CurveResultPanel curvePanel;
	private final IsovalueResultPanel isovalueResultPanel;

	public TasplaqResultPanel(final TasplaqVariant variant, final DecoderSet decoders) {
		super(variant);
		decoder = decoders.getDecoder(RES01Decoder.class);
		// Elements have 3 or 4 nodes. A quadrangle a,b,c,d is split along its a–c diagonal into
		// (a,b,c) and (a,c,d). An element of any other length keeps only its first triangle.
		for (int[] element : decoder.getElements()) {
			triangles.add(new int[] { element[0], element[1], element[2] });
			if (element.length == 4) {
				triangles.add(new int[] { element[0], element[2], element[3] });
			}
		}
		// The 0..1 default is kept only when there are no nodes. The first node then replaces it
		// with its own coordinates, so min and max start from real data and not from 0 or 1.
		double[] bounds = { 0, 1, 0, 1 };
		for (int i = 0; i < decoder.getNodeCount(); i++) {
			if (i == 0) {
				bounds = new double[] { decoder.getX()[0], decoder.getX()[0], decoder.getY()[0], decoder.getY()[0] };
			}
			bounds[0] = Math.min(bounds[0], decoder.getX()[i]);
			bounds[1] = Math.max(bounds[1], decoder.getX()[i]);
			bounds[2] = Math.min(bounds[2], decoder.getY()[i]);
			bounds[3] = Math.max(bounds[3], decoder.getY()[i]);
		}
		xMin = bounds[0];
		xMax = bounds[1];
		yMin = bounds[2];
		yMax = bounds[3];

		setLayout(new BorderLayout());
		final JLabel title = new JLabel(variant.getEnclosingModule().getVariantedThing() + " \"" + variant.getIdentifier() + "\"");
		title.setFont(title.getFont().deriveFont(Font.BOLD, 18f));
		final JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.PAGE_AXIS));
		titlePanel.add(title);
		titlePanel.add(new JLabel(Resource.getLabel("resultats_calcules") + " " + getResultsTimeAgoString() + " (" + getResultsDateString() + ")"));
		// The panel itself receives the click, and actionPerformed filters by source.
		backButton.addActionListener(this);
		final JPanel north = new JPanel(new BorderLayout());
		north.add(titlePanel, BorderLayout.WEST);
		north.add(GUIFactory.createPanel(backButton), BorderLayout.EAST);
		add(north, BorderLayout.NORTH);

		// Must follow the bounds computation: CurveResultPanel reads yMin and yMax when it creates
		// its spinner, and interpolates through the triangles to draw its first curve.
		curvePanel = new CurveResultPanel();
		isovalueResultPanel = new IsovalueResultPanel();
		final JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(Resource.getLabel("courbes"), curvePanel);
		tabs.addTab(Resource.getLabel("nuage_2d"), isovalueResultPanel);
		tabs.addTab(Resource.getLabel("graph_3d"), new View3DPanel());
		// The node table goes in a scroll pane because it has one row per node.
		tabs.addTab(Resource.getLabel("tableau_resultats_principaux"), new JScrollPane(createTable()));
		add(tabs, BorderLayout.CENTER);
	}

	/** The results at the nodes: position, then each quantity. */
	private JTable createTable() {
		// The table has X and Y columns followed by one column per Quantity constant, in enum
		// order.
		final Quantity[] quantities = Quantity.values();
		final String[] headers = new String[quantities.length + 2];
		headers[0] = "X (m)";
		headers[1] = "Y (m)";
		final Object[][] rows = new Object[decoder.getNodeCount()][headers.length];
		for (int i = 0; i < rows.length; i++) {
			rows[i][0] = Tools.formatValue(decoder.getX()[i], GUIFactory.DECIMAL_FORMATTER_000);
			rows[i][1] = Tools.formatValue(decoder.getY()[i], GUIFactory.DECIMAL_FORMATTER_000);
			for (int q = 0; q < quantities.length; q++) {
				headers[q + 2] = quantities[q].toString();
				rows[i][q + 2] = Tools.formatValue(decoder.getValues(quantities[q])[i], GUIFactory.DECIMAL_FORMATTER_000);
			}
		}
		final JTable table = new JTable(rows, headers);
		// Disabling the table stops selection and editing, so it is read only.
		table.setEnabled(false);
		return table;
	}

	public CurveResultPanel getCurvePanel() {
		return curvePanel;
	}

	public IsovalueResultPanel getIsovalueResultPanel() {
		return isovalueResultPanel;
	}

	/** The value of a quantity at a point of the plate, interpolated in its triangle; NaN outside the plate. */
	double interpolate(final Quantity quantity, final double x, final double y) {
		final double[] nx = decoder.getX();
		final double[] ny = decoder.getY();
		final double[] values = decoder.getValues(quantity);
		for (int[] t : triangles) {
			// det is twice the signed area of the triangle. It is zero for a degenerate triangle,
			// which is skipped so that the division below never uses zero.
			final double det = (ny[t[1]] - ny[t[2]]) * (nx[t[0]] - nx[t[2]]) + (nx[t[2]] - nx[t[1]]) * (ny[t[0]] - ny[t[2]]);
			if (det == 0) {
				continue;
			}
			// l1, l2 and l3 are the barycentric coordinates of (x, y). For the triangle
			// (0,0),(1,0),(0,1) and the point (0.25,0.25): det = 1, l1 = 0.5, l2 = 0.25, l3 =
			// 0.25, so the result is 0.5·v0 + 0.25·v1 + 0.25·v2.
			final double l1 = ((ny[t[1]] - ny[t[2]]) * (x - nx[t[2]]) + (nx[t[2]] - nx[t[1]]) * (y - ny[t[2]])) / det;
			final double l2 = ((ny[t[2]] - ny[t[0]]) * (x - nx[t[2]]) + (nx[t[0]] - nx[t[2]]) * (y - ny[t[2]])) / det;
			final double l3 = 1 - l1 - l2;
			// The −1e-9 tolerance counts points on an edge or a vertex as inside. The first
			// triangle in the list that contains the point gives the value.
			if (l1 >= -1e-9 && l2 >= -1e-9 && l3 >= -1e-9) {
				return l1 * values[t[0]] + l2 * values[t[1]] + l3 * values[t[2]];
			}
		}
		// No triangle contains the point, so it is off the plate. Callers drop NaN samples.
		return Double.NaN;
	}

	/** The colour of a value between min and max, from blue to red. */
	static Color colorOf(final double value, final double min, final double max) {
		// t runs from 0 at min to 1 at max, and the hue runs from 0.66 (blue) down to 0 (red). A
		// constant field (max not above min) gets t = 0.5, a green hue.
		final double t = max > min ? (value - min) / (max - min) : 0.5;
		return Color.getHSBColor((float) ((1 - t) * 0.66), 0.9f, 1f);
	}

	static double min(final double[] values) {
		// An empty array gives 0 instead of failing on values[0].
		double min = values.length == 0 ? 0 : values[0];
		for (double value : values) {
			min = Math.min(min, value);
		}
		return min;
	}

	static double max(final double[] values) {
		double max = values.length == 0 ? 0 : values[0];
		for (double value : values) {
			max = Math.max(max, value);
		}
		return max;
	}

	/** The legend of the colours: ten bands of values on the right side of a drawing. */
	static void drawLegend(final Graphics2D g, final int width, final int height, final double min, final double max) {
		// Each band is at least 10 px high. With a height of 440 each band is 40 px. Bands go from
		// the top, and band i is labelled with the value at its middle, so band 0 shows max − 5%
		// of the range.
		final int bandHeight = Math.max(10, (height - 40) / 10);
		for (int i = 0; i < 10; i++) {
			final double value = max - (max - min) * (i + 0.5) / 10;
			g.setColor(colorOf(value, min, max));
			// The swatch sits 110 px from the right edge and its label 85 px from it. This is the
			// space the drawings keep free on their right side.
			g.fillRect(width - 110, 20 + i * bandHeight, 20, bandHeight);
			g.setColor(Color.BLACK);
			g.drawString(Tools.formatValue(value, GUIFactory.DECIMAL_FORMATTER_00), width - 85, 20 + i * bandHeight + bandHeight / 2 + 4);
		}
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == backButton) {
			returnToDataInput();
		}
	}

	/** None: the Tasplaq prints take their pictures from the curve, isovalue and 3D panels. */
	@Override
	public BufferedImage[] getResultImages(final ResultType resultType) {
		return new BufferedImage[0];
	}

	@Override
	public void returnToDataInput() {
		// Whichever side isADroite reports for this panel is switched back to the data panel.
		if (MainFrame.getMainFrame().isADroite(this)) {
			MainFrame.getMainFrame().changePanelDroit(MainFrame.DONNEES);
		} else {
			MainFrame.getMainFrame().changePanelGauche(MainFrame.DONNEES);
		}
	}

	/** A result along a cut of the plate parallel to an axis, at a position on the other axis. */
	public class CurveResultPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		private final PJComboBox<Quantity> quantityComboBox = GUIFactory.createComboBox(Quantity.class);
		private final PJComboBox<String> directionComboBox = GUIFactory.createComboBox(new String[] { Resource.getLabel("coupe_selon_x"),
				Resource.getLabel("coupe_selon_y") });
		/**
		 * The default position is the middle of the Y range, because the first direction (index 0)
		 * cuts along X at a fixed Y. The limits are ±1e6 with a step of 0.1.
		 */
		private final PJSpinner positionSpinner = GUIFactory.createSpinnerNum((yMin + yMax) / 2, -1e6, 1e6, 0.1, 90, GUIFactory.DECIMAL_FORMATTER_00);
		private CurvePanel curve;

		CurveResultPanel() {
			super(new BorderLayout());
			curve = createCurve(quantityComboBox.getSelectedItem2());
			add(GUIFactory.createPanel(quantityComboBox, directionComboBox, new JLabel(Resource.getLabel("position_coupe_m")), positionSpinner),
					BorderLayout.NORTH);
			add(curve, BorderLayout.CENTER);
			quantityComboBox.addItemListener(e -> update());
			directionComboBox.addItemListener(e -> {
				// Changing direction moves the position to the middle of the other axis, so the
				// new cut starts across the plate.
				positionSpinner.setValue(directionComboBox.getSelectedIndex() == 0 ? (yMin + yMax) / 2 : (xMin + xMax) / 2);
				update();
			});
			positionSpinner.addChangeListener(e -> update());
		}

		private void update() {
			// The whole CurvePanel is replaced rather than refilled. revalidate and repaint are
			// needed so the layout shows the new child.
			remove(curve);
			curve = createCurve(quantityComboBox.getSelectedItem2());
			add(curve, BorderLayout.CENTER);
			revalidate();
			repaint();
		}

		/** The curve of a quantity along the chosen cut. */
		private CurvePanel createCurve(final Quantity quantity) {
			// Index 0 cuts along X at y = position. Index 1 cuts along Y at x = position.
			final boolean alongX = directionComboBox.getSelectedIndex() == 0;
			final double position = (Double) positionSpinner.getValue();
			final double start = alongX ? xMin : yMin;
			final double end = alongX ? xMax : yMax;
			final List<double[]> points = new ArrayList<>();
			for (int i = 0; i <= SAMPLE_COUNT; i++) {
				// For example, with xMin 0 and xMax 10, the samples fall at 0, 0.1, …, 10.
				final double abscissa = start + (end - start) * i / SAMPLE_COUNT;
				final double value = alongX ? interpolate(quantity, abscissa, position) : interpolate(quantity, position, abscissa);
				// Samples outside the plate are left out. A cut entirely outside the plate gives a
				// curve with no points.
				if (!Double.isNaN(value)) {
					points.add(new double[] { abscissa, value });
				}
			}
			final double[] x = new double[points.size()];
			final double[] y = new double[points.size()];
			for (int i = 0; i < x.length; i++) {
				x[i] = points.get(i)[0];
				y[i] = points.get(i)[1];
			}
			// The quantity name is used as the chart title, the y-axis label and the series name.
			final CurvePanel panel = new CurvePanel(quantity.toString(), alongX ? "X (m)" : "Y (m)", quantity.toString(),
					new Result2D[] { new Result2D(quantity.toString(), x, y) }, ChartInfoBuilder.instance().build());
			panel.setSeriesPaints(Color.BLUE);
			panel.setSeriesStrokes(LINE_STROKE);
			panel.setMinMaxVisible(false);
			return panel;
		}

		private String getCutTitle(final Quantity quantity) {
			// The title gives the quantity, the direction label and the cut position with two
			// decimals.
			return quantity + " - " + directionComboBox.getSelectedItem2() + " ("
					+ Tools.formatValue((Double) positionSpinner.getValue(), GUIFactory.DECIMAL_FORMATTER_00) + " m)";
		}

		/** The picture of the curve shown. */
		public TasplaqCurvePrintShot getCurvePrintShot() {
			return getCurvePrintShot(quantityComboBox.getSelectedItem2());
		}

		/** The picture of the curve of a quantity along the cut shown. */
		public TasplaqCurvePrintShot getCurvePrintShot(final Quantity quantity) {
			// Builds a new curve for the given quantity, using the direction and position
			// currently shown.
			return new TasplaqCurvePrintShot(getCutTitle(quantity), createCurve(quantity));
		}
	}

	/** A result over the mesh, each element coloured by the mean of its nodes' values, with the legend. */
	public class IsovalueResultPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		private final PJComboBox<Quantity> quantityComboBox = GUIFactory.createComboBox(Quantity.class);
		/**
		 * This drawing is kept and its quantity changed by the combo listener; print shots get
		 * their own drawing instead.
		 */
		private final IsovalueDrawing drawing = new IsovalueDrawing(quantityComboBox.getSelectedItem2());

		IsovalueResultPanel() {
			super(new BorderLayout());
			add(GUIFactory.createPanel(quantityComboBox), BorderLayout.NORTH);
			add(drawing, BorderLayout.CENTER);
			quantityComboBox.addItemListener(e -> {
				drawing.quantity = quantityComboBox.getSelectedItem2();
				drawing.repaint();
			});
		}

		/** The picture of the isovalues shown. */
		public TasplaqIsovaluesPrintShot getIsovaluesPrintShot() {
			return getIsovaluesPrintShot(quantityComboBox.getSelectedItem2());
		}

		public TasplaqIsovaluesPrintShot getIsovaluesPrintShot(final Quantity quantity) {
			// A separate drawing, so printing another quantity does not change the one on screen.
			return new TasplaqIsovaluesPrintShot(Resource.getLabel("nuage_2d") + " - " + quantity, new IsovalueDrawing(quantity));
		}
	}

	/** The plan of the mesh coloured by a quantity. */
	private class IsovalueDrawing extends JComponent {
		private static final long serialVersionUID = 1L;

		/**
		 * Not final, so the panel's combo listener can switch it before a repaint.
		 */
		private Quantity quantity;

		IsovalueDrawing(final Quantity quantity) {
			this.quantity = quantity;
			setPreferredSize(new Dimension(600, 400));
		}

		@Override
		protected void paintComponent(final Graphics graphics) {
			final Graphics2D g = (Graphics2D) graphics;
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
			final double[] values = decoder.getValues(quantity);
			final double min = min(values);
			final double max = max(values);
			// One scale serves both axes, so the plan keeps its proportions. 160 px of the width
			// are reserved (margin and legend) and 40 px of the height. For example, a 10 × 5 m
			// plate in 760 × 440 px gives min(600/10, 400/5) = 60 px per metre. The 1e-9 floor
			// avoids dividing by zero for a flat extent.
			final double scale = Math.min((getWidth() - 160) / Math.max(xMax - xMin, 1e-9), (getHeight() - 40) / Math.max(yMax - yMin, 1e-9));
			for (int[] element : decoder.getElements()) {
				final Path2D path = new Path2D.Double();
				double mean = 0;
				for (int k = 0; k < element.length; k++) {
					final double px = 20 + (decoder.getX()[element[k]] - xMin) * scale;
					// Y is flipped so that larger Y values are drawn higher on screen.
					final double py = getHeight() - 20 - (decoder.getY()[element[k]] - yMin) * scale;
					if (k == 0) {
						path.moveTo(px, py);
					} else {
						path.lineTo(px, py);
					}
					// The colour is the plain mean of the element's nodes, using the original
					// elements, so a quadrangle stays one patch.
					mean += values[element[k]] / element.length;
				}
				path.closePath();
				g.setColor(colorOf(mean, min, max));
				g.fill(path);
				g.setColor(Color.LIGHT_GRAY);
				g.draw(path);
			}
			g.setColor(Color.BLACK);
			g.drawString(quantity.toString(), 20, 15);
			// The legend is drawn last, over anything in the right margin.
			drawLegend(g, getWidth(), getHeight(), min, max);
		}
	}

	/** The settled plate in perspective, turned with a slider; a button takes its picture for printing. */
	private class View3DPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		/**
		 * The slider covers 0–360 degrees and starts at 30, the same as View3DDrawing's default
		 * angle.
		 */
		private final JSlider angleSlider = new JSlider(0, 360, 30);
		private final View3DDrawing drawing = new View3DDrawing();

		View3DPanel() {
			super(new BorderLayout());
			final JButton shotButton = GUIFactory.createButton("prendre_cliche");
			shotButton.addActionListener(e -> {
				// The shot gets its own drawing with the angle copied now, so later slider moves
				// do not change a queued shot.
				final View3DDrawing copy = new View3DDrawing();
				copy.angle = drawing.angle;
				MainFrame.getMainFrame().getPrintShotManager()
						.addPrintShot(new Tasplaq3DPrintShot(Resource.getLabel("graphique_3d") + " - " + variant.getIdentifier(), copy));
			});
			angleSlider.addChangeListener(e -> {
				drawing.angle = angleSlider.getValue();
				drawing.repaint();
			});
			add(GUIFactory.createPanel(new JLabel(Resource.getLabel("rotation_vue")), angleSlider, shotButton), BorderLayout.NORTH);
			add(drawing, BorderLayout.CENTER);
		}
	}

	/** The elements of the plate, each at the settlement of its nodes (exaggerated), seen from above at an angle. */
	private class View3DDrawing extends JComponent {
		private static final long serialVersionUID = 1L;

		/**
		 * The rotation of the plate about the vertical axis, in degrees.
		 */
		private double angle = 30;

		View3DDrawing() {
			setPreferredSize(new Dimension(600, 400));
		}

		@Override
		protected void paintComponent(final Graphics graphics) {
			final Graphics2D g = (Graphics2D) graphics;
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
			final double[] w = decoder.getValues(Quantity.SETTLEMENT);
			final double min = min(w);
			final double max = max(w);
			// The larger extent of the plate, kept above zero so that the divisions below stay
			// finite.
			final double size = Math.max(Math.max(xMax - xMin, yMax - yMin), 1e-9);
			// Scaled so the largest absolute settlement is drawn at 20% of the plate size. For
			// example, size 10 m and max |w| 0.05 give 40, so 0.05 is drawn as 2 m. With no
			// settlement at all the factor is 0 and the plate is drawn flat.
			final double exaggeration = Math.max(Math.abs(min), Math.abs(max)) > 0 ? 0.2 * size / Math.max(Math.abs(min), Math.abs(max)) : 0;
			final double cos = Math.cos(Math.toRadians(angle));
			final double sin = Math.sin(Math.toRadians(angle));
			final double elevation = Math.toRadians(30);
			final int n = decoder.getNodeCount();
			final double[] sx = new double[n];
			final double[] sy = new double[n];
			final double[] depth = new double[n];
			for (int i = 0; i < n; i++) {
				final double x = decoder.getX()[i] - (xMin + xMax) / 2;
				final double y = decoder.getY()[i] - (yMin + yMax) / 2;
				// The sign is negated so that, once projected and with screen y pointing down, a
				// positive settlement moves the node lower on screen.
				final double z = -w[i] * exaggeration;
				// This rotates the plan by the slider angle about the centre of the bounding box;
				// v is the coordinate that runs away from the viewer.
				final double u = x * cos - y * sin;
				final double v = x * sin + y * cos;
				sx[i] = u;
				// A view tilted at a fixed 30°: the plan depth v is scaled by sin 30° = 0.5 and
				// the height z by cos 30°.
				sy[i] = v * Math.sin(elevation) + z * Math.cos(elevation);
				depth[i] = v;
			}
			// Fitting 1.5 × size leaves room for the rotated plate, whose width can reach √2 ≈
			// 1.41 times its larger extent.
			final double scale = Math.min((getWidth() - 160) / (1.5 * size), (getHeight() - 40) / (1.5 * size));
			// The elements are copied into a list of their own so they can be sorted by depth for
			// drawing. Elements with a larger mean v are painted first, so nearer ones cover them.
			final List<int[]> elements = new ArrayList<>();
			for (int[] element : decoder.getElements()) {
				elements.add(element);
			}
			// the farthest elements first
			elements.sort((a, b) -> Double.compare(meanOf(depth, b), meanOf(depth, a)));
			for (int[] element : elements) {
				final Path2D path = new Path2D.Double();
				for (int k = 0; k < element.length; k++) {
					// The view is centred in the area left of the legend, which takes the last 140
					// px.
					final double px = (getWidth() - 140) / 2.0 + sx[element[k]] * scale;
					final double py = getHeight() / 2.0 - sy[element[k]] * scale;
					if (k == 0) {
						path.moveTo(px, py);
					} else {
						path.lineTo(px, py);
					}
				}
				path.closePath();
				// Each face is coloured by the mean settlement of its nodes, on the same scale as
				// the legend.
				g.setColor(colorOf(meanOf(w, element), min, max));
				g.fill(path);
				g.setColor(Color.DARK_GRAY);
				g.draw(path);
			}
			g.setColor(Color.BLACK);
			g.drawString(Quantity.SETTLEMENT.toString(), 20, 15);
			drawLegend(g, getWidth(), getHeight(), min, max);
		}
	}

	/**
	 * A plain average of the values at an element's nodes, by index. It is used both for the depth
	 * sort and for the colour.
	 */
	private static double meanOf(final double[] values, final int[] element) {
		double mean = 0;
		for (int node : element) {
			mean += values[node] / element.length;
		}
		return mean;
	}
}
