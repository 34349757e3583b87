/*
 * Holds a title and a replaceable array of pages to print, and hands the configuration question to
 * an optional provider. The two-argument constructor passes a null provider, which makes the
 * element not configurable.
 */
package evrilio.foxta.gui.print;

import evrilio.foxta.gui.print.configuration.ConfigurationDialog;
import evrilio.foxta.gui.print.page.Page;

/**
 * Standard {@link PrintElement}; configurable when given a {@link ConfigurationProvider} that says so.
 */
public class DefaultPrintElement implements PrintElement {

	private final String title;
	/**
	 * Not final: setPages replaces the array, and the array passed in is the one kept.
	 */
	private Page[] pages;
	private final ConfigurationProvider configurationProvider;

	public DefaultPrintElement(final String title, final Page[] pages) {
		this(title, pages, null);
	}

	public DefaultPrintElement(final String title, final Page[] pages, final ConfigurationProvider configurationProvider) {
		this.title = title;
		this.pages = pages;
		this.configurationProvider = configurationProvider;
	}

	public String getTitle() {
		return title;
	}

	public Page[] getPages() {
		return pages;
	}

	public void setPages(final Page[] pages) {
		this.pages = pages;
	}

	public boolean isConfigurable() {
		// Without a provider the element is not configurable.
		return configurationProvider != null && configurationProvider.isConfigurable();
	}

	public ConfigurationDialog getConfigurationDialog() {
		// There is no null check, so call this only when isConfigurable is true; with no provider
		// it throws a NullPointerException.
		return configurationProvider.getConfigurationDialog(this);
	}
}
