package Application.Controller;

import static org.junit.Assert.assertEquals;

import Application.CL_Application;
import Application.StartSupport;
import Application.TestBase;
import Application.Model.CL_Parameters;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * File → Quit. Quit ends the process (System.exit), so the program runs in a child JVM on
 * this test's base folder, and the test reads the saved parameters afterwards.
 */
public class CL_ControllerTest
{
	/** Quit saves the window bounds in APPX, APPY, APPWIDTH and APPHEIGHT, then exits. */
	@Test
	public void quitSavesTheWindowBounds() throws Exception
	{
		String base = TestBase.base();
		// Uses this JVM's preferences root when one is set, so the child and the test share one
		// root.
		String prefs = System.getProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
		// The child gets the same classpath and the export of the internal XML parser package that
		// the program uses.
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"--add-exports", "java.xml/com.sun.org.apache.xerces.internal.parsers=ALL-UNNAMED",
				"-Djava.util.prefs.userRoot=" + prefs, "-cp", System.getProperty("java.class.path"), Quit.class.getName(), base)
				.inheritIO().start();
		if(!p.waitFor(60, TimeUnit.SECONDS))
			p.destroyForcibly();
		// After a timeout the process is killed, so its exit code is not 0 and the test fails.
		assertEquals(0, p.waitFor());
		assertEquals("33", CL_Parameters.get("APPX"));
		assertEquals("44", CL_Parameters.get("APPY"));
		assertEquals("900", CL_Parameters.get("APPWIDTH"));
		assertEquals("650", CL_Parameters.get("APPHEIGHT"));
	}

	/** The child: main window on the given base folder, moved and sized, then Quit. */
	public static class Quit
	{
		public static void main(String[] args) throws Exception
		{
			// Set before anything reads the base folder, so the child works on the test's folder.
			CL_Application.DEFAULT_JAR = args[0];
			CL_Controller c = StartSupport.mainWindow();
			// Bounds are changed on the event dispatch thread.
			SwingUtilities.invokeAndWait(() -> c.setBounds(33, 44, 900, 650));
			StartSupport.menu(StartSupport.t(12));
			// Quit should end the process with 0 before this; reaching here exits with 1 and fails
			// the test.
			Thread.sleep(60000);
			System.exit(1);
		}
	}
}
