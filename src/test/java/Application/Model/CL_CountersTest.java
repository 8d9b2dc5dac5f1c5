package Application.Model;

import static org.junit.Assert.assertEquals;

import Application.TestBase;

import java.io.File;

import org.junit.Test;

public class CL_CountersTest
{
	/** updateByID sets the total of one counter; resetAll sets all six back to 0. */
	@Test
	public void updateThenReset()
	{
		File file = new File(TestBase.base() + "XML/COUNTERS.XML");
		// Counter IDs run from 1 to 6; each gets id × 10, so counter 6 holds 60.
		for (int id = 1; id <= 6; id++)
			CL_Counters.updateByID(id, id * 10);
		// A second update replaces the total rather than adding to it: 31, not 61.
		CL_Counters.updateByID(3, 31);
		assertEquals(31, CL_Counters.selectByID(3));
		assertEquals(60, CL_Counters.selectByID(6));

		CL_Counters.resetAll();
		long length = file.length();
		for (int id = 1; id <= 6; id++)
			assertEquals(0, CL_Counters.selectByID(id));

		// Rewriting the same values leaves the file as long as it was.
		CL_Counters.resetAll();
		// The same values written again give a file of the same length.
		assertEquals(length, file.length());
	}
}
