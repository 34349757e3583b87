package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

/**
 * The mesh of a Tasplaq variant: the maximal length of an element (automatic or given) and, for the Tasplaq plate,
 * the options of the mesh generator.
 */
public class TasplaqMeshDataPanel extends AbstractTasplaqDataPanel {

	private final JPanel form = createForm("panel_data_maille_titre");

	public TasplaqMeshDataPanel(final TasplaqVariant variant) {
		super(Resource.getLabel("panel_data_maille_titre"), variant);
		final JPanel main = new JPanel(new BorderLayout());
		main.add(form, BorderLayout.NORTH);
		add(main, BorderLayout.CENTER);
		fill();
	}

	private void fill() {
		form.removeAll();
		form.add(GUIFactory.createPanel(createCheckBox("pas_maximal_automatique", variant.isAutomaticMaximalStep(), automatic -> {
			variant.setAutomaticMaximalStep(automatic);
			SwingUtilities.invokeLater(this::fill);
		})));
		if (variant.isAutomaticMaximalStep()) {
			addRow(form, "pas_maximal_m", new JLabel(Tools.formatValue(variant.getMaximalStep(), GUIFactory.DECIMAL_FORMATTER_00)));
		} else {
			addRow(form, "pas_maximal_m", createSpinner(variant.getMaximalStep(), 0, 1e4, 0.1, GUIFactory.DECIMAL_FORMATTER_00, variant::setMaximalStep));
		}
		if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			form.add(GUIFactory.createPanel(createCheckBox("utiliser_maillage_rectangulaire", variant.getMeshOptions().isRectangularMeshWhenPossible(),
					variant.getMeshOptions()::setRectangularMeshWhenPossible)));
			form.add(GUIFactory.createPanel(createCheckBox("generer_des_carres", variant.getMeshOptions().isSquareMesh(),
					variant.getMeshOptions()::setSquareMesh)));
			addRow(form, "triangle_minimal", createSpinner(variant.getMeshOptions().getMinimalAngle(), 0, 34, 1, GUIFactory.DECIMAL_FORMATTER_0,
					variant.getMeshOptions()::setMinimalAngle));
			form.add(GUIFactory.createPanel(createCheckBox("lisser_moments_coupes", variant.getMeshOptions().isSmoothing(),
					variant.getMeshOptions()::setSmoothing)));
		}
		form.revalidate();
		form.repaint();
	}

	@Override
	public void updateDataPanel() {
		fill();
	}

	@Override
	public boolean isCorrectlyFilled() {
		return variant.getMaximalStep() > 0;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_tasplaq_pas_maximal");
	}
}
