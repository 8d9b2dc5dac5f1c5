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
		// The ID assertions below need an empty table, so servers left by earlier tests in this
		// JVM's copy are deleted first.
		for (CL_BeanMailServer bms : CL_MailServers.selectAllRecords())
			CL_MailServers.deleteRecordByID(bms.getID());

		CL_MailServers.addRecord(new CL_BeanMailServer());
		CL_MailServers.addRecord(new CL_BeanMailServer());

		assertEquals(1, CL_MailServers.selectAllRecords().get(0).getID());
		assertEquals(2, CL_MailServers.selectAllRecords().get(1).getID());
		assertNull(CL_MailServers.getRecordByID(3));
	}
}
