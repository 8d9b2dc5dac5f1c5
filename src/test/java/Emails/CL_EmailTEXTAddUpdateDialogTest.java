/*
 * Drives the plain-text e-mail editor of a main window whose outgoing mail goes to a local
 * GreenMail server started once for the class and stopped after it. The tests cover subject
 * validation, tag and STOP-line insertion at the caret, an attachment picked through a file
 * chooser, a test send read back from the server, repeated saves that must not duplicate records,
 * a save stopped by a missing attachment, deletion through the delete dialog, and record deletions
 * on compacted stores.
 */
package Emails;

import static Application.DataSupport.editor;
import static Application.DataSupport.compact;
import static Application.DataSupport.email;
import static Application.StartSupport.click;
import static Application.StartSupport.field;
import static Application.StartSupport.menu;
import static Application.StartSupport.t;
import static Application.StartSupport.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Application.DataSupport;
import Application.TestBase;
import Application.Controller.CL_Controller;
import Application.Model.CL_AttachedFiles;
import Application.Model.CL_Emails;

import Bean.CL_BeanAttachedFile;
import Bean.CL_BeanEmail;

import SMTPPOP.MailSupport;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

/**
 * The TEXT editor as E-mails → New, Edit and Delete open it: tags, STOP line, attachments,
 * test send through GreenMail, Save then Save & Quit.
 */
public class CL_EmailTEXTAddUpdateDialogTest
{
	/**
	 * Only newTextEmail sends mail, so its message is the first one the server holds.
	 */
	static GreenMail gm;

	static CL_Controller c;

	@BeforeClass
	public static void setUp() throws Exception
	{
		TestBase.base();
		// The server must exist before the main window, which is built from it on the next line.
		gm = MailSupport.start();
		c = MailSupport.mainWindow(gm);
	}

	@AfterClass
	public static void tearDown()
	{
		gm.stop();
	}

	/** A new e-mail written, tested and saved twice stays one record with its attachment. */
	@Test
	public void newTextEmail() throws Exception
	{
		File note = new File(TestBase.base(), "note.txt");
		Files.write(note.toPath(), "note".getBytes());
		CL_EmailTEXTAddUpdateDialog dlg = editor(false, null);
		JTextField subject = field(dlg, "m_txtObjet");
		JTextArea body = field(dlg, "m_taaTexte");
		ui(() -> {
			((AbstractButton)field(dlg, "m_btnSave")).doClick();
			// With an empty subject, Save must only mark the field red instead of writing a
			// record.
			assertEquals(Color.RED, subject.getBackground());
			subject.setText("Offer for !!NOM!!");
			body.setText("Hello ");
			// Offset 6 is just after "Hello ", so the tag from m_btnInsert1 lands there and the
			// STOP line follows it, giving the text asserted below.
			body.setCaretPosition(6);
			((AbstractButton)field(dlg, "m_btnInsert1")).doClick();
			((AbstractButton)field(dlg, "m_btnSTOP")).doClick();
		});
		assertTrue(body.getText(), body.getText().startsWith("Hello !!PRENOM!!" + t(165) + " : !!FROM_OR_REPLYTO!!, " + t(59) + " : STOP !!EMAIL!!"));
		// The click opens a file chooser that is answered with note.txt, which becomes the
		// attachment checked in the sent message and in the store.
		click(dlg.getContentPane(), t(62));
		DataSupport.choose(note);

		click(dlg.getContentPane(), t(116));
		// The test send first asks for a recipient. The result message is awaited for up to 30 s
		// because delivery goes through the SMTP server.
		TestBase.input("tester@t.test", 10000);
		assertEquals(t(161), TestBase.answer(null, 30000));
		MimeMessage m = gm.getReceivedMessages()[0];
		MimeMultipart mp = (MimeMultipart)m.getContent();
		assertEquals("Offer for !!NOM!!", m.getSubject());
		assertTrue(mp.getBodyPart(0).getContentType().startsWith("text/plain"));
		// Part 0 must be the text body and part 1 the attached file, so the order of parts
		// matters.
		assertEquals("note.txt", mp.getBodyPart(1).getFileName());

		// The first save keeps the dialog open. The later Save & Quit must rewrite the same
		// record, which the single attachment count confirms.
		click(dlg.getContentPane(), t(54));
		assertEquals(t(107), TestBase.answer(null, 10000));
		ui(() -> { body.append(" Bye"); ((AbstractButton)field(dlg, "m_btnSaveQuit")).doClick(); });
		CL_BeanEmail bm = email("Offer for !!NOM!!");
		assertTrue(bm.getTexte().endsWith(" Bye"));
		assertEquals(note.getPath(), CL_AttachedFiles.selectAllByEmailID(bm.getID()).get(0).getAttachedFile());
		assertEquals(1, CL_AttachedFiles.selectAllByEmailID(bm.getID()).size());
	}

	/** Edit rewrites the record; an attachment gone from disk stops the save; Delete removes the e-mail and its files. */
	@Test
	public void editThenDelete() throws Exception
	{
		File gone = new File(TestBase.base(), "gone.txt");
		Files.write(gone.toPath(), "x".getBytes());
		int id = CL_Emails.nextID();
		CL_Emails.addRecord(new CL_BeanEmail(id, "To edit", "Old text", false));
		// The attachment points to a real file so the editor opens with it. Deleting that file
		// afterwards makes the next save fail, with its path in the message.
		CL_AttachedFiles.addRecord(new CL_BeanAttachedFile(CL_AttachedFiles.nextID(), id, gone.getPath(), false, ""));
		ui(c::refreshAll);
		CL_EmailTEXTAddUpdateDialog dlg = editor(false, "To edit");
		assertEquals("Old text", ((JTextArea)field(dlg, "m_taaTexte")).getText());
		gone.delete();
		click(dlg.getContentPane(), t(54));
		assertEquals(t(159) + " (" + gone.getPath() + ")", TestBase.answer(null, 10000));
		// Removing the dead attachment from the list lets Save & Quit succeed and drops its
		// record.
		ui(() -> {
			((JList<?>)field(dlg, "m_lstPJ")).setSelectedIndex(0);
			((AbstractButton)field(dlg, "m_btnDelete")).doClick();
			((JTextArea)field(dlg, "m_taaTexte")).setText("New text");
			((AbstractButton)field(dlg, "m_btnSaveQuit")).doClick();
		});
		assertEquals("New text", email("To edit").getTexte());
		assertEquals(0, CL_AttachedFiles.selectAllByEmailID(id).size());

		menu(t(15));
		CL_EmailDeleteDialog del = field(c, "m_dlgDeleteMail");
		ui(() -> {
			((JComboBox<?>)field(del, "m_cboEmailObjets")).setSelectedItem("To edit");
			((AbstractButton)field(del, "m_btnSave")).doClick();
		});
		assertNull(email("To edit"));
	}

	/** Stores with no space between their records: deleting an e-mail, its files or all of them leaves none. */
	@Test
	public void compactStores() throws Exception
	{
		int id = CL_Emails.nextID();
		CL_Emails.addRecord(new CL_BeanEmail(id, "Compact", "x", false));
		CL_Emails.addRecord(new CL_BeanEmail(id + 1, "Compact 2", "x", false));
		CL_Emails.addRecord(new CL_BeanEmail(id + 2, "Compact 3", "x", false));
		// Integer division i / 2 gives two files each to id, id + 1, id + 2 and id + 3. The last
		// of these ids has no e-mail record.
		for(int i = 0; i < 8; i++)
			CL_AttachedFiles.addRecord(new CL_BeanAttachedFile(CL_AttachedFiles.nextID(), id + i / 2, "f" + i, false, ""));
		ui(c::refreshAll);
		// compact rewrites the store with no space between records before each kind of deletion,
		// so every deletion is checked on that layout.
		compact("ATTACHEDFILES.XML");
		menu(t(15));
		CL_EmailDeleteDialog del = field(c, "m_dlgDeleteMail");
		ui(() -> {
			((JComboBox<?>)field(del, "m_cboEmailObjets")).setSelectedItem("Compact");
			((AbstractButton)field(del, "m_btnSave")).doClick();
		});
		assertEquals(0, CL_AttachedFiles.selectAllByEmailID(id).size());
		compact("ATTACHEDFILES.XML");
		CL_AttachedFiles.deleteAllByEmailID(id + 1);
		compact("ATTACHEDFILES.XML");
		CL_AttachedFiles.deleteAllNoHTMLByEmailID(id + 2);
		assertEquals(0, CL_AttachedFiles.selectAllByEmailID(id + 1).size() + CL_AttachedFiles.selectAllByEmailID(id + 2).size());
		compact("ATTACHEDFILES.XML");
		CL_AttachedFiles.deleteAll();
		// deleteAll also removes the files of id + 3, whose e-mail never existed.
		assertEquals(0, CL_AttachedFiles.selectAllByEmailID(id + 3).size());
		compact("MAILS.XML");
		CL_Emails.deleteAll();
		assertEquals(0, CL_Emails.selectAll().size());
	}
}
