package Util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

/**
 * Label shown as a link; a click opens the URL in the default browser when the desktop allows it.
 */
public class CL_LinkLabel extends JLabel
{
	private static final long serialVersionUID = 1L;

	private String m_sURL = null;

	public CL_LinkLabel(String text, String url)
	{
		// The text is escaped before it goes into HTML, so "a<b" shows as typed and is not read as
		// a tag.
		super("<html><u>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</u></html>");
		m_sURL = url;
		setForeground(Color.BLUE);
		setToolTipText(url);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				try
				{
					// With no desktop able to browse, a click does nothing; a malformed URL or a
					// failed launch is ignored too.
					if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
						Desktop.getDesktop().browse(new URI(m_sURL));
				}
				catch (Exception ex)
				{   }
			}
		});
	}
}
