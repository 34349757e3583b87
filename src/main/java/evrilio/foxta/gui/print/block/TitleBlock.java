package evrilio.foxta.gui.print.block;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import evrilio.common.Resource;

/**
 * A title in bold: the label of a key, or the text itself when there is no such label.
 */
public class TitleBlock extends Block {

	private final String text;
	private final boolean underlined;
	private final Font font;

	public TitleBlock(final String keyOrText, final boolean underlined, final int fontSize) {
		this.text = Resource.getLabel(keyOrText);
		this.underlined = underlined;
		this.font = new Font("Arial", Font.BOLD, fontSize);
	}

	@Override
	public void dessineBloc(final Graphics2D g2d) {
		g2d.setFont(font);
		final FontMetrics metrics = g2d.getFontMetrics();
		width = metrics.stringWidth(text);
		height = metrics.getHeight();
		final int baseline = getY() + metrics.getAscent();
		g2d.drawString(text, getX(), baseline);
		if (underlined) {
			g2d.drawLine(getX(), baseline + 2, getX() + width, baseline + 2);
		}
	}
}
