/*
 * Modal dialog that collects one keyword and saves it with CL_Notification.addRecord, then
 * refreshes the delivery-receipt list reached through the controller. It is built hidden; a caller
 * shows it with setVisible(true), which blocks until Add or Cancel hides it. Add is refused, and
 * the field turned red, while the field is empty.
 */
package Reception;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Notification;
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

public class CL_AddDeliveryReceiptDialog extends JDialog implements ActionListener, CL_Constants
{
	private static final long serialVersionUID = -7821497888177722419L;
	/**
	 * Reference kept to place the dialog next to the controller and to find the delivery-receipt
	 * list that needs reloading after an add.
	 */
	private CL_Controller	m_controller	= null;
	private JButton			m_btnAdd		= null;
	private JButton			m_btnCancel		= null;
	private JTextField		m_txtKeyword      = null;

	/********************************************************************************************************
	* Constructor
	*********************************************************************************************************/
	public CL_AddDeliveryReceiptDialog(CL_Controller controller)
	{
		this.setFont(FONT_ARIAL_PLAIN_13);
		this.setTitle(CL_Translations.translateByID(133, CL_Application.m_sLang) + " >>> " + CL_Translations.translateByID(135, CL_Application.m_sLang));
		// Icon is loaded from a path relative to the working directory.
		this.setIconImage(Toolkit.getDefaultToolkit().getImage("Images/splashimage.gif"));
		this.setModal(true);
		m_controller = controller;
		
		JPanel pnlC = new JPanel();
			pnlC.add(CL_AWT.createLabel120(CL_Translations.translateByID(134, CL_Application.m_sLang)));
			pnlC.add(m_txtKeyword = CL_AWT.createTextField200());
		// No constraint is given, so BorderLayout puts this panel in CENTER, the same place the
		// sibling dialogs name explicitly.
		this.getContentPane().add(pnlC);
		
		JPanel pnlS = new JPanel();
			pnlS.add(m_btnAdd = CL_AWT.createButton120(this, CL_Translations.translateByID(54, CL_Application.m_sLang)));
			pnlS.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(29, CL_Application.m_sLang)));
		this.getContentPane().add(pnlS, BorderLayout.SOUTH);

		this.pack();
		this.setLocationRelativeTo(controller);
		this.setResizable(false);
		this.setVisible(false);
		// White is the normal state; controls() switches it to red on a failed check.
		m_txtKeyword.setBackground(Color.WHITE);
	}

	/**
	 * Verifie les champs
	 * 
	 * @return {boolean}
	 */
	private boolean controls()
	{
		boolean bOK = true;

		// The colour is reset on each check, so a field fixed after an earlier failure returns to
		// white.
		this.m_txtKeyword.setBackground(Color.WHITE);
		// Only an exactly empty field fails; whitespace-only text is accepted.
		if (this.m_txtKeyword.getText().equals(""))
		{
			this.m_txtKeyword.setBackground(Color.RED);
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
			// The record is saved before the list is reloaded, so the new keyword appears in the
			// refreshed table.
			CL_Notification.addRecord(m_txtKeyword.getText());
			this.setVisible(false);
			m_controller.getReceptionDlg().getDeliveryReceiptDlg().displayAll();
		}
	}
}
