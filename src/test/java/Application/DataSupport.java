package Application;

import static Application.StartSupport.click;
import static Application.StartSupport.field;
import static Application.StartSupport.menu;
import static Application.StartSupport.pressLater;
import static Application.StartSupport.showing;
import static Application.StartSupport.t;
import static Application.StartSupport.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
import Application.Model.CL_Emails;
import Application.Model.CL_Groups;
import Application.Model.CL_GroupsByGroups;
import Application.Model.CL_Parameters;

import Bean.CL_BeanData;
import Bean.CL_BeanEmail;
import Bean.CL_BeanGroup;
import Bean.CL_BeanGroupByGroup;

import Emails.CL_EmailTypeDialog;

import Util.CL_File;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;

/**
 * Test support for the program's stores: contact databases, contacts and e-mails (not a test).
 */
public final class DataSupport
{
	private DataSupport() {}

	/**
	 * A new database folder made from the templates of the base folder and made the current one; the main
	 * window, opened later, reopens it as the last one used (call base() first).
	 */
	public static File database() throws Exception
	{
		// A new temporary folder each time, so databases from earlier tests are never reused.
		File db = Files.createTempDirectory("db").toFile();
		// The four template files, marker included, come from the base folder's XML/.
		for(String f : new String[] {"FAST_DB.HERE", "DATAS.XML", "GROUPS.XML", "GROUPSBYGROUPS.XML"})
			CL_File.copy(new File(TestBase.base() + "XML/" + f), new File(db, f));
		open(db.getPath());
		return db;
	}

	/** Makes this folder ("" for none) the current database, as the controller does. */
	public static void open(String path)
	{
		// The stores are refreshed after the path changes, so reads come from the new folder.
		CL_Parameters.set("CURRENTDATABASE", path);
		CL_Datas.refresh();
		CL_GroupsByGroups.refresh();
		CL_Groups.refresh();
	}

	/** The main window on a new database. */
	public static CL_Controller mainWindow() throws Exception
	{
		// The database is made first so the window opens on it.
		database();
		return StartSupport.mainWindow();
	}

	/** Empties the database, then makes groups A (1), B (2) and #AB (3), composed of A and B. */
	public static void groups()
	{
		// All three stores are emptied first, so the groups get IDs 1, 2 and 3.
		CL_Datas.deleteAll();
		CL_Groups.deleteAll();
		CL_GroupsByGroups.deleteAll();
		CL_Groups.addRecord(new CL_BeanGroup(1, "A", false));
		CL_Groups.addRecord(new CL_BeanGroup(2, "B", false));
		// true marks #AB as a composed group.
		CL_Groups.addRecord(new CL_BeanGroup(3, "#AB", true));
		// Each link is (composed group, member), here (3,1) and (3,2).
		CL_GroupsByGroups.addRecord(new CL_BeanGroupByGroup(3, 1));
		CL_GroupsByGroups.addRecord(new CL_BeanGroupByGroup(3, 2));
	}

	/** Adds a record of this group (made when missing), e-mail, postal code, town and other field; returns its ID. */
	public static int add(String group, String email, String cp, String town, String other)
	{
		return add(new CL_BeanData(group, "", "", "", "", cp, town, "", "", "", email, other));
	}

	/** Adds a record of this group (made when missing), first name, last name and e-mail; returns its ID. */
	public static int person(String group, String first, String last, String email)
	{
		return add(new CL_BeanData(group, "", first, last, "", "", "", "", "", "", email, ""));
	}

	private static int add(CL_BeanData bd)
	{
		// A missing group is made with the next free group ID.
		if(!CL_Groups.exists(bd.getGroup()))
			CL_Groups.addRecord(new CL_BeanGroup(CL_Groups.nextID(), bd.getGroup(), false));
		CL_Datas.addRecord(bd);
		// The new record's ID is one less than the next one: after records 1 to 4, nextID is 5 and
		// 4 is returned.
		return CL_Datas.nextID() - 1;
	}

	/** The e-mails of the records of a group ("" for all), in file order. */
	public static List<String> emails(String group)
	{
		// An empty group name means every record.
		return emails(group.equals("") ? CL_Datas.selectAll() : CL_Datas.selectAllByGroup(group));
	}

	/** The e-mails of these records. */
	public static List<String> emails(List<CL_BeanData> records)
	{
		List<String> al = new ArrayList<String>();
		for(CL_BeanData bd : records)
			al.add(bd.getEmail());
		return al;
	}

	/** Rewrites this store of the base folder's XML/ with no space between its elements. */
	public static void compact(String file) throws Exception
	{
		File f = new File(TestBase.base() + "XML/" + file);
		// Only whitespace-only gaps between tags go: "<A>\n  <B>" becomes "<A><B>", and text with
		// other characters stays.
		Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()), "UTF-8").replaceAll(">\\s+<", "><").getBytes("UTF-8"));
	}

	/** Waits for the file chooser, chooses this file or folder and approves it. */
	public static void choose(File file) throws Exception
	{
		JFileChooser fc = showing(JFileChooser.class, 10000);
		assertNotNull("file chooser", fc);
		// The chooser is used on the event dispatch thread.
		ui(() -> { fc.setSelectedFile(file); fc.approveSelection(); });
		// the action that opened the chooser ends before this next event
		ui(() -> {});
	}

	/** The only stored e-mail with this subject, or null. */
	public static CL_BeanEmail email(String subject)
	{
		CL_BeanEmail found = null;
		for(CL_BeanEmail bm : CL_Emails.selectAll())
			if(bm.getObjet().equals(subject)) {
				// A second e-mail with the same subject fails the test.
				assertEquals("one e-mail " + subject, null, found);
				found = bm;
			}
		return found;
	}

	/**
	 * Opens the editor of a new e-mail as E-mails → New does (HTML or TEXT chosen in the type window),
	 * or of the stored e-mail with this subject as E-mails → Edit does; returns the editor, showing.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends JInternalFrame> T editor(boolean html, String subject) throws Exception
	{
		CL_Controller c = CL_Application.m_controller;
		if(subject == null) {
			menu(t(13));
			CL_EmailTypeDialog type = showing(CL_EmailTypeDialog.class, 10000);
			assertNotNull("e-mail type", type);
			// The type is chosen by setting the radio button itself, found by its field name.
			ui(() -> ((AbstractButton) field(type, html ? "m_optHTML" : "m_optTEXT")).setSelected(true));
			click(type.getContentPane(), t(57));
		}
		else {
			menu(t(14));
			JInternalFrame sel = field(c, "m_dlgSelectionMail");
			ui(() -> ((JComboBox<?>) field(sel, "m_cboEmailObjets")).setSelectedItem(subject));
			pressLater(sel, "m_btnSave");
		}
		JInternalFrame dlg = html ? c.getHTMLAddUpdateMailDialog() : c.getTEXTAddUpdateMailDialog();
		// Polls every 50 ms for up to 10 s; the editor may show after the menu action returns.
		long end = System.currentTimeMillis() + 10000;
		while(!dlg.isShowing() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue("editor showing", dlg.isShowing());
		// Unchecked: the caller's T must match the HTML or TEXT editor returned.
		return (T) dlg;
	}
}
