package Groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import Application.CL_Application;
import Application.TestBase;
import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
import Application.Model.CL_Groups;
import Application.Model.CL_GroupsByGroups;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanData;
import Bean.CL_BeanGroup;

import Util.CL_File;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Groups → split alphabetically.
 */
public class CL_GroupByAlphaDialogTest
{
	/** A group's records go into one group per initial letter of the e-mail; the group goes. */
	@Test
	public void splitsByInitialOfEmail() throws Exception
	{
		String base = TestBase.base();
		CL_Application.m_sLang = CL_Parameters.get("LANG");
		File db = new File(base, "DB");
		db.mkdirs();
		for(String f : new String[] {"FAST_DB.HERE", "DATAS.XML", "GROUPS.XML", "GROUPSBYGROUPS.XML"})
			CL_File.copy(new File(base + "XML/" + f), new File(db, f));
		CL_Parameters.set("CURRENTDATABASE", db.getPath());
		CL_Datas.refresh(); CL_Groups.refresh(); CL_GroupsByGroups.refresh();
		CL_Groups.addRecord(new CL_BeanGroup(CL_Groups.nextID(), "Clients", false));
		for(String email : new String[] {"anna@a.test", "Bob@b.test", "bert@b.test"})
			CL_Datas.addRecord(new CL_BeanData("Clients", "", "", "", "", "", "", "", "", "", email, ""));

		CL_Controller[] c = new CL_Controller[1];
		SwingUtilities.invokeAndWait(() -> c[0] = CL_Application.m_controller = new CL_Controller(null));
		CL_GroupByAlphaDialog dlg = c[0].getSeparateDlg();
		JComboBox<?> cbo = (JComboBox<?>)find(dlg.getContentPane(), JComboBox.class, null);
		String split = CL_Translations.translateByID(106, CL_Application.m_sLang);
		JButton btn = (JButton)find(dlg.getContentPane(), JButton.class, split);
		SwingUtilities.invokeAndWait(() -> { cbo.setSelectedItem("Clients"); btn.doClick(); });

		assertEquals(CL_Translations.translateByID(107, CL_Application.m_sLang), TestBase.answer(null, 20000));
		assertEquals(1, CL_Datas.selectAllByGroup("Clients_A").size());
		assertEquals(2, CL_Datas.selectAllByGroup("Clients_B").size());
		assertFalse(CL_Groups.exists("Clients"));
	}

	/** The first component of the type (and text) inside c. */
	static java.awt.Component find(java.awt.Container c, Class<?> type, String text)
	{
		for(java.awt.Component k : c.getComponents()) {
			if(type.isInstance(k) && (text == null || text.equals(((JButton)k).getText())))
				return k;
			if(k instanceof java.awt.Container) {
				java.awt.Component f = find((java.awt.Container)k, type, text);
				if(f != null)
					return f;
			}
		}
		return null;
	}
}
