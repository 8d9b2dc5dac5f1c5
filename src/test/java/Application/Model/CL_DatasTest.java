/*
 * Checks the contact store's static model on one temporary database folder, made from the
 * templates and shared by the whole class. Each test starts from groups A, B and #AB with no
 * record, adds records, then reads them back. Bulk changes are staged on a Document from
 * importGetDoc and written by transformXml.
 */
package Application.Model;

import static Application.DataSupport.add;
import static Application.DataSupport.emails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import Application.DataSupport;
import Application.TestBase;

import Bean.CL_BeanData;

import Util.CL_Dateformat;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The contact database through the model: a database folder made from the shipped templates.
 */
public class CL_DatasTest
{
	/**
	 * Kept so that a test which switches to no database can reopen this one.
	 */
	private static String db;

	@BeforeClass
	public static void database() throws Exception
	{
		TestBase.base();
		db = DataSupport.database().getPath();
	}

	/** Groups A (1), B (2) and #AB (3) of A and B; no record. */
	@Before
	public void empty()
	{
		DataSupport.groups();
	}

	@Test
	public void importGivesConsecutiveIDsAfterTheLastOne() throws Exception
	{
		// The one stored record has ID 1, so nextID gives 2 and the two imports take IDs 2 and 3.
		add("G", "a@x.org", "", "", "");
		Document doc = CL_Datas.importGetDoc();
		int iID = CL_Datas.nextID();
		CL_Datas.importToDoc(doc, new CL_BeanData("G", "Soc", "Ann", "Lee", "1 rue", "75001", "Paris", "01", "06", "09", "ann@x.org", "o"), iID);
		CL_Datas.importToDoc(doc, new CL_BeanData("G", "", "", "", "", "", "", "", "", "", "bob@x.org", ""), iID + 1);
		CL_Datas.transformXml(doc);

		ArrayList<CL_BeanData> al = CL_Datas.selectAll();
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(al.get(0).getID(), al.get(1).getID(), al.get(2).getID()));
		assertEquals("Lee|75001|Paris|06|ann@x.org|G", al.get(1).getLastName() + "|" + al.get(1).getPostalCode() + "|" + al.get(1).getTown() + "|" + al.get(1).getGsm() + "|" + al.get(1).getEmail() + "|" + al.get(1).getGroup());
		assertEquals(4, CL_Datas.nextID());
		assertFalse(CL_Datas.isDataBasePrevious());
	}

	@Test
	public void withNoDatabaseReadsAreEmpty()
	{
		add("G", "a@x.org", "", "", "");
		// An empty path means no database: reads come back empty and nextID restarts at 1. The
		// finally block reopens db so later tests still have it.
		DataSupport.open("");
		try {
			assertEquals(0, CL_Datas.selectAll().size());
			assertEquals(0, CL_Groups.selectAll().size());
			assertEquals(1, CL_Datas.nextID());
		} finally {
			DataSupport.open(db);
		}
	}

	@Test
	public void composedGroupIsTheUnionOfItsMembers()
	{
		add("A", "a@x.org", "", "", "");
		add("C", "c@x.org", "", "", "");
		add("B", "b@x.org", "", "", "");
		assertEquals(Arrays.asList("a@x.org", "b@x.org"), emails(CL_Datas.selectAllByGroup("#AB")));
		assertEquals(Arrays.asList("a@x.org"), emails(CL_Datas.selectAllByGroup("A")));
		assertEquals(0, CL_Datas.selectAllByGroup("").size());
	}

	@Test
	public void packetSplitMovesRangeRecordsUntilTheGroupIsEmpty() throws Exception
	{
		add("A", "a1@x.org", "", "", "");
		add("B", "b1@x.org", "", "", "");
		add("A", "a2@x.org", "", "", "");
		add("C", "c1@x.org", "", "", "");
		ArrayList<Integer> alReturned = new ArrayList<Integer>();
		int iPacket = 0;
		// Each pass moves at most two of #AB's records into a new group AB_n. For example, a1, b1
		// and a2 give AB_0 with a1 and b1, then AB_1 with a2, and the calls return 0 then 1.
		while(CL_Datas.existsAllGroup("#AB")) {
			Document doc = CL_Datas.importGetDoc();
			alReturned.add(CL_Datas.updateAllRecordByRange(doc, "#AB", "AB_" + iPacket++, 2));
			CL_Datas.transformXml(doc);
		}
		assertEquals(Arrays.asList(0, 1), alReturned);
		assertEquals(Arrays.asList("a1@x.org", "b1@x.org"), emails(CL_Datas.selectAllByGroup("AB_0")));
		assertEquals(Arrays.asList("a2@x.org"), emails(CL_Datas.selectAllByGroup("AB_1")));
		assertEquals(1, CL_Datas.selectAllByGroup("C").size());
	}

	@Test
	public void distinctValuesDropEmptyOnesAndDepartmentIsThePostalCodeStart() throws Exception
	{
		add("G", "a@x.org", "75001", "Paris", "vip");
		add("G", "b@x.org", "75002", "Paris", "");
		add("G", "c@x.org", "69001", "Lyon", "vip");
		add("G", "d@x.org", "", "", "new");
		add("H", "e@x.org", "13001", "Marseille", "h");
		// Distinct values keep first-seen order, skip empty ones and never read group H. The
		// department is the postal code's first two digits, so 75001 and 75002 both give 75.
		List<String> al = new ArrayList<String>();
		for(CL_BeanData bd : CL_Datas.selectAllDistinctTownByGroup("G")) al.add(bd.getTown());
		for(CL_BeanData bd : CL_Datas.selectAllDistinctPostalCodeByGroup("G")) al.add(bd.getPostalCode());
		for(CL_BeanData bd : CL_Datas.selectAllDistinctDepartmentByGroup("G")) al.add(bd.getDepartment());
		for(CL_BeanData bd : CL_Datas.selectAllDistinctOtherByGroup("G")) al.add(bd.getOther());
		assertEquals(Arrays.asList("Paris", "Lyon", "75001", "75002", "69001", "75", "69", "vip", "new"), al);

		Document doc = CL_Datas.importGetDoc();
		CL_Datas.updateGroupByDepartment(doc, "75", "G", "G_75");
		CL_Datas.transformXml(doc);
		assertEquals(Arrays.asList("a@x.org", "b@x.org"), emails(CL_Datas.selectAllByGroup("G_75")));
	}

	@Test
	public void duplicatesGoByGroupThenInTheWholeBase()
	{
		add("A", "a@x.org", "", "", "");
		add("A", " A@X.org", "", "", "");
		add("B", "a@x.org", "", "", "");
		add("B", "b@x.org", "", "", "");
		add("B", "b@x.org", "", "", "");
		add("B", "b@x.org", "", "", "");
		CL_Datas.deleteDuplicatesByGroup("B");
		assertEquals(Arrays.asList("a@x.org", " A@X.org", "a@x.org", "b@x.org"), emails(CL_Datas.selectAll()));
		CL_Datas.deleteDuplicatesAll();
		assertEquals(Arrays.asList("a@x.org", "b@x.org"), emails(CL_Datas.selectAll()));
	}

	/** Flags sent (with its date), receipt, read and not read of a record, as "SDRNr" letters. */
	private static String flags(String _sEmail)
	{
		for(CL_BeanData bd : CL_Datas.selectAll())
			if(bd.getEmail().equals(_sEmail))
				return (bd.getEmailIsSent() ? "S" : "") + (bd.getEmailSendDate().equals("") ? "" : "D") + (bd.getEmailDeliveryReceipt() ? "R" : "")
						+ (bd.getEmailRead() ? "N" : "") + (bd.getEmailNotRead() ? "r" : "");
		return null;
	}

	@Test
	public void resetsByGroupThenForTheWholeBase() throws Exception
	{
		for(String s : new String[] {"a@x.org", "c@x.org"}) {
			// add returns the ID that setSENTByID needs. The not-read flag, set through the
			// upper-case address, still lands, so lookup by e-mail ignores case.
			CL_Datas.setSENTByID(add(s.startsWith("a") ? "A" : "C", s, "", "", ""), true);
			CL_Datas.setRECEIPTByEmail(s, true);
			CL_Datas.setREADByEmail(s, true);
			CL_Datas.setNOTREADByEmail(s.toUpperCase(), true);
		}
		assertEquals("SDRNr", flags("a@x.org"));

		Document doc = CL_Datas.importGetDoc();
		CL_Datas.resetISSENTAllByGroup(doc, "#AB");
		CL_Datas.resetISRETURNAllByGroup(doc, "#AB");
		CL_Datas.resetISREADNOTREADAllByGroup(doc, "#AB");
		CL_Datas.transformXml(doc);
		assertEquals("", flags("a@x.org"));
		assertEquals("SDRNr", flags("c@x.org"));

		// Each whole-base reset writes at once and clears only its own flags: first S with its
		// date D, then R, then N and r together.
		CL_Datas.resetISSENT();
		assertEquals("RNr", flags("c@x.org"));
		CL_Datas.resetRECEIPT();
		assertEquals("Nr", flags("c@x.org"));
		CL_Datas.resetREADandNOTREAD();
		assertEquals("", flags("c@x.org"));
	}

	@Test
	public void removeMeDeletesTheListedAddressesInEveryGroup() throws Exception
	{
		add("A", "a@x.org", "", "", "");
		add("A", "b@x.org", "", "", "");
		add("B", "A@x.org", "", "", "");
		add("B", "c@x.org", "", "", "");
		File f = new File(db, "RemoveMe.txt");
		Files.write(f.toPath(), " a@x.org \n\nc@x.org\n".getBytes("UTF-8"));
		CL_Datas.removeMe(f);
		assertEquals(Arrays.asList("b@x.org"), emails(CL_Datas.selectAll()));
	}

	@Test
	public void searchCombinesEveryCriterion()
	{
		CL_Datas.addRecord(new CL_BeanData("A", "ACME", "Jean", "Dupont", "", "75001", "Paris", "", "", "", "jean@acme.fr", ""));
		CL_Datas.addRecord(new CL_BeanData("C", "Other", "Jeanne", "Durand", "", "69001", "Lyon", "", "0612", "", "jd@mail.com", ""));
		CL_Datas.setSENTByID(1, true);
		CL_Datas.updateEmailSondagesByID(1, "yes");
		String sToday = CL_Dateformat.getddMMyyyy().format(new Date());

		CL_BeanData bd = new CL_BeanData();
		bd.setFirstName("jea");
		// A date made only of separators and spaces sets no date condition, and "jea" matches both
		// first names, Jean and Jeanne.
		bd.setEmailSendDate("  /  /    ");
		assertEquals(2, CL_Datas.selectMultiAll(bd).size());
		// Unlike the first name, the society is not matched by its start: "acm" finds nothing,
		// while "acme" does.
		bd.setSociety("acm");
		assertEquals(0, CL_Datas.selectMultiAll(bd).size());
		bd.setSociety("acme");
		// The e-mail is matched by a part, ignoring case, and group #AB takes in Jean's group A.
		bd.setEmail("ACME");
		bd.setGroup("#AB");
		bd.setCBOEmailIsSent(1);
		bd.setEmailSondages(new Object[][] {{Boolean.TRUE, "yes"}, {Boolean.FALSE, "no"}});
		bd.setEmailSendDate(sToday);
		bd.setCBOEmailSent(1);
		assertEquals(Arrays.asList("jean@acme.fr"), emails(CL_Datas.selectMultiAll(bd)));
		// With every criterion met only Jean is found; CBOEmailSent 0 instead of 1 empties the
		// result.
		bd.setCBOEmailSent(0);
		assertEquals(0, CL_Datas.selectMultiAll(bd).size());

		CL_BeanData bd2 = new CL_BeanData();
		bd2.setEmailSendDate("  /  /    ");
		bd2.setCBOEmailIsSent(2);
		bd2.setLastName("DU");
		// Jean has no gsm, so "06" leaves only Jeanne, whose 0612 matches; asking for an empty gsm
		// afterwards excludes her too.
		bd2.setGsm("06");
		assertEquals(Arrays.asList("jd@mail.com"), emails(CL_Datas.selectMultiAll(bd2)));
		bd2.setGsmEmpty(true);
		assertEquals(0, CL_Datas.selectMultiAll(bd2).size());
	}

	@Test
	public void validRecordsHaveAnEmailAndAreNeitherSentStoppedNorFailed()
	{
		add("A", "ok@x.org", "", "", "");
		CL_Datas.setSENTByID(add("A", "sent@x.org", "", "", ""), true);
		add("B", "stop@x.org", "", "", "");
		add("B", "fail@x.org", "", "", "");
		add("B", "", "", "", "");
		add("B", "error@x.org", "", "", "");
		CL_Datas.setSTOPByEmail("stop@x.org", true);
		CL_Datas.setDeliveryFailByEmail("fail@x.org", true);
		CL_Datas.setERRORByID(CL_Datas.getIDFromEmail("error@x.org"), true);
		assertEquals(Arrays.asList("ok@x.org", "error@x.org"), emails(CL_Datas.selectAllValidRecordsByGroup("#AB")));
	}

	@Test
	public void surveyWordsAreStoredForTheGraphFilterAndDeleted()
	{
		int i1 = add("A", "a@x.org", "", "", "");
		int i2 = add("A", "b@x.org", "", "", "");
		// A repeated word is stored once per record, in the order first given: yes, blue, yes
		// gives ";yes;blue;".
		CL_Datas.updateEmailSondagesByID(i1, "yes");
		CL_Datas.updateEmailSondagesByID(i1, "blue");
		CL_Datas.updateEmailSondagesByID(i1, "yes");
		CL_Datas.updateEmailSondagesByID(i2, "yes");
		// CL_CanvasCircle finds a ticked word as ";word;" in the string
		assertEquals(";yes;blue;", CL_Datas.selectAll().get(0).getEmailSondagesString());
		assertEquals(Arrays.asList("yes", "blue"), CL_Datas.selectEmailsSondagesWords());

		CL_Datas.updateEmailSondagesDeleteWord("yes");
		assertEquals(";blue;|", CL_Datas.selectAll().get(0).getEmailSondagesString() + "|" + CL_Datas.selectAll().get(1).getEmailSondagesString());
		assertEquals(Arrays.asList("blue"), CL_Datas.selectEmailsSondagesWords());
	}
}
