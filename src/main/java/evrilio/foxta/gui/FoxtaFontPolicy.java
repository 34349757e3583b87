/*
 * Gives the Substance look and feel one fixed font set: each call to getFontSet builds a new
 * anonymous FontSet whose getters all use the logical sans-serif family and differ only in style
 * and size.
 */
package evrilio.foxta.gui;

import java.awt.Font;

import javax.swing.UIDefaults;
import javax.swing.plaf.FontUIResource;

import org.jvnet.substance.fonts.FontPolicy;
import org.jvnet.substance.fonts.FontSet;

/**
 * The fonts of FoXta under Substance: a sans-serif font, 12 points (11 for small texts, bold for titles).
 */
public class FoxtaFontPolicy implements FontPolicy
{
	private static final String FAMILY = Font.SANS_SERIF;

	/**
	 * The look-and-feel name and the defaults table are not read, so every caller gets the same
	 * fonts.
	 */
	@Override
	public FontSet getFontSet(final String lafName, final UIDefaults table)
	{
		return new FontSet()
		{
			@Override
			public FontUIResource getControlFont()
			{
				return new FontUIResource(FAMILY, Font.PLAIN, 12);
			}

			@Override
			public FontUIResource getMenuFont()
			{
				return new FontUIResource(FAMILY, Font.PLAIN, 12);
			}

			@Override
			public FontUIResource getTitleFont()
			{
				return new FontUIResource(FAMILY, Font.BOLD, 12);
			}

			// Window titles are the only font at 13 points, one point above the bold titles of
			// controls.
			@Override
			public FontUIResource getWindowTitleFont()
			{
				return new FontUIResource(FAMILY, Font.BOLD, 13);
			}

			@Override
			public FontUIResource getSmallFont()
			{
				return new FontUIResource(FAMILY, Font.PLAIN, 11);
			}

			@Override
			public FontUIResource getMessageFont()
			{
				return new FontUIResource(FAMILY, Font.PLAIN, 12);
			}
		};
	}
}
