package evrilio.foxta.gui.print.page;

/**
 * How a {@link CurvePage} lays out its pictures: the number of pictures side by side along the page.
 */
public enum Format {
	UNE_IMAGE(1), DEUX_EN_LONG(2), TROIS_EN_LONG(3), QUATRE_EN_LONG(4);

	private final int columnCount;

	Format(final int columnCount) {
		this.columnCount = columnCount;
	}

	public int getColumnCount() {
		return columnCount;
	}
}
