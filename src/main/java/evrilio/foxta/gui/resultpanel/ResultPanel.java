package evrilio.foxta.gui.resultpanel;

import java.awt.image.BufferedImage;

import evrilio.common.model.DirectTableModel;

/**
 * A panel of the results of a variant, shown by MainFrame in place of the data or the drawing.
 */
public interface ResultPanel
{
	/** The images of the result curves of a type, for printing. */
	BufferedImage[] getResultImages(ResultType resultType);

	/** The result table of an id (a ResultType), for printing; null when the panel has no such table. */
	DirectTableModel getResultTableModel(Object id);

	/** Shows the data input again in place of this panel. */
	void returnToDataInput();
}
