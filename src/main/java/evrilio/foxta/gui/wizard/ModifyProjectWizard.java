/*
 * A Swing dialog, opened with the modal flag set, that is filled from the main frame's open
 * project: its title, business number and comments. Validating writes back each field whose text
 * differs from the project's current value. It then refreshes the cartouche panel, the window
 * title and the main frame, and disposes the dialog. Cancel, or closing the window, disposes the
 * dialog without touching the project.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.Project;
import evrilio.foxta.gui.MainFrame;

/**
 * The dialog changing the title, business number and comments of the open project.
 */
public class ModifyProjectWizard extends Wizard
{
	/**
	 * Shows the dialog; the changes are made, and the project marked modified, when the user validates.
	 */
	public ModifyProjectWizard()
	{
		super(Resource.getLabel("donnees_du_projet"), true);

		// The project is read once, so one must be open; if getProject returned null, the next
		// line would throw NullPointerException.
		final Project project = MainFrame.getMainFrame().getProject();
		final JTextField titleField = new JTextField(project.getTitle(), 30);
		final JTextField businessNumberField = new JTextField(project.getBusinessNumber(), 30);
		// The area is 4 rows by 30 columns; word wrapping keeps long comments from widening the
		// packed dialog.
		final JTextArea commentsArea = new JTextArea(project.getComments(), 4, 30);
		commentsArea.setLineWrap(true);
		commentsArea.setWrapStyleWord(true);

		final JPanel form = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 4, 4, 4);
		// NORTHWEST keeps each label at the top of its row beside the taller comments area;
		// HORIZONTAL stretches the editors across the cell.
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		form.add(new JLabel(Resource.getLabel("titre_projet")), GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
		form.add(titleField, GUIFactory.buildConstraints(gbc, 1, 0, 1, 1));
		form.add(new JLabel(Resource.getLabel("numero_d_affaire")), GUIFactory.buildConstraints(gbc, 0, 1, 1, 1));
		form.add(businessNumberField, GUIFactory.buildConstraints(gbc, 1, 1, 1, 1));
		form.add(new JLabel(Resource.getLabel("commentaires")), GUIFactory.buildConstraints(gbc, 0, 2, 1, 1));
		form.add(new JScrollPane(commentsArea), GUIFactory.buildConstraints(gbc, 1, 2, 1, 1));

		final JButton okButton = new JButton(Resource.getLabel("valider"));
		okButton.addActionListener(event -> {
			// Each setter runs only on a real difference, so unchanged fields call no setter; a
			// null title is shown as "" and, once validated, is set to "".
			if (!titleField.getText().equals(project.getTitle()))
				project.setTitle(titleField.getText());
			if (!businessNumberField.getText().equals(project.getBusinessNumber()))
				project.setBusinessNumber(businessNumberField.getText());
			if (!commentsArea.getText().equals(project.getComments()))
				project.setComments(commentsArea.getText());
			// The refreshes run even when no field changed.
			MainFrame.getMainFrame().getCartouchePanel().updateProjectInfo();
			MainFrame.getMainFrame().updateTitle();
			MainFrame.getMainFrame().updateMainFrame();
			dispose();
		});
		final JButton cancelButton = new JButton(Resource.getLabel("annuler"));
		cancelButton.addActionListener(event -> dispose());

		final JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		contentPanel.add(form, BorderLayout.CENTER);
		contentPanel.add(GUIFactory.createPanel(true, true, okButton, cancelButton), BorderLayout.SOUTH);
		setContentPane(contentPanel);
		// Enter validates; no key is bound to cancel.
		getRootPane().setDefaultButton(okButton);
		// pack sizes the dialog to its content before resizing is locked and before it is centred
		// on the parent by its final size.
		pack();
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		// Shown only after the content, size and position are all set.
		setVisible(true);
	}
}
