package Graphics;

import static Application.StartSupport.field;
import static Application.StartSupport.menu;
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
import Application.Model.CL_Parameters;
import Application.Model.CL_Sondages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * Graphs 1, 2 and 3 from the Charts menu, drawn for a group of four contacts (two sent, survey
 * words YES twice and NO once); the right-click menu, opened on press or release, refreshes, exports and closes.
 */
public class CL_GraphCircleDialogTest
{
	@Test
	public void drawExportAndClose() throws Exception
	{
		TestBase.base();
		DataSupport.database();
		for(int i = 1; i <= 4; i++)
			DataSupport.add("G", "c" + i + "@x.test", "", "", "");
		CL_Datas.setSENTByID(1, true);
		CL_Datas.setSENTByID(2, true);
		CL_Sondages.addRecord("YES");
		CL_Sondages.addRecord("NO");
		CL_Datas.updateEmailSondagesByID(1, "YES");
		CL_Datas.updateEmailSondagesByID(2, "YES");
		CL_Datas.updateEmailSondagesByID(3, "NO");
		CL_Controller c = StartSupport.mainWindow();

		// Graphs 2 and 3 sit under this three-level menu path; graph 1 sits directly under t(3).
		String channels = "[" + t(3) + "/" + t(170) + "/" + t(9) + "] ";
		String[] menus = {"[" + t(3) + "] " + t(175), channels + t(234), channels + t(235)};
		JInternalFrame[] dialogs = {c.getGraphCircleDialog(), c.getGraphCircleDialog2(), c.getGraphCircleDialog3()};
		// Points of each canvas painted at 750x400 and their colours. Graph 1 (no state ticked): its circle, centre
		// (287, 200), sent above and not sent below. Graph 2: the e-mail circle, centre (120, 140), half sent; the
		// fax one, centre (370, 140), not sent. Graph 3: YES the upper half, NO the lower left quarter, the rest grey.
		int sent = new Color(25, 200, 25).getRGB(), notSent = new Color(255, 153, 153).getRGB();
		// Each entry is {x, y, expected RGB}, one list per graph, in the same order as menus and
		// dialogs.
		int[][][] points = {{{287, 150, sent}, {287, 250, notSent}}, {{120, 90, sent}, {370, 90, notSent}},
			{{120, 90, Color.BLUE.getRGB()}, {90, 170, Color.RED.getRGB()}, {150, 170, new Color(230, 230, 230).getRGB()}}};
		File dir = Files.createTempDirectory("graphs").toFile();
		for(int i = 0; i < 3; i++) {
			JInternalFrame dlg = dialogs[i];
			menu(menus[i]);
			JComboBox<?> cbo = field(dlg, "m_cboGroups");
			JPanel canvas = field(dlg, "m_graphCanvas");
			// An opaque image keeps alpha at 255, so getRGB can be compared directly with
			// Color.getRGB.
			BufferedImage img = new BufferedImage(750, 400, BufferedImage.TYPE_INT_RGB);
			ui(() -> {
				cbo.setSelectedItem("G");
				Dimension size = canvas.getSize();
				// The canvas is painted at a fixed 750x400 so the expected points do not depend on
				// the window size; its own size is restored afterwards.
				canvas.setSize(750, 400);
				canvas.paint(img.createGraphics());
				canvas.setSize(size);
				// A release flagged as popup trigger must open the right-click menu.
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 100, 100, 1, true, MouseEvent.BUTTON3));
			});
			for(int[] p : points[i])
				assertEquals("graph " + (i + 1) + " at " + p[0] + "," + p[1], p[2], img.getRGB(p[0], p[1]));
			assertTrue(dlg.isVisible() && ((JPopupMenu)field(canvas, "m_GraphicMenu")).isVisible());
			// The popup also opens on a press that is the trigger, as on X11.
			ui(() -> {
				((JPopupMenu)field(canvas, "m_GraphicMenu")).setVisible(false);
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, true, MouseEvent.BUTTON3));
			});
			assertTrue(((JPopupMenu)field(canvas, "m_GraphicMenu")).isVisible());
			StartSupport.press(canvas, "m_mnuRefresh");

			File gif = new File(dir, "graph" + i + ".gif");
			// The export blocks on a file chooser, so it is pressed later and the chooser is
			// answered by choose.
			StartSupport.pressLater(canvas, "m_mnuExport");
			DataSupport.choose(gif);
			// The export uses the canvas's restored size, not the 750x400 used for painting.
			assertEquals(canvas.getWidth(), ImageIO.read(gif).getWidth());
			assertEquals(gif.getPath(), CL_Parameters.get("EXPORT_IMAGE"));
			if(i == 0) {
				// The same file again: the overwrite question; No keeps the file
				gif.setLastModified(gif.lastModified() - 60000);
				long time = gif.lastModified();
				StartSupport.pressLater(canvas, "m_mnuExport");
				DataSupport.choose(gif);
				assertEquals("FastEmailer", StartSupport.showing(JDialog.class, 10000).getTitle());
				// The question names the file followed by t(179); answering No must leave the
				// modification time unchanged.
				assertEquals(gif.getName() + " " + t(179), TestBase.answer(UIManager.getString("OptionPane.noButtonText"), 10000));
				assertEquals(time, gif.lastModified());
			}
			StartSupport.press(canvas, "m_mnuClose");
			assertFalse(dlg.isVisible());
		}
	}
}
