package Batch;

import static Application.StartSupport.field;
import static Application.StartSupport.t;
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
import Application.Model.CL_Reports;
import Application.Model.CL_Scheduler;
import Application.Model.CL_SchedulerGroup;

import Bean.CL_BeanAttachedFile;
import Bean.CL_BeanData;
import Bean.CL_BeanEmail;
import Bean.CL_BeanReport;

import Licence.CL_Registry;

import SMTPPOP.MailSupport;

import Util.CL_Dateformat;
import Util.CL_File;

import java.awt.Color;
import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeSet;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

/**
 * Scheduled sending: a batch created in its dialog, started and stopped from the menu, sent
 * through GreenMail; a late batch refused; the error limit; the delete dialog.
 */
public class CL_BatchEmailingDialogTest
{
	static GreenMail gm;

	static CL_Controller c;

	static CL_BatchEmailingDialog dlg;

	/** Groups A (a contact and an invalid address), B and C; e-mail 1 has a file missing on disk, e-mail 2 a file. */
	@BeforeClass
	public static void setUp() throws Exception
	{
		// This comes before base(), so the licence classes see an empty prefs store.
		StartSupport.freshTrial();
		String base = TestBase.base();
		DataSupport.database();
		for(String[] p : new String[][] {{"A", "Ann", "ann@a.test"}, {"A", "Bad", "bad.address"}, {"B", "Ben", "ben@b.test"}, {"C", "Cy", "cy@c.test"}, {"C", "Cid", "cid@c.test"}, {"C", "Col", "col@c.test"}})
			DataSupport.person(p[0], p[1], "", p[2]);
		File file = new File(base, "file.txt");
		// Any existing file serves as the attachment; only its name, file.txt, is checked.
		CL_File.copy(new File(base + "XML/FAST_DB.HERE"), file);
		CL_Emails.addRecord(new CL_BeanEmail(1, "First", "One", false));
		CL_AttachedFiles.addRecord(new CL_BeanAttachedFile(CL_AttachedFiles.nextID(), 1, base + "missing.txt", false, ""));
		CL_Emails.addRecord(new CL_BeanEmail(2, "Second !!PRENOM!!", "Two", false));
		CL_AttachedFiles.addRecord(new CL_BeanAttachedFile(CL_AttachedFiles.nextID(), 2, file.getPath(), false, ""));
		// Each e-mail sent counts against this limit: two sends leave 98.
		CL_Registry.setLimit(100);
		gm = MailSupport.start();
		c = MailSupport.mainWindow(gm);
		dlg = c.getBatchEmailingDlg();
	}

	@AfterClass
	public static void tearDown()
	{
		// Stops the polling so that it does not outlive the class.
		dlg.stopBatch();
		gm.stop();
	}

	/** The batch sends its own e-mail to every group, then its schedule goes and the report turns to status 2. */
	@Test
	public void batchSendsItsEmailToEachGroup() throws Exception
	{
		// Offset 0 makes the batch due as soon as the run starts.
		String date = create("Second !!PRENOM!!", 0);
		StartSupport.click(dlg.getContentPane(), t(57));
		CL_BatchAssistantDialog a = StartSupport.showing(CL_BatchAssistantDialog.class, 10000);
		// Indices 0 and 1 select groups A and B, as the assertion on groups below expects.
		SwingUtilities.invokeAndWait(() -> {
			((JList<?>)field(a, "m_lst2")).setSelectedIndices(new int[] {0, 1});
			StartSupport.button(a, ">").doClick();
			StartSupport.button(a, t(81)).doClick();
		});
		SwingUtilities.invokeAndWait(() -> StartSupport.button(dlg.getContentPane(), t(54)).doClick());
		assertEquals(1, CL_Scheduler.selectAll().size());
		assertEquals(2, CL_Scheduler.selectAll().get(0).getSchedulerEmailID());
		assertEquals(Arrays.asList("A", "B"), groups(CL_Scheduler.selectAll().get(0).getID()));
		SwingUtilities.invokeAndWait(dlg::initialize); // the dialog shows the first e-mail again

		StartSupport.menu(t(241));
		// The scheduler row goes once the batch is taken; the next poll may take up to a minute.
		long end = System.currentTimeMillis() + 60000;
		while(!CL_Scheduler.selectAll().isEmpty() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		// Polling goes on after the batch is done; Stop (242) ends it.
		assertTrue(dlg.isBatchRunning());
		StartSupport.menu(t(242));
		idle();

		TreeSet<String> received = new TreeSet<>();
		for(MimeMessage m : gm.getReceivedMessages())
			received.add(m.getSubject() + " + " + ((MimeMultipart)m.getContent()).getBodyPart(1).getFileName());
		// Body part 1 is the attachment. The invalid address of A gets nothing, and C was not
		// chosen.
		assertEquals("[Second Ann + file.txt, Second Ben + file.txt]", received.toString());
		assertTrue(CL_Datas.selectAllByGroup("A").get(1).getEmailHasError());
		CL_BeanReport br = report(date);
		assertEquals(2, br.getEEnv());
		// ETot 3 counts Ann, Bad and Ben; EEnv counts only the two e-mails sent.
		assertEquals(3, br.getETot());
		assertEquals(2, br.getStatus());
		assertEquals(98, CL_Registry.getLimit());
	}

	/** A date in use is refused; a batch two hours late, refused at the prompt, goes with its groups and report, and polling goes on. */
	@Test
	public void lateBatchRefused() throws Exception
	{
		// Two hours back, so the run treats the batch as late and asks before sending it.
		String date = create("First", -2 * 3600000L);
		save("B");
		// The same minute again: this save is refused and the date field turns red.
		create("First", -2 * 3600000L);
		save("B");
		assertEquals(Color.RED, ((JTextField)field(dlg, "m_txtDate")).getBackground());
		int id = CL_Scheduler.selectAll().get(0).getID();

		idle();
		StartSupport.menu(t(241));
		// The prompt starts with the delay, about two hours, hence "02:0"; No refuses the batch.
		assertTrue(TestBase.answer(UIManager.getString("OptionPane.noButtonText"), 30000).startsWith(t(119) + " (02:0"));
		long end = System.currentTimeMillis() + 10000;
		while(report(date) != null && System.currentTimeMillis() < end)
			Thread.sleep(100);
		// Gives the poller time to stop, if it were going to, after the refusal.
		Thread.sleep(1000);
		assertTrue("still polling", dlg.isBatchRunning());
		StartSupport.menu(t(242));
		idle();
		assertTrue(CL_Scheduler.selectAll().isEmpty());
		assertTrue(CL_SchedulerGroup.selectBySchedulerIndex(id).isEmpty());
		assertEquals(null, report(date));
	}

	/** With the server gone, the run stops at the error limit; the kept batch is then deleted in its dialog. */
	@Test
	public void errorLimitStopsTheRun() throws Exception
	{
		int port;
		// The port is free once the socket closes, so every SMTP connection to it fails.
		try(ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		JTextField smtpPort = field(c.getParametersDlg(), "m_txtPortSMTP");
		String before = smtpPort.getText();
		SwingUtilities.invokeAndWait(() -> {
			// The run takes the SMTP port and the error limit from these fields; two errors end
			// it.
			smtpPort.setText("" + port);
			((JSpinner)field(c.getParametersDlg(), "m_spinErrors")).setValue(2);
		});
		String date = create("Second !!PRENOM!!", -30 * 60000L); // a minute that no other test of this class uses
		save("C");
		idle();
		StartSupport.menu(t(241));
		long end = System.currentTimeMillis() + 60000;
		// The status leaves 0 once the run has stopped at the limit.
		while(report(date).getStatus() == 0 && System.currentTimeMillis() < end)
			Thread.sleep(100);
		// The port is put back at once so that later sends reach GreenMail.
		SwingUtilities.invokeAndWait(() -> smtpPort.setText(before));
		ArrayList<CL_BeanData> cs = CL_Datas.selectAllByGroup("C");
		assertTrue(cs.get(0).getEmailHasError() && cs.get(1).getEmailHasError());
		// Two failures reach the limit, so the third contact is never tried.
		assertFalse(cs.get(2).getEmailHasError() || cs.get(2).getEmailIsSent());
		assertEquals(0, report(date).getEEnv());

		StartSupport.menu(t(120));
		CL_BatchDeleteDialog del = c.getBatchDeleteDlg();
		// The kept batch is chosen by its date; its report goes with it.
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox<?>)field(del, "m_cboEmailScheduler")).setSelectedItem(date);
			((AbstractButton)field(del, "m_btnSave")).doClick();
		});
		assertFalse(CL_Scheduler.existsDate(date));
		assertEquals(null, report(date));
	}

	/** Opens the dialog through Scheduled sending → Schedule, and fills the e-mail and a date _lFromNow ms away. */
	private static String create(String subject, long _lFromNow) throws Exception
	{
		String date = CL_Dateformat.getddMMyyyyHHmm().format(new Date(System.currentTimeMillis() + _lFromNow));
		StartSupport.menu(t(118));
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox<?>)field(dlg, "m_cboObjets")).setSelectedItem(subject);
			((JTextField)field(dlg, "m_txtDate")).setText(date);
		});
		return date;
	}

	/** Waits until no run is on and the menu offers Start again. */
	private static void idle() throws Exception
	{
		JMenuItem start = null;
		// Each menu's first sub-element is its popup, whose items are searched for Start.
		for(MenuElement m : c.getJMenuBar().getSubElements())
			for(MenuElement i : m.getSubElements()[0].getSubElements())
				if(i instanceof JMenuItem && t(241).equals(((JMenuItem)i).getText()))
					start = (JMenuItem)i;
		long end = System.currentTimeMillis() + 10000;
		// This gives up after 10 s without failing; the assertions that follow catch a run still
		// on.
		while((dlg.isBatchRunning() || !start.isEnabled()) && System.currentTimeMillis() < end)
			Thread.sleep(100);
	}

	/** Gives the group as the assistant does and presses Save. */
	private static void save(String group) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			// Sets the groups directly instead of going through the assistant.
			dlg.setGroups(new ArrayList<>(Arrays.asList(group)));
			StartSupport.button(dlg.getContentPane(), t(54)).doClick();
		});
	}

	private static ArrayList<String> groups(int _iID)
	{
		ArrayList<String> al = new ArrayList<>();
		CL_SchedulerGroup.selectBySchedulerIndex(_iID).forEach(g -> al.add(g.getGroupName()));
		return al;
	}

	private static CL_BeanReport report(String _sDate)
	{
		for(CL_BeanReport br : CL_Reports.selectAll())
			if(br.getDate().equals(_sDate))
				return br;
		return null;
	}
}
