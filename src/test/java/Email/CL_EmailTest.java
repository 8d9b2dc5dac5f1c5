/*
 * Builds MimeMessage objects from inline .eml text and checks the static helpers of CL_Email on
 * two delivery reports, a read notification and a bounce. The tests fix how subject decoding,
 * content text and attachment detection treat report parts and a returned original message.
 */
package Email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Application.TestBase;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * Reading of received e-mails, parsed as the reception reads its stored .eml files.
 */
public class CL_EmailTest
{
	/**
	 * Package-private so other tests in the Email package can reuse it to build messages.
	 */
	static Message parse(String eml) throws Exception
	{
		// Called only for its side effects; the returned value is discarded.
		TestBase.base();
		// MIME needs CRLF line ends, so each bare newline in the test text is widened before
		// parsing. A null session is accepted by MimeMessage when the message is only read.
		return new MimeMessage(null, new ByteArrayInputStream(eml.replace("\n", "\r\n").getBytes(StandardCharsets.UTF_8)));
	}

	/** A read notification: its report part (a stream for javax.mail) is read as text; no attachment. */
	@Test
	public void readNotification() throws Exception
	{
		Message m = parse("From: anna@a.test\nTo: me@localhost\nSubject: =?UTF-8?Q?Lu_:_Promo_=C3=A9t=C3=A9?=\n"
				+ "MIME-Version: 1.0\nContent-Type: multipart/report; report-type=disposition-notification; boundary=\"b1\"\n\n"
				+ "--b1\nContent-Type: text/plain; charset=UTF-8\n\nYour message was displayed.\n"
				+ "--b1\nContent-Type: message/disposition-notification\n\n"
				+ "Reporting-UA: client.a.test\nFinal-Recipient: rfc822; anna@a.test\nDisposition: manual-action/MDN-sent-manually; displayed\n"
				+ "--b1--\n");
		assertEquals("Lu : Promo été", CL_Email.decodeSubject(m));
		assertTrue(CL_Email.decodeContent(m).contains("Final-Recipient: rfc822; anna@a.test"));
		assertFalse(CL_Email.hasAttachment(m));
	}

	/** A bounce returning the original message with its attached file: classified (no attachment), never null. */
	@Test
	public void bounce() throws Exception
	{
		Message m = parse("From: MAILER-DAEMON@a.test\nTo: me@localhost\n"
				+ "MIME-Version: 1.0\nContent-Type: multipart/report; report-type=delivery-status; boundary=\"b1\"\n\n"
				+ "--b1\nContent-Type: text/plain\n\nDelivery failed.\n"
				+ "--b1\nContent-Type: message/delivery-status\n\nReporting-MTA: dns; a.test\n\nFinal-Recipient: rfc822; bob@b.test\nAction: failed\nStatus: 5.1.1\n"
				+ "--b1\nContent-Type: message/rfc822\n\nFrom: me@localhost\nTo: bob@b.test\nSubject: Promo\nContent-Type: multipart/mixed; boundary=\"b2\"\n\n"
				+ "--b2\nContent-Type: text/plain\n\nHello\n--b2\nContent-Type: application/pdf\nContent-Disposition: attachment; filename=\"a.pdf\"\n\nxx\n--b2--\n"
				+ "--b1--\n");
		// The bounce has no Subject header, and decodeSubject must give an empty string rather
		// than null.
		assertEquals("", CL_Email.decodeSubject(m));
		assertTrue(CL_Email.decodeContent(m).contains("Final-Recipient: rfc822; bob@b.test"));
		// The PDF sits inside the returned message/rfc822 part, so it must not count. The next
		// check shows that a top-level part marked only by a name parameter, with no
		// Content-Disposition, does count.
		assertFalse(CL_Email.hasAttachment(m));
		assertTrue(CL_Email.hasAttachment(parse("Subject: x\nMIME-Version: 1.0\nContent-Type: multipart/mixed; boundary=\"b2\"\n\n"
				+ "--b2\nContent-Type: text/plain\n\nHello\n--b2\nContent-Type: application/pdf; name=\"a.pdf\"\n\nxx\n--b2--\n")));
	}
}
