/*
 * Builds a strip with a three-row grid of project labels on the left and a read-only, scrolling
 * history area taking the rest. updateProjectInfo looks up the current project each time it is
 * called, so the caller must call it again after a project is opened or closed. addHistoryLine
 * stamps each entry with the local time in the session's language. The constructor calls
 * updateProjectInfo itself, which also works before the main frame exists.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import evrilio.common.Resource;
import evrilio.foxta.business.Project;

/**
 * The south strip of the main window: the open project's title, business number and file, and the history of
 * what happened in the session.
 */
public class CartouchePanel extends JPanel
{
	private final JLabel titleLabel = new JLabel();
	private final JLabel businessNumberLabel = new JLabel();
	private final JLabel fileLabel = new JLabel();
	private final JTextArea history = new JTextArea(4, 40);
	private final DateFormat timeFormat;

	public CartouchePanel(final String langue)
	{
		super(new BorderLayout(10, 0));
		// Only the exact value "FR" selects French; any other value, null included, gives English,
		// e.g. "14:05:32" in the medium time style.
		timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, "FR".equals(langue) ? Locale.FRENCH : Locale.ENGLISH);
		setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

		final JPanel projectPanel = new JPanel(new GridLayout(3, 1));
		projectPanel.add(titleLabel);
		projectPanel.add(businessNumberLabel);
		projectPanel.add(fileLabel);
		// Only the width counts: BorderLayout gives the WEST component its preferred width and the
		// strip's full height.
		projectPanel.setPreferredSize(new Dimension(450, 0));
		add(projectPanel, BorderLayout.WEST);

		history.setEditable(false);
		add(new JScrollPane(history), BorderLayout.CENTER);

		updateProjectInfo();
	}

	public void addHistoryLine(final String line)
	{
		// The separator goes before each new line but the first, so the text never starts or ends
		// with an empty line.
		if (history.getDocument().getLength() > 0)
		{
			history.append("\n");
		}
		history.append(timeFormat.format(new Date()) + "  " + line);
		// Moving the caret to the end scrolls the area so that the newest line is visible.
		history.setCaretPosition(history.getDocument().getLength());
	}

	/** Shows the data of the project open in the main window (none when no project is open). */
	public void updateProjectInfo()
	{
		final Project project = MainFrame.getMainFrame() == null ? null : MainFrame.getMainFrame().getProject();
		titleLabel.setText(Resource.getLabel("titre_projet") + " : " + (project == null ? "" : project.getTitle()));
		businessNumberLabel.setText(Resource.getLabel("numero_d_affaire") + " : " + (project == null ? "" : project.getBusinessNumber()));
		// An open project is expected to have a file; its full path is also the tooltip, for when
		// the label is cut off by its width.
		fileLabel.setText(Resource.getLabel("fichier") + " : " + (project == null ? "" : project.getFile().getAbsolutePath()));
		fileLabel.setToolTipText(project == null ? null : project.getFile().getAbsolutePath());
	}
}
