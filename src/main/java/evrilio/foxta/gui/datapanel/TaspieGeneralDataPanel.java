/*
 * Shows the general settings of a Taspie variant and writes each user change straight into the
 * variant. The constructor builds the widgets from the variant's current values, wires listeners
 * that copy widget state back and report the change, and ends with updateDataPanel.
 * updateDataPanel goes the other way: it pushes variant values into the widgets while the
 * inherited updating flag is set, so the listeners Swing fires for these programmatic changes
 * ignore them instead of writing back.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Dimension;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.MainFrame;

/**
 * The general data of a Taspie variant: calculation title, mode (single pile, infinite or finite network),
 * installation with or without soil displacement, print type of the old engine.
 */
public class TaspieGeneralDataPanel extends AbstractTaspieDataPanel {
	private final JTextField titleField;
	private final GUIFactory.PJComboBox<PileMode> modeComboBox;
	private final JCheckBox refoulementCheckBox;
	private final GUIFactory.PJComboBox<String> printTypeComboBox;
	private final JPanel printTypePanel;

	public TaspieGeneralDataPanel(final TaspieVariant variant) {
		super(Resource.getLabel("taspie_panel_general"), variant);
		titleField = new JTextField(variant.getCalculationTitle(), 30);
		// Every kind of document edit goes to titleChanged, which does both the guard check and
		// the write.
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
		modeComboBox = GUIFactory.createComboBox(PileMode.class);
		modeComboBox.setSelectedItem2(variant.getPileMode());
		// Item listeners also fire on setSelectedItem2 during updateDataPanel, hence the updating
		// check. Only the SELECTED half of a change is handled, so each choice is written once.
		modeComboBox.addItemListener(e -> {
			if (!updating && e.getStateChange() == ItemEvent.SELECTED) {
				this.variant.setPileMode(modeComboBox.getSelectedItem2());
				dataChanged();
			}
		});
		refoulementCheckBox = GUIFactory.createCheckBox("avec_refoulement", null, variant.isAvecRefoulement(), null);
		// No updating check is needed here, because an action event comes from a user click and
		// not from setSelected in updateDataPanel.
		refoulementCheckBox.addActionListener(e -> {
			this.variant.setAvecRefoulement(refoulementCheckBox.isSelected());
			dataChanged();
		});
		printTypeComboBox = GUIFactory.createComboBox(new String[] { Resource.getLabel("impression_reduite"),
				Resource.getLabel("impression_detaillee"), Resource.getLabel("impression_limitee") });
		// The combo has three entries at indices 0 to 2, so any print code above 2 shows the last
		// one; for example, a code of 5 selects index 2.
		printTypeComboBox.setSelectedIndex(Math.min(variant.getCodeImpression(), 2));
		printTypeComboBox.addItemListener(e -> {
			if (!updating && e.getStateChange() == ItemEvent.SELECTED) {
				this.variant.setCodeImpression(printTypeComboBox.getSelectedIndex());
				dataChanged();
			}
		});

		final JPanel mainPanel = new VerticalStackPanel();
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		mainPanel.add(createRowPanel(label("titre_calcul"), titleField));
		mainPanel.add(createRowPanel(label("taspie_mode_calcul"), modeComboBox));
		mainPanel.add(createRowPanel(refoulementCheckBox));
		printTypePanel = createRowPanel(label("type_impression"), printTypeComboBox);
		mainPanel.add(printTypePanel);
		addCentralPanel(mainPanel);
		updateDataPanel();
	}

	private static JLabel label(final String key) {
		final JLabel label = new JLabel(Resource.getLabel(key));
		label.setPreferredSize(new Dimension(200, 24));
		return label;
	}

	private void titleChanged() {
		if (updating)
			return;
		variant.setCalculationTitle(titleField.getText());
		// Reports this panel to the main frame's input panel directly rather than through
		// dataChanged.
		MainFrame.getMainFrame().getInputPanel().dataPanelChanged(this);
	}

	@Override
	public void updateDataPanel() {
		updating = true;
		// Replacing the text only when it differs leaves the field and its caret alone while it
		// already holds the variant's title.
		if (!titleField.getText().equals(variant.getCalculationTitle()))
			titleField.setText(variant.getCalculationTitle());
		modeComboBox.setSelectedItem2(variant.getPileMode());
		refoulementCheckBox.setSelected(variant.isAvecRefoulement());
		printTypeComboBox.setSelectedIndex(Math.min(variant.getCodeImpression(), 2));
		// The print type row is shown only when the variant uses the old engine.
		printTypePanel.setVisible(variant.shouldUseOldEngine());
		updating = false;
	}

	@Override
	public boolean isCorrectlyFilled() {
		return true;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("taspie_tip_onglet_general");
	}
}
