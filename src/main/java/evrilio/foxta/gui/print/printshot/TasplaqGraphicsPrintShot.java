package evrilio.foxta.gui.print.printshot;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.datapanel.AbstractDataPanel;

/**
 * The drawing of a Tasplaq variant (its plate, loads and soil) as a data panel shows it, for printing.
 */
public class TasplaqGraphicsPrintShot extends GraphicsPrintShot<TasplaqVariant> {

	public TasplaqGraphicsPrintShot(final TasplaqVariant variant, final AbstractDataPanel<TasplaqVariant> dataPanel,
			final Sequence<FoxtaObjectVisibility> visibilities, final ViewType viewType) {
		super(Resource.getLabel("schema_plaque"), variant, dataPanel, visibilities, viewType);
	}
}
