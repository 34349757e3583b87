package evrilio.foxta.gui.print.page;

import java.awt.Graphics2D;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.block.TitleBlock;

/**
 * A landscape page of pictures under a title: the pictures are laid out side by side as the {@link Format} says
 * (in several rows when there are more), each scaled to its cell.
 */
public class CurvePage extends AbstractPage {

	private static final int SPACE = 10;

	private final TitleBlock title;
	private final List2<Block> blocs;
	private final Format format;
	private final List2<Block> placedBlocs = new SmartList<Block>();

	public CurvePage(final String title, final List2<Block> blocs, final Format format) {
		this(title, blocs, format, 15);
	}

	/** @param title key (or text) of the title of the page */
	public CurvePage(final String title, final List2<Block> blocs, final Format format, final int titleFontSize) {
		this.title = new TitleBlock(title, false, titleFontSize);
		this.blocs = blocs;
		this.format = format;
	}

	/** Adds a block drawn where it stands (its x and y set), out of the layout of the pictures. */
	public void addBloc(final Block bloc) {
		placedBlocs.add(bloc);
	}

	public int getOrientation() {
		return LANDSCAPE;
	}

	@Override
	protected void draw(final Graphics2D g2d) {
		title.setX(MARGIN_X_LANDSCAPE + SPACE);
		title.setY(MARGIN_Y_LANDSCAPE + SPACE);
		title.dessineBloc(g2d);

		if (!blocs.isEmpty()) {
			final int left = MARGIN_X_LANDSCAPE + SPACE;
			final int top = title.getY() + title.getHeight() + SPACE;
			final int columns = Math.min(format.getColumnCount(), blocs.size());
			final int rows = (blocs.size() + columns - 1) / columns;
			final int cellWidth = (PRINTABLE_WIDTH_LANDSCAPE - 2 * SPACE) / columns;
			final int cellHeight = (PRINTABLE_HEIGHT_LANDSCAPE - CARTOUCHE_HEIGHT_LANDSCAPE - SPACE - top) / rows;
			for (int i = 0; i < blocs.size(); i++) {
				final Block bloc = blocs.get(i);
				if (bloc instanceof PictureBlock) {
					((PictureBlock) bloc).fitIn(cellWidth - SPACE, cellHeight - SPACE);
				}
				bloc.setX(left + (i % columns) * cellWidth);
				bloc.setY(top + (i / columns) * cellHeight);
				bloc.dessineBloc(g2d);
			}
		}
		for (final Block bloc : placedBlocs) {
			bloc.dessineBloc(g2d);
		}
	}
}
