package evrilio.foxta.gui.print.block;

import java.awt.Graphics2D;

/**
 * A rectangular piece of a printed page (title, text, table, picture) placed at (x, y) in page units.
 */
public abstract class Block {

	private int x;
	private int y;
	protected int width;
	protected int height;

	/** Draws the block at (getX(), getY()); its width and height are known once it has been drawn. */
	public abstract void dessineBloc(Graphics2D g2d);

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(final int x) {
		this.x = x;
	}

	public void setY(final int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
