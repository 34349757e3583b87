package evrilio.foxta.gui.print.printshot;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.gui.datapanel.AbstractDataPanel;

/**
 * The drawing of a Fondsup variant (soil layers and foundation) as a data panel shows it, for printing.
 */
public class FondsupGraphicsPrintShot extends GraphicsPrintShot<FondsupVariant> {

	public FondsupGraphicsPrintShot(final FondsupVariant variant, final AbstractDataPanel<FondsupVariant> dataPanel,
			final Sequence<FoxtaObjectVisibility> visibilities, final ViewType viewType) {
		super(Resource.getLabel("schema_fondation_superficielle"), variant, dataPanel, visibilities, viewType);
	}
}
