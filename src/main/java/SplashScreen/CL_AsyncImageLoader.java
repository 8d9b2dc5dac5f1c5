package SplashScreen;

import Util.CL_Path;

import java.awt.MediaTracker;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Loads the splash image on its own thread, then hands it to the splash, sized and centred to
 * the image. A missing or unreadable image leaves the splash as it is.
 */
public class CL_AsyncImageLoader extends Thread
{
	private CL_SplashScreen m_splashScreen = null;

	/**
	 * Image path, relative to the base folder
	 */
	private String m_sPath = null;

	public CL_AsyncImageLoader(CL_SplashScreen _splashScreen, String _sPath)
	{
		m_splashScreen = _splashScreen;
		m_sPath = _sPath;
	}

	@Override
	public void run()
	{
		// ImageIcon waits until the image is loaded
		final ImageIcon icon = new ImageIcon(CL_Path.getDefault() + m_sPath);
		// A failed or aborted load, or an image with no width, leaves the splash unchanged.
		if(icon.getImageLoadStatus() != MediaTracker.COMPLETE || icon.getIconWidth() <= 0)
			return;
		// Swing components are only touched on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				// The image is set before the window is sized to it.
				m_splashScreen.setImage(icon.getImage());
				m_splashScreen.positionAtCenter(icon.getIconWidth(), icon.getIconHeight());
			}
		});
	}
}
