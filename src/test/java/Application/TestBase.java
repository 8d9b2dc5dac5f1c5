package Application;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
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
		if(base == null) {
			try {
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
				base = dst.toString() + File.separator;
				CL_Application.DEFAULT_JAR = base;
			}
			catch(IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return base;
	}

	/**
	 * Waits up to ms for a showing modal option pane (or dialog) whose text contains one of the
	 * words, presses the button labelled button (or the first one) and returns the pane's message.
	 */
	public static String answer(String button, long ms) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		while(System.currentTimeMillis() < end) {
			for(Window w : Window.getWindows()) {
				if(w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = find(((JDialog)w).getContentPane(), JOptionPane.class);
					if(pane != null) {
						AbstractButton b = button(pane, button);
						String msg = String.valueOf(pane.getMessage() instanceof javax.swing.JLabel ? ((javax.swing.JLabel)pane.getMessage()).getText() : pane.getMessage());
						if(b != null) {
							SwingUtilities.invokeAndWait(b::doClick);
							return msg;
						}
					}
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	static <T> T find(java.awt.Container c, Class<T> type)
	{
		for(java.awt.Component k : c.getComponents()) {
			if(type.isInstance(k))
				return type.cast(k);
			if(k instanceof java.awt.Container) {
				T t = find((java.awt.Container)k, type);
				if(t != null)
					return t;
			}
		}
		return null;
	}

	static AbstractButton button(java.awt.Container c, String text)
	{
		for(java.awt.Component k : c.getComponents()) {
			if(k instanceof AbstractButton && (text == null || text.equals(((AbstractButton)k).getText())))
				return (AbstractButton)k;
			if(k instanceof java.awt.Container) {
				AbstractButton b = button((java.awt.Container)k, text);
				if(b != null)
					return b;
			}
		}
		return null;
	}
}
