package evrilio.foxta.business;

import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.foxtaobject.Terrain;

/**
 * A variant with a terrain that can follow the project's soil database ({@link LocalDatabase}).
 */
public interface SynchronizableTerrainable
{
	Terrain<?> getTerrain();

	DirectTableModel getTerrainTableModel();

	boolean isDatabaseSynchronized();

	void setDatabaseSynchronized(boolean databaseSynchronized);

	AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction();
}
