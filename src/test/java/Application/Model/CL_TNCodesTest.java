package Application.Model;

import static org.junit.Assert.assertEquals;

import Application.TestBase;

import org.junit.Test;

public class CL_TNCodesTest
{
	/** No provider gives no languages; "Auto" gives "" (detect); each provider has its codes. */
	@Test
	public void codesByProvider()
	{
		TestBase.base();
		// With provider 0 no code list is loaded.
		CL_TNCodes.setXML(0);
		assertEquals(0, CL_TNCodes.selectAll().size());

		CL_TNCodes.setXML(1);
		assertEquals("zh-CN", CL_TNCodes.getCodeByLang("Chinese (Simplified)"));
		assertEquals("", CL_TNCodes.getCodeByLang("Auto"));
		// The same language has another code here, so lookups follow setXML.
		CL_TNCodes.setXML(2);
		assertEquals("zh-Hans", CL_TNCodes.getCodeByLang("Chinese (Simplified)"));
	}
}
