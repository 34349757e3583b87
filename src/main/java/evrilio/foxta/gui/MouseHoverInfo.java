package evrilio.foxta.gui;

/**
 * The text a data panel gives for the mouse over its drawing; the graphical panel shows it beside the pointer.
 */
public class MouseHoverInfo
{
	private final String text;

	public MouseHoverInfo(final String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}
}
