/*
 * Lets the user pick any set of calculation points and a FinalConstraintsAndSettlementsType, then
 * prints the final constraints and settlements chart for that choice as one page, three pictures
 * side by side. The list and the combo box start on the points and the type held by the panel's
 * print shot. createPages passes the selected indices, in increasing order, and the chosen type to
 * the panel, which renders the chart at the standard printed size. The divided pictures then fill
 * the page in rows of three.
 */
package evrilio.foxta.gui.print.configuration;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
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
import evrilio.foxta.gui.print.printshot.TasseldoFinalConstraintsAndSettlementsPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel.FinalConstraintsAndSettlementsType;

/**
 * Chooses the calculation points and what is printed under them (constraints, settlements, or both) for the final
 * constraints and settlements of Tasseldo: three charts a row.
 */
public class TasseldoFinalConstraintsAndSettlementsConfigurationDialog extends ConfigurationDialog {

	private final TasseldoResultPanel resultPanel = (TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel();
	private final JList<String> pointsList = new JList<>(resultPanel.getCalculationPointNames());
	private final PJComboBox<FinalConstraintsAndSettlementsType> typeComboBox = GUIFactory.createComboBox(FinalConstraintsAndSettlementsType.class);

	public TasseldoFinalConstraintsAndSettlementsConfigurationDialog(final PrintElement element) {
		super(element);
		final TasseldoFinalConstraintsAndSettlementsPrintShot shot = resultPanel.getFinalConstraintsAndSettlementsPrintShot();
		// Multiple-interval selection lets the list hold a non-contiguous set of points, such as
		// 0, 2 and 5, as restored from the shot.
		pointsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		pointsList.setSelectedIndices(shot.getCalculationPointsIndices());
		typeComboBox.setSelectedItem2(shot.getFinalConstraintsAndSettlementsType());
		final JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JLabel(Resource.getLabel("tasseldo_points_calcul")), BorderLayout.NORTH);
		panel.add(new JScrollPane(pointsList), BorderLayout.CENTER);
		panel.add(typeComboBox, BorderLayout.SOUTH);
		setConfigurationPanel(panel);
	}

	@Override
	protected Page[] createPages() {
		final BufferedImage[] images = resultPanel.getFinalConstraintsAndSettlementsImage(PrintElementFactory.STANDARD_PRINTED_IMAGE_WIDTH,
				PrintElementFactory.STANDARD_PRINTED_IMAGE_HEIGHT, pointsList.getSelectedIndices(), typeComboBox.getSelectedItem2()).getDividedBufferedImages();
		final List2<Block> blocs = new SmartList<Block>();
		for (final BufferedImage image : images)
			blocs.add(new PictureBlock("", image));
		// CurvePage uses min(3, n) columns and ceil(n / 3) rows. For example, 7 pictures give 3
		// columns and 3 rows, with one picture in the last row, while 2 pictures give 2 wider
		// columns in one row.
		return new Page[] { new CurvePage("label_contraintes_deplacements_tasseldo", blocs, Format.TROIS_EN_LONG) };
	}
}
