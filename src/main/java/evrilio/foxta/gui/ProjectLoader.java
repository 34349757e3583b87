/*
 * Builds and shows the start-up dialog from its constructor. It lists the given recent files and
 * offers buttons for a new project, a project from disk, an example, or closing. Each opening
 * action first disposes the dialog and then calls the matching MainFrame method, so whatever that
 * method opens comes after this dialog is gone. A recent file opens by double click or by the
 * button, and both paths go through openRecent.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import evrilio.common.GUIFactory;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;

/**
 * The start-up chooser: open a recent project, create a new one, open one from the disk, or open an example.
 */
public class ProjectLoader extends LoggedDialog
{
	private final MainFrame mainFrame;
	private final JList<File> recentList;

	public ProjectLoader(final MainFrame mainFrame, final File[] recents)
	{
		super(mainFrame, Resource.getLabel("titre_general"), true);
		this.mainFrame = mainFrame;
		// Closing from the window frame disposes the dialog without opening anything, the same as
		// the close button.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		recentList = new JList<>(recents);
		recentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		recentList.setVisibleRowCount(8);
		recentList.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(final MouseEvent e)
			{
				// A double click opens the selected file; the null check skips a double click that
				// leaves nothing selected, such as one on an empty list.
				if (e.getClickCount() == 2 && recentList.getSelectedValue() != null)
				{
					openRecent();
				}
			}
		});

		final JButton openRecentButton = GUIFactory.createButton("ouvrir_projet_recent");
		// The button starts disabled and then follows the selection, so it never reaches
		// openRecent with nothing selected.
		openRecentButton.setEnabled(false);
		recentList.addListSelectionListener(e -> openRecentButton.setEnabled(recentList.getSelectedValue() != null));
		openRecentButton.addActionListener(e -> openRecent());

		final JButton newButton = GUIFactory.createButton("menu_nouveau");
		newButton.addActionListener(e ->
		{
			dispose();
			mainFrame.nouveau();
		});
		final JButton openButton = GUIFactory.createButton("menu_ouvrir");
		openButton.addActionListener(e ->
		{
			dispose();
			mainFrame.choisirFichierOuvrir();
		});
		final JButton exampleButton = GUIFactory.createButton("menu_ouvrir_exemple");
		exampleButton.addActionListener(e ->
		{
			dispose();
			mainFrame.ouvrirExemple();
		});
		final JButton closeButton = GUIFactory.createButton("fermer");
		closeButton.addActionListener(e -> dispose());

		final JPanel recentPanel = new JPanel(new BorderLayout(0, 5));
		recentPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("menu_ouvrir_recent")));
		recentPanel.add(new JScrollPane(recentList), BorderLayout.CENTER);
		recentPanel.add(GUIFactory.createPanel(openRecentButton), BorderLayout.SOUTH);

		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(newButton);
		buttons.add(openButton);
		buttons.add(exampleButton);
		buttons.add(closeButton);

		final JPanel content = new JPanel(new BorderLayout(0, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(recentPanel, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);

		pack();
		setLocationRelativeTo(mainFrame);
		setVisible(true);
	}

	private void openRecent()
	{
		final File file = recentList.getSelectedValue();
		// The file is read before the dialog is disposed, and the main frame opens it only once
		// the dialog is gone, in the same order as the other buttons.
		dispose();
		mainFrame.ouvrir(file);
	}
}
