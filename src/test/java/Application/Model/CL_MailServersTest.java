package Application.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Application.TestBase;
import Bean.CL_BeanMailServer;

import org.junit.Test;

public class CL_MailServersTest
{
	/** The first server added gets ID 1 and the next one 2; an unknown ID gives null. */
	@Test
	public void addRecordGivesTheNextID()
	{
		TestBase.base();
		for (CL_BeanMailServer bms : CL_MailServers.selectAllRecords())
			CL_MailServers.deleteRecordByID(bms.getID());

		CL_MailServers.addRecord(new CL_BeanMailServer());
		CL_BeanMailServer bms = new CL_BeanMailServer();
		bms.setServer("smtp.example.test");
		bms.setIMAP(3);
		bms.setSSL(true);
		CL_MailServers.addRecord(bms);

		assertEquals(1, CL_MailServers.selectAllRecords().get(0).getID());
		assertEquals(2, CL_MailServers.selectAllRecords().get(1).getID());
		assertEquals("smtp.example.test", CL_MailServers.getRecordByID(2).getServer());
		assertEquals(3, CL_MailServers.getRecordByID(2).getIMAP());
		assertNull(CL_MailServers.getRecordByID(3));
	}
}
