package evrilio.foxta.gui.print.configuration;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.Tasplaq3DPrintShot;

/**
 * Chooses which of the pictures taken of the 3D view of the Tasplaq results are printed, one page each.
 */
public class Tasplaq3DConfigurationDialog extends ItemsConfigurationDialog {

	public Tasplaq3DConfigurationDialog(final PrintElement element) {
		super(element, titles());
	}

	/** The pictures of the 3D view kept by the print shot manager, oldest first. */
	private static List2<Tasplaq3DPrintShot> shots() {
		final List2<Tasplaq3DPrintShot> shots = new SmartList<>();
		for (PrintShot shot : MainFrame.getMainFrame().getPrintShotManager().getPrintShots()) {
			if (shot instanceof Tasplaq3DPrintShot) {
				shots.add((Tasplaq3DPrintShot) shot);
			}
		}
		return shots;
	}

	private static String[] titles() {
		final List2<Tasplaq3DPrintShot> shots = shots();
		final String[] titles = new String[shots.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = (i + 1) + ". " + shots.get(i).getTitle();
		}
		return titles;
	}

	@Override
	protected Page createPage(final int item) {
		return TasplaqCurveConfigurationDialog.shotPage(shots().get(item));
	}
}
