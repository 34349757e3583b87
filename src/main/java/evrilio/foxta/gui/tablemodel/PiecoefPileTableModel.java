/*
 * Binds the sections of the variant's pile to a numbered table of base cotation, element count, EI
 * and GS, each tied to a PiecoefPile field index.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.piecoef.PiecoefPile;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

/**
 * Piecoef pile sections, from the head down.
 */
public class PiecoefPileTableModel extends DataRowsTableModel {
	public PiecoefPileTableModel(final PiecoefVariant variant) {
		super(variant.getPile().getSections());
		buildColumns();
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		addFieldColumn(Resource.getLabel("cote_base_m"), GUIFactory.DECIMAL_FORMATTER_00, PiecoefPile.BASE_COTATION);
		// The element count is an integer field with its own integer formatter, unlike the double
		// columns.
		addIntegerFieldColumn(Resource.getLabel("nombre_elements"), GUIFactory.INTEGER_FORMATTER, PiecoefPile.ELEMENT_COUNT);
		addFieldColumn("EI (kN.m²)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, PiecoefPile.EI);
		addFieldColumn("GS (kN)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, PiecoefPile.GS);
	}
}
