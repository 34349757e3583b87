package evrilio.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Helpers to put files and streams into a zip file.
 */
public final class ZipUtils
{
	private ZipUtils()
	{
	}

	/** Adds an entry <code>entryName</code> holding what <code>inputStream</code> gives (the stream is not closed). */
	public static void addStreamToZip(final ZipOutputStream zipOutputStream, final InputStream inputStream, final String entryName)
			throws IOException
	{
		// The entry must be opened before writing and closed after; the next putNextEntry needs it
		// closed.
		zipOutputStream.putNextEntry(new ZipEntry(entryName));
		inputStream.transferTo(zipOutputStream);
		zipOutputStream.closeEntry();
	}

	/** Adds <code>file</code> as an entry named after it. */
	public static void addFileToZip(final ZipOutputStream zipOutputStream, final File file) throws IOException
	{
		addFileToZip(zipOutputStream, file, file.getName());
	}

	/** Adds <code>file</code> as the entry <code>entryName</code> (e.g. "log/a.log"). */
	public static void addFileToZip(final ZipOutputStream zipOutputStream, final File file, final String entryName) throws IOException
	{
		try (InputStream inputStream = new FileInputStream(file))
		{
			addStreamToZip(zipOutputStream, inputStream, entryName);
		}
	}

	/** Returns the files (not the folders) of <code>directory</code>, by name; none when it does not exist. */
	public static File[] getFiles(final File directory)
	{
		// listFiles gives null when the directory is missing, is not a directory, or cannot be
		// read.
		final File[] files = directory.listFiles(File::isFile);
		if (files == null)
			return new File[0];
		// The files of one directory all share the same parent, so path order is name order.
		Arrays.sort(files);
		return files;
	}

	/**
	 * The characters of a reader as a stream of bytes (UTF-8).
	 */
	public static class ReaderInputStream extends InputStream
	{
		private final Reader reader;

		/**
		 * The last slot is left free for the low half of a surrogate pair.
		 */
		private final char[] chars = new char[4096];

		private byte[] bytes = new byte[0];

		private int position;

		public ReaderInputStream(final Reader reader)
		{
			this.reader = reader;
		}

		@Override
		public int read() throws IOException
		{
			if (position == bytes.length && !fill())
				return -1;
			// The mask keeps bytes 0x80 to 0xFF positive (128 to 255), since -1 marks the end.
			return bytes[position++] & 0xFF;
		}

		@Override
		public int read(final byte[] buffer, final int offset, final int length) throws IOException
		{
			// A zero-length read returns 0 even at the end, as InputStream requires.
			if (length == 0)
				return 0;
			if (position == bytes.length && !fill())
				return -1;
			// At most the bytes left from one fill are copied; a short read is allowed.
			final int count = Math.min(length, bytes.length - position);
			System.arraycopy(bytes, position, buffer, offset, count);
			position += count;
			return count;
		}

		/** Reads the next characters; false at the end of the reader. */
		private boolean fill() throws IOException
		{
			int count;
			do
			{
				// A read of 0 chars is retried, so it is never taken for the end.
				count = reader.read(chars, 0, chars.length - 1);
			} while (count == 0);
			if (count < 0)
				return false;
			// a surrogate pair is never cut in two
			if (Character.isHighSurrogate(chars[count - 1]))
			{
				// If the reader ends here, the lone high surrogate is encoded as the UTF-8
				// replacement byte.
				final int next = reader.read();
				if (next >= 0)
					chars[count++] = (char) next;
			}
			bytes = new String(chars, 0, count).getBytes(StandardCharsets.UTF_8);
			position = 0;
			return true;
		}

		@Override
		public void close() throws IOException
		{
			// Closing the stream closes the reader.
			reader.close();
		}
	}
}
