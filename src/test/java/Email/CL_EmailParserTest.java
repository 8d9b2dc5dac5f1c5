/*
 * Writes a multipart message with one base64 attachment into the Emails folder, parses it with
 * CL_EmailParser, and checks the sender address, subject, date prefix, plain-text body and
 * attachment name. It then saves the attachment and expects the decoded bytes on disk. A second
 * parser, given a path where no file was written, must end with an empty body and no attachments
 * rather than an error.
 */
package Email;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Application.TestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * A received e-mail stored in the Emails folder, read for its display.
 */
public class CL_EmailParserTest
{
	/** From, subject, text and the attached file, saved decoded. */
	@Test
	public void storedEmailWithAttachment() throws Exception
	{
		File eml = new File(TestBase.base() + "Emails/stored.eml");
		// The Emails folder may not exist yet under the base, and Files.write below does not
		// create parent folders.
		eml.getParentFile().mkdirs();
		Files.write(eml.toPath(), ("From: Anna <anna@a.test>\r\nTo: me@localhost\r\nSubject: Order\r\nDate: Tue, 2 Jan 2024 10:15:00 +0100\r\n"
				+ "MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"b1\"\r\n\r\n"
				+ "--b1\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nPlease find the order.\r\n"
				+ "--b1\r\nContent-Type: application/octet-stream\r\nContent-Disposition: attachment; filename=\"order.bin\"\r\n"
				+ "Content-Transfer-Encoding: base64\r\n\r\nAAEC/w==\r\n--b1--\r\n").getBytes(StandardCharsets.US_ASCII));

		CL_EmailParser parser = new CL_EmailParser(null);
		parser.parseMessage(eml.getPath());
		assertEquals("anna@a.test", parser.getFrom());
		assertEquals("Order", parser.getSubject());
		assertTrue(parser.getDate().startsWith("02/01/2024"));
		assertEquals("Please find the order.", parser.getTextBody().trim());
		assertEquals(Arrays.asList("order.bin"), parser.getFilenames());
		File saved = new File(eml.getParent(), "order.bin");
		// The part comes from getAttachments rather than getFilenames, so the saved bytes must be
		// the transfer-decoded content, compared byte for byte below.
		parser.saveAttachmentTo(parser.getAttachments().get(0), saved.getPath());
		assertArrayEquals(new byte[] {0, 1, 2, (byte) 255}, Files.readAllBytes(saved.toPath()));

		// Nothing is written at this path, so parseMessage must leave the text body empty and the
		// attachment list at size zero.
		CL_EmailParser missing = new CL_EmailParser(null);
		missing.parseMessage(TestBase.base() + "Emails/none.eml");
		assertEquals("", missing.getTextBody());
		assertEquals(0, missing.getAttachments().size());
	}
}
