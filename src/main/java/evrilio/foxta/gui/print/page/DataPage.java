package evrilio.foxta.gui.print.page;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.TitleBlock;

/**
 * A landscape page of blocks in two columns: the blocks fill the left column, then the right one (the layout of
 * PrintElementFactory.layoutDataPageBlocks, which chooses the blocks of each page).
 */
public class DataPage extends AbstractPage {

	private static final int LEFT_COLUMN_X = 40;
	private static final int RIGHT_COLUMN_X = 560;
	private static final int COLUMN_BOTTOM = 650;
	private static final int TITLE_SPACE = 30;
	private static final int SPACE_BETWEEN_BLOCKS = 5;

	private final List2<Block> blocs;
	private final String title;

	public DataPage(final List2<Block> blocs) {
		this(blocs, "", true);
	}

	public DataPage(final Block bloc) {
		this(new SmartList<Block>().add2(bloc));
	}

	public DataPage(final Block bloc1, final Block bloc2) {
		this(new SmartList<Block>().add2(bloc1).add2(bloc2));
	}

	/**
	 * @param title key (or text) of the title of the page, none when empty
	 * @param spaceForTitle whether the columns start below the space of a title
	 */
	public DataPage(final List2<Block> blocs, final String title, final boolean spaceForTitle) {
		this.blocs = new SmartList<Block>(blocs);
		this.title = title;

		final int top = spaceForTitle ? TITLE_SPACE : 0;
		final Graphics2D scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		int x = LEFT_COLUMN_X;
		int y = top;
		for (final Block bloc : this.blocs) {
			bloc.dessineBloc(scratch);
			if (x == LEFT_COLUMN_X && y > top && y + SPACE_BETWEEN_BLOCKS + bloc.getHeight() > COLUMN_BOTTOM) {
				x = RIGHT_COLUMN_X;
				y = top;
			}
			bloc.setX(x);
			bloc.setY(MARGIN_Y_LANDSCAPE + SPACE_BETWEEN_BLOCKS + y);
			y += SPACE_BETWEEN_BLOCKS + bloc.getHeight();
		}
		scratch.dispose();
	}

	public int getOrientation() {
		return LANDSCAPE;
	}

	@Override
	protected void draw(final Graphics2D g2d) {
		if (!title.isEmpty()) {
			final TitleBlock titleBlock = new TitleBlock(title, false, 15);
			titleBlock.setX(LEFT_COLUMN_X);
			titleBlock.setY(MARGIN_Y_LANDSCAPE + 5);
			titleBlock.dessineBloc(g2d);
		}
		for (final Block bloc : blocs) {
			bloc.dessineBloc(g2d);
		}
	}
}
