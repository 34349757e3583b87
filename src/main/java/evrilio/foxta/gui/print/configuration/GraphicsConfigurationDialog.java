/*
 * Lists the print shots whose graphic belongs to the variant currently edited, each with a
 * checkbox and a 200-unit-wide thumbnail, and ticks the last one listed. shots and checkBoxes are
 * filled together, so createPages pairs them by index. On OK, each ticked shot becomes a
 * single-picture CurvePage titled and captioned with the shot's title.
 */
package evrilio.foxta.gui.print.configuration;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;

/**
 * Chooses which pictures of the graphic of the current variant are printed, among the graphics shots kept by the
 * PrintShotManager (each graphic printed is kept): one page a chosen shot. The newest is chosen at first.
 */
public class GraphicsConfigurationDialog extends ConfigurationDialog {

	/**
	 * Parallel lists: entry i of shots belongs to checkbox i.
	 */
	private final List2<GraphicsPrintShot<?>> shots = new SmartList<GraphicsPrintShot<?>>();
	private final List2<JCheckBox> checkBoxes = new SmartList<JCheckBox>();

	public GraphicsConfigurationDialog(final PrintElement element) {
		super(element);

		final Object variant = MainFrame.getMainFrame().getInputPanel().getCurrentVariant();
		final JPanel list = new JPanel(new GridLayout(0, 1, 5, 5));
		for (final PrintShot shot : MainFrame.getMainFrame().getPrintShotManager().getPrintShots()) {
			// Identity comparison: only shots holding this very variant object are listed.
			if (shot instanceof GraphicsPrintShot && ((GraphicsPrintShot<?>) shot).getVariant() == variant) {
				final JCheckBox checkBox = new JCheckBox(shot.getTitle());
				final JPanel row = new JPanel(new BorderLayout(5, 0));
				row.add(checkBox, BorderLayout.WEST);
				// A height of -1 makes getScaledInstance keep the picture's proportions at width
				// 200.
				row.add(new JLabel(new ImageIcon(shot.getPreviewImage().getBufferedImage().getScaledInstance(200, -1,
						Image.SCALE_SMOOTH))), BorderLayout.EAST);
				list.add(row);
				shots.add((GraphicsPrintShot<?>) shot);
				checkBoxes.add(checkBox);
			}
		}
		// With no matching shot nothing is ticked, and OK keeps the element's pages.
		if (!checkBoxes.isEmpty()) {
			checkBoxes.get(checkBoxes.size() - 1).setSelected(true);
		}

		final JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.add(new JLabel(Resource.getLabel("cliches_graphique_a_imprimer")), BorderLayout.NORTH);
		final JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setPreferredSize(new Dimension(500, 400));
		panel.add(scrollPane, BorderLayout.CENTER);
		setConfigurationPanel(panel);
	}

	@Override
	protected Page[] createPages() {
		final List2<Page> pages = new SmartList<Page>();
		for (int i = 0; i < shots.size(); i++) {
			if (checkBoxes.get(i).isSelected()) {
				final GraphicsPrintShot<?> shot = shots.get(i);
				pages.add(new CurvePage(shot.getTitle(), new SmartList<Block>().add2(new PictureBlock(shot.getTitle(),
						shot.getPreviewImage().getBufferedImage())), Format.UNE_IMAGE));
			}
		}
		// When no box is ticked the element keeps its current pages instead of getting none.
		return pages.isEmpty() ? getElement().getPages() : pages.toArray(new Page[pages.size()]);
	}
}
