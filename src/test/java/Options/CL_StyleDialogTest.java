/*
 * Opens Options → Style from the main window, picks Motif in the dialog's combo box and confirms
 * with the t(54) button. It then checks that the dialog hides and that the STYLE parameter now
 * holds Motif.
 */
package Options;

import static Application.StartSupport.showing;
import static Application.StartSupport.t;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Application.StartSupport;
import Application.TestBase;
import Application.Model.CL_Parameters;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Options → Style.
 */
public class CL_StyleDialogTest
{
	/** The chosen look is saved as STYLE and the window closes. */
	@Test
	public void chosenStyleIsSaved() throws Exception
	{
		TestBase.base();
		StartSupport.mainWindow();
		StartSupport.menu(t(45));
		CL_StyleDialog dlg = showing(CL_StyleDialog.class, 5000);
		assertNotNull("style window", dlg);
		// The look list is taken as the JComboBox that StartSupport.find returns for the dialog.
		JComboBox<?> combo = StartSupport.find(dlg, JComboBox.class);
		SwingUtilities.invokeAndWait(() -> combo.setSelectedItem("Motif"));
		StartSupport.click(dlg, t(54));
		assertTrue(StartSupport.hidden(dlg, 5000));
		assertEquals("Motif", CL_Parameters.get("STYLE"));
	}
}
