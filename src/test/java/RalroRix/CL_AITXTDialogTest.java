package RalroRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Application.CL_Application;
import Application.TestBase;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The AI dialog opens the AI and translation options, which the unpaid service keeps locked.
 */
public class CL_AITXTDialogTest
{
	@Test
	public void optionsStayLocked() throws Exception
	{
		TestBase.base();
		CL_Application.m_sLang = CL_Parameters.get("LANG");
		CL_Controller[] c = new CL_Controller[1];
		SwingUtilities.invokeAndWait(() -> c[0] = new CL_Controller(null));
		CL_RalroRixOptionsDialog options = c[0].getRalroRixOptionsDialog();
		AbstractButton open = find(c[0].getAITXTDlg().getContentPane(), CL_Translations.translateByID(6, CL_Application.m_sLang));
		SwingUtilities.invokeLater(open::doClick);
		long end = System.currentTimeMillis() + 10000;
		while(!options.isShowing() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(options.isShowing());

		// A reference typed and checked: the service answers count 0, so it is refused.
		JTextField ref = (JTextField)find(options.getContentPane(), JTextField.class);
		AbstractButton check = find(options.getContentPane(), "ok2.png");
		SwingUtilities.invokeAndWait(() -> { ref.setText("REF-1"); check.doClick(); });
		assertEquals("", ref.getText());
		assertFalse(find(options.getContentPane(), CL_Translations.translateByID(245, CL_Application.m_sLang)).isEnabled());
		assertFalse(find(options.getContentPane(), CL_Translations.translateByID(246, CL_Application.m_sLang)).isEnabled());
		SwingUtilities.invokeAndWait(() -> options.setVisible(false));
	}

	/** The button with this text, or whose icon file ends with it. */
	private static AbstractButton find(Container c, String text)
	{
		for(Component k : c.getComponents()) {
			if(k instanceof AbstractButton) {
				AbstractButton b = (AbstractButton)k;
				if(text.equals(b.getText()) || (b.getIcon() instanceof ImageIcon && String.valueOf(((ImageIcon)b.getIcon()).getDescription()).endsWith(text)))
					return b;
			}
			if(k instanceof Container) {
				AbstractButton b = find((Container)k, text);
				if(b != null)
					return b;
			}
		}
		return null;
	}

	private static Component find(Container c, Class<?> type)
	{
		for(Component k : c.getComponents()) {
			if(type.isInstance(k))
				return k;
			if(k instanceof Container) {
				Component f = find((Container)k, type);
				if(f != null)
					return f;
			}
		}
		return null;
	}
}
