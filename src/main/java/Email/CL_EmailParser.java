package Email;

import Application.Controller.CL_Controller;

import Constants.CL_Constants;

import Util.CL_Dateformat;
import Util.CL_OptionPane;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.james.mime4j.dom.Body;
import org.apache.james.mime4j.dom.Entity;
import org.apache.james.mime4j.dom.Message;
import org.apache.james.mime4j.dom.Multipart;
import org.apache.james.mime4j.dom.TextBody;
import org.apache.james.mime4j.message.DefaultMessageBuilder;
import org.apache.james.mime4j.message.DefaultMessageWriter;

/**
 * Reads a stored e-mail (.eml of the Emails folder) for its display: from, date, subject, text
 * and attached files (Apache mime4j). Every value is "" or empty when the file cannot be read.
 */
public class CL_EmailParser implements CL_Constants {

	/** Controller, parent of the error messages */
	private CL_Controller m_controller = null;

	private String m_sFrom = "";

	private String m_sDate = "";

	private String m_sSubject = "";

	/** First text/plain part, else first text/html part */
	private String m_sTextBody = null;

	private String m_sHTMLBody = null;

	private ArrayList<Body> m_alAttachments = new ArrayList<Body>();

	/** Names of the attached files, at the same index as m_alAttachments */
	private ArrayList<String> m_alFilenames = new ArrayList<String>();

	public CL_EmailParser(CL_Controller _controller) {
		m_controller = _controller;
	}

	/**
	 * Parses the file. A missing or unreadable file leaves every value empty.
	 */
	public void parseMessage(String _sPath) {
		try (InputStream is = new FileInputStream(_sPath)) {
			Message message = new DefaultMessageBuilder().parseMessage(is);
			// Only the first From address is kept.
			if (message.getFrom() != null && message.getFrom().size() > 0) m_sFrom = message.getFrom().get(0).getAddress();
			if (message.getDate() != null) m_sDate = CL_Dateformat.getddMMyyyyHHmm().format(message.getDate());
			if (message.getSubject() != null) m_sSubject = message.getSubject();
			// The headers are read before the parts, so they stay set even if reading a part
			// fails.
			parseEntity(message);
		} catch (Exception e) {
		}
	}

	/**
	 * Walks the parts: an attachment disposition or a file name makes an attached file, otherwise
	 * the first plain and HTML texts are kept.
	 */
	private void parseEntity(Entity _entity) throws Exception {
		if (_entity.getBody() instanceof Multipart) {
			// The recursion reaches nested multiparts at any depth and keeps the order of the
			// parts.
			for (Entity part : ((Multipart) _entity.getBody()).getBodyParts()) parseEntity(part);
		} else if ("attachment".equalsIgnoreCase(_entity.getDispositionType()) || _entity.getFilename() != null) {
			m_alAttachments.add(_entity.getBody());
			// An unnamed file gets "attachment" plus the number of files before it. The third one
			// is "attachment2". Both lists always grow together.
			m_alFilenames.add(_entity.getFilename() != null ? _entity.getFilename() : "attachment" + m_alFilenames.size());
		} else if (_entity.getBody() instanceof TextBody) {
			StringBuilder sb = new StringBuilder();
			try (Reader reader = ((TextBody) _entity.getBody()).getReader()) {
				char[] buffer = new char[4096];
				// Reads in 4096-character chunks until the end of the part.
				for (int n; (n = reader.read(buffer)) != -1; ) sb.append(buffer, 0, n);
			}
			// Only the first part of each type is kept. Later ones are read and then dropped.
			if (m_sTextBody == null && "text/plain".equalsIgnoreCase(_entity.getMimeType())) m_sTextBody = sb.toString();
			if (m_sHTMLBody == null && "text/html".equalsIgnoreCase(_entity.getMimeType())) m_sHTMLBody = sb.toString();
		}
	}

	public String getFrom() {
		return m_sFrom;
	}

	public String getDate() {
		return m_sDate;
	}

	public String getSubject() {
		return m_sSubject;
	}

	public String getTextBody() {
		// Plain text is preferred. An HTML-only message returns its raw HTML, and a message with
		// neither returns "".
		return m_sTextBody != null ? m_sTextBody : (m_sHTMLBody != null ? m_sHTMLBody : "");
	}

	public ArrayList<Body> getAttachments() {
		// The list itself is returned, not a copy, so the caller's changes show here.
		return m_alAttachments;
	}

	public ArrayList<String> getFilenames() {
		return m_alFilenames;
	}

	/**
	 * Writes the decoded content of the attached file to the path.
	 */
	public void saveAttachmentTo(Body _body, String _sPath) {
		try (OutputStream os = new FileOutputStream(_sPath)) {
			new DefaultMessageWriter().writeBody(_body, os);
		} catch (Exception e) {
			// The error is shown, not thrown. A file already opened for writing may be left partly
			// written.
			CL_OptionPane.showMessageDialog(m_controller, e.getMessage(), SOFTWARE, JOptionPane.ERROR_MESSAGE);
		}
	}
}
