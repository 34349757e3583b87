package evrilio.foxta.gui;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;

/**
 * A modal file chooser, shown as soon as it is built; {@link #getSelectedFile()} then gives the user's choice.
 */
public class FileChooser
{
	public enum FileChooserType
	{
		OPEN_DIALOG, SAVE_DIALOG
	}

	private final File selectedFile;

	public FileChooser(final Component parent, final String title, final FileChooserType type, final File directory,
			final FoxtaFileFilter[] filters, final FoxtaFileFilter selectedFilter)
	{
		this(parent, title, type, directory, filters, selectedFilter, null);
	}

	public FileChooser(final Component parent, final String title, final FileChooserType type, final File directory,
			final FoxtaFileFilter[] filters, final FoxtaFileFilter selectedFilter, final FoxtaProjectVisualizer visualizer)
	{
		final JFileChooser chooser = new JFileChooser(directory);
		chooser.setDialogTitle(title);
		chooser.setAcceptAllFileFilterUsed(false);
		boolean exclusive = false;
		for (final FoxtaFileFilter filter : filters)
		{
			chooser.addChoosableFileFilter(filter);
			exclusive |= filter.isExclusive();
		}
		chooser.setAcceptAllFileFilterUsed(!exclusive);
		chooser.setFileFilter(selectedFilter);
		if (visualizer != null)
		{
			chooser.setAccessory(visualizer);
			chooser.addPropertyChangeListener(visualizer);
		}

		final int answer = type == FileChooserType.OPEN_DIALOG ? chooser.showOpenDialog(parent) : chooser.showSaveDialog(parent);
		selectedFile = answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	/** The chosen file, null if the user cancelled. */
	public File getSelectedFile()
	{
		return selectedFile;
	}

	/**
	 * The local target of a Windows shortcut (.lnk), read from the shortcut's LinkInfo; null when the shortcut
	 * cannot be read or names no local path.
	 */
	public static File getLinkedFile(final File shortcut)
	{
		try
		{
			final ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(shortcut.toPath())).order(ByteOrder.LITTLE_ENDIAN);
			final int linkFlags = bytes.getInt(20);
			int linkInfo = 76; // after the header
			if ((linkFlags & 1) != 0) // HasLinkTargetIDList
			{
				linkInfo += 2 + (bytes.getShort(linkInfo) & 0xFFFF);
			}
			if ((linkFlags & 2) == 0 || (bytes.getInt(linkInfo + 8) & 1) == 0) // HasLinkInfo, VolumeIDAndLocalBasePath
			{
				return null;
			}
			return new File(readString(bytes, linkInfo + bytes.getInt(linkInfo + 16)) + readString(bytes, linkInfo + bytes.getInt(linkInfo + 24)));
		}
		catch (final IOException | IndexOutOfBoundsException e)
		{
			return null;
		}
	}

	private static String readString(final ByteBuffer bytes, final int start)
	{
		int end = start;
		while (bytes.get(end) != 0)
		{
			++end;
		}
		return new String(bytes.array(), start, end - start, StandardCharsets.ISO_8859_1);
	}
}
