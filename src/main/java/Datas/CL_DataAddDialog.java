/*
 * Provides an internal window for entering one contact record and saving it into a chosen group.
 * The constructor builds a two-column form, with labels on the left and fields on the right, and
 * fills the group list from CL_Groups when the controller reports a connection. Pressing save
 * checks the e-mail field through controls, then builds a CL_BeanData from every field, passing
 * the mobile number through GSM. It hands that bean to CL_Datas.addRecord and hides the window,
 * while cancel only hides it. Between uses, refresh rebuilds the group list and initialize blanks
 * the fields.
 */
package Datas;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
import Application.Model.CL_Groups;
import Application.Model.CL_Translations;

import Bean.CL_BeanData;
import Bean.CL_BeanGroup;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;
import Util.CL_Validate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Implementing CL_Constants lets the class use its font constant unqualified. The class is also
 * the ActionListener for both of its buttons.
 */
public class CL_DataAddDialog extends JInternalFrame implements CL_Constants, ActionListener
{
	//Attributes
	
	private static final long serialVersionUID = 1741001451398462872L;
	
	/**
	 * The controller is consulted only through isConnected, to decide whether the group list can
	 * be loaded.
	 */
	private CL_Controller m_controller			= null;
	private JButton m_btnSave					= null;
	private JButton m_btnCancel					= null;
	private JTextField m_txtSociety				= null;
	private JTextField m_txtFirstName			= null;
	private JTextField m_txtLastName			= null;
	private JTextField m_txtAddress				= null;
	private JTextField m_txtCP					= null;
	private JTextField m_txtTown				= null;
	private JTextField m_txtPhone				= null;
	private JTextField m_txtGSM					= null;
	private JTextField m_txtFax					= null;
	private JTextField m_txtEmail				= null;
	private JTextField m_txtOther				= null;
	/**
	 * The combo holds group names only, so on save the selected name string, not a group object,
	 * goes into the record.
	 */
	private JComboBox<String>	m_cboGroups		= null;
	/**
	 * This list is set only while connected and stays null if the first load was skipped. A later
	 * refresh while disconnected empties the combo but keeps the previous list here.
	 */
	private ArrayList<CL_BeanGroup>	m_alGroups	= null; 
	
	// General	

	public CL_DataAddDialog ( CL_Controller _controller ) 
	{		
		setFont ( FONT_ARIAL_PLAIN_13 );
		setTitle ( CL_Translations.translateByID ( 100, CL_Application.m_sLang ) );
		setFrameIcon ( new ImageIcon ( CL_Path.getDefault( )+ "Images/fasteEmailer_ico.gif" ) );
		m_controller = _controller;
		JPanel pnlC = new JPanel ( );
		pnlC.setLayout ( new GridBagLayout ( ) );
		GridBagConstraints c = new GridBagConstraints ( ) ;
		c.fill		= GridBagConstraints.NONE ; // NONE,HORIZONTAL,VERTICAL,BOTH
		c.anchor	= GridBagConstraints.WEST ; // NORTH,SOUTH,EAST,WEST, NORTHEAST,SOUTHEAST,NORTHWEST,SOUTHWEST, CENTER
		// Internal padding of 10 pixels enlarges every cell's component. The same constraints
		// object is reused throughout, so only gridx and gridy change from row to row.
		c.ipadx 	= 10;
		c.ipady 	= 10;
		// Group
		c.gridx = 0;
		c.gridy = 0;
	  	pnlC.add ( CL_AWT.createLabel200B ( CL_Translations.translateByID ( 68, CL_Application.m_sLang ) ), c );
		m_cboGroups = CL_AWT.createCombo200 ( );
		// Without a connection the combo stays empty, and save then does nothing, because it
		// requires at least one group.
		if ( m_controller.isConnected ( ) )
		{
			m_alGroups = CL_Groups.selectAllForImport ( );
			for ( int i = 0; i < m_alGroups.size ( ); i++ )
			{
				m_cboGroups.addItem ( m_alGroups.get ( i ).getName ( ) );
			}
		}
	  	c.gridx = 1;
		c.gridy = 0;
	   	pnlC.add ( m_cboGroups, c );
	 	// Society
	 	c.gridx = 0;
		c.gridy = 1;
	   	pnlC.add ( CL_AWT.createLabel200B ( CL_Translations.translateByID ( 34, CL_Application.m_sLang ) ), c );
	   	c.gridx = 1;
		c.gridy = 1;
	   	pnlC.add ( m_txtSociety = CL_AWT.createTextField300 ( ), c );
		// First Name
	 	c.gridx = 0;
		c.gridy = 2;
	   	pnlC.add ( CL_AWT.createLabel200B ( CL_Translations.translateByID ( 36, CL_Application.m_sLang ) ), c );
	   	c.gridx = 1;
		c.gridy = 2;
	   	pnlC.add ( m_txtFirstName = CL_AWT.createTextField200 ( ), c );
	   	//	Last Name
	 	c.gridx = 0;
		c.gridy = 3;
	   	pnlC.add ( CL_AWT.createLabel200B ( CL_Translations.translateByID ( 35, CL_Application.m_sLang ) ), c );
	   	c.gridx = 1;
		c.gridy = 3;
	   	pnlC.add ( m_txtLastName = CL_AWT.createTextField200 ( ), c );
		// Address
	 	c.gridx = 0;
		c.gridy = 4;
	   	pnlC.add ( CL_AWT.createLabel200B ( CL_Translations.translateByID ( 37, CL_Application.m_sLang ) ), c );
	   	c.gridx = 1;
		c.gridy = 4;
	   	pnlC.add ( m_txtAddress = CL_AWT.createTextField400 ( ), c );
		// CP
	 	c.gridx = 0;
		c.gridy = 5;
	   	pnlC.add ( CL_AWT.createLabel200B ( CL_Translations.translateByID ( 38, CL_Application.m_sLang ) ), c );
	   	c.gridx = 1;
		c.gridy = 5;
	   	pnlC.add ( m_txtCP = CL_AWT.createTextField100 ( ), c );
		// Town
	 	c.gridx = 0;
		c.gridy = 6;
	   	pnlC.add ( CL_AWT.createLabel200B ( CL_Translations.translateByID ( 39, CL_Application.m_sLang ) ), c );
	   	c.gridx = 1;
		c.gridy = 6;
	   	pnlC.add ( m_txtTown = CL_AWT.createTextField200 ( ), c );
		// Phone
	 	c.gridx = 0;
		c.gridy = 7;
	   	pnlC.add ( CL_AWT.createLabel200B ( CL_Translations.translateByID ( 41, CL_Application.m_sLang ) ), c );
	   	c.gridx = 1;
		c.gridy = 7;
	   	pnlC.add ( m_txtPhone = CL_AWT.createTextField100 ( ), c );
	   	// Phone G.S.M
	 	c.gridx = 0;
		c.gridy = 8;
	   	pnlC.add ( CL_AWT.createLabel200B ( CL_Translations.translateByID ( 55, CL_Application.m_sLang ) ), c );
	   	c.gridx = 1;
		c.gridy = 8;
	   	pnlC.add ( m_txtGSM = CL_AWT.createTextField100 ( ), c );
		// Fax
	 	c.gridx = 0;
		c.gridy = 9;
	   	pnlC.add ( CL_AWT.createLabel200B ( CL_Translations.translateByID ( 42, CL_Application.m_sLang ) ), c );
	   	c.gridx = 1;
		c.gridy = 9;
	   	pnlC.add ( m_txtFax = CL_AWT.createTextField100 ( ), c );
		// E-Mail
	 	c.gridx = 0;
		c.gridy = 10;
	   	pnlC.add ( CL_AWT.createLabel200B ( CL_Translations.translateByID ( 40, CL_Application.m_sLang ) ), c );
	   	c.gridx = 1;
		c.gridy = 10;
	   	pnlC.add ( m_txtEmail = CL_AWT.createTextField300 ( ), c );
		// The field starts as @ on an orange background. controls repaints it orange before
		// checking and red when the check fails.
		m_txtEmail.setBackground ( Color.ORANGE );
		m_txtEmail.setText ( "@" );
		// Other
	 	c.gridx = 0;
		c.gridy = 11;
	   	pnlC.add ( CL_AWT.createLabel200B ( CL_Translations.translateByID ( 43, CL_Application.m_sLang ) ), c );
	   	c.gridx = 1;
		c.gridy = 11;
	   	pnlC.add ( m_txtOther = CL_AWT.createTextField400 ( ), c );
	   	 
		getContentPane ( ).add ( pnlC, BorderLayout.CENTER );
		JPanel pnlS = new JPanel ( );		
		pnlS.add ( m_btnSave = CL_AWT.createButton120 ( this, CL_Translations.translateByID ( 54, CL_Application.m_sLang ) ) );
		pnlS.add ( m_btnCancel = CL_AWT.createButton120 ( this, CL_Translations.translateByID ( 29, CL_Application.m_sLang ) ) );
		getContentPane ( ).add ( pnlS, BorderLayout.SOUTH );		
		pack ( );		
		setIconifiable ( true );
		setMaximizable ( false );
		setResizable ( false );
		setVisible ( false );
	}
	
	/**
	 * Only the e-mail field is checked: the method returns false and marks the field red when it
	 * is empty or rejected by CL_Validate.isEmailValid. The default text @ is not empty, so it
	 * always reaches isEmailValid.
	 */
	private boolean controls ( )
	{
		boolean ok				= true;
		// The field is reset to orange first, so an earlier red mark clears once the address has
		// been corrected.
		m_txtEmail.setBackground ( Color.ORANGE );
		if ( m_txtEmail.getText ( ).equals ( "" ) )
		{
			ok = false;
			m_txtEmail.setBackground ( Color.RED );
		}
		else if ( ! CL_Validate.isEmailValid ( m_txtEmail.getText ( ) ) ) 
		{
			ok = false;
			m_txtEmail.setBackground ( Color.RED );
		}
		return ( ok );
	}

	public void actionPerformed ( ActionEvent e )
	{			
		if ( e.getSource ( ) == m_btnSave )
		{
			// With no group loaded there is no target for the record, so the click is ignored
			// without any message.
			if ( m_cboGroups.getItemCount ( ) > 0  )
			{				
				if ( controls ( ) )
				{					
					// getSelectedItem is non-null here, because a non-empty JComboBox selects its
					// first added item by default. The arguments run in form order: group name,
					// society, first name, last name, address, CP, town, phone, cleaned mobile,
					// fax, e-mail and other.
					CL_Datas.addRecord (new CL_BeanData (m_cboGroups.getSelectedItem ( ).toString ( )
						, m_txtSociety.getText ( )
						, m_txtFirstName.getText ( )
						, m_txtLastName.getText ( )
						, m_txtAddress.getText ( )
						, m_txtCP.getText ( )
						, m_txtTown.getText ( )
						, m_txtPhone.getText ( )
						, GSM ( m_txtGSM.getText ( ) )
						, m_txtFax.getText ( )
						, m_txtEmail.getText ( )
						,m_txtOther.getText ( ) ) ) ;
					// The window is hidden only after a successful add, and the fields keep their
					// text until initialize is called.
					setVisible ( false ); 					
				}
			}
		}
		else if ( e.getSource() == m_btnCancel )
		{
			// Cancel clears nothing, so the entries remain for the next showing unless initialize
			// runs first.
			setVisible ( false );
		}	
	}
	
	/**
	 * The combo is cleared before reloading, so repeated calls do not duplicate names. While
	 * disconnected, the combo is simply left empty.
	 */
	public void refresh ( )
	{
		m_cboGroups.removeAllItems ( );
		if ( m_controller.isConnected ( ) )
		{
			m_alGroups = CL_Groups.selectAllForImport ( );
			for ( int i = 0; i < m_alGroups.size ( ); i++ )
			{
				m_cboGroups.addItem ( m_alGroups.get ( i ).getName ( ) );
			}
		}
	}

	/**
	 * This restores the blank form and puts the @ starter back in the e-mail field. The group
	 * selection and the e-mail field's colour are left as they are.
	 */
	public void initialize ( )
	{
		m_txtSociety.setText ( "" );
	  	m_txtFirstName.setText ( "" );
	  	m_txtLastName.setText ( "" );
	  	m_txtAddress.setText ( "" );
	   	m_txtCP.setText ( "" );
	   	m_txtTown.setText ( "" );
	  	m_txtPhone.setText ( "" );
	  	m_txtGSM.setText ( "" );
	   	m_txtFax.setText ( "" );
	   	m_txtEmail.setText ( "@" );
	  	m_txtOther.setText ( "" );
	}
	
	// Strips separators from a mobile phone number
	private String GSM ( String _sGSM )
	{
		// Only spaces, dots, hyphens, underscores and slashes are removed. For example, 06.12-34
		// 56/78 becomes 0612345678, while a leading + or any parentheses are kept.
		_sGSM = _sGSM.replace ( " ", "" );
		_sGSM = _sGSM.replace ( ".", "" );
		_sGSM = _sGSM.replace ( "-", "" );
		_sGSM = _sGSM.replace ( "_", "" );
		_sGSM = _sGSM.replace ( "/", "" );
		return ( _sGSM );
	}
}
