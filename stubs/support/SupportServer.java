package support;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the technical support server that TechnicalSupportWizard posts its reports to (Manager's support
 * address, http://localhost:8765/support): a local HTTP server (JDK only) that takes the multipart/form-data post,
 * stores each part in the folder &lt;folder&gt;/&lt;supportReference&gt;/ (a text part as &lt;name&gt;.txt, a file
 * part under its file name) and answers "OK" on its first line; a post it cannot read gets its reason instead.
 * Usage: java -cp target/classes support.SupportServer [port (8765)] [folder (log/support)]
 */
public final class SupportServer
{
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

	private SupportServer()
	{
	}

	public static void main(final String[] args) throws IOException
	{
		final HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
				new File(args.length > 1 ? args[1] : "log/support"));
		System.out.println("Support server on http://localhost:" + server.getAddress().getPort() + "/support");
	}

	/** Starts the server on a port of the loopback address (0: a free one). */
	public static HttpServer start(final int port, final File folder) throws IOException
	{
		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/support", exchange -> {
			String answer;
			try
			{
				answer = store(exchange, folder);
			}
			catch (final Exception e)
			{
				answer = e.toString();
			}
			final byte[] body = (answer + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	private static String store(final HttpExchange exchange, final File folder) throws IOException
	{
		final String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		final int at = type.indexOf("boundary=");
		if (at < 0)
			throw new IOException("Not a multipart post: " + type);
		// ISO-8859-1 keeps every byte as one char: the file parts come back unchanged
		final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		final Map<String, String> parts = new LinkedHashMap<>();
		for (final String part : body.split("--" + type.substring(at + 9).replace("\"", "").split(";")[0]))
		{
			final int headersEnd = part.indexOf("\r\n\r\n");
			final Matcher name = NAME.matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
			if (name.find())
				parts.put(name.group(2) != null ? name.group(2) : name.group(1) + ".txt",
						part.substring(headersEnd + 4, part.length() - 2));
		}
		final String reference = parts.getOrDefault("supportReference.txt", String.valueOf(System.currentTimeMillis()));
		final File report = new File(folder, reference.replaceAll("[^\\w.-]", "_"));
		report.mkdirs();
		for (final Map.Entry<String, String> part : parts.entrySet())
			Files.write(new File(report, new File(part.getKey()).getName()).toPath(), part.getValue().getBytes(StandardCharsets.ISO_8859_1));
		System.out.println("Report " + reference + " stored in " + report.getAbsolutePath() + ": " + parts.keySet());
		return "OK";
	}
}
