/*
 * Builds the application's Substance skin entirely in its constructor. A colour-scheme bundle is
 * registered for ordinary areas, with lime green for active states, metallic for enabled ones and
 * a toned light grey for disabled ones. Window title panes get bottle green, and the classic
 * painters and button shaper are set. getDisplayName gives the name Substance shows for the skin.
 */
package evrilio.foxta.gui;

import org.jvnet.substance.api.SubstanceColorScheme;
import org.jvnet.substance.api.SubstanceColorSchemeBundle;
import org.jvnet.substance.api.SubstanceSkin;
import org.jvnet.substance.colorscheme.BottleGreenColorScheme;
import org.jvnet.substance.colorscheme.LightGrayColorScheme;
import org.jvnet.substance.colorscheme.LimeGreenColorScheme;
import org.jvnet.substance.colorscheme.MetallicColorScheme;
import org.jvnet.substance.painter.border.ClassicBorderPainter;
import org.jvnet.substance.painter.decoration.DecorationAreaType;
import org.jvnet.substance.painter.decoration.MatteDecorationPainter;
import org.jvnet.substance.painter.gradient.ClassicGradientPainter;
import org.jvnet.substance.painter.highlight.ClassicHighlightPainter;
import org.jvnet.substance.shaper.ClassicButtonShaper;

/**
 * The Substance skin of FoXta: light grey controls, green for what is active or selected.
 */
public class FoxtaSubstanceSkin extends SubstanceSkin
{
	public FoxtaSubstanceSkin()
	{
		final SubstanceColorScheme active = new LimeGreenColorScheme();
		final SubstanceColorScheme enabled = new MetallicColorScheme();
		final SubstanceColorScheme disabled = new LightGrayColorScheme().tone(0.2);
		// Registering the bundle under DecorationAreaType.NONE makes it apply to every area
		// without a scheme of its own.
		registerDecorationAreaSchemeBundle(new SubstanceColorSchemeBundle(active, enabled, disabled), DecorationAreaType.NONE);
		// Both the primary and the secondary title panes share the one bottle green scheme.
		registerAsDecorationArea(new BottleGreenColorScheme(), DecorationAreaType.PRIMARY_TITLE_PANE, DecorationAreaType.SECONDARY_TITLE_PANE);

		// These fields are inherited from SubstanceSkin, so the skin is complete only once the
		// constructor has assigned all five.
		buttonShaper = new ClassicButtonShaper();
		gradientPainter = new ClassicGradientPainter();
		borderPainter = new ClassicBorderPainter();
		highlightPainter = new ClassicHighlightPainter();
		decorationPainter = new MatteDecorationPainter();
	}

	@Override
	public String getDisplayName()
	{
		return "FoXta";
	}
}
