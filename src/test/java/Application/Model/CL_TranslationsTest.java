package Application.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

import Application.TestBase;

/**
 * The shipped LANGUAGES.XML against the ids the sources use.
 */
public class CL_TranslationsTest
{
	/** The ids of the main menu actions (CL_Controller): FileAction dispatches on their texts. */
	private static final int[] MENU_IDS = { 199, 200, 12, 100, 103, 10, 105, 202, 204, 203, 144, 108, 110, 150, 87,
		101, 148, 142, 149, 143, 111, 23, 218, 247, 248, 13, 14, 15, 16, 17, 18, 118, 120, 7, 241, 242, 125,
		175, 234, 235, 19, 45, 20, 216, 21 };

	@BeforeClass
	public static void setUp()
	{
		TestBase.base();
	}

	/** Every translateByID(n, ...) in src/main/java has an English text. */
	@Test
	public void everyUsedIdHasAText() throws IOException
	{
		File dir = new File(System.getProperty("basedir", "."), "src/main/java");
		// Only literal ids are matched, so an id held in a variable is not checked.
		Pattern p = Pattern.compile("translateByID\\s*\\(\\s*(\\d+)");
		TreeSet<Integer> ids = new TreeSet<Integer>();
		try(Stream<Path> s = Files.walk(dir.toPath())) {
			for(Path f : (Iterable<Path>)s::iterator)
				if(f.toString().endsWith(".java")) {
					Matcher m = p.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
					while(m.find())
						ids.add(Integer.valueOf(m.group(1)));
				}
		}
		// This guards against a wrong basedir, where finding no sources would pass with nothing
		// checked.
		assertTrue(ids.size() > 200);
		TreeSet<Integer> missing = new TreeSet<Integer>();
		// An id without a text comes back as "#id" (see fallbacks).
		for(int id : ids)
			if(CL_Translations.translateByID(id, "ENG").equals("#" + id))
				missing.add(id);
		assertEquals("ids without a text", "[]", missing.toString());
	}

	/** Two menu actions with the same text would run the same branch. */
	@Test
	public void menuTextsDiffer()
	{
		HashMap<String, Integer> seen = new HashMap<String, Integer>();
		for(int id : MENU_IDS) {
			// put returns the id that already had this text, or null.
			Integer other = seen.put(CL_Translations.translateByID(id, "ENG"), id);
			assertEquals("same text as id " + other, null, other);
		}
	}

	/** An unknown or empty language falls back to English; an unknown id gives "#id". */
	@Test
	public void fallbacks()
	{
		// An empty language gives the English text.
		assertEquals(CL_Translations.translateByID(12, "ENG"), CL_Translations.translateByID(12, ""));
		assertFalse(CL_Translations.translateByID(12, "XXX").startsWith("#"));
		assertEquals("#9999", CL_Translations.translateByID(9999, "ENG"));
	}
}
