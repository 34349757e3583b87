package evrilio.foxta.gui.print.printshot;

/**
 * A picture taken for printing (a "cliché"): a graphic, a curve or a view as it was when taken. The shots kept by
 * the {@link PrintShotManager} are offered by the configuration dialogs of the print wizard.
 */
public interface PrintShot {

	String getTitle();

	PreviewImage getPreviewImage();
}
