/*
 * Fills a result area with a centred message and answers the print queries with nothing: an empty
 * image array for any result type and null for any table id.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.gui.MainFrame;

/**
 * The result panel while the current variant shows no results: a message, no images, no tables.
 */
public class EmptyResultPanel extends JPanel implements ResultPanel
{
	public EmptyResultPanel()
	{
		super(new BorderLayout());
		add(new JLabel(Resource.getLabel("aucun_resultat"), SwingConstants.CENTER), BorderLayout.CENTER);
	}

	@Override
	public BufferedImage[] getResultImages(final ResultType resultType)
	{
		return new BufferedImage[0];
	}

	@Override
	public DirectTableModel getResultTableModel(final Object id)
	{
		return null;
	}

	@Override
	public void returnToDataInput()
	{
		// Puts the data screen back on whichever side of the main frame, right or left, currently
		// holds this panel.
		if (MainFrame.getMainFrame().isADroite(this))
			MainFrame.getMainFrame().changePanelDroit(MainFrame.DONNEES);
		else
			MainFrame.getMainFrame().changePanelGauche(MainFrame.DONNEES);
	}
}
