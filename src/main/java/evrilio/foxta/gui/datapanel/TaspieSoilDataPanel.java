/*
 * Edits the soil layers and the pile of a Taspie variant, writing every widget change straight
 * into the variant and its terrain and pile. Spinners report through change listeners that skip
 * while the inherited updating flag is set, because updateDataPanel sets their values and that
 * fires change events. Radio buttons and check boxes use action listeners, which setSelected does
 * not fire. updateDataPanel also chooses the visible section rows from the circular flag and shows
 * the inclination only for a single pile, and isCorrectlyFilled walks the layers from the
 * reference cotation downward.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieSoilLayer;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.tablemodel.TaspiePileTableModel;
import evrilio.foxta.gui.tablemodel.TaspieSoilTableModel;

/**
 * The soil layers of a Taspie variant and its pile: reference cotation, layers, section (circular or any, possibly
 * constant), inclination, Young modulus, and the pile in each layer.
 */
public class TaspieSoilDataPanel extends AbstractTaspieDataPanel {
	private final JSpinner referenceSpinner;
	private final TaspieSoilTableModel soilModel;
	private final TaspiePileTableModel pileModel;
	private final JRadioButton circularButton;
	private final JRadioButton anySectionButton;
	private final JCheckBox diametreCheckBox;
	private final JSpinner diametreSpinner;
	private final JCheckBox perimetreCheckBox;
	private final JSpinner perimetreSpinner;
	private final JCheckBox sectionCheckBox;
	private final JSpinner sectionSpinner;
	private final JPanel diametrePanel;
	private final JPanel perimetrePanel;
	private final JPanel sectionPanel;
	private final JSpinner inclinaisonSpinner;
	private final JPanel inclinaisonPanel;
	private final JSpinner youngModulusSpinner;

	public TaspieSoilDataPanel(final TaspieVariant variant) {
		super(Resource.getLabel("taspie_panel_sol_pieu"), variant);
		// The reference cotation is bounded to -10000..10000; the diameter spinner is bounded to
		// 0..100 and the perimeter and section spinners to 0..1000, so none of them goes negative.
		referenceSpinner = spinner(variant.getTerrain().getReferenceCotation(), -10000, 10000, GUIFactory.DECIMAL_FORMATTER_00);
		referenceSpinner.addChangeListener(e -> {
			if (!updating) {
				this.variant.getTerrain().setReferenceCotation((Double) referenceSpinner.getValue());
				dataChanged();
			}
		});
		soilModel = new TaspieSoilTableModel(variant);

		circularButton = GUIFactory.createRadioButton("btn_section_circulaire");
		anySectionButton = GUIFactory.createRadioButton("btn_section_quelconque");
		// The group makes the two section buttons exclusive, and each button writes its own choice
		// into the pile.
		final ButtonGroup sectionGroup = new ButtonGroup();
		sectionGroup.add(circularButton);
		sectionGroup.add(anySectionButton);
		circularButton.addActionListener(e -> {
			this.variant.getPile().setCircular(true);
			dataChanged();
		});
		anySectionButton.addActionListener(e -> {
			this.variant.getPile().setCircular(false);
			dataChanged();
		});
		// Each constant-value check box turns its constant on or off, while the spinner beside it
		// holds the value and is enabled only while the box is ticked.
		diametreCheckBox = GUIFactory.createCheckBox("taspie_diametre_constant", null, variant.isDiametreConstant(), null);
		diametreCheckBox.addActionListener(e -> {
			this.variant.setDiametreConstant(diametreCheckBox.isSelected());
			dataChanged();
		});
		diametreSpinner = spinner(variant.getDiametreConstant(), 0, 100, GUIFactory.DECIMAL_FORMATTER_000);
		diametreSpinner.addChangeListener(e -> {
			if (!updating) {
				this.variant.setDiametreConstantValue((Double) diametreSpinner.getValue());
				dataChanged();
			}
		});
		perimetreCheckBox = GUIFactory.createCheckBox("taspie_perimetre_constant", null, variant.isPerimetreConstant(), null);
		perimetreCheckBox.addActionListener(e -> {
			this.variant.setPerimetreConstant(perimetreCheckBox.isSelected());
			dataChanged();
		});
		perimetreSpinner = spinner(variant.getPerimetreConstant(), 0, 1000, GUIFactory.DECIMAL_FORMATTER_000);
		perimetreSpinner.addChangeListener(e -> {
			if (!updating) {
				this.variant.setPerimetreConstantValue((Double) perimetreSpinner.getValue());
				dataChanged();
			}
		});
		sectionCheckBox = GUIFactory.createCheckBox("taspie_section_constante", null, variant.isSectionConstante(), null);
		sectionCheckBox.addActionListener(e -> {
			this.variant.setSectionConstante(sectionCheckBox.isSelected());
			dataChanged();
		});
		sectionSpinner = spinner(variant.getSectionConstante(), 0, 1000, GUIFactory.DECIMAL_FORMATTER_000);
		sectionSpinner.addChangeListener(e -> {
			if (!updating) {
				this.variant.setSectionConstanteValue((Double) sectionSpinner.getValue());
				dataChanged();
			}
		});
		inclinaisonSpinner = spinner(variant.getPile().getInclinaison(), -89, 89, GUIFactory.DECIMAL_FORMATTER_0);
		inclinaisonSpinner.addChangeListener(e -> {
			if (!updating) {
				this.variant.getPile().setInclinaison((Double) inclinaisonSpinner.getValue());
				dataChanged();
			}
		});
		// The Young modulus spinner accepts 0, but isCorrectlyFilled rejects 0, so the tab stays
		// in error until the modulus is positive.
		youngModulusSpinner = spinner(variant.getPile().getYoungModulus(), 0, 1e9, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		youngModulusSpinner.addChangeListener(e -> {
			if (!updating) {
				this.variant.getPile().setYoungModulus((Double) youngModulusSpinner.getValue());
				dataChanged();
			}
		});
		pileModel = new TaspiePileTableModel(variant);

		final JPanel pilePanel = new VerticalStackPanel();
		pilePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("taspie_pieu")));
		pilePanel.add(createRowPanel(circularButton, anySectionButton));
		diametrePanel = createRowPanel(diametreCheckBox, diametreSpinner);
		perimetrePanel = createRowPanel(perimetreCheckBox, perimetreSpinner);
		sectionPanel = createRowPanel(sectionCheckBox, sectionSpinner);
		pilePanel.add(diametrePanel);
		pilePanel.add(perimetrePanel);
		pilePanel.add(sectionPanel);
		inclinaisonPanel = createRowPanel(label("inclinaison_txt"), inclinaisonSpinner);
		pilePanel.add(inclinaisonPanel);
		pilePanel.add(createRowPanel(label("taspie_module_young_pieu_kpa"), youngModulusSpinner));
		pilePanel.add(createTablePanel(new XTable(pileModel), "definition_pieu_couche", false));

		final JPanel mainPanel = new VerticalStackPanel();
		mainPanel.add(createRowPanel(label("cote_reference_pieu"), referenceSpinner));
		mainPanel.add(createTablePanel(new DynamicXTable(soilModel), "definition_couches_sol", true));
		mainPanel.add(pilePanel);
		addCentralPanel(mainPanel);
		updateDataPanel();
	}

	/**
	 * Gives every spinner of this panel the same 0.1 and 100 settings, so the spinners differ only
	 * by value, range and formatter.
	 */
	private static JSpinner spinner(final double value, final double min, final double max, final GUIFactory.SmartNumberFormatter formatter) {
		return GUIFactory.createSpinnerNum(value, min, max, 0.1, 100, formatter);
	}

	private static JLabel label(final String key) {
		final JLabel label = new JLabel(Resource.getLabel(key));
		label.setPreferredSize(new Dimension(220, 24));
		return label;
	}

	@Override
	public void updateDataPanel() {
		updating = true;
		// Read once, so that the buttons and the visible rows all follow the same value.
		final boolean circular = variant.getPile().isCircular();
		referenceSpinner.setValue(variant.getTerrain().getReferenceCotation());
		circularButton.setSelected(circular);
		anySectionButton.setSelected(!circular);
		diametreCheckBox.setSelected(variant.isDiametreConstant());
		diametreSpinner.setValue(variant.getDiametreConstant());
		// The enabled state follows the constant flag: with the box unticked, the value stays
		// visible but cannot be edited.
		diametreSpinner.setEnabled(variant.isDiametreConstant());
		perimetreCheckBox.setSelected(variant.isPerimetreConstant());
		perimetreSpinner.setValue(variant.getPerimetreConstant());
		perimetreSpinner.setEnabled(variant.isPerimetreConstant());
		sectionCheckBox.setSelected(variant.isSectionConstante());
		sectionSpinner.setValue(variant.getSectionConstante());
		sectionSpinner.setEnabled(variant.isSectionConstante());
		// A circular pile shows the diameter row; any other section shows the perimeter and
		// section rows instead.
		diametrePanel.setVisible(circular);
		perimetrePanel.setVisible(!circular);
		sectionPanel.setVisible(!circular);
		inclinaisonSpinner.setValue(variant.getPile().getInclinaison());
		// Inclination is offered only in single-pile mode.
		inclinaisonPanel.setVisible(variant.getPileMode() == PileMode.SINGLE_PILE);
		youngModulusSpinner.setValue(variant.getPile().getYoungModulus());
		soilModel.fireTableDataChanged();
		pileModel.fireTableDataChanged();
		updating = false;
		// Row visibility may have changed, so the layout is recomputed and redrawn.
		revalidate();
		repaint();
	}

	/** Layers going down from the reference cotation, soil data and pile dimensions positive. */
	@Override
	public boolean isCorrectlyFilled() {
		// top holds the cotation that the next layer must lie strictly below, starting at the
		// reference cotation.
		double top = variant.getTerrain().getReferenceCotation();
		for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
			final TaspieSoilLayer layer = variant.getTerrain().getSoilLayerAt(i);
			// A layer fails if it is not below the previous one, has a negative volumic weight,
			// has a pressiometric modulus not above 0, has an alpha outside (0, 1], has a
			// non-positive effective perimeter or section, or has fewer than one element. With
			// reference 0, layers at -3 then -8 pass, while layers at -3 then -3 fail on the
			// second.
			if (layer.getCotation() >= top || layer.getVolumicWeight() < 0 || layer.getPressiometricModulus() <= 0 || layer.getAlpha() <= 0
					|| layer.getAlpha() > 1 || variant.getEffectivePerimeter(i) <= 0 || variant.getEffectiveSection(i) <= 0
					|| layer.getElementCount() < 1)
				return false;
			// The next layer is compared with this one, so cotations must fall strictly from layer
			// to layer.
			top = layer.getCotation();
		}
		// With no layers the loop is skipped and only the Young modulus decides.
		return variant.getPile().getYoungModulus() > 0;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("taspie_tip_onglet_sol_pieu");
	}
}
