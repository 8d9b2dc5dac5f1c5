/*
 * Shows a licence dialog that lets the user either continue in demo mode or register a user name
 * and code, and then hands control to the application's initializeApplication. start reads the
 * trial and block state from CL_Registry and CL_RegistryUser and chooses one of three courses:
 * launch at once, show the dialog, or first open a series of web pages in the browser.
 * actionPerformed handles the two buttons. The demo button checks the remaining trial days, and
 * the save button checks the code with CL_Licence, installs it through CL_IP and compares the
 * returned count against a limit before storing the keys. The dialog is built hidden, so start has
 * to be called to show it, and closing its window ends the process.
 */
package Licence;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import IP.CL_IP;

import Util.CL_AWT;
import Util.CL_OptionPane;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CL_LicenceDialog  extends JDialog implements ActionListener, CL_Constants
{
    private static final long serialVersionUID = 8774626589910221950L;
    
    private JButton m_btnDemo = null;
    private JButton m_btnSave = null;
    
    private JTextField m_TxtUser = null;
    private JTextField m_TxtCode = null;
    
    private CL_Application m_theApp = null;
    /**
     * Points to this dialog so it can be passed as the dialog argument to
     * CL_Licence.controlLicence when the save button is pressed.
     */
    private CL_LicenceDialog m_licenceDlg = null;

    public CL_LicenceDialog(CL_Application _theApp)
    {
        this.setFont(FONT_ARIAL_PLAIN_13);
        this.setTitle(CL_Translations.translateByID(24, CL_Application.m_sLang));
        this.setIconImage(Toolkit.getDefaultToolkit().getImage("Images/splashimage.gif"));

        // Must run before the verifyKEYS call used in the demo button label, because verifyKEYS
        // parses the stored day and year keys and would fail on the empty values of a first run.
        CL_Registry.insertKEYS();

        m_theApp = _theApp;
        m_licenceDlg = this;

        JPanel licencePane = new JPanel();
        licencePane.setLayout(new GridLayout(2,2,3,3));
        licencePane.add(CL_AWT.createLabel300(CL_Translations.translateByID(25, CL_Application.m_sLang)));
        licencePane.add(m_TxtUser = CL_AWT.createTextField300L());
        licencePane.add(CL_AWT.createLabel300(CL_Translations.translateByID(26, CL_Application.m_sLang)));
        licencePane.add(m_TxtCode = CL_AWT.createTextField300L());
        this.getContentPane().add(licencePane, BorderLayout.CENTER);
        
        JPanel pnlS = new JPanel();
        // The demo label starts with the remaining trial days, so with 12 days left it reads "12 "
        // followed by translated text 28.
        pnlS.add(m_btnDemo = CL_AWT.createButton200(this, CL_Registry.verifyKEYS() + " " + CL_Translations.translateByID(28, CL_Application.m_sLang)));
        pnlS.add(m_btnSave = CL_AWT.createButton200(this, CL_Translations.translateByID(54, CL_Application.m_sLang)));
        this.getContentPane().add(pnlS, BorderLayout.SOUTH);
        
        this.addWindowListener(new WindowHandler());

        this.pack();
        this.setLocationRelativeTo(null);
        this.setResizable(false);
        // The dialog stays hidden here; start decides whether it is shown at all.
        this.setVisible(false);
    }

    /**
     * Closing the window frame exits the JVM rather than just hiding the dialog, so the
     * application cannot continue without pressing one of the buttons.
     */
    class WindowHandler extends WindowAdapter
    {
        @Override
        public void windowClosing(WindowEvent e)
        {
            System.exit(0);
        }
    }
    
    public void start()
    {
        // A stored FEPIRATEKEY of BLOCK takes the else branch; otherwise a valid user registration
        // skips the dialog entirely.
        if(!CL_Registry.isPirate())
        {
            if(CL_RegistryUser.verifyKEYS())
                m_theApp.initializeApplication();
            else
            {
                // Pages are opened only when the remaining days are between 0 and 30 and divisible
                // by 10, for example with 30, 20, 10 or 0 days left. verifyKEYS is evaluated again
                // for each test.
                if(CL_Registry.verifyKEYS()>=0 && CL_Registry.verifyKEYS()<31)
                    if (CL_Registry.verifyKEYS()%10 == 0)
                        if(Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
                        {
                            // Five pages are opened in turn with one-second pauses between them.
                            // An IOException or URISyntaxException silently stops the rest of the
                            // sequence, and an interrupted sleep is ignored.
                            try 
                            {
                                Desktop.getDesktop().browse(new URI("https://www.softvendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang));
                                try
                                {    Thread.sleep(1000);    }
                                catch(Exception ez)
                                {   }

                                Desktop.getDesktop().browse(new URI("https://www.softvendor.example/shareware-windows-macintosh-linux-solaris-fastemailer/fastemailer.aspx?LANGUAGE=" + CL_Application.m_sLang));
                                try
                                {    Thread.sleep(1000);    }
                                catch(Exception ez)
                                {   }

                                Desktop.getDesktop().browse(new URI("https://www.softvendor.example/downloads.aspx?LANGUAGE=" + CL_Application.m_sLang));
                                try
                                {    Thread.sleep(1000);    }
                                catch(Exception ez)
                                {   }

                                Desktop.getDesktop().browse(new URI("https://e-commerce-support.softvendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang));
                                try
                                {    Thread.sleep(1000);    }
                                catch(Exception ez)
                                {   }

                                Desktop.getDesktop().browse(new URI("https://redirections.softvendor.example/redirections.aspx?SOFTWARE=FE&LANGUAGE=" + CL_Application.m_sLang));
                            } 
                            catch (IOException | URISyntaxException ez) 
                            {    }
                        }

                // Reached whether or not any pages were opened, so an unregistered user always
                // ends up at the dialog.
                setVisible(true);
            }
        }
        else
        {
            // In the blocked state the same five pages are opened with no day check, then message
            // 220 is shown before the dialog. Only a successful save clears the flag, through
            // unblockPirate.
            if(Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            {
                try 
                {
                    Desktop.getDesktop().browse(new URI("https://www.softvendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang));
                    try
                    {    Thread.sleep(1000);    }
                    catch(Exception ez)
                    {   }
                    
                    Desktop.getDesktop().browse(new URI("https://www.softvendor.example/shareware-windows-macintosh-linux-solaris-fastemailer/fastemailer.aspx?LANGUAGE=" + CL_Application.m_sLang));
                    try
                    {    Thread.sleep(1000);    }
                    catch(Exception ez)
                    {   }
                    
                    Desktop.getDesktop().browse(new URI("https://www.softvendor.example/downloads.aspx?LANGUAGE=" + CL_Application.m_sLang));
                    try
                    {    Thread.sleep(1000);    }
                    catch(Exception ez)
                    {   }
                    
                    Desktop.getDesktop().browse(new URI("https://e-commerce-support.softvendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang));
                    try
                    {    Thread.sleep(1000);    }
                    catch(Exception ez)
                    {   }
                    
                    Desktop.getDesktop().browse(new URI("https://redirections.softvendor.example/redirections.aspx?SOFTWARE=FE&LANGUAGE=" + CL_Application.m_sLang));
                } 
                catch (IOException | URISyntaxException ez) 
                {    }
            }
            
            CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(220, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
            setVisible(true);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Demo mode first hides the dialog and shows message 225 with the value from
        // CL_Registry.getLimit in parentheses, for example "(100)".
        if(e.getSource()==m_btnDemo)
        {
            setVisible(false);
            CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(225, CL_Application.m_sLang) + " (" + CL_Registry.getLimit() + ")"), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
            // verifyKEYS returns 0 once the trial has run out or has been blocked, so this ends
            // the program after message 31 instead of starting the application.
            if(CL_Registry.verifyKEYS()<=0)
            {
                CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(31, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
                System.exit(0);
            }
            m_theApp.initializeApplication();
        }
        else if(e.getSource()==m_btnSave)
        {
            // The trimmed text is written back to the fields so that every later getText,
            // substring and parse sees the trimmed values.
            this.m_TxtUser.setText(this.m_TxtUser.getText().trim());
            this.m_TxtCode.setText(this.m_TxtCode.getText().trim());
            
            // If either field is empty, nothing happens and no message is shown. A code rejected
            // by controlLicence shows message 212 and leaves the dialog open.
            if(!m_TxtUser.getText().equals("") && !m_TxtCode.getText().equals(""))
                if (CL_Licence.controlLicence(this.m_licenceDlg, m_TxtUser.getText(), m_TxtCode.getText()))
                {
                    // After installation, the count values 999999 and 9999 each end the program
                    // after their own message, 221 or 233, before any limit is checked.
                    CL_IP.install(m_TxtUser.getText(), m_TxtCode.getText());

                    if(CL_IP.getCount()==999999)
                    {
                        CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(221, CL_Application.m_sLang) + " [https://activ.softvendor.example/]"), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
                        System.exit(0);
                    }
                    if(CL_IP.getCount()==9999)            
                    {
                        CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(233, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
                        System.exit(0);
                    }

                    // For user names whose third and fourth characters are "SI" or "EN", the limit
                    // comes from CL_IP.getMax. For all other names it is parsed from the name
                    // itself, from index 2 up to the first '-'. For example, "AB5-XYZ" gives
                    // substring(2, 3) = "5", a limit of 5.
                    if(!(m_TxtUser.getText().substring(2, 4).equals("SI") || m_TxtUser.getText().substring(2, 4).equals("EN")))
                    {
                        // The count must lie between 1 and the limit from the name. With limit 5
                        // and count 3 the branch passes, and message 228 then shows 5 - 3 = 2.
                        if(CL_IP.getCount()>0 && CL_IP.getCount()<=Integer.parseInt(m_TxtUser.getText().substring(2, m_TxtUser.getText().indexOf("-"))))
                        {
                            // The keys are stored and the block flag is cleared before the
                            // messages, so the next start takes the CL_RegistryUser.verifyKEYS
                            // path and skips the dialog.
                            CL_RegistryUser.insertKEYS(m_TxtUser.getText(), m_TxtCode.getText());

                            CL_Registry.unblockPirate();
                            CL_OptionPane.showMessageDialog((JFrame)null, (Object) CL_AWT.createLabel(CL_Translations.translateByID(211, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
                            CL_OptionPane.showMessageDialog((JFrame)null, (Object) CL_AWT.createLabel(CL_Translations.translateByID(228, CL_Application.m_sLang) + " " + ((Integer.parseInt(m_TxtUser.getText().substring(2, m_TxtUser.getText().indexOf("-"))))-CL_IP.getCount())), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
                            CL_OptionPane.showMessageDialog((JFrame)null, (Object) CL_AWT.createLabel(CL_Translations.translateByID(230, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
                            
                            setVisible(false);
                            m_theApp.initializeApplication();
                        }
                        else
                        {
                            // A count of 0 or one above the name's limit ends the program after
                            // message 229, without storing the keys.
                            CL_OptionPane.showMessageDialog((JFrame)null, (Object) CL_AWT.createLabel(CL_Translations.translateByID(229, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
                            System.exit(0);
                        }
                    }
                    else
                    {
                        // The SI/EN branch also stops with message 233 when getMax returns 9999.
                        if(CL_IP.getMax()==9999)            
                        {
                            CL_OptionPane.showMessageDialog((JFrame)null, (Object) CL_AWT.createLabel(CL_Translations.translateByID(233, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
                            System.exit(0);
                        }

                        // Only an upper bound applies here. With count 3 and max 5 the keys are
                        // stored, and message 232 shows "3/5".
                        if (CL_IP.getCount()<=CL_IP.getMax())
                        {
                            CL_RegistryUser.insertKEYS(m_TxtUser.getText(), m_TxtCode.getText());

                            CL_Registry.unblockPirate();
                            CL_OptionPane.showMessageDialog((JFrame)null, (Object) CL_AWT.createLabel(CL_Translations.translateByID(211, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
                            CL_OptionPane.showMessageDialog((JFrame)null, (Object) CL_AWT.createLabel(CL_Translations.translateByID(232, CL_Application.m_sLang) + " " + CL_IP.getCount() + "/" + CL_IP.getMax()), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);                            
                            
                            setVisible(false);
                            m_theApp.initializeApplication();
                        }
                        else
                        {
                            // The error text shows both values, for example "[6 > 5]", before the
                            // program exits.
                            CL_OptionPane.showMessageDialog((JFrame)null, (Object) CL_AWT.createLabel(CL_Translations.translateByID(229, CL_Application.m_sLang) + " [" + CL_IP.getCount() + " > " + CL_IP.getMax() + "]"), "FastEmailer", JOptionPane.ERROR_MESSAGE);
                            System.exit(0);
                        }
                    }
                }
                else
                    CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(212, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
