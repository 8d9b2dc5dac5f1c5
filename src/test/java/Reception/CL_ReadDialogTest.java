/*
 * Works the reception window end to end. It starts with one log row and counter 3 set to 4, checks
 * the Logs table, then adds and deletes a Read word and a survey word through their dialogs. It
 * also resets the counters and deletes all logs, checking both the tables and the model classes
 * after each step. A second test fills the Read and Notification lists, compacts their XML files
 * and checks that deleteAll empties both.
 */
package Reception;

import static Application.StartSupport.all;
import static Application.StartSupport.click;
import static Application.StartSupport.showing;
import static Application.StartSupport.t;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Application.DataSupport;
import Application.StartSupport;
import Application.TestBase;
import Application.Controller.CL_Controller;
import Application.Model.CL_Counters;
import Application.Model.CL_Logs;
import Application.Model.CL_Notification;
import Application.Model.CL_Read;
import Application.Model.CL_Sondages;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Through the reception window: a word list (Read), surveys, counters reset, logs view and delete.
 */
public class CL_ReadDialogTest
{
	@Test
	public void wordListSurveysCountersAndLogs() throws Exception
	{
		TestBase.base();
		// Counter 3 starts at 4, so the reset below has a nonzero value to clear.
		CL_Counters.updateByID(3, 4);
		CL_Logs.addRecord(t(139), "bob@example.test");
		CL_Controller c = StartSupport.mainWindow();
		StartSupport.menu(t(125));
		StartSupport.ui(() -> {});
		Container rd = c.getReceptionDlg().getContentPane();

		// The Logs tab shows the stored rows from the start
		JTable logs = all(rd, JTable.class).get(1);
		// The second table of the window is the Logs table; column 3 holds the address logged
		// above.
		assertEquals(1, logs.getRowCount());
		assertEquals("bob@example.test", logs.getValueAt(0, 3));

		// Read words: an empty word is refused, a new one is added, then deleted
		int n = CL_Read.selectAll().size();
		click(rd, t(139));
		CL_ReadDialog list = showing(CL_ReadDialog.class, 5000);
		assertNotNull(list);
		JTable words = all(list.getContentPane(), JTable.class).get(0);
		click(list.getContentPane(), t(129));
		CL_AddReadDialog add = showing(CL_AddReadDialog.class, 5000);
		JTextField word = all(add.getContentPane(), JTextField.class).get(0);
		// The click runs on the event thread with the word still empty, so the field turns red and
		// no record is added.
		SwingUtilities.invokeAndWait(StartSupport.button(add.getContentPane(), t(54))::doClick);
		assertEquals(Color.RED, word.getBackground());
		assertEquals(n, CL_Read.selectAll().size());
		word.setText("Gelesen am");
		click(add.getContentPane(), t(54));
		assertTrue(StartSupport.hidden(add, 5000));
		// Flushes the event queue so the list table has been refreshed before its row count is
		// read.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals("Gelesen am", CL_Read.selectAll().get(n).getWord());
		assertEquals(n + 1, words.getRowCount());
		// The new word is the last row, at index n, since it was appended after the n existing
		// ones.
		SwingUtilities.invokeAndWait(() -> { words.setRowSelectionInterval(n, n); StartSupport.button(list.getContentPane(), t(63)).doClick(); });
		assertEquals(n, CL_Read.selectAll().size());
		SwingUtilities.invokeAndWait(() -> list.setVisible(false));

		// Surveys: a word added and deleted
		StartSupport.menu(t(218));
		StartSupport.ui(() -> {});
		Container surveys = c.getEmailSondagesDlg().getContentPane();
		click(surveys, t(129));
		CL_AddSondageDialog addSurvey = showing(CL_AddSondageDialog.class, 5000);
		all(addSurvey.getContentPane(), JTextField.class).get(0).setText("YES2027");
		click(addSurvey.getContentPane(), t(54));
		assertTrue(StartSupport.hidden(addSurvey, 5000));
		assertEquals("YES2027", CL_Sondages.selectAll().get(0).getWord());
		JTable survey = all(surveys, JTable.class).get(0);
		// Only the word just added exists, as the two asserts show, so row 0 is the one deleted.
		SwingUtilities.invokeAndWait(() -> { survey.setRowSelectionInterval(0, 0); StartSupport.button(surveys, t(63)).doClick(); });
		assertEquals(0, CL_Sondages.selectAll().size());

		// Counters reset after the confirmation
		click(rd, "0000");
		// The reset waits on a confirmation, which TestBase.answer closes before the counter is
		// read.
		TestBase.answer(null, 5000);
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(0, CL_Counters.selectByID(3));
		// The label next to t(139) must show 0 once the reset is done.
		assertTrue(StartSupport.hasLabel(rd, t(139) + " : 0"));

		// Delete all logs
		SwingUtilities.invokeAndWait(StartSupport.button(rd, t(239))::doClick);
		assertEquals(0, logs.getRowCount());
		assertEquals(0, CL_Logs.selectAll().size());
	}

	/** Word lists with no space between their records: delete all leaves none. */
	@Test
	public void deleteAllCompact() throws Exception
	{
		TestBase.base();
		CL_Read.addRecord("Lu le");
		CL_Notification.addRecord("Remis le");
		// compact leaves the files with no space between records, and deleteAll must still remove
		// every one.
		DataSupport.compact("READ.XML");
		DataSupport.compact("NOTIFICATION.XML");
		CL_Read.deleteAll();
		CL_Notification.deleteAll();
		assertEquals(0, CL_Read.selectAll().size() + CL_Notification.selectAll().size());
	}
}
