package Application.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Application.TestBase;
import Bean.CL_BeanSondage;

import org.junit.Test;

public class CL_SondagesTest
{
	/** As the add dialog, the reception and the surveys dialog use them. */
	@Test
	public void addUpdateDelete()
	{
		TestBase.base();
		CL_Sondages.addRecord("yes");
		CL_Sondages.addRecord("no");
		CL_BeanSondage bs = CL_Sondages.selectAll().get(1);
		assertEquals("no", bs.getWord());
		assertEquals(0, bs.getCount());

		bs.setCount(bs.getCount() + 1);
		bs.setTotal(bs.getTotal() + 2);
		CL_Sondages.updateRecord(bs);
		assertEquals(1, CL_Sondages.selectByID(bs.getID()).getCount());
		assertEquals(2, CL_Sondages.selectByID(bs.getID()).getTotal());

		CL_Sondages.deleteRecord(CL_Sondages.selectAll().get(0));
		assertEquals(1, CL_Sondages.selectAll().size());
		assertNull(CL_Sondages.selectByID(bs.getID() - 1));
	}
}
