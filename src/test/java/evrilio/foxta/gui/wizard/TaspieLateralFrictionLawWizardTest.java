package evrilio.foxta.gui.wizard;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Test;

import evrilio.common.Resource;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.taspie.LateralFrictionMobilisationLaw;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieSoilLayer;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.datapanel.DynamicXTable;
import evrilio.foxta.gui.tablemodel.TaspieFrictionWithPressiometricalDataTableModel;

public class TaspieLateralFrictionLawWizardTest {
	/** PMT: kt1 = soil factor x load factor x EM / (P / π), kt2 = kt1 / 5, qs2 = qsl, qs1 = qsl / 2, into the chosen layer's row. */
	@Test
	public void thePressiometricLawGoesIntoTheLayerRow() throws Exception {
		Resource.initialize("Foxta", Locale.FRENCH);
		AbstractModifiable.setUserCurrentlyTheKing(false);
		final TaspieVariant variant = Taspie.createNewTaspie().getVariantAt(0);
		variant.setLateralFrictionMobilisationLaw(LateralFrictionMobilisationLaw.SAISIE_ASSISTEE);
		final DynamicXTable table = new DynamicXTable(new TaspieFrictionWithPressiometricalDataTableModel(variant));
		SwingUtilities.invokeLater(() -> new TaspieLateralFrictionLawWizard(table, new WizardDataBank()));
		Window wizard = null;
		while (wizard == null) {
			Thread.sleep(100);
			for (Window window : Window.getWindows())
				if (window instanceof TaspieLateralFrictionLawWizard && window.isShowing())
					wizard = window;
		}
		final Window shown = wizard;
		SwingUtilities.invokeAndWait(() -> {
			spinnerOf(shown, "module_pressiometrique_kpa").setValue(12000.0);
			spinnerOf(shown, "frottement_limite_qsl_kpa").setValue(60.0);
			button(shown, "transferer").doClick();
			button(shown, "fermer").doClick();
		});

		// clays and silts (factor 2), long-term load (factor 1), a pile of 0.5 m diameter
		final TaspieSoilLayer layer = variant.getTerrain().getSoilLayerAt(0);
		assertEquals(2 * 12000 / 0.5, layer.getKf1(), 1e-6);
		assertEquals(30, layer.getQs1(), 1e-9);
		assertEquals(2 * 12000 / 0.5 / 5, layer.getKf2(), 1e-6);
		assertEquals(60, layer.getQs2(), 1e-9);
	}

	/** The spinner in the row of the visible label of a key. */
	private static JSpinner spinnerOf(final Container container, final String key) {
		for (Component component : container.getComponents()) {
			if (component instanceof JLabel && component.isShowing() && Resource.getLabel(key).equals(((JLabel) component).getText()))
				for (Component sibling : component.getParent().getComponents())
					if (sibling instanceof JSpinner)
						return (JSpinner) sibling;
			if (component instanceof Container) {
				final JSpinner spinner = spinnerOf((Container) component, key);
				if (spinner != null)
					return spinner;
			}
		}
		return null;
	}

	private static AbstractButton button(final Container container, final String key) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && Resource.getLabel(key).equals(((AbstractButton) component).getText()))
				return (AbstractButton) component;
			if (component instanceof Container) {
				final AbstractButton button = button((Container) component, key);
				if (button != null)
					return button;
			}
		}
		return null;
	}
}
