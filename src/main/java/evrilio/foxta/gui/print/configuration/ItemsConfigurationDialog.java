package evrilio.foxta.gui.print.configuration;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;

/**
 * Chooses the items (load cases, piles...) whose results are printed, one page an item; the first is chosen at first.
 */
public abstract class ItemsConfigurationDialog extends ConfigurationDialog {
	private final List2<JCheckBox> checkBoxes = new SmartList<JCheckBox>();

	protected ItemsConfigurationDialog(final PrintElement element, final String[] items) {
		super(element);
		final JPanel list = new JPanel(new GridLayout(0, 1));
		for (int i = 0; i < items.length; i++) {
			final JCheckBox checkBox = new JCheckBox(items[i], i == 0);
			checkBoxes.add(checkBox);
			list.add(checkBox);
		}
		final JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.add(new JLabel(Resource.getLabel("elements_a_imprimer")), BorderLayout.NORTH);
		final JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setPreferredSize(new Dimension(400, 300));
		panel.add(scrollPane, BorderLayout.CENTER);
		setConfigurationPanel(panel);
	}

	/** The page of an item. */
	protected abstract Page createPage(int item);

	/** A page of pictures under a title. */
	protected static Page curvePage(final String title, final BufferedImage[] images, final Format format) {
		final List2<Block> blocks = new SmartList<Block>();
		for (final BufferedImage image : images)
			blocks.add(new PictureBlock("", image));
		return new CurvePage(title, blocks, format);
	}

	/** The pages of the chosen items; the element's pages when none is chosen. */
	@Override
	protected Page[] createPages() {
		final List2<Page> pages = new SmartList<Page>();
		for (int i = 0; i < checkBoxes.size(); i++)
			if (checkBoxes.get(i).isSelected())
				pages.add(createPage(i));
		return pages.isEmpty() ? getElement().getPages() : pages.toArray(new Page[pages.size()]);
	}
}
