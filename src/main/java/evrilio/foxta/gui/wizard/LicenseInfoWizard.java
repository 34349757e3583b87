/*
 * Builds a JavaFX dialog that is modal to the launcher's primary stage, showing the key number of
 * the selected licence (or that there is none) and a field for entering a key. Activation closes
 * the dialog only when the kit accepts the key. A refused key is logged and reported in red, and
 * the dialog stays open so the user can try again.
 */
package evrilio.foxta.gui.wizard;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;

import evrilio.common.Common;
import evrilio.common.LicenseException;
import evrilio.common.Resource;
import evrilio.foxta.business.Manager;
import evrilio.foxta.gui.Launcher;

/**
 * The licence dialog of the start window: the licence FoXta runs under, and the entry of a licence key.
 */
public class LicenseInfoWizard
{
	/**
	 * Shows the dialog over the start window and returns when the user closes it.
	 */
	public LicenseInfoWizard(final Launcher launcher, final Manager manager)
	{
		final LicenseKit licenseKit = getLicenseKit(manager);

		final Stage stage = new Stage();
		stage.initOwner(launcher.getPrimaryStage());
		// WINDOW_MODAL blocks input to the owner, the launcher's primary stage, but not to other
		// windows of the application.
		stage.initModality(Modality.WINDOW_MODAL);
		stage.setTitle(Resource.getLabel("gerer_licences"));
		stage.setResizable(false);

		// The state text is computed once here; the "%i" in the label is replaced by the selected
		// product's key id.
		final Label stateLabel = new Label(licenseKit.getSelectedProduct() == null
				? Resource.getLabel("pas_de_licence")
				: Resource.getLabel("licence_cle_numero", "%i", String.valueOf(licenseKit.getSelectedProduct().getKeyId())));

		final TextField keyField = new TextField();
		keyField.setPrefColumnCount(30);

		final Label messageLabel = new Label();
		messageLabel.setTextFill(Color.RED);

		final Button activateButton = new Button(Resource.getLabel("activer_licence"));
		// As the default button, it is fired by Enter, including while typing in the key field.
		activateButton.setDefaultButton(true);
		activateButton.setOnAction(event -> {
			try
			{
				// The stage closes only if activate returns normally; surrounding spaces of a
				// pasted key are trimmed first.
				licenseKit.activate(keyField.getText().trim());
				stage.close();
			}
			catch (final LicenseException e)
			{
				// The refusal's detail goes only to the log; the user sees the generic refusal
				// label.
				Common.getLogger().info("Licence key refused: " + e.getMessage());
				messageLabel.setText(Resource.getLabel("cle_licence_refusee"));
			}
		});

		final Button closeButton = new Button(Resource.getLabel("fermer"));
		// As the cancel button, it is fired by Escape.
		closeButton.setCancelButton(true);
		closeButton.setOnAction(event -> stage.close());

		final HBox keyBox = new HBox(5., new Label(Resource.getLabel("cle_licence") + " :"), keyField, activateButton);
		keyBox.setAlignment(Pos.CENTER_LEFT);
		final HBox buttonBox = new HBox(closeButton);
		buttonBox.setAlignment(Pos.CENTER_RIGHT);

		final VBox pane = new VBox(10., stateLabel, keyBox, messageLabel, buttonBox);
		pane.setPadding(new Insets(10.));
		stage.setScene(new Scene(pane));
		// Blocks the constructor until the stage closes; it must run on the JavaFX application
		// thread.
		stage.showAndWait();
	}

	/**
	 * The licence manager's view of the licences of this machine.
	 */
	public static LicenseKit getLicenseKit(final Manager manager)
	{
		return new LicenseKit();
	}
}
