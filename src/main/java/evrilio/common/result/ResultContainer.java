package evrilio.common.result;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLUtils;

/**
 * The result file (.f4r) of a project: a zip of result files, opened by one program at a time. While open, a lock
 * file beside it (name + ".lock") is locked and names the user and the machine; a second opener gets an
 * UnavailableResultContainerException carrying that info.
 */
public class ResultContainer {

	// containers open in this program, by lock file path (closing another handle on a locked file would release the lock)
	private static final Map<String, ResultContainer> OPEN = new ConcurrentHashMap<>();

	private final File file;
	private final File lockFile;
	private final SmartElement lockInfo;
	private RandomAccessFile lockAccess;
	private FileLock lock;

	public ResultContainer(final File file) throws IOException {
		// The absolute path makes the same file, reached by different relative paths, share one
		// OPEN key.
		this.file = file.getAbsoluteFile();
		this.lockFile = getLockFile(this.file);
		String key = lockFile.getPath();
		// This is checked before opening the lock file, because a handle opened and closed on it
		// here would release our own lock.
		ResultContainer holder = OPEN.get(key);
		if (holder != null)
			throw new UnavailableResultContainerException("Result container already open: " + this.file, holder.lockInfo);

		// "rw" creates the lock file if it is missing and does not truncate it.
		lockAccess = new RandomAccessFile(lockFile, "rw");
		try {
			// a region past the text, so that other programs can still read who holds the lock
			lock = lockAccess.getChannel().tryLock(Long.MAX_VALUE - 1, 1, false);
		} catch (OverlappingFileLockException e) {
			lock = null;
		}
		if (lock == null) {
			// The handle is closed before throwing; readLockInfo reads the holder's text.
			lockAccess.close();
			throw new UnavailableResultContainerException("Result container locked: " + this.file, readLockInfo(lockFile));
		}

		try {
			lockInfo = new DefaultSmartElement("lock")
				.setAttribute2("userName", System.getProperty("user.name"))
				.setAttribute2("systemName", systemName());
			byte[] text = new XMLOutputter().outputString((org.jdom.Element) lockInfo).getBytes(StandardCharsets.UTF_8);
			// Truncated before writing, so a longer old text leaves no tail.
			lockAccess.setLength(0);
			lockAccess.write(text);
			// Registered before the container file is made, so the close in the catch below also
			// unregisters it.
			OPEN.put(key, this);

			// A new container starts as an empty zip holding only the format comment.
			if (!this.file.exists())
				rewrite(null, null);
		} catch (IOException e) {
			close(); // the lock goes with the container that could not be made
			throw e;
		}
	}

	/** The lock file of a result container file. */
	public static File getLockFile(final File containerFile) {
		// Example: "a.f4r" gives "a.f4r.lock".
		return new File(containerFile.getAbsolutePath() + ".lock");
	}

	/** Who holds the lock file (attributes userName and systemName), null if nobody is known. */
	public static SmartElement readLockInfo(final File lockFile) {
		// For a container of this program the answer comes from memory; opening the file here
		// would release its lock.
		ResultContainer holder = OPEN.get(lockFile.getAbsoluteFile().getPath());
		if (holder != null)
			return holder.lockInfo;
		if (!lockFile.isFile())
			return null;
		try {
			return XMLUtils.convertXMLTree(new SAXBuilder().build(lockFile).getRootElement());
		} catch (Exception e) {
			return null;
		}
	}

	private static String systemName() {
		try {
			// UnknownHostException is an IOException; an unresolved host gives "?".
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return "?";
		}
	}

	/** Releases the lock; the container file stays. */
	public synchronized void close() throws IOException {
		// A second close does nothing.
		if (lockAccess == null)
			return;
		OPEN.remove(lockFile.getPath());
		lock.release();
		lockAccess.close();
		lockAccess = null;
		// The lock file is deleted only after the lock is released and the handle closed.
		lockFile.delete();
	}

	/** Size of the container file. */
	public long length() {
		return file.length();
	}

	public String getAbsoluteStorePath() {
		return file.getAbsolutePath();
	}

	/** Stores (or replaces) the file's content under that name. */
	public synchronized void addFile(final File source, final String name) throws IOException {
		// Each call rewrites the whole zip, so its cost grows with the container size.
		rewrite(name, source);
	}

	/** Removes the stored file; false if it was not there. */
	public synchronized boolean deleteFile(final String name) throws IOException {
		if (!fileExists(name))
			return false;
		rewrite(name, null);
		return true;
	}

	public synchronized boolean fileExists(final String name) throws IOException {
		// Each query opens the zip again. A missing container file throws an IOException.
		try (ZipFile zip = new ZipFile(file)) {
			return zip.getEntry(name) != null;
		}
	}

	/** Stored (compressed) size. */
	public synchronized long getFileSize(final String name) throws IOException {
		try (ZipFile zip = new ZipFile(file)) {
			return entry(zip, name).getCompressedSize();
		}
	}

	/** Size of the file before it was stored. */
	public synchronized long getOriginalFileSize(final String name) throws IOException {
		try (ZipFile zip = new ZipFile(file)) {
			return entry(zip, name).getSize();
		}
	}

	/** Modification date of the file when it was stored. */
	public synchronized Date getFileModificationDate(final String name) throws IOException {
		try (ZipFile zip = new ZipFile(file)) {
			return new Date(entry(zip, name).getLastModifiedTime().toMillis());
		}
	}

	/** The stored file's content; closing the stream closes the container file. */
	public synchronized InputStream getFileInputStream(final String name) throws IOException {
		// The zip stays open until the returned stream is closed, so the caller must close it.
		final ZipFile zip = new ZipFile(file);
		try {
			return new FilterInputStream(zip.getInputStream(entry(zip, name))) {
				@Override
				public void close() throws IOException {
					super.close();
					zip.close();
				}
			};
		} catch (IOException e) {
			// When the entry is missing, the zip is closed before rethrowing, so no handle is left
			// open.
			zip.close();
			throw e;
		}
	}

	private ZipEntry entry(final ZipFile zip, final String name) throws FileNotFoundException {
		ZipEntry entry = zip.getEntry(name);
		// A missing entry is reported as FileNotFoundException, an IOException callers can tell
		// apart.
		if (entry == null)
			throw new FileNotFoundException(name + " is not in " + file);
		return entry;
	}

	// Writes the container again without the entry called name, adding source under that name if not null.
	private void rewrite(final String name, final File source) throws IOException {
		// Written beside the container and moved over it at the end; on failure the old container
		// stays as it was.
		File tmp = new File(file.getPath() + ".tmp");
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp.toPath()))) {
			out.setComment(ResultFormat.getDescription());
			if (file.exists()) {
				try (ZipFile zip = new ZipFile(file)) {
					for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
						ZipEntry old = e.nextElement();
						// A null name, when the container is created, matches no entry.
						if (old.getName().equals(name))
							continue;
						// A fresh entry: one taken from ZipFile carries its old compressed size,
						// which can clash with the new compression.
						ZipEntry copy = new ZipEntry(old.getName());
						// The stored modification time is kept across rewrites.
						copy.setLastModifiedTime(old.getLastModifiedTime());
						out.putNextEntry(copy);
						try (InputStream in = zip.getInputStream(old)) {
							in.transferTo(out);
						}
						out.closeEntry();
					}
				}
			}
			if (source != null) {
				ZipEntry entry = new ZipEntry(name);
				// The stored date is the source file's own modification time.
				entry.setLastModifiedTime(FileTime.fromMillis(source.lastModified()));
				out.putNextEntry(entry);
				// A missing source throws here, before the move, so the container is unchanged.
				try (InputStream in = new FileInputStream(source)) {
					in.transferTo(out);
				}
				out.closeEntry();
			}
		}
		// The move runs only after the stream is closed, which writes the zip's central directory.
		Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
