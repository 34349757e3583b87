package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * Stand-in for the file chooser UI delegate that only the JDK for Windows holds: the plain Swing (Metal) file chooser.
 */
public class WindowsFileChooserUI extends MetalFileChooserUI {
	public WindowsFileChooserUI(JFileChooser filechooser) {
		super(filechooser);
	}

	public static ComponentUI createUI(JComponent c) {
		return new WindowsFileChooserUI((JFileChooser) c);
	}
}
