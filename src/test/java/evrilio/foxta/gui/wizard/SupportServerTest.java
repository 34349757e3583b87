package evrilio.foxta.gui.wizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import evrilio.foxta.business.Manager;
import support.SupportServer;

public class SupportServerTest
{
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/** J19: a report posted to the support address as TechnicalSupportWizard posts it is answered "OK" and stored; with the server stopped the post fails. */
	@Test
	public void aPostedReportIsAnsweredAndStored() throws Exception
	{
		final File reports = new File(folder.getRoot(), "reports");
		final HttpServer server = SupportServer.start(0, reports);
		final File settings = folder.newFile("settings.properties");
		Files.write(settings.toPath(), ("supportServerPort=" + server.getAddress().getPort()).getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("foxta.settings", settings.getPath());
		final File zip = folder.newFile("report.zip");
		final byte[] bytes = { 'P', 'K', 3, 4, (byte) 0xE9, 0, '\r', '\n', '-', '-' };
		Files.write(zip.toPath(), bytes);

		assertEquals("OK", post(new Manager().getSupportScriptURL(), zip));
		final File report = new File(reports, "2026_12_10_17_00_00");
		assertArrayEquals(bytes, Files.readAllBytes(new File(report, "2026_12_10_17_00_00.zip").toPath()));
		assertEquals("java.lang.Exception: été", new String(Files.readAllBytes(new File(report, "stackTrace.txt").toPath()), StandardCharsets.ISO_8859_1));

		server.stop(0);
		try
		{
			post(new Manager().getSupportScriptURL(), zip);
			fail("posted with no server");
		}
		catch (final IOException e)
		{
			// the wizard shows "erreur_envoi_erreur" with the exception's class
		}
	}

	private static String post(final String url, final File zip) throws IOException
	{
		try (CloseableHttpClient client = HttpClientBuilder.create().build())
		{
			final HttpPost post = new HttpPost(url);
			final MultipartEntityBuilder builder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			builder.addTextBody("userEmail", "a@b.c").addTextBody("supportReference", "2026_12_10_17_00_00");
			builder.addTextBody("stackTrace", "java.lang.Exception: été");
			builder.addPart("supportFile", new FileBody(zip, ContentType.DEFAULT_BINARY, "2026_12_10_17_00_00.zip"));
			post.setEntity(builder.setContentType(ContentType.MULTIPART_FORM_DATA).build());
			return new BufferedReader(new InputStreamReader(client.execute(post).getEntity().getContent())).readLine();
		}
	}
}
