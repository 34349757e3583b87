/*
 * Shows a titled interaction-diagram chart with a button back to the data. The constructor builds
 * the header and asks createDiagram for the centre. createDiagram reads the decoder from the
 * variant's interaction-diagram result manager and turns its points into one blue curve. A missing
 * manager, missing result files, a read error or an empty point list gives a centred message
 * instead.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.InteractionDiagramDecoder;
import evrilio.foxta.file.ResultManager;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;

/**
 * Shows the interaction diagram of a variant: the points of the {@link InteractionDiagramDecoder} of its
 * interaction-diagram manager's results as a curve, or a message when it has none.
 */
public class InteractionDiagramResultPanel<V extends Variant<V>> extends AbstractResultPanel<V>
{
	private final JButton backButton = GUIFactory.createButton("retour_donnees");

	@SuppressWarnings("unchecked")
	public InteractionDiagramResultPanel(final Variant<?> variant)
	{
		// The cast is unchecked; nothing here verifies that the variant is a V.
		super((V) variant);
		setLayout(new BorderLayout());
		final JLabel title = new JLabel(Resource.getLabel("diagramme_interaction"));
		title.setFont(title.getFont().deriveFont(Font.BOLD, 18f));
		backButton.addActionListener(this);
		final JPanel north = new JPanel(new BorderLayout());
		north.add(title, BorderLayout.WEST);
		north.add(GUIFactory.createPanel(backButton), BorderLayout.EAST);
		add(north, BorderLayout.NORTH);
		add(createDiagram(), BorderLayout.CENTER);
	}

	private Component createDiagram()
	{
		final ResultManager<?, V> manager = variant.getInteractionDiagramManager();
		InteractionDiagramDecoder decoder = null;
		// Decoders are read only when the manager exists and reports that its result files exist;
		// otherwise decoder stays null and the message is shown.
		if (manager != null && manager.resultFilesExist())
			try
			{
				decoder = manager.getDecoders(null, null).getDecoder(InteractionDiagramDecoder.class);
			}
			catch (final IOException e)
			{
				// A read failure is logged and leaves decoder null, which leads to the message
				// rather than an exception.
				Common.getLogger().error(e);
			}
		if (decoder == null || decoder.getPoints().isEmpty())
			return new JLabel(Resource.getLabel("diagramme_interaction_absent"), SwingConstants.CENTER);

		final List<Point2D> points = decoder.getPoints();
		// Splits the points into parallel x and y arrays in list order for Result2D; for example,
		// (1,2) and (3,4) give x {1,3} and y {2,4}.
		final double[] x = new double[points.size()];
		final double[] y = new double[points.size()];
		for (int i = 0; i < x.length; i++)
		{
			x[i] = points.get(i).getX();
			y[i] = points.get(i).getY();
		}
		final CurvePanel curvePanel = new CurvePanel(Resource.getLabel("diagramme_interaction"), decoder.getXAxisLabel(), decoder.getYAxisLabel(),
			new Result2D[] { new Result2D(Resource.getLabel("diagramme_interaction"), x, y) }, ChartInfoBuilder.instance().build());
		curvePanel.setMinMaxVisible(false);
		curvePanel.setSeriesPaints(Color.BLUE);
		curvePanel.setSeriesStrokes(LINE_STROKE);
		return curvePanel;
	}

	@Override
	public void actionPerformed(final ActionEvent e)
	{
		if (e.getSource() == backButton)
			returnToDataInput();
	}

	/** None: no print element asks for the interaction diagram. */
	@Override
	public BufferedImage[] getResultImages(final ResultType resultType)
	{
		return new BufferedImage[0];
	}

	@Override
	public void returnToDataInput()
	{
		// Puts the data screen back on whichever side of the main frame, right or left, holds this
		// panel.
		if (MainFrame.getMainFrame().isADroite(this))
			MainFrame.getMainFrame().changePanelDroit(MainFrame.DONNEES);
		else
			MainFrame.getMainFrame().changePanelGauche(MainFrame.DONNEES);
	}
}
