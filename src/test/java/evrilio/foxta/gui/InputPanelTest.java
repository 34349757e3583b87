/*
 * Drives an InputPanel over a minimal module to check that adding, cloning, choosing through the
 * combo box and removing variants keep the module's current variant and the panel's shown variant
 * panel in step. Unloading is checked to clear both. TestModule and TestVariant supply only what
 * the panel calls on here: a serial drawn from the module, a data string used as identifier, an
 * empty panel preparator and no result managers. Identity is checked with assertSame, and copies
 * with assertNotSame plus equal data.
 */
package evrilio.foxta.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Container;

import javax.swing.JComboBox;

import org.junit.Test;

import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.file.ResultManager;

public class InputPanelTest
{
	@Test
	public void variantActionsKeepThePanelOnTheModulesCurrentVariant()
	{
		// The module starts with no variant, so the first one is added by hand before the panel
		// loads the module.
		final TestModule module = new TestModule();
		module.addVariant(module.createVariant());
		final InputPanel inputPanel = new InputPanel();
		inputPanel.loadModule(module);
		assertSame(module.getVariantAt(0), inputPanel.getCurrentVariantPanel().getVariant());

		// addVariant goes through createVariant, so the new variant's data is "data 1" and it
		// becomes the current one at index 1.
		inputPanel.addVariant();
		assertEquals(2, module.getVariantCount());
		assertSame(module.getVariantAt(1), inputPanel.getCurrentVariant());
		assertSame(module.getVariantAt(1), inputPanel.getCurrentVariantPanel().getVariant());

		// The copy of the variant at index 1 is a distinct object with equal data; it is appended
		// at index 2 and shown.
		inputPanel.cloneCurrentVariant();
		assertEquals(3, module.getVariantCount());
		assertNotSame(module.getVariantAt(1), inputPanel.getCurrentVariant());
		assertEquals(module.getVariantAt(1).data, ((TestVariant) inputPanel.getCurrentVariant()).data);
		assertSame(module.getVariantAt(2), inputPanel.getCurrentVariantPanel().getVariant());

		// The combo box is found by position, as the second child of the panel's first child, so a
		// change to the panel's layout breaks this lookup.
		final JComboBox<?> variantComboBox = (JComboBox<?>) ((Container) inputPanel.getComponent(0)).getComponent(1);
		// Choosing an index in the combo box makes that variant the module's current one and swaps
		// the shown panel to it.
		variantComboBox.setSelectedIndex(1);
		assertSame(module.getVariantAt(1), module.getCurrentVariant());
		assertSame(module.getVariantAt(1), inputPanel.getCurrentVariantPanel().getVariant());
		variantComboBox.setSelectedIndex(2);
		assertSame(module.getVariantAt(2), inputPanel.getCurrentVariantPanel().getVariant());

		// After the removal the panel shows whichever variant the module makes current.
		inputPanel.removeCurrentVariant();
		assertEquals(2, module.getVariantCount());
		assertSame(module.getCurrentVariant(), inputPanel.getCurrentVariantPanel().getVariant());

		inputPanel.unloadModule();
		assertNull(inputPanel.getCurrentVariant());
		assertNull(inputPanel.getCurrentVariantPanel());
	}

	private static class TestModule extends Module<TestVariant>
	{
		@Override
		public String getVariantedThing()
		{
			return "Variante";
		}

		@Override
		public boolean isLicenseValidFor(final VersionType versionType)
		{
			return true;
		}

		@Override
		public TestVariant createVariant()
		{
			// The data string is built from the count before the variant is added: the first is
			// "data 0", the second "data 1".
			return new TestVariant(this, generateNextSerial(), "data " + getVariantCount());
		}

		@Override
		protected Class<TestVariant> getVariantClass()
		{
			return TestVariant.class;
		}
	}

	private static class TestVariant implements Variant<TestVariant>
	{
		private final TestModule module;
		private final int serial;
		private final String data;

		TestVariant(final TestModule module, final int serial, final String data)
		{
			this.module = module;
			this.serial = serial;
			this.data = data;
		}

		@Override
		public int getSerial()
		{
			return serial;
		}

		@Override
		public String getIdentifier()
		{
			return data;
		}

		@Override
		public Module<TestVariant> getEnclosingModule()
		{
			return module;
		}

		@Override
		public VariantPanelPreparator getVariantPanelPreparator()
		{
			return variantPanel -> { };
		}

		@Override
		public boolean isCalculationBlockedMode()
		{
			return true;
		}

		@Override
		public CalculationAnimation getCalculationAnimation()
		{
			return null;
		}

		@Override
		public ResultManager<?, TestVariant> getResultManager()
		{
			return null;
		}

		@Override
		public ResultManager<?, TestVariant> getInteractionDiagramManager()
		{
			return null;
		}

		@Override
		public TestVariant getClone()
		{
			// The copy keeps the data but draws a new serial from the module, so the original and
			// the copy differ by serial.
			return new TestVariant(module, module.generateNextSerial(), data);
		}
	}
}
