/*
 * Shows the Tasplaq soil parameters above the table of soil layers, checks the layers and gives
 * the vertical section in which the soil is drawn. fillForm rebuilds the form at construction, on
 * every updateDataPanel and after the xkur box changes, while the table model only reloads its
 * rows. isCorrectlyFilled and getCoordinateSystemInfo both take the terrain's reference cotation
 * as the top and the layer cotations as bases going down.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.tablemodel.TasplaqSoilTableModel;

/**
 * The soil of a Tasplaq variant: the cotation of the base of the plate (the top of the soil), the initial stress,
 * the xkur factor and the table of the soil layers; drawn as a vertical section.
 */
public class TasplaqSoilDataPanel extends AbstractTasplaqDataPanel {

	private final TasplaqSoilTableModel tableModel;
	/**
	 * Kept as a field so fillForm can empty and refill the same panel that sits north of the
	 * table.
	 */
	private final JPanel form = createForm("parametres_sol");

	public TasplaqSoilDataPanel(final TasplaqVariant variant) {
		super(Resource.getLabel("panel_data_couches_titre"), variant);
		tableModel = new TasplaqSoilTableModel(variant);
		fillForm();
		final JPanel main = new JPanel(new BorderLayout());
		main.add(form, BorderLayout.NORTH);
		main.add(createTablePanel("couches_sol", tableModel), BorderLayout.CENTER);
		add(main, BorderLayout.CENTER);
	}

	private void fillForm() {
		form.removeAll();
		// The base cotation of the plate ranges over ±1e5 m in steps of 0.1.
		addRow(form, "cote_base_plaque_m", createSpinner(variant.getZP(), -1e5, 1e5, 0.1, GUIFactory.DECIMAL_FORMATTER_00, variant::setZP));
		// Only the label depends on the mode: a mode usable in Tasplaq 3D asks for the unit weight
		// of the soil above the base, any other mode for the initial stress at the surface, and
		// both edit the same variant value.
		addRow(form, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? "poids_volumique_sol_au_dessus_base_plaque" : "contrainte_initiale_surface",
				createSpinner(variant.getContrainteIni(), -1e9, 1e9, 1, GUIFactory.DECIMAL_FORMATTER_00, variant::setContrainteIni));
		form.add(GUIFactory.createPanel(createCheckBox("xkur_defini", variant.isXkurDefined(), defined -> {
			variant.setXkurDefined(defined);
			// Deferred so the xkur spinner is added or removed after the box's event ends.
			SwingUtilities.invokeLater(this::fillForm);
		})));
		if (variant.isXkurDefined()) {
			// The xkur factor ranges from 0 to 1000 in steps of 0.1, shown with three decimals.
			addRow(form, "xkur_label", createSpinner(variant.getXkur(), 0, 1e3, 0.1, GUIFactory.DECIMAL_FORMATTER_000, variant::setXkur));
		}
		form.revalidate();
		form.repaint();
	}

	@Override
	public void updateDataPanel() {
		tableModel.fireTableDataChanged();
		// The form is rebuilt too, so its mode-dependent label and the xkur row follow changes
		// made from other panels.
		fillForm();
	}

	/** At least one layer, of a positive modulus, the bases going down from the base of the plate. */
	@Override
	public boolean isCorrectlyFilled() {
		final Terrain<?> terrain = variant.getTerrain();
		if (terrain.isEmpty()) {
			return false;
		}
		// Each layer base must lie strictly below the one above, starting from the reference
		// cotation. With a reference of 0, bases −2 and −5 pass, while −2 and −2 fail on the equal
		// second base.
		double top = terrain.getReferenceCotation();
		for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
			if (terrain.getCotationAt(i) >= top || terrain.getSoilLayerAt(i).getYoungModulus() <= 0) {
				return false;
			}
			top = terrain.getCotationAt(i);
		}
		return true;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_tasplaq_onglet_couches");
	}

	/** A vertical section of the soil, under the base of the plate. */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
		final Terrain<?> terrain = variant.getTerrain();
		final double top = terrain.getReferenceCotation();
		// With no layer the section goes 10 m down; otherwise to the deepest base, but at least 1
		// m below the top. With a top of 0 and a last base of −0.5, bottom is −1, the margin 0.1,
		// the vertical bounds −1.1 to 0.1 and the horizontal 0 to 1.
		final double bottom = terrain.isEmpty() ? top - 10 : Math.min(top - 1, terrain.getCotationAt(terrain.getSoilLayerCount() - 1));
		final double margin = (top - bottom) / 10;
		return CoordinateSystemInfoBuilder.instance()
				.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
				.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
				.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
				.setHorizontalLabel("X")
				.setVerticalLabel("Z")
				.setGraphicalBounds(new DefaultGraphicalBounds(0, top - bottom, bottom - margin, top + margin))
				.build();
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
		// The terrain is the one object drawn in this view, always visible.
		return new SmartList<FoxtaObjectVisibility>().add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
	}
}
