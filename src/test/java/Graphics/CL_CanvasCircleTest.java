package Graphics;

import static Application.DataSupport.field;
import static Application.DataSupport.ui;
import static Application.StartSupport.menu;
import static Application.StartSupport.t;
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

import Bean.CL_BeanGroup;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * Job 27: graphs 1, 2 and 3 from the Charts menu; the right-click menu refreshes, exports and closes.
 */
public class CL_CanvasCircleTest
{
	@Test
	public void drawExportAndClose() throws Exception
	{
		TestBase.base();
		CL_Controller c = DataSupport.mainWindow();
		CL_Groups.addRecord(new CL_BeanGroup(1, "G", false));
		DataSupport.add("G", "a@x.test", "", "", "");
		DataSupport.add("G", "b@x.test", "", "", "");
		CL_Datas.setSENTByID(1, true);
		ui(c::refreshAll);
		String channels = "[" + t(3) + "/" + t(170) + "/" + t(9) + "] ";
		String[] menus = {"[" + t(3) + "] " + t(175), channels + t(234), channels + t(235)};
		JInternalFrame[] dialogs = {c.getGraphCircleDialog(), c.getGraphCircleDialog2(), c.getGraphCircleDialog3()};
		File dir = Files.createTempDirectory("graphs").toFile();
		for(int i = 0; i < 3; i++) {
			JInternalFrame dlg = dialogs[i];
			menu(menus[i]);
			JComboBox<?> cbo = field(dlg, "m_cboGroups");
			JPanel canvas = field(dlg, "m_graphCanvas");
			ui(() -> {
				cbo.setSelectedItem("G");
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 100, 100, 1, true, MouseEvent.BUTTON3));
			});
			assertTrue(dlg.isVisible() && ((JPopupMenu)field(canvas, "m_GraphicMenu")).isVisible());
			ui(((AbstractButton)field(canvas, "m_mnuRefresh"))::doClick);

			File gif = new File(dir, "graph" + i + ".gif");
			SwingUtilities.invokeLater(((AbstractButton)field(canvas, "m_mnuExport"))::doClick);
			DataSupport.choose(gif);
			assertEquals(canvas.getWidth(), ImageIO.read(gif).getWidth());
			assertEquals(gif.getPath(), CL_Parameters.get("EXPORT_IMAGE"));
			if(i == 0) {
				// The same file again: the overwrite question; No keeps the file
				gif.setLastModified(gif.lastModified() - 60000);
				long time = gif.lastModified();
				SwingUtilities.invokeLater(((AbstractButton)field(canvas, "m_mnuExport"))::doClick);
				DataSupport.choose(gif);
				assertEquals("FastEmailer", StartSupport.showing(JDialog.class, 10000).getTitle());
				assertEquals(gif.getName() + " " + t(179), TestBase.answer(UIManager.getString("OptionPane.noButtonText"), 10000));
				assertEquals(time, gif.lastModified());
			}
			ui(((AbstractButton)field(canvas, "m_mnuClose"))::doClick);
			assertFalse(dlg.isVisible());
		}
	}
}
