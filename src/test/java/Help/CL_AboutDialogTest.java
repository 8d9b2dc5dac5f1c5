package Help;

import static Application.StartSupport.showing;
import static Application.StartSupport.t;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Application.StartSupport;
import Application.TestBase;

import Constants.CL_Constants;

import org.junit.Test;

/**
 * Help → About.
 */
public class CL_AboutDialogTest
{
	/** About shows the version; with no licence registered there is nothing to uninstall; Close hides it. */
	@Test
	public void aboutShowsTheVersion() throws Exception
	{
		TestBase.base();
		StartSupport.mainWindow();
		StartSupport.menu(t(21));
		CL_AboutDialog about = showing(CL_AboutDialog.class, 5000);
		assertNotNull("About", about);
		// The label is t(213), a space, then the version.
		assertTrue(StartSupport.hasLabel(about, t(213) + " " + CL_Constants.VERSION));
		// The uninstall button stays disabled while no licence is registered.
		assertFalse(StartSupport.button(about, t(227)).isEnabled());
		StartSupport.click(about, t(76));
		assertTrue(StartSupport.hidden(about, 5000));
	}
}
