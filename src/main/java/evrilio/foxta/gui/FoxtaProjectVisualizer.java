/*
 * Previews a FoXta v4 project inside the open dialog. The file chooser reports each property
 * change to propertyChange, which passes a newly selected file to show. show clears the label and
 * the text area. For an existing file with the project extension, it then parses the file as XML
 * with JDOM and fills the label with the project title and the text area with the module names and
 * comments. Any exception while reading puts a localized message in the text area instead.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import evrilio.common.Resource;

/**
 * Accessory of the open dialog: the title, the modules and the comments of the selected FoXta v4 project.
 */
public class FoxtaProjectVisualizer extends JPanel implements PropertyChangeListener
{
	private final JLabel titleLabel = new JLabel();
	private final JTextArea text = new JTextArea();

	public FoxtaProjectVisualizer()
	{
		super(new BorderLayout(0, 5));
		setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
		setPreferredSize(new Dimension(220, 250));
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		add(titleLabel, BorderLayout.NORTH);
		add(new JScrollPane(text), BorderLayout.CENTER);
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt)
	{
		// The chooser fires many kinds of property change, and only a change of selected file is
		// previewed; its new value may be null when the selection is cleared, which show handles.
		if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(evt.getPropertyName()))
		{
			show((File) evt.getNewValue());
		}
	}

	private void show(final File file)
	{
		// Clearing both components first means a folder, another file type or a failed parse never
		// leaves the previous project's preview on screen.
		titleLabel.setText("");
		text.setText("");
		if (file == null || !file.isFile() || !file.getName().toLowerCase().endsWith(MainFrame.F4P_EXTENSION))
		{
			return;
		}
		try
		{
			final SAXBuilder builder = new SAXBuilder();
			// External general and parameter entities are switched off before building, so parsing
			// resolves no entity outside the file itself.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			final Element root = builder.build(file).getRootElement();

			titleLabel.setText("<html><b>" + root.getAttributeValue("titre", "") + "</b></html>");
			final StringBuilder sb = new StringBuilder(Resource.getLabel("modules_projet")).append(" :\n");
			for (final Object child : root.getChildren("module"))
			{
				// The class attribute is preferred and the type attribute is the fallback. Only
				// the part after the last dot is listed, so a.b.Taspie shows as Taspie; a name
				// without a dot shows whole, since lastIndexOf gives -1 and substring starts at 0.
				final String name = ((Element) child).getAttributeValue("class", ((Element) child).getAttributeValue("type", ""));
				sb.append("  ").append(name.substring(name.lastIndexOf('.') + 1)).append('\n');
			}
			final String comments = root.getChildTextTrim("commentaires");
			sb.append('\n').append(Resource.getLabel("commentaires")).append(" :\n").append(comments == null ? "" : comments);
			text.setText(sb.toString());
			// Puts the caret back at the start, so the scroll pane shows the top of the text.
			text.setCaretPosition(0);
		}
		catch (final Exception e)
		{
			text.setText(Resource.getLabel("apercu_impossible"));
		}
	}
}
