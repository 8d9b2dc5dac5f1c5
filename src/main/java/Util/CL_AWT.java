/*
 * Builds pre-styled Swing widgets. Every public factory passes through a few private helpers
 * (button, label, title, text, combo, decimal, formatted, checkBox, radio), and all of them end in
 * style, which sets the font and, for a positive width, fixes the preferred and minimum size. The
 * fixed-width plain widgets share the height m_iHeight, and a width of 0 leaves the size to the
 * look and feel and the content. A second family, near the end, takes font, colour and size from
 * the caller through a style overload that sets the foreground, then delegates. Each call builds a
 * new component, except createMenuItem12, which returns the item the menu created.
 */
package Util;

import Constants.CL_Constants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.MaskFormatter;

/**
 * Factory of pre-styled Swing widgets.
 * The number in a method name is the preferred width in pixels (the height is fixed);
 * B means bold, B24 bold 24 pt, M16/M18/M20 a bold magenta title of 16/18/20 pt,
 * R a red button, L a large text field. Methods with a listener register it.
 */
public class CL_AWT implements CL_Constants
{
	/**
	 * Row height, in pixels, of every fixed-width widget made through the plain helpers; the
	 * titles, createLabel200B24 and createTextField300L pass their own heights instead.
	 */
	private static final int m_iHeight = 25;

	/**
	 * Sets the font and, when w is above 0, the preferred and minimum size of a component.
	 */
	private static <T extends JComponent> T style(T c, Font f, int w, int h)
	{
		c.setFont(f);
		// With w at 0 or below, h is ignored too, so callers pass 0, 0 for a natural size.
		if (w > 0)
		{
			Dimension d = new Dimension(w, h);
			c.setPreferredSize(d);
			// The minimum is set as well as the preferred size so a layout that falls back to
			// minimum sizes when space runs short still gives the widget w by h.
			c.setMinimumSize(d);
		}
		return c;
	}

	private static JButton button(ActionListener l, String s, int w)
	{
		JButton btn = style(new JButton(s), FONT_ARIAL_PLAIN_12, w, m_iHeight);
		// A null listener adds nothing, which createButton120(String) relies on.
		if (l != null)
			btn.addActionListener(l);
		return btn;
	}

	private static JLabel label(String s, Font f, int w, int h)
	{
		return style(new JLabel(s), f, w, h);
	}

	private static JLabel title(String s, Font f, int w)
	{
		// The height follows the font: for an 18 pt font the label is 18 + 12 = 30 pixels high,
		// giving the larger text some room above and below.
		JLabel lbl = label(s, f, w, f.getSize() + 12);
		lbl.setForeground(Color.MAGENTA);
		return lbl;
	}

	private static JTextField text(String s, int w)
	{
		return style(new JTextField(s), FONT_ARIAL_PLAIN_12, w, m_iHeight);
	}

	private static JComboBox<String> combo(int w)
	{
		return style(new JComboBox<String>(), FONT_ARIAL_PLAIN_12, w, m_iHeight);
	}

	/**
	 * Numeric field: the text is parsed and formatted with the DecimalFormat pattern.
	 */
	private static JTextField decimal(String pattern, String initial, int w)
	{
		JFormattedTextField txt = style(new JFormattedTextField(new DecimalFormat(pattern)), FONT_ARIAL_PLAIN_12, w, m_iHeight);
		// setText only changes the shown text; commitEdit then parses it with the DecimalFormat so
		// the field's value matches it. When the initial text does not parse, the exception is
		// swallowed, the text stays as given and the value stays unset.
		txt.setText(initial);
		try
		{
			txt.commitEdit();
		}
		catch (ParseException e)
		{   }
		return txt;
	}

	/**
	 * Field with a MaskFormatter mask ('#' = digit); an invalid mask gives a plain field.
	 */
	private static JFormattedTextField formatted(String mask, int w)
	{
		JFormattedTextField txt;
		try
		{
			// MaskFormatter throws ParseException for a malformed mask; the fallback field then
			// accepts any text with no mask.
			txt = new JFormattedTextField(new MaskFormatter(mask));
		}
		catch (ParseException e)
		{
			txt = new JFormattedTextField();
		}
		return style(txt, FONT_ARIAL_PLAIN_12, w, m_iHeight);
	}

	private static JCheckBox checkBox(String s, Font f, int w)
	{
		return style(new JCheckBox(s), f, w, m_iHeight);
	}

	private static JRadioButton radio(String s, boolean selected, int w)
	{
		return style(new JRadioButton(s, selected), FONT_ARIAL_PLAIN_12, w, m_iHeight);
	}

	// Buttons
	public static JButton createButton(ActionListener l, ImageIcon icon)
	{
		// No text and width 0, so the button takes the natural size of its icon.
		JButton btn = button(l, null, 0);
		btn.setIcon(icon);
		return btn;
	}
	public static JButton createButton40(ActionListener l, String s)		{ return button(l, s, 40); }
	public static JButton createButton50(ActionListener l, String s)		{ return button(l, s, 50); }
	public static JButton createButton100(ActionListener l, String s)		{ return button(l, s, 100); }
	public static JButton createButton100R(ActionListener l, String s)
	{
		JButton btn = button(l, s, 100);
		// The red foreground is set after style, which only sets the font and size, so it is not
		// overwritten.
		btn.setForeground(Color.RED);
		return btn;
	}
	/**
	 * The only button factory without a listener; the caller registers one itself if needed.
	 */
	public static JButton createButton120(String s)							{ return button(null, s, 120); }
	public static JButton createButton120(ActionListener l, String s)		{ return button(l, s, 120); }
	public static JButton createButton150(ActionListener l, String s)		{ return button(l, s, 150); }
	public static JButton createButton200(ActionListener l, String s)		{ return button(l, s, 200); }
	public static JButton createButton300(ActionListener l, String s)		{ return button(l, s, 300); }
	public static JButton createButton400(ActionListener l, String s)		{ return button(l, s, 400); }

	// Labels
	public static JLabel createLabel(String s)								{ return label(s, FONT_ARIAL_PLAIN_12, 0, 0); }
	public static JLabel createLabelB(String s)								{ return label(s, FONT_ARIAL_BOLD_12, 0, 0); }
	public static JLabel createLabelB24(String s)							{ return label(s, FONT_ARIAL_BOLD_24, 0, 0); }
	public static JLabel createLabel100(String s)							{ return label(s, FONT_ARIAL_PLAIN_12, 100, m_iHeight); }
	public static JLabel createLabel120(String s)							{ return label(s, FONT_ARIAL_PLAIN_12, 120, m_iHeight); }
	public static JLabel createLabel150(String s)							{ return label(s, FONT_ARIAL_PLAIN_12, 150, m_iHeight); }
	public static JLabel createLabel200(String s)							{ return label(s, FONT_ARIAL_PLAIN_12, 200, m_iHeight); }
	public static JLabel createLabel200B(String s)							{ return label(s, FONT_ARIAL_BOLD_12, 200, m_iHeight); }
	/**
	 * Height 36 instead of m_iHeight, room for the 24 pt bold font.
	 */
	public static JLabel createLabel200B24(String s)						{ return label(s, FONT_ARIAL_BOLD_24, 200, 36); }
	public static JLabel createLabel200M16(String s)						{ return title(s, FONT_ARIAL_BOLD_16, 200); }
	public static JLabel createLabel200M18(String s)						{ return title(s, FONT_ARIAL_BOLD_18, 200); }
	public static JLabel createLabel200M20(String s)						{ return title(s, FONT_ARIAL_BOLD_20, 200); }
	public static JLabel createLabel300(String s)							{ return label(s, FONT_ARIAL_PLAIN_12, 300, m_iHeight); }
	public static JLabel createLabel300B(String s)							{ return label(s, FONT_ARIAL_BOLD_12, 300, m_iHeight); }
	public static JLabel createLabel300M18(String s)						{ return title(s, FONT_ARIAL_BOLD_18, 300); }
	public static JLabel createLabel400(String s)							{ return label(s, FONT_ARIAL_PLAIN_12, 400, m_iHeight); }
	public static JLabel createLabel400B(String s)							{ return label(s, FONT_ARIAL_BOLD_12, 400, m_iHeight); }

	// Text fields
	public static JTextField createTextField100()							{ return text("", 100); }
	public static JTextField createTextField120()							{ return text("", 120); }
	public static JTextField createTextField200()							{ return text("", 200); }
	public static JTextField createTextField300()							{ return text("", 300); }
	public static JTextField createTextField300(String s)					{ return text(s, 300); }
	/**
	 * The large variant: bold 16 pt font and height 30 instead of the plain 12 pt and m_iHeight.
	 */
	public static JTextField createTextField300L()							{ return style(new JTextField(), FONT_ARIAL_BOLD_16, 300, 30); }
	public static JTextField createTextField360(String s)					{ return text(s, 360); }
	public static JTextField createTextField400()							{ return text("", 400); }
	public static JTextField createTextField500(String s)					{ return text(s, 500); }
	public static JTextField createTextField575()							{ return text("", 575); }
	public static JTextField createTextField700()							{ return text("", 700); }
	/**
	 * The pattern goes to the DecimalFormat constructor, which throws IllegalArgumentException for
	 * an invalid pattern; nothing here catches it.
	 */
	public static JTextField createDecimal25(String pattern, String s)		{ return decimal(pattern, s, 25); }
	public static JTextField createDecimal50(String pattern, String s)		{ return decimal(pattern, s, 50); }
	/**
	 * A mask such as "##-##" only lets digits into the two-digit groups and keeps the dash fixed;
	 * the mask length decides how many characters fit, the 160 or 170 only the width on screen.
	 */
	public static JFormattedTextField createFormattedTextField160(String mask)	{ return formatted(mask, 160); }
	public static JFormattedTextField createFormattedTextField170(String mask)	{ return formatted(mask, 170); }

	// Combos
	public static JComboBox<String> createCombo40()						{ return combo(40); }
	public static JComboBox<String> createCombo150()						{ return combo(150); }
	public static JComboBox<String> createCombo200()						{ return combo(200); }
	public static JComboBox<String> createCombo300()						{ return combo(300); }
	public static JComboBox<String> createCombo400()						{ return combo(400); }
	public static JComboBox<String> createCombo600()						{ return combo(600); }

	// Check boxes and radio buttons
	public static JCheckBox createCheckBox()								{ return checkBox("", FONT_ARIAL_PLAIN_12, 0); }
	public static JCheckBox createCheckBox(String s)						{ return checkBox(s, FONT_ARIAL_PLAIN_12, 0); }
	public static JCheckBox createCheckBox200(String s)						{ return checkBox(s, FONT_ARIAL_PLAIN_12, 200); }
	public static JCheckBox createCheckBox300(String s)						{ return checkBox(s, FONT_ARIAL_PLAIN_12, 300); }
	public static JCheckBox createCheckBox400B(String s)					{ return checkBox(s, FONT_ARIAL_BOLD_12, 400); }
	public static JRadioButton createRadio(String s, boolean selected)		{ return radio(s, selected, 0); }
	public static JRadioButton createRadio120(String s, boolean selected)	{ return radio(s, selected, 120); }
	public static JRadioButton createRadio400(String s, boolean selected)	{ return radio(s, selected, 400); }

	// Menus
	public static JMenu createMenu12(String s)								{ return style(new JMenu(s), FONT_ARIAL_PLAIN_12, 0, 0); }
	public static JMenu createMenuB(String s)								{ return style(new JMenu(s), FONT_ARIAL_BOLD_12, 0, 0); }

	/**
	 * Adds an item for the action to the menu and returns it.
	 */
	public static JMenuItem createMenuItem12(JMenu menu, Action action)
	{
		// menu.add(action) creates a JMenuItem bound to the action (text, icon, enabled state) and
		// appends it, so the item returned is already in the menu; only its font is set here.
		return style(menu.add(action), FONT_ARIAL_PLAIN_12, 0, 0);
	}

	public static JMenuItem createMenuItem(ActionListener l, String s)
	{
		JMenuItem item = style(new JMenuItem(s), FONT_ARIAL_PLAIN_12, 0, 0);
		// Unlike button, the listener is added without a null test.
		item.addActionListener(l);
		return item;
	}

	public static JCheckBoxMenuItem createCheckBoxMenuItem(ActionListener l, String s)
	{
		JCheckBoxMenuItem item = style(new JCheckBoxMenuItem(s), FONT_ARIAL_PLAIN_12, 0, 0);
		item.addActionListener(l);
		return item;
	}

	// Widgets whose font, foreground colour and preferred size (width, height) are given by the
	// caller. Methods with a listener register it when it is not null.

	/**
	 * Sets the font, the foreground and, when w is above 0, the preferred and minimum size.
	 */
	private static <T extends JComponent> T style(T c, Font f, Color fg, int w, int h)
	{
		// A null colour keeps the look and feel's default foreground; only a given colour is
		// applied.
		if (fg != null)
			c.setForeground(fg);
		return style(c, f, w, h);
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
		// align is passed to the JLabel constructor, which takes a SwingConstants value such as
		// LEFT, CENTER or RIGHT; it places the text inside the w-wide label.
		return style(new JLabel(s, align), f, fg, w, h);
	}

	public static JTextField createTextField(Font f, Color fg, int w, int h, String s)
	{
		return style(new JTextField(s), f, fg, w, h);
	}

	public static JPasswordField createPasswordField(Font f, Color fg, int w, int h, String s)
	{
		// The initial text becomes the field's content; a caller reads it back with getPassword,
		// which returns the characters as an array.
		return style(new JPasswordField(s), f, fg, w, h);
	}

	public static JComboBox<String> createCombo(Font f, Color fg, int w, int h, boolean editable)
	{
		JComboBox<String> cbo = style(new JComboBox<String>(), f, fg, w, h);
		// An editable combo also accepts typed text that is not among its items; getSelectedItem
		// then returns that text.
		cbo.setEditable(editable);
		return cbo;
	}

	public static JCheckBox createCheckBox(Font f, ActionListener l, String s, boolean selected)
	{
		// Delegates with a null colour, so the default foreground is kept.
		return createCheckBox(f, null, l, s, selected);
	}

	public static JCheckBox createCheckBox(Font f, Color fg, ActionListener l, String s, boolean selected)
	{
		// Size 0, 0: the check box is as wide as its text needs, whatever the font.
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
		// A null or empty path leaves the button with text only. Otherwise ImageIcon loads the
		// file at once; a file that cannot be read gives an icon with no image rather than an
		// exception.
		if (iconPath != null && !iconPath.equals(""))
			btn.setIcon(new ImageIcon(iconPath));
		if (l != null)
			btn.addActionListener(l);
		return btn;
	}
}
