/*
 * Shows a list of data records one at a time in a modal dialog and lets the user edit, save,
 * delete, page through, hand over to emailing, or export them. setMulti must be called before the
 * dialog is shown: it stores the list, resets the index to the first record and fills the fields
 * through displayMulti. The index m_MultiID and the list m_alMulti are the shared state that
 * navigation, save and delete all read and move. Save validates the email field, writes the record
 * through CL_Datas and copies the field values back into the list entry. Export copies the XML
 * store files into a chosen folder and then fills them on a background thread.
 */
package Datas;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
import Application.Model.CL_Groups;
import Application.Model.CL_GroupsByGroups;
import Application.Model.CL_Translations;
import Application.View.CL_StatusBar;

import Bean.CL_BeanData;
import Bean.CL_BeanGroup;
import Bean.CL_BeanGroupByGroup;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_File;
import Util.CL_OptionOpenPane;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Validate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Document;

/**
 * Multi datas dialog for view your data.
 */
public class CL_DataMultiDialog extends JDialog implements CL_Constants, ActionListener
{
	private static final long 	serialVersionUID 		= 1741001451398462872L;


	/**
	 * Supplies the emailing and search dialogs and the menu lock used during export, and is the
	 * parent for centring the dialog and for the folder chooser.
	 */
	private CL_Controller 		m_controller 			= null; // Controller.
	/**
	 * Reference to this dialog, used as the parent of message boxes, including from the export
	 * thread, where plain this would be the thread.
	 */
	private CL_DataMultiDialog 	m_this					= null;
	
	private JButton 			m_btnSave 				= null; // Save buttons.
	private JButton 			m_btnEmailing 			= null; // Emailing button.
	private JButton 			m_btnDelete 			= null; // Delete button.
	private JButton 			m_btnExport 			= null; // Export button.
	private JButton 			m_btnCancel 			= null; // Cancel button.

	/**
	 * Hidden when the list holds one record; otherwise Previous is disabled on the first record
	 * and Next on the last.
	 */
	private JButton 			m_btnPrevious 			= null; // Previous button.
	private JButton 			m_btnNext 				= null; // Next button.

	/**
	 * Zero-based index into m_alMulti of the record shown; every read and write of the fields goes
	 * through this index.
	 */
	private int					m_MultiID				= 0;    // Multi ID.
	/**
	 * The list passed to setMulti, stored as is, so removals made by delete are seen by anyone
	 * holding the same list, including the emailing dialog and the export thread.
	 */
	private ArrayList<CL_BeanData> m_alMulti			= null; // Multi datas.
	
	/**
	 * The ID, group and send-date fields are disabled, so the user cannot change them and
	 * replaceData does not copy them back.
	 */
	private JTextField 			m_txtGroup 				= null; // Group.
	private JTextField 			m_txtID 				= null; // ID.
	private JTextField 			m_txtSociety 			= null; // Society.
	private JTextField 			m_txtFirstName 			= null; // First name.
	private JTextField 			m_txtLastName 			= null; // Last name.
	private JTextField 			m_txtAddress 			= null; // Address.
	private JTextField 			m_txtCP 				= null; // Postal code.
	private JTextField 			m_txtTown 				= null; // Town.
	private JTextField 			m_txtPhone 				= null; // Phone.
	private JTextField 			m_txtGSM 				= null; // GSM.
	private JTextField 			m_txtFax 				= null; // Fax.
	private JTextField 			m_txtEmail 				= null; // EMail.
	private JTextField 			m_txtOther 				= null; // Other.
	private JTextField 			m_txtSendDate 			= null; // Sent date.
	/**
	 * Each email-status combo holds two items; index 0 stands for true and index 1 for false, both
	 * when filling the fields and when saving.
	 */
	private JComboBox<String> 	m_cboEmailIsSent 		= null; // Email, is sent ?
	private JComboBox<String> 	m_cboEmailDeliveryFail 	= null; // Email, delivey fail ?
	private JComboBox<String> 	m_cboEmailStop 			= null; // Email, stop ?
	private JComboBox<String> 	m_cboEmailHasError 		= null; // Email, has error ?
	private JComboBox<String> 	m_cboEmailRead 			= null; // Email, read ?
	private JComboBox<String> 	m_cboEmailNotRead 		= null; // Email, not read ?
	private JComboBox<String> 	m_cboEmailDeliveryReceipt = null; // Email, delivery receipt ?




	
	
	/**
	 * Constructor for Multi dialog.
	 * 
	 * @param 	_controller 	Controller.
	 */
	public CL_DataMultiDialog(CL_Controller _controller)
	{
		this.setFont(FONT_ARIAL_PLAIN_13);
		// The title shows 1/0 until setMulti and displayMulti replace it with the real position.
		this.setTitle(CL_Translations.translateByID(96, CL_Application.m_sLang) + " : 1/0");
		this.setIconImage(Toolkit.getDefaultToolkit().getImage("Images/splashimage.gif"));
		// Modal, so a caller's setVisible(true) blocks until one of the buttons hides the dialog.
		this.setModal(true);
		
		this.m_controller = _controller;
		this.m_this = this;

		/* Center */
		
		JPanel pnlCenter = new JPanel();
			// 23 rows of label and value pairs: 13 contact rows, one blank row, one heading row
			// and 8 email-status rows. GridLayout with a fixed row count derives the columns from
			// the component count, so adding a pair without raising 23 would add a third column.
			pnlCenter.setLayout(new GridLayout(23, 2, 3, 3));
			pnlCenter.add(CL_AWT.createLabel300B(CL_Translations.translateByID(93, CL_Application.m_sLang)));
			pnlCenter.add(m_txtID = CL_AWT.createTextField300(""));
				m_txtID.setEnabled(false);
			pnlCenter.add(CL_AWT.createLabel300B(CL_Translations.translateByID(68, CL_Application.m_sLang)));
			pnlCenter.add(m_txtGroup = CL_AWT.createTextField300(""));
				m_txtGroup.setEnabled(false);
			pnlCenter.add(CL_AWT.createLabel300B(CL_Translations.translateByID(34, CL_Application.m_sLang))); 
			pnlCenter.add(m_txtSociety = CL_AWT.createTextField300(""));
			pnlCenter.add(CL_AWT.createLabel300B(CL_Translations.translateByID(36, CL_Application.m_sLang)));
			pnlCenter.add(m_txtFirstName = CL_AWT.createTextField300(""));
			pnlCenter.add(CL_AWT.createLabel300B(CL_Translations.translateByID(35, CL_Application.m_sLang)));
			pnlCenter.add(m_txtLastName = CL_AWT.createTextField300(""));
			pnlCenter.add(CL_AWT.createLabel300B(CL_Translations.translateByID(37, CL_Application.m_sLang)));
			pnlCenter.add(m_txtAddress = CL_AWT.createTextField300(""));
			pnlCenter.add(CL_AWT.createLabel300B(CL_Translations.translateByID(38, CL_Application.m_sLang)));
			pnlCenter.add(m_txtCP = CL_AWT.createTextField300(""));
			pnlCenter.add(CL_AWT.createLabel300B(CL_Translations.translateByID(39, CL_Application.m_sLang)));
			pnlCenter.add(m_txtTown = CL_AWT.createTextField300(""));
			pnlCenter.add(CL_AWT.createLabel300B(CL_Translations.translateByID(41, CL_Application.m_sLang)));
			pnlCenter.add(m_txtPhone = CL_AWT.createTextField300(""));
			pnlCenter.add(CL_AWT.createLabel300B(CL_Translations.translateByID(55, CL_Application.m_sLang)));
			pnlCenter.add(m_txtGSM = CL_AWT.createTextField300(""));
			pnlCenter.add(CL_AWT.createLabel300B(CL_Translations.translateByID(42, CL_Application.m_sLang)));
			pnlCenter.add(m_txtFax = CL_AWT.createTextField300(""));
			pnlCenter.add(CL_AWT.createLabel300B(CL_Translations.translateByID(40, CL_Application.m_sLang)));
			pnlCenter.add(m_txtEmail = CL_AWT.createTextField300(""));
				// Orange marks the only field checked by controls; it turns red when the check
				// fails.
				m_txtEmail.setBackground(Color.ORANGE);
			pnlCenter.add(CL_AWT.createLabel300B(CL_Translations.translateByID(43, CL_Application.m_sLang)));
			pnlCenter.add(m_txtOther = CL_AWT.createTextField300(""));
			pnlCenter.add(new JLabel(" "));
			pnlCenter.add(new JLabel(" "));
			// Heading row; the blank label fills its second cell so the following pairs stay
			// aligned.
			pnlCenter.add(CL_AWT.createLabel300M18(CL_Translations.translateByID(3, CL_Application.m_sLang)));
			pnlCenter.add(new JLabel(" "));
			pnlCenter.add(CL_AWT.createLabel300(CL_Translations.translateByID(94, CL_Application.m_sLang)));
			pnlCenter.add(m_cboEmailIsSent = new JComboBox<String>());
				// Item order matters: the first item is read as true and the second as false.
				m_cboEmailIsSent.addItem("" + CL_Translations.translateByID(90, CL_Application.m_sLang));
				m_cboEmailIsSent.addItem("" + CL_Translations.translateByID(91, CL_Application.m_sLang));
			pnlCenter.add(CL_AWT.createLabel300(CL_Translations.translateByID(95, CL_Application.m_sLang)));
			pnlCenter.add(m_txtSendDate = CL_AWT.createTextField300(""));
				m_txtSendDate.setEnabled(false);
			pnlCenter.add(CL_AWT.createLabel300(CL_Translations.translateByID(135, CL_Application.m_sLang)));
			pnlCenter.add(m_cboEmailDeliveryReceipt = new JComboBox<String>());
				m_cboEmailDeliveryReceipt.addItem("" + CL_Translations.translateByID(90, CL_Application.m_sLang));
				m_cboEmailDeliveryReceipt.addItem("" + CL_Translations.translateByID(91, CL_Application.m_sLang));
			pnlCenter.add(CL_AWT.createLabel300(CL_Translations.translateByID(237, CL_Application.m_sLang)));
			pnlCenter.add(m_cboEmailDeliveryFail = new JComboBox<String>());
				m_cboEmailDeliveryFail.addItem("" + CL_Translations.translateByID(90, CL_Application.m_sLang));
				m_cboEmailDeliveryFail.addItem("" + CL_Translations.translateByID(91, CL_Application.m_sLang));
			pnlCenter.add(CL_AWT.createLabel300(CL_Translations.translateByID(139, CL_Application.m_sLang)));
			pnlCenter.add(m_cboEmailRead = new JComboBox<String>());
				m_cboEmailRead.addItem("" + CL_Translations.translateByID(90, CL_Application.m_sLang));
				m_cboEmailRead.addItem("" + CL_Translations.translateByID(91, CL_Application.m_sLang));
			pnlCenter.add(CL_AWT.createLabel300(CL_Translations.translateByID(140, CL_Application.m_sLang)));
			pnlCenter.add(m_cboEmailNotRead = new JComboBox<String>());
				m_cboEmailNotRead.addItem("" + CL_Translations.translateByID(90, CL_Application.m_sLang));
				m_cboEmailNotRead.addItem("" + CL_Translations.translateByID(91, CL_Application.m_sLang));
			pnlCenter.add(CL_AWT.createLabel300(CL_Translations.translateByID(137, CL_Application.m_sLang)));
			pnlCenter.add(m_cboEmailStop = new JComboBox<String>());
				m_cboEmailStop.addItem("" + CL_Translations.translateByID(90, CL_Application.m_sLang));
				m_cboEmailStop.addItem("" + CL_Translations.translateByID(91, CL_Application.m_sLang));
			pnlCenter.add(CL_AWT.createLabel300(CL_Translations.translateByID(131, CL_Application.m_sLang)));
			pnlCenter.add(m_cboEmailHasError = new JComboBox<String>());
				m_cboEmailHasError.addItem("" + CL_Translations.translateByID(90, CL_Application.m_sLang));
				m_cboEmailHasError.addItem("" + CL_Translations.translateByID(91, CL_Application.m_sLang));
		this.getContentPane().add(pnlCenter, BorderLayout.CENTER);
		
		/* South */
		
		JPanel pnlSouth = new JPanel();
			// Each button receives this dialog when created, and actionPerformed tells them apart
			// by comparing the event source with these fields.
			pnlSouth.add(m_btnPrevious = CL_AWT.createButton50(this, "<<"));
			pnlSouth.add(m_btnEmailing = CL_AWT.createButton120(this, CL_Translations.translateByID(18, CL_Application.m_sLang)));
			pnlSouth.add(m_btnExport = CL_AWT.createButton120(this, CL_Translations.translateByID(11, CL_Application.m_sLang)));
			pnlSouth.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(54, CL_Application.m_sLang)));
			pnlSouth.add(m_btnDelete = CL_AWT.createButton120(this, CL_Translations.translateByID(63, CL_Application.m_sLang)));
			pnlSouth.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(76, CL_Application.m_sLang)));
			pnlSouth.add(m_btnNext = CL_AWT.createButton50(this, ">>"));
		this.getContentPane().add(pnlSouth, BorderLayout.SOUTH);
		
		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(m_controller);
		// Built hidden; the caller shows it after calling setMulti.
		this.setVisible(false);
	}
	
	
	
	
	
	/**
	 * Set datas in multi dialog.
	 * 
	 * @param	_alMulti	Datas list for multi.
	 */
	public void setMulti(ArrayList<CL_BeanData> _alMulti)
	{
		// Keeps the caller's list itself, not a copy, and restarts at the first record.
		m_alMulti = _alMulti;
		// displayMulti at the end rewrites this title with the current position.
		this.setTitle(CL_Translations.translateByID(59, CL_Application.m_sLang) + " : 1/" + m_alMulti.size());
		m_MultiID = 0;
		// With a single record there is nothing to page to, so both arrows are hidden; with more,
		// Next is re-enabled and Previous starts disabled because the index is 0. An empty list
		// takes the else branch, and displayMulti then leaves the fields unchanged.
		if (m_alMulti.size() == 1)
		{
			m_btnPrevious.setVisible(false);
			m_btnNext.setVisible(false);
		}
		else
		{
			m_btnPrevious.setVisible(true);
			m_btnNext.setVisible(true);
			m_btnNext.setEnabled(true);
			if (m_MultiID == m_alMulti.size()) {m_btnNext.setEnabled(false);}
			if (m_MultiID == 0) {m_btnPrevious.setEnabled(false);}
		}
		this.displayMulti();
	}
	
	
	
	
	
	/**
	 * Control for each field in the dialog.<br/>
	 * Return true if the controls are OK.<br/>
	 * Return false if the controls are not good.
	 * 
	 * @return boolean
	 */
	public boolean controls()
	{
		// Only the email is checked; every other field may be empty.
		boolean ok = true;
		
		// Reset to orange first so a red mark from an earlier failed check is cleared when the
		// value is now valid.
		m_txtEmail.setBackground(Color.ORANGE);
		// An empty address and one that CL_Validate rejects both mark the field red and make the
		// method return false.
		if  (m_txtEmail.getText().equals("")) {
			m_txtEmail.setBackground(Color.RED);
			ok = false;
		}									  else if (!CL_Validate.isEmailValid(m_txtEmail.getText())) {
			ok = false;
			m_txtEmail.setBackground(Color.RED);
		}									

		return ok;
	}
	
	
	
	
	
	/**
	 * Action performed for all buttons in the dialog.
	 * 
	 * @param	e	Event.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_btnSave)
		{
			// Nothing is written when controls fails; the red email field is the only feedback.
			if (this.controls())
			{
				// Builds a new bean from the fields and writes it by ID. The ID comes from the
				// disabled field filled by displayMulti, so parseInt sees the record's own number.
				// The GSM value is passed through GSM here only.
				CL_Datas.updateRecordByID(new CL_BeanData(Integer.parseInt(m_txtID.getText()), m_txtGroup.getText(), m_txtSociety.getText(), m_txtFirstName.getText(), m_txtLastName.getText(), m_txtAddress.getText(), m_txtCP.getText(), m_txtTown.getText(), m_txtPhone.getText(), GSM(m_txtGSM.getText()), m_txtFax.getText(), m_txtEmail.getText(), m_txtOther.getText(), (m_cboEmailIsSent.getSelectedIndex() == 0), m_txtSendDate.getText(), (m_cboEmailDeliveryFail.getSelectedIndex() == 0), (m_cboEmailStop.getSelectedIndex() == 0), (m_cboEmailHasError.getSelectedIndex() == 0),  (m_cboEmailDeliveryReceipt.getSelectedIndex() == 0), (m_cboEmailRead.getSelectedIndex() == 0), (m_cboEmailNotRead.getSelectedIndex() == 0)));
				// Copies the fields into the list entry so paging back shows the saved values; the
				// GSM kept in the list is the text as typed, not the stripped form sent to the
				// store.
				this.replaceData();
				CL_OptionPane.showMessageDialog(m_this, CL_AWT.createLabel(CL_Translations.translateByID(154, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
			}
		}
		else if (e.getSource() == m_btnDelete)
		{
			// Deletes from the store first, then drops the shown record from the list.
			CL_Datas.deleteRecordByID(Integer.parseInt(m_txtID.getText()));
			m_alMulti.remove(m_alMulti.get(m_MultiID));
			CL_OptionPane.showMessageDialog(m_this, CL_AWT.createLabel(CL_Translations.translateByID(155, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
			
			/* Test size */
			if (m_alMulti.size() == 0) {
				// No record left, so the dialog closes.
				this.setVisible(false);
			} else if (m_alMulti.size() == 1) {
				// One record left: arrows hidden and index reset to 0.
				m_btnPrevious.setVisible(false);
				m_btnNext.setVisible(false);
				m_MultiID = 0;
				this.displayMulti();
			} else {
				m_btnPrevious.setVisible(true);
				m_btnNext.setVisible(true);
				// Clamps the index to the new end. Example: 3 records showing index 2; after the
				// delete 2 remain, 2 >= 1, so Next is disabled and the index becomes 1.
				if (m_MultiID >= m_alMulti.size() - 1) {m_btnNext.setEnabled(false); m_MultiID = m_alMulti.size() - 1;}
				if (m_MultiID == 0) {m_btnPrevious.setEnabled(false);}
				
				this.displayMulti();
			}
			
		}
		else if (e.getSource() == m_btnEmailing)
		{
			// Hands the whole current list to the emailing dialog, then hides this and the search
			// dialog before showing the emailing one.
			m_controller.getEmailingDlg().setDatas(m_alMulti);
			CL_OptionPane.showMessageDialog(m_this, CL_AWT.createLabel(CL_Translations.translateByID(58, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
			this.setVisible(false);
			m_controller.getSearchDlg().setVisible(false);
			m_controller.getEmailingDlg().setVisible(true);
		}
		else if (e.getSource() == m_btnCancel) {this.setVisible(false);}
		else if (e.getSource() == m_btnNext)
		{
			// Moves one record forward and disables Next once the last index is reached; with 3
			// records, 0 to 1 leaves Next on and 1 to 2 turns it off.
			m_MultiID++;
			m_btnPrevious.setEnabled(true);
			if (m_MultiID == m_alMulti.size() - 1) {m_btnNext.setEnabled(false);}
			this.displayMulti();
		}
		else if (e.getSource() == m_btnPrevious)
		{
			// Mirror of Next: Previous turns off when index 0 is reached.
			m_MultiID--;
			m_btnNext.setEnabled(true);
			if (m_MultiID == 0) {m_btnPrevious.setEnabled(false);}
			this.displayMulti();
		}
		else if (e.getSource() == m_btnExport)
		{
			// Asks for a destination folder; a null result leaves everything unchanged.
			File file = CL_OptionOpenPane.showOpenDialogDirectory(m_controller, new JFileChooser(), CL_Translations.translateByID(168, CL_Application.m_sLang), CL_Translations.translateByID(11, CL_Application.m_sLang), null);
			if (file != null) 
			{
				// A folder that already holds FAST_DB.HERE is refused with an error and nothing is
				// copied into it.
				if (!new File(file.getPath() + "/FAST_DB.HERE").exists()) 
				{
					// Creates the chosen folder when it does not exist yet, so the copies below
					// have somewhere to go.
					if (!file.exists()) {file.mkdirs();}

					// Copies the four store files from the default path's XML folder into the
					// destination; the thread then adds the selected records and their groups to
					// those copies.
					CL_File.copy(new File(CL_Path.getDefault() + "XML/FAST_DB.HERE"), new File(file.getPath() + "/FAST_DB.HERE"));
					CL_File.copy(new File(CL_Path.getDefault() + "XML/DATAS.XML"), new File(file.getPath() + "/DATAS.XML"));
					CL_File.copy(new File(CL_Path.getDefault() + "XML/GROUPS.XML"), new File(file.getPath() + "/GROUPS.XML"));
					CL_File.copy(new File(CL_Path.getDefault() + "XML/GROUPSBYGROUPS.XML"), new File(file.getPath() + "/GROUPSBYGROUPS.XML"));
					
					(new thread(file, m_alMulti)).start();
				}
				else
				{
					CL_OptionPane.showMessageDialog(m_this, CL_AWT.createLabel(CL_Translations.translateByID(201, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
	
	
	/*
	 *******************
	 * PRIVATE METHODS *
	 *******************
	 */
	
	
	private static boolean existGroupInGroups(ArrayList<CL_BeanData> _al, String _s)
	{
		// Returns true when any record in the list belongs to the group named _s, by exact string
		// match; an empty name counts as found, so a group with an empty name is always exported.
		if (_s.equals("")) {return true;}
		
		for (int i = 0; i < _al.size(); i++) 
		{
			if (_al.get(i).getGroup().equals(_s)) {return true;}
		}
		return false;
	}
	
	
	/**
	 * Linear search by ID among the groups the export thread has already written.
	 */
	private static boolean existGroupIDInGroups(ArrayList<CL_BeanGroup> _al, int _iGroupID)
	{
		for (int i = 0; i < _al.size(); i++) 
		{
			if (_al.get(i).getID() == _iGroupID) {return true;}
		}
		return false;
	}
	
	
	
	
	/**
	 * Display all datas in UI.
	 */
	private void displayMulti()
	{
		// Does nothing on an empty list, so the fields keep their last values.
		if (m_alMulti.size() > 0)
		{
			// Clears any red mark left by a failed save before showing another record.
			m_txtEmail.setBackground(Color.ORANGE);
			m_txtID.setText(m_alMulti.get(m_MultiID).getID() + "");
			m_txtGroup.setText(m_alMulti.get(m_MultiID).getGroup());
			m_txtSociety.setText(m_alMulti.get(m_MultiID).getSociety());
			m_txtFirstName.setText(m_alMulti.get(m_MultiID).getFirstName());
			m_txtLastName.setText(m_alMulti.get(m_MultiID).getLastName());
			m_txtAddress.setText(m_alMulti.get(m_MultiID).getAddress());
			m_txtCP.setText(m_alMulti.get(m_MultiID).getPostalCode());
			m_txtTown.setText(m_alMulti.get(m_MultiID).getTown());
			m_txtPhone.setText(m_alMulti.get(m_MultiID).getPhone());
			m_txtGSM.setText(m_alMulti.get(m_MultiID).getGsm());
			m_txtFax.setText(m_alMulti.get(m_MultiID).getFax());
			m_txtEmail.setText(m_alMulti.get(m_MultiID).getEmail());
			m_txtOther.setText(m_alMulti.get(m_MultiID).getOther());
			// true selects index 0 and false index 1, matching how save and replaceData read the
			// combos back.
			if (m_alMulti.get(m_MultiID).getEmailIsSent()) {m_cboEmailIsSent.setSelectedIndex(0);} else {m_cboEmailIsSent.setSelectedIndex(1);}
			
			m_txtSendDate.setText(m_alMulti.get(m_MultiID).getEmailSendDate());
			
			if (m_alMulti.get(m_MultiID).getEmailDeliveryFail()) {m_cboEmailDeliveryFail.setSelectedIndex(0);} else {m_cboEmailDeliveryFail.setSelectedIndex(1);}
			if (m_alMulti.get(m_MultiID).getEmailStop()) {m_cboEmailStop.setSelectedIndex(0);} else {m_cboEmailStop.setSelectedIndex(1);}
			if (m_alMulti.get(m_MultiID).getEmailHasError()) {m_cboEmailHasError.setSelectedIndex(0);} else {m_cboEmailHasError.setSelectedIndex(1);}
			if (m_alMulti.get(m_MultiID).getEmailDeliveryReceipt()) {m_cboEmailDeliveryReceipt.setSelectedIndex(0);} else {m_cboEmailDeliveryReceipt.setSelectedIndex(1);}
			if (m_alMulti.get(m_MultiID).getEmailRead()) {m_cboEmailRead.setSelectedIndex(0);} else {m_cboEmailRead.setSelectedIndex(1);}
			if (m_alMulti.get(m_MultiID).getEmailNotRead()) {m_cboEmailNotRead.setSelectedIndex(0);} else {m_cboEmailNotRead.setSelectedIndex(1);}
			
			// Shows the one-based position, e.g. index 2 of 5 records gives 3/5.
			this.setTitle(CL_Translations.translateByID(96, CL_Application.m_sLang) + " : " + (m_MultiID + 1) + "/" + m_alMulti.size());
		}
	}
	
	
	/**
	 * Replace data at the position 'm_MultiID', by the same data in the UI.
	 */
	private void replaceData()
	{
		// Writes back every editable field of the record at m_MultiID; ID, group and send date are
		// left as they are because their fields are disabled.
		m_alMulti.get(m_MultiID).setSociety(m_txtSociety.getText());
		m_alMulti.get(m_MultiID).setFirstName(m_txtFirstName.getText());
		m_alMulti.get(m_MultiID).setLastName(m_txtLastName.getText());
		m_alMulti.get(m_MultiID).setAddress(m_txtAddress.getText());
		m_alMulti.get(m_MultiID).setPostalCode(m_txtCP.getText());
		m_alMulti.get(m_MultiID).setTown(m_txtTown.getText());
		m_alMulti.get(m_MultiID).setPhone(m_txtPhone.getText());
		m_alMulti.get(m_MultiID).setGsm(m_txtGSM.getText());
		m_alMulti.get(m_MultiID).setFax(m_txtFax.getText());
		m_alMulti.get(m_MultiID).setEmail(m_txtEmail.getText());
		m_alMulti.get(m_MultiID).setOther(m_txtOther.getText());
		m_alMulti.get(m_MultiID).setEmailIsSent((m_cboEmailIsSent.getSelectedIndex() == 0));
		m_alMulti.get(m_MultiID).setEmailDeliveryFail((m_cboEmailDeliveryFail.getSelectedIndex() == 0));
		m_alMulti.get(m_MultiID).setEmailStop((m_cboEmailStop.getSelectedIndex() == 0));
		m_alMulti.get(m_MultiID).setEmailHasError((m_cboEmailHasError.getSelectedIndex() == 0));
		m_alMulti.get(m_MultiID).setEmailDeliveryReceipt((m_cboEmailDeliveryReceipt.getSelectedIndex() == 0));
		m_alMulti.get(m_MultiID).setEmailRead((m_cboEmailRead.getSelectedIndex() == 0));
		m_alMulti.get(m_MultiID).setEmailNotRead((m_cboEmailNotRead.getSelectedIndex() == 0));
	}
	
	
	/**
	 * Thread exporting datas to destination.
	 */
	class thread extends Thread
	{
		/**
		 * Destination folder chosen in the dialog.
		 */
		private File fFile = null;
		/**
		 * Same list object as m_alMulti at the time the export started.
		 */
		private ArrayList<CL_BeanData> alMulti = null;
		
		/**
		 * Constructor of thread.
		 * 
		 * @param 	_fFile 		Destination file.
		 * @param 	_alMulti 	Datas list.
		 */
		public thread(File _fFile, ArrayList<CL_BeanData> _alMulti)
		{
			this.fFile = _fFile;
			this.alMulti = _alMulti;
		}
		
		
		/**
		 * Main method of thread.
		 */
		public void run()
		{
			// The Export button and work menus stay disabled for the whole run and are re-enabled
			// at the end.
			m_btnExport.setEnabled(false);
			m_controller.setWorkMenus(false);

			/* Groups */
			ArrayList<CL_BeanGroup>  alGroups = CL_Groups.selectAllForImport();
			// A group is copied when at least one exported record names it; the copied groups are
			// kept so the group-by-group step can match them by ID.
			ArrayList<CL_BeanGroup> alGroupsImported = new ArrayList<CL_BeanGroup>();
			for (int i = 0; i < alGroups.size(); i++) 
			{
				if (existGroupInGroups(alMulti, alGroups.get(i).getName())) 
				{
					CL_Groups.addRecord(alGroups.get(i), fFile.getPath() + "/GROUPS.XML");
					alGroupsImported.add(alGroups.get(i));
				}
			}
			
			/* Datas */
			CL_StatusBar.m_iCurrent = 0;
			// Progress runs from 0 to the record count, one step per exported record.
			CL_StatusBar.updateProgress();
			CL_StatusBar.m_iMax = alMulti.size();
			CL_StatusBar.updateProgress();
			try 
			{
				// Records are added to the document loaded from the copied DATAS.XML and saved
				// back to that file in one write after the loop.
				Document doc = CL_Datas.GetDoc(fFile.getPath() + "/DATAS.XML");
				int i = 0;
				while (i < alMulti.size())
				{
					CL_Datas.exportRecords(alMulti.get(i), doc);
					CL_StatusBar.m_iCurrent++;
					CL_StatusBar.updateProgress();
					i++;
				}
				
				CL_Datas.transformXml(doc, fFile.getPath() + "/DATAS.XML");
				
			} 
			catch (Exception e) 
			{
				// A failure while exporting records is reported, but the group-by-group step below
				// still runs.
				CL_OptionPane.showMessageDialog(m_controller, e.getMessage(), "FastEmailer", JOptionPane.ERROR_MESSAGE);
			}

			
			/* GroupsByGroups */
			ArrayList<CL_BeanGroupByGroup>  alGByG = CL_GroupsByGroups.selectAll();
			for (int i = 0; i < alGByG.size(); i++) 
			{
				if (existGroupIDInGroups(alGroupsImported, alGByG.get(i).getGroupID())) 
				{
					// Only links whose group ID is among the copied groups are written to the
					// destination GROUPSBYGROUPS.XML.
					CL_GroupsByGroups.addRecord(alGByG.get(i), fFile.getPath() + "/GROUPSBYGROUPS.XML");
					CL_BeanGroup bg = CL_Groups.selectByID(alGByG.get(i).getID());
					// Adds the group only when its name is not yet in the destination GROUPS.XML,
					// so a name already exported is not written twice.
					if (!CL_Groups.exists(bg.getName(), fFile.getPath() + "/GROUPS.XML")) {CL_Groups.addRecord(bg, fFile.getPath() + "/GROUPS.XML");}
				}
			}
			
			m_controller.setWorkMenus(true);
			m_btnExport.setEnabled(true);
			// The completion message is shown even when the record step reported an error.
			CL_OptionPane.showMessageDialog(m_this, CL_AWT.createLabel(CL_Translations.translateByID(107, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	
	/**
	 * Removes spaces, dots, dashes, underscores and slashes and keeps every other character; e.g.
	 * 06 12-34.56/78_9 becomes 06123456789.
	 */
	private String GSM(String _sGSM)
	{
		_sGSM = _sGSM.replace(" ", "");
		_sGSM = _sGSM.replace(".", "");
		_sGSM = _sGSM.replace("-", "");
		_sGSM = _sGSM.replace("_", "");
		_sGSM = _sGSM.replace("/", "");
		return (_sGSM);
	}
}
