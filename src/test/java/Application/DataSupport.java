package Application;

import static org.junit.Assert.assertNotNull;

import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
import Application.Model.CL_Parameters;

import Bean.CL_BeanData;

import Util.CL_File;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Test support for the contact database jobs (not a test).
 */
public final class DataSupport
{
	private DataSupport() {}

	/** A new database folder made from the templates of the base folder (call base() first). */
	public static File database() throws Exception
	{
		File db = Files.createTempDirectory("db").toFile();
		for(String f : new String[] {"FAST_DB.HERE", "DATAS.XML", "GROUPS.XML", "GROUPSBYGROUPS.XML"})
			CL_File.copy(new File(TestBase.base() + "XML/" + f), new File(db, f));
		return db;
	}

	/** The main window on a new database, which the controller reopens as the last one used. */
	public static CL_Controller mainWindow() throws Exception
	{
		CL_Parameters.set("CURRENTDATABASE", database().getPath());
		return StartSupport.mainWindow();
	}

	/** Waits for the file chooser, chooses this file or folder and approves it. */
	public static void choose(File file) throws Exception
	{
		JFileChooser fc = StartSupport.showing(JFileChooser.class, 10000);
		assertNotNull("file chooser", fc);
		SwingUtilities.invokeAndWait(() -> { fc.setSelectedFile(file); fc.approveSelection(); });
		// the action that opened the chooser ends before this next event
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** A field of o, private ones included (the dialogs keep their widgets in fields). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) throws Exception
	{
		for(Class<?> k = o.getClass(); ; k = k.getSuperclass())
			try {
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return (T)f.get(o);
			}
			catch(NoSuchFieldException e) {
				if(k.getSuperclass() == null)
					throw e;
			}
	}

	/** Runs r on the event thread and waits. */
	public static void ui(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	/** The e-mails of the records of a group ("" for all), in file order. */
	public static List<String> emails(String group)
	{
		List<String> al = new ArrayList<String>();
		for(CL_BeanData bd : group.equals("") ? CL_Datas.selectAll() : CL_Datas.selectAllByGroup(group))
			al.add(bd.getEmail());
		return al;
	}

	/** Adds a record of this group, e-mail, postal code, town and other field. */
	public static void add(String group, String email, String cp, String town, String other)
	{
		CL_Datas.addRecord(new CL_BeanData(group, "", "", "", "", cp, town, "", "", "", email, other));
	}
}
