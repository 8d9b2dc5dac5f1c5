package SMTPPOP;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Options.CL_ParametersSMTPPOPDialog;

import Util.CL_AWT;
import Util.CL_OptionPane;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.swing.JOptionPane;

/**
 * The sending steps shared by every sender (batch, e-mailing now, the editors' test send, the
 * Settings window's test and the forward of a received e-mail). Every value is read from the
 * fields of the Settings window (m_controller.getParametersDlg()), so unsaved edits are used.
 */
public class CL_SMTP implements CL_Constants {

	/**
	 * Builds a new session for each call, so parameter changes made between two sends are picked
	 * up. The authenticator reads the account and password from the Settings window when asked.
	 */
	public static Session getSession(final CL_Controller _controller) {
		final CL_ParametersSMTPPOPDialog dlg = _controller.getParametersDlg();
		Properties props = new Properties();
		// Subject and body are also given an explicit UTF-8 charset by the senders. This property
		// covers any MIME text where none is passed.
		props.setProperty("mail.mime.charset", "UTF-8");
		// isSMTPS is tested first, so when both were true the smtps protocol and its properties
		// would take effect. If neither is set, mail.transport.protocol is absent and the session
		// falls back to its default.
		String sProtocol = dlg.isSMTPS() ? "smtps" : (dlg.isSMTP() ? "smtp" : null);
		// With no protocol, no host, port or auth property is set either, so only the session
		// defaults apply.
		if (sProtocol != null) {
			props.setProperty("mail.transport.protocol", sProtocol);
			props.setProperty("mail." + sProtocol + ".auth", "true");
			props.setProperty("mail." + sProtocol + ".host", dlg.getServerSMTP());
			props.setProperty("mail." + sProtocol + ".port", dlg.getPortSMTP());
			// Both STARTTLS and SSL from the first byte are enabled; the socket factory makes the
			// connection SSL on the given port, with no plain retry.
			if (dlg.getSMTPSSL()) {
				props.setProperty("mail." + sProtocol + ".starttls.enable", "true");
				props.setProperty("mail." + sProtocol + ".ssl.enable", "true");
				props.setProperty("mail." + sProtocol + ".socketFactory.port", dlg.getPortSMTP());
				props.setProperty("mail." + sProtocol + ".socketFactory.class", "javax.net.ssl.SSLSocketFactory");
				props.setProperty("mail." + sProtocol + ".socketFactory.fallback", "false");
			}
		}
		// The password is asked for at connect time, so it is never stored in the properties.
		return Session.getInstance(props, new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(dlg.getCompteSMTP(), dlg.getPasseSMTP());
			}
		});
	}

	/**
	 * A new message with the sending options as headers and the From address. Delivery-receipt and
	 * read-notification headers both point back to the configured From address. The caller adds
	 * the recipient, the subject and the content.
	 */
	public static MimeMessage createMessage(CL_Controller _controller, Session _session) throws MessagingException {
		CL_ParametersSMTPPOPDialog dlg = _controller.getParametersDlg();
		MimeMessage message = new MimeMessage(_session);
		// "1" is the highest X-Priority value.
		if (dlg.getPriority()) message.addHeader("X-Priority", "1");
		if (dlg.getRECEIPT()) message.addHeader("Return-DeliveryReceipt-To", dlg.getFrom());
		if (dlg.getConfirmRead()) message.addHeader("Disposition-Notification-To", dlg.getFrom());
		if (dlg.getIsReplyTo()) message.addHeader("Reply-To", dlg.getReplyTo());
		// An unparsable From throws AddressException, a MessagingException, to the caller.
		message.setFrom(new InternetAddress(dlg.getFrom()));
		return message;
	}

	/**
	 * Adds the file as its own part, named after the file's own name, which is also its content id
	 * (an HTML e-mail shows its images through "cid:" + that name).
	 */
	public static void addAttachment(Multipart _mp, String _sPath) throws MessagingException {
		MimeBodyPart mbp = new MimeBodyPart();
		FileDataSource fds = new FileDataSource(_sPath);
		mbp.setDataHandler(new DataHandler(fds));
		mbp.setFileName(fds.getName());
		// Content ids are enclosed in angle brackets. Two files with the same name in different
		// folders get the same id.
		mbp.setContentID("<" + fds.getName() + ">");
		_mp.addBodyPart(mbp);
	}

	/**
	 * Sends the message to its To recipients and waits for the transport listener: 0 delivered,
	 * 1 not delivered, 2 partially delivered. Connects and closes once per message. A refused
	 * address or connection throws instead. A transport used for several messages gains one
	 * listener per message; each listener only sets the result of its own send. JavaMail may drop
	 * the events of a send that is closed before its event thread starts, so the wait is bounded:
	 * with no event after 2 s, the send, which did not throw, counts as delivered.
	 */
	public static int send(Transport _transport, Message _message) throws MessagingException {
		return send(_transport, _message, _message.getRecipients(Message.RecipientType.TO));
	}

	private static int send(Transport _transport, Message _message, Address[] _to) throws MessagingException {
		// Set from the listener's notification thread: -1 until this message's result arrives.
		final AtomicInteger ok = new AtomicInteger(-1);
		// A failed connect throws before any listener is added.
		_transport.connect();
		// The listener is registered after connect() and before sendMessage(), so the delivery
		// events of this message reach it.
		_transport.addTransportListener(new TransportListener() {
			public void messageDelivered(TransportEvent e) {
				ok.set(0);
			}
			public void messageNotDelivered(TransportEvent e) {
				ok.set(1);
			}
			public void messagePartiallyDelivered(TransportEvent e) {
				ok.set(2);
			}
		});
		// Only the _to addresses receive it; the headers of the message are not changed.
		_transport.sendMessage(_message, _to);
		// Events are fired on a separate thread, so the result may still be unknown after close.
		_transport.close();
		// Wait for the transport listener to report the delivery status
		for (int i = 0; ok.get() == -1 && i < 8; i++) {
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
			}
		}
		// No event in time counts as delivered (0), because sendMessage did not throw.
		return ok.get() == -1 ? 0 : ok.get();
	}

	/**
	 * Connects to the SMTP server with the values on screen and closes: true on success, false on
	 * any failure. The caller shows the result.
	 */
	public static boolean test(CL_Controller _controller) {
		try {
			// The transport protocol is the one chosen in getSession.
			Transport transport = getSession(_controller).getTransport();
			transport.connect();
			transport.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Redirects a received e-mail, as it is, to the backup address typed in the e-mail display
	 * window, and tells the user whether it was sent. A null message (the file could not be read)
	 * counts as not sent.
	 */
	public static boolean forward(CL_Controller _controller, Message _message) {
		// Stays false on any exception, including an unparsable backup address.
		boolean isSent = false;
		try {
			if (_message != null) {
				// The backup field may hold several comma-separated addresses. Only a full
				// delivery (0) counts as sent.
				isSent = send(getSession(_controller).getTransport(), _message,
						InternetAddress.parse(_controller.getReceptionDlg().getEmailDlg().getBackupReceiver())) == 0;
			}
		} catch (Exception e) {
		}
		// The dialog is shown in every case, sent or not.
		CL_OptionPane.showMessageDialog(_controller,
				CL_AWT.createLabel(CL_Translations.translateByID(isSent ? 161 : 162, CL_Application.m_sLang)),
				SOFTWARE,
				isSent ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
		return isSent;
	}
}
