package evrilio.foxta.business.foxtaobject;

import evrilio.common.Selector;
import evrilio.common.xml.XMLExportable;

/**
 * A named list of lineic loads.
 */
public interface LineicLoadGroup extends FoxtaObject, XMLExportable<StandardLineicLoadGroup, StandardLineicLoadGroup.StandardLineicLoadGroupImporter> {

	void addLoad(LineicLoad load);

	void removeLoad(LineicLoad load);

	void removeLoads();

	LineicLoad getLoad(int index);

	int size();

	/** A copy of the loads: the group may be modified while it is read. */
	LineicLoad[] getLoads();

	/** The loads the selector keeps. */
	LineicLoad[] getFilteredLoads(Selector<? super LineicLoad> selector);
}
