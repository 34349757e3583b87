package evrilio.foxta.gui.print.printshot;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.datapanel.AbstractDataPanel;

/**
 * The drawing of a Fondprof variant (soil layers and pile) as a data panel shows it, for printing.
 */
public class FondprofGraphicsPrintShot extends GraphicsPrintShot<FondprofVariant> {

	public FondprofGraphicsPrintShot(final FondprofVariant variant, final AbstractDataPanel<FondprofVariant> dataPanel,
			final Sequence<FoxtaObjectVisibility> visibilities, final ViewType viewType) {
		super(Resource.getLabel("schema_pieu"), variant, dataPanel, visibilities, viewType);
	}
}
