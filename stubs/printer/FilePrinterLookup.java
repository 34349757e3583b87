package printer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

/**
 * Stand-in for a printer, which this machine lacks: a javax.print lookup (registered in
 * src/main/resources/META-INF/services/javax.print.PrintServiceLookup) offering one printer, the JDK's stream print
 * service for application/postscript. Each print job is written, as PostScript, into the file foxta-printer.ps of the
 * temporary folder (java.io.tmpdir), replacing the previous one.
 */
public class FilePrinterLookup extends PrintServiceLookup
{
	public static final File FILE = new File(System.getProperty("java.io.tmpdir"), "foxta-printer.ps");

	/** A new printer: its file is opened (emptied) when the first byte of a job comes. */
	private static PrintService printer()
	{
		final OutputStream file = new OutputStream()
		{
			private OutputStream out;

			@Override
			public void write(final int b) throws IOException
			{
				write(new byte[] {(byte) b}, 0, 1);
			}

			@Override
			public void write(final byte[] b, final int off, final int len) throws IOException
			{
				if (out == null)
					out = new FileOutputStream(FILE);
				out.write(b, off, len);
			}

			@Override
			public void flush() throws IOException
			{
				if (out != null)
					out.flush();
			}
		};
		return StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
				DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType())[0].getPrintService(file);
	}

	@Override
	public PrintService[] getPrintServices(final DocFlavor flavor, final AttributeSet attributes)
	{
		final PrintService printer = printer();
		return flavor == null || printer.isDocFlavorSupported(flavor) ? new PrintService[] {printer} : new PrintService[0];
	}

	@Override
	public PrintService[] getPrintServices()
	{
		return new PrintService[] {printer()};
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(final DocFlavor[] flavors, final AttributeSet attributes)
	{
		return new MultiDocPrintService[0];
	}

	@Override
	public PrintService getDefaultPrintService()
	{
		return printer();
	}
}
