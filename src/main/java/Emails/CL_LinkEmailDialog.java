/*
 * Builds a mailto link from display text and an email address, then passes both to the
 * controller's add/update mail dialog through addLink. The constructor shows the modal dialog
 * itself, so it returns only after Save succeeds and hides the dialog, or after the user closes
 * it.
 */
package Emails;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Validate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CL_LinkEmailDialog extends JDialog implements CL_Constants, ActionListener, Serializable {
	private	static final long		serialVersionUID 	= 4790804931016682934L;
	private CL_Controller			m_controller		= null;
	private JButton					m_btnSave			= null;
	private JTextField				m_txtEmail			= null;
	private JTextField				m_txtText			= null;
	
	public CL_LinkEmailDialog(CL_Controller _controller) {
		this.setFont(FONT_ARIAL_PLAIN_13);
		this.setIconImage(Toolkit.getDefaultToolkit().getImage("Images/splashimage.gif"));
		this.setTitle(CL_Translations.translateByID(183, CL_Application.m_sLang));
		this.setModal(true);
		
		m_controller = _controller;

		JPanel pnlC = new JPanel();
		pnlC.setLayout(new GridBagLayout());
		// One constraints object is reused for every cell and only gridx and gridy change, so
		// fill, west anchor and 10-pixel padding apply to all four cells alike.
		GridBagConstraints c = new GridBagConstraints();
		c.fill 	= GridBagConstraints.NONE;
		c.anchor	= GridBagConstraints.WEST;
		c.ipadx	= 10;
		c.ipady	= 10;
		
		c.gridx	= 0;
		c.gridy	= 0;
		pnlC.add(CL_AWT.createLabel120(CL_Translations.translateByID(60, CL_Application.m_sLang)), c);
		c.gridx	= 1;
		c.gridy	= 0;
		pnlC.add(m_txtText = CL_AWT.createTextField300(), c);
				
		c.gridx	= 0;
		c.gridy	= 1;
		pnlC.add(CL_AWT.createLabel120("Email"), c);
		c.gridx	= 1;
		c.gridy	= 1;
		pnlC.add(m_txtEmail = CL_AWT.createTextField300("@"), c);
		this.getContentPane().add(pnlC, BorderLayout.CENTER);
		
		JPanel pnlS = new JPanel();
		pnlS.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(62, CL_Application.m_sLang)));
		this.getContentPane().add(pnlS, BorderLayout.SOUTH);
		this.pack();
		this.setLocationRelativeTo(m_controller);
		this.setResizable(false);
		this.setVisible(true);
	}

	/**
	 * Validates both fields, paints each failing one red and returns false if any rule fails.
	 * Backgrounds are reset first, so fields that are now correct lose an earlier red mark. Every
	 * check runs without stopping early, so an empty text and an empty email are both marked in
	 * one pass.
	 */
	private boolean controls() {
		boolean ok = true;
		
		m_txtText.setBackground(Color.WHITE);
		m_txtEmail.setBackground(Color.WHITE);
		if(m_txtEmail.getText().equals("")) {
			m_txtEmail.setBackground(Color.RED);
			ok = false;
		}
		if(m_txtText.getText().equals("")) {
			m_txtText.setBackground(Color.RED);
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
				// Only the address gets the prefix: text "Contact" with address X becomes
				// addLink("Contact", "mailto:" + X).
				m_controller.getHTMLAddUpdateMailDialog().addLink(m_txtText.getText(), "mailto:" + m_txtEmail.getText());
				this.setVisible(false);
			}
		}
	}
}
