package Datas;

import static Application.DataSupport.add;
import static Application.DataSupport.choose;
import static Application.DataSupport.emails;
import static Application.StartSupport.field;
import static Application.StartSupport.menu;
import static Application.StartSupport.press;
import static Application.StartSupport.pressLater;
import static Application.StartSupport.t;
import static Application.StartSupport.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Application.DataSupport;
import Application.StartSupport;
import Application.TestBase;
import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
import Application.Model.CL_Groups;
import Application.Model.CL_Parameters;

import Bean.CL_BeanData;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Import, add one contact, search and the results window.
 */
public class CL_DataDialogsTest
{
	/**
	 * Set once for the class; every test drives this same main window.
	 */
	private static CL_Controller c;

	@BeforeClass
	public static void start() throws Exception
	{
		TestBase.base();
		c = DataSupport.mainWindow();
	}

	/** Groups A, B and #AB (A and B); a1 (Paris, survey yes and blue) and a2 (Lyon) in A, b1 (Paris) in B. */
	@Before
	public void contacts() throws Exception
	{
		// Contacts get IDs in the order they are added: a1 is 1, a2 is 2, b1 is 3. The tests below
		// rely on these IDs.
		DataSupport.groups();
		add("A", "a1@x.test", "75001", "Paris", "");
		add("A", "a2@x.test", "69001", "Lyon", "");
		add("B", "b1@x.test", "75002", "Paris", "");
		// Two calls on ID 1 store both words in order, as ";yes;blue;".
		CL_Datas.updateEmailSondagesByID(1, "yes");
		CL_Datas.updateEmailSondagesByID(1, "blue");
		// Reloads the open windows so they show the contacts just written.
		ui(c::refreshAll);
	}

	/**
	 * Sets the text on the event thread, as the other calls on Swing components here do.
	 */
	private static void text(Object dlg, String name, String text) throws Exception
	{
		JTextField tf = field(dlg, name);
		ui(() -> tf.setText(text));
	}

	/** A CSV file with a header line into a group made by the dialog's button, then a folder. */
	@Test
	public void importAFileThenAFolder() throws Exception
	{
		File dir = Files.createTempDirectory("csv").toFile();
		// The CSV sits beside the temporary folder, not inside it, so the later folder import does
		// not see it.
		File csv = new File(dir.getParentFile(), dir.getName() + ".csv");
		// Three data rows follow the header. The last has "no mail" as its address, so only two of
		// the three can be imported.
		Files.write(csv.toPath(), ("Society;First;Last;Address;CP;Town;Phone;GSM;Fax;E-mail;Other\nAcme;Ann;Lee;1 rue;75001;Paris;01;06;;ann@x.test;vip\n"
				+ "Bolt;Bob;Ray;2 rue;69001;Lyon;;;;bob@x.test;\nNone;No;Mail;;;;;;;no mail;\n").getBytes("UTF-8"));
		Object dlg = c.getImportDlg();
		menu(t(10) + " (*.TAB, *.CSV)");
		// Import with no file: the path turns red
		press(dlg, "m_btnImport");
		assertEquals(Color.RED, ((JTextField)field(dlg, "m_txtPath")).getBackground());
		press(dlg, "m_btnCreateGroup");
		text(c.getAddGroupDialog(), "m_txtGroup", "Clients");
		press(c.getAddGroupDialog(), "m_btnSave");
		// Pressed later because the chooser it opens would block; choose then answers that
		// chooser.
		pressLater(dlg, "m_btnPath");
		choose(csv);
		// Skips the header line. The choice is kept as PARAFIRST, which is checked below.
		ui(() -> ((JCheckBox)field(dlg, "m_chkFirstLine")).setSelected(true));
		press(dlg, "m_btnRefresh");
		ui(() -> ((JComboBox<?>)field(dlg, "m_cboGroups")).setSelectedItem("Clients"));
		pressLater(dlg, "m_btnImport");
		// 2/3: two rows imported out of three read.
		assertEquals(t(84) + " 2/3", TestBase.answer(null, 10000));
		assertEquals(Arrays.asList("ann@x.test", "bob@x.test"), emails("Clients"));
		assertEquals("true", CL_Parameters.get("PARAFIRST"));

		// A folder: one group per .csv file, named after it
		Files.write(new File(dir, "north.csv").toPath(), "h\n;;;;;;;;;n@x.test;\n".getBytes("UTF-8"));
		Files.write(new File(dir, "south.csv").toPath(), "h\n;;;;;;;;;s@x.test;\n".getBytes("UTF-8"));
		// Not a .csv file, so the folder yields 2/2 and no group for it. The first line "h" of
		// each file is skipped because the header box is still checked.
		Files.write(new File(dir, "notes.txt").toPath(), "h\n;;;;;;;;;t@x.test;\n".getBytes("UTF-8"));
		pressLater(dlg, "m_btnPath");
		choose(dir);
		pressLater(dlg, "m_btnImport");
		assertEquals(t(84) + " 2/2", TestBase.answer(null, 10000));
		assertEquals(Arrays.asList("n@x.test"), emails("north.csv"));
		assertEquals(Arrays.asList("s@x.test"), emails("south.csv"));
		// Hidden so later tests start without this window.
		ui(() -> ((JInternalFrame)dlg).setVisible(false));
	}

	/** A bad e-mail turns red and adds nothing; a good one adds the contact, mobile number stripped. */
	@Test
	public void addOneContact() throws Exception
	{
		menu(t(100));
		JInternalFrame dlg = field(c, "m_dlgAddOne");
		ui(() -> ((JComboBox<?>)field(dlg, "m_cboGroups")).setSelectedItem("B"));
		text(dlg, "m_txtTown", "Nice");
		// Spaces, dots, dashes and the slash are removed on save, leaving 0712345678.
		text(dlg, "m_txtGSM", "07 12.34-56/78");
		text(dlg, "m_txtEmail", "zoe@@x");
		press(dlg, "m_btnSave");
		assertEquals(Color.RED, ((JTextField)field(dlg, "m_txtEmail")).getBackground());
		assertTrue(dlg.isVisible());
		text(dlg, "m_txtEmail", "zoe@x.test");
		press(dlg, "m_btnSave");
		assertFalse(dlg.isVisible());
		// Index 3 is the record after the three from contacts(), so its ID is 4.
		CL_BeanData bd = CL_Datas.selectAll().get(3);
		assertEquals("4 B zoe@x.test Nice 0712345678", bd.getID() + " " + bd.getGroup() + " " + bd.getEmail() + " " + bd.getTown() + " " + bd.getGsm());
	}

	/** Search, then browse, save, export, delete and send the results; delete a survey word. */
	@Test
	public void searchAndResults() throws Exception
	{
		CL_DataSearchDialog s = c.getSearchDlg();
		menu(t(111));
		// An ID that is no number turns red and searches nothing
		text(s, "m_txtID", "abc");
		press(s, "m_btnSearch");
		assertEquals(Color.RED, ((JTextField)field(s, "m_txtID")).getBackground());
		text(s, "m_txtID", "");
		text(s, "m_txtTown", "Nowhere");
		pressLater(s, "m_btnSearch");
		assertEquals(t(112), TestBase.answer(null, 10000));
		text(s, "m_txtTown", "Paris");
		// #AB composes A and B. With town Paris it matches a1 and b1, giving two results.
		ui(() -> ((JComboBox<?>)field(s, "m_cboGroups")).setSelectedItem("#AB"));
		pressLater(s, "m_btnSearch");
		CL_DataMultiDialog m = StartSupport.showing(CL_DataMultiDialog.class, 10000);
		JTextField email = field(m, "m_txtEmail");
		assertEquals(t(96) + " : 1/2 a1@x.test", m.getTitle() + " " + email.getText());
		press(m, "m_btnNext");
		assertEquals("b1@x.test", email.getText());
		// Back on a1, the record the save and export checks read.
		press(m, "m_btnPrevious");

		// Save: an empty e-mail turns red; then the edit is saved, the survey words kept
		text(m, "m_txtEmail", "");
		press(m, "m_btnSave");
		assertEquals(Color.RED, email.getBackground());
		text(m, "m_txtEmail", "a1@x.test");
		text(m, "m_txtOther", "edited");
		pressLater(m, "m_btnSave");
		assertEquals(t(154), TestBase.answer(null, 10000));
		// Other becomes "edited" while the survey words stay ";yes;blue;".
		assertEquals("edited ;yes;blue;", CL_Datas.selectAll().get(0).getOther() + " " + CL_Datas.selectAll().get(0).getEmailSondagesString());

		// Export: the shown records, their groups, the composed group and its links
		File out = new File(Files.createTempDirectory("export").toFile(), "DB");
		pressLater(m, "m_btnExport");
		choose(out);
		assertEquals(t(107), TestBase.answer(null, 10000));
		String datas = new String(Files.readAllBytes(new File(out, "DATAS.XML").toPath()), "UTF-8");
		// Splitting on the tag gives one more piece than there are tags: 2 records, the two shown
		// results.
		assertEquals(2, datas.split("<RECORD>").length - 1);
		// b1 (ID 3) is exported with a1, and a1 keeps its survey words.
		assertTrue(datas.contains("<DAT_ID>3</DAT_ID>") && datas.contains(";yes;blue;"));
		assertTrue(CL_Groups.exists("A", out + "/GROUPS.XML") && CL_Groups.exists("B", out + "/GROUPS.XML") && CL_Groups.exists("#AB", out + "/GROUPS.XML"));
		// Two links, from #AB to A and from #AB to B.
		assertEquals(2, new String(Files.readAllBytes(new File(out, "GROUPSBYGROUPS.XML").toPath()), "UTF-8").split("<RECORD>").length - 1);
		// A second export into the folder that now holds the files gets another answer, t(201).
		pressLater(m, "m_btnExport");
		choose(out);
		assertEquals(t(201), TestBase.answer(null, 10000));

		// Delete the second result, then send the one left to the e-mailing window
		press(m, "m_btnNext");
		pressLater(m, "m_btnDelete");
		assertEquals(t(155), TestBase.answer(null, 10000));
		assertEquals(Arrays.asList("a1@x.test", "a2@x.test"), emails(""));
		pressLater(m, "m_btnEmailing");
		assertEquals(t(58), TestBase.answer(null, 10000));
		// Waits for the queued event work, so the windows are shown or hidden before the check.
		ui(() -> {});
		assertTrue(c.getEmailingDlg().isVisible() && !s.isVisible() && !m.isVisible());
		// Only a1 is left among the results, so one contact is passed on.
		assertEquals("1 " + t(4), ((JLabel)field(c.getEmailingDlg(), "m_lblCounter")).getText());
		ui(() -> c.getEmailingDlg().setVisible(false));

		// Delete a survey word with the "x" of its row
		menu(t(111));
		JTable tab = field(s, "m_tabEmailSondages");
		assertEquals(Arrays.asList("yes", "blue"), words(tab));
		// Row 1 holds "blue". Editing column 2 installs the row's "x" button as the editor
		// component.
		ui(() -> { tab.setRowSelectionInterval(1, 1); tab.editCellAt(1, 2); });
		// Clicked later because the click opens a message that would block until answered below.
		SwingUtilities.invokeLater(((AbstractButton)tab.getEditorComponent())::doClick);
		assertEquals(t(88) + " (blue)", TestBase.answer(null, 10000));
		ui(() -> {});
		assertEquals(";yes;", CL_Datas.selectAll().get(0).getEmailSondagesString());
		assertEquals(Arrays.asList("yes"), words(tab));
		ui(() -> s.setVisible(false));
	}

	/**
	 * Column 1 of the survey table holds the word.
	 */
	private static List<Object> words(JTable tab)
	{
		Object[] o = new Object[tab.getRowCount()];
		for(int i = 0; i < o.length; i++)
			o[i] = tab.getValueAt(i, 1);
		return Arrays.asList(o);
	}
}
