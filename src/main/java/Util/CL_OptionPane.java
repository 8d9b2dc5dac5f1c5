package Util;

import Constants.CL_Constants;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Modal JOptionPane dialogs that may be called from any thread: off the event dispatch thread
 * the dialog is shown on it (invokeAndWait) and the caller waits for the answer.
 */
public class CL_OptionPane implements CL_Constants
{
	/**
	 * Runs the dialog on the event dispatch thread and returns its result. A RuntimeException
	 * reaches the caller as it is; any other exception is wrapped. An interrupt while waiting
	 * returns null and sets the interrupt flag again.
	 */
	private static <T> T onEDT(final Callable<T> dialog)
	{
		try
		{
			// invokeAndWait throws an Error when called from the dispatch thread itself, so the
			// dialog is called directly here.
			if (SwingUtilities.isEventDispatchThread())
				return dialog.call();
			// One-slot arrays let the anonymous Runnable hand its result and its error back to
			// this thread.
			final Object[] result = new Object[1];
			final Exception[] error = new Exception[1];
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run()
				{
					try
					{
						result[0] = dialog.call();
					}
					catch (Exception e)
					{
						// Caught here so that a checked exception from the dialog is rethrown
						// below as itself, not inside an InvocationTargetException.
						error[0] = e;
					}
				}
			});
			if (error[0] != null)
				throw error[0];
			@SuppressWarnings("unchecked")
			T t = (T) result[0];
			return t;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return null;
		}
		catch (InvocationTargetException e)
		{
			// run() catches every Exception, so only an Error arrives here; its cause is wrapped.
			throw new RuntimeException(e.getCause());
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void showMessageDialog(final Component parent, final Object message, final String title, final int messageType)
	{
		onEDT(new Callable<Object>() {
			public Object call()
			{
				JOptionPane.showMessageDialog(parent, message, title, messageType);
				return null;
			}
		});
	}

	/**
	 * @return the JOptionPane answer (YES_OPTION/OK_OPTION = 0, NO_OPTION = 1, CANCEL_OPTION = 2,
	 *         CLOSED_OPTION = -1)
	 */
	public static int showConfirmDialog(final Component parent, final Object message, final String title, final int optionType)
	{
		Integer answer = onEDT(new Callable<Integer>() {
			public Integer call()
			{
				return JOptionPane.showConfirmDialog(parent, message, title, optionType);
			}
		});
		// null comes back only after an interrupt; it is reported as a closed dialog.
		return answer == null ? JOptionPane.CLOSED_OPTION : answer.intValue();
	}

	/**
	 * Asks for one line of text in a field of the given width (in columns) holding the initial value.
	 * @return the text typed, or null when the dialog is cancelled or closed
	 */
	public static String showInputDialog(final Component parent, final String title, final Object message, final String initial, final int width)
	{
		return onEDT(new Callable<String>() {
			public String call()
			{
				final JTextField txt = new JTextField(initial, width);
				txt.setFont(FONT_ARIAL_PLAIN_12);
				JOptionPane pane = new JOptionPane(new Object[] {message, txt}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
				JDialog dlg = pane.createDialog(parent, title);
				// Focus goes to the field the first time the dialog gains it; the listener then
				// removes itself, so later focus changes are left alone.
				dlg.addWindowFocusListener(new WindowAdapter() {
					public void windowGainedFocus(WindowEvent e)
					{
						txt.requestFocusInWindow();
						e.getWindow().removeWindowFocusListener(this);
					}
				});
				dlg.setVisible(true);
				// setVisible returns only once the modal dialog is closed, so it can be disposed
				// at once.
				dlg.dispose();
				Object value = pane.getValue();
				// Closing the window leaves no Integer value, so closing counts the same as
				// Cancel.
				return (value instanceof Integer && ((Integer) value).intValue() == JOptionPane.OK_OPTION) ? txt.getText() : null;
			}
		});
	}
}
