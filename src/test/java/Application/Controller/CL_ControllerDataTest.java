package Application.Controller;

import static Application.DataSupport.add;
import static Application.DataSupport.choose;
import static Application.DataSupport.emails;
import static Application.StartSupport.menu;
import static Application.StartSupport.t;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Application.DataSupport;
import Application.StartSupport;
import Application.TestBase;
import Application.Model.CL_Datas;
import Application.Model.CL_Groups;
import Application.Model.CL_GroupsByGroups;
import Application.Model.CL_Parameters;

import Bean.CL_BeanData;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.UIManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window's File and Contacts menus.
 */
public class CL_ControllerDataTest
{
	/**
	 * One main window is shared by every test of the class.
	 */
	private static CL_Controller c;

	@BeforeClass
	public static void start() throws Exception
	{
		TestBase.base();
		c = DataSupport.mainWindow();
	}

	/** Groups A (1), B (2) and #AB (3) of A and B; a@, b@, c@ in A and a@, d@ in B. */
	@Before
	public void contacts()
	{
		// Rebuilt before each test, so the tests do not depend on the order in which they run.
		DataSupport.groups();
		// Each entry is group:e-mail; group names are one letter, so the e-mail starts at index 2.
		for(String s : new String[] {"A:a@x.test", "A:b@x.test", "A:c@x.test", "B:a@x.test", "B:d@x.test"})
			add(s.substring(0, 1), s.substring(2), "", "", "");
	}

	/** New database, New over a database (201), a folder without the marker (56), old layout (173). */
	@Test
	public void newAndSelectDatabase() throws Exception
	{
		// Kept so the test can reopen the shared database at the end.
		String db = CL_Parameters.get("CURRENTDATABASE");
		File f = new File(Files.createTempDirectory("new").toFile(), "DB");
		menu(t(199));
		choose(f);
		// The new database folder holds four files.
		assertEquals(4, f.list().length);
		assertEquals(f.getPath(), CL_Parameters.get("CURRENTDATABASE"));
		assertTrue(c.getTitle().endsWith(f.getPath()));
		// New on a folder that already holds a database is refused and leaves no current database.
		menu(t(199));
		choose(f);
		assertEquals(t(201), TestBase.answer(null, 10000));
		assertEquals("", CL_Parameters.get("CURRENTDATABASE"));
		menu(t(200));
		choose(Files.createTempDirectory("nomarker").toFile());
		assertEquals(t(56), TestBase.answer(null, 10000));
		// A refused folder leaves the window without a database.
		assertFalse(c.isConnected());

		// A database of the old layout: its records are written again in the current one
		Files.write(new File(f, "DATAS.XML").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DATAS><RECORD><DAT_ID>7</DAT_ID>"
				+ "<DAT_GROUP>G</DAT_GROUP><DAT_EMAIL>old@x.test</DAT_EMAIL><DAT_EMAILISSENT>true</DAT_EMAILISSENT></RECORD></DATAS>").getBytes("UTF-8"));
		menu(t(200));
		choose(f);
		// Two answers follow in this order before the converted records can be read.
		assertEquals(t(173), TestBase.answer(null, 10000));
		assertEquals(t(107), TestBase.answer(null, 10000));
		assertFalse(CL_Datas.isDataBasePrevious());
		CL_BeanData bd = CL_Datas.selectAll().get(0);
		// The old record keeps its ID, e-mail and sent flag through the conversion.
		assertEquals("7 old@x.test true", bd.getID() + " " + bd.getEmail() + " " + bd.getEmailIsSent());

		// Reopened so the following tests work on the shared database again.
		menu(t(200));
		choose(new File(db));
		assertEquals(db, CL_Parameters.get("CURRENTDATABASE"));
	}

	/** The addresses of a file, then of a URL, leave the database; a URL not found removes nothing. */
	@Test
	public void removeMeFromFileAndUrl() throws Exception
	{
		File list = Files.createTempFile("removeme", ".txt").toFile();
		Files.write(list.toPath(), " A@x.test \n\n".getBytes("UTF-8"));
		menu(t(247));
		choose(list);
		// Removal ends after the menu returns: wait up to 10 s (100 × 100 ms).
		for(int i = 0; i < 100 && emails("").contains("a@x.test"); i++)
			Thread.sleep(100);
		assertEquals(Arrays.asList("b@x.test", "c@x.test", "d@x.test"), emails(""));
		assertEquals(list.getPath(), CL_Parameters.get("REMOVEMEDIRECTORY"));

		// Port 0 takes any free port; the port is read back below.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only /list.txt is served; any other path gets a 404 from the server.
		http.createContext("/list.txt", x -> { byte[] b = "c@x.test\n".getBytes(); x.sendResponseHeaders(200, b.length); x.getResponseBody().write(b); x.close(); });
		http.start();
		String url = "http://127.0.0.1:" + http.getAddress().getPort();
		try {
			url(url + "/none.txt");
			// A URL that is not found removes nothing: b, c and d are still there.
			assertEquals(3, emails("").size());
			url(url + "/list.txt");
			for(int i = 0; i < 100 && emails("").contains("c@x.test"); i++)
				Thread.sleep(100);
		} finally {
			// Stopped in finally so a failed wait does not leave the port open.
			http.stop(0);
		}
		assertEquals(Arrays.asList("b@x.test", "d@x.test"), emails(""));
		assertEquals(url + "/list.txt", CL_Parameters.get("REMOVEMEURL"));
		// The downloaded list is kept under Temp/ in the base folder.
		assertTrue(new File(TestBase.base() + "Temp/RemoveMe.txt").exists());
	}

	/** Contacts › Remove me from a URL, typing the URL. */
	private static void url(String url) throws Exception
	{
		menu(t(248));
		TestBase.input(url, 10000);
		// The test has no signal for when the request starts, so it pauses briefly.
		Thread.sleep(500);
	}

	/** Cancel keeps everything; OK empties the three files and the group lists; no group gives 152. */
	@Test
	public void deleteAll() throws Exception
	{
		menu(t(103));
		// The Cancel text comes from UIManager, so it matches the look and feel's language.
		assertEquals(t(88), TestBase.answer(UIManager.getString("OptionPane.cancelButtonText"), 10000));
		assertEquals(5, CL_Datas.selectAll().size());
		menu(t(103));
		TestBase.answer(null, 10000);
		assertEquals(t(107), TestBase.answer(null, 10000));
		assertEquals("0 0 0", CL_Datas.selectAll().size() + " " + CL_Groups.selectAll().size() + " " + CL_GroupsByGroups.selectAll().size());
		// The import dialog's group list is emptied along with the stores.
		assertEquals(0, ((JComboBox<?>)StartSupport.field(c.getImportDlg(), "m_cboGroups")).getItemCount());
		menu(t(148));
		assertEquals(t(152), TestBase.answer(null, 10000));
	}

	/** Reset sent, delivery receipts, read and not read for the whole database. */
	@Test
	public void resetsForTheWholeBase() throws Exception
	{
		for(String s : new String[] {"a@x.test", "d@x.test"}) {
			CL_Datas.setSENTByID(CL_Datas.getIDFromEmail(s), true);
			CL_Datas.setRECEIPTByEmail(s, true);
			CL_Datas.setREADByEmail(s, true);
			CL_Datas.setNOTREADByEmail(s, true);
		}
		// Each of these menus first asks 88, then answers 107.
		for(int id : new int[] {87, 148, 149}) {
			menu(t(id));
			assertEquals(t(88), TestBase.answer(null, 10000));
			assertEquals(t(107), TestBase.answer(null, 10000));
		}
		for(CL_BeanData bd : CL_Datas.selectAll())
			assertFalse(bd.getEmail(), bd.getEmailIsSent() || bd.getEmailDeliveryReceipt() || bd.getEmailRead() || bd.getEmailNotRead());
	}

	/** One record per e-mail in the whole base; a group left empty goes with its links. */
	@Test
	public void duplicatesForTheWholeBase() throws Exception
	{
		CL_Datas.deleteRecordByID(5);
		menu(t(110) + " (" + t(40) + ")");
		TestBase.answer(null, 10000);
		assertEquals(t(107), TestBase.answer(null, 10000));
		assertEquals(Arrays.asList("a@x.test", "b@x.test", "c@x.test"), emails(""));
		assertFalse(CL_Groups.exists("B"));
		// Only one link of #AB is left.
		assertEquals("1 1", CL_GroupsByGroups.selectAll().size() + " " + CL_GroupsByGroups.selectAll().get(0).getGroupID());
	}
}
