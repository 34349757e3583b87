package evrilio.common;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A yes/no question with a check box "always ask" (checked at first): the answer tells both choices.
 */
public final class DialogSouvenirReponse
{
	/** Yes, and do not ask again. */
	private static final int OUI_SANS_QUESTION = 3;
	/** Yes, and ask again next time. */
	private static final int OUI_AVEC_QUESTION = 4;
	/** No, and do not ask again. */
	private static final int NON_SANS_QUESTION = 5;
	/** No, and ask again next time. */
	private static final int NON_AVEC_QUESTION = 6;

	private DialogSouvenirReponse()
	{
	}

	/**
	 * Asks the question (modal).
	 * @param askAgainText text of the check box that keeps the question asked
	 * @return 3 yes / 4 yes and ask again / 5 no / 6 no and ask again, {@link JOptionPane#CLOSED_OPTION} when closed
	 */
	public static int showDialog(final Component parent, final Icon icon, final String title, final String message,
			final String askAgainText, final String yesText, final String noText)
	{
		final JCheckBox askAgain = new JCheckBox(askAgainText, true);
		final JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.add(new JLabel(message), BorderLayout.CENTER);
		panel.add(askAgain, BorderLayout.SOUTH);

		final String[] options = { yesText, noText };
		final int choice = JOptionPane.showOptionDialog(parent, panel, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, icon, options, options[0]);
		if (choice == JOptionPane.YES_OPTION)
			return askAgain.isSelected() ? OUI_AVEC_QUESTION : OUI_SANS_QUESTION;
		if (choice == JOptionPane.NO_OPTION)
			return askAgain.isSelected() ? NON_AVEC_QUESTION : NON_SANS_QUESTION;
		return JOptionPane.CLOSED_OPTION;
	}
}
