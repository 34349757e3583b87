/*
 * Builds the results view of a Fondsup variant: a title block with the result date, a tab for each
 * of six decoded result tables that has rows, and two buttons. Each table model comes from
 * FondsupResultTableModelSupplier, fed by one decoder type taken from the given decoder set. The
 * interaction-diagram button runs the calculation on a background thread through the variant's
 * interaction diagram manager. On success, it asks the main frame for a new result panel for the
 * same variant. The back button returns that side of the frame to data input.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import evrilio.common.GUIFactory;
import evrilio.common.LoggedThread;
import evrilio.common.Resource;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.DefaultDecoderSet;
import evrilio.foxta.file.FondSupRes01Decoder;
import evrilio.foxta.file.FondSupRes02Decoder;
import evrilio.foxta.file.FondSupRes03Decoder;
import evrilio.foxta.file.FondSupRes04Decoder;
import evrilio.foxta.file.FondSupRes05Decoder;
import evrilio.foxta.file.FondSupRes06Decoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.FondsupResultTableModelSupplier;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultTableModel;

/**
 * The results of a Fondsup variant: one tab a non-empty result table; a button calculates and shows the
 * interaction diagram of the foundation.
 */
public class FondsupResultPanel extends AbstractResultPanel<FondsupVariant> {

	private final JButton backButton = GUIFactory.createButton("retour_donnees");
	private final JButton interactionDiagramButton = GUIFactory.createButton("diagramme_interaction");

	public FondsupResultPanel(final FondsupVariant variant, final DecoderSet decoders) {
		super(variant);
		setLayout(new BorderLayout());

		final JLabel title = new JLabel(variant.getEnclosingModule().getVariantedThing() + " \"" + variant.getIdentifier() + "\"");
		title.setFont(title.getFont().deriveFont(Font.BOLD, 18f));
		final JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.PAGE_AXIS));
		titlePanel.add(title);
		titlePanel.add(new JLabel(Resource.getLabel("resultats_calcules") + " " + getResultsTimeAgoString() + " (" + getResultsDateString() + ")"));
		backButton.addActionListener(this);
		interactionDiagramButton.addActionListener(this);
		final JPanel north = new JPanel(new BorderLayout());
		north.add(titlePanel, BorderLayout.WEST);
		north.add(GUIFactory.createPanel(interactionDiagramButton, backButton), BorderLayout.EAST);
		add(north, BorderLayout.NORTH);

		final JTabbedPane tabs = new JTabbedPane();
		// Tabs are added in this fixed order, but addTab skips empty models, so a tab's index is
		// not fixed.
		addTab(tabs, "synthese_resultats", FondsupResultTableModelSupplier.getRes01TableModel(decoders.getDecoder(FondSupRes01Decoder.class)));
		addTab(tabs, "profil_terrain_sous_fondation", FondsupResultTableModelSupplier.getRes02TableModel(decoders.getDecoder(FondSupRes02Decoder.class), variant));
		addTab(tabs, "parametre_intermediare_calcul_portance", FondsupResultTableModelSupplier.getRes03TableModel(decoders.getDecoder(FondSupRes03Decoder.class)));
		addTab(tabs, "parametre_intermediare_calcul_tassement", FondsupResultTableModelSupplier.getRes04TableModel(decoders.getDecoder(FondSupRes04Decoder.class)));
		addTab(tabs, "raideurs_equivalentes_fondation", FondsupResultTableModelSupplier.getRes05TableModel(decoders.getDecoder(FondSupRes05Decoder.class)));
		addTab(tabs, "verification_additionelle_portance_sismique", FondsupResultTableModelSupplier.getRes06TableModel(decoders.getDecoder(FondSupRes06Decoder.class)));
		add(tabs, BorderLayout.CENTER);
	}

	private static void addTab(final JTabbedPane tabs, final String titleKey, final StandardResultTableModel model) {
		// A table with no rows gives no tab, so a calculation that fills fewer tables shows fewer
		// tabs.
		if (model.getRowCount() == 0) {
			return;
		}
		final XTable table = new XTable(model);
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		// Double cells use the per-column formatters recorded in the model.
		tabs.addTab(Resource.getLabel(titleKey), new JScrollPane(table));
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == backButton) {
			returnToDataInput();
		} else if (e.getSource() == interactionDiagramButton) {
			showInteractionDiagram();
		}
	}

	/** Calculates the interaction diagram out of the event thread, then shows it (an empty decoder set selects its panel). */
	private void showInteractionDiagram() {
		// The button stays disabled while the calculation runs, so a second click cannot start
		// another thread. The wait cursor and the button are both restored on the event thread in
		// either outcome.
		interactionDiagramButton.setEnabled(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		new LoggedThread(MainFrame.getMainFrame(), "interaction diagram") {
			@Override
			public void run2() {
				String error = null;
				try {
					// Only IOException and InterruptedException are caught here. The message falls
					// back to toString when the exception has no message.
					variant.getInteractionDiagramManager().calculate();
				} catch (final IOException | InterruptedException ex) {
					error = ex.getMessage() != null ? ex.getMessage() : ex.toString();
				}
				// The error is copied to a final local so that the lambda below can capture it.
				final String message = error;
				// The cursor, button, panel switch and dialog are all handled on the event thread.
				SwingUtilities.invokeLater(() -> {
					setCursor(Cursor.getDefaultCursor());
					interactionDiagramButton.setEnabled(true);
					if (message == null) {
						MainFrame.getMainFrame().setResultPanelFor(variant, new DefaultDecoderSet(), true);
					} else {
						JOptionPane.showMessageDialog(MainFrame.getMainFrame(), message, Resource.getLabel("erreur_calcul"), JOptionPane.ERROR_MESSAGE);
					}
				});
			}
		}.start();
	}

	/** None: Fondsup results are printed as tables. */
	@Override
	public BufferedImage[] getResultImages(final ResultType resultType) {
		// An empty array rather than null lets callers loop over the result without a check.
		return new BufferedImage[0];
	}

	@Override
	public void returnToDataInput() {
		// The data panel replaces this panel on whichever side of the main frame holds it.
		if (MainFrame.getMainFrame().isADroite(this)) {
			MainFrame.getMainFrame().changePanelDroit(MainFrame.DONNEES);
		} else {
			MainFrame.getMainFrame().changePanelGauche(MainFrame.DONNEES);
		}
	}
}
