/*
 * Drives the Piecoef CPT wizard through its widgets and checks what it writes to the variant
 * behind the table. A new Piecoef variant gets a second layer, and the wizard is opened on a table
 * of its soil. On the event thread, the B and qc spinners and the soil, load and target layer
 * combos are set by position, then transfer and close are clicked. Only the chosen second layer
 * must take the computed law, while the first keeps its own values.
 */
package evrilio.foxta.gui.wizard;

import static org.junit.Assert.assertArrayEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Test;

import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.Resource;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefSoilLayer;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.piecoef.TypeSolAssistantCpt;
import evrilio.foxta.business.module.piecoef.TypeSollicitation;
import evrilio.foxta.gui.datapanel.DynamicXTable;
import evrilio.foxta.gui.tablemodel.PiecoefSoilTableModel;

public class PiecoefCPTWizardTest {
	/**
	 * Unlike a first-match search, this keeps descending into a matching component, so nested
	 * matches are collected too, in depth-first order.
	 */
	private static <T> List<T> all(final Container container, final Class<T> type, final List<T> found) {
		for (final Component component : container.getComponents()) {
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				all((Container) component, type, found);
		}
		return found;
	}

	/**
	 * The law of a sand under short duration loads from qc = 6000 kPa and B = 0.6 m (kf1 = 2 x 5.5 qc / B up to
	 * qc / 12, kf2 = 5.5 qc / B up to qc / 8) goes to the layer chosen, the other layer keeps its own.
	 */
	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void theLawFromTheConeResistanceGoesToTheChosenLayer() throws Exception {
		Resource.initialize("Foxta", Locale.FRENCH);
		final PiecoefVariant variant = Piecoef.createNewPiecoef().getVariantAt(0);
		// Appended as the second layer, the one the target combo picks below.
		variant.getTerrain().addSoilLayer(new PiecoefSoilLayer("Couche 2", -20));
		final DynamicXTable table = new DynamicXTable(new PiecoefSoilTableModel(variant));
		SwingUtilities.invokeLater(() -> new PiecoefCPTWizard(table, new WizardDataBank()));
		Window wizard = null;
		// Polls every 50 ms, up to 200 times; if the wizard never shows, dialog stays null and the
		// next step fails.
		for (int i = 0; i < 200 && wizard == null; i++) {
			Thread.sleep(50);
			for (final Window window : Window.getWindows())
				if (window instanceof PiecoefCPTWizard && window.isShowing())
					wizard = window;
		}
		final Window dialog = wizard;
		SwingUtilities.invokeAndWait(() -> {
			final List<JSpinner> spinners = all(dialog, JSpinner.class, new ArrayList<>());
			// Spinners are found by position: the first takes B in m, the second qc in kPa.
			spinners.get(0).setValue(0.6);
			spinners.get(1).setValue(6000.0);
			final List<PJComboBox> combos = all(dialog, PJComboBox.class, new ArrayList<>());
			combos.get(0).setSelectedItem2(TypeSolAssistantCpt.SABLES);
			combos.get(1).setSelectedItem2(TypeSollicitation.SOLLICITATIONS_COURTE_DUREE);
			// Index 1 of the third combo makes the second layer the target.
			combos.get(2).setSelectedIndex(1);
			for (final AbstractButton button : all(dialog, AbstractButton.class, new ArrayList<>()))
				if (button.getText().equals(Resource.getLabel("transferer")))
					button.doClick();
			for (final AbstractButton button : all(dialog, AbstractButton.class, new ArrayList<>()))
				if (button.getText().equals(Resource.getLabel("fermer")))
					button.doClick();
		});
		final PiecoefSoilLayer first = variant.getTerrain().getSoilLayerAt(0), second = variant.getTerrain().getSoilLayerAt(1);
		// From qc = 6000 and B = 0.6: kf2 = 5.5 x 6000 / 0.6 = 55000, kf1 = 2 x 55000 = 110000, p1
		// = 6000 / 12 = 500, p2 = 6000 / 8 = 750, and B is stored as given.
		assertArrayEquals(new double[] { 110000, 500, 55000, 750, 0.6 },
				new double[] { second.getKf1(), second.getP1(), second.getKf2(), second.getP2(), second.getB() }, 1e-6);
		// The first layer still holds 10000, 200, 5000 and 400, not the transferred law.
		assertArrayEquals(new double[] { 10000, 200, 5000, 400, 0.6 },
				new double[] { first.getKf1(), first.getP1(), first.getKf2(), first.getP2(), first.getB() }, 1e-6);
	}
}
