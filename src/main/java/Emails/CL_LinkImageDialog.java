/*
 * Collects a link target and an image location for an e-mail being edited, and passes the pair to
 * the controller's HTML mail dialog. The constructor builds the form and shows it modally, so it
 * returns only after the dialog is hidden. All button clicks arrive in actionPerformed. The path
 * button fills the image field from a file chooser, and the test button previews the image in a
 * second modal dialog. Save runs controls() before handing both texts on and hiding the dialog.
 */
package Emails;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionOpenPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class CL_LinkImageDialog 
	extends JDialog
	implements CL_Constants, ActionListener, Serializable
{
	private static final long serialVersionUID = 4790804931016682934L;
	
	private CL_Controller m_controller = null;
	private JButton m_btnSave = null;
	private JButton m_btnPath = null;
	private JButton m_btnTest = null;
	private JTextField m_txtLink = null;
	private JTextField m_txtURL = null;
	/**
	 * Folder the file chooser opens in; after each pick it holds the chosen file's path, so the
	 * next browse starts from there.
	 */
	private String m_sDirectory = "";
  
	/**
	 * CL_LinkImageDialog - Constructor of the class CL_LinkImageDialog
	 * @param _controller : controller
	 */
	public CL_LinkImageDialog(CL_Controller _controller)
	{
		CL_LinkImageDialog.this.setFont(FONT_ARIAL_PLAIN_13);
		CL_LinkImageDialog.this.setTitle(CL_Translations.translateByID(183,CL_Application.m_sLang));
		CL_LinkImageDialog.this.setIconImage(Toolkit.getDefaultToolkit().getImage("Images/splashimage.gif"));
		CL_LinkImageDialog.this.setModal(true);
		
    	// SET CONTROLLER
		m_controller = _controller;
		JPanel pnlDatas = new JPanel();
		pnlDatas.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipadx = 10;
		c.ipady = 10;
		// ROW 0
		c.gridx = 0;
		c.gridy = 0;
		pnlDatas.add(CL_AWT.createLabel120(CL_Translations.translateByID(184, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 0;
		pnlDatas.add(m_txtLink = CL_AWT.createTextField360("http://"), c);
		// ROW 1
		c.gridx = 0;
		c.gridy = 1;
		pnlDatas.add(CL_AWT.createLabel120(CL_Translations.translateByID(198, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 1;
		pnlDatas.add(m_txtURL = CL_AWT.createTextField360("http://"), c);
		
		getContentPane().add(pnlDatas, "Center");
		
		JPanel pnlS = new JPanel();
		pnlS.add(m_btnPath = CL_AWT.createButton120(this, CL_Translations.translateByID(67, CL_Application.m_sLang)), c);
		pnlS.add(m_btnTest = CL_AWT.createButton120(this, CL_Translations.translateByID(116, CL_Application.m_sLang)), c);
		pnlS.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(62, CL_Application.m_sLang)));
		getContentPane().add(pnlS, "South");
		
		pack();
		this.setLocationRelativeTo(m_controller);
		this.setResizable(false);
		// Because the dialog is modal, this call blocks until save hides the dialog or the user
		// closes it.
		this.setVisible(true);
	}
  
	private boolean controls()
	{
		boolean ok = true;
		m_txtURL.setBackground(Color.WHITE);
		m_txtLink.setBackground(Color.WHITE);

		if ((m_txtLink.getText().equals("")) || (m_txtLink.getText().equals("http://")))
		{
			m_txtLink.setBackground(Color.RED);
			ok = false;
		}
		if ((m_txtURL.getText().equals("")) || (m_txtURL.getText().equals("http://")))
		{
			m_txtURL.setBackground(Color.RED);
			ok = false;
		}
		return ok;
	}
  
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// IF WE SAVE
		if (e.getSource() == m_btnSave)
		{
			// IF CONTROL IS OK
			if (controls())
			{
				// Passes the link first and the image location second; the dialog is then hidden,
				// not disposed.
				m_controller.getHTMLAddUpdateMailDialog().addLinkImage(m_txtLink.getText(), m_txtURL.getText());
				setVisible(false);
			}
		}
		// IF OPEN DIALOG
		else if (e.getSource() == m_btnPath)
		{
			File file = CL_OptionOpenPane.showOpenDialogFile(
					m_controller,
					new JFileChooser(),
					CL_Translations.translateByID(197, CL_Application.m_sLang),
					CL_Translations.translateByID(197, CL_Application.m_sLang),
					new File(m_sDirectory));
			// A null file means the chooser was cancelled, and the field and directory stay as
			// they were.
			if (file !=null)
			{
				m_txtURL.setBackground(Color.WHITE);
				m_sDirectory=file.getPath();
				m_txtURL.setText(file.getPath());
			}
		}
		// IF TEST
		else if (e.getSource() == m_btnTest)
		{
			// IF IMAGE IS OK
			m_txtURL.setBackground(Color.WHITE);
			// Same emptiness rule as controls(), applied to the image field only; a failing value
			// turns it red instead of opening a preview.
			if ((!m_txtURL.getText().equals("http://")) && (!m_txtURL.getText().equals("")))
			{
				final JDialog frame = new JDialog(m_controller,true);
				frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				try
				{
					if (m_txtURL.getText().startsWith("http"))
					{
						frame.setTitle(CL_Translations.translateByID(198,CL_Application.m_sLang)+" (" + new ImageIcon(new URL(m_txtURL.getText())).getIconWidth() + " X " + new ImageIcon(new URL(m_txtURL.getText())).getIconHeight()+")");
					}
					else
					{
						BufferedImage bi = ImageIO.read(new File(m_txtURL.getText()));
						frame.setTitle(CL_Translations.translateByID(198,CL_Application.m_sLang)+" (" + bi.getWidth() + " X " + bi.getHeight()+")");
					}
				}
				catch(Exception e1)
				{
					// Reached for a malformed URL, an unreadable file, or an unsupported format,
					// where ImageIO.read returns null and getWidth throws; the size then shows as
					// "? X ?".
					frame.setTitle(CL_Translations.translateByID(198,CL_Application.m_sLang)+" (? X ?)");
				}
				JScrollPane scr = null;
				if (m_txtURL.getText().startsWith("http"))
				{
					try
					{
						scr = new JScrollPane(new JLabel(new ImageIcon(new URL(m_txtURL.getText()))), javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
						frame.getContentPane().add(scr);
					}
					catch (MalformedURLException e1)
					{
					}
				}
				else
				{
					scr = new JScrollPane(new JLabel(new ImageIcon(m_txtURL.getText())), javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
					frame.getContentPane().add(scr);
				}
				// scr stays null when the URL is malformed; the preview dialog then opens with no
				// content and only the sizing step is skipped.
				if (scr != null)
				{
					// Fixes the viewport at 300 by 300 pixels; larger images scroll, since both
					// scroll bars appear as needed.
					scr.setPreferredSize(new Dimension(300,300));
				}
				frame.pack();
				frame.setLocationRelativeTo(m_controller);
				frame.setResizable(false);
				frame.setVisible(true);
			}
			// IF IMAGE IS NOT OK
			else
			{
				m_txtURL.setBackground(Color.RED);
			}
		}
	}
}
