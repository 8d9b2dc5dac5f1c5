package Emailing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Application.StartSupport;
import Application.TestBase;
import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
import Application.Model.CL_Emails;
import Application.Model.CL_Groups;
import Application.Model.CL_GroupsByGroups;
import Application.Model.CL_Parameters;

import Bean.CL_BeanData;
import Bean.CL_BeanEmail;
import Bean.CL_BeanGroup;

import Licence.CL_Registry;

import SMTPPOP.MailSupport;

import Util.CL_File;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JList;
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
	static GreenMail gm;

	static CL_Controller c;

	/** A database whose group Clients holds three contacts and an invalid address, an e-mail with tags, the trial. */
	@BeforeClass
	public static void setUp() throws Exception
	{
		StartSupport.freshTrial();
		String base = TestBase.base();
		File db = new File(base, "DB");
		db.mkdirs();
		for(String f : new String[] {"FAST_DB.HERE", "DATAS.XML", "GROUPS.XML", "GROUPSBYGROUPS.XML"})
			CL_File.copy(new File(base + "XML/" + f), new File(db, f));
		CL_Parameters.set("CURRENTDATABASE", db.getPath());
		CL_Datas.refresh(); CL_Groups.refresh(); CL_GroupsByGroups.refresh();
		CL_Groups.addRecord(new CL_BeanGroup(CL_Groups.nextID(), "Clients", false));
		for(String[] p : new String[][] {{"Anna", "Smith", "anna@a.test"}, {"Bob", "Jones", "bob@b.test"}, {"Carl", "Brown", "carl@c.test"}, {"Dan", "Wrong", "dan.at.d.test"}})
			CL_Datas.addRecord(new CL_BeanData("Clients", "", p[0], p[1], "", "", "", "", "", "", p[2], ""));
		CL_Emails.addRecord(new CL_BeanEmail(CL_Emails.nextID(), "Offer for !!NOM!!", "Hello !!PRENOM!!", false));
		gm = MailSupport.start();
		c = MailSupport.controller(gm);
	}

	@AfterClass
	public static void tearDown()
	{
		gm.stop();
	}

	/** Each contact gets the e-mail with its tags replaced and is marked sent; the invalid one is marked in error; the quota drops. */
	@Test
	public void sendsToTheContactsOfAGroup() throws Exception
	{
		CL_Registry.setLimit(100);
		CL_EmailingDialog dlg = c.getEmailingDlg();
		StartSupport.click(dlg.getContentPane(), StartSupport.t(57));
		CL_EmailingAssistantDialog assistant = StartSupport.showing(CL_EmailingAssistantDialog.class, 10000);
		JList<?> groups = StartSupport.find(assistant, JList.class);
		SwingUtilities.invokeAndWait(() -> groups.setSelectedIndex(0));
		SwingUtilities.invokeAndWait(() -> StartSupport.button(assistant, ">>").doClick());
		StartSupport.click(assistant, StartSupport.t(81));
		assertTrue(StartSupport.hidden(assistant, 10000));

		StartSupport.click(dlg.getContentPane(), StartSupport.t(18));
		assertEquals(StartSupport.t(107) + " (3/4)", TestBase.answer(null, 60000));

		TreeMap<String, String> received = new TreeMap<>();
		for(MimeMessage m : gm.getReceivedMessages())
			received.put(m.getAllRecipients()[0].toString(), m.getSubject() + " / " + ((MimeMultipart) m.getContent()).getBodyPart(0).getContent());
		assertEquals("[anna@a.test, bob@b.test, carl@c.test]", received.keySet().toString());
		assertTrue(received.get("anna@a.test").startsWith("Offer for Smith / Hello Anna"));
		assertTrue(received.get("carl@c.test").startsWith("Offer for Brown / Hello Carl"));
		for(CL_BeanData d : CL_Datas.selectAllByGroup("Clients")) {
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
		CL_EmailingDialog dlg = c.getEmailingDlg();
		SwingUtilities.invokeAndWait(() -> dlg.setDatas(new ArrayList<>(CL_Datas.selectAllByGroup("Clients"))));
		StartSupport.click(dlg.getContentPane(), StartSupport.t(18));
		assertEquals(StartSupport.t(225) + " (0)", TestBase.answer(null, 30000));
		assertEquals(before, gm.getReceivedMessages().length);
	}
}
