/*
 * Runs the reception window against a GreenMail inbox filled with raw messages. Ten contacts in
 * group G and one survey word are set up once. Each test then delivers mail, runs a pass and
 * checks contact flags, counters, log rows, survey totals, stored mails and the inbox count. The
 * tests share one GreenMail server, main window and reception dialog, so each relies on the inbox
 * being emptied by the one before. Helpers build messages, run a manual pass and wait for it, pick
 * a row popup item, and look up contacts and stored mails by address.
 */
package Reception;

import static Application.StartSupport.all;
import static Application.StartSupport.t;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Application.DataSupport;
import Application.StartSupport;
import Application.TestBase;
import Application.Controller.CL_Controller;
import Application.Model.CL_Counters;
import Application.Model.CL_Datas;
import Application.Model.CL_EmailsRecepted;
import Application.Model.CL_Logs;
import Application.Model.CL_Sondages;

import Bean.CL_BeanData;
import Bean.CL_BeanEmailRecepted;

import SMTPPOP.MailSupport;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

/**
 * Reception: passes over the GreenMail inbox (POP3) started from the reception window,
 * replies from contacts of a database made for the test.
 */
public class CL_ReceptionDialogTest
{
	private static final String PLAIN = "text/plain";

	private static GreenMail gm;
	private static CL_Controller c;
	private static CL_ReceptionDialog rd;
	/**
	 * Folder returned by TestBase.base; the stored .eml files are checked under its Emails folder.
	 */
	private static String base;

	@BeforeClass
	public static void start() throws Exception
	{
		base = TestBase.base();
		DataSupport.database();
		for(String s : "alice bob carol dave erin frank grace heidi ivan judy".split(" "))
			DataSupport.add("G", s + "@example.test", "", "", "");
		// The survey word that frank's and the stranger's reply subjects contain.
		CL_Sondages.addRecord("YES2027");
		gm = MailSupport.start();
		c = MailSupport.mainWindow(gm);
		StartSupport.menu(t(125));
		rd = c.getReceptionDlg();
	}

	@AfterClass
	public static void stop()
	{
		gm.stop();
	}

	/** Each kind of reply flags its contact, with a log row and a counter; other mail is stored. */
	@Test
	public void manualPassFlagsTheContactsAndKeepsOtherMail() throws Exception
	{
		// Counters and logs are cleared first, so the exact counts below come from this pass
		// alone.
		CL_Counters.resetAll();
		CL_Logs.deleteAll();
		deliver("alice@example.test", "STOP alice@example.test", PLAIN, "Please remove me");
		deliver("bob@example.test", "Read: Offer", report("disposition-notification"), part("disposition-notification", "bob", "Disposition: manual-action/MDN-sent-manually; displayed"));
		// A second read notification, with its subject in another language, brings the read
		// counter to 2.
		deliver("judy@example.test", "Lu : Offre", report("disposition-notification"), part("disposition-notification", "judy", "Disposition: manual-action/MDN-sent-manually; displayed"));
		deliver("carol@example.test", "Not read: Offer", report("disposition-notification"), part("disposition-notification", "carol", "Disposition: manual-action/MDN-sent-manually; deleted"));
		deliver("postmaster@mx.test", "Delivered: Offer", report("delivery-status"), part("delivery-status", "dave", "Action: delivered"));
		deliver("MAILER-DAEMON@mx.test", "Undelivered Mail Returned to Sender", report("delivery-status"), part("delivery-status", "erin", "Action: failed"));
		deliver("frank@example.test", "Re: Offer YES2027", PLAIN, "Count me in");
		deliver("grace@example.test", "Question", "multipart/mixed; boundary=m",
				"--m\nContent-Type: text/plain\n\nSee the file\n--m\nContent-Type: text/plain; name=q.txt\nContent-Disposition: attachment; filename=q.txt\n\nQ1\n--m--\n");
		// An unknown sender, and no Date header
		gm.getUserManager().getUser("me").deliver(GreenMailUtil.newMimeMessage("From: stranger@else.test\nTo: me@localhost\nSubject: Hello\n\nWho?"));

		pass();

		assertTrue(contact("alice").getEmailStop());
		assertTrue(contact("bob").getEmailRead());
		assertTrue(contact("carol").getEmailNotRead());
		assertTrue(contact("dave").getEmailDeliveryReceipt());
		assertTrue(contact("erin").getEmailDeliveryFail());
		assertTrue(contact("frank").getEmailSondagesString().contains("YES2027"));
		assertFalse("an attachment is kept, not classified", contact("grace").getEmailStop());
		// Counters: STOP, delivery fail, read, not read, delivery receipt, surveys
		int[] counts = {1, 1, 2, 1, 1, 1};
		// Counter ids 1 to 6 are checked in the order of the counts array. The 2 at id 3 comes
		// from bob and judy.
		for(int i = 0; i < 6; i++)
			assertEquals("counter " + (i + 1), counts[i], CL_Counters.selectByID(i + 1));
		assertTrue(StartSupport.hasLabel(rd.getContentPane(), t(139) + " : 2"));
		// Seven rows, matching the sum of the six counters: 1+1+2+1+1+1.
		assertEquals(7, CL_Logs.selectAll().size());
		assertEquals(1, CL_Sondages.selectAll().get(0).getCount());
		// Grace's mail with an attachment is stored under her own address, with its .eml written
		// in the Emails folder.
		assertEquals("grace@example.test", stored("grace@example.test").getEFS());
		assertTrue(new File(base + "Emails/" + stored("grace@example.test").getFilename()).exists());
		// The stranger matches no contact, so EFS holds NO_EMAIL_FOUND. With no Date header, the
		// stored date is empty.
		assertEquals("NO_EMAIL_FOUND", stored("stranger@else.test").getEFS());
		assertEquals("", stored("stranger@else.test").getDate());
		// Every message was taken off the server by the pass.
		assertEquals(0, inbox());
	}

	/** A plain reply from a contact is kept; the row popup's Read and Not read flag it at Refresh. */
	@Test
	public void popupReadAndNotReadFlagTheSenderAtRefresh() throws Exception
	{
		deliver("heidi@example.test", "Re: Offer", PLAIN, "Thanks");
		deliver("ivan@example.test", "Re: Offer", PLAIN, "Thanks too");
		// The pass neither flags nor drops plain replies; they stay in the table for the popup.
		pass();
		assertFalse(contact("heidi").getEmailStop());
		assertNotNull(stored("heidi@example.test"));

		popup("heidi@example.test", t(139));
		popup("ivan@example.test", t(140));
		// The t(145) item is chosen last. After it, both marks show on the contacts and heidi's
		// stored mail is gone.
		popup("ivan@example.test", t(145));

		assertTrue(contact("heidi").getEmailRead());
		assertFalse(contact("heidi").getEmailNotRead());
		assertTrue(contact("ivan").getEmailNotRead());
		assertFalse(contact("ivan").getEmailRead());
		assertEquals(null, stored("heidi@example.test"));
	}

	/** A wrong reception password shows the account error and leaves the mail on the server. */
	@Test
	public void wrongPasswordShowsTheAccountError() throws Exception
	{
		deliver("nobody@else.test", "Hi", PLAIN, "x");
		// The second password field of the settings dialog is taken as the reception password. The
		// wrong value lasts only until it is set back below.
		JPasswordField pop = all(c.getParametersDlg().getContentPane(), JPasswordField.class).get(1);
		pop.setText("wrong");
		// The click is queued with invokeLater, and the error text is read with TestBase.answer,
		// which waits up to 30 seconds.
		SwingUtilities.invokeLater(manual()::doClick);
		String msg = TestBase.answer(null, 30000);
		// The message starts with t(158) followed by the account name me.
		assertTrue(msg, msg.startsWith(t(158) + " me"));
		// The failed pass left the message in the inbox; the pass after the right password removes
		// it.
		assertEquals(1, inbox());
		pop.setText("secret");
		pass();
		assertEquals(0, inbox());
	}

	/** Settings → Reception ticked and saved runs a pass at once and keeps the manual button off until unticked. */
	@Test
	public void timedReceptionStartsAtSaveAndStopsWhenUnticked() throws Exception
	{
		deliver("nobody@else.test", "Hi again", PLAIN, "x");
		StartSupport.menu(t(19));
		StartSupport.ui(() -> {});
		Container settings = c.getParametersDlg().getContentPane();
		for(JTextField f : all(settings, JTextField.class))
			if(f.getText().equals("me@localhost"))
				f.setText("me@mail.test");
		AbstractButton box = StartSupport.button(settings, t(127));
		SwingUtilities.invokeAndWait(() -> { box.setSelected(true); StartSupport.button(settings, t(54)).doClick(); });
		// The timed pass is polled every 100 ms, for up to 30 seconds, until the inbox is empty.
		long end = System.currentTimeMillis() + 30000;
		while(inbox() > 0 && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertEquals(0, inbox());
		// While timed reception is on, the manual button stays disabled.
		assertFalse(manual().isEnabled());
		SwingUtilities.invokeAndWait(() -> { box.setSelected(false); StartSupport.button(settings, t(54)).doClick(); });
		end = System.currentTimeMillis() + 10000;
		// Up to 10 seconds are allowed for the manual button to be enabled again after the untick
		// is saved.
		while(!manual().isEnabled() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertTrue(manual().isEnabled());
	}

	/** A mail with no sender is stored; a survey answer from a stranger counts once in the total, however often it is refreshed. */
	@Test
	public void noSenderIsStoredAndStrangerSurveyCountsOnce() throws Exception
	{
		// A raw message with no From line; the assert below finds it stored with an empty sender.
		gm.getUserManager().getUser("me").deliver(GreenMailUtil.newMimeMessage("To: me@localhost\nSubject: No sender\n\nx"));
		deliver("someone@else.test", "Re: Offer YES2027", PLAIN, "Yes");
		// The total is read before the pass, so the check is relative to whatever earlier tests
		// added.
		int total = CL_Sondages.selectAll().get(0).getTotal();
		pass();
		assertEquals(0, inbox());
		assertNotNull(stored(""));
		assertNotNull(stored("someone@else.test"));
		popup("someone@else.test", t(145));
		// The stranger's survey answer adds exactly one to the total.
		assertEquals(total + 1, CL_Sondages.selectAll().get(0).getTotal());
	}

	/** An .eml that cannot be written leaves the mail on the server and no record. */
	@Test
	public void unwrittenMailStaysOnTheServer() throws Exception
	{
		File dir = new File(base + "Emails"), off = new File(base + "Emails.off");
		// Renaming the Emails folder away makes the .eml write fail during the pass.
		assertTrue(dir.renameTo(off));
		deliver("kept@else.test", "Keep me", PLAIN, "x");
		pass();
		assertTrue(off.renameTo(dir));
		// After the failed write, the message is still on the server with no record. The next
		// pass, with the folder back, stores it.
		assertEquals(1, inbox());
		assertNull(stored("kept@else.test"));
		pass();
		assertEquals(0, inbox());
		assertNotNull(stored("kept@else.test"));
	}

	/** Starting twice, or stopping and starting again while the loop waits, leaves one reception loop. */
	@Test
	public void repeatedStartsRunOneLoop() throws Exception
	{
		// Two starts in a row on the event thread, then a stop and a restart, each followed by 3
		// seconds for the loop threads to settle.
		SwingUtilities.invokeAndWait(() -> { rd.receptionStart(); rd.receptionStart(); });
		Thread.sleep(3000);
		SwingUtilities.invokeAndWait(() -> { rd.receptionStop(); rd.receptionStart(); });
		Thread.sleep(3000);
		// The loop count is taken while reception still runs and must be 1, not 2.
		long n = loops();
		SwingUtilities.invokeAndWait(rd::receptionStop);
		long end = System.currentTimeMillis() + 10000;
		// The stop is waited on before the assert, so the next test finds no loop thread and the
		// manual button enabled.
		while((loops() > 0 || !manual().isEnabled()) && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertEquals(1, n);
	}

	static long loops()
	{
		// Counts live threads whose class has the simple name receptionThread, among all threads
		// the JVM reports.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getSimpleName().equals("receptionThread")).count();
	}

	static void deliver(String _sFrom, String _sSubject, String _sType, String _sBody) throws Exception
	{
		// Builds a raw message with a fixed Date header and the given content type and body, and
		// delivers it to the user me.
		gm.getUserManager().getUser("me").deliver(GreenMailUtil.newMimeMessage("From: " + _sFrom + "\nTo: me@localhost\n"
				+ "Date: Sat, 12 Dec 2026 10:00:00 +0100\nSubject: " + _sSubject + "\nMIME-Version: 1.0\nContent-Type: " + _sType + "\n\n" + _sBody));
	}

	static String report(String _sKind)
	{
		// A multipart/report content type with boundary r, the boundary that part() writes.
		return "multipart/report; report-type=" + _sKind + "; boundary=r";
	}

	/** A report body naming the contact in its Final-Recipient field. */
	static String part(String _sKind, String _sContact, String _sField)
	{
		// Two parts: a plain text part, then a message/<kind> part. That part's Final-Recipient is
		// the contact at example.test, followed by the given field line.
		return "--r\nContent-Type: text/plain\n\nReport\n--r\nContent-Type: message/" + _sKind + "\n\nReporting-MTA: dns; mx.test\n\n"
				+ "Final-Recipient: rfc822; " + _sContact + "@example.test\n" + _sField + "\n\n--r--\n";
	}

	static int inbox() throws Exception
	{
		// Counts the messages in me's inbox through GreenMail's IMAP host manager, so delivered
		// but not yet fetched mail shows here.
		return gm.getManagers().getImapHostManager().getInbox(gm.getUserManager().getUser("me")).getMessageCount();
	}

	static AbstractButton manual()
	{
		// The manual reception button is found by its t(124) label.
		return StartSupport.button(rd.getContentPane(), t(124));
	}

	/** Presses the manual reception button and waits for the pass to end. */
	static void pass() throws Exception
	{
		AbstractButton b = manual();
		long end = System.currentTimeMillis() + 30000;
		// First wait, up to 30 seconds: any earlier pass must be over before the click.
		while((!b.isEnabled() || rd.isRunning()) && System.currentTimeMillis() < end)
			Thread.sleep(50);
		SwingUtilities.invokeAndWait(b::doClick);
		end = System.currentTimeMillis() + 5000;
		// Then up to 5 seconds for the button to turn off, which shows the pass has started.
		// Without this step, the last wait could end before the pass begins.
		while(b.isEnabled() && System.currentTimeMillis() < end)
			Thread.sleep(5);
		end = System.currentTimeMillis() + 60000;
		// Last wait, up to 60 seconds, until the button is back on and isRunning is false.
		while((!b.isEnabled() || rd.isRunning()) && System.currentTimeMillis() < end)
			Thread.sleep(50);
		// The table refresh the pass queued on the UI thread
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** Selects the sender's row, right-clicks it and picks the popup item. */
	static void popup(String _sFrom, String _sItem) throws Exception
	{
		JTable table = all(rd.getContentPane(), JTable.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			// Every row whose first column equals the address gets a right-button press and
			// release, 2 pixels inside its column 1 cell.
			for(int i = 0; i < table.getRowCount(); i++)
				if(_sFrom.equals(table.getValueAt(i, 0))) {
					table.setRowSelectionInterval(i, i);
					Rectangle r = table.getCellRect(i, 1, true);
					table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON3));
					table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON3));
				}
		});
		// The popup must show within 5 seconds. The item whose text matches is clicked and the
		// popup hidden, both on the event thread.
		JPopupMenu menu = StartSupport.showing(JPopupMenu.class, 5000);
		assertNotNull("popup", menu);
		for(JMenuItem item : all(menu, JMenuItem.class))
			if(_sItem.equals(item.getText()))
				SwingUtilities.invokeAndWait(() -> { item.doClick(); menu.setVisible(false); });
	}

	static CL_BeanData contact(String _sName)
	{
		for(CL_BeanData d : CL_Datas.selectAll())
			if(d.getEmail().equals(_sName + "@example.test"))
				return d;
		return null;
	}

	static CL_BeanEmailRecepted stored(String _sFrom)
	{
		// Returns the first stored mail whose sender equals the given text, or null when none
		// does.
		for(CL_BeanEmailRecepted b : CL_EmailsRecepted.selectAll())
			if(b.getFrom().equals(_sFrom))
				return b;
		return null;
	}
}
