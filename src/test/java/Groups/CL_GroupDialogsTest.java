package Groups;

import static Application.DataSupport.add;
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
import Application.Model.CL_GroupsByGroups;

import Bean.CL_BeanData;
import Bean.CL_BeanGroup;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The group jobs through the Groups menu and its dialogs.
 */
public class CL_GroupDialogsTest
{
	/**
	 * One main window is shared by all tests; the groups and contacts are rebuilt before each
	 * test.
	 */
	private static CL_Controller c;

	@BeforeClass
	public static void start() throws Exception
	{
		TestBase.base();
		c = DataSupport.mainWindow();
	}

	/** A: a1 (Paris 75001 vip), a2 (Lyon 69001), a3 (Lyon 69003 vip); B: b1 (Marseille 13001), a1 (Paris 75002); #AB of A and B; E empty. */
	@Before
	public void contacts() throws Exception
	{
		DataSupport.groups();
		// Group E has ID 4 and is a plain group (false).
		CL_Groups.addRecord(new CL_BeanGroup(4, "E", false));
		add("A", "a1@x.test", "75001", "Paris", "vip");
		add("A", "a2@x.test", "69001", "Lyon", "");
		add("A", "a3@x.test", "69003", "Lyon", "vip");
		add("B", "b1@x.test", "13001", "Marseille", "");
		add("B", "a1@x.test", "75002", "Paris", "");
		// The dialogs' combos list only the groups that exist at refresh time.
		ui(c::refreshAll);
	}

	/** Picks the group in the dialog's combo and presses its button, later. */
	private static void run(Object dlg, String group, String button) throws Exception
	{
		JComboBox<?> cbo = field(dlg, "m_cboGroups");
		ui(() -> cbo.setSelectedItem(group));
		// A non-editable combo ignores an item that is not in its list, so this check fails when
		// the group is missing.
		assertEquals(group, cbo.getSelectedItem());
		// Pressed later because the button may open a modal message.
		pressLater(dlg, button);
	}

	/** Waits for the message, then for the job's thread to refresh the lists. */
	private static String done() throws Exception
	{
		String s = TestBase.answer(null, 10000);
		// This is a fixed wait. The message can show before the job's thread has refreshed the
		// lists.
		Thread.sleep(1000);
		return s;
	}

	private static List<Integer> links()
	{
		// Each link is coded as ID * 10 + group ID; for example, 62 is ID 6 with group 2. This
		// only works while group IDs stay below 10.
		Integer[] i = new Integer[CL_GroupsByGroups.selectAll().size()];
		for(int k = 0; k < i.length; k++)
			i[k] = CL_GroupsByGroups.selectAll().get(k).getID() * 10 + CL_GroupsByGroups.selectAll().get(k).getGroupID();
		return Arrays.asList(i);
	}

	/** New plain and composed groups; deleting a plain group also drops its links, a composed one only its links. */
	@Test
	public void newAndDeleteGroups() throws Exception
	{
		CL_GroupAddDialog add = c.getAddGroupDialog();
		JTextField name = field(add, "m_txtGroup");
		menu(t(16));
		press(add, "m_btnSave");
		// An empty name is refused by turning the field red.
		assertEquals(Color.RED, name.getBackground());
		ui(() -> name.setText("A"));
		pressLater(add, "m_btnSave");
		// An existing name is refused with message 114.
		assertEquals(t(114), TestBase.answer(null, 10000));
		ui(() -> name.setText("C"));
		press(add, "m_btnSave");
		assertFalse(CL_Groups.selectByName("C").getGroupByGroup());

		// #BE of B and E, chosen in the composed group dialog
		menu(t(16));
		ui(() -> name.setText("BE"));
		// Ticking the box opens the modal composed-group dialog, so it is pressed later.
		pressLater(add, "m_chkGroup");
		CL_GroupComposedDialog composed = StartSupport.showing(CL_GroupComposedDialog.class, 10000);
		JList<?> groups = field(composed, "m_lst1");
		// Indices 1 and 2 of the list are B and E, as the links 62 and 64 show. The saved name
		// gets a leading #.
		ui(() -> groups.setSelectedIndices(new int[] {1, 2}));
		press(composed, "m_btnLR");
		press(composed, "m_btnSave");
		press(add, "m_btnSave");
		assertTrue(CL_Groups.selectByName("#BE").getGroupByGroup());
		// ID 3 (#AB) is linked to groups 1 and 2; the new ID 6 (#BE) is linked to groups 2 and 4.
		assertEquals(Arrays.asList(31, 32, 62, 64), links());

		menu(t(17));
		Object del = field(c, "m_dlgSelectionGroup");
		run(del, "E", "m_btnSave");
		// Lets the queued UI work of the delete run before checking.
		ui(() -> {});
		assertFalse(CL_Groups.exists("E"));
		// Deleting plain group E also removes its link, 64.
		assertEquals(Arrays.asList(31, 32, 62), links());
		menu(t(17));
		run(del, "#AB", "m_btnSave");
		ui(() -> {});
		assertFalse(CL_Groups.exists("#AB"));
		// Deleting composed #AB removes its links 31 and 32; link 62 of #BE stays.
		assertEquals(Arrays.asList(62), links());
		// No contact is removed by either delete.
		assertEquals(5, CL_Datas.selectAll().size());
	}

	/** Packets of a composed group (a group with no records: 167; a size of 1 turns red), the four criteria, then alphabetically. */
	@Test
	public void splits() throws Exception
	{
		Object p = c.getSeparateByRangeDlg();
		menu(t(108));
		// A group with no records is refused with message 167.
		run(p, "E", "m_btnSeparate");
		assertEquals(t(167), TestBase.answer(null, 10000));
		JTextField size = field(p, "m_txtGroups");
		ui(() -> size.setText("1"));
		run(p, "#AB", "m_btnSeparate");
		ui(() -> {});
		// A packet size of 1 is refused and the field turns red.
		assertEquals(Color.RED, size.getBackground());
		ui(() -> size.setText("2"));
		run(p, "#AB", "m_btnSeparate");
		assertEquals(t(107), done());
		// The five records of #AB in packets of 2 give AB_0-2, AB_2-4 and AB_4-6, with the last
		// one holding a single record. The # is dropped from the name.
		assertEquals(Arrays.asList("a1@x.test", "a2@x.test"), emails("AB_0-2"));
		assertEquals(Arrays.asList("a3@x.test", "b1@x.test"), emails("AB_2-4"));
		assertEquals(Arrays.asList("a1@x.test"), emails("AB_4-6"));
		assertFalse(CL_Groups.exists("A") || CL_Groups.exists("#AB"));

		CL_GroupByCriteriaDialog cr = c.getSeparateByCriteriaDlg();
		// Each row holds the menu text ID, the group to split, and a group that must exist
		// afterwards, named <group>_<value>.
		String[][] steps = {{"144", "AB_2-4", "AB_2-4_vip"}, {"202", "AB_0-2", "AB_0-2_Lyon"}, {"203", "AB_4-6", "AB_4-6_75002"}, {"204", "AB_0-2_Lyon", "AB_0-2_Lyon_69"}};
		for(String[] s : steps) {
			menu(t(Integer.parseInt(s[0])));
			run(cr, s[1], "m_btnSeparate");
			assertEquals(t(107), done());
			assertTrue(s[2], CL_Groups.exists(s[2]));
		}
		// the empty value stays in its group
		assertEquals("[a3@x.test] [b1@x.test]", emails("AB_2-4_vip") + " " + emails("AB_2-4"));
		assertEquals(Arrays.asList("a1@x.test"), emails("AB_0-2_Paris"));
		// Split 204 on AB_0-2_Lyon names its group after the start of the postcode: 69001 gives
		// _69.
		assertEquals(Arrays.asList("a2@x.test"), emails("AB_0-2_Lyon_69"));
		// A split group that is emptied is removed. AB_2-4 stays because b1 has no value.
		assertFalse(CL_Groups.exists("AB_0-2") || CL_Groups.exists("AB_4-6"));

		// Alphabetically: one group per initial of the e-mail, whatever its case; the group goes
		for(String s : new String[] {"anna@a.test", "Bob@b.test", "bert@b.test"})
			add("E", s, "", "", "");
		ui(c::refreshAll);
		menu(t(105));
		run(c.getSeparateDlg(), "E", "m_btnSeparate");
		assertEquals(t(107), done());
		assertEquals(Arrays.asList("anna@a.test"), emails("E_A"));
		// Bob and bert share E_B, so case is ignored.
		assertEquals(Arrays.asList("Bob@b.test", "bert@b.test"), emails("E_B"));
		assertFalse(CL_Groups.exists("E"));
	}

	/** The three resets for one group (a group with no records: 167); duplicates in one group. */
	@Test
	public void groupResetsAndDuplicates() throws Exception
	{
		// Every flag is set first, so a reset shows as false.
		for(CL_BeanData bd : CL_Datas.selectAll()) {
			CL_Datas.setSENTByID(bd.getID(), true);
			CL_Datas.setRECEIPTByEmail(bd.getEmail(), true);
			CL_Datas.setREADByEmail(bd.getEmail(), true);
			CL_Datas.setNOTREADByEmail(bd.getEmail(), true);
		}
		menu(t(101));
		run(c.getSentDialog(), "E", "m_btnSave");
		assertEquals(t(167), TestBase.answer(null, 10000));
		Object[][] dlgs = {{101, c.getSentDialog()}, {142, c.getDeliveryReceiptDialog()}, {143, c.getReadDialog()}};
		for(Object[] d : dlgs) {
			menu(t((Integer)d[0]));
			// After the three resets every flag of group A is false, and group B keeps all of its
			// flags.
			run(d[1], "A", "m_btnSave");
			assertEquals(t(107), done());
		}
		for(CL_BeanData bd : CL_Datas.selectAll()) {
			boolean b = bd.getGroup().equals("B");
			// For example, "truetruetruetrue" is expected for a B contact.
			assertEquals(bd.getEmail(), "" + b + b + b + b, "" + bd.getEmailIsSent() + bd.getEmailDeliveryReceipt() + bd.getEmailRead() + bd.getEmailNotRead());
		}

		// B1 differs from b1 only by case. The duplicate removal drops it, and group A is not
		// touched.
		add("B", "B1@x.test", "", "", "");
		menu(t(150) + " (" + t(40) + ")");
		run(c.getDuplicatesDialog(), "B", "m_btnSave");
		assertEquals(t(107), done());
		assertEquals(Arrays.asList("b1@x.test", "a1@x.test"), emails("B"));
		assertEquals(3, emails("A").size());
	}
}
