package SMTPPOP;

import Application.StartSupport;
import Application.Controller.CL_Controller;
import Application.Model.CL_MailServers;
import Application.Model.CL_Parameters;

import Bean.CL_BeanMailServer;

import Util.CL_Crypto;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Test support (not a test): a GreenMail server on loopback and the program's settings pointing at it.
 */
public final class MailSupport
{
	private MailSupport() {}

	/** GreenMail SMTP, POP3 and IMAP on free loopback ports, with the account me@localhost (user me, password secret). */
	public static GreenMail start()
	{
		// Dynamic ports keep repeated or parallel runs from clashing on fixed ports; the real
		// ports are known only after start().
		GreenMail gm = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3_IMAP));
		gm.start();
		gm.setUser("me@localhost", "me", "secret");
		return gm;
	}

	/**
	 * Stores the GreenMail account as mail server 1 (SMTP) and as the reception account (POP3), as the Settings
	 * window saves them, then opens the main window, whose Settings window reads them back (call base() first).
	 */
	public static CL_Controller mainWindow(GreenMail _gm) throws Exception
	{
		// Record 1 must already exist, so base() has to run first.
		CL_BeanMailServer bms = CL_MailServers.getRecordByID(1);
		bms.setEmail("me@localhost");
		bms.setSMTP(0);
		bms.setServer("127.0.0.1");
		bms.setUsername("me");
		bms.setPassword("secret");
		// This reads the port GreenMail picked, so the server must be started before this call.
		bms.setPort(_gm.getSmtp().getPort());
		bms.setSSL(false);
		CL_MailServers.updateRecordByID(bms);
		// Points at record 1, the one just updated.
		CL_Parameters.set("MAILSERVER", "1");
		CL_Parameters.set("IMAPPOP", "0");
		CL_Parameters.set("SERVEURPOP", "127.0.0.1");
		CL_Parameters.set("PORTPOP", "" + _gm.getPop3().getPort());
		CL_Parameters.set("COMPTEPOP", "me");
		// Unlike the SMTP password above, the POP password is stored through CL_Crypto.cr, as the
		// Settings window saves it.
		CL_Parameters.set("MOTPASSEPOP", CL_Crypto.cr("secret", 21));
		return StartSupport.mainWindow();
	}
}
