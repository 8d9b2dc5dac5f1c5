package Emails;

import static Application.StartSupport.click;
import static Application.StartSupport.t;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Application.StartSupport;
import Application.TestBase;
import Application.Controller.CL_Controller;
import Application.Model.CL_AttachedFiles;
import Application.Model.CL_Emails;

import Bean.CL_BeanEmail;

import RalroRix.CL_AI;
import RalroRix.CL_AITXTDialog;
import RalroRix.CL_RalroRixOptionsDialog;

import SMTPPOP.MailSupport;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

/**
 * The TEXT editor as E-mails → New, Edit and Delete open it: tags, STOP line, attachments, test
 * send through GreenMail, Save then Save & Quit, and the AI of a paid account.
 */
public class CL_EmailTEXTAddUpdateDialogTest
{
	static GreenMail gm;

	static CL_Controller c;

	static CL_EmailTEXTAddUpdateDialog dlg;

	@BeforeClass
	public static void setUp() throws Exception
	{
		TestBase.base();
		gm = MailSupport.start();
		c = MailSupport.controller(gm);
		dlg = c.getTEXTAddUpdateMailDialog();
	}

	@AfterClass
	public static void tearDown()
	{
		CL_AI.setPaid(false);
		gm.stop();
	}

	/** A new e-mail written, tested and saved twice stays one record with its attachment. */
	@Test
	public void newTextEmail() throws Exception
	{
		File note = new File(TestBase.base(), "note.txt");
		Files.write(note.toPath(), "note".getBytes());
		open(null);
		JTextField subject = field(dlg, "m_txtObjet");
		JTextArea body = field(dlg, "m_taaTexte");
		SwingUtilities.invokeAndWait(() -> {
			((AbstractButton)field(dlg, "m_btnSave")).doClick();
			assertEquals(Color.RED, subject.getBackground());
			subject.setText("Offer for !!NOM!!");
			body.setText("Hello ");
			body.setCaretPosition(6);
			((AbstractButton)field(dlg, "m_btnInsert1")).doClick();
			((AbstractButton)field(dlg, "m_btnSTOP")).doClick();
		});
		assertTrue(body.getText(), body.getText().startsWith("Hello !!PRENOM!!" + t(165) + " : !!FROM_OR_REPLYTO!!, " + t(59) + " : STOP !!EMAIL!!"));
		click(dlg.getContentPane(), t(62));
		JFileChooser fc = StartSupport.showing(JFileChooser.class, 10000);
		SwingUtilities.invokeAndWait(() -> { fc.setSelectedFile(note); fc.approveSelection(); });

		click(dlg.getContentPane(), t(116));
		assertEquals(t(161), input("tester@t.test"));
		MimeMessage m = gm.getReceivedMessages()[0];
		MimeMultipart mp = (MimeMultipart)m.getContent();
		assertEquals("Offer for !!NOM!!", m.getSubject());
		assertTrue(mp.getBodyPart(0).getContentType().startsWith("text/plain"));
		assertEquals("note.txt", mp.getBodyPart(1).getFileName());

		click(dlg.getContentPane(), t(54));
		assertEquals(t(107), TestBase.answer(null, 10000));
		SwingUtilities.invokeAndWait(() -> { body.append(" Bye"); ((AbstractButton)field(dlg, "m_btnSaveQuit")).doClick(); });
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
		CL_AttachedFiles.addRecord(new Bean.CL_BeanAttachedFile(CL_AttachedFiles.nextID(), id, gone.getPath(), false, ""));
		open("To edit");
		assertEquals("Old text", ((JTextArea)field(dlg, "m_taaTexte")).getText());
		gone.delete();
		click(dlg.getContentPane(), t(54));
		assertEquals(t(159) + " (" + gone.getPath() + ")", TestBase.answer(null, 10000));
		SwingUtilities.invokeAndWait(() -> {
			((javax.swing.JList<?>)field(dlg, "m_lstPJ")).setSelectedIndex(0);
			((AbstractButton)field(dlg, "m_btnDelete")).doClick();
			((JTextArea)field(dlg, "m_taaTexte")).setText("New text");
			((AbstractButton)field(dlg, "m_btnSaveQuit")).doClick();
		});
		assertEquals("New text", email("To edit").getTexte());
		assertEquals(0, CL_AttachedFiles.selectAllByEmailID(id).size());

		CL_EmailDeleteDialog del = field(c, "m_dlgDeleteMail");
		SwingUtilities.invokeAndWait(() -> {
			del.refresh();
			((JComboBox<?>)field(del, "m_cboEmailObjets")).setSelectedItem("To edit");
			((AbstractButton)field(del, "m_btnSave")).doClick();
		});
		for(CL_BeanEmail bm : CL_Emails.selectAll())
			assertFalse(bm.getObjet().equals("To edit"));
	}

	/** With a paid account the AI answer is appended to the text and the "AI ..." panel goes away. */
	@Test
	public void aiOfAPaidAccount() throws Exception
	{
		CL_AI.setPaid(true);
		CL_RalroRixOptionsDialog o = c.getRalroRixOptionsDialog();
		SwingUtilities.invokeAndWait(() -> {
			((JTextField)field(o, "m_txtESREF")).setText("REF-1");
			((AbstractButton)field(o, "m_btnSaveCount")).doClick();
			((JCheckBox)field(o, "m_chkIsAI")).doClick();
			((JComboBox<?>)field(o, "m_cboIA")).setSelectedIndex(1);
			((AbstractButton)field(o, "m_btnSave")).doClick();
		});
		assertTrue(o.isAI());
		open(null);
		SwingUtilities.invokeAndWait(() -> ((JTextArea)field(dlg, "m_taaTexte")).setText("Hi"));
		CL_AITXTDialog ai = field(dlg, "m_AITXTDlg");
		SwingUtilities.invokeLater(((AbstractButton)field(dlg, "m_btnAI"))::doClick);
		assertTrue(StartSupport.showing(CL_AITXTDialog.class, 10000) != null);
		SwingUtilities.invokeAndWait(() -> ((JTextArea)field(ai, "m_taaInstruction")).setText("Polish: %EMAIL%"));
		click(ai.getContentPane(), t(81));
		JDialog panel = field(dlg, "m_dlg");
		Thread.sleep(1000);
		assertTrue("AI panel hidden", StartSupport.hidden(panel, 10000));
		assertEquals("HiPolish: Hi (TEXT BRUT)", ((JTextArea)field(dlg, "m_taaTexte")).getText());
		assertEquals("> 100 (365/365)", ((javax.swing.JLabel)field(o, "m_lblCount")).getText());
	}

	/** Opens the editor as E-mails → New (TEXT) or E-mails → Edit does (the test's controller has no application, which the menu action reads). */
	private static void open(String subject) throws Exception
	{
		if(subject == null) {
			CL_EmailTypeDialog type = field(c, "m_dlgChoice");
			SwingUtilities.invokeLater(() -> type.setVisible(true));
			StartSupport.showing(CL_EmailTypeDialog.class, 10000);
			SwingUtilities.invokeAndWait(() -> ((AbstractButton)field(type, "m_optTEXT")).setSelected(true));
			click(type.getContentPane(), t(57));
		}
		else {
			CL_EmailSelectionDialog sel = field(c, "m_dlgSelectionMail");
			SwingUtilities.invokeAndWait(() -> {
				sel.refresh();
				((JComboBox<?>)field(sel, "m_cboEmailObjets")).setSelectedItem(subject);
				((AbstractButton)field(sel, "m_btnSave")).doClick();
			});
		}
		long end = System.currentTimeMillis() + 10000;
		while(!dlg.isVisible() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(dlg.isVisible());
	}

	/** Types the text into the showing input box, presses OK and answers the message that follows. */
	private static String input(String text) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while(System.currentTimeMillis() < end) {
			for(Window w : Window.getWindows()) {
				JTextField tf = w.isShowing() ? StartSupport.find(w, JTextField.class) : null;
				JOptionPane pane = tf == null ? null : StartSupport.find(w, JOptionPane.class);
				if(pane != null) {
					SwingUtilities.invokeAndWait(() -> { tf.setText(text); StartSupport.button(pane, "OK").doClick(); });
					return TestBase.answer(null, 30000);
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** The only stored e-mail with this subject. */
	private static CL_BeanEmail email(String subject)
	{
		CL_BeanEmail found = null;
		for(CL_BeanEmail bm : CL_Emails.selectAll())
			if(bm.getObjet().equals(subject)) {
				assertEquals(null, found);
				found = bm;
			}
		return found;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name)
	{
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T)f.get(o);
		}
		catch(ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
