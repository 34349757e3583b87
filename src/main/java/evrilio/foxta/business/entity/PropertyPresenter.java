package evrilio.foxta.business.entity;

import javax.swing.JComponent;

/**
 * How a property of a role is shown to the user: its label, its tooltip, its value as text, and an editor.
 */
public interface PropertyPresenter {

	String getLabel();

	String getTooltip();

	String getValueText();

	/** A new component that shows the value and sets the property when the user changes it. */
	JComponent createEditor();
}
