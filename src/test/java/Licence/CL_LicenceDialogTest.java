/*
 * Builds a licence dialog on the event thread and fills its two text fields with a user and a
 * code. It then presses the t(54) button and checks the refusal: message t(212) appears, the
 * dialog keeps showing and CL_RegistryUser holds no registered name.
 */
package Licence;

import static Application.StartSupport.t;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Application.CL_Application;
import Application.StartSupport;
import Application.TestBase;
import Application.Model.CL_Parameters;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Registering a licence.
 */
public class CL_LicenceDialogTest
{
	/** A user and code CL_Licence refuses: message 212, nothing stored, the dialog stays. */
	@Test
	public void refusedCodeShowsMessage212AndTheDialogStays() throws Exception
	{
		StartSupport.freshTrial();
		TestBase.base();
		CL_Application.m_sLang = CL_Parameters.get("LANG");
		CL_LicenceDialog[] dlg = new CL_LicenceDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dlg[0] = new CL_LicenceDialog(new CL_Application());
			dlg[0].start();
		});
		JTextField[] fields = new JTextField[2];
		int n = 0;
		// The first component of the content pane is taken as the panel holding the fields. Its
		// first JTextField becomes the user and its second the code; a third text field would
		// overflow the two-slot array.
		for(Component k : ((java.awt.Container) dlg[0].getContentPane().getComponent(0)).getComponents())
			if(k instanceof JTextField)
				fields[n++] = (JTextField) k;
		SwingUtilities.invokeAndWait(() -> {
			fields[0].setText("FETEST-USER-2030");
			fields[1].setText("1-2-3-4");
		});

		StartSupport.click(dlg[0], t(54));
		assertEquals(t(212), TestBase.answer(null, 10000));
		assertTrue(dlg[0].isShowing());
		assertEquals("", CL_RegistryUser.getName());
	}
}
