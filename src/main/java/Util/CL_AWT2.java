package Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Factory of Swing widgets whose font, foreground colour and preferred size (width, height)
 * are given by the caller. Methods with a listener register it when it is not null.
 */
public class CL_AWT2
{
	/**
	 * Sets the font, the foreground and, when w is above 0, the preferred and minimum size.
	 */
	private static <T extends JComponent> T style(T c, Font f, Color fg, int w, int h)
	{
		c.setFont(f);
		if (fg != null)
			c.setForeground(fg);
		if (w > 0)
		{
			Dimension d = new Dimension(w, h);
			c.setPreferredSize(d);
			c.setMinimumSize(d);
		}
		return c;
	}

	public static JLabel createLabel(Font f, Color fg, int w, int h, String s)
	{
		return style(new JLabel(s), f, fg, w, h);
	}

	/**
	 * @param align horizontal alignment (SwingConstants: 0 = CENTER)
	 */
	public static JLabel createLabel(Font f, Color fg, int w, int h, int align, String s)
	{
		return style(new JLabel(s, align), f, fg, w, h);
	}

	public static JTextField createTextField(Font f, Color fg, int w, int h, String s)
	{
		return style(new JTextField(s), f, fg, w, h);
	}

	public static JPasswordField createPasswordField(Font f, Color fg, int w, int h, String s)
	{
		return style(new JPasswordField(s), f, fg, w, h);
	}

	public static JComboBox<String> createCombo(Font f, Color fg, int w, int h, boolean editable)
	{
		JComboBox<String> cbo = style(new JComboBox<String>(), f, fg, w, h);
		cbo.setEditable(editable);
		return cbo;
	}

	public static JCheckBox createCheckBox(Font f, ActionListener l, String s, boolean selected)
	{
		return createCheckBox(f, null, l, s, selected);
	}

	public static JCheckBox createCheckBox(Font f, Color fg, ActionListener l, String s, boolean selected)
	{
		JCheckBox chk = style(new JCheckBox(s, selected), f, fg, 0, 0);
		if (l != null)
			chk.addActionListener(l);
		return chk;
	}

	/**
	 * @param iconPath image file shown on the button; "" or null for none
	 */
	public static JButton createButton(ActionListener l, Font f, Color fg, int w, int h, String s, String iconPath)
	{
		JButton btn = style(new JButton(s), f, fg, w, h);
		if (iconPath != null && !iconPath.equals(""))
			btn.setIcon(new ImageIcon(iconPath));
		if (l != null)
			btn.addActionListener(l);
		return btn;
	}
}
