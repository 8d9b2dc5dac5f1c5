/*
 * Small modal dialog that takes one text value for the delivery-fail list and stores it through
 * CL_DeliveryFail.addRecord. The constructor builds the dialog hidden, so a caller must call
 * setVisible(true); because the dialog is modal, that call blocks until Add or Cancel hides it. On
 * a valid Add it stores the text, hides itself, and asks the list dialog reached through the
 * controller to reload.
 */
package Reception;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_DeliveryFail;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CL_AddDeliveryFailDialog extends JDialog implements ActionListener, CL_Constants
{
	private static final long serialVersionUID = -7821497888177722419L;
	/**
	 * Used twice: as the anchor for placing the dialog, and to reach the list dialog that must be
	 * refreshed after a record is added.
	 */
	private CL_Controller	m_controller	= null;
	private JButton			m_btnAdd		= null;
	private JButton			m_btnCancel		= null;
	private JTextField		m_txtDeliveryFail      = null;

	/********************************************************************************************************
	* Constructor
	*********************************************************************************************************/
	public CL_AddDeliveryFailDialog(CL_Controller controller)
	{
		this.setFont(FONT_ARIAL_PLAIN_13);
		this.setTitle(CL_Translations.translateByID(133, CL_Application.m_sLang) + " >>> " + CL_Translations.translateByID(237, CL_Application.m_sLang));
		// The icon path is relative to the working directory, unlike CL_PiratesDlg, which prefixes
		// CL_Path.getDefault().
		this.setIconImage(Toolkit.getDefaultToolkit().getImage("Images/splashimage.gif"));
		this.setModal(true);
		m_controller = controller;
		
		JPanel pnlC = new JPanel();
			pnlC.add(CL_AWT.createLabel120(CL_Translations.translateByID(134, CL_Application.m_sLang)));
			pnlC.add(m_txtDeliveryFail = CL_AWT.createTextField200());
		this.getContentPane().add(pnlC, BorderLayout.CENTER);
		
		JPanel pnlS = new JPanel();
			pnlS.add(m_btnAdd = CL_AWT.createButton120(this, CL_Translations.translateByID(54, CL_Application.m_sLang)));
			pnlS.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(29, CL_Application.m_sLang)));
		this.getContentPane().add(pnlS, BorderLayout.SOUTH);

		this.pack();
		this.setLocationRelativeTo(controller);
		this.setResizable(false);
		this.setVisible(false);
		// Starts the field white so it looks normal before the first check.
		m_txtDeliveryFail.setBackground(Color.WHITE);
	}

	/**
	 * Verifie les champs
	 * 
	 * @return {boolean}
	 */
	private boolean controls()
	{
		boolean bOK = true;

		// Resetting to white on every check clears the red mark left by an earlier failed attempt
		// once the user types something.
		this.m_txtDeliveryFail.setBackground(Color.WHITE);
		// Only the exact empty string is refused; a value of spaces, such as "  ", passes and is
		// stored as typed.
		if (this.m_txtDeliveryFail.getText().equals(""))
		{
			this.m_txtDeliveryFail.setBackground(Color.RED);
			bOK = false;
		}
		return bOK;
	}

	/********************************************************************************************************
	* ActionListener
	*********************************************************************************************************/
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_btnCancel)
		{
			this.setVisible(false);
		}
		else if ((e.getSource() == m_btnAdd) && controls())
		{
			// Store first, then hide, then reload the list, so the refreshed table already
			// contains the new word.
			CL_DeliveryFail.addRecord(m_txtDeliveryFail.getText());
			this.setVisible(false);
			m_controller.getReceptionDlg().getDeliveryFailDlg().displayAll();
		}
	}
}
