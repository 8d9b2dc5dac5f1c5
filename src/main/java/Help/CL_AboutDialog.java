/*
 * Builds and runs a modal about box showing the version, the masked registered user, a text block,
 * two link labels, the running Java home, version and bitness, and the working directory, with an
 * uninstall and a close button. The constructor lays everything out in one GridBagLayout column
 * and keeps references only to the user label and the two buttons, which initialize and
 * actionPerformed use later. initialize must run after construction and before the dialog is
 * shown, because it fills in the user name and enables uninstall only when a name is registered.
 * Every uninstall path ends the whole process.
 */
package Help;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import IP.CL_IP;

import Licence.CL_Licence;
import Licence.CL_RegistryUser;

import Util.CL_AWT;
import Util.CL_LinkLabel;
import Util.CL_OptionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Acts as its own ActionListener, so both buttons route to actionPerformed, which tells them apart
 * by event source.
 */
public class CL_AboutDialog extends JDialog implements ActionListener, CL_Constants
{

	private static final long serialVersionUID = -7821497888177722419L;
	/**
	 * Holds only the prefix and a trailing space until initialize appends the masked name.
	 */
	private JLabel 			  m_lblUser        = null;
	
	private JButton  m_btnUninstall = null;
	private JButton  m_btnClose     = null;
	
	public CL_AboutDialog ( CL_Controller _controller )
	{
       setFont ( FONT_ARIAL_PLAIN_13 );	
		
	   setTitle   ( CL_Translations.translateByID ( 21, CL_Application.m_sLang )          );
	   setIconImage( Toolkit.getDefaultToolkit ().getImage ( "images/fastemailer.gif" ) );
		
	   // Being modal, setVisible(true) blocks the caller until Close hides the dialog or an
	   // uninstall path exits.
	   setModal ( true );
	   
	   JPanel pnl = new JPanel ();
       pnl.setLayout( new GridBagLayout() );
	   GridBagConstraints c = new GridBagConstraints();
	   // Rows fill horizontally so each entry of the single column is as wide as the widest one;
	   // ipadx and ipady are reassigned before most rows but always to 10, so padding stays
	   // uniform.
	   c.fill = GridBagConstraints.HORIZONTAL;
	   c.ipadx = 10;
	   c.ipady = 10;
	   c.gridx = 0;
	   c.gridy = 0;
	   pnl.add( CL_AWT.createLabelB ( CL_Translations.translateByID ( 213, CL_Application.m_sLang) + " " + VERSION ), c );
	   
		c.ipadx = 10;
	    c.ipady = 10;
		c.gridx = 0;
		c.gridy = 1;
		pnl.add( m_lblUser = CL_AWT.createLabelB ( CL_Translations.translateByID ( 215, CL_Application.m_sLang) + " " ), c );
		
		
	   c.ipadx = 10;
	   c.ipady = 10;
	   c.gridx = 0;
	   c.gridy = 2;
	   JTextArea txtArea = new JTextArea ( CL_Translations.translateByID ( 214, CL_Application.m_sLang ) );
	   JScrollPane scr = new JScrollPane ( txtArea );
	   // Fixing the scroll pane at 400 by 100 with line wrap makes long text scroll instead of
	   // widening the dialog.
	   scr.setPreferredSize ( new Dimension ( 400, 100 ) );
	   txtArea.setFont      ( FONT_ARIAL_PLAIN_13 );
	   txtArea.setLineWrap ( true );
	   txtArea.setEditable ( false );
	   pnl.add ( scr, c );
	   
	   c.ipadx = 10;
	   c.ipady = 10;
	   c.gridx = 0;
	   c.gridy = 3;
	   pnl.add ( new JLabel ( " " ), c );
	   
	   c.ipadx = 10;
	   c.ipady = 10;
		c.gridx = 0;
		c.gridy = 4;
		pnl.add( new CL_LinkLabel ( "https://www.software-vendor.example/", "https://www.software-vendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang ), c );
		
	   c.ipadx = 10;
	   c.ipady = 10;
		c.gridx = 0;
		c.gridy = 5;
		pnl.add( new CL_LinkLabel ( "e-Commerce / e-support", "https://e-commerce-support.software-vendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang ), c );
		
		c.ipadx = 10;
	    c.ipady = 10;
	    c.gridx = 0;
	    c.gridy = 6;
	    pnl.add( new JLabel ( " " ), c );
	    
	    // Java
	    JPanel pnlJava = new JPanel ();
	    // A 5-pixel left edge and 1-pixel other edges mark this block in red; fill NONE keeps each
	    // label and value at natural size in two columns.
	    pnlJava.setBorder ( BorderFactory.createMatteBorder(1,5,1,1, Color.RED) );
	    pnlJava.setLayout ( new GridBagLayout() );
	       
	    GridBagConstraints j = new GridBagConstraints();
	    j.fill = GridBagConstraints.NONE;
	    j.ipadx = 10;
	    j.ipady = 10;
	    j.gridx = 0;
		j.gridy = 0;
		pnlJava.add ( CL_AWT.createLabelB ( "JAVA HOME : "), j );
		j.gridx = 1;
		j.gridy = 0;
		pnlJava.add ( CL_AWT.createLabel ( System.getProperty ( "java.home" ) ), j );
		 
		j.gridx = 0;
		j.gridy = 1;
		pnlJava.add ( CL_AWT.createLabelB ( "JAVA VERSION : "), j );
		j.gridx = 1;
		j.gridy = 1;
		// System.getProperty returns null for an unset key, so a JVM without sun.arch.data.model
		// shows the text null before Bits.
		pnlJava.add ( CL_AWT.createLabel ( System.getProperty ( "java.version" ) + " - " + System.getProperty ( "sun.arch.data.model" ) + " Bits" ), j );
	    
		c.ipadx = 10;
	    c.ipady = 10;
	    c.gridx = 0;
	    c.gridy = 7;
	    pnl.add ( pnlJava, c );
	    
	    c.gridx = 0;
	    c.gridy = 8;
	    pnl.add ( new JLabel ( " " ), c );
	    
	    // Path
	    JPanel pnlPath = new JPanel ();
	    pnlPath.setBorder ( BorderFactory.createMatteBorder(1,5,1,1, Color.BLUE) );
	    pnlPath.setLayout ( new GridBagLayout() );
	       
	    GridBagConstraints p = new GridBagConstraints();
	    p.fill = GridBagConstraints.NONE;
	    p.ipadx = 10;
	    p.ipady = 10;
	    p.gridx = 0;
		p.gridy = 0;
		// user.dir is the process working directory, against which relative paths such as the icon
		// path above are resolved.
		pnlPath.add ( CL_AWT.createLabel ( System.getProperty ( "user.dir" ) ), p );
	    
	    c.gridx = 0;
	    c.gridy = 9;
	    pnl.add ( pnlPath, c );
	    
	    // Uninstall
	    c.gridx = 0;
	    c.gridy = 10;
	    pnl.add ( new JLabel ( " " ), c );
		
	    c.gridx = 0;
	    c.gridy = 11;
	    pnl.add ( m_btnUninstall = CL_AWT.createButton300 ( this, CL_Translations.translateByID ( 227, CL_Application.m_sLang ) ), c );
	    
	    c.gridx = 0;
	    c.gridy = 12;
	    pnl.add ( new JLabel ( " " ), c );
	    
		getContentPane().add ( pnl, BorderLayout.CENTER );
	
		JPanel buttonPane = new JPanel();
		buttonPane.add ( m_btnClose = CL_AWT.createButton120( this, CL_Translations.translateByID ( 76, CL_Application.m_sLang ) ) );
		getContentPane ().add ( buttonPane, BorderLayout.SOUTH );
		
		// pack must come before setLocationRelativeTo so the final size is known when the dialog
		// is centred on the controller.
		pack ();

		setLocationRelativeTo ( _controller );
		setResizable ( false );
	}
	
	public void initialize () 
	{
		// An empty name disables uninstall and leaves the label without a name. A non-empty name
		// must contain a hyphen, since indexOf would return -1 and substring(0, -1) would throw;
		// the label keeps the text before the first hyphen and after the last, so AB-123-XY shows
		// as AB*XY.
		String sUser = CL_RegistryUser.getName ();
		m_btnUninstall.setEnabled ( !sUser.equals ( "" ) );
		
		if ( !sUser.equals ( "" ) )
		{
			m_lblUser.setText ( CL_Translations.translateByID ( 215, CL_Application.m_sLang) + " " + sUser.substring ( 0, sUser.indexOf ( "-" ) ) + "*" + sUser.substring ( sUser.lastIndexOf ( "-" ) + 1, sUser.length() ) );
		}
	}
	
	public void actionPerformed ( ActionEvent e )
	{
		 // Close only hides the dialog, so the same instance can be shown again; call initialize
		 // again to refresh the user line.
		 if ( e.getSource () == m_btnClose )
		 {
			 setVisible ( false );
		 }
		 else
		 if ( e.getSource () == m_btnUninstall )
		 {
			 // Each branch below ends in System.exit(0) whatever the licence check returns, and
			 // controlLicence may itself exit when the code matches but the prefix does not; null
			 // is passed because there is no licence dialog to hide.
			 String sName = CL_RegistryUser.getName    ();
		     String sLicence = CL_RegistryUser.getLicence ();
		    
		     if ( sName.equals ( "" ) ) 
		     {
		       System.exit ( 0 );	   
		     }
		     else
		     if ( CL_Licence.controlLicence ( null, sName, sLicence ) ) 
		     {
			   int iResult = CL_IP.uninstall ( sName, sLicence );
			   // Both special results exit right after their message, before resetKEYS, so the
			   // registry keys are kept in those two cases.
			   if ( iResult == 999999 ) 
			   {
			     CL_OptionPane.showMessageDialog ( CL_Application.m_controller, CL_AWT.createLabel ( CL_Translations.translateByID ( 221, CL_Application.m_sLang ) + " [https://activ.software-vendor.example/]" ), "FastEmailer", JOptionPane.INFORMATION_MESSAGE );
			     System.exit ( 0 );
			   }
			   if ( iResult == 9999 )
			   {
				 CL_OptionPane.showMessageDialog ( CL_Application.m_controller, CL_AWT.createLabel ( CL_Translations.translateByID ( 233, CL_Application.m_sLang ) ), "FastEmailer", JOptionPane.ERROR_MESSAGE );
			     System.exit ( 0 );
			   }
			   
			   // Supression de la clé de registres
			   CL_RegistryUser.resetKEYS ();
			   
			   // Reached for any other result; the keys are already reset, and the numeric result
			   // is shown in the second message.
			   CL_OptionPane.showMessageDialog ( CL_Application.m_controller, CL_AWT.createLabel ( CL_Translations.translateByID ( 231, CL_Application.m_sLang ) ), "FastEmailer", JOptionPane.INFORMATION_MESSAGE );
			   CL_OptionPane.showMessageDialog ( CL_Application.m_controller, CL_AWT.createLabel ( CL_Translations.translateByID ( 232, CL_Application.m_sLang ) + " " + Integer.toString ( iResult ) ), "FastEmailer", JOptionPane.INFORMATION_MESSAGE );
			 
			   System.exit ( 0 );
		     } 
		     else 
		     { 
			   System.exit ( 0 ); 
		     }
		 }
	}
}
