/*
 * Asks which kind of link to insert into the mail: plain text, image, email, or email with image.
 * When Save is pressed it opens the matching link dialog with the same controller and then hides
 * itself. It is built hidden, so the caller shows it, and the last chosen option stays selected
 * between uses.
 */
package Emails;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class CL_LinkDialog extends JDialog implements CL_Constants, ActionListener, Serializable {
	private	static final long		serialVersionUID 	= 4790804931016682934L;
	private CL_Controller			m_controller		= null;
	private JButton					m_btnSave			= null;
	private JRadioButton			m_optImage			= null;
	private JRadioButton			m_optText			= null;
	private JRadioButton			m_optEmail			= null;
	private JRadioButton			m_optEmailImage		= null;
		
	public CL_LinkDialog(CL_Controller _controller) {
		this.setFont(FONT_ARIAL_PLAIN_13);
		this.setTitle(CL_Translations.translateByID(183, CL_Application.m_sLang));
		this.setIconImage(Toolkit.getDefaultToolkit().getImage("Images/splashimage.gif"));
		this.setModal(true);
		
		m_controller = _controller;
	
		JPanel pnlOptions = new JPanel();
		// Four rows, one per radio button, with 3-pixel gaps between them.
		pnlOptions.setLayout(new GridLayout(4, 1, 3, 3));
		m_optText = CL_AWT.createRadio120(CL_Translations.translateByID(60, CL_Application.m_sLang), true);
		pnlOptions.add(m_optText);					
		m_optImage = CL_AWT.createRadio120(CL_Translations.translateByID(198, CL_Application.m_sLang), false);
		pnlOptions.add(m_optImage);
		m_optEmail = CL_AWT.createRadio120("Email", false);
		pnlOptions.add(m_optEmail);
		
		m_optEmailImage = CL_AWT.createRadio120("Email & " + CL_Translations.translateByID(198, CL_Application.m_sLang), false);
		pnlOptions.add(m_optEmailImage);
		
		// The group keeps at most one option selected, and text starts selected, so Save always
		// finds one option set and opens one dialog.
		ButtonGroup rbg = new ButtonGroup();
		rbg.add(m_optText);
		rbg.add(m_optImage);
		rbg.add(m_optEmail);
		rbg.add(m_optEmailImage);
		m_optText.setSelected(true);
		this.getContentPane().add(pnlOptions, BorderLayout.NORTH);
		
		JPanel pnlS = new JPanel();
		pnlS.add(m_btnSave  = CL_AWT.createButton120(this, CL_Translations.translateByID(57, CL_Application.m_sLang)));
		this.getContentPane().add(pnlS, BorderLayout.SOUTH);
		
		// A fixed size is used instead of pack, so the four rows and the Save button must fit
		// within 200 by 170 pixels.
		this.setSize(200,170);
		this.setLocationRelativeTo(m_controller);
		this.setResizable(false);
		this.setVisible(false);
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == m_btnSave) {
			if(m_optText.isSelected()) {
				new CL_LinkTextDialog(m_controller);
			}
			if(m_optEmail.isSelected()) {
				new CL_LinkEmailDialog(m_controller);
			}
			if(m_optImage.isSelected()) {
				new CL_LinkImageDialog(m_controller);
			}
			if(m_optEmailImage.isSelected()) {
				new CL_LinkEmailImageDialog(m_controller);
			}
			// This runs only after the chosen dialog's constructor returns. For the two email
			// dialogs, whose constructors call setVisible(true) on a modal dialog, that means
			// after they have been hidden.
			this.setVisible(false);
		}
	}
	
}
