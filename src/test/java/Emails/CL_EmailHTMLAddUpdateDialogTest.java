package Emails;

import static Application.DataSupport.editor;
import static Application.DataSupport.email;
import static Application.StartSupport.field;
import static Application.StartSupport.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Application.StartSupport;
import Application.TestBase;
import Application.Model.CL_AttachedFiles;

import Bean.CL_BeanAttachedFile;
import Bean.CL_BeanEmail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

import org.junit.Test;

/**
 * The HTML editor: a new e-mail with a local image, a link and a table, saved, reopened through
 * E-mails → Edit, then saved again without its image.
 */
public class CL_EmailHTMLAddUpdateDialogTest
{
	@Test
	public void htmlEmailWithImageLinkAndTableIsSavedAndReopened() throws Exception
	{
		File png = new File(TestBase.base(), "logo.png");
		// A real 4×4 PNG, so the image insert has a readable file.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		StartSupport.mainWindow();
		CL_EmailHTMLAddUpdateDialog dlg = editor(true, null);
		JEditorPane ed = field(dlg, "m_edHTML");

		// The image, link and table dialogs call back so.
		ui(() -> {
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
		// The image is sent inline, referenced by its file name.
		assertEquals("cid:logo.png", images.get(0).getHTMLSend());
		int iImage = images.get(0).getID();
		String s = bm.getTexte();
		// The img element's id is "IMG" followed by the record ID; this ties the body to the
		// attached-file record.
		assertTrue(s, s.contains("Hello !!PRENOM!!") && s.contains("id=\"IMG" + iImage + "\"") && s.contains("<a href=\"http://x\">site"));
		// insertTable takes rows and then columns: 2 rows of 3 cells give 2 <tr> and 6 <td>. The
		// -1 keeps trailing pieces, so the counts are exact.
		assertEquals(2, s.split("<tr>", -1).length - 1);
		assertEquals(6, s.split("<td>", -1).length - 1);

		// Edit opens the HTML editor with the stored e-mail.
		editor(true, "Promo HTML");
		assertEquals("Promo HTML", ((JTextField)field(dlg, "m_txtObjet")).getText());
		HTMLDocument doc = (HTMLDocument)ed.getDocument();
		Element img = doc.getElement("IMG" + iImage);
		assertNotNull(img);

		// The image deleted from the body loses its record; the e-mail stays one HTML record.
		ui(() -> {
			try {
				// Removes exactly the element's range from the document.
				doc.remove(img.getStartOffset(), img.getEndOffset() - img.getStartOffset());
			}
			catch(BadLocationException e) {
				// The lambda cannot throw the checked exception, so it is wrapped.
				throw new IllegalStateException(e);
			}
			((AbstractButton)field(dlg, "m_btnSaveQuit")).doClick();
		});
		// Saving without the image removes its record, leaving no attached files.
		assertEquals(0, CL_AttachedFiles.selectAllByEmailID(bm.getID()).size());
		assertTrue(email("Promo HTML").getIsHTML());
		assertTrue(email("Promo HTML").getTexte().contains("<table"));
	}
}
