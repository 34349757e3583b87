/*
 * Checks the technical support wizard against a local report server. The server starts on a free
 * port with a temporary reports folder, and that port is written to the settings file the
 * application reads. A project is opened so that a main window and its manager exist. The send
 * helper opens the wizard on a fresh exception, fills the email field, clicks send and reads back
 * the text of the message dialog. A first send must succeed and leave one report folder holding
 * the email and a non-empty zip; after the server stops, the same send must report a connection
 * failure.
 */
package evrilio.foxta.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import evrilio.common.Resource;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.gui.wizard.TechnicalSupportWizard;
import support.SupportServer;

public class TechnicalSupportTest
{
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/** The wizard sends the report of an error to the support address, which stores it; with the server stopped it reports the failure. */
	@Test
	public void theReportIsSentAndStored() throws Exception
	{
		final File reports = new File(folder.getRoot(), "reports");
		// Port 0 lets the system pick a free port; the real one is read back from the server's
		// address below.
		final HttpServer server = SupportServer.start(0, reports);
		final File settings = folder.newFile("settings.properties");
		// Written as ISO-8859-1, the encoding of Java properties files.
		Files.write(settings.toPath(), ("supportServerPort=" + server.getAddress().getPort()).getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("foxta.settings", settings.getPath());
		Resource.initialize("Foxta", Locale.FRENCH);
		final File file = new File(folder.getRoot(), "pieu.f4p");
		new StandardProject(file, "Pieu", "P-1", "", "10/12/2026", new int[] {1}, new LocalDatabase()).save();
		MainFrame.getMainFrame(new Manager(), file);
		// Waits for the window setup queued on the event thread before any wizard is opened.
		LegacyProjectTest.waitForTheEventQueue();

		assertEquals(Resource.getLabel("envoi_zip_reussi"), send("user@example.org"));
		final File[] stored = reports.listFiles();
		assertEquals(1, stored.length);
		// The stored folder holds the email as UTF-8 text and a zip named after the folder itself.
		assertEquals("user@example.org", new String(Files.readAllBytes(new File(stored[0], "userEmail.txt").toPath()), StandardCharsets.UTF_8));
		assertTrue(new File(stored[0], stored[0].getName() + ".zip").length() > 0);

		server.stop(0);
		// With the server stopped the connection is refused, and the message names the exception
		// class put in place of %e.
		assertEquals(Resource.getLabel("erreur_envoi_erreur", "%e", "HttpHostConnectException"), send("user@example.org"));
	}

	/** Sends the report of an error through the wizard and answers the message it shows; returns that message. */
	private static String send(final String email) throws Exception
	{
		// Built with invokeLater so this thread is not held while the wizard is built and shown;
		// showing then polls for its window from here.
		SwingUtilities.invokeLater(() -> new TechnicalSupportWizard(null, MainFrame.getMainFrame().getManager(), new Exception("erreur")));
		final Window wizard = showing(TechnicalSupportWizard.class);
		// Filling and clicking run on the event thread; the first text field found is taken as the
		// email field.
		SwingUtilities.invokeAndWait(() -> {
			find((Container) wizard, JTextField.class).setText(email);
			click((Container) wizard, Resource.getLabel("envoyer"));
		});
		// The result message is the dialog holding a JOptionPane, which showing tells apart from
		// other dialogs.
		final JDialog message = (JDialog) showing(JDialog.class);
		final JOptionPane pane = find(message.getContentPane(), JOptionPane.class);
		final String text = String.valueOf(pane.getMessage());
		SwingUtilities.invokeAndWait(message::dispose);
		// The wizard is disposed only if still showing, so the next send starts from a new one.
		if (wizard.isShowing())
			SwingUtilities.invokeAndWait(wizard::dispose);
		return text;
	}

	/** The first window of the class that shows (a JDialog: one holding a JOptionPane). */
	private static Window showing(final Class<? extends Window> type) throws InterruptedException
	{
		// Polls up to 300 times at 100 ms, about 30 seconds, before failing.
		for (int i = 0; i < 300; i++)
		{
			for (Window window : Window.getWindows())
				if (type.isInstance(window) && window.isShowing()
						&& (type != JDialog.class || find(((JDialog) window).getContentPane(), JOptionPane.class) != null))
					return window;
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/**
	 * Searches depth first in component order and returns the first match, or null when there is
	 * none, as for an empty container.
	 */
	private static <C extends Component> C find(final Container container, final Class<C> type)
	{
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component))
				return type.cast(component);
			if (component instanceof Container)
			{
				final C found = find((Container) component, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Unlike find, this clicks every button with the text, not just the first, and does not search
	 * inside a button that matched.
	 */
	private static void click(final Container container, final String text)
	{
		for (Component component : container.getComponents())
		{
			if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText()))
				((AbstractButton) component).doClick();
			else if (component instanceof Container)
				click((Container) component, text);
		}
	}
}
