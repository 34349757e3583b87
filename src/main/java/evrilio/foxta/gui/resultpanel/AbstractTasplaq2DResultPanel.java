/*
 * Lays out a result panel for a plate variant. At the top is a header with the title, the age and
 * date of the results, and a button back to the data. Below it, in two equal halves, are the curve
 * of the quantity picked in a combo box and a read-only table of every quantity at every node. The
 * constructor stores the abscissae and quantity arrays, which createCurve and the table both read
 * by index. Changing the combo selection rebuilds the curve through showCurve.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;

/**
 * Base of the results of the Tasdisq and Tasplan plates: the values at the nodes along the x axis, as the curve of a
 * chosen quantity and as a table.
 */
public abstract class AbstractTasplaq2DResultPanel extends AbstractResultPanel<TasplaqVariant> {

	private final JButton backButton = GUIFactory.createButton("retour_donnees");
	private final String abscissaName;
	private final String[] quantityNames;
	private final double[] abscissae;
	/**
	 * Indexed [quantity][node], so each inner array needs one value per abscissa. The table writes
	 * quantities.length value columns into rows sized from quantityNames, so there may be no more
	 * rows than names.
	 */
	private final double[][] quantities;
	private final PJComboBox<String> quantityComboBox;
	private final JPanel curveHolder = new JPanel(new GridLayout(1, 1));

	/**
	 * @param abscissae the abscissae of the nodes, named abscissaName
	 * @param quantities the values of each quantity at the nodes, named by quantityNames
	 */
	protected AbstractTasplaq2DResultPanel(final TasplaqVariant variant, final String abscissaName, final double[] abscissae,
			final String[] quantityNames, final double[][] quantities) {
		super(variant);
		this.abscissaName = abscissaName;
		this.abscissae = abscissae;
		this.quantityNames = quantityNames;
		this.quantities = quantities;

		setLayout(new BorderLayout());
		final JLabel title = new JLabel(variant.getEnclosingModule().getVariantedThing() + " \"" + variant.getIdentifier() + "\" - "
				+ variant.getPlate().getPlateMode());
		title.setFont(title.getFont().deriveFont(Font.BOLD, 18f));
		final JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.PAGE_AXIS));
		titlePanel.add(title);
		titlePanel.add(new JLabel(Resource.getLabel("resultats_calcules") + " " + getResultsTimeAgoString() + " (" + getResultsDateString() + ")"));
		backButton.addActionListener(this);
		final JPanel north = new JPanel(new BorderLayout());
		north.add(titlePanel, BorderLayout.WEST);
		north.add(GUIFactory.createPanel(backButton), BorderLayout.EAST);
		add(north, BorderLayout.NORTH);

		quantityComboBox = GUIFactory.createComboBox(quantityNames);
		// Any item event redraws the curve from the current selection.
		quantityComboBox.addItemListener(e -> showCurve());
		final JPanel curvePanel = new JPanel(new BorderLayout());
		curvePanel.add(GUIFactory.createPanel(quantityComboBox), BorderLayout.NORTH);
		curvePanel.add(curveHolder, BorderLayout.CENTER);
		// Draws the first curve now, because no item event is fired for the initial selection. It
		// must come after the combo box is created, since showCurve reads its selected index.
		showCurve();

		// The abscissa name comes first, then each quantity name in order; for example, names {w,
		// M} give {abscissaName, w, M}.
		final String[] headers = new String[quantityNames.length + 1];
		headers[0] = abscissaName;
		System.arraycopy(quantityNames, 0, headers, 1, quantityNames.length);
		// One row per node. Column 0 is the formatted abscissa and column q+1 is quantity q at
		// that node; for example, node 2 of quantity 0 goes to rows[2][1].
		final Object[][] rows = new Object[abscissae.length][headers.length];
		for (int i = 0; i < abscissae.length; i++) {
			rows[i][0] = Tools.formatValue(abscissae[i], GUIFactory.DECIMAL_FORMATTER_000);
			for (int q = 0; q < quantities.length; q++) {
				rows[i][q + 1] = Tools.formatValue(quantities[q][i], GUIFactory.DECIMAL_FORMATTER_000);
			}
		}
		final JTable table = new JTable(new DefaultTableModel(rows, headers) {
			private static final long serialVersionUID = 1L;

			// The cells hold formatted strings, so editing is turned off.
			@Override
			public boolean isCellEditable(final int row, final int column) {
				return false;
			}
		});

		// Two equal rows: the curve above, the scrollable table below.
		final JPanel center = new JPanel(new GridLayout(2, 1));
		center.add(curvePanel);
		center.add(new JScrollPane(table));
		add(center, BorderLayout.CENTER);
	}

	private void showCurve() {
		// Drops the previous chart before adding the new one. revalidate and repaint make the
		// holder lay out and show the replacement.
		curveHolder.removeAll();
		curveHolder.add(createCurve(getSelectedQuantity()));
		curveHolder.revalidate();
		curveHolder.repaint();
	}

	/** The index of the quantity shown. */
	protected int getSelectedQuantity() {
		// The index matches both quantityNames and the first index of quantities.
		return quantityComboBox.getSelectedIndex();
	}

	public String[] getQuantityNames() {
		return quantityNames;
	}

	/** The title of the curve of a quantity. */
	protected String getCurveTitle(final int quantity) {
		return variant.getPlate().getPlateMode() + " - " + quantityNames[quantity];
	}

	/** A new curve of a quantity along the x axis. */
	protected CurvePanel createCurve(final int quantity) {
		// Builds a one-series chart from the stored abscissae and this quantity's row. It is drawn
		// in blue with the standard line stroke and without the min/max display.
		final CurvePanel curve = new CurvePanel(getCurveTitle(quantity), abscissaName, quantityNames[quantity],
				new Result2D[] { new Result2D(quantityNames[quantity], abscissae, quantities[quantity]) }, ChartInfoBuilder.instance().build());
		curve.setSeriesPaints(Color.BLUE);
		curve.setSeriesStrokes(LINE_STROKE);
		curve.setMinMaxVisible(false);
		return curve;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == backButton) {
			returnToDataInput();
		}
	}

	/** None: the prints take the curves from {@link #createCurve(int)}. */
	@Override
	public BufferedImage[] getResultImages(final ResultType resultType) {
		return new BufferedImage[0];
	}

	@Override
	public void returnToDataInput() {
		// Puts the data screen back on whichever side of the main frame, right or left, holds this
		// panel.
		if (MainFrame.getMainFrame().isADroite(this)) {
			MainFrame.getMainFrame().changePanelDroit(MainFrame.DONNEES);
		} else {
			MainFrame.getMainFrame().changePanelGauche(MainFrame.DONNEES);
		}
	}
}
