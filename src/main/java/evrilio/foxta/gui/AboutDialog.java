/*
 * Builds and shows an about dialog over the main window. A fixed-size image panel with absolutely
 * positioned children holds two things: an HTML label listing the user, host, operating system,
 * Java and version details, and a close button. The static helper builds an edition suffix from
 * the launcher's last good version type, and that suffix appears both in the window title and in
 * the version line. Clicking anywhere on the image opens the manager's website URL in the desktop
 * browser.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.URI;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import evrilio.common.Common;
import evrilio.common.LoggedDialog;
import evrilio.common.PanelImage;
import evrilio.common.Resource;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.gui.images.Images;

/**
 * A "About..." dialog, specific to <code>FoXta</code>.
 * 
 */
public class AboutDialog extends LoggedDialog {
	
	
	/**
	 * Construit une nouvelle boite de dialogue "A propos" (modale).
	 * 
	 * @param mainFrame <code>MainFrame</code> parente de cette boite de dialogue.
	 */
	public AboutDialog(final MainFrame mainFrame)  {
		// The title joins the localized label, the product name, the getSuppl suffix and the
		// version, so a run with no version type shows the localized demonstration word in
		// parentheses.
		super(mainFrame, Resource.getLabel ("a_propos_de") + 
					" FoXta" + getSuppl() +
					" v" + MainFrame.FOXTA_VERSION,
				true);
		
		JPanel panel = new PanelImage(Images.ABOUT.getIcon(400).getImage());
		// A null layout lets the label and button below be placed with setBounds in pixel
		// coordinates over the 400 by 400 image.
		panel.setLayout(null);
		panel.setPreferredSize(new Dimension(400, 400));
		
		Properties props = System.getProperties();
		String host;
		try {
			// Any failure of the local host lookup falls back to a question mark rather than
			// stopping the dialog.
			host = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			host = "?";
		}

		//construction du message d'aide
		String msg = "<html>" + Resource.getLabel ("contenu_a_propos") + "<br/><br/>";
		msg += Resource.getLabel ("nom_utilisateur") + " : " + 
				props.getProperty ("user.name") + "<br/>";
		msg += Resource.getLabel ("nom_machine") + " : " + host + "<br/>";
		// Operating system bitness comes from Common.is64BitOS, while the Java line reports the
		// JVM data model property, so a 32-bit JVM on a 64-bit system shows 64 on one line and 32
		// on the other.
		msg += Resource.getLabel ("version_systeme") + " : " +
				props.getProperty ("os.name") + 
				" " + 
				(Common.is64BitOS() ? "64" : "32") +
				" bits<br/>";
		msg += Resource.getLabel ("version_java") + " : " + 
				props.getProperty ("java.version") + " " + 
				System.getProperty("sun.arch.data.model") +
				" bits<br/>";
		msg += Resource.getLabel ("version_foxta") + " : " + MainFrame.FOXTA_VERSION + getSuppl() + "<br/>";
		msg += Resource.getLabel ("version_tscommon") + " : " + "2.2.1" + "<br/><br/>";
		msg += Resource.getLabel ("contenu_iddn") + "<br/>";
		msg +="</html>";

		JLabel l = new JLabel(msg);
		l.setBounds(10,60,380,250);
		panel.add(l);

		JButton b=new JButton (Resource.getLabel ("btn_fermer"));
		b.addActionListener (new ActionListener (){
			public void actionPerformed (ActionEvent e){
				dispose ();
			}
		});
		b.setBounds (160,360,70,20);
		// The panel below gets a hand cursor, and the button would otherwise show it too;
		// resetting keeps the normal pointer over the button.
		b.setCursor(Cursor.getDefaultCursor());
		panel.add(b);

		panel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		panel.setToolTipText(Resource.getLabel ("naviguer_site"));
		panel.addMouseListener(new MouseAdapter (){
			@Override
			public void mouseClicked(MouseEvent e) {
				try {
					System.out.println ("clic");
					Desktop.getDesktop().browse(new URI (mainFrame.getManager().getWebsiteURL()));
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		});
		
		getContentPane().setLayout(new BorderLayout ());
		getContentPane().add(panel, BorderLayout.CENTER);

		setSize(400, 420);
		setResizable (false);
		// Centres on the main frame using the size set just above; for a frame at x 100 and width
		// 1000 the dialog's left edge is 100 + 500 - 200 = 400.
		setLocation(mainFrame.getX() + mainFrame.getWidth()/2 - this.getWidth()/2, 
				mainFrame.getY() + mainFrame.getHeight()/2 - this.getHeight()/2);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setVisible(true);

	}
	
	
	/**
	 * 
	 * @return an "additional version infos" string to be appended to regular version infos
	 */
	private static String getSuppl() {
		String suppl = "";
		// Each of the two named editions gives a leading space plus its name, evaluation gives its
		// name in parentheses, no type gives the localized demonstration label in parentheses, and
		// any other type leaves the suffix empty.
		if(Launcher.getLastGoodVersionType() == VersionType.LT) {
			suppl = " " + VersionType.LT.toString();
		} else if (Launcher.getLastGoodVersionType() == VersionType.PILES) {
			suppl = " " + VersionType.PILES.toString();
		} else if (Launcher.getLastGoodVersionType() == VersionType.EVALUATION) {
			suppl =" (" + VersionType.EVALUATION.toString() + ")";
		} else if(Launcher.getLastGoodVersionType() == null) {
			suppl = " (" + Resource.getLabel("demonstration") + ")";
		}
		return suppl;
	}

}
