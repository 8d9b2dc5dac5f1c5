package SMTPPOP;

import Application.Controller.CL_Controller;

import Options.CL_ParametersSMTPPOPDialog;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Folder;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;

/**
 * The reception account test of the Settings window.
 */
public class CL_POP {

	/**
	 * Connects to the POP3/IMAP account with the values on screen, as the reception does, opens
	 * its INBOX read-only and closes: true on success, false on any failure. The caller shows the
	 * result.
	 */
	public static boolean test(CL_Controller _controller) {
		// Every value is read from the dialog fields, so unsaved edits are tested.
		final CL_ParametersSMTPPOPDialog dlg = _controller.getParametersDlg();
		// As in the reception, the last matching choice of the combo gives the protocol.
		String sProtocol = dlg.isIMAPS() ? "imaps" : dlg.isIMAP() ? "imap" : dlg.isPOP3S() ? "pop3s" : dlg.isPOP3() ? "pop3" : null;
		// No protocol chosen: fails at once, without connecting.
		if (sProtocol == null) return false;
		Properties props = new Properties();
		props.setProperty("mail.store.protocol", sProtocol);
		props.setProperty("mail." + sProtocol + ".host", dlg.getServerPOP());
		props.setProperty("mail." + sProtocol + ".port", dlg.getPortPOP());
		// The SSL socket factory wraps the socket from the start, and with fallback off a failed
		// SSL handshake is not retried in plain text.
		if (dlg.getSSLPOP()) {
			props.put("mail." + sProtocol + ".starttls.enable", "true");
			props.put("mail." + sProtocol + ".socketFactory.port", dlg.getPortPOP());
			props.put("mail." + sProtocol + ".socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			props.put("mail." + sProtocol + ".socketFactory.fallback", "false");
		}
		props.setProperty("mail." + sProtocol + ".auth", "true");
		Store store = null;
		try {
			store = Session.getInstance(props, new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(dlg.getComptePOP(), dlg.getPassePOP());
				}
			}).getStore();
			// With no arguments, host and port come from the properties and the account and
			// password from the authenticator.
			store.connect();
			Folder folder = store.getFolder("INBOX");
			folder.open(Folder.READ_ONLY);
			// False: nothing is expunged, the folder being read-only anyway.
			folder.close(false);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				// Close errors are swallowed so they cannot replace the returned result.
				if (store != null) store.close();
			} catch (Exception e) {
			}
		}
	}
}
