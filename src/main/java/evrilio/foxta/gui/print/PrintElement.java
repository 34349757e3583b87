package evrilio.foxta.gui.print;

import evrilio.foxta.gui.print.configuration.ConfigurationDialog;
import evrilio.foxta.gui.print.page.Page;

/**
 * A part of a report that the user may choose to print in the {@link PrintWizard}: a title and its pages.
 */
public interface PrintElement {

	String getTitle();

	Page[] getPages();

	/** Replaces the pages (a configuration dialog rebuilds them). */
	void setPages(Page[] pages);

	boolean isConfigurable();

	/** A new dialog changing the settings of this element; only when {@link #isConfigurable()}. */
	ConfigurationDialog getConfigurationDialog();
}
