package Application.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Application.TestBase;
import Bean.CL_BeanScheduler;
import Bean.CL_BeanSchedulerGroup;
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

	private static int schedule(long _lFromNow, String... _sGroups)
	{
		int index = CL_Scheduler.nextID();
		CL_BeanScheduler bs = new CL_BeanScheduler();
		bs.setID(index);
		bs.setDate(CL_Dateformat.getddMMyyyyHHmm().format(new Date(System.currentTimeMillis() + _lFromNow)));
		bs.setSchedulerSmsID(7);
		CL_Scheduler.addRecord(bs);
		for (String g : _sGroups) {
			CL_BeanSchedulerGroup bsg = new CL_BeanSchedulerGroup();
			bsg.setGroupName(g);
			bsg.setSchedulerIndex(index);
			CL_SchedulerGroup.addRecord(bsg);
		}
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
		assertEquals(7, due.get(0).getSchedulerSmsID());
		assertEquals(future, CL_Scheduler.selectAll().get(1).getID());
		assertTrue(CL_Scheduler.existsDate(CL_Scheduler.selectAll().get(1).getDate()));
	}

	/** The groups are found under the ID the batch was stored with, and removed with it. */
	@Test
	public void groupsFollowTheirBatch()
	{
		int first = schedule(0L, "A", "#B");
		int second = schedule(0L, "C");

		ArrayList<CL_BeanSchedulerGroup> groups = CL_SchedulerGroup.selectBySchedulerIndex(first);
		assertEquals(2, groups.size());
		assertEquals("#B", groups.get(1).getGroupName());

		CL_SchedulerGroup.deleteRecordsBySchedulerIndex(first);
		CL_Scheduler.deleteRecordByID(first);
		assertEquals(0, CL_SchedulerGroup.selectBySchedulerIndex(first).size());
		assertEquals("C", CL_SchedulerGroup.selectBySchedulerIndex(second).get(0).getGroupName());
		assertEquals(second, CL_Scheduler.nextID() - 1);
	}
}
