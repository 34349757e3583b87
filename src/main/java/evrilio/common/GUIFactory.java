package evrilio.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;

import evrilio.common.model.ReadOnlyLabelModel;

/**
 * Factory of the Swing components of the program: texts are given as label keys read by {@link Resource}.
 */
public final class GUIFactory
{
	/**
	 * Shared instances for formatValue and truncateValue. Their methods are synchronized because
	 * DecimalFormat is not thread-safe; spinners build their own copy from the pattern.
	 */
	public static final SmartNumberFormatter INTEGER_FORMATTER = new SmartNumberFormatter("0");
	public static final SmartNumberFormatter DECIMAL_FORMATTER_0 = new SmartNumberFormatter("0.0");
	public static final SmartNumberFormatter DECIMAL_FORMATTER_00 = new SmartNumberFormatter("0.00");
	public static final SmartNumberFormatter DECIMAL_FORMATTER_000 = new SmartNumberFormatter("0.000");
	public static final SmartNumberFormatter DECIMAL_FORMATTER_00000 = new SmartNumberFormatter("0.00000");
	public static final SmartNumberFormatter DECIMAL_FORMATTER_000000 = new SmartNumberFormatter("0.000000");
	/**
	 * Writes 12345 as "1.23E04"; parsing upper-cases first, so "1.23e04" is read too.
	 */
	public static final SmartNumberFormatter SCIENTIFIC_FORMATTER_00E00 = new SmartNumberFormatter("0.00E00");
	public static final SmartNumberFormatter SCIENTIFIC_FORMATTER_000E00 = new SmartNumberFormatter("0.000E00");

	/**
	 * Pixels per scroll unit, for both bars.
	 */
	private static final int WHEEL_UNIT_INCREMENT = 20;

	private GUIFactory()
	{
	}

	// ----------------------------------------------------------------------------------------- labels

	public static PJLabel createLabel(final String labelKey, final String tooltipKey)
	{
		// An unknown key comes back from getLabel unchanged, so it is shown as the key itself.
		final PJLabel label = new PJLabel(Resource.getLabel(labelKey));
		if (tooltipKey != null)
			label.setToolTipText(Resource.getLabel(tooltipKey));
		return label;
	}

	public static PJLabel createLabel(final String labelKey, final String tooltipKey, final Icon icon, final Dimension size)
	{
		// A null size keeps the size computed from the text and icon.
		final PJLabel label = createLabel(labelKey, tooltipKey);
		label.setIcon(icon);
		if (size != null)
			label.setPreferredSize(size);
		return label;
	}

	// ----------------------------------------------------------------------------------------- buttons

	public static JButton createButton(final String labelKey)
	{
		return new JButton(Resource.getLabel(labelKey));
	}

	public static JButton createButton(final Icon icon)
	{
		return new JButton(icon);
	}

	public static JButton createButton(final Icon icon, final String tooltipKey)
	{
		final JButton button = new JButton(icon);
		if (tooltipKey != null)
			button.setToolTipText(Resource.getLabel(tooltipKey));
		return button;
	}

	public static JButton createButton(final String labelKey, final Icon icon, final String tooltipKey, final Dimension size)
	{
		// With a null labelKey, the button shows only its icon.
		final JButton button = createButton(icon, tooltipKey);
		if (labelKey != null)
			button.setText(Resource.getLabel(labelKey));
		if (size != null)
			button.setPreferredSize(size);
		return button;
	}

	/** A button added to <code>parent</code> (a tool bar), with <code>listener</code> if given. */
	public static JButton createButton(final Container parent, final String labelKey, final Icon icon, final String tooltipKey,
			final ActionListener listener)
	{
		final JButton button = createButton(labelKey, icon, tooltipKey, null);
		if (listener != null)
			button.addActionListener(listener);
		parent.add(button);
		return button;
	}

	/** A flat tool bar button with its text under its icon. */
	public static JButton createUnderButton(final Icon icon, final String labelKey, final String tooltipKey)
	{
		// The text is centred under the icon instead of beside it.
		final JButton button = createButton(labelKey, icon, tooltipKey, null);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		return button;
	}

	public static JRadioButton createRadioButton(final String labelKey)
	{
		return new JRadioButton(Resource.getLabel(labelKey));
	}

	/** A radio button put in <code>group</code> and added to <code>parent</code>. */
	public static JRadioButton createRadioButton(final Container parent, final ButtonGroup group, final String labelKey,
			final String tooltipKey, final ActionListener listener, final boolean selected)
	{
		final JRadioButton button = createRadioButton(labelKey);
		if (tooltipKey != null)
			button.setToolTipText(Resource.getLabel(tooltipKey));
		if (listener != null)
			button.addActionListener(listener);
		// The button joins the group before it is selected, so the group clears any button it
		// already had selected. setSelected fires no action event, so the listener does not hear
		// this initial state.
		group.add(button);
		button.setSelected(selected);
		parent.add(button);
		return button;
	}

	public static JCheckBox createCheckBox(final String labelKey, final ActionListener listener, final boolean selected,
			final String tooltipKey)
	{
		// Like setSelected, the constructor's selected flag fires no action event.
		final JCheckBox checkBox = new JCheckBox(Resource.getLabel(labelKey), selected);
		if (tooltipKey != null)
			checkBox.setToolTipText(Resource.getLabel(tooltipKey));
		if (listener != null)
			checkBox.addActionListener(listener);
		return checkBox;
	}

	// ----------------------------------------------------------------------------------------- menus

	/** A menu added to <code>parent</code> (a pop-up menu or a menu). */
	public static JMenu createMenu(final JComponent parent, final String labelKey)
	{
		final JMenu menu = new JMenu(Resource.getLabel(labelKey));
		parent.add(menu);
		return menu;
	}

	/** A menu item added to <code>parent</code> (a pop-up menu or a menu). */
	public static JMenuItem createMenuItem(final JComponent parent, final String labelKey)
	{
		return createMenuItem(parent, labelKey, null);
	}

	public static JMenuItem createMenuItem(final JComponent parent, final String labelKey, final Icon icon)
	{
		final JMenuItem item = new JMenuItem(Resource.getLabel(labelKey), icon);
		parent.add(item);
		return item;
	}

	/** A menu item with the accelerator <code>keyCode</code> + <code>modifiers</code>. */
	public static JMenuItem createMenuItem(final JComponent parent, final String labelKey, final Icon icon, final int keyCode,
			final int modifiers)
	{
		final JMenuItem item = createMenuItem(parent, labelKey, icon);
		// For example KeyEvent.VK_S with InputEvent.CTRL_DOWN_MASK.
		item.setAccelerator(KeyStroke.getKeyStroke(keyCode, modifiers));
		return item;
	}

	// ----------------------------------------------------------------------------------------- containers

	/** A row of components, left aligned. */
	public static PJPanel createPanel(final Component... components)
	{
		return createPanel(false, true, components);
	}

	public static PJPanel createPanel(final boolean centered, final boolean opaque, final Component... components)
	{
		final PJPanel panel = new PJPanel(new FlowLayout(centered ? FlowLayout.CENTER : FlowLayout.LEFT));
		// When not opaque, the parent's background shows through between the components.
		panel.setOpaque(opaque);
		for (final Component component : components)
			panel.add(component);
		return panel;
	}

	/** A scroll pane whose mouse wheel moves by more than one pixel a notch. */
	public static JScrollPane createWheelFastScrollPane(final Component view)
	{
		final JScrollPane scrollPane = new JScrollPane(view);
		scrollPane.getVerticalScrollBar().setUnitIncrement(WHEEL_UNIT_INCREMENT);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(WHEEL_UNIT_INCREMENT);
		return scrollPane;
	}

	/** Shows <code>image</code> in a dialog titled <code>title</code> (a label key, or a text without label). */
	public static JDialog createImageDialog(final Frame owner, final String title, final boolean modal, final Image image)
	{
		// Since getLabel returns an unknown key as is, a plain title passes through unchanged.
		final JDialog dialog = new JDialog(owner, Resource.getLabel(title), modal);
		// When modal, setVisible below blocks until the dialog is closed, so the returned dialog
		// is already disposed.
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.getContentPane().add(new JScrollPane(new JLabel(new ImageIcon(image))));
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		return dialog;
	}

	/**
	 * Sets only the four cell fields and returns the same instance. Weights, fill and insets keep
	 * earlier values when the instance is reused.
	 */
	public static GridBagConstraints buildConstraints(final GridBagConstraints constraints, final int gridx, final int gridy,
			final int gridwidth, final int gridheight)
	{
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.gridwidth = gridwidth;
		constraints.gridheight = gridheight;
		return constraints;
	}

	// ----------------------------------------------------------------------------------------- inputs

	/** A spinner of integers, <code>width</code> pixels wide. */
	public static PJSpinner createSpinnerNum(final int value, final int min, final int max, final int step, final int width)
	{
		// SpinnerNumberModel refuses a value outside [min, max], so the value is clamped first.
		// Example: min 0, max 10, value 15 gives 10. min > max still throws.
		final PJSpinner spinner = new PJSpinner(new SpinnerNumberModel(Math.max(min, Math.min(max, value)), min, max, step));
		setPreferredWidth(spinner, width);
		return spinner;
	}

	/**
	 * A spinner of doubles, <code>width</code> pixels wide, showing its value with <code>formatter</code>; a typed value
	 * outside [min, max] is refused. A value out of the bounds is shown as the nearest bound.
	 */
	public static PJSpinner createSpinnerNum(final double value, final double min, final double max, final double step,
			final int width, final SmartNumberFormatter formatter)
	{
		final PJSpinner spinner = new PJSpinner(new SpinnerNumberModel(Math.max(min, Math.min(max, value)), min, max, step));
		// one formatter per field: a formatter is installed in one text field at a time
		final SmartNumberFormatter fieldFormatter = new SmartNumberFormatter(formatter.pattern)
		{
			@Override
			public Object stringToValue(final String text) throws ParseException
			{
				// The cast holds because SmartNumberFormatter always returns a Double.
				final Double number = (Double) super.stringToValue(text);
				// On this exception, the field goes back to its last valid value when focus leaves
				// it (default commit-or-revert).
				if (number.doubleValue() < min || number.doubleValue() > max)
					throw new ParseException(text, 0);
				return number;
			}
		};
		// The default editor of a number model is a DefaultEditor. Setting the factory replaces
		// the editor's own formatter.
		final JFormattedTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
		field.setFormatterFactory(new DefaultFormatterFactory(fieldFormatter));
		setPreferredWidth(spinner, width);
		return spinner;
	}

	private static void setPreferredWidth(final JSpinner spinner, final int width)
	{
		// Only the width is forced; the height stays the one computed by the look and feel.
		spinner.setPreferredSize(new Dimension(width, spinner.getPreferredSize().height));
	}

	public static <E> PJComboBox<E> createComboBox(final Class<E> enumClass)
	{
		// The items are in declaration order.
		return new PJComboBox<>(enumClass.getEnumConstants());
	}

	public static <E> PJComboBox<E> createComboBox(final E[] items)
	{
		return new PJComboBox<>(items);
	}

	// ----------------------------------------------------------------------------------------- nested types

	/**
	 * Number formatter of a fixed <code>DecimalFormat</code> pattern (point as decimal separator; a comma is read as a
	 * point). <code>stringToValue</code> gives a Double.
	 */
	public static class SmartNumberFormatter extends JFormattedTextField.AbstractFormatter
	{
		private final String pattern;

		private final DecimalFormat format;

		public SmartNumberFormatter(final String pattern)
		{
			this.pattern = pattern;
			// With ROOT symbols, the point is the decimal separator whatever the user's locale.
			this.format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
		}

		@Override
		public synchronized Object stringToValue(final String text) throws ParseException
		{
			if (text == null)
				throw new ParseException("null", 0);
			// Example: " 1,5 " becomes "1.5", which gives 1.5. "1,234.5" becomes "1.234.5", which
			// fails the full-length check below.
			final String normalized = text.trim().replace(',', '.').toUpperCase(Locale.ROOT);
			final ParsePosition position = new ParsePosition(0);
			final Number number = format.parse(normalized, position);
			// The whole text must be read: "12abc" stops at index 2 and is refused. An empty text
			// gives a null number, offset 0.
			if (number == null || position.getIndex() != normalized.length())
				throw new ParseException(text, position.getErrorIndex() < 0 ? position.getIndex() : position.getErrorIndex());
			// Always a Double, even with INTEGER_FORMATTER: "3" gives 3.0.
			return Double.valueOf(number.doubleValue());
		}

		@Override
		public synchronized String valueToString(final Object value) throws ParseException
		{
			if (value == null)
				return "";
			if (!(value instanceof Number))
				throw new ParseException(String.valueOf(value), 0);
			// DecimalFormat rounds half-even: DECIMAL_FORMATTER_0 writes 0.25 as "0.2".
			return format.format(((Number) value).doubleValue());
		}
	}

	/** A label; with a {@link ReadOnlyLabelModel}, its text is read from the model each time it is shown. */
	public static class PJLabel extends JLabel
	{
		private final ReadOnlyLabelModel model;

		public PJLabel(final String text)
		{
			super(text);
			this.model = null;
		}

		public PJLabel(final ReadOnlyLabelModel model, final int horizontalAlignment)
		{
			super("", horizontalAlignment);
			this.model = model;
		}

		@Override
		public String getText()
		{
			// The model is read on every call, so a change in the model shows at the next repaint
			// without setText.
			return model == null ? super.getText() : model.getText();
		}
	}

	/** A spinner whose value can be set without telling its change listeners. */
	public static class PJSpinner extends JSpinner
	{
		public PJSpinner(final SpinnerNumberModel model)
		{
			super(model);
		}

		/** Sets the value; only the editor (the text field) hears of it. */
		public void setValueWithoutNotifyingChangeListeners(final Object value)
		{
			// The editor is kept as a listener, so the text field still shows the new value. The
			// array is a snapshot taken before any removal.
			final ChangeListener[] listeners = getChangeListeners();
			for (final ChangeListener listener : listeners)
				if (listener != getEditor())
					removeChangeListener(listener);
			try
			{
				// If the model refuses the value, finally still puts the listeners back.
				setValue(value);
			}
			finally
			{
				for (final ChangeListener listener : listeners)
					if (listener != getEditor())
						addChangeListener(listener);
			}
		}
	}

	/** A combo box with typed access to its selection. */
	public static class PJComboBox<E> extends JComboBox<E>
	{
		public PJComboBox(final E[] items)
		{
			super(items);
		}

		/** No wider than a maximum size set, in the layouts that follow the preferred size too (FlowLayout). */
		@Override
		public Dimension getPreferredSize()
		{
			final Dimension size = super.getPreferredSize();
			// isMaximumSizeSet is true only after setMaximumSize was called.
			if (isMaximumSizeSet())
				size.width = Math.min(size.width, getMaximumSize().width);
			return size;
		}

		public E getSelectedItem2()
		{
			// With no selection the index is -1, and getItemAt gives null.
			return getItemAt(getSelectedIndex());
		}

		public void setSelectedItem2(final E item)
		{
			// A non-editable combo box ignores an item that is not in its list.
			setSelectedItem(item);
		}
	}

	public static class PJPanel extends JPanel
	{
		public PJPanel(final LayoutManager layout)
		{
			super(layout);
		}
	}
}
