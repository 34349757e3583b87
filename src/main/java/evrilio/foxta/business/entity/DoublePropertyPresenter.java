package evrilio.foxta.business.entity;

import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.Tools;
import evrilio.property.DoubleProperty;

/**
 * Presents a DoubleProperty with a number formatter; its editor is a formatted text field.
 */
public class DoublePropertyPresenter implements PropertyPresenter {
	private final DoubleProperty property;
	private final String label;
	private final String tooltip;
	private final SmartNumberFormatter formatter;

	public DoublePropertyPresenter(final DoubleProperty property, final String label, final String tooltip, final SmartNumberFormatter formatter) {
		this.property = property;
		this.label = label;
		this.tooltip = tooltip;
		this.formatter = formatter;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getTooltip() {
		return tooltip;
	}

	@Override
	public String getValueText() {
		return Tools.formatValue(property.get(), formatter);
	}

	@Override
	public JComponent createEditor() {
		// a formatter is installed on one field at a time: each field gets its own, reading and writing as the shared one
		final JFormattedTextField field = new JFormattedTextField(new JFormattedTextField.AbstractFormatter() {
			@Override
			public Object stringToValue(final String text) throws ParseException {
				return formatter.stringToValue(text);
			}

			@Override
			public String valueToString(final Object value) throws ParseException {
				return formatter.valueToString(value);
			}
		});
		field.setValue(property.get());
		field.setToolTipText(tooltip);
		field.setColumns(8);
		field.addPropertyChangeListener("value", event -> {
			if (field.getValue() instanceof Number) {
				property.set(((Number) field.getValue()).doubleValue());
			}
		});
		return field;
	}
}
