package Email;

import java.io.InputStream;
import java.io.IOException;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeUtility;

/**
 * Reading of the received e-mails (javax.mail) for the reception: subject, text and attachment
 * test.
 */
public class CL_Email {

	/**
	 * The decoded subject, or "" when there is none or it cannot be read. Never null.
	 */
	public static String decodeSubject(Message _message) {
		try {
			String sSubject = _message.getSubject();
			// decodeText turns MIME encoded words into text. A subject that is not encoded comes
			// back unchanged.
			return sSubject == null ? "" : MimeUtility.decodeText(sSubject);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The text of every part of the message, one after the other, or "" when it cannot be read.
	 * Never null. Read notifications and delivery reports (message/disposition-notification,
	 * message/delivery-status, text/rfc822-headers) have no handler in javax.mail and come as
	 * streams: they are read as text, since they name the recipient concerned. Parts that are
	 * not text (files, images) are left out.
	 */
	public static String decodeContent(Message _message) {
		try {
			return decodeContent((Part) _message);
		} catch (Exception e) {
			return "";
		}
	}

	private static String decodeContent(Part _part) throws MessagingException, IOException {
		// Any other type, such as an image or an application, is skipped before getContent, so its
		// bytes are never loaded.
		if (!_part.isMimeType("text/*") && !_part.isMimeType("message/*") && !_part.isMimeType("multipart/*")) return "";
		Object content = _part.getContent();
		if (content instanceof String) return (String) content;
		// A nested message comes as a Part, and its own parts are read in turn.
		if (content instanceof Part) return decodeContent((Part) content);
		StringBuilder sb = new StringBuilder();
		if (content instanceof Multipart) {
			// Each part ends with a newline, so parts "a" and "b" give "a\nb\n".
			for (int i = 0; i < ((Multipart) content).getCount(); i++)
				sb.append(decodeContent(((Multipart) content).getBodyPart(i))).append("\n");
		} else if (content instanceof InputStream) {
			// With no charset parameter the bytes are read as UTF-8. MIME charset names are mapped
			// to Java names.
			String sCharset = new ContentType(_part.getContentType()).getParameter("charset");
			try (InputStream is = (InputStream) content) {
				sb.append(new String(is.readAllBytes(), sCharset == null ? "UTF-8" : MimeUtility.javaCharset(sCharset)));
			}
		}
		return sb.toString();
	}

	/**
	 * True if a part of the message, at any depth, is an attached file (attachment disposition or
	 * a file name). The report parts of delivery failures and read notifications (message/*,
	 * text/rfc822-headers) are not counted, nor looked into, so that those messages are still
	 * classified.
	 */
	public static boolean hasAttachment(Message _message) throws MessagingException {
		return hasAttachment((Part) _message);
	}

	private static boolean hasAttachment(Part _part) throws MessagingException {
		// Checked before the disposition and the file name, so a report part that carries a file
		// name is still not counted.
		if (_part.isMimeType("message/*") || _part.isMimeType("text/rfc822-headers")) return false;
		Object content = null;
		try {
			// Only multiparts are opened. A leaf part is judged by its headers alone.
			if (_part.isMimeType("multipart/*")) content = _part.getContent();
		} catch (IOException e) {
			// Wrapped so that callers handle one exception type only.
			throw new MessagingException(e.getMessage(), e);
		}
		if (content instanceof Multipart) {
			for (int i = 0; i < ((Multipart) content).getCount(); i++)
				if (hasAttachment(((Multipart) content).getBodyPart(i))) return true;
			return false;
		}
		// A file name alone is enough, even with an inline disposition.
		return Part.ATTACHMENT.equalsIgnoreCase(_part.getDisposition()) || _part.getFileName() != null;
	}
}
