package Emailing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Application.DataSupport;
import Application.StartSupport;
import Application.TestBase;
import Application.Controller.CL_Controller;
import Application.Model.CL_AttachedFiles;
import Application.Model.CL_Datas;
import Application.Model.CL_Emails;

import Bean.CL_BeanAttachedFile;
import Bean.CL_BeanData;
import Bean.CL_BeanEmail;

import Licence.CL_Registry;

import SMTPPOP.MailSupport;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.TreeMap;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

/**
 * Action → E-mailing: an e-mail sent now to the contacts chosen in the assistant, through GreenMail.
 */
public class CL_EmailingDialogTest
{
	/**
	 * One server for the class, stopped in tearDown.
	 */
	static GreenMail gm;

	static CL_Controller c;

	/** A database whose group Clients holds three contacts and an invalid address, an e-mail with tags, the trial. */
	@BeforeClass
	public static void setUp() throws Exception
	{
		StartSupport.freshTrial();
		TestBase.base();
		DataSupport.database();
		// Dan's address has no "@", so only three of the four can be sent.
		for(String[] p : new String[][] {{"Anna", "Smith", "anna@a.test"}, {"Bob", "Jones", "bob@b.test"}, {"Carl", "Brown", "carl@c.test"}, {"Dan", "Wrong", "dan.at.d.test"}})
			DataSupport.person("Clients", p[0], p[1], p[2]);
		// !!NOM!! is replaced by the last name and !!PRENOM!! by the first name, as the received
		// subjects and bodies show.
		CL_Emails.addRecord(new CL_BeanEmail(CL_Emails.nextID(), "Offer for !!NOM!!", "Hello !!PRENOM!!", false));
		gm = MailSupport.start();
		c = MailSupport.mainWindow(gm);
	}

	@AfterClass
	public static void tearDown()
	{
		gm.stop();
	}

	/** ">>" before a group adds nothing; each contact gets the e-mail with its tags replaced and is marked sent; the invalid one is marked in error; the quota drops. */
	@Test
	public void sendsToTheContactsOfAGroup() throws Exception
	{
		// A known quota: after three sends it must read 97.
		CL_Registry.setLimit(100);
		CL_EmailingDialog dlg = open();
		StartSupport.click(dlg.getContentPane(), StartSupport.t(57));
		CL_EmailingAssistantDialog assistant = StartSupport.showing(CL_EmailingAssistantDialog.class, 10000);
		JList<?> groups = StartSupport.find(assistant, JList.class);
		SwingUtilities.invokeAndWait(() -> StartSupport.button(assistant, ">>").doClick()); // no group chosen yet: nothing to add
		SwingUtilities.invokeAndWait(() -> groups.setSelectedIndex(0));
		SwingUtilities.invokeAndWait(() -> StartSupport.button(assistant, ">>").doClick());
		StartSupport.click(assistant, StartSupport.t(81));
		assertTrue(StartSupport.hidden(assistant, 10000));

		StartSupport.click(dlg.getContentPane(), StartSupport.t(18));
		// 3/4: three sent out of four contacts.
		assertEquals(StartSupport.t(107) + " (3/4)", TestBase.answer(null, 60000));

		TreeMap<String, String> received = new TreeMap<>();
		// Keyed by recipient in a TreeMap, so the key order below is sorted and stable.
		for(MimeMessage m : gm.getReceivedMessages())
			received.put(m.getAllRecipients()[0].toString(), m.getSubject() + " / " + ((MimeMultipart) m.getContent()).getBodyPart(0).getContent());
		assertEquals("[anna@a.test, bob@b.test, carl@c.test]", received.keySet().toString());
		assertTrue(received.get("anna@a.test").startsWith("Offer for Smith / Hello Anna"));
		assertTrue(received.get("carl@c.test").startsWith("Offer for Brown / Hello Carl"));
		for(CL_BeanData d : CL_Datas.selectAllByGroup("Clients")) {
			// The address is the assertion message. Every contact but Dan is marked sent, and only
			// Dan is marked in error.
			assertEquals(d.getEmail(), !d.getFirstName().equals("Dan"), d.getEmailIsSent());
			assertEquals(d.getEmail(), d.getFirstName().equals("Dan"), d.getEmailHasError());
		}
		assertEquals(97, CL_Registry.getLimit());
	}

	/** With the trial quota used up, nothing is sent and the trial message says so. */
	@Test
	public void trialQuotaUsedUp() throws Exception
	{
		CL_Registry.setLimit(100);
		CL_Registry.setLimit(0);
		int before = gm.getReceivedMessages().length;
		CL_EmailingDialog dlg = open();
		SwingUtilities.invokeAndWait(() -> dlg.setDatas(new ArrayList<>(CL_Datas.selectAllByGroup("Clients"))));
		StartSupport.click(dlg.getContentPane(), StartSupport.t(18));
		// The trial message ends with the quota left, here 0.
		assertEquals(StartSupport.t(225) + " (0)", TestBase.answer(null, 30000));
		assertEquals(before, gm.getReceivedMessages().length);
	}

	/** An e-mail whose attached file is missing sends nothing and marks every contact in error. */
	@Test
	public void missingAttachment() throws Exception
	{
		CL_Registry.setLimit(100);
		int id = CL_Emails.nextID();
		CL_Emails.addRecord(new CL_BeanEmail(id, "Broken", "x", false));
		// The path names a file that is never created.
		CL_AttachedFiles.addRecord(new CL_BeanAttachedFile(CL_AttachedFiles.nextID(), id, TestBase.base() + "nowhere.txt", false, ""));
		int before = gm.getReceivedMessages().length;
		CL_EmailingDialog dlg = open();
		SwingUtilities.invokeAndWait(() -> {
			// Reloads the subjects first so "Broken" can be selected in the list.
			dlg.refresh();
			((JComboBox<?>)StartSupport.field(dlg, "m_cboObjets")).setSelectedItem("Broken");
			dlg.setDatas(new ArrayList<>(CL_Datas.selectAllByGroup("Clients")));
		});
		StartSupport.click(dlg.getContentPane(), StartSupport.t(18));
		// 0/4: the missing file stops every send, yet each contact is counted.
		assertEquals(StartSupport.t(107) + " (0/4)", TestBase.answer(null, 30000));
		assertEquals(before, gm.getReceivedMessages().length);
		for(CL_BeanData d : CL_Datas.selectAllByGroup("Clients"))
			assertTrue(d.getEmailHasError() && !d.getEmailIsSent());
		// Removed, and the dialog reloaded, so the other tests do not see this e-mail.
		CL_Emails.deleteRecordByID(id);
		SwingUtilities.invokeAndWait(dlg::refresh);
	}

	/** With the mail server out of reach, sending stops at the error limit of the Settings window. */
	@Test
	public void errorLimit() throws Exception
	{
		CL_Registry.setLimit(100);
		int port;
		// The port is free when asked for and closed right away, so nothing listens on it and
		// every connection fails.
		try(ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// Flags cleared because another test may already have marked these contacts sent or in
		// error.
		ArrayList<CL_BeanData> three = new ArrayList<>(CL_Datas.selectAllByGroup("Clients").subList(0, 3));
		for(CL_BeanData d : three) {
			CL_Datas.setSENTByID(d.getID(), false);
			CL_Datas.setERRORByID(d.getID(), false);
		}
		CL_EmailingDialog dlg = open();
		JTextField smtpPort = StartSupport.field(c.getParametersDlg(), "m_txtPortSMTP");
		String was = smtpPort.getText();
		SwingUtilities.invokeAndWait(() -> {
			smtpPort.setText("" + port);
			((JSpinner)StartSupport.field(c.getParametersDlg(), "m_spinErrors")).setValue(2);
			dlg.setDatas(three);
		});
		StartSupport.click(dlg.getContentPane(), StartSupport.t(18));
		String msg = TestBase.answer(null, 60000);
		// The port is restored before the assertions, so a failing one cannot leave the bad port
		// for other tests.
		SwingUtilities.invokeAndWait(() -> smtpPort.setText(was));
		assertEquals(StartSupport.t(107) + " (0/3)", msg);
		ArrayList<CL_BeanData> after = CL_Datas.selectAllByGroup("Clients");
		assertTrue(after.get(0).getEmailHasError() && after.get(1).getEmailHasError());
		assertFalse(after.get(2).getEmailHasError() || after.get(2).getEmailIsSent());
	}

	/** Action → E-mailing. */
	private static CL_EmailingDialog open() throws Exception
	{
		StartSupport.menu(StartSupport.t(18));
		// Lets the menu action finish before the dialog is read.
		StartSupport.ui(() -> {});
		return c.getEmailingDlg();
	}
}
