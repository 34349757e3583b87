/*
 * Lets the user pick a calculation point and one soil layer, or all of them, and prints the
 * consolidation settlement chart of that choice as one page. Both combo boxes start on the choices
 * held by the panel's consolidation settlement print shot. createPages renders the chart at the
 * standard printed size for the chosen pair and puts each divided picture on a single CurvePage.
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
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationSettlementPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

/**
 * Chooses the calculation point and the layer (or all the layers) of the printed consolidation settlements of
 * Tasseldo.
 */
public class TasseldoConsolidationSettlementConfigurationDialog extends ConfigurationDialog {

	private final TasseldoResultPanel resultPanel = (TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel();
	private final JComboBox<String> pointComboBox = new JComboBox<>(resultPanel.getCalculationPointNames());
	private final JComboBox<String> layerComboBox = new JComboBox<>();

	public TasseldoConsolidationSettlementConfigurationDialog(final PrintElement element) {
		super(element);
		// The all-layers entry comes first, so layer k sits at combo index k + 1. It must be added
		// before the layer names for the +1 and -1 below to hold.
		layerComboBox.addItem(Resource.getLabel("tasseldo_toutes_couches"));
		for (final String layer : resultPanel.getConsolidationLayerNames())
			layerComboBox.addItem(layer);
		final TasseldoConsolidationSettlementPrintShot shot = resultPanel.getConsolidationSettlementPrintShot();
		pointComboBox.setSelectedIndex(shot.getCalculationPointIndex());
		// Shifts the shot's layer up by one: a layer of -1 selects the all-layers entry at index
		// 0, and layer 2 selects index 3.
		layerComboBox.setSelectedIndex(shot.getSelectedSoilLayer() + 1);
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel(Resource.getLabel("tasseldo_point_calcul")));
		panel.add(pointComboBox);
		panel.add(layerComboBox);
		setConfigurationPanel(panel);
	}

	@Override
	protected Page[] createPages() {
		// Undoes the shift: index 0 passes -1 to the panel, and index 3 passes layer 2.
		final BufferedImage[] images = resultPanel.getConsolidationSettlementImage(PrintElementFactory.STANDARD_PRINTED_IMAGE_WIDTH,
				PrintElementFactory.STANDARD_PRINTED_IMAGE_HEIGHT, pointComboBox.getSelectedIndex(), layerComboBox.getSelectedIndex() - 1)
				.getDividedBufferedImages();
		final List2<Block> blocs = new SmartList<Block>();
		for (final BufferedImage image : images)
			blocs.add(new PictureBlock("", image));
		return new Page[] { new CurvePage("label_dates_tassements_graphiques_tasseldo", blocs, Format.UNE_IMAGE) };
	}
}
