/*
 * Checks that getModuleCode gives each of the eight module names its fixed numeric code; the list
 * skips code 3.
 */
package evrilio.foxta.business;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConstantsTest
{
	@Test
	public void moduleCodesAreThoseOfStandardProject()
	{
		String[] names = {"Tasseldo", "Taspie", "Tasplaq", "Piecoef", "Fondsup", "Fondprof", "Groupie", "Semiprof"};
		int[] codes = {0, 1, 2, 4, 5, 6, 7, 8};
		// The module name is the failure message, so a failing run shows which module was wrong.
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], codes[i], Constants.getModuleCode(names[i]));
	}
}
