/*
 * Builds a link whose clickable part is an image and whose target is a mailto address, then passes
 * both to the controller's add/update mail dialog through addLinkImage. The constructor shows the
 * modal dialog at once, so it returns only after Save succeeds or the dialog is closed. The image
 * can be typed as an http URL or picked as a file, and the browse button remembers the picked file
 * for the next chooser. Test previews the image in a second modal window with its size in the
 * title.
 */
package Emails;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionOpenPane;
import Util.CL_Validate;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.JTextField;

public class CL_LinkEmailImageDialog extends JDialog implements CL_Constants, ActionListener, Serializable {
	private	static final long		serialVersionUID 	= 4790804931016682934L;
	private CL_Controller			m_controller		= null;
	private JButton					m_btnSave			= null;
	private JButton					m_btnPath			= null;
	private JButton					m_btnTest			= null;
	private JTextField				m_txtEmail			= null;
	private JTextField				m_txtURL			= null;
	/**
	 * Path of the last picked file, reused as the chooser's start; it belongs to this instance, so
	 * each newly constructed dialog starts empty.
	 */
	private String					m_sDirectory		= "";
	
	public CL_LinkEmailImageDialog(CL_Controller _controller) {
		this.setFont(FONT_ARIAL_PLAIN_13);
		this.setTitle(CL_Translations.translateByID(183, CL_Application.m_sLang));
		this.setIconImage(Toolkit.getDefaultToolkit().getImage("Images/splashimage.gif"));
		this.setModal(true);
		
		m_controller = _controller;

		JPanel pnlC = new JPanel();
		pnlC.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// HORIZONTAL fill stretches each component to its column width, so labels and fields line
		// up across both rows.
		c.fill 	= GridBagConstraints.HORIZONTAL;
		c.ipadx	= 10;
		c.ipady	= 10;
		
		c.gridx	= 0;
		c.gridy	= 0;
		pnlC.add(CL_AWT.createLabel120("Email"), c);
		c.gridx	= 1;
		c.gridy	= 0;
		pnlC.add(m_txtEmail = CL_AWT.createTextField300("@"), c);
				
		c.gridx	= 0;
		c.gridy	= 1;
		pnlC.add(CL_AWT.createLabel120(CL_Translations.translateByID(198, CL_Application.m_sLang)), c);
		c.gridx	= 1;
		c.gridy	= 1;
		pnlC.add(m_txtURL = CL_AWT.createTextField300("http://"), c);
		
		this.getContentPane().add(pnlC, BorderLayout.CENTER);
		
		JPanel pnlS = new JPanel();
		pnlS.add(m_btnPath = CL_AWT.createButton120(this, CL_Translations.translateByID(67, CL_Application.m_sLang)), c);
		pnlS.add(m_btnTest = CL_AWT.createButton120(this, CL_Translations.translateByID(116, CL_Application.m_sLang)), c);
		pnlS.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(62, CL_Application.m_sLang)));
		this.getContentPane().add(pnlS, BorderLayout.SOUTH);
		this.pack();
		this.setLocationRelativeTo(m_controller);
		this.setResizable(false);
		this.setVisible(true);
	}

	
	private boolean controls() {
		boolean ok = true;
		
		m_txtURL.setBackground(Color.WHITE);
		m_txtEmail.setBackground(Color.WHITE);
		if(m_txtEmail.getText().equals("")) {
			m_txtEmail.setBackground(Color.RED);
			ok = false;
		}
		if(m_txtURL.getText().equals("") || m_txtURL.getText().equals("http://")) {
			m_txtURL.setBackground(Color.RED);
			ok = false;
		}		
		if(!CL_Validate.isEmailValid(m_txtEmail.getText())) {
			m_txtEmail.setBackground(Color.RED);
			ok = false;
		}
		return ok;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == m_btnSave) {
			if(controls()) {
				// Target comes first and image second: the mailto address becomes the link, and
				// the field text, URL or local path, is passed unchanged as the image.
				m_controller.getHTMLAddUpdateMailDialog().addLinkImage("mailto:" + m_txtEmail.getText(), m_txtURL.getText());
				this.setVisible(false);
			}
		}else
		if(e.getSource() == m_btnPath) {
			// The chooser starts at the last picked file; a null result leaves the field as it
			// was.
			File file = CL_OptionOpenPane.showOpenDialogFile(m_controller, 
											  new JFileChooser(), 
											  CL_Translations.translateByID(197, CL_Application.m_sLang),
											  CL_Translations.translateByID(197, CL_Application.m_sLang),  
											  new File(m_sDirectory));
			if(file != null) {
				m_txtURL.setBackground(Color.WHITE);
				// A picked file replaces the typed URL and clears any red mark; its path also
				// becomes the next starting point.
				m_sDirectory = file.getPath();
				m_txtURL.setText(file.getPath());
			}
		}else
		if(e.getSource() == m_btnTest) {
			m_txtURL.setBackground(Color.WHITE);
			if(m_txtURL.getText().equals("http://")) {
				m_txtURL.setBackground(Color.RED);
			}else{
				// Modal and owned by the controller; setVisible(true) below blocks until the user
				// closes it, and DISPOSE_ON_CLOSE releases it then.
				JDialog frame = new JDialog(m_controller, true);
				frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				try{				
					// Text beginning with "http", so https too, is loaded as a URL and anything
					// else is read as a file. A malformed URL, an unreadable file, or ImageIO.read
					// returning null for an unknown format makes the title fall back to "(? X ?)".
					if(m_txtURL.getText().startsWith("http")) {
						frame.setTitle(CL_Translations.translateByID(198, CL_Application.m_sLang) + 
								   		" (" + 
								   		(new ImageIcon(new URL(m_txtURL.getText())).getIconWidth()) + 
								   		" X " + 
								   		(new ImageIcon(new URL(m_txtURL.getText())).getIconHeight())  +
										")"
								  );
					}else{
						BufferedImage bi = ImageIO.read(new File(m_txtURL.getText()));
								
						frame.setTitle(CL_Translations.translateByID(198, CL_Application.m_sLang) + 
						   	   		   " (" + 
						   	   		   bi.getWidth()  + 
						   	   		   " X " + 
						   	   		   bi.getHeight()  +
						   	   		   ")"
						   	   		);							
							}
				}catch(Exception ex){
					frame.setTitle(CL_Translations.translateByID(198, CL_Application.m_sLang) + 
								   " (? X ?)"
							  	  );
				}
				
				// The label goes straight into the content pane without a scroll pane, so pack
				// sizes the preview to the full image. A malformed URL is swallowed and leaves the
				// window empty.
				if(m_txtURL.getText().startsWith("http")) {
					try{
						frame.getContentPane().add(new JLabel(new ImageIcon(new URL(m_txtURL.getText()))));
					}catch(MalformedURLException ex){
					}
				}else{
					frame.getContentPane().add(new JLabel(new ImageIcon(m_txtURL.getText())));
				}
										
				frame.pack();
				frame.setLocationRelativeTo(m_controller);
				frame.setResizable(false);
				frame.setVisible(true);		
			}	
		}
	}	
}
