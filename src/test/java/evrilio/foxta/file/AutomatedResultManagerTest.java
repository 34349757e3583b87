/*
 * Checks that calculate on a new Taspie variant throws an IOException when the
 * foxta.kernelDirectory system property points to an empty temporary folder. The message has to
 * start with the French resource text, which is why Resource is initialized with Locale.FRENCH
 * first. It also has to name the taspie path inside that folder.
 */
package evrilio.foxta.file;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evrilio.common.Resource;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.module.taspie.Taspie;

public class AutomatedResultManagerTest
{
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/** A calculation whose kernel program is not in the kernel directory tells the user which program is missing. */
	@Test
	public void aMissingKernelIsReported() throws Exception
	{
		Resource.initialize("Foxta", Locale.FRENCH);
		System.setProperty("foxta.kernelDirectory", folder.getRoot().getPath());
		AbstractModifiable.setUserCurrentlyTheKing(false); // no main window
		try
		{
			Taspie.createNewTaspie().getVariantAt(0).getResultManager().calculate();
			fail("calculated without a kernel");
		}
		catch (final IOException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains(folder.getRoot().getPath() + "/taspie"));
			assertTrue(e.getMessage(), e.getMessage().startsWith("Le programme de calcul est introuvable"));
		}
	}
}
