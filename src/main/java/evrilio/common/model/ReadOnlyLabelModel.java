package evrilio.common.model;

/**
 * The source of a label's text, read each time the label is shown.
 */
public interface ReadOnlyLabelModel
{
	/**
	 * Called on each paint of the label, so it should stay cheap.
	 */
	String getText();
}
