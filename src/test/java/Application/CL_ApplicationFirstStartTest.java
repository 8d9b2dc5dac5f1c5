/*
 * Drives a first start end to end on a fresh trial and base folder. It answers each startup dialog
 * by clicking its translated button text, then checks the parameters and the window it reaches.
 */
package Application;

import static Application.StartSupport.click;
import static Application.StartSupport.showing;
import static Application.StartSupport.t;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;

import Licence.CL_LicenceDialog;

import Options.CL_StartLangDialog;

import org.junit.Test;

/**
 * First start on a fresh base folder and a fresh trial.
 */
public class CL_ApplicationFirstStartTest
{
	/** Language dialog, licence dialog, Demo (quota 100), main window 1024x738 with no database and Settings open. */
	@Test
	public void firstStartReachesTheMainWindowThroughDemo() throws Exception
	{
		StartSupport.freshTrial();
		TestBase.base();
		// The base folder's parameters must start out marked as a first start.
		assertEquals("true", CL_Parameters.get("FIRSTSTART"));

		new CL_Application().initialize();
		CL_StartLangDialog lang = showing(CL_StartLangDialog.class, 10000);
		assertNotNull("language dialog", lang);
		click(lang, t(81));

		CL_LicenceDialog licence = showing(CL_LicenceDialog.class, 10000);
		assertNotNull("licence dialog", licence);
		// Choosing the language has already cleared FIRSTSTART before the licence is answered.
		assertEquals("false", CL_Parameters.get("FIRSTSTART"));
		click(licence, "30 " + t(28));
		// The message after the licence choice must read t(225) with the quota 100 in brackets.
		assertEquals(t(225) + " (100)", TestBase.answer(null, 10000));

		CL_Controller c = StartSupport.awaitMainWindow(30000);
		assertEquals(1024, c.getWidth());
		assertEquals(738, c.getHeight());
		assertTrue(c.getTitle(), c.getTitle().toLowerCase().contains("no database"));
		assertTrue("Settings open", c.getParametersDlg().isVisible());
	}
}
