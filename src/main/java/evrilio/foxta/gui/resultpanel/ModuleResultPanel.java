package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.print.PrintElementFactory;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultTableModel;

/**
 * The result panel of Groupie, Piecoef or Semiprof: a header (title, date of the results, the button back to the
 * data) over the content the subclass puts in the centre; helpers for profile curves, tables and printed images.
 */
public abstract class ModuleResultPanel<V extends Variant<V>> extends AbstractResultPanel<V> {
	private final JButton returnButton = GUIFactory.createButton("retour_donnees");

	protected ModuleResultPanel(final V variant) {
		super(variant);
		setLayout(new BorderLayout());
		final JLabel title = new JLabel(Resource.getLabel("resultats") + " : " + variant.getIdentifier());
		title.setFont(title.getFont().deriveFont(Font.BOLD, 14f));
		final JPanel header = new JPanel(new BorderLayout());
		header.add(title, BorderLayout.WEST);
		header.add(new JLabel(getResultsDateString() + " (" + getResultsTimeAgoString() + ")"), BorderLayout.CENTER);
		header.add(returnButton, BorderLayout.EAST);
		add(header, BorderLayout.NORTH);
		returnButton.addActionListener(this);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == returnButton) {
			if (MainFrame.getMainFrame().isADroite(this))
				MainFrame.getMainFrame().changePanelDroit(MainFrame.DONNEES);
			else
				MainFrame.getMainFrame().changePanelGauche(MainFrame.DONNEES);
		}
	}

	@Override
	public void returnToDataInput() {
		returnButton.doClick();
	}

	/** A row of components. */
	protected static JPanel row(final Component... components) {
		final JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (final Component component : components)
			row.add(component);
		return row;
	}

	/** A read-only table of results, scrollable. */
	protected static JScrollPane table(final StandardResultTableModel model) {
		final XTable table = new XTable(model);
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		return new JScrollPane(table);
	}

	/** The curve of one column of points along the depth (x: the value, y: the cotation of column zColumn). */
	protected static Result2D profile(final String title, final double[][] points, final int column, final int zColumn) {
		final double[] x = new double[points.length];
		final double[] z = new double[points.length];
		for (int i = 0; i < points.length; i++) {
			x[i] = points[i][column];
			z[i] = points[i][zColumn];
		}
		return new Result2D(title, x, z);
	}

	/** A chart of a curve along the depth. */
	protected static CurvePanel profilePanel(final Result2D curve, final String xLabel) {
		final CurvePanel panel = new CurvePanel(curve.getTitle(), xLabel, Resource.getLabel("cote_m"), new Result2D[] { curve },
				ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART).build());
		panel.setSeriesStrokes(LINE_STROKE);
		panel.setPreferredSize(new Dimension(260, 420));
		return panel;
	}

	/** Shows another curve in a chart made by profilePanel. */
	protected static void setProfile(final CurvePanel panel, final Result2D curve, final String xLabel) {
		panel.setChart(curve.getTitle(), xLabel, Resource.getLabel("cote_m"), new Result2D[] { curve },
				ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART).build());
	}

	/** The charts drawn side by side on the printed width, one image each. */
	protected static BufferedImage[] images(final CurvePanel... panels) {
		final BufferedImage[] images = new BufferedImage[panels.length];
		for (int i = 0; i < panels.length; i++) {
			final CurvePanel clone = panels[i].getClone();
			clone.setChartSize(new Dimension(PrintElementFactory.STANDARD_PRINTED_IMAGE_WIDTH / panels.length,
					PrintElementFactory.STANDARD_PRINTED_IMAGE_HEIGHT));
			images[i] = new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_INT_RGB);
			final Graphics2D g = images[i].createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, clone.getWidth(), clone.getHeight());
			clone.paint(g);
			g.dispose();
		}
		return images;
	}

	/** The images side by side in one image. */
	protected static BufferedImage join(final BufferedImage[] images) {
		int width = 0;
		int height = 1;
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

	/** The numbers 1 to count, as the text of a column. */
	protected static String[] numbers(final int count, final int repeat) {
		final String[] numbers = new String[count * repeat];
		for (int i = 0; i < numbers.length; i++)
			numbers[i] = String.valueOf(i / repeat + 1);
		return numbers;
	}
}
