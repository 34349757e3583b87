/*
 * Semiprof parameters panel: title, mesh step, self weight, solver counts, foundation shape and
 * dimensions, and the stiffnesses and limits at the base, each bound to a variant getter and
 * setter. Eight plain spinners are kept only in an array, and showData fills them from a parallel
 * array of variant values. The shape decides which dimension spinners show, and validity asks only
 * for positive dimensions of that shape.
 */
package evrilio.foxta.gui.datapanel;

import javax.swing.JTextField;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.Resource;
import evrilio.foxta.business.module.semiprof.FoundationShape;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;

/**
 * Semiprof: the title, the solver's settings, the foundation and the conditions at its base.
 */
public class SemiprofParametersDataPanel extends SemiprofDataPanel {
	private final JTextField titleField;
	private final PJComboBox<FoundationShape> shapeComboBox;
	private final PJSpinner[] spinners;
	private final PJSpinner widthSpinner;
	private final PJSpinner lengthSpinner;
	private final PJSpinner diameterSpinner;

	public SemiprofParametersDataPanel(final SemiprofVariant variant) {
		super(Resource.getLabel("panel_data_parametres_titre"), variant, "tip_donnees_fondation");
		titleField = addTextField("titre_calcul", variant.getCalculationTitle(), variant::setCalculationTitle);
		// The mesh step ranges from 0.01 to 10 in steps of 0.1; the weight ranges from 0 to 1e9.
		final PJSpinner stepSpinner = addSpinner("pas_calcul", variant.getMeshStep(), 0.01, 10, 0.1, GUIFactory.DECIMAL_FORMATTER_00,
				variant::setMeshStep);
		final PJSpinner weightSpinner = addSpinner("poids_propre", variant.getFoundationWeight(), 0, 1e9, 10,
				GUIFactory.DECIMAL_FORMATTER_00, variant::setFoundationWeight);
		final PJSpinner incrementSpinner = addIntegerSpinner("nb_increments", variant.getIncrementCount(), 1, 1000,
				variant::setIncrementCount);
		final PJSpinner iterationSpinner = addIntegerSpinner("nb_iterations_par_increment", variant.getMaximalIterationCount(), 1, 10000,
				variant::setMaximalIterationCount);
		shapeComboBox = addComboBox("forme_fondation", FoundationShape.values(), variant.getFoundationShape(), variant::setFoundationShape);
		widthSpinner = addSpinner("largeur_b", variant.getWidth(), 0, 1000, 0.1, GUIFactory.DECIMAL_FORMATTER_00, variant::setWidth);
		lengthSpinner = addSpinner("longueur_l", variant.getLength(), 0, 1000, 0.1, GUIFactory.DECIMAL_FORMATTER_00, variant::setLength);
		diameterSpinner = addSpinner("diametre_b", variant.getDiameter(), 0, 1000, 0.1, GUIFactory.DECIMAL_FORMATTER_00,
				variant::setDiameter);
		// Both stiffnesses reach 1e12 in steps of 1000 and are shown in scientific format.
		final PJSpinner kvSpinner = addSpinner("kv", variant.getVerticalSurfaceStiffness(), 0, 1e12, 1000,
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, variant::setVerticalSurfaceStiffness);
		final PJSpinner qmaxSpinner = addSpinner("qmax", variant.getLimitCompressionConstraint(), 0, 1e9, 10,
				GUIFactory.DECIMAL_FORMATTER_00, variant::setLimitCompressionConstraint);
		final PJSpinner khSpinner = addSpinner("kh", variant.getTangentialSurfaceStiffness(), 0, 1e12, 1000,
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, variant::setTangentialSurfaceStiffness);
		final PJSpinner deltamaxSpinner = addSpinner("deltamax", variant.getLimitShearConstraint(), 0, 1e9, 10,
				GUIFactory.DECIMAL_FORMATTER_00, variant::setLimitShearConstraint);
		// This order (step, weight, increments, iterations, kv, qmax, kh, deltamax) must match the
		// values array in showData; changing one list without the other would show values in the
		// wrong spinners.
		spinners = new PJSpinner[] { stepSpinner, weightSpinner, incrementSpinner, iterationSpinner, kvSpinner, qmaxSpinner, khSpinner,
				deltamaxSpinner };
		updateDataPanel();
	}

	@Override
	protected void showData() {
		if (!titleField.getText().equals(variant.getCalculationTitle()))
			titleField.setText(variant.getCalculationTitle());
		// The values are boxed as Double or Integer, and values[i] pairs with spinners[i].
		final Object[] values = { variant.getMeshStep(), variant.getFoundationWeight(), variant.getIncrementCount(),
				variant.getMaximalIterationCount(), variant.getVerticalSurfaceStiffness(), variant.getLimitCompressionConstraint(),
				variant.getTangentialSurfaceStiffness(), variant.getLimitShearConstraint() };
		for (int i = 0; i < spinners.length; i++)
			spinners[i].setValueWithoutNotifyingChangeListeners(values[i]);
		shapeComboBox.setSelectedItem2(variant.getFoundationShape());
		widthSpinner.setValueWithoutNotifyingChangeListeners(variant.getWidth());
		lengthSpinner.setValueWithoutNotifyingChangeListeners(variant.getLength());
		diameterSpinner.setValueWithoutNotifyingChangeListeners(variant.getDiameter());
		// A rectangular shape shows width and length, and any other shape shows the diameter. The
		// hidden values stay in the variant and are still refreshed.
		final boolean rectangular = variant.getFoundationShape() == FoundationShape.RECTANGULAR;
		widthSpinner.getParent().setVisible(rectangular);
		lengthSpinner.getParent().setVisible(rectangular);
		diameterSpinner.getParent().setVisible(!rectangular);
	}

	/** A foundation of some size. */
	@Override
	public boolean isCorrectlyFilled() {
		// Only the dimensions of the chosen shape count: a rectangle with width 2 and length 0
		// fails, whatever the diameter.
		return variant.getFoundationShape() == FoundationShape.RECTANGULAR ? variant.getWidth() > 0 && variant.getLength() > 0
				: variant.getDiameter() > 0;
	}
}
