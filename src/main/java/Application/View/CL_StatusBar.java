package Application.View;

import Application.Controller.CL_Controller;

import Constants.CL_Constants;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The bar at the bottom of the main window. Worker threads set m_iCurrent, m_iMax and m_iTimes,
 * then call updateProgress() to move its progress bar.
 */
public class CL_StatusBar extends JPanel implements CL_Constants
{
	private static final long serialVersionUID = 1L;

	/**
	 * Steps done
	 */
	public static int m_iCurrent = 0;

	/**
	 * Steps in one pass
	 */
	public static int m_iMax = 0;

	/**
	 * Passes over the m_iMax steps
	 */
	public static int m_iTimes = 1;

	/**
	 * The one progress bar, driven by the static members
	 */
	private static JProgressBar m_progressBar = new JProgressBar(0, 100);

	public CL_StatusBar(CL_Controller _controller)
	{
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		// The bar is static and shared: building a second status bar moves the same bar into it.
		m_progressBar.setFont(FONT_ARIAL_PLAIN_13);
		m_progressBar.setStringPainted(true);
		add(m_progressBar, BorderLayout.CENTER);
	}

	/**
	 * Shows m_iCurrent out of m_iMax * m_iTimes, in percent. Safe from any thread; an empty total
	 * shows 0 and a count beyond the total shows 100.
	 */
	public static void updateProgress()
	{
		// Multiplied as long, so a large m_iMax times m_iTimes cannot overflow int.
		long lTotal = (long) m_iMax * m_iTimes;
		// m_iCurrent 30, m_iMax 20 and m_iTimes 3 give 30 * 100 / 60 = 50. A negative count shows
		// 0.
		final int iPercent = lTotal <= 0 ? 0 : (int) (Math.min(Math.max(m_iCurrent, 0), lTotal) * 100 / lTotal);

		// The percent is worked out on the caller's thread; only setValue runs on the event
		// thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				m_progressBar.setValue(iPercent);
			}
		});
	}
}
