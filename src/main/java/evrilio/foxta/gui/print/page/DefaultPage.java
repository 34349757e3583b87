package evrilio.foxta.gui.print.page;

import java.awt.Graphics2D;

import evrilio.foxta.gui.print.block.TextBlock;
import evrilio.foxta.gui.print.block.TitleBlock;

/**
 * A landscape page standing for a part of the results before any calculation: its title and a message.
 */
public class DefaultPage extends AbstractPage {

	private final String title;

	/** @param title key (or text) of the title of the page */
	public DefaultPage(final String title) {
		this.title = title;
	}

	public int getOrientation() {
		return LANDSCAPE;
	}

	@Override
	protected void draw(final Graphics2D g2d) {
		final TitleBlock titleBlock = new TitleBlock(title, false, 15);
		titleBlock.setX(MARGIN_X_LANDSCAPE + 10);
		titleBlock.setY(MARGIN_Y_LANDSCAPE + 10);
		titleBlock.dessineBloc(g2d);

		final TextBlock message = new TextBlock("pas_de_resultat_a_imprimer");
		message.setX(MARGIN_X_LANDSCAPE + 10);
		message.setY(titleBlock.getY() + titleBlock.getHeight() + 20);
		message.dessineBloc(g2d);
	}
}
