package Upgrade;

import static Application.StartSupport.t;
import static org.junit.Assert.assertEquals;

import Application.StartSupport;
import Application.TestBase;

import org.junit.Test;

/**
 * Help → New version, with no way to the vendor's server.
 */
public class CL_AutomaticUpgradeThreadTest
{
	/** The check from the menu reports that it cannot connect. */
	@Test
	public void newVersionReportsItCannotConnect() throws Exception
	{
		TestBase.base();
		StartSupport.mainWindow();
		StartSupport.menu(t(23));
		// Allows up to 30000 ms because the connection attempt must fail before the answer
		// appears.
		assertEquals(t(164), TestBase.answer(null, 30000));
	}
}
