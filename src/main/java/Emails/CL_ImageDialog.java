package Emails;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionOpenPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.ScrollPaneConstants;

public class CL_ImageDialog extends JDialog implements CL_Constants, ActionListener, Serializable {
	private	static final long		serialVersionUID 	= 4790804931016682934L;	
	private CL_Controller			m_controller		= null;
	private JButton					m_btnSave			= null;
	private JButton					m_btnPath			= null;
	private JButton					m_btnTest			= null;
	private JTextField				m_txtURL			= null;
	/**
	 * Path of the last file picked with the browse button, used as the chooser's starting point
	 * next time; it stays empty until a file is picked.
	 */
	private String					m_sDirectory		= "";
	
	
	public CL_ImageDialog(CL_Controller _controller) {
		this.setFont(FONT_ARIAL_PLAIN_13);
		this.setTitle(CL_Translations.translateByID(197, CL_Application.m_sLang));
		this.setIconImage(Toolkit.getDefaultToolkit().getImage("Images/splashimage.gif"));
		this.setModal(true);
		
		m_controller = _controller;

		JPanel pnlC = new JPanel();
		pnlC.add(CL_AWT.createLabel120("Url"));
		pnlC.add(m_txtURL = CL_AWT.createTextField300("http://"));
		
		this.getContentPane().add(pnlC, BorderLayout.CENTER);
		
		JPanel pnlS = new JPanel();
		pnlS.add(m_btnPath = CL_AWT.createButton120(this, CL_Translations.translateByID(67, CL_Application.m_sLang)));
		pnlS.add(m_btnTest = CL_AWT.createButton120(this, CL_Translations.translateByID(116, CL_Application.m_sLang)));
		pnlS.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(71, CL_Application.m_sLang)));
		this.getContentPane().add(pnlS, BorderLayout.SOUTH);
	    
		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(m_controller);
		// Left hidden here, so modality only takes effect when the caller later calls
		// setVisible(true); that call then blocks until Save hides the dialog.
		this.setVisible(false);	
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == m_btnSave) {
			// Reset first so that a red mark from an earlier failed attempt clears once the input
			// is acceptable.
			m_txtURL.setBackground(Color.WHITE);
			if(m_txtURL.getText().equals("") || m_txtURL.getText().equals("http://")) {
				m_txtURL.setBackground(Color.RED);
			}else{
				// The text is passed on as is, so a local file path chosen with the browse button
				// reaches addImage unchanged, with no scheme added.
				m_controller.getHTMLAddUpdateMailDialog().addImage(m_txtURL.getText());
				this.setVisible(false);
			}
		}else 
		if(e.getSource() == m_btnPath) {
			File file = CL_OptionOpenPane.showOpenDialogFile(m_controller, 
											  new JFileChooser(), 
											  CL_Translations.translateByID(197, CL_Application.m_sLang),
											  CL_Translations.translateByID(197, CL_Application.m_sLang), 
											  new File(m_sDirectory));
			// A null result from the chooser leaves the field and the remembered path untouched.
			if(file != null) {
				m_txtURL.setBackground(Color.WHITE);
				m_sDirectory = file.getPath();
				m_txtURL.setText(file.getPath());
			}
		}else
		if(e.getSource() == m_btnTest) {
			m_txtURL.setBackground(Color.WHITE);
			if(m_txtURL.getText().equals("") || m_txtURL.getText().equals("http://")) {
				m_txtURL.setBackground(Color.RED);
			}else{
				// Modal preview owned by the controller; setVisible(true) at the end blocks until
				// the user closes it, and DISPOSE_ON_CLOSE releases it then.
				JDialog frame = new JDialog(m_controller, true);
				frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				try{				
					// Any text starting with "http", including an https address, is loaded as a
					// URL; anything else, such as a path like C:\pics\a.png, is read as a file.
					if(m_txtURL.getText().startsWith("http")) {
						frame.setTitle(CL_Translations.translateByID(198, CL_Application.m_sLang) + 
								   		" (" + 
								   		(new ImageIcon(new URL(m_txtURL.getText())).getIconWidth()) + 
								   		" X " + 
								   		(new ImageIcon(new URL(m_txtURL.getText())).getIconHeight())  +
										")"
								  );
					}else{
						// ImageIO.read returns null when no reader recognises the format, so
						// bi.getWidth() then throws. The catch below then sets the "(? X ?)"
						// title, as it also does for an unreadable file or a bad URL.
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
				
				JScrollPane scr = null;
				if(m_txtURL.getText().startsWith("http")) {
					try{					
						// A malformed URL is swallowed here and leaves scr null, so the sizing
						// step below is skipped and the preview opens with an empty content pane.
						scr = new JScrollPane(new JLabel(new ImageIcon(new URL(m_txtURL.getText()))), (ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED), (ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));
						frame.getContentPane().add(scr);
					}catch(MalformedURLException ex){
					}
				}else{
					scr = new JScrollPane(new JLabel(new ImageIcon(m_txtURL.getText())), (ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED), (ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));
					frame.getContentPane().add(scr);
				}

				if(scr != null) {
					// Fixes the viewport at 300 by 300 so that large images scroll instead of
					// enlarging the window; pack then uses this size.
					scr.setPreferredSize(new Dimension(300, 300));
				}
				
				frame.pack();
				frame.setLocationRelativeTo(m_controller);
				frame.setResizable(false);
				frame.setVisible(true);
			}
		}
	}	
}
