/*
 * Seeds XMLNEW/PARAMETERS.XML as the shipped parameters plus one record, then changes two user
 * values. It starts the application and checks the merged values and that the seed folder is gone.
 */
package Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import Application.Model.CL_Parameters;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * An upgrade seed in XMLNEW/ at start.
 */
public class CL_ApplicationUpgradeTest
{
	/** XMLNEW/PARAMETERS.XML with one more key: the key is added, the user's values stay, XMLNEW/ goes. */
	@Test
	public void newParametersAreMergedKeepingTheUsersValues() throws Exception
	{
		StartSupport.freshTrial();
		String base = TestBase.base();
		String shipped = new String(Files.readAllBytes(Paths.get(base + "XML/PARAMETERS.XML")), StandardCharsets.UTF_8);
		// lastIndexOf finds the last closing tag, the root's, so the new RECORD goes in as the
		// root's last child.
		int end = shipped.lastIndexOf("</");
		new File(base + "XMLNEW").mkdir();
		Files.write(Paths.get(base + "XMLNEW/PARAMETERS.XML"), (shipped.substring(0, end)
				+ "<RECORD><PAR_NAME>NEWKEY</PAR_NAME><PAR_VALUE>new</PAR_VALUE></RECORD>" + shipped.substring(end)).getBytes(StandardCharsets.UTF_8));
		// These values are set after the seed was copied from the shipped file, so the merge must
		// keep them.
		CL_Parameters.set("FIRSTSTART", "false");
		CL_Parameters.set("APPX", "77");

		new CL_Application().initialize();

		assertEquals("new", CL_Parameters.get("NEWKEY"));
		assertEquals("77", CL_Parameters.get("APPX"));
		assertEquals("false", CL_Parameters.get("FIRSTSTART"));
		assertFalse(new File(base + "XMLNEW").exists());
	}
}
