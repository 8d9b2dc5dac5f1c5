/*
 * Checks that the scheduler table yields as due only batches whose minute has passed, oldest
 * first, using rows dated at fixed offsets from now; each test starts from an emptied table.
 */
package Application.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Application.TestBase;
import Bean.CL_BeanScheduler;
import Util.CL_Dateformat;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

public class CL_SchedulerTest
{
	@Before
	public void clear()
	{
		TestBase.base();
		for (CL_BeanScheduler bs : CL_Scheduler.selectAll())
			CL_Scheduler.deleteRecordByID(bs.getID());
	}

	private static int schedule(long _lFromNow)
	{
		// The ID is taken before the add and returned, so callers can match rows by it.
		int index = CL_Scheduler.nextID();
		CL_BeanScheduler bs = new CL_BeanScheduler();
		bs.setID(index);
		// Dates keep only minutes, so offsets must differ by over a minute: -60000 is one minute
		// ago, -7200000 two hours.
		bs.setDate(CL_Dateformat.getddMMyyyyHHmm().format(new Date(System.currentTimeMillis() + _lFromNow)));
		bs.setSchedulerEmailID(7);
		CL_Scheduler.addRecord(bs);
		return index;
	}

	/** Only past batches are due, the oldest first; a batch an hour ahead is not. */
	@Test
	public void selectByNowKeepsDueBatchesOldestFirst()
	{
		int late = schedule(-60000L);
		int future = schedule(3600000L);
		int older = schedule(-7200000L);

		ArrayList<CL_BeanScheduler> due = CL_Scheduler.selectByNow();
		assertEquals(2, due.size());
		assertEquals(older, due.get(0).getID());
		assertEquals(late, due.get(1).getID());
		assertEquals(7, due.get(0).getSchedulerEmailID());
		// The test expects selectAll in insertion order, so index 1 is the batch an hour ahead.
		assertEquals(future, CL_Scheduler.selectAll().get(1).getID());
		assertTrue(CL_Scheduler.existsDate(CL_Scheduler.selectAll().get(1).getDate()));
	}
}
