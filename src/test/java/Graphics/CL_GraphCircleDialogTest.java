package Graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import Application.CL_Application;
import Application.TestBase;
import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
import Application.Model.CL_Groups;
import Application.Model.CL_GroupsByGroups;
import Application.Model.CL_Parameters;
import Application.Model.CL_Sondages;

import Bean.CL_BeanData;
import Bean.CL_BeanGroup;

import Util.CL_File;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Graphs 1, 2 and 3 drawn for a group of four contacts: two sent, survey words YES (2) and NO (1).
 */
public class CL_GraphCircleDialogTest
{
	private static CL_Controller m_controller;

	@BeforeClass
	public static void setUp() throws Exception
	{
		String base = TestBase.base();
		CL_Application.m_sLang = CL_Parameters.get("LANG");
		File db = new File(base, "DB");
		db.mkdirs();
		for(String f : new String[] {"FAST_DB.HERE", "DATAS.XML", "GROUPS.XML", "GROUPSBYGROUPS.XML"})
			CL_File.copy(new File(base + "XML/" + f), new File(db, f));
		CL_Parameters.set("CURRENTDATABASE", db.getPath());
		CL_Datas.refresh(); CL_Groups.refresh(); CL_GroupsByGroups.refresh();
		CL_Groups.addRecord(new CL_BeanGroup(CL_Groups.nextID(), "G", false));
		for(int i = 1; i <= 4; i++)
			CL_Datas.addRecord(new CL_BeanData("G", "", "", "", "", "", "", "", "", "", "c" + i + "@x.test", ""));
		CL_Datas.setSENTByID(1, true);
		CL_Datas.setSENTByID(2, true);
		CL_Sondages.addRecord("YES");
		CL_Sondages.addRecord("NO");
		CL_Datas.updateEmailSondagesByID(1, "YES");
		CL_Datas.updateEmailSondagesByID(2, "YES");
		CL_Datas.updateEmailSondagesByID(3, "NO");
		SwingUtilities.invokeAndWait(() -> m_controller = new CL_Controller(null));
	}

	/** Graph 1: no state ticked, so sent (upper half, green) and not sent (lower half, pink). */
	@Test
	public void graph1() throws Exception
	{
		BufferedImage img = draw(m_controller.getGraphCircleDialog(), CL_CanvasCircle.class);
		// The circle is at (width/4, height/4), its diameter height/2: centre (287, 200).
		assertEquals(new Color(25, 200, 25).getRGB(), img.getRGB(287, 150));
		assertEquals(new Color(255, 153, 153).getRGB(), img.getRGB(287, 250));
	}

	/** Graph 2: sent and not sent per channel; nothing was sent by fax. */
	@Test
	public void graph2() throws Exception
	{
		CL_CanvasCircle2 canvas = (CL_CanvasCircle2)find(m_controller.getGraphCircleDialog2(), CL_CanvasCircle2.class);
		ArrayList<CL_BeanData> al = CL_Datas.selectAllByGroup("G");
		assertArrayEquals(new int[] {2, 2}, canvas.getCounts(al, 0, canvas.getLabels()));
		assertArrayEquals(new int[] {0, 4}, canvas.getCounts(al, 1, canvas.getLabels()));
		BufferedImage img = draw(m_controller.getGraphCircleDialog2(), CL_CanvasCircle2.class);
		// E-mail circle: 200 px at (20, 40), sent above its centre (120, 140).
		assertEquals(new Color(25, 200, 25).getRGB(), img.getRGB(120, 90));
	}

	/** Graph 3: the share of each survey word per channel. */
	@Test
	public void graph3() throws Exception
	{
		CL_CanvasCircle3 canvas = (CL_CanvasCircle3)find(m_controller.getGraphCircleDialog3(), CL_CanvasCircle3.class);
		String[] words = canvas.getLabels();
		assertArrayEquals(new String[] {"YES", "NO"}, words);
		assertArrayEquals(new int[] {2, 1}, canvas.getCounts(CL_Datas.selectAllByGroup("G"), 0, words));
		BufferedImage img = draw(m_controller.getGraphCircleDialog3(), CL_CanvasCircle3.class);
		// YES: the upper half (blue); NO: the lower left quarter (red); the rest grey.
		assertEquals(Color.BLUE.getRGB(), img.getRGB(120, 90));
		assertEquals(Color.RED.getRGB(), img.getRGB(90, 170));
		assertEquals(new Color(230, 230, 230).getRGB(), img.getRGB(150, 170));
	}

	/** Chooses the group G in the dialog and paints its canvas, 750×400, into an image. */
	private static BufferedImage draw(JInternalFrame dlg, Class<?> type) throws Exception
	{
		BufferedImage img = new BufferedImage(750, 400, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox<?>)find(dlg, JComboBox.class)).setSelectedItem("G");
			Component canvas = find(dlg, type);
			canvas.setSize(750, 400);
			canvas.paint(img.createGraphics());
		});
		return img;
	}

	private static Component find(Container c, Class<?> type)
	{
		for(Component k : c.getComponents()) {
			if(type.isInstance(k))
				return k;
			if(k instanceof Container) {
				Component f = find((Container)k, type);
				if(f != null)
					return f;
			}
		}
		return null;
	}
}
