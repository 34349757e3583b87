package ch.randelshofer.quaqua;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicColorChooserUI;

/**
 * Stand-in for Quaqua's colour chooser UI delegate (Quaqua is not served by Maven Central):
 * the plain Swing colour chooser.
 */
public class QuaquaColorChooserUI extends BasicColorChooserUI {
	public static ComponentUI createUI(JComponent c) {
		return new QuaquaColorChooserUI();
	}
}
