package Licence;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import Application.TestBase;

/**
 * The trial quota kept (encoded) in java.util.prefs.
 */
public class CL_RegistryTest
{
	@BeforeClass
	public static void setUp()
	{
		TestBase.base();
	}

	/** 100 picks a new key; a later count is stored with the same key and read back. */
	@Test
	public void quotaSurvivesSetAndGet()
	{
		// Setting 100 picks a new key, which later counts reuse.
		CL_Registry.setLimit(100);
		assertEquals(100, CL_Registry.getLimit());
		CL_Registry.setLimit(37);
		assertEquals(37, CL_Registry.getLimit());
	}

	/** A stored count above 100 is read as 0. */
	@Test
	public void quotaOutOfRangeReadsZero()
	{
		CL_Registry.setLimit(100);
		// 250 is stored with the key picked for 100.
		CL_Registry.setLimit(250);
		assertEquals(0, CL_Registry.getLimit());
	}
}
