/*
 * Collects a link address and its visible text for an e-mail being edited and passes them to the
 * controller's HTML mail dialog. The constructor builds a two-row form and shows it modally, so it
 * returns only once the dialog is hidden. The single save button is handled in actionPerformed,
 * which validates with controls() first.
 */
package Emails;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;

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

public class CL_LinkTextDialog 
	extends JDialog
	implements CL_Constants, ActionListener, Serializable
{
	private static final long serialVersionUID = 4790804931016682934L;
	
	private CL_Controller m_controller = null;
	private JButton m_btnSave = null;
	private JTextField m_txtLink = null;
	private JTextField m_txtText = null;
  
	/**
	 * CL_LinkTextDialog - Constructor of the class CL_LinkTextDialog
	 * @param _controller : controller
	 */
	public CL_LinkTextDialog(CL_Controller _controller)
	{
		CL_LinkTextDialog.this.setFont(FONT_ARIAL_PLAIN_13);
		CL_LinkTextDialog.this.setTitle(CL_Translations.translateByID(183,CL_Application.m_sLang));
		CL_LinkTextDialog.this.setIconImage(Toolkit.getDefaultToolkit().getImage("Images/splashimage.gif"));
		CL_LinkTextDialog.this.setModal(true);
		
    	// SET CONTROLLER
		m_controller = _controller;
		JPanel pnlC = new JPanel();
		pnlC.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipadx = 10;
		c.ipady = 10;
		// ROW 0
		c.gridx = 0;
		c.gridy = 0;
		pnlC.add(CL_AWT.createLabel120(CL_Translations.translateByID(184, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 0;
		pnlC.add(m_txtLink = CL_AWT.createTextField300(), c);
		m_txtLink.setText("http://");
		// ROW 1
		c.gridx = 0;
		c.gridy = 1;
		pnlC.add(CL_AWT.createLabel120(CL_Translations.translateByID(60, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 1;
		pnlC.add(m_txtText = CL_AWT.createTextField300(), c);
		
		getContentPane().add(pnlC, "Center");
		
		JPanel pnlS = new JPanel();
		pnlS.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(62, CL_Application.m_sLang)));
		getContentPane().add(pnlS, "South");
		
		pack();
		this.setLocationRelativeTo(m_controller);
		this.setResizable(false);
		this.setVisible(true);
	}
  
	private boolean controls()
	{
		boolean ok = true;
		m_txtLink.setBackground(Color.WHITE);
		m_txtText.setBackground(Color.WHITE);

		if ((m_txtLink.getText().equals("")) || (m_txtLink.getText().equals("http://")))
		{
			m_txtLink.setBackground(Color.RED);
			ok = false;
		}
		if (m_txtText.getText().equals(""))
		{
			m_txtText.setBackground(Color.RED);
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
				// Note the order: text first, then link, the reverse of the form's rows; the
				// dialog is hidden afterwards, not disposed.
				m_controller.getHTMLAddUpdateMailDialog().addLink(m_txtText.getText(), m_txtLink.getText());
				setVisible(false);
			}
		}
	}
}
