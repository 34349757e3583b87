package evrilio.foxta.gui.print.printshot;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.datapanel.AbstractDataPanel;

/**
 * The drawing of a Taspie variant (soil layers, pile, imposed settlement) as a data panel shows it, for printing.
 */
public class TaspieGraphicsPrintShot extends GraphicsPrintShot<TaspieVariant> {
	public TaspieGraphicsPrintShot(final TaspieVariant variant, final AbstractDataPanel<TaspieVariant> dataPanel,
			final Sequence<FoxtaObjectVisibility> visibilities, final ViewType viewType) {
		super(Resource.getLabel("taspie_schema_pieu"), variant, dataPanel, visibilities, viewType);
	}
}
