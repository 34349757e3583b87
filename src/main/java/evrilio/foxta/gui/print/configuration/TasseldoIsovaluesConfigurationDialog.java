/*
 * Shows a preview of the Tasseldo isovalue print shot held by the result panel, and prints that
 * same picture under the shot's title as a single one-picture page. The dialog offers no choice.
 */
package evrilio.foxta.gui.print.configuration;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import evrilio.common.SmartList;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.printshot.TasseldoIsovaluesPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

/**
 * Shows the map of the settlements of Tasseldo that is printed, taken again from the result panel.
 */
public class TasseldoIsovaluesConfigurationDialog extends ConfigurationDialog {

	private final TasseldoIsovaluesPrintShot shot = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluesPrintShot();

	public TasseldoIsovaluesConfigurationDialog(final PrintElement element) {
		super(element);
		// Scaled to 500 pixels wide; the height of -1 keeps the aspect ratio. Only the on-screen
		// label uses this scaled copy.
		setConfigurationPanel(new JLabel(new ImageIcon(shot.getPreviewImage().getBufferedImage().getScaledInstance(500, -1, Image.SCALE_SMOOTH))));
	}

	@Override
	protected Page[] createPages() {
		// Prints the full-size preview image rather than the scaled copy, and CurvePage fits it to
		// its single cell.
		return new Page[] { new CurvePage(shot.getTitle(), new SmartList<Block>().add2(new PictureBlock(shot.getTitle(),
				shot.getPreviewImage().getBufferedImage())), Format.UNE_IMAGE) };
	}
}
