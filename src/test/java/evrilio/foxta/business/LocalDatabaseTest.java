package evrilio.foxta.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieVariant;

public class LocalDatabaseTest
{
	/** A variant linked to the soil database takes all its layers (added through its own table), and keeps them once unlinked. */
	@Test
	public void aLinkedVariantFollowsTheDatabaseLayers()
	{
		// Layer names are localized, so French gives the "Couche 2" checked below.
		Resource.initialize("Foxta", Locale.FRENCH);
		AbstractModifiable.setUserCurrentlyTheKing(false); // no main window
		final LocalDatabase database = new LocalDatabase();
		database.setReferenceCotation(2);
		database.addLayer(-3);
		database.addLayer(-8);
		final TaspieVariant taspie = Taspie.createNewTaspie().getVariantAt(0);
		final Terrain<?> terrain = taspie.getTerrain();
		// A new Taspie variant starts with one layer of its own, which linking replaces.
		assertEquals(1, terrain.getSoilLayerCount());

		database.setTerrainableLinked(taspie, true);
		assertTrue(taspie.isDatabaseSynchronized());
		assertArrayEquals(new double[] {-3, -8}, terrain.getCotationList(), 0);
		assertEquals(2, terrain.getReferenceCotation(), 0);
		// The added layers get a generated name; the second is "Couche 2".
		assertEquals("Couche 2", terrain.getSoilLayerAt(1).getName());

		// a variant with no layer of its own (Fondsup) takes them too; fewer layers in the database, fewer in the variant
		final SynchronizableTerrainable fondsup = Fondsup.createNewFondsup().getVariantAt(0);
		database.setTerrainableLinked(fondsup, true);
		assertArrayEquals(new double[] {-3, -8}, fondsup.getTerrain().getCotationList(), 0);
		database.removeLayerAt(0);
		// Linking again brings the variant to the database's current layers, here only -8.
		database.setTerrainableLinked(taspie, true);
		assertArrayEquals(new double[] {-8}, terrain.getCotationList(), 0);

		database.setTerrainableLinked(taspie, false);
		database.addLayer(-20);
		database.setTerrainableLinked(fondsup, true);
		// Once unlinked, the variant keeps -8 and misses -20, while Fondsup, linked again, takes
		// both.
		assertArrayEquals(new double[] {-8}, terrain.getCotationList(), 0);
		assertArrayEquals(new double[] {-8, -20}, fondsup.getTerrain().getCotationList(), 0);
	}
}
