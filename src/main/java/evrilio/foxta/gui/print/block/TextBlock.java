package evrilio.foxta.gui.print.block;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import evrilio.common.Resource;
import evrilio.foxta.gui.print.PrintConstants;

/**
 * A line of text rendered as HTML, "label : value" or a text alone; wrapped when wider than {@link #MAX_WIDTH}.
 */
public class TextBlock extends Block {

	/** Widest text block, so that it fits in a column of a data page. */
	private static final int MAX_WIDTH = 480;

	/** The HTML of the text, without its html tags. */
	private final String html;

	/** "label : value"; the label is the label of labelKey, or labelKey itself (HTML or not) when there is none. */
	public TextBlock(final String labelKey, final String value) {
		html = toHtml(Resource.getLabel(labelKey), true) + " : " + escape(String.valueOf(value)).replace("\n", "<br>");
	}

	/** The label of keyOrHtml, or keyOrHtml itself, rendered as HTML (entities such as &amp;nbsp; are allowed). */
	public TextBlock(final String keyOrHtml) {
		html = toHtml(Resource.getLabel(keyOrHtml), false);
	}

	/** The HTML body of text: the inside of its html tags, or text escaped (or not) when it is plain. */
	static String toHtml(final String text, final boolean escapePlainText) {
		if (text.startsWith("<html>")) {
			return text.substring("<html>".length()).replace("</html>", "");
		}
		return escapePlainText ? escape(text) : text;
	}

	private static String escape(final String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * The view that renders an HTML body as a label would. Painted straight onto the page's graphics (not through a
	 * label, which would clip its text to the width measured at the screen's scale).
	 */
	static View createView(final String htmlBody, final Font font, final Color color) {
		final JLabel label = new JLabel();
		label.setFont(font);
		label.setForeground(color);
		label.setText("<html>" + htmlBody + "</html>");
		return (View) label.getClientProperty(BasicHTML.propertyKey);
	}

	static void paint(final View view, final Graphics2D g2d, final int x, final int y, final int width, final int height) {
		final Graphics2D g = (Graphics2D) g2d.create();
		g.translate(x, y);
		// the views paint within a clip: one wide enough for a text drawn a little wider than measured
		g.clipRect(0, 0, 2 * width, 2 * height);
		view.paint(g, new Rectangle(0, 0, width, height));
		g.dispose();
	}

	@Override
	public void dessineBloc(final Graphics2D g2d) {
		final View view = createView(html, PrintConstants.ARIAL_PLAIN_10, g2d.getColor());
		width = (int) Math.ceil(view.getPreferredSpan(View.X_AXIS));
		if (width > MAX_WIDTH) {
			view.setSize(MAX_WIDTH, 0);
			width = MAX_WIDTH;
		}
		height = (int) Math.ceil(view.getPreferredSpan(View.Y_AXIS));
		paint(view, g2d, getX(), getY(), width, height);
	}
}
