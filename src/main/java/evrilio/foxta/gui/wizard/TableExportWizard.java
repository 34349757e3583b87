package evrilio.foxta.gui.wizard;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FormattedTableModel;
import evrilio.foxta.gui.datapanel.XTable;

/**
 * Exports tables to a CSV (semicolons) or text (tabulations) file, or a panel (curves) to a PNG image, in a file
 * the user chooses. The numbers are written as the tables show them.
 */
public class TableExportWizard extends Wizard
{
	private enum Format
	{
		CSV("CSV (;)", "csv", ";"),
		TEXT("Texte / Text (tab)", "txt", "\t"),
		PNG("PNG", "png", null);

		private final String description;
		private final String extension;
		private final String separator;

		Format(final String description, final String extension, final String separator)
		{
			this.description = description;
			this.extension = extension;
			this.separator = separator;
		}

		@Override
		public String toString()
		{
			return description;
		}
	}

	private final String name;

	/** Exports the tables with their column names. */
	public TableExportWizard(final String titleKey, final boolean modal, final XTable... tables)
	{
		this(titleKey, modal, true, tables);
	}

	/**
	 * @param titleKey label key (or text) of the export: the wizard's title and the default file name
	 * @param columnNames true to write the column names above each table
	 */
	public TableExportWizard(final String titleKey, final boolean modal, final boolean columnNames, final XTable... tables)
	{
		super(Resource.getLabel(titleKey), modal);
		this.name = titleKey;
		open(new Format[] { Format.CSV, Format.TEXT },
			(file, format) -> Files.write(file.toPath(), tablesToText(tables, columnNames, format.separator).getBytes(StandardCharsets.UTF_8)));
	}

	/** Exports the panel as it is shown, as an image. */
	public TableExportWizard(final String titleKey, final boolean modal, final JPanel panel)
	{
		super(Resource.getLabel(titleKey), modal);
		this.name = titleKey;
		open(new Format[] { Format.PNG }, (file, format) -> ImageIO.write(image(panel), "png", file));
	}

	private interface Writer
	{
		void write(File file, Format format) throws IOException;
	}

	private void open(final Format[] formats, final Writer writer)
	{
		final GUIFactory.PJComboBox<Format> formatBox = GUIFactory.createComboBox(formats);
		final JButton exportButton = GUIFactory.createButton("exporter");
		exportButton.addActionListener(e -> {
			if (export((Format) formatBox.getSelectedItem(), writer))
				dispose();
		});
		final JButton cancelButton = GUIFactory.createButton("annuler");
		cancelButton.addActionListener(e -> dispose());
		setContentPane(GUIFactory.createPanel(new JLabel(Resource.getLabel("format_export")), formatBox, exportButton, cancelButton));
		pack();
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		setVisible(true);
	}

	/** Asks for the file and writes it; false if the user cancelled or the writing failed. */
	private boolean export(final Format format, final Writer writer)
	{
		final JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter(format.description, format.extension));
		chooser.setSelectedFile(new File(name.replaceAll("[^\\p{L}\\p{N}_-]+", "_") + "." + format.extension));
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return false;
		File file = chooser.getSelectedFile();
		if (!file.getName().toLowerCase().endsWith("." + format.extension))
			file = new File(file.getPath() + "." + format.extension);
		if (file.exists() && JOptionPane.showConfirmDialog(this, Resource.getLabel("fichier_existe_deja_voulez_vous_ecraser"),
			getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return false;
		try
		{
			writer.write(file, format);
		}
		catch (final IOException e)
		{
			Common.getLogger().error(e, this);
			return false;
		}
		JOptionPane.showMessageDialog(this, Resource.getLabel("export_termine", "%f", file.getAbsolutePath()));
		return true;
	}

	/** The tables one after the other, separated by an empty line; cells written as the table shows them. */
	static String tablesToText(final XTable[] tables, final boolean columnNames, final String separator)
	{
		final StringBuilder text = new StringBuilder();
		for (final XTable table : tables)
		{
			final FormattedTableModel model = table.getDirectTableModel();
			if (text.length() > 0)
				text.append('\n');
			if (columnNames)
			{
				for (int column = 0; column < model.getColumnCount(); column++)
					text.append(column == 0 ? "" : separator).append(model.getColumnName(column));
				text.append('\n');
			}
			for (int row = 0; row < model.getRowCount(); row++)
			{
				for (int column = 0; column < model.getColumnCount(); column++)
					text.append(column == 0 ? "" : separator).append(ColumnedFormattedRenderer.format(model, model.getValueAt(row, column), column));
				text.append('\n');
			}
		}
		return text.toString();
	}

	private static BufferedImage image(final JPanel panel)
	{
		final BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		panel.paint(g);
		g.dispose();
		return image;
	}
}
