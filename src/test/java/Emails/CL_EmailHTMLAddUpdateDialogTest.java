package Emails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Application.CL_Application;
import Application.TestBase;
import Application.Controller.CL_Controller;
import Application.Model.CL_AttachedFiles;
import Application.Model.CL_Emails;
import Application.Model.CL_Parameters;

import Bean.CL_BeanAttachedFile;
import Bean.CL_BeanEmail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

import org.junit.Test;

/**
 * The HTML editor: a new e-mail with a local image, a link and a table, saved, reopened through
 * the e-mail selection window, then saved again without its image.
 */
public class CL_EmailHTMLAddUpdateDialogTest
{
	@Test
	public void htmlEmailWithImageLinkAndTableIsSavedAndReopened() throws Exception
	{
		File png = new File(TestBase.base(), "logo.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		CL_Application.m_sLang = CL_Parameters.get("LANG");
		SwingUtilities.invokeAndWait(() -> CL_Application.m_controller = new CL_Controller(null));
		CL_Controller controller = CL_Application.m_controller;
		CL_EmailHTMLAddUpdateDialog dlg = controller.getHTMLAddUpdateMailDialog();
		JEditorPane ed = field(dlg, "m_edHTML");

		// New e-mail, as CL_EmailTypeDialog opens it; the image, link and table dialogs call back so.
		SwingUtilities.invokeAndWait(() -> {
			dlg.initialize();
			dlg.setVisible(true);
			((JTextField)field(dlg, "m_txtObjet")).setText("Promo HTML");
			ed.replaceSelection("Hello !!PRENOM!! ");
			dlg.addImage(png.getPath());
			dlg.addLink("site", "http://x");
			dlg.insertTable("2", "3");
			((AbstractButton)field(dlg, "m_btnSaveQuit")).doClick();
		});

		CL_BeanEmail bm = email("Promo HTML");
		assertTrue(bm.getIsHTML());
		ArrayList<CL_BeanAttachedFile> images = CL_AttachedFiles.selectAllHTMLByEmailID(bm.getID());
		assertEquals(1, images.size());
		assertEquals("cid:logo.png", images.get(0).getHTMLSend());
		int iImage = images.get(0).getID();
		String s = bm.getTexte();
		assertTrue(s, s.contains("Hello !!PRENOM!!") && s.contains("id=\"IMG" + iImage + "\"") && s.contains("<a href=\"http://x\">site"));
		assertEquals(2, s.split("<tr>", -1).length - 1);
		assertEquals(6, s.split("<td>", -1).length - 1);

		// Edit: the selection window opens the HTML editor with the stored e-mail.
		SwingUtilities.invokeAndWait(() -> {
			dlg.setVisible(false);
			CL_EmailSelectionDialog sel = new CL_EmailSelectionDialog(controller);
			((JComboBox<?>)field(sel, "m_cboEmailObjets")).setSelectedItem("Promo HTML");
			((AbstractButton)field(sel, "m_btnSave")).doClick();
		});
		assertTrue(dlg.isVisible());
		assertEquals("Promo HTML", ((JTextField)field(dlg, "m_txtObjet")).getText());
		HTMLDocument doc = (HTMLDocument)ed.getDocument();
		Element img = doc.getElement("IMG" + iImage);
		assertNotNull(img);

		// The image deleted from the body loses its record; the e-mail stays one HTML record.
		SwingUtilities.invokeAndWait(() -> {
			try {
				doc.remove(img.getStartOffset(), img.getEndOffset() - img.getStartOffset());
			}
			catch(Exception e) {
				throw new IllegalStateException(e);
			}
			((AbstractButton)field(dlg, "m_btnSaveQuit")).doClick();
		});
		assertEquals(0, CL_AttachedFiles.selectAllByEmailID(bm.getID()).size());
		assertTrue(email("Promo HTML").getIsHTML());
		assertTrue(email("Promo HTML").getTexte().contains("<table"));
	}

	/** The only stored e-mail with this subject. */
	private static CL_BeanEmail email(String subject)
	{
		CL_BeanEmail found = null;
		for(CL_BeanEmail bm : CL_Emails.selectAll()) {
			if(bm.getObjet().equals(subject)) {
				assertEquals(null, found);
				found = bm;
			}
		}
		assertNotNull(found);
		return found;
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name)
	{
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T)f.get(o);
		}
		catch(ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
