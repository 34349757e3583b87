/*
 * Lets the user pick one calculation point of the Tasseldo result panel and prints its
 * consolidation degree chart as a single page. The combo box starts on the point held by the
 * panel's consolidation degree print shot. createPages renders the chart for the chosen point at
 * the standard printed size and puts each of its divided pictures on one CurvePage.
 */
package evrilio.foxta.gui.print.configuration;

import java.awt.FlowLayout;
import java.awt.image.BufferedImage;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.PrintElementFactory;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

/**
 * Chooses the calculation point of the printed consolidation degrees of Tasseldo.
 */
public class TasseldoConsolidationDegreeConfigurationDialog extends ConfigurationDialog {

	/**
	 * Field initializers run after super(element) and before the constructor body, so the combo
	 * box below can already read the point names from this panel.
	 */
	private final TasseldoResultPanel resultPanel = (TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel();
	private final JComboBox<String> pointComboBox = new JComboBox<>(resultPanel.getCalculationPointNames());

	public TasseldoConsolidationDegreeConfigurationDialog(final PrintElement element) {
		super(element);
		pointComboBox.setSelectedIndex(resultPanel.getConsolidationDegreePrintShot().getCalculationPointIndex());
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel(Resource.getLabel("tasseldo_point_calcul")));
		panel.add(pointComboBox);
		setConfigurationPanel(panel);
	}

	@Override
	protected Page[] createPages() {
		// The combo box index is passed straight to the panel as the calculation point index. The
		// rendered chart is split into pictures by getDividedBufferedImages.
		final BufferedImage[] images = resultPanel.getConsolidationDegreeImage(PrintElementFactory.STANDARD_PRINTED_IMAGE_WIDTH,
				PrintElementFactory.STANDARD_PRINTED_IMAGE_HEIGHT, pointComboBox.getSelectedIndex()).getDividedBufferedImages();
		final List2<Block> blocs = new SmartList<Block>();
		for (final BufferedImage image : images)
			blocs.add(new PictureBlock("", image));
		return new Page[] { new CurvePage("tasseldo_degre_consolidation", blocs, Format.UNE_IMAGE) };
	}
}
