package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportable;

/**
 * A named list of loads distributed on the soil (the external loads of a plate).
 */
public interface SoilDistributedLoadGroup extends FoxtaObject,
		XMLExportable<StandardSoilDistributedLoadGroup, StandardSoilDistributedLoadGroup.StandardSoilDistributedLoadGroupImporter> {

	void addLoad(SoilDistributedLoad load);

	/** Removes and returns the load at index. */
	SoilDistributedLoad removeLoad(int index);

	void removeLoads();

	SoilDistributedLoad getLoad(int index);

	int size();

	int getLoadCount();
}
