/*
 * Sets up and starts the program from the command line. main reads one optional argument, then
 * initialize does the following steps in order: it checks for the install marker file, calls
 * makeBak on every model store, merges or installs the XML templates found in XMLNEW, applies the
 * look and feel from the stored parameters, runs the online licence and upgrade date checks, and
 * shows a splash screen. It then either opens the first-start language dialog or calls start,
 * which hands this instance to the licence dialog. initializeApplication later builds the
 * controller window. The static fields keep the language, style, first-start flag and controller
 * for the rest of the program to read.
 */
package Application;

import Application.Controller.CL_Controller;
import Application.Model.CL_AttachedFiles;
import Application.Model.CL_Counters;
import Application.Model.CL_DeliveryFail;
import Application.Model.CL_Emails;
import Application.Model.CL_Emails3;
import Application.Model.CL_EmailsRecepted;
import Application.Model.CL_Logs;
import Application.Model.CL_MailServers;
import Application.Model.CL_NotRead;
import Application.Model.CL_Notification;
import Application.Model.CL_Parameters;
import Application.Model.CL_Parameters3;
import Application.Model.CL_Read;
import Application.Model.CL_Reports;
import Application.Model.CL_Scheduler;
import Application.Model.CL_SchedulerGroup;
import Application.Model.CL_Sondages;

import Bean.CL_BeanEmail;
import Bean.CL_BeanMailServer;
import Bean.CL_BeanParameter;

import Constants.CL_Constants;

import IP.CL_IP2;

import Licence.CL_LicenceDialog;
import Licence.CL_RegistryUser;

import Options.CL_StartLangDialog;

import Pirates.CL_PiratesDlg;

import SplashScreen.CL_AsyncImageLoader;
import SplashScreen.CL_SplashScreen;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_Crypto;
import Util.CL_Dateformat;
import Util.CL_File;
import Util.CL_Path;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Classe <CODE>CL_Application</CODE>.
 * <br><br>
 * C'est la classe principal de FastEmailer.
 * <br><br>
 * Son implémente les interfaces <CODE>CL_Constants</CODE> qui définit des
 * variables constantes.
 * <br><br>
 * Elle peut accéder aux propriétés de l'interface <CODE>CL_Constants</CODE>
 * directement via son nom car il a implémenté l'interface.
 * 
 *@see	Constants.CL_Constants
 */
public class CL_Application implements CL_Constants
{
	/**
	 * La référence d'interface <CODE>CL_Controller</CODE>.
	 * <br><br>
	 * Il contient la vue et des listeners
	 * 
	 *@see	Application.Controller.CL_Controller
	 */
	static public CL_Controller m_controller = null;

	/**
	 * Le langage parlé par le logiciel FastEmailer (paramètre LANG).
	 */
	static public String m_sLang = null;

	/**
	 * Le style graphique des fenêtres actives de FastEmailer (paramètre STYLE).
	 */
	static public String m_sStyle = null;
	
	/** Pour savoir si c'est le premier démarrage du logiciel */
	static public boolean m_bFirstStart = false;
	
	/**
	 * Positionné par l'argument de ligne de commande <CODE>-nolimit</CODE>.
	 */
	public static boolean m_bNoLimit = false;
	
	/**
	 * Starts as the JVM working directory, and main replaces it when the single command-line
	 * argument is anything other than -nolimit.
	 */
	public static String DEFAULT_JAR = System.getProperty("user.dir"); 

	/**
	 * Méthode d'initialisation de FastEmailer
	 * <br><br>
	 * Elle met à jour les fichiers XML, applique le style graphique, vérifie
	 * la licence puis démarre FastEmailer.
	 * <br><br>
	 * <code>public void initialize()</code>
	 * 
	 *@return			void
	 */
	public void initialize()
	{
		// The program only runs when the marker file XML/FASTEMAILER.HERE exists under
		// CL_Path.getDefault(). If it is missing, the dialog shows the expected launch command
		// line and the process exits. Any exception raised by the check itself is handled the same
		// way.
		try {
			if(!new File(CL_Path.getDefault() + "XML/FASTEMAILER.HERE").exists()) {
				JOptionPane.showMessageDialog(null,
	    			"java -jar '$INSTALL_PATH" + File.separator + "src" + File.separator + "fastemailer.jar' '$INSTALL_PATH" + File.separator + "src" + File.separator + "'", "FastEmailer",
	    			JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}
		}
		catch(Exception e2){
			JOptionPane.showMessageDialog(null,
	    			"java -jar '$INSTALL_PATH" + File.separator + "src" + File.separator + "fastemailer.jar' '$INSTALL_PATH" + File.separator + "src" + File.separator + "'", "FastEmailer",
	    			JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
		
		// Each store's makeBak runs here, before any live XML file below is copied over, merged or
		// deleted.
		CL_AttachedFiles.makeBak();
		CL_Counters.makeBak();
		CL_NotRead.makeBak();
		CL_Notification.makeBak();
		CL_DeliveryFail.makeBak();
		CL_Read.makeBak();
		CL_Parameters.makeBak();
		CL_Reports.makeBak();
		CL_Scheduler.makeBak();
		CL_SchedulerGroup.makeBak();
		CL_Emails.makeBak();
		CL_EmailsRecepted.makeBak();
		CL_Sondages.makeBak();
		CL_Logs.makeBak();
		CL_MailServers.makeBak();

		// A mail server template is installed only when no live file exists. Right after that, if
		// the store holds zero records, a single placeholder server is added so the list is never
		// empty on first use.
		if(!new File(CL_Path.getDefault() + "XML/MAILSERVERS.XML").exists() && 
		   new File(CL_Path.getDefault() + "XMLNEW/MAILSERVERS.XML").exists())
		{
			CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/MAILSERVERS.XML"), new File(CL_Path.getDefault() + "XML/MAILSERVERS.XML"));
			new File(CL_Path.getDefault() + "XMLNEW/MAILSERVERS.XML").delete();
			if(CL_MailServers.selectAllRecords().size() == 0) {
				CL_BeanMailServer bms = new CL_BeanMailServer();
				bms.setEmail("username@server.fr");
				bms.setSMTP(0);
				bms.setServer("mail.server.fr");
				bms.setUsername("username@server.fr");
				bms.setPassword("12345678");
				bms.setPort(25);
				bms.setSSL(false);
				CL_MailServers.addRecord(bms);
			}
		}
		
		/* Mise à jour pour de nouveaux champs dans PARAMETERS */
		if(new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML").exists())
			new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML");
		// When both a template and a live parameters file exist, the new fields are merged in
		// without losing user values. The template is copied to PARAMETERS3.XML, each name and
		// value pair read through CL_Parameters is written into it by name, and the merged file is
		// then copied back over PARAMETERS.XML. If there is no live file yet, the template is
		// simply installed.
		if(new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML").exists()) {
			if(new File(CL_Path.getDefault() + "XML/PARAMETERS.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML"), new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML").delete();
				// The parameters are read from the live PARAMETERS.XML, which has not been
				// replaced at this point. Copying the template over it before this loop would load
				// the template's defaults instead of the user's values.
				ArrayList<CL_BeanParameter> parameters = CL_Parameters.selectAll();
				for(int i=0; i<parameters.size(); i++) {
					CL_Parameters3.updateRecord(parameters.get(i).getName(), parameters.get(i).getValue());
				}
				CL_File.copy(new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML"), new File(CL_Path.getDefault() + "XML/PARAMETERS.XML"));
			}
			else {
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML"), new File(CL_Path.getDefault() + "XML/PARAMETERS.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML").delete();
			}
		}
		
		// The same rule applies to every store from here to ATTACHEDFILES: a template is copied in
		// only when the live file is absent, so an existing file is never overwritten. When the
		// live file exists, the XMLNEW copy is left in place and removed later by the cleanup
		// block.
		if(new File(CL_Path.getDefault() + "XMLNEW/LOGS.XML").exists()) {
			if(!new File(CL_Path.getDefault() + "XML/LOGS.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/LOGS.XML"), new File(CL_Path.getDefault() + "XML/LOGS.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/LOGS.XML").delete();
			}
		}
		if(new File(CL_Path.getDefault() + "XMLNEW/RAPPORTS.XML").exists()) {
			if(!new File(CL_Path.getDefault() + "XML/RAPPORTS.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/RAPPORTS.XML"), new File(CL_Path.getDefault() + "XML/RAPPORTS.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/RAPPORTS.XML").delete();
			}
		}
		if(new File(CL_Path.getDefault() + "XMLNEW/NOTIFICATION.XML").exists()) {
			if(!new File(CL_Path.getDefault() + "XML/NOTIFICATION.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/NOTIFICATION.XML"), new File(CL_Path.getDefault() + "XML/NOTIFICATION.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/NOTIFICATION.XML").delete();
			}
		}
		if(new File(CL_Path.getDefault() + "XMLNEW/DELIVERYFAIL.XML").exists()) {
			if(!new File(CL_Path.getDefault() + "XML/DELIVERYFAIL.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/DELIVERYFAIL.XML"), new File(CL_Path.getDefault() + "XML/DELIVERYFAIL.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/DELIVERYFAIL.XML").delete();
			}
		}
		if(new File(CL_Path.getDefault() + "XMLNEW/READ.XML").exists()) {
			if(!new File(CL_Path.getDefault() + "XML/READ.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/READ.XML"), new File(CL_Path.getDefault() + "XML/READ.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/READ.XML").delete();
			}
		}
		if(new File(CL_Path.getDefault() + "XMLNEW/NOTREAD.XML").exists()) {
			if(!new File(CL_Path.getDefault() + "XML/NOTREAD.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/NOTREAD.XML"), new File(CL_Path.getDefault() + "XML/NOTREAD.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/NOTREAD.XML").delete();
			}
		}
		if(new File(CL_Path.getDefault() + "XMLNEW/SONDAGES.XML").exists()) {
			if(!new File(CL_Path.getDefault() + "XML/SONDAGES.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/SONDAGES.XML"), new File(CL_Path.getDefault() + "XML/SONDAGES.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/SONDAGES.XML").delete();
			}
		}
		if(new File(CL_Path.getDefault() + "XMLNEW/COUNTERS.XML").exists()) {
			if(!new File(CL_Path.getDefault() + "XML/COUNTERS.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/COUNTERS.XML"), new File(CL_Path.getDefault() + "XML/COUNTERS.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/COUNTERS.XML").delete();
			}
		}
		if(new File(CL_Path.getDefault() + "XMLNEW/SCHEDULER.XML").exists()) {
			if(!new File(CL_Path.getDefault() + "XML/SCHEDULER.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/SCHEDULER.XML"), new File(CL_Path.getDefault() + "XML/SCHEDULER.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/SCHEDULER.XML").delete();
			}
		}
		if(new File(CL_Path.getDefault() + "XMLNEW/SCHEDULERGROUP.XML").exists()) {
			if(!new File(CL_Path.getDefault() + "XML/SCHEDULERGROUP.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/SCHEDULERGROUP.XML"), new File(CL_Path.getDefault() + "XML/SCHEDULERGROUP.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/SCHEDULERGROUP.XML").delete();
			}
		}
		if(new File(CL_Path.getDefault() + "XMLNEW/RECEPTEDEMAILS.XML").exists()) {
			if(!new File(CL_Path.getDefault() + "XML/RECEPTEDEMAILS.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/RECEPTEDEMAILS.XML"), new File(CL_Path.getDefault() + "XML/RECEPTEDEMAILS.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/RECEPTEDEMAILS.XML").delete();
			}
		}
		if(new File(CL_Path.getDefault() + "XMLNEW/ATTACHEDFILES.XML").exists()) {
			if(!new File(CL_Path.getDefault() + "XML/ATTACHEDFILES.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/ATTACHEDFILES.XML"), new File(CL_Path.getDefault() + "XML/ATTACHEDFILES.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/ATTACHEDFILES.XML").delete();
			}
		}
		
		if(new File(CL_Path.getDefault() + "XML/MAILS3.XML").exists())
			new File(CL_Path.getDefault() + "XML/MAILS3.XML");
		// Mails are merged the same way as parameters, except that records are appended. The
		// template goes to MAILS3.XML, every email read by CL_Emails.selectAll is added through
		// CL_Emails3.addRecord, and the result is copied over MAILS.XML.
		if(new File(CL_Path.getDefault() + "XMLNEW/MAILS.XML").exists()) {
			if(new File(CL_Path.getDefault() + "XML/MAILS.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/MAILS.XML"), new File(CL_Path.getDefault() + "XML/MAILS3.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/MAILS.XML").delete();
				ArrayList<CL_BeanEmail> emails = CL_Emails.selectAll();
				for(int i=0; i<emails.size(); i++) {
					CL_Emails3.addRecord(emails.get(i));
				}
				CL_File.copy(new File(CL_Path.getDefault() + "XML/MAILS3.XML"), new File(CL_Path.getDefault() + "XML/MAILS.XML"));
			}
			else {
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/MAILS.XML"), new File(CL_Path.getDefault() + "XML/MAILS.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/MAILS.XML").delete();
			}
		}
		
		/* Version */
		if(new File(CL_Path.getDefault() + "XMLNEW/VERSION.XML").exists()) {
			CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/VERSION.XML"), new File(CL_Path.getDefault() + "XML/VERSION.XML"));
			new File(CL_Path.getDefault() + "XMLNEW/VERSION.XML").delete();
		}

		// The licence and language templates are copied only when the live file is missing, and
		// they are not deleted here. The cleanup block below removes them.
		if(!new File(CL_Path.getDefault() + "XML/LICENCE.XML").exists() && 
		   new File(CL_Path.getDefault() + "XMLNEW/LICENCE.XML").exists())
			CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/LICENCE.XML"), new File(CL_Path.getDefault() + "XML/LICENCE.XML"));
		if(!new File(CL_Path.getDefault() + "XML/LANGUAGES.XML").exists() && 
		   new File(CL_Path.getDefault() + "XMLNEW/LANGUAGES.XML").exists())
			CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/LANGUAGES.XML"), new File(CL_Path.getDefault() + "XML/LANGUAGES.XML"));
		
		/* Nettoyage des fichiers de mise à jour */
		if(new File(CL_Path.getDefault() + "XMLNEW").exists()) {
			// The cleanup runs only while the XMLNEW directory exists. It removes the two
			// intermediate *3 files and every leftover template. The directory is deleted last,
			// because File.delete on a directory only succeeds once the directory is empty.
			new File(CL_Path.getDefault() + "XML/MAILS3.XML").delete();
			
			new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML").delete();
			
			new File(CL_Path.getDefault() + "XMLNEW/ATTACHEDFILES.XML").delete();
			
			new File(CL_Path.getDefault() + "XMLNEW/MAILSERVERS.XML").delete();
			
			new File(CL_Path.getDefault() + "XMLNEW/MAILS.XML").delete();
			
			new File(CL_Path.getDefault() + "XMLNEW/RECEPTEDEMAILS.XML").delete();
			
			new File(CL_Path.getDefault() + "XMLNEW/SCHEDULERGROUP.XML").delete();
			
			new File(CL_Path.getDefault() + "XMLNEW/SCHEDULER.XML").delete();
			
			new File(CL_Path.getDefault() + "XMLNEW/COUNTERS.XML").delete();
			
			new File(CL_Path.getDefault() + "XMLNEW/SONDAGES.XML").delete();
			
			new File(CL_Path.getDefault() + "XMLNEW/DELIVERYFAIL.XML").delete();
			
			new File(CL_Path.getDefault() + "XMLNEW/READ.XML").delete();
			
			new File(CL_Path.getDefault() + "XMLNEW/NOTREAD.XML").delete();

			new File(CL_Path.getDefault() + "XMLNEW/NOTIFICATION.XML").delete();

			new File(CL_Path.getDefault() + "XMLNEW/RAPPORTS.XML").delete();
			
			new File(CL_Path.getDefault() + "XMLNEW/LOGS.XML").delete();

			new File(CL_Path.getDefault() + "XMLNEW/LICENCE.XML").delete();

			new File(CL_Path.getDefault() + "XMLNEW/LANGUAGES.XML").delete();
			
			new File(CL_Path.getDefault() + "XMLNEW").delete();

			if(new File(CL_Path.getDefault() + "advertising.jar").exists())
				new File(CL_Path.getDefault() + "advertising.jar").delete();
		}
		
		// LANG and STYLE are read only after the migration, so any parameters file merged above is
		// the one consulted.
		m_sLang  = CL_Parameters.get("LANG");
		m_sStyle = CL_Parameters.get("STYLE");
		
		// Each style name maps to a look-and-feel class. Any failure to load it is printed, and
		// Swing keeps its current look. The value Java does not load a class; it only turns on
		// decorated frames and dialogs. Any other value leaves the UI unchanged.
		if(m_sStyle.equals("Windows")) {
			try { UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"); }
			catch(ClassNotFoundException e) { e.printStackTrace(); }
       		catch(InstantiationException e) { e.printStackTrace(); }
       		catch(IllegalAccessException e) { e.printStackTrace(); }
       		catch(UnsupportedLookAndFeelException e) { e.printStackTrace(); }
		}
		else if(m_sStyle.equals("Motif")) {
			try { UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel"); }
       		catch(ClassNotFoundException e) { e.printStackTrace(); }
       		catch(InstantiationException e) { e.printStackTrace(); }
       		catch(IllegalAccessException e) { e.printStackTrace(); }
       		catch(UnsupportedLookAndFeelException e) { e.printStackTrace(); }
		}
		else if(m_sStyle.equals("GTK")) {
			try { UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel"); }
	   		catch(ClassNotFoundException e) { e.printStackTrace(); }
	   		catch(InstantiationException e) { e.printStackTrace(); }
	   		catch(IllegalAccessException e) { e.printStackTrace(); }
	   		catch(UnsupportedLookAndFeelException e) { e.printStackTrace(); }
		}
		else if(m_sStyle.equals("MacOS")) {
			try { UIManager.setLookAndFeel("com.sun.java.swing.plaf.macos.MacOsLookAndFeel"); }
	   		catch(ClassNotFoundException e) { e.printStackTrace(); }
	   		catch(InstantiationException e) { e.printStackTrace(); }
	   		catch(IllegalAccessException e) { e.printStackTrace(); }
	   		catch(UnsupportedLookAndFeelException e) { e.printStackTrace(); }
		}
		else if(m_sStyle.equals("Kunststoff")) {
			try { UIManager.setLookAndFeel("com.sun.java.swing.plaf.kunststoff.KunststoffLookAndFeel"); }
	   		catch(ClassNotFoundException e) { e.printStackTrace(); }
	   		catch(InstantiationException e) { e.printStackTrace(); }
	   		catch(IllegalAccessException e) { e.printStackTrace(); }
	   		catch(UnsupportedLookAndFeelException e) { e.printStackTrace(); }
		}
		else if(m_sStyle.equals("Java")) {
			JFrame.setDefaultLookAndFeelDecorated(true);
		    JDialog.setDefaultLookAndFeelDecorated(true);
		}

		/* Vérification de la licence en ligne au plus une fois par jour, 30 jours de tolérance sans connexion */
		if(!CL_RegistryUser.getName().equals("")) {
			Calendar cal = Calendar.getInstance(), cal2 = Calendar.getInstance();
			cal.setTime(new Date());
			try {
				// BASE stores, in encoded form, the day of the last successful online check, here
				// called D. The check contacts the server only once today is past D plus 1 day. If
				// the server cannot be reached, the extra 29 days move the limit to D plus 30, and
				// the program exits only after that. For example, with D ten days ago the program
				// goes offline and continues; with D forty days ago it exits.
				cal2.setTime(DATEFORMATyyyyMMdd.parse(CL_Crypto.decr(CL_Parameters.get("BASE"), 29)));
				cal2.add(Calendar.DAY_OF_YEAR, 1);
				if(cal2.getTime().before(cal.getTime())) {
					CL_IP2.verify(CL_RegistryUser.getName(), CL_RegistryUser.getLicence());
					
					if(CL_IP2.isNotConnected()) {
						cal2.add(Calendar.DAY_OF_YEAR, 29);
						if(cal2.getTime().before(cal.getTime())) {
							JOptionPane.showMessageDialog(null,
									CL_AWT.createLabel("LICENCE VERIFICATION. CONNECTION INTERNET REQUIRED !"), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
							System.exit(0);
						}
					}
					else if(CL_IP2.isExpired()) {
						// An expired licence clears the stored keys before exiting, so the next
						// start is treated as unregistered. The same happens when the server
						// reports the licence as uninstalled.
						CL_RegistryUser.resetKEYS();
						JOptionPane.showMessageDialog(null,
								CL_AWT.createLabel("LICENCE - EXPIRED !"), "FastEmailer", JOptionPane.ERROR_MESSAGE);
						System.exit(0);
					}
					else if(CL_IP2.isDeprecated()) {
						JOptionPane.showMessageDialog(null,
								CL_AWT.createLabel("SOFTWARE (VERSION) - DEPRECATED !"), "FastEmailer", JOptionPane.ERROR_MESSAGE);
						System.exit(0);
					}
					else if(CL_IP2.isNotOK()) {
						CL_RegistryUser.resetKEYS();
						JOptionPane.showMessageDialog(null,
								CL_AWT.createLabel("LICENCE UNINSTALLED BY INTERNET !"), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
						System.exit(0);
					}
					else if(CL_IP2.isOK())
						CL_Parameters.set("BASE", CL_Crypto.cr(CL_Dateformat.getyyyyMMdd().format(cal.getTime()), 29));
				}
				else {
					// In this branch cal2 holds D plus 1, so subtracting 31 gives D minus 30. If
					// that is still after today, the stored day lies more than 30 days in the
					// future. BASE is then reset to a fixed early date so that the next start
					// forces an online check.
					cal2.add(Calendar.DAY_OF_YEAR, -31);
					if(cal2.getTime().after(cal.getTime()))
						CL_Parameters.set("BASE", CL_Crypto.cr("20000101", 29));
				}
			}
			catch (ParseException e1) {
				// An unreadable BASE value is replaced with the fixed early date and the program
				// exits. On the next start the value parses, and because that date is long past,
				// an online check is made.
				CL_Parameters.set("BASE", CL_Crypto.cr("20000101", 29));
				JOptionPane.showMessageDialog(null,
						CL_AWT.createLabel("LICENCE VERIFICATION. CONNECTION INTERNET REQUIRED !"), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
				System.exit(0);
			}
		}

		// When TRYS is true, the dialog is shown for 30 seconds, then hidden, and the program
		// exits without going on to the main window.
		if(Boolean.parseBoolean(CL_Parameters.get("TRYS"))) {
			CL_PiratesDlg piratesDlg = new CL_PiratesDlg();
			piratesDlg.setVisible(true);
			try { Thread.sleep(30000); }
			catch(InterruptedException e) { }
			piratesDlg.setVisible(false);
			System.exit(0);
		}

		// The splash image is loaded on a separate thread while this thread sleeps for 3 seconds.
		// The splash screen is then hidden whether or not the image has finished loading.
		CL_SplashScreen splashScreen = new CL_SplashScreen();
		splashScreen.setUndecorated(true);
		splashScreen.positionAtCenter(1, 1);
		splashScreen.setVisible(true);
		CL_AsyncImageLoader loader = new CL_AsyncImageLoader(splashScreen, "Images/splashimage.gif");
		loader.start();
		try { Thread.sleep(3000); }
		catch(InterruptedException e) { e.printStackTrace(); }
		splashScreen.setVisible(false);
		
		try {
			Calendar cal = Calendar.getInstance();
			// An upgrade thread is started once AUTOMATICDOWNLOAD plus 30 days is before now, and
			// today is then recorded. For example, if the stored day was 31 days ago, an upgrade
			// starts, while 29 days ago does nothing. A missing or unparsable value only records
			// today, so no upgrade starts on this run.
			cal.setTime(DATEFORMATyyyyMMdd.parse(CL_Parameters.get("AUTOMATICDOWNLOAD")));
			cal.add(Calendar.DAY_OF_YEAR, 30);
			if(cal.getTime().before(new Date())) {
				new CL_AutomaticUpgradeThread(true);
				CL_Parameters.set("AUTOMATICDOWNLOAD", DATEFORMATyyyyMMdd.format(new Date()));
			}
		}
		catch(Exception e1) {
			CL_Parameters.set("AUTOMATICDOWNLOAD", DATEFORMATyyyyMMdd.format(new Date()));
		}
		
		// On first start, the language dialog receives this instance and m_bFirstStart is set.
		// initializeApplication later uses that flag to choose the default window geometry.
		// Otherwise start is called directly.
		if(Boolean.parseBoolean(CL_Parameters.get("FIRSTSTART"))) {
			CL_StartLangDialog startDlg = new CL_StartLangDialog(this);
			m_bFirstStart = true;
			startDlg.setVisible(true);
		}
		else
			start();
	}

	/**
	 * Démarrage complet de FastEmailer
	 * 
	 *@see Licence.CL_LicenceDialog
	 */
	public void start()
	{
		// LANG is read again here rather than reusing the value from initialize, so any value
		// stored since then is the one used.
		m_sLang = CL_Parameters.get("LANG");

		/*Licence*/
		CL_LicenceDialog licenceDialog = new CL_LicenceDialog(this);
		// The licence dialog receives this instance, so the rest of the startup continues from
		// that dialog.
		licenceDialog.start();
		/*Fin Licence*/
	}

	/**
	 * Méthode qui permet de lancer l'exécution de l'application.
	 * <br><br>
	 * <code>public void initializeApplication()</code>
	 *
	 *@return	void
	 */
	public void initializeApplication()
	{
		// The controller is stored in the static field, which getController and windowClosing both
		// read.
		m_controller = new CL_Controller(this);
		
		// On first start the window gets a fixed size of 1024 by 738 and is centred. Otherwise the
		// size and position come from APPWIDTH, APPHEIGHT, APPX and APPY. Integer.parseInt throws
		// if any of these is missing or not numeric.
		if(m_bFirstStart) {
			m_controller.setSize(1024, 738);
			m_controller.setLocationRelativeTo(null);
		}
		else {
			m_controller.setSize(Integer.parseInt(CL_Parameters.get("APPWIDTH")), Integer.parseInt(CL_Parameters.get("APPHEIGHT")));
			m_controller.setLocation(Integer.parseInt(CL_Parameters.get("APPX")), Integer.parseInt(CL_Parameters.get("APPY")));
		}
		// Closing the main window ends the whole process through WindowHandler.
		m_controller.addWindowListener(new WindowHandler());
		m_controller.setVisible(true);
	}

	/**
	 * Ferme le contrôleur et met fin au programme
	 * <br><br>
	 * <code>public void windowClosing(WindowEvent e)</code>
	 * 
	 *@return			void
	 */
	public void windowClosing(WindowEvent e)
	{
		// m_controller must already be set by initializeApplication. The controller is disposed
		// before the process exits.
		m_controller.dispose();
		System.exit(0);
	}

	/**
	 * Classe <CODE>WindowHandler</CODE>
	 * <br><br>
	 * Son sert à traiter les événements du <CODE>WindowListener</CODE>
	 * 
	 *@see	java.awt.event.WindowAdapter
	 */
	class WindowHandler extends WindowAdapter
	{
		/**
		 * Méthode pour la détruction de la fenêtre et donc mettre fin au programme
		 */
		@Override
		public void windowClosing(WindowEvent e) { System.exit(0); }
	}
	
	public static void main(String[] args)
	{
		// The main thread runs at the lowest priority for the whole of initialize.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		// Only exactly one argument is examined. -nolimit sets m_bNoLimit, and any other value
		// becomes DEFAULT_JAR. Zero arguments, or more than one, leave both defaults unchanged.
		if(args.length == 1) {
			if(!args[0].equals("-nolimit"))
				CL_Application.DEFAULT_JAR = args[0];
			else
				m_bNoLimit = true;
		}
		// All startup work, including any call to System.exit, happens inside initialize on this
		// thread.
		CL_Application theApp = new CL_Application();
		theApp.initialize();
	}
	
	/**
	 * Retourne le contrôleur
	 *
	 *@return CL_Controller
	 */
	public CL_Controller getController() { return m_controller; }
}
