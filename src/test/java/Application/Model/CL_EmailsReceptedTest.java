package Application.Model;

import static org.junit.Assert.assertEquals;

import Application.TestBase;
import Bean.CL_BeanEmailRecepted;

import org.junit.Test;

public class CL_EmailsReceptedTest
{
	/**
	 * A body with characters XML does not allow is stored without them, and an update of a row
	 * already deleted changes nothing.
	 */
	@Test
	public void storesAnyBodyAndIgnoresDeletedRows()
	{
		TestBase.base();
		CL_BeanEmailRecepted ber = new CL_BeanEmailRecepted();
		ber.setSubject("STOP");
		ber.setContent("a\u0001b\u000Bc");
		CL_EmailsRecepted.addRecord(ber);
		CL_EmailsRecepted.addRecord(new CL_BeanEmailRecepted());

		ber = CL_EmailsRecepted.selectAll().get(0);
		assertEquals("abc", ber.getContent());
		CL_EmailsRecepted.deleteRecordByID(ber.getID());
		ber.setState(1);
		CL_EmailsRecepted.updateRecordByID(ber);

		assertEquals(1, CL_EmailsRecepted.selectAll().size());
		assertEquals(2, CL_EmailsRecepted.selectAll().get(0).getID());
	}
}
