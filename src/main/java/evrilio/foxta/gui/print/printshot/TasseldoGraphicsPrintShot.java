package evrilio.foxta.gui.print.printshot;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.datapanel.AbstractDataPanel;

/**
 * The section of a Tasseldo variant (stratigraphy, groundwater, loads, calculation points) as its data panels
 * draw it, for printing.
 */
public class TasseldoGraphicsPrintShot extends GraphicsPrintShot<TasseldoVariant> {

	public TasseldoGraphicsPrintShot(final TasseldoVariant variant, final AbstractDataPanel<TasseldoVariant> dataPanel,
			final Sequence<FoxtaObjectVisibility> visibilities, final ViewType viewType) {
		super(Resource.getLabel("tasseldo_coupe"), variant, dataPanel, visibilities, viewType);
	}
}
