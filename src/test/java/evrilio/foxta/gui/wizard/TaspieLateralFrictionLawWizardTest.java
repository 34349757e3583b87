package evrilio.foxta.gui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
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
	@BeforeClass
	public static void initialize() {
		Resource.initialize("Foxta", Locale.FRENCH);
		// Modifications go straight to the business objects, as there is no main window.
		AbstractModifiable.setUserCurrentlyTheKing(false);
	}

	/** PMT: kt1 = soil factor x load factor x EM / (P / π), kt2 = kt1 / 5, qs2 = qsl, qs1 = qsl / 2, into the chosen layer's row; none without EM. */
	@Test
	public void thePressiometricLawGoesIntoTheLayerRow() throws Exception {
		final TaspieVariant variant = Taspie.createNewTaspie().getVariantAt(0);
		final Window shown = open(variant, new WizardDataBank());
		SwingUtilities.invokeAndWait(() -> {
			spinnerOf(shown, "module_pressiometrique_kpa").setValue(12000.0);
			spinnerOf(shown, "frottement_limite_qsl_kpa").setValue(60.0);
			button(shown, "transferer").doClick();
		});

		// clays and silts (factor 2), long-term load (factor 1), a pile of 0.5 m diameter
		final TaspieSoilLayer layer = variant.getTerrain().getSoilLayerAt(0);
		// P / π is the diameter, so kt1 = 2 x 1 x 12000 / 0.5 = 48000 and kt2 = 48000 / 5 = 9600;
		// qs1 = 60 / 2 = 30.
		assertEquals(2 * 12000 / 0.5, layer.getKf1(), 1e-6);
		assertEquals(30, layer.getQs1(), 1e-9);
		assertEquals(2 * 12000 / 0.5 / 5, layer.getKf2(), 1e-6);
		assertEquals(60, layer.getQs2(), 1e-9);

		// EM cleared: the results show "-", and the law of the previous EM is not transferred
		SwingUtilities.invokeAndWait(() -> {
			// With EM at 0 there is no law, so the transfer leaves zeros in the row.
			spinnerOf(shown, "module_pressiometrique_kpa").setValue(0.0);
			button(shown, "transferer").doClick();
			button(shown, "fermer").doClick();
		});
		assertEquals(0, layer.getKf1(), 0);
		assertEquals(0, layer.getQs2(), 0);
	}

	/** CPT with the qsl assistant, closed then opened again: the assistant is shown and gives qsl, as when it was closed. */
	@Test
	public void theCptQslAssistantIsBackWhenTheWizardIsOpenedAgain() throws Exception {
		final TaspieVariant variant = Taspie.createNewTaspie().getVariantAt(0);
		final WizardDataBank dataBank = new WizardDataBank();
		final Window first = open(variant, dataBank);
		SwingUtilities.invokeAndWait(() -> {
			// Index 1 of the method combo is CPT.
			fieldOf(first, "methode", JComboBox.class).setSelectedIndex(1);
			button(first, "utiliser_assistant_qsl").doClick();
			button(first, "fermer").doClick();
		});
		// The same data bank is passed again, and it keeps the assistant's state between the two
		// openings.
		final Window second = open(variant, dataBank);
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(button(second, "utiliser_assistant_qsl").isSelected());
			assertNotNull(fieldOf(second, "ec7_categorie_pieu", JComboBox.class));
			// While the assistant gives qsl, the qsl spinner cannot be edited.
			assertFalse(spinnerOf(second, "frottement_limite_qsl_kpa").isEnabled());
			button(second, "fermer").doClick();
		});
	}

	/** PMT with the qsl assistant: the pile category's list is seen whole at the dialog's size, and the category chosen gives qsl. */
	@Test
	public void theChosenPileCategoryGivesQsl() throws Exception {
		final TaspieVariant variant = Taspie.createNewTaspie().getVariantAt(0);
		final Window shown = open(variant, new WizardDataBank());
		final double[] qs2 = new double[2];
		SwingUtilities.invokeAndWait(() -> {
			spinnerOf(shown, "module_pressiometrique_kpa").setValue(12000.0);
			button(shown, "utiliser_assistant_qsl").doClick();
			// The pressure limit field only shows once the assistant is on; fieldOf matches
			// showing labels only.
			fieldOf(shown, "pression_limite_kpa", JSpinner.class).setValue(1000.0);
		});
		// A second event-thread task, so anything the first one queued has run before sizes are
		// checked.
		SwingUtilities.invokeAndWait(() -> {
			final JComboBox<?> category = fieldOf(shown, "ec7_categorie_pieu", JComboBox.class);
			assertTrue(category.getX() + category.getWidth() <= category.getParent().getWidth());
			assertTrue(category.getY() + category.getHeight() <= category.getParent().getHeight());
			button(shown, "transferer").doClick();
			qs2[0] = variant.getTerrain().getSoilLayerAt(0).getQs2();
			// Index 6 is category 7, counting from 0.
			category.setSelectedIndex(6);
			button(shown, "transferer").doClick();
			qs2[1] = variant.getTerrain().getSoilLayerAt(0).getQs2();
			button(shown, "fermer").doClick();
		});
		// clays and silts, pl 1000 kPa: category 1 (bored) then 7 (screwed cast in place)
		assertEquals(45.87, qs2[0], 0.01);
		assertEquals(79.23, qs2[1], 0.01);
	}

	private static Window open(final TaspieVariant variant, final WizardDataBank dataBank) throws Exception {
		// The law is set before the table model is built on the variant.
		variant.setLateralFrictionMobilisationLaw(LateralFrictionMobilisationLaw.SAISIE_ASSISTEE);
		final DynamicXTable table = new DynamicXTable(new TaspieFrictionWithPressiometricalDataTableModel(variant));
		SwingUtilities.invokeLater(() -> new TaspieLateralFrictionLawWizard(table, dataBank));
		// Waits with no time limit until the wizard shows.
		while (true) {
			Thread.sleep(100);
			for (Window window : Window.getWindows())
				if (window instanceof TaspieLateralFrictionLawWizard && window.isShowing())
					return window;
		}
	}

	/** The spinner in the row of the visible label of a key. */
	private static JSpinner spinnerOf(final Container container, final String key) {
		return fieldOf(container, key, JSpinner.class);
	}

	/** The field of a type in the row of the visible label of a key. */
	public static <T> T fieldOf(final Container container, final String key, final Class<T> type) {
		// Only showing labels count, so labels in hidden panels never match; the field is the
		// first sibling of the type under the label's parent.
		for (Component component : container.getComponents()) {
			if (component instanceof JLabel && component.isShowing() && Resource.getLabel(key).equals(((JLabel) component).getText()))
				for (Component sibling : component.getParent().getComponents())
					if (type.isInstance(sibling))
						return type.cast(sibling);
			if (component instanceof Container) {
				final T field = fieldOf((Container) component, key, type);
				if (field != null)
					return field;
			}
		}
		return null;
	}

	/** The button of a key's label, out of the panels hidden. */
	public static AbstractButton button(final Container container, final String key) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && Resource.getLabel(key).equals(((AbstractButton) component).getText()))
				return (AbstractButton) component;
			// Hidden containers are skipped, but a button lying directly in a visible container is
			// found even if the button itself is hidden.
			if (component instanceof Container && component.isVisible()) {
				final AbstractButton button = button((Container) component, key);
				if (button != null)
					return button;
			}
		}
		return null;
	}
}
