package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Date;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.result.UnavailableResultContainerException;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.gui.FileChooser;
import evrilio.foxta.gui.FoxtaFileFilter;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;

/**
 * The new project dialog: title, business number, comments, modules and use of the soil database; the project is
 * then given the .f4p file the user chooses.
 */
public class NewProjectWizard extends Wizard
{
	/** The modules offered, by their codes in {@link StandardProject}, and the labels of their check boxes. */
	private static final int[] MODULE_CODES = {0, 1, 2, 4, 5, 6, 7, 8};
	private static final String[] MODULE_LABELS = {"presentation_tasseldo", "presentation_taspie", "presentation_tasplaq",
			"presentation_piecoef", "presentation_fondsup", "presentation_fondprof", "presentation_groupie", "presentation_semiprof"};

	private final JTextField titleField = new JTextField(30);
	private final JTextField businessNumberField = new JTextField(30);
	private final JTextArea commentsArea = new JTextArea(4, 30);
	private final JCheckBox[] moduleBoxes = new JCheckBox[MODULE_CODES.length];
	private final JCheckBox databaseBox = new JCheckBox(Resource.getLabel("utiliser_base_donnees_sols"));

	/** The project created, null until then. */
	private Project projet;

	/**
	 * Shows the dialog and returns when the user has created the project or cancelled.
	 */
	public NewProjectWizard()
	{
		super(Resource.getLabel("nouveau_projet"), true);

		final JPanel form = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 4, 4, 4);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		form.add(new JLabel(Resource.getLabel("titre_projet")), GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
		form.add(titleField, GUIFactory.buildConstraints(gbc, 1, 0, 1, 1));
		form.add(new JLabel(Resource.getLabel("numero_d_affaire")), GUIFactory.buildConstraints(gbc, 0, 1, 1, 1));
		form.add(businessNumberField, GUIFactory.buildConstraints(gbc, 1, 1, 1, 1));
		form.add(new JLabel(Resource.getLabel("commentaires")), GUIFactory.buildConstraints(gbc, 0, 2, 1, 1));
		commentsArea.setLineWrap(true);
		commentsArea.setWrapStyleWord(true);
		form.add(new JScrollPane(commentsArea), GUIFactory.buildConstraints(gbc, 1, 2, 1, 1));

		final JPanel modulesPanel = new JPanel(new GridLayout(0, 2));
		modulesPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("modules_du_projet")));
		for (int i = 0; i < MODULE_CODES.length; i++)
		{
			moduleBoxes[i] = new JCheckBox(Resource.getLabel(MODULE_LABELS[i]));
			modulesPanel.add(moduleBoxes[i]);
		}
		form.add(modulesPanel, GUIFactory.buildConstraints(gbc, 0, 3, 2, 1));
		form.add(databaseBox, GUIFactory.buildConstraints(gbc, 0, 4, 2, 1));

		final JButton createButton = new JButton(Resource.getLabel("creer_projet"));
		createButton.addActionListener(event -> create());
		final JButton cancelButton = new JButton(Resource.getLabel("annuler"));
		cancelButton.addActionListener(event -> dispose());

		final JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		contentPanel.add(form, BorderLayout.CENTER);
		contentPanel.add(GUIFactory.createPanel(true, true, createButton, cancelButton), BorderLayout.SOUTH);
		setContentPane(contentPanel);
		getRootPane().setDefaultButton(createButton);
		pack();
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		setVisible(true);
	}

	/**
	 * @return the project created, or null if the user cancelled.
	 */
	public Project getProjet()
	{
		return projet;
	}

	private void create()
	{
		final int[] moduleCodes = IntStream.range(0, MODULE_CODES.length).filter(i -> moduleBoxes[i].isSelected()).map(i -> MODULE_CODES[i]).toArray();
		if (moduleCodes.length == 0)
		{
			JOptionPane.showMessageDialog(this, Resource.getLabel("choisir_au_moins_un_module"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return;
		}
		final File file = chooseFile();
		if (file == null)
			return;
		try
		{
			projet = createProject(file, titleField.getText(), businessNumberField.getText(), commentsArea.getText(), moduleCodes,
					databaseBox.isSelected());
			dispose();
		}
		catch (final UnavailableResultContainerException e)
		{
			Common.getLogger().error(e, this);
		}
	}

	/**
	 * Asks the .f4p file of the new project; an existing file is replaced, with its results, once the user agrees.
	 * @return the file, or null if the user gave none.
	 */
	private File chooseFile()
	{
		final FileChooser fileChooser = new FileChooser(this, getTitle(), FileChooser.FileChooserType.SAVE_DIALOG,
				new File(MainFrame.getMainFrame().getManager().getRepertoireOuverture()),
				new FoxtaFileFilter[] { GUIConstants.FOXTA_V4_FILE_FILTER }, GUIConstants.FOXTA_V4_FILE_FILTER);
		File file = fileChooser.getSelectedFile();
		if (file == null)
			return null;
		if (!file.getName().toLowerCase().endsWith(MainFrame.F4P_EXTENSION))
			file = new File(file.getPath() + MainFrame.F4P_EXTENSION);
		if (file.exists())
		{
			if (JOptionPane.showConfirmDialog(this, Resource.getLabel("fichier_existe_deja_voulez_vous_ecraser"), getTitle(),
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return null;
			final String path = file.getPath();
			new File(path.substring(0, path.length() - MainFrame.F4P_EXTENSION.length()) + MainFrame.F4R_EXTENSION).delete();
		}
		return file;
	}

	/**
	 * Builds the new project: its modules (codes of {@link StandardProject}), an empty soil database and whether
	 * its variants are to be linked to that database.
	 */
	static Project createProject(final File file, final String title, final String businessNumber, final String comments,
			final int[] moduleCodes, final boolean useDatabase) throws UnavailableResultContainerException
	{
		final StandardProject project = new StandardProject(file, title, businessNumber, comments, Project.DATE_FORMAT.format(new Date()),
				moduleCodes, new LocalDatabase());
		project.setUseDatabaseAtCreation(useDatabase);
		return project;
	}
}
