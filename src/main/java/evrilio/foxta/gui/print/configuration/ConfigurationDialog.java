package evrilio.foxta.gui.print.configuration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;

import javax.swing.JButton;
import javax.swing.JPanel;

import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Page;

/**
 * Modal dialog in which the user changes the settings of a {@link PrintElement}: a subclass puts its settings in
 * {@link #setConfigurationPanel(Component)}; on OK the element's pages are replaced by {@link #createPages()}, on
 * Cancel nothing changes. The print wizard shows it and then previews the element again.
 */
public abstract class ConfigurationDialog extends LoggedDialog {

	private final PrintElement element;

	protected ConfigurationDialog(final PrintElement element) {
		super(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
				Resource.getLabel("configuration_impression") + " - " + element.getTitle(), true);
		this.element = element;

		final JButton okButton = new JButton(Resource.getLabel("ok_bouton"));
		okButton.addActionListener(e -> {
			element.setPages(createPages());
			dispose();
		});
		final JButton cancelButton = new JButton(Resource.getLabel("annuler_bouton"));
		cancelButton.addActionListener(e -> dispose());
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
	}

	protected PrintElement getElement() {
		return element;
	}

	/** Shows the settings of the subclass in the dialog. */
	protected void setConfigurationPanel(final Component panel) {
		add(panel, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/** The pages of the element made with the chosen settings. */
	protected abstract Page[] createPages();
}
