/*
 * Draws an XY line chart of the given Result2D curves with JFreeChart, with the first curve's
 * smallest and largest x shown in a titled box beneath it. setChart rebuilds the dataset,
 * renderer, axes, plot and legend on each call. It records in seriesIndices where each array entry
 * landed, because null entries get no series. Paints, strokes and point marking are all matched
 * through this index, in both directions. Paints and strokes are kept by array position, so they
 * survive setChart and are applied again to the new renderer. getClone rebuilds a panel from the
 * stored inputs, and setChartSize lays out a panel that is not on screen so that it can be
 * painted.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.Ellipse2D;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.block.ColumnArrangement;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.Resource;
import evrilio.foxta.business.chartinfo.ChartInfo;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.chartinfo.PointSelector;
import evrilio.foxta.business.result.Result2D;

/**
 * An XY line chart of curves (JFreeChart), one series per non-null Result2D, with under it the minimum and maximum x
 * of the first curve. Series settings (paints, strokes) are given in the order of the Result2D array.
 */
public class CurvePanel extends JPanel
{
	/** Marks every point of every curve. */
	public static final PointSelector ALL_POINT_SELECTOR = (series, item) -> true;

	private static final Font TITLE_FONT = new Font("SansSerif", Font.BOLD, 12);

	private static final Font LEGEND_FONT = new Font("SansSerif", Font.PLAIN, 11);

	private final ChartPanel chartPanel = new ChartPanel(null, false);

	private final JLabel minMaxLabel = new JLabel(" ", JLabel.CENTER);

	private final TitledBorder minMaxBorder = BorderFactory.createTitledBorder("");

	private final boolean yAxisInverted;

	private String title;

	private String xLabel;

	private String yLabel;

	private Result2D[] results;

	private ChartInfo chartInfo;

	/** For each Result2D, the index of its series, -1 for a null one. */
	private int[] seriesIndices;

	private XYLineAndShapeRenderer renderer;

	private Paint[] seriesPaints;

	private Stroke[] seriesStrokes;

	private SmartNumberFormatter minMaxFormatter = GUIFactory.DECIMAL_FORMATTER_00;

	public CurvePanel(final String title, final String xLabel, final String yLabel, final Result2D[] results, final ChartInfo chartInfo)
	{
		this(title, xLabel, yLabel, results, false, chartInfo);
	}

	/** @param yAxisInverted true to draw the vertical axis downwards (e.g. settlements under loads) */
	public CurvePanel(final String title, final String xLabel, final String yLabel, final Result2D[] results, final boolean yAxisInverted,
		final ChartInfo chartInfo)
	{
		super(new BorderLayout());
		this.yAxisInverted = yAxisInverted;
		setBackground(Color.WHITE);
		// With the draw limits spanning every realistic size, JFreeChart draws the chart at the
		// panel's real size instead of drawing it at a clamped size and scaling it.
		chartPanel.setMinimumDrawWidth(0);
		chartPanel.setMinimumDrawHeight(0);
		chartPanel.setMaximumDrawWidth(4000);
		chartPanel.setMaximumDrawHeight(3000);
		add(chartPanel, BorderLayout.CENTER);
		final JPanel minMaxPanel = new JPanel(new BorderLayout());
		minMaxPanel.setBackground(Color.WHITE);
		minMaxPanel.setBorder(minMaxBorder);
		minMaxPanel.add(minMaxLabel, BorderLayout.CENTER);
		add(minMaxPanel, BorderLayout.SOUTH);
		// This call comes last because updateMinMax, reached from setChart, writes into the
		// min-max label added just above.
		setChart(title, xLabel, yLabel, results, chartInfo);
	}

	/** Replaces the chart; the paints and strokes given before stay. */
	public void setChart(final String title, final String xLabel, final String yLabel, final Result2D[] results, final ChartInfo chartInfo)
	{
		this.title = title;
		this.xLabel = xLabel;
		this.yLabel = yLabel;
		this.results = results;
		this.chartInfo = chartInfo;

		final XYSeriesCollection dataset = new XYSeriesCollection();
		// For results {A, null, B} the indices become {0, -1, 1}: each series index is the count
		// of series added before it.
		seriesIndices = new int[results.length];
		for (int i = 0; i < results.length; i++)
		{
			seriesIndices[i] = results[i] == null ? -1 : dataset.getSeriesCount();
			if (results[i] == null)
				continue;
			// the legend does not read HTML; two curves may have the same title
			String key = String.valueOf(results[i].getTitle()).replaceAll("<[^>]*>", "");
			// The dataset needs distinct keys, so a repeated title gets spaces added until it is
			// unique, e.g. "Load", "Load ", "Load  ".
			while (dataset.getSeriesIndex(key) >= 0)
				key += " ";
			// With autoSort off, the points keep the order of the result, so a curve that turns
			// back in x is drawn as given. Duplicate x values are allowed.
			final XYSeries series = new XYSeries(key, false, true);
			for (int point = 0; point < results[i].getPointCount(); point++)
				series.add(results[i].getX(point), results[i].getY(point));
			dataset.addSeries(series);
		}

		final PointSelector pointSelector = chartInfo.getPointSelector();
		renderer = new XYLineAndShapeRenderer(true, true)
		{
			@Override
			public boolean getItemShapeVisible(final int series, final int item)
			{
				// JFreeChart passes series indices; mapping them back gives the selector the
				// position in the results array. A null selector marks no points.
				return pointSelector != null && pointSelector.isSelected(resultIndex(series), item);
			}
		};
		// Every series then uses the same shape: a 4-pixel circle centred on the point.
		renderer.setAutoPopulateSeriesShape(false);
		renderer.setDefaultShape(new Ellipse2D.Double(-2, -2, 4, 4));

		final NumberAxis xAxis = new NumberAxis(xLabel);
		if (chartInfo.getXRange() != null)
			xAxis.setRange(chartInfo.getXRange());
		final NumberAxis yAxis = new NumberAxis(yLabel);
		yAxis.setInverted(yAxisInverted);
		final XYPlot plot = new XYPlot(dataset, xAxis, yAxis, renderer);
		plot.setBackgroundPaint(Color.WHITE);
		plot.setDomainGridlinePaint(Color.LIGHT_GRAY);
		plot.setRangeGridlinePaint(Color.LIGHT_GRAY);

		// false means no automatic legend, so the legend built below, with its custom margin, is
		// the only one.
		final JFreeChart chart = new JFreeChart(title, TITLE_FONT, plot, false);
		chart.setBackgroundPaint(Color.WHITE);
		final LegendTitle legend = new LegendTitle(plot, new ColumnArrangement(), new ColumnArrangement());
		legend.setItemFont(LEGEND_FONT);
		legend.setPosition(RectangleEdge.BOTTOM);
		legend.setFrame(BlockBorder.NONE);
		// room for the layout's number of legend rows, so that charts side by side keep their plots aligned
		final double rowHeight = LEGEND_FONT.getLineMetrics("Xg", new FontRenderContext(null, true, true)).getHeight() + 4;
		// Example: a layout asking for 4 key rows with 2 series adds 2 row heights to the bottom
		// margin; with more series than rows, Math.max gives no extra margin.
		legend.setMargin(new RectangleInsets(2, 2, 2 + Math.max(0, chartInfo.getKeyRowCountForLayout() - dataset.getSeriesCount()) * rowHeight, 2));
		chart.addLegend(legend);
		if (chartInfo.getChartLayout() == ChartLayout.VERTICAL_CHART)
		{
			// a profile: the values on top, the levels downwards from there
			plot.setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
			// The levels axis then spans only the data, for instance from 12 to 30 m rather than
			// from 0 to 30 m.
			yAxis.setAutoRangeIncludesZero(false);
			chart.setPadding(new RectangleInsets(0, 0, 0, 10));
		}
		else
			chart.setPadding(new RectangleInsets(0, 0, 10, 20));
		chartPanel.setChart(chart);

		// The renderer is new on each rebuild, so the stored paints and strokes must be applied to
		// it again here.
		applySeriesSettings();
		updateMinMax();
	}

	/**
	 * This is the reverse of seriesIndices, found by a linear search; it gives -1 if no entry maps
	 * to the series.
	 */
	private int resultIndex(final int series)
	{
		for (int i = 0; i < seriesIndices.length; i++)
			if (seriesIndices[i] == series)
				return i;
		return -1;
	}

	public void setSeriesPaints(final Paint... paints)
	{
		seriesPaints = paints;
		applySeriesSettings();
	}

	public void setSeriesStrokes(final Stroke... strokes)
	{
		seriesStrokes = strokes;
		applySeriesSettings();
	}

	private void applySeriesSettings()
	{
		for (int i = 0; i < seriesIndices.length; i++)
		{
			if (seriesIndices[i] < 0)
				continue;
			// Settings follow the array position, null entries included: paints {red, green, blue}
			// with results {A, null, B} colour A red and B blue. Curves past the end of a shorter
			// array keep the renderer's defaults.
			if (seriesPaints != null && i < seriesPaints.length)
				renderer.setSeriesPaint(seriesIndices[i], seriesPaints[i]);
			if (seriesStrokes != null && i < seriesStrokes.length)
				renderer.setSeriesStroke(seriesIndices[i], seriesStrokes[i]);
		}
	}

	/** Shows or hides the box of the minimum and maximum. */
	public void setMinMaxVisible(final boolean visible)
	{
		// This hides the whole bordered panel around the label, so the border and its title
		// disappear as well.
		minMaxLabel.getParent().setVisible(visible);
	}

	public void setMinMaxBorderTitle(final String borderTitle)
	{
		minMaxBorder.setTitle(borderTitle);
		repaint();
	}

	public void setMinMaxFormatter(final SmartNumberFormatter formatter)
	{
		minMaxFormatter = formatter;
		updateMinMax();
	}

	private void updateMinMax()
	{
		// Only the first entry is read; if it is null the box shows "-", even when other curves
		// exist.
		final Result2D first = results.length == 0 ? null : results[0];
		minMaxLabel.setText(first == null ? "-"
			: Resource.getLabel("valeur_min") + " : " + format(first.getMinX()) + "   " + Resource.getLabel("valeur_max") + " : "
				+ format(first.getMaxX()));
	}

	private String format(final double value)
	{
		try
		{
			// A NaN bound is shown as "-". If the formatter throws a ParseException, the plain
			// Double text is shown instead.
			return Double.isNaN(value) ? "-" : minMaxFormatter.valueToString(value);
		}
		catch (final ParseException e)
		{
			return String.valueOf(value);
		}
	}

	/** A new panel showing the same curves with the same settings (e.g. to be drawn into an image). */
	public CurvePanel getClone()
	{
		// The clone runs setChart again, so it gets its own chart objects, but it shares the same
		// results array and chartInfo.
		final CurvePanel clone = new CurvePanel(title, xLabel, yLabel, results, yAxisInverted, chartInfo);
		clone.setSeriesPaints(seriesPaints);
		clone.setSeriesStrokes(seriesStrokes);
		clone.setMinMaxVisible(minMaxLabel.getParent().isVisible());
		clone.setMinMaxBorderTitle(minMaxBorder.getTitle());
		clone.setMinMaxFormatter(minMaxFormatter);
		return clone;
	}

	/** Gives the panel this size and lays it out, so that a panel shown nowhere can be painted (paint(Graphics)). */
	public void setChartSize(final Dimension size)
	{
		setPreferredSize(size);
		setSize(size);
		// A panel that is not displayed gets no layout pass, so its children would keep a zero
		// size and paint nothing without this explicit layout.
		layoutTree(this);
	}

	private static void layoutTree(final Container container)
	{
		// The parent is laid out before its children, because each doLayout gives the children the
		// sizes that the recursive call then lays out.
		container.doLayout();
		for (final Component child : container.getComponents())
			if (child instanceof Container)
				layoutTree((Container) child);
	}
}
