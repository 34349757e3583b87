/*
 * Starts the JavaFX start window with a settings file in a temporary folder and polls its labels
 * until one shows the "pas_de_licence" text, then checks that no version type was kept as the last
 * good one. Platform.startup may be called only once per JVM, so this start cannot be repeated in
 * the same run.
 */
package evrilio.foxta.gui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javafx.application.Platform;
import javafx.scene.control.Labeled;
import javafx.stage.Stage;

import evrilio.common.Resource;

public class LauncherTest
{
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/** The start window looks for a licence, finds none and offers the demonstration. */
	@Test
	public void withoutLicenceTheStartWindowOffersTheDemonstration() throws Exception
	{
		System.setProperty("foxta.settings", new File(folder.getRoot(), "settings.properties").getPath());
		final CompletableFuture<Stage> started = new CompletableFuture<>();
		// Launcher.start runs on the JavaFX application thread; the future hands the stage, or the
		// exception, back to the test thread.
		Platform.startup(() -> {
			try
			{
				final Stage stage = new Stage();
				new Launcher().start(stage);
				started.complete(stage);
			}
			catch (final Exception e)
			{
				started.completeExceptionally(e);
			}
		});
		final Stage stage = started.get(30, TimeUnit.SECONDS);

		// The licence search ends some time after start, so the labels are polled for up to 20
		// seconds, 100 ms apart. Each lookup runs on the JavaFX thread through runLater, where the
		// scene graph is read.
		final long end = System.currentTimeMillis() + 20000;
		boolean noLicence = false;
		while (!noLicence && System.currentTimeMillis() < end)
		{
			final CompletableFuture<Boolean> shown = new CompletableFuture<>();
			Platform.runLater(() -> shown.complete(stage.getScene().getRoot().lookupAll(".label").stream()
					.anyMatch(node -> Resource.getLabel("pas_de_licence").equals(((Labeled) node).getText()))));
			noLicence = shown.get(10, TimeUnit.SECONDS);
			Thread.sleep(100);
		}
		assertTrue(noLicence);
		assertNull(Launcher.getLastGoodVersionType());
	}
}
