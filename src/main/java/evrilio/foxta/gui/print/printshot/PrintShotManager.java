package evrilio.foxta.gui.print.printshot;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

/**
 * The print shots kept during the session (MainFrame.getPrintShotManager()), oldest first.
 */
public class PrintShotManager {

	private final List2<PrintShot> printShots = new SmartList<PrintShot>();

	public Sequence<PrintShot> getPrintShots() {
		return printShots;
	}

	public void addPrintShot(final PrintShot printShot) {
		printShots.add(printShot);
	}

	/** Drops every shot; returns false when there was none to free. */
	public boolean clear() {
		final boolean hadPrintShots = !printShots.isEmpty();
		printShots.clear();
		return hadPrintShots;
	}
}
