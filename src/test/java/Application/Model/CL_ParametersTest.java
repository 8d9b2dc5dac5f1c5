package Application.Model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

import Application.TestBase;
import Bean.CL_BeanParameter;

/**
 * CL_Parameters on the shipped PARAMETERS.XML (TestBase's copy).
 */
public class CL_ParametersTest
{
	@BeforeClass
	public static void setUp()
	{
		TestBase.base();
	}

	/** First-start values are read, and a set value is read back from the file. */
	@Test
	public void getAndSet()
	{
		// Values come from the shipped file in TestBase's copy; only APPX is written in this
		// class.
		assertEquals("ENG", CL_Parameters.get("LANG"));
		assertEquals("true", CL_Parameters.get("FIRSTSTART"));
		CL_Parameters.set("APPX", "12");
		assertEquals("12", CL_Parameters.get("APPX"));
	}

	/** set creates no key: an unknown name stays unknown. */
	@Test
	public void setUnknownNameCreatesNothing()
	{
		CL_Parameters.set("NO_SUCH_KEY", "x");
		assertEquals("", CL_Parameters.get("NO_SUCH_KEY"));
	}

	/** Since set creates no key, every name the sources get or set must be shipped. */
	@Test
	public void everyUsedKeyIsShipped() throws IOException
	{
		// Without the basedir property, the working directory must be the project root.
		File dir = new File(System.getProperty("basedir", "."), "src/main/java");
		// Only literal names are matched, so a name built at run time is not checked.
		Pattern p = Pattern.compile("CL_Parameters\\s*\\.\\s*(?:get|set)\\s*\\(\\s*\"([^\"]+)\"");
		TreeSet<String> names = new TreeSet<String>();
		try(Stream<Path> s = Files.walk(dir.toPath())) {
			for(Path f : (Iterable<Path>)s::iterator)
				if(f.toString().endsWith(".java")) {
					Matcher m = p.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
					while(m.find())
						names.add(m.group(1));
				}
		}
		for(CL_BeanParameter bp : CL_Parameters.selectAll())
			names.remove(bp.getName());
		// Comparing strings makes a failure list the names still missing.
		assertEquals("keys missing from PARAMETERS.XML", "[]", names.toString());
	}
}
