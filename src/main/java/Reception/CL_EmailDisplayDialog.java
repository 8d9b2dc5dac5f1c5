package Reception;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Email.CL_EmailParser;

import SMTPPOP.CL_SMTP;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;
import Util.CL_Path;
import Util.CL_Validate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.james.mime4j.dom.Body;

/**
 * The display of an email.
 */
public class CL_EmailDisplayDialog extends JDialog implements ActionListener, CL_Constants {

    /** Generated serialVersionUID */
    private static final long serialVersionUID = -7275238737778549183L;

    /** Controller */
    private CL_Controller m_controller = null;

    /** Editor for message email */
    private JEditorPane m_taaMessage = null;

    /** Cancel button */
    private JButton m_btnCancel = null;

    /** Attachment save button */
    private JButton m_btnSaveAttachment = null;

    /** Attachment list */
    private JComboBox<String> m_cboAttachments = null;

    /** List of attachements of the email */
    private ArrayList<Body> m_attachments = null;

    /** Email attachment file names */
    private ArrayList<String> m_sFilenames = null;

    /** File name of email that displays */
    private String m_sFilename = null;

    /** Email parser */
    private CL_EmailParser parser = null;

    /** Email for backup */
    private JTextField m_txtBackup = null;

    /** Email forward button */
    private JButton m_btnBackup = null;

    /** Current directory */
    private File m_fCurrentDirectory = null;

    // -----------------------------------------------------------------------------------------------

    /**
     * Display of current email dialog constructor.
     *
     * @param _controller Controller
     * @param _sFilename File name of email that displays
     */
    public CL_EmailDisplayDialog ( final CL_Controller _controller, final String _sFilename ) {

        setFont( FONT_ARIAL_PLAIN_13 );

        // Les labels
        setTitle( CL_Translations.translateByID( 40, CL_Application.m_sLang ) + " [" + _sFilename + "]" );
        setIconImage( Toolkit.getDefaultToolkit().getImage( "Images/splashimage.gif" ) );
        setModal( true );

        // Les objets
        m_controller = _controller;
        m_sFilename = _sFilename;
        // Holds a file path, and only its parent is used, so the value behaves as one file inside
        // the working directory.
        m_fCurrentDirectory = new File( CL_Parameters.get( "ATTACHMENTS_DIRECTORY" ) );

        // Parseur pour l'email
        parser = new CL_EmailParser( _controller );

        // Parser l'email à afficher pour en récupérer le contenu
        parser.parseMessage( CL_Path.getDefault() + "Emails/" + _sFilename );

        // Panel du center
        final JPanel pnlCenter = new JPanel();
        pnlCenter.setLayout( new GridBagLayout() );
        final GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.ipadx = 10;
        c.ipady = 10;

        // Label informations from
        c.gridx = 0;
        c.gridy = 0;
        pnlCenter.add( CL_AWT.createLabel200B( CL_Translations.translateByID( 205, CL_Application.m_sLang ) ), c );

        // From
        c.gridx = 1;
        c.gridy = 0;
        pnlCenter.add( CL_AWT.createLabelB( parser.getFrom() ), c );

        // Label date
        c.gridx = 0;
        c.gridy = 1;
        pnlCenter.add( CL_AWT.createLabel200B( CL_Translations.translateByID( 95, CL_Application.m_sLang ) ), c );

        // Date
        c.gridx = 1;
        c.gridy = 1;
        pnlCenter.add( CL_AWT.createLabelB( parser.getDate() ), c );

        // Label subject
        c.gridx = 0;
        c.gridy = 2;
        pnlCenter.add( CL_AWT.createLabel200B( CL_Translations.translateByID( 59, CL_Application.m_sLang ) ), c );

        // Subject
        c.gridx = 1;
        c.gridy = 2;
        pnlCenter.add( CL_AWT.createTextField500( parser.getSubject() ), c );

        // Label text
        c.gridx = 0;
        c.gridy = 3;
        pnlCenter.add( CL_AWT.createLabel200B( CL_Translations.translateByID( 60, CL_Application.m_sLang ) ), c );

        // Text message
        m_taaMessage = new JEditorPane();
        m_taaMessage.setFont( FONT_ARIAL_PLAIN_13 );

        // Plain text with UTF-8 so the body shows as written rather than being interpreted as
        // HTML.
        m_taaMessage.setContentType("text/plain;charset=UTF-8");

        m_taaMessage.setText( parser.getTextBody() );
        final JScrollPane scrTexte = new JScrollPane( m_taaMessage );
        scrTexte.setPreferredSize( new Dimension( 500, 400 ) );
        c.gridx = 1;
        c.gridy = 3;
        pnlCenter.add( scrTexte, c );

        // Label attachments
        c.gridx = 0;
        c.gridy = 4;
        pnlCenter.add( CL_AWT.createLabel200B( CL_Translations.translateByID( 61, CL_Application.m_sLang ) ), c );

        // Récupération des attachements s'il y en a
        m_attachments = parser.getAttachments();
        m_sFilenames = parser.getFilenames();

        // Combo contenant les attachments
        m_cboAttachments = CL_AWT.createCombo300();
        for ( int i = 0; i < m_sFilenames.size(); i++ ) {
            m_cboAttachments.addItem( m_sFilenames.get( i ) );
        } // for ( int i = 0; i< m_sFilenames.size(); i++ )

        // Panel attachment combo + save button
        final JPanel pnlAttachments = new JPanel();
        // The GridBag constraints passed here are ignored by the panel's default FlowLayout.
        pnlAttachments.add( m_cboAttachments, c );
        pnlAttachments.add( m_btnSaveAttachment = CL_AWT.createButton50( this, ">" ), c );

        // Si pas d'attachments
        if ( m_attachments.size() == 0 ) {
            m_cboAttachments.setEnabled( false );
            m_btnSaveAttachment.setEnabled( false );
        } // if ( m_attachments.size() == 0 )

        // Panel d'affichage des attachements
        c.gridx = 1;
        c.gridy = 4;
        pnlCenter.add( pnlAttachments, c );

        // Ligne vide
        c.gridx = 0;
        c.gridy = 5;
        pnlCenter.add( new JLabel( " " ), c );

        // Titre de section de redirection du mail
        c.gridx = 0;
        c.gridy = 6;
        pnlCenter.add( CL_AWT.createLabel200M18( CL_Translations.translateByID( 6, CL_Application.m_sLang ) ), c );

        // Redirection du mail à un destinataire (backup)
        final JPanel pnlBackup = new JPanel();
        pnlBackup.add( CL_AWT.createLabel200M16( CL_Translations.translateByID( 40, CL_Application.m_sLang ) ) );
        pnlBackup.add( m_txtBackup = CL_AWT.createTextField300() );
        m_txtBackup.addFocusListener( new FocusListener() {
            @Override public void focusGained ( FocusEvent e ) {}
            @Override
            public void focusLost ( final FocusEvent e ) {
                // Saves the address as soon as focus leaves the field, so it is reused when the
                // next email is displayed.
                CL_Parameters.set( "BACKUPEMAIL", m_txtBackup.getText() );
            } // focusLost( e )
        } ); // m_txtBackup.addFocusListener( new FocusListener() {...} );
        // Pre-filled from the saved parameter; setting text does not trigger focusLost, so nothing
        // is saved yet.
        m_txtBackup.setText( CL_Parameters.get( "BACKUPEMAIL" ) );
        pnlBackup.add(  m_btnBackup = CL_AWT.createButton120( ">>>" ) );
        m_btnBackup.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed ( final ActionEvent e ) {

                // Vérification des emails
                m_txtBackup.setBackground( Color.WHITE );
                // The field turns red on an invalid address, and white again once the next attempt
                // is valid.
                if ( !CL_Validate.isEmailValid( m_txtBackup.getText() ) ) {
                    m_txtBackup.setBackground( Color.RED );
                } // if ( !CL_Validate.isEmailValid( m_txtBackup.getText() ) )
                else {

                    // Construit un message à partir du fichier de l'email affiché
                    FileInputStream fis = null;
                    Message message = null;
                    try {
                        // Fichier de l'email
                        final File file = new File( CL_Path.getDefault() + "Emails/" + m_sFilename );
                        fis = new FileInputStream( file );

                        // A null session is allowed because the message is only parsed here, not
                        // sent through this object.
                        message = new MimeMessage( null, fis );
                    } catch ( final Exception e1 ) {
                    } finally {
                        // The stream is closed whether parsing fails or not. A failed parse leaves
                        // message null, and forward then reports the failure.
                        if ( fis != null ) {
                            try {
                                fis.close();
                            } catch ( final Exception e2 ) {}
                        } // if ( fis != null )
                    } // try

                    // Forward the message
                    CL_SMTP.forward( m_controller, message );

                } // if ( !CL_Validate.isEmailValid( m_txtBackup.getText() ) )...else
            } // actionPerformed( e )
        } ); // m_btnBackup.addActionListener( new ActionListener() {...} );
        c.gridx = 0;
        c.gridy = 7;
        // The backup row spans both grid columns. gridwidth is not reset, since nothing else is
        // added to this grid after it.
        c.gridwidth = 2;
        pnlCenter.add( pnlBackup, c );

        // Ajout du panel au centre
        getContentPane().add( pnlCenter, BorderLayout.CENTER );

        // Panel au South
        final JPanel pnlSouth = new JPanel();
        pnlSouth.add( m_btnCancel = CL_AWT.createButton120( this, CL_Translations.translateByID( 76, CL_Application.m_sLang ) ) );
        getContentPane().add( pnlSouth, BorderLayout.SOUTH );

        pack();
        setLocationRelativeTo( _controller );
        setResizable( false );

        // The dialog is built hidden and modal; the caller shows it.
        setVisible( false );

    } // CL_EmailDisplayDialog( _controller, _sFilename )

    // -----------------------------------------------------------------------------------------------

    /**
     * Management des actions.
     *
     * @param _ae Object that has raised the event
     */
    @Override
    public void actionPerformed ( final ActionEvent _ae ) {

        // Fermer la fenêtre sur la consultation du message
        if ( _ae.getSource() == m_btnCancel ) {
            // Only hides the dialog. The instance and its parsed content stay alive until the
            // caller releases them.
            setVisible( false );
        } // if ( _ae.getSource() == m_btnCancel )

        // Sauvegarde l'attachment sélectionné dans la liste
        else if ( _ae.getSource() == m_btnSaveAttachment ) {
            // The suggested target is the parent of the last used path plus the attachment name.
            // For example, /a/b/x.pdf with a selected y.doc suggests /a/b/y.doc.
            m_fCurrentDirectory = new File( m_fCurrentDirectory.getParent() + "/" + m_sFilenames.get( m_cboAttachments.getSelectedIndex() ) );
            final File file = CL_OptionSavePane.showSaveDialogFile( null, new JFileChooser(), CL_Translations.translateByID( 61, CL_Application.m_sLang ) + " [" + m_cboAttachments.getSelectedItem().toString() + "]", CL_Translations.translateByID( 54, CL_Application.m_sLang ), m_fCurrentDirectory );
            if ( file != null ) {
                // Le fichier existe déjà dans le répertoire, confirmer son écrasement ?
                if ( file.exists() ) {
                    // Answering No cancels the save and leaves the remembered directory unchanged.
                    if ( JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog( CL_Application.m_controller, CL_AWT.createLabel( file.getName() + " " + CL_Translations.translateByID( 179, CL_Application.m_sLang ) ), "FastEmailer", JOptionPane.YES_NO_OPTION ) ) {
                        return;
                    } // if ( JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog( ... ) )
                } // if ( file.exists() )

                // Sauvegarde du répertoire courant des attachements en tant que propriété
                m_fCurrentDirectory = file;
                // Stores the full chosen file path; the next save uses its parent, so the parent
                // directory is what carries over.
                CL_Parameters.set( "ATTACHMENTS_DIRECTORY", file.getPath() );

                // Sauvegarde de l'attachment sélectionné sur le filesystem
                parser.saveAttachmentTo( m_attachments.get( m_cboAttachments.getSelectedIndex() ), file.getPath() );
            } // if ( file != null )
        } // if ( _ae.getSource() == m_btnSaveAttachment )

    } // actionPerformed( _ae )

    // -----------------------------------------------------------------------------------------------

    /**
     * Backup mail receiver.
     */
    public String getBackupReceiver () {
        // Returns the field as typed, whether or not it has been validated.
        return m_txtBackup.getText();
    } // getBackupReceiver()

    // -----------------------------------------------------------------------------------------------

} // class CL_EmailDisplayDialog
