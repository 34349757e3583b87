package evrilio.foxta.gui.print;

import evrilio.foxta.gui.print.configuration.ConfigurationDialog;

/**
 * Tells whether a {@link PrintElement} can be configured, and gives its configuration dialog.
 */
public interface ConfigurationProvider {

	boolean isConfigurable();

	ConfigurationDialog getConfigurationDialog(PrintElement element);
}
