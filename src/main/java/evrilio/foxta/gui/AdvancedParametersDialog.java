/*
 * Builds and shows a modal dialog with three check boxes filled from the manager's current
 * options. OK writes all three back through the main frame's setOption and closes. Cancel or the
 * window's close button closes without writing anything. A listener keeps the save box disabled
 * while the question box is ticked. Because the dialog is modal and the constructor ends by
 * showing it, creating the object returns only once the dialog has been closed.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import evrilio.common.GUIFactory;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.foxta.business.Manager;

/**
 * The advanced options: load the last project at start, ask before a calculation whether to save, save before a
 * calculation (when not asked). Modal; the options are kept when the user confirms.
 */
public class AdvancedParametersDialog extends LoggedDialog
{
	public AdvancedParametersDialog()
	{
		// The main frame is the owner, and true makes the dialog modal, so it blocks input to that
		// frame while open.
		super(MainFrame.getMainFrame(), Resource.getLabel("menu_options_av"), true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// The main frame must already exist here, since its manager is read at once with no null
		// check.
		final MainFrame mainFrame = MainFrame.getMainFrame();
		final Manager manager = mainFrame.getManager();
		final JCheckBox loadLastCheckBox = GUIFactory.createCheckBox("option_charger_dernier", null, manager.isLastProjectLoadedAtStart(), null);
		final JCheckBox questionCheckBox = GUIFactory.createCheckBox("option_question_avant_calcul", null, manager.isQuestionAvantCalcul(), null);
		final JCheckBox saveCheckBox = GUIFactory.createCheckBox("option_sauver_avant_calcul", null, manager.isSauverAvantCalcul(), null);
		// This sets the starting state to match what the listener below keeps up. Without it, the
		// save box would start enabled even when the question option is already on.
		saveCheckBox.setEnabled(!questionCheckBox.isSelected());
		questionCheckBox.addActionListener(e -> saveCheckBox.setEnabled(!questionCheckBox.isSelected()));

		final JButton okButton = GUIFactory.createButton("ok");
		okButton.addActionListener(e ->
		{
			// All three values are written on OK, including the save box's tick while it is
			// disabled, so that choice is kept for when the question option is turned off again.
			mainFrame.setOption(MainFrame.CHARGER_DERNIER, loadLastCheckBox.isSelected());
			mainFrame.setOption(MainFrame.QUESTION_AVANT_CALCUL, questionCheckBox.isSelected());
			mainFrame.setOption(MainFrame.SAUVER_AVANT_CALCUL, saveCheckBox.isSelected());
			dispose();
		});
		final JButton cancelButton = GUIFactory.createButton("annuler");
		cancelButton.addActionListener(e -> dispose());

		final JPanel options = new JPanel();
		options.setLayout(new BoxLayout(options, BoxLayout.PAGE_AXIS));
		options.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		options.add(loadLastCheckBox);
		options.add(questionCheckBox);
		options.add(saveCheckBox);

		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);

		getContentPane().add(options, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Pressing Enter anywhere in the dialog confirms, as if OK were clicked.
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(mainFrame);
		// This blocks until dispose is called by OK, Cancel or closing the window.
		setVisible(true);
	}
}
