package evrilio.foxta.gui;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Stage;

import evrilio.common.Resource;

/**
 * Stand-in for the link to the licence manager application and its licence update service (which cannot be had
 * here). It knows no licence, so there is never an update to apply.
 */
public final class LicenseManagerManager
{
	private LicenseManagerManager()
	{
	}

	/** Whether the update service holds an update of the licence of that key: never. */
	public static boolean updateExists(final long keyId, final Stage owner)
	{
		return false;
	}

	/** Applies the update of the licence of that key: there is none, so it does not succeed. */
	public static boolean applyUpdate(final long keyId, final Stage owner)
	{
		return false;
	}

	/** Would open the licence manager on its manual update tab: there is no licence manager, which it says. */
	public static void openWindowOnManualTab(final Stage owner)
	{
		final Alert alert = new Alert(Alert.AlertType.INFORMATION, Resource.getLabel("gestionnaire_licences_indisponible"), ButtonType.OK);
		alert.initOwner(owner);
		alert.showAndWait();
	}
}
