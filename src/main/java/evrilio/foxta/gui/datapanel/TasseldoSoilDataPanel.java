/*
 * Edits the general data and the soil of a variant, with the layers mode and the survey mode shown
 * as two cards that the mode combo box switches between. The title field and the reference
 * cotation spinner write back to the variant and notify the input panel. Four table models read
 * from the variant, and listeners link them: survey changes rebuild the columns of the survey-mode
 * layer table, and layer changes in either mode refresh the behaviour table. updateDataPanel
 * pushes variant values back into the widgets, and isCorrectlyFilled checks that cotations go down
 * strictly and that layer parameters are in range.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.CardLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.Resource;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.SettlementType;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilLayer;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.tablemodel.TasseldoSoilBehaviorTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSoilTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyModeSoilTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyTableModel;

/**
 * The general data and the soil of a Tasseldo variant: calculation title, mode of the stratigraphy, type of
 * settlement; the layers (layers mode: top, layers, initial constraint, groundwater; survey mode: surveys and the
 * cotations of the layers at each), the water, and the behaviour of the layers.
 */
public class TasseldoSoilDataPanel extends TasseldoDataPanel {

	/**
	 * Card names; they must match both the modePanel.add calls and showMode.
	 */
	private static final String BY_LAYERS = "layers";
	private static final String BY_SURVEYS = "surveys";

	/**
	 * A width of 25 columns.
	 */
	private final JTextField titleField = new JTextField(25);
	private final PJSpinner referenceCotationSpinner;
	private final JPanel modePanel = new JPanel(new CardLayout());
	private final TasseldoSoilTableModel soilModel;
	private final TasseldoSurveyTableModel surveyModel;
	private final TasseldoSurveyModeSoilTableModel surveyModeSoilModel;
	private final TasseldoSoilBehaviorTableModel behaviorModel;

	public TasseldoSoilDataPanel(final TasseldoVariant variant) {
		super(Resource.getLabel("tasseldo_onglet_sol"), variant);
		soilModel = new TasseldoSoilTableModel(variant);
		surveyModel = new TasseldoSurveyTableModel(variant);
		surveyModeSoilModel = new TasseldoSurveyModeSoilTableModel(variant);
		behaviorModel = new TasseldoSoilBehaviorTableModel(variant);

		// The text is set before the listener is added, so filling it at construction neither
		// writes back nor notifies.
		titleField.setText(variant.calculationTitleProperty().get());
		titleField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(final DocumentEvent e) {
				titleChanged();
			}

			@Override
			public void removeUpdate(final DocumentEvent e) {
				titleChanged();
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
				titleChanged();
			}
		});

		// The spinner starts at the terrain's reference cotation, ranges from -10000 to 10000 and
		// steps by 1.
		referenceCotationSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().getReferenceCotation(), -10000, 10000, 1, 90, GUIFactory.DECIMAL_FORMATTER_00);
		referenceCotationSpinner.addChangeListener(e -> {
			// The spinner value is read as a Number and stored as a double on the terrain.
			variant.getTerrain().setReferenceCotation(((Number) referenceCotationSpinner.getValue()).doubleValue());
			notifyInputPanel();
		});

		final VerticalStackPanel layersPanel = new VerticalStackPanel();
		layersPanel.add(createLine("toit_premiere_couche", referenceCotationSpinner));
		layersPanel.add(createTablePanel("definition_couches_sol", new DynamicXTable(soilModel)));
		// The effective vertical constraint is bound between 0 and 100000.
		layersPanel.add(createLine("contrainte_verticale_effective_tasseldo",
				createSpinner(variant.effectiveVerticalConstraintProperty(), 0, 100000, GUIFactory.DECIMAL_FORMATTER_00)));
		// The spinner is bound to the cotation property of the groundwater object present when the
		// panel is built.
		layersPanel.add(createLine("cote_nappe",
				createSpinner(variant.groundwaterProperty().get().cotationProperty(), -10000, 10000, GUIFactory.DECIMAL_FORMATTER_00)));

		final VerticalStackPanel surveysPanel = new VerticalStackPanel();
		surveysPanel.add(createTablePanel("definition_sondages", new DynamicXTable(surveyModel)));
		surveysPanel.add(createTablePanel("definition_couches_sol", new DynamicXTable(surveyModeSoilModel)));
		// a survey added or removed is a column of the layers table
		surveyModel.addTableModelListener(e -> surveyModeSoilModel.fireTableStructureChanged());
		// a layer added or removed in either mode is a row of the behaviour table
		soilModel.addTableModelListener(e -> behaviorModel.fireTableDataChanged());
		// The behaviour table is refreshed on any event from either layer model, insertions and
		// removals included.
		surveyModeSoilModel.addTableModelListener(e -> behaviorModel.fireTableDataChanged());

		modePanel.add(layersPanel, BY_LAYERS);
		modePanel.add(surveysPanel, BY_SURVEYS);

		final VerticalStackPanel panel = new VerticalStackPanel();
		panel.add(createLine("titre_calcul", titleField));
		// showMode is passed as the combo box's callback, so a mode change flips the card.
		panel.add(createLine("mode_definition", createComboBox(StratigraphyDefinitionType.class, variant.stratigraphyDefinitionTypeProperty(), this::showMode)));
		// The settlement type needs no other widget updated, so its callback does nothing.
		panel.add(createLine("tassement", createComboBox(SettlementType.class, variant.settlementTypeProperty(), () -> { })));
		panel.add(modePanel);
		panel.add(createLine("poids_volumique_nappe",
				createSpinner(variant.groundwaterProperty().get().volumicWeightProperty(), 0, 100, GUIFactory.DECIMAL_FORMATTER_00)));
		panel.add(createTablePanel("panel_data_comportement", new XTable(behaviorModel)));
		addCentralPanel(panel);
		// A CardLayout first shows the first card added (layers); this call shows the card that
		// matches the variant's current mode.
		showMode();
	}

	private void titleChanged() {
		// The comparison skips the write and the notification when the text already equals the
		// title, as after updateDataPanel sets it from the variant.
		if (!titleField.getText().equals(variant.calculationTitleProperty().get())) {
			variant.calculationTitleProperty().set(titleField.getText());
			notifyInputPanel();
		}
	}

	private void showMode() {
		((CardLayout) modePanel.getLayout()).show(modePanel, isSurveyMode() ? BY_SURVEYS : BY_LAYERS);
	}

	@Override
	public void updateDataPanel() {
		super.updateDataPanel();
		// Setting the text only when it differs leaves the field and its caret alone in the common
		// case.
		if (!titleField.getText().equals(variant.calculationTitleProperty().get()))
			titleField.setText(variant.calculationTitleProperty().get());
		// The listeners are not notified, so loading the value does not write it back to the
		// terrain or notify the input panel.
		referenceCotationSpinner.setValueWithoutNotifyingChangeListeners(variant.getTerrain().getReferenceCotation());
		soilModel.fireTableDataChanged();
		surveyModel.fireTableDataChanged();
		behaviorModel.fireTableDataChanged();
		showMode();
	}

	/** Layers whose bases go down, with valid data for their law; in the survey mode, at least one survey, each with bases going down. */
	@Override
	public boolean isCorrectlyFilled() {
		// A terrain with no layers fails.
		if (variant.getTerrain().isEmpty())
			return false;
		if (isSurveyMode()) {
			if (variant.getSurveyCount() == 0)
				return false;
			// Each survey's cotations must go down strictly from its top through each layer: a top
			// of 10 with layers at 8 and 5 passes, but 8 then 8 fails.
			for (int i = 0; i < variant.getSurveyCount(); i++) {
				final Survey survey = variant.getSurvey(i);
				double top = survey.getTopCotation();
				for (int j = 0; j < variant.getTerrain().getSoilLayerCount(); j++) {
					if (survey.getLayerCotation(j) >= top)
						return false;
					top = survey.getLayerCotation(j);
				}
			}
		} else {
			// In the layers mode the chain starts at the reference cotation, with the same strict
			// descent through the cotation list.
			double top = variant.getTerrain().getReferenceCotation();
			for (final double cotation : variant.getTerrain().getCotationList()) {
				if (cotation >= top)
					return false;
				top = cotation;
			}
		}
		for (final TasseldoSoilLayer layer : variant.getTerrain().getSoilLayers2()) {
			// Every law needs a weight and a Young modulus above 0 and a Poisson coefficient from
			// 0 up to, but not including, 0.5.
			if (layer.getVolumicWeight() <= 0 || layer.getYoungModulus() <= 0 || layer.getPoissonCoefficient() < 0 || layer.getPoissonCoefficient() >= 0.5)
				return false;
			// The non-linear elastic and oedometric laws each add their own parameters, which must
			// be positive; the oedometric swelling index may be 0.
			if (layer.getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL && layer.getDegradationConstraint() <= 0)
				return false;
			if (layer.getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL
					&& (layer.getCompressionIndex() <= 0 || layer.getSwellingIndex() < 0 || layer.getInitialVoidRatio() <= 0 || layer.getPreconsolidationConstraint() <= 0))
				return false;
		}
		// Soil checks done, the groundwater's volumic weight must still be above 0.
		return variant.groundwaterProperty().get().volumicWeightProperty().get() > 0;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tasseldo_erreur_sol");
	}
}
