package SplashScreen;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRootPane;

/**
 * The window shown while the program starts. Its image is handed over by CL_AsyncImageLoader.
 */
public class CL_SplashScreen extends JFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * Shows the image
	 */
	private JLabel m_lblImage = new JLabel();

	public CL_SplashScreen()
	{
		// No title bar, even when frames are drawn by the look and feel (style Java)
		getRootPane().setWindowDecorationStyle(JRootPane.NONE);
		getContentPane().add(m_lblImage, BorderLayout.CENTER);
	}

	/**
	 * Shows the image.
	 */
	public void setImage(Image _image)
	{
		m_lblImage.setIcon(new ImageIcon(_image));
	}

	/**
	 * Sizes the window and centres it on the screen.
	 */
	public void positionAtCenter(int _iWidth, int _iHeight)
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

		setSize(_iWidth, _iHeight);
		// A 600 × 400 image on a 1920 × 1080 screen goes at (660, 340). An image larger than the
		// screen gets a negative origin.
		setLocation((screen.width - _iWidth) / 2, (screen.height - _iHeight) / 2);
	}
}
