package evrilio.foxta.gui.wizard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import evrilio.common.LicenseException;
import evrilio.foxta.gui.LicenseManagerManager;

public class LicenseKitTest
{
	/** No key lifts the demonstration mode: every key is refused, no product is known, no update is offered. */
	@Test
	public void everyKeyIsRefusedAndNoProductIsKnown()
	{
		final LicenseKit licenseKit = new LicenseKit();
		for (final String key : new String[] {"", "0", "123456789", "FOXTA-COMPLETE-0000-0000", "evaluation"})
		{
			try
			{
				licenseKit.activate(key);
				fail("key accepted: " + key);
			}
			catch (final LicenseException e)
			{
				// refused
			}
			assertNull(licenseKit.getSelectedProduct());
		}
		assertNull(new LicenseKit().getSelectedProduct());
		assertFalse(LicenseManagerManager.updateExists(123456789L, null));
		assertFalse(LicenseManagerManager.applyUpdate(123456789L, null));
	}
}
