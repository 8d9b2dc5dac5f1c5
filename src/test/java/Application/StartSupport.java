package Application;

import static org.junit.Assert.assertNotNull;

import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Test support for the start and the main window (not a test).
 */
public final class StartSupport
{
	private StartSupport() {}

	/** A fresh trial: an empty java.util.prefs root for this JVM (call before any licence class). */
	public static void freshTrial() throws Exception
	{
		// This must be set before preferences are first used in this JVM, hence before any licence
		// class. Each call points at a new empty directory.
		System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
	}

	/** The translation of id in the language in use. */
	public static String t(int id)
	{
		return CL_Translations.translateByID(id, CL_Application.m_sLang);
	}

	/** Opens the main window of a later start as the licence dialog's Demo does (call base() first). */
	public static CL_Controller mainWindow() throws Exception
	{
		// The language is set as a normal start does, so t() gives the texts the window shows.
		CL_Application.m_sLang = CL_Parameters.get("LANG");
		// The window is built on the event thread, and this returns once initializeApplication has
		// run.
		SwingUtilities.invokeAndWait(() -> new CL_Application().initializeApplication());
		return CL_Application.m_controller;
	}

	/** Waits up to ms for the main window to show. */
	public static CL_Controller awaitMainWindow(long ms) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		// m_controller stays null until the event thread has built the window.
		while(System.currentTimeMillis() < end && (CL_Application.m_controller == null || !CL_Application.m_controller.isShowing()))
			Thread.sleep(50);
		// Only a null controller fails; a controller that is not yet showing after ms is still
		// returned.
		assertNotNull("main window", CL_Application.m_controller);
		return CL_Application.m_controller;
	}

	/** Clicks, later on the event thread, the main window's menu item with this text. */
	public static void menu(String text)
	{
		JMenuBar bar = CL_Application.m_controller.getJMenuBar();
		for(int i = 0; i < bar.getMenuCount(); i++) {
			JMenu m = bar.getMenu(i);
			for(int j = 0; j < m.getItemCount(); j++) {
				JMenuItem item = m.getItem(j);
				if(item != null && text.equals(item.getText())) {
					// invokeLater, so that a modal dialog opened by the click does not block the
					// caller.
					SwingUtilities.invokeLater(item::doClick);
					return;
				}
			}
		}
		// Only the items directly in each menu are searched; items inside submenus are not found.
		throw new AssertionError("no menu item " + text);
	}

	/** The first button with this text (any text when null) inside c, or null. */
	public static AbstractButton button(Container c, String text)
	{
		for(Component k : c.getComponents()) {
			if(k instanceof AbstractButton && (text == null || text.equals(((AbstractButton) k).getText())))
				return (AbstractButton) k;
			// The search is depth first: a match inside an earlier child wins over a later
			// sibling.
			AbstractButton b = k instanceof Container ? button((Container) k, text) : null;
			if(b != null)
				return b;
		}
		return null;
	}

	/** Whether a label inside c reads this text. */
	public static boolean hasLabel(Container c, String text)
	{
		// Hidden labels count too, unlike in find.
		for(Component k : c.getComponents())
			if(k instanceof JLabel && text.equals(((JLabel) k).getText()) || k instanceof Container && hasLabel((Container) k, text))
				return true;
		return false;
	}

	/** Waits up to ms for c to hide. */
	public static boolean hidden(Component c, long ms) throws InterruptedException
	{
		long end = System.currentTimeMillis() + ms;
		while(c.isShowing() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		// Returns false when c still shows after ms.
		return !c.isShowing();
	}

	/** Clicks, later on the event thread, the button with this text inside c. */
	public static void click(Container c, String text)
	{
		AbstractButton b = button(c, text);
		assertNotNull("button " + text, b);
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Waits up to ms for a showing window or component of this type; null when none shows. */
	public static <T extends Component> T showing(Class<T> type, long ms) throws InterruptedException
	{
		long end = System.currentTimeMillis() + ms;
		do {
			for(Window w : Window.getWindows()) {
				T t = find(w, type);
				if(t != null)
					return t;
			}
			// At least one pass is made even when ms is 0.
			Thread.sleep(50);
		} while(System.currentTimeMillis() < end);
		return null;
	}

	/** The first showing component of this type in c (c included), or null. */
	public static <T extends Component> T find(Component c, Class<T> type)
	{
		// A hidden component hides its children, so its whole subtree is skipped.
		if(!c.isShowing())
			return null;
		if(type.isInstance(c))
			return type.cast(c);
		if(c instanceof Container)
			for(Component k : ((Container) c).getComponents()) {
				T t = find(k, type);
				if(t != null)
					return t;
			}
		return null;
	}

	/** Every component of this type inside c, in order. */
	public static <T> List<T> all(Container c, Class<T> type)
	{
		List<T> l = new ArrayList<>();
		for(Component k : c.getComponents()) {
			if(type.isInstance(k))
				l.add(type.cast(k));
			if(k instanceof Container)
				l.addAll(all((Container) k, type));
		}
		return l;
	}

	/** A field of o, private ones included (the windows keep their widgets in fields). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name)
	{
		// getDeclaredField sees only fields declared by that class, so the superclasses are
		// walked.
		for(Class<?> k = o.getClass(); k != null; k = k.getSuperclass())
			try {
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			}
			catch(NoSuchFieldException e) {
				// look in the superclass
			}
			catch(IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		throw new IllegalArgumentException("no field " + name);
	}

	/** Clicks the button held in field name of o, on the event thread, and waits. */
	public static void press(Object o, String name) throws Exception
	{
		// This blocks until the click's handlers return; use pressLater when one opens a modal
		// dialog.
		ui(((AbstractButton) field(o, name))::doClick);
	}

	/** Clicks, later on the event thread, the button held in field name of o (when a modal message follows). */
	public static void pressLater(Object o, String name)
	{
		SwingUtilities.invokeLater(((AbstractButton) field(o, name))::doClick);
	}

	/** Runs r on the event thread and waits. */
	public static void ui(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}
}
