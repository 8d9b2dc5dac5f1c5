package Application;

import static org.junit.Assert.assertNotNull;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test support: each test class runs in its own JVM (surefire reuseForks=false) on its own copy of
 * src/main/app, set as CL_Application.DEFAULT_JAR before any model class is loaded.
 */
public final class TestBase
{
	private static String base;

	private TestBase() {}

	/** The copy of src/main/app for this JVM, with a trailing separator. */
	public static synchronized String base()
	{
		// The copy is created once per JVM, so data written by one test is seen by the next tests
		// in the class.
		if(base == null) {
			try {
				// Without basedir the parent directory is tried, then the working directory.
				Path src = new File(System.getProperty("basedir", new File("..").getAbsolutePath()), "src/main/app").toPath();
				if(!Files.isDirectory(src))
					src = new File("src/main/app").getAbsoluteFile().toPath();
				Path dst = Files.createTempDirectory(new File(System.getProperty("java.io.tmpdir")).toPath(), "app");
				try(Stream<Path> s = Files.walk(src)) {
					for(Path p : (Iterable<Path>)s::iterator) {
						Path t = dst.resolve(src.relativize(p).toString());
						if(Files.isDirectory(p))
							Files.createDirectories(t);
						else
							Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
					}
				}
				// Callers append names directly, as in base + "XML/FAST_DB.HERE", so the separator
				// is needed.
				base = dst.toString() + File.separator;
				// This must run before any model class loads.
				CL_Application.DEFAULT_JAR = base;
			}
			catch(IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return base;
	}

	/**
	 * Waits up to ms for a showing modal option pane, presses the button labelled button (or the first
	 * one) and returns the pane's message.
	 */
	public static String answer(String button, long ms) throws Exception
	{
		return answer(button, null, ms);
	}

	/** Waits up to ms for a showing input box, types text into it and presses OK. */
	public static void input(String text, long ms) throws Exception
	{
		assertNotNull("input box", answer(null, text, ms));
	}

	private static String answer(String button, String text, long ms) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		while(System.currentTimeMillis() < end) {
			for(Window w : Window.getWindows()) {
				// Only dialogs are searched, so a pane inside another window is ignored.
				JOptionPane pane = w instanceof JDialog ? StartSupport.find(w, JOptionPane.class) : null;
				JTextField tf = pane == null || text == null ? null : StartSupport.find(pane, JTextField.class);
				AbstractButton b = pane == null ? null : StartSupport.button(pane, button);
				// For input, the pane must also hold a text field; otherwise the wait goes on.
				if(b != null && (text == null || tf != null)) {
					Object msg = pane.getMessage();
					// The text is set and the button clicked in one event-thread task, so the pane
					// reads the typed text.
					SwingUtilities.invokeAndWait(() -> {
						if(tf != null)
							tf.setText(text);
						b.doClick();
					});
					// The message is read before the click closes the pane; a JLabel message gives
					// its text.
					return String.valueOf(msg instanceof JLabel ? ((JLabel)msg).getText() : msg);
				}
			}
			Thread.sleep(50);
		}
		return null;
	}
}
