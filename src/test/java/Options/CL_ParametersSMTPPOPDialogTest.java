/*
 * Drives the settings dialog of the main window against a GreenMail server. Two mail servers are
 * kept, switched and saved, and then one is deleted. The sending options and the IMAP account are
 * saved as parameters and read back, and a message built by CL_SMTP is checked for the resulting
 * headers. The SMTP and IMAP test buttons are pressed while GreenMail runs and again after it
 * stops, each reporting through a message read by TestBase.answer. The whole run works on one
 * dialog, so each step depends on the state the previous one left.
 */
package Options;

import static Application.StartSupport.field;
import static org.junit.Assert.assertEquals;

import Application.StartSupport;
import Application.TestBase;
import Application.Controller.CL_Controller;
import Application.Model.CL_MailServers;
import Application.Model.CL_Parameters;

import SMTPPOP.CL_SMTP;
import SMTPPOP.MailSupport;

import java.awt.Color;

import javax.mail.internet.MimeMessage;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

/**
 * Options → Settings: mail servers added, edited, chosen and deleted; sending options, the IMAP
 * account and the reception frequency saved and used by the senders; the SMTP and IMAP tests against
 * GreenMail, then with the server gone.
 */
public class CL_ParametersSMTPPOPDialogTest
{
	@Test
	public void mailServersAndOptions() throws Exception
	{
		TestBase.base();
		GreenMail gm = MailSupport.start();
		try {
			CL_Controller c = MailSupport.mainWindow(gm);
			StartSupport.menu(StartSupport.t(19));
			CL_ParametersSMTPPOPDialog d = c.getParametersDlg();
			JComboBox<?> servers = field(d, "m_cboMailServers");
			JTextField from = field(d, "m_txtFrom");
			// In one event-thread task, server 1 is edited with the first From and a second server
			// is added and edited with its own values. Server 1 is then selected again, and the
			// asserts below check that its values came back into the fields.
			SwingUtilities.invokeAndWait(() -> {
				from.setText("me@mail.test");
				((AbstractButton)field(d, "m_btnEditMailServer")).doClick();
				((AbstractButton)field(d, "m_btnAddMailServer")).doClick();
				from.setText("other@mail.test");
				((JTextField)field(d, "m_txtServeurSMTP")).setText("smtp.other.test");
				((JTextField)field(d, "m_txtCompteSMTP")).setText("other");
				((JPasswordField)field(d, "m_txtMotPasseSMTP")).setText("pw");
				((AbstractButton)field(d, "m_btnEditMailServer")).doClick();
				servers.setSelectedItem("1");
			});
			assertEquals("me@mail.test", from.getText());
			// The port shown for server 1 is GreenMail's SMTP port, compared as text.
			assertEquals(gm.getSmtp().getPort() + "", d.getPortSMTP());
			SwingUtilities.invokeAndWait(() -> {
				servers.setSelectedItem("2");
				((AbstractButton)field(d, "m_btnSave")).doClick();
			});
			assertEquals("2", CL_Parameters.get("MAILSERVER"));
			// restoreParameters reloads the dialog from the stored parameters. Server 2 must show
			// again, which proves the choice was saved and not just left in the combo.
			SwingUtilities.invokeAndWait(d::restoreParameters);
			assertEquals("2", servers.getSelectedItem());
			assertEquals("smtp.other.test", d.getServerSMTP());

			// Server 2 deleted, server 1 (the only one left) is shown; a bad reply-to is refused.
			SwingUtilities.invokeAndWait(() -> {
				((AbstractButton)field(d, "m_btnDeleteMailServer")).doClick();
				((JCheckBox)field(d, "m_chkReplyTo")).setSelected(true);
				((JTextField)field(d, "m_txtReplyTo")).setText("reply.mail.test");
				((AbstractButton)field(d, "m_btnSave")).doClick();
			});
			assertEquals(1, CL_MailServers.selectAllRecords().size());
			assertEquals("me@mail.test", from.getText());
			assertEquals(Color.RED, ((JTextField)field(d, "m_txtReplyTo")).getBackground());

			SwingUtilities.invokeAndWait(() -> {
				((JTextField)field(d, "m_txtReplyTo")).setText("reply@mail.test");
				((JCheckBox)field(d, "m_chkConfirm")).setSelected(true);
				((JCheckBox)field(d, "m_chkReturn")).setSelected(true);
				((JCheckBox)field(d, "m_chkPriority")).setSelected(true);
				((JSpinner)field(d, "m_spinErrors")).setValue(5);
				((JSpinner)field(d, "m_spinFreq")).setValue(7);
				((JComboBox<?>)field(d, "m_cboPOP")).setSelectedItem("IMAP");
			});
			// Choosing IMAP puts 143 in the reception port. It is replaced by GreenMail's IMAP
			// port before the test button is pressed.
			assertEquals("143", d.getPortPOP());
			SwingUtilities.invokeAndWait(() -> ((JTextField)field(d, "m_txtPortPOP")).setText("" + gm.getImap().getPort()));
			StartSupport.pressLater(d, "m_btnTestPOP");
			assertEquals(StartSupport.t(163), TestBase.answer(null, 30000));
			StartSupport.press(d, "m_btnSave");
			// Expected order: server 1, reply-to on, its address, the three checkboxes on, 5
			// errors, 2 for the IMAP choice, then a frequency of 7.
			assertEquals("1 OUI reply@mail.test OUI OUI OUI 5 2 7", CL_Parameters.get("MAILSERVER") + " " + CL_Parameters.get("ISREPLYTO") + " " + CL_Parameters.get("REPLYTO") + " "
					+ CL_Parameters.get("CONFIRMREAD") + " " + CL_Parameters.get("RETURNRECEIPT") + " " + CL_Parameters.get("PRIORITY") + " " + CL_Parameters.get("ERREUR") + " "
					+ CL_Parameters.get("IMAPPOP") + " " + CL_Parameters.get("FREQRECEPTION"));

			MimeMessage m = CL_SMTP.createMessage(c, CL_SMTP.getSession(c));
			assertEquals("me@mail.test", m.getFrom()[0].toString());
			// Priority 1 comes from the saved checkbox, and both the read and the receipt headers
			// are addressed to the From.
			assertEquals("1 reply@mail.test me@mail.test me@mail.test", m.getHeader("X-Priority")[0] + " " + m.getHeader("Reply-To")[0] + " "
					+ m.getHeader("Disposition-Notification-To")[0] + " " + m.getHeader("Return-DeliveryReceipt-To")[0]);

			// The SMTP test (CL_SMTP.test) connects with the window's values; with the server gone both tests report the failure.
			StartSupport.pressLater(d, "m_btnTestSMTP");
			assertEquals(StartSupport.t(161), TestBase.answer(null, 30000));
			// With GreenMail stopped, both test buttons meet a closed port. The finally block
			// stops it again so the server ends even when an earlier assert fails.
			gm.stop();
			StartSupport.pressLater(d, "m_btnTestSMTP");
			assertEquals(StartSupport.t(162), TestBase.answer(null, 30000));
			StartSupport.pressLater(d, "m_btnTestPOP");
			assertEquals(StartSupport.t(164), TestBase.answer(null, 30000));
		} finally {
			gm.stop();
		}
	}
}
