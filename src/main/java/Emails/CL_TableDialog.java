/*
 * Asks for a row count and a column count and passes them as text to the controller's HTML mail
 * dialog to insert a table. Unlike the link dialogs, the constructor builds the form but leaves it
 * hidden, so the caller must make it visible. Being modal, showing it then blocks until save hides
 * it. actionPerformed runs controls() before inserting.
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

public class CL_TableDialog 
	extends JDialog
	implements CL_Constants, ActionListener, Serializable
{
	private static final long serialVersionUID = 4790804931016682934L;
	
	private CL_Controller m_controller = null;
	private JButton m_btnSave = null;
	private JTextField m_txtRow = null;
	private JTextField m_txtColumn = null;
  
	/**
	 * CL_TableDialog - Constructor of the class CL_TableDialog
	 * @param _controller : controller
	 */
	public CL_TableDialog(CL_Controller _controller)
	{
		CL_TableDialog.this.setFont(FONT_ARIAL_PLAIN_13);
		CL_TableDialog.this.setTitle(CL_Translations.translateByID(208,CL_Application.m_sLang));
		CL_TableDialog.this.setIconImage(Toolkit.getDefaultToolkit().getImage("Images/splashimage.gif"));
		CL_TableDialog.this.setModal(true);
		
    	// SET CONTROLLER
		m_controller = _controller;
		JPanel pnlC = new JPanel();
		pnlC.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// NONE with WEST keeps each label and field at its own width, left-aligned in its cell.
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.ipadx = 10;
		c.ipady = 10;
		// ROW 0
		c.gridx = 0;
		c.gridy = 0;
		pnlC.add(CL_AWT.createLabel200(CL_Translations.translateByID(209, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 0;
		pnlC.add(m_txtRow = CL_AWT.createDecimal50("0", "1"), c);
		// ROW 1
		c.gridx = 0;
		c.gridy = 1;
		pnlC.add(CL_AWT.createLabel200(CL_Translations.translateByID(210, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 1;
		pnlC.add(m_txtColumn = CL_AWT.createDecimal50("0", "1"), c);
		
		getContentPane().add(pnlC, "Center");
		
		JPanel pnlS = new JPanel();
		pnlS.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(62, CL_Application.m_sLang)));
		getContentPane().add(pnlS, "South");
		
		pack();
		this.setLocationRelativeTo(m_controller);
		this.setResizable(false);
		// Left hidden, so constructing the dialog shows nothing on screen.
		this.setVisible(false);
	}
  
	/**
	 * Each field passes when empty or when it parses to an integer of at least 1. For example, "3"
	 * passes, "0" fails the < 1 test, and "abc" makes parseInt throw, which the catch handles.
	 * Every failure turns its field red. Both fields are checked so both faults show together.
	 */
	private boolean controls()
	{
		boolean ok = true;
		m_txtRow.setBackground(Color.WHITE);
		m_txtColumn.setBackground(Color.WHITE);

		try
		{
			if ((!m_txtRow.getText().equals("")) && (Integer.parseInt(m_txtRow.getText()) < 1))
			{
				m_txtRow.setBackground(Color.RED);
				ok = false;
			}
		}
		catch(Exception e)
		{
			m_txtRow.setBackground(Color.RED);
			ok = false;
		}
		try
		{
			if ((!m_txtColumn.getText().equals("")) && (Integer.parseInt(m_txtColumn.getText()) < 1))
			{
				m_txtColumn.setBackground(Color.RED);
				ok = false;
			}
		}
		catch(Exception e)
		{
			m_txtColumn.setBackground(Color.RED);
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
				// Both values are passed as the raw field strings, so a field left empty also
				// reaches insertTable unchanged.
				m_controller.getHTMLAddUpdateMailDialog().insertTable(m_txtRow.getText(), m_txtColumn.getText());
				setVisible(false);
			}
		}
	}
}
