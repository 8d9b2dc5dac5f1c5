/*
 * Prepares a later start by hand: a fresh trial, a database made current, and stored bounds with
 * FIRSTSTART false. It then starts the application and checks what the main window restores.
 */
package Application;

import static Application.StartSupport.click;
import static Application.StartSupport.showing;
import static Application.StartSupport.t;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;

import Licence.CL_LicenceDialog;

import Options.CL_StartLangDialog;

import java.awt.Rectangle;
import java.io.File;

import org.junit.Test;

/**
 * A later start: no language dialog, the saved bounds and the stored database come back.
 */
public class CL_ApplicationSecondStartTest
{
	@Test
	public void secondStartRestoresBoundsAndDatabase() throws Exception
	{
		StartSupport.freshTrial();
		TestBase.base();
		File db = DataSupport.database();
		CL_Parameters.set("FIRSTSTART", "false");
		CL_Parameters.set("APPX", "40");
		CL_Parameters.set("APPY", "30");
		CL_Parameters.set("APPWIDTH", "900");
		CL_Parameters.set("APPHEIGHT", "600");

		new CL_Application().initialize();
		CL_LicenceDialog licence = showing(CL_LicenceDialog.class, 10000);
		assertNotNull("licence dialog", licence);
		// While the licence dialog is up, no language dialog may be showing.
		assertNull("no language dialog", showing(CL_StartLangDialog.class, 0));
		click(licence, "30 " + t(28));
		// The licence message is answered here but, unlike on a first start, its text is not
		// checked.
		TestBase.answer(null, 10000);

		CL_Controller c = StartSupport.awaitMainWindow(30000);
		// The window must take exactly the stored APPX, APPY, APPWIDTH and APPHEIGHT values.
		assertEquals(new Rectangle(40, 30, 900, 600), c.getBounds());
		assertTrue(c.isConnected());
		// The title names the database folder, so the stored database was reopened.
		assertTrue(c.getTitle(), c.getTitle().contains(db.getPath()));
	}
}
