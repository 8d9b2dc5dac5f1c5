package SMTPPOP;

import static org.junit.Assert.assertEquals;

import Application.StartSupport;
import Application.TestBase;
import Application.Controller.CL_Controller;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

/**
 * Options → Settings: the SMTP test (CL_SMTP.test) and the POP3 test (CL_POP.test) against GreenMail.
 */
public class CL_SMTPTest
{
	/** Both tests connect with the values of the window; with the server gone, both report the failure. */
	@Test
	public void settingsTestsAgainstGreenMail() throws Exception
	{
		TestBase.base();
		GreenMail gm = MailSupport.start();
		try {
			CL_Controller c = MailSupport.controller(gm);
			// The SMTP tab's Test button comes first, the reception tab's second.
			List<AbstractButton> tests = buttons(c.getParametersDlg().getContentPane(), StartSupport.t(160), new ArrayList<>());
			assertEquals(2, tests.size());
			assertEquals(StartSupport.t(161), press(tests.get(0)));
			assertEquals(StartSupport.t(163), press(tests.get(1)));
			gm.stop();
			assertEquals(StartSupport.t(162), press(tests.get(0)));
			assertEquals(StartSupport.t(164), press(tests.get(1)));
		} finally {
			gm.stop();
		}
	}

	/** Clicks the button and answers the message it shows. */
	static String press(AbstractButton b) throws Exception
	{
		SwingUtilities.invokeLater(b::doClick);
		return TestBase.answer(null, 30000);
	}

	static List<AbstractButton> buttons(Container c, String text, List<AbstractButton> found)
	{
		for(Component k : c.getComponents()) {
			if(k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				found.add((AbstractButton) k);
			if(k instanceof Container)
				buttons((Container) k, text, found);
		}
		return found;
	}
}
