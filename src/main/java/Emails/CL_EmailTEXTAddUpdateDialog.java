/*
 * Provides an internal frame for writing or editing a plain-text email template. It holds a
 * subject, a body with !!TAG!! placeholders inserted at the caret, and a list of attachment file
 * paths. A caller either runs initialize() for a new email, which reserves an ID, or calls
 * setBeanMail() to load an existing one and show it. Save and Save & quit check the input through
 * controls(), then write the email and one attachment row per listed path through CL_Emails and
 * CL_AttachedFiles. aiApply() runs an optional AI rewrite and then an optional translation on a
 * worker thread while a modal panel blocks input, and Test sends the current draft through
 * CL_SMTP.
 */
package Emails;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_AttachedFiles;
import Application.Model.CL_Emails;
import Application.Model.CL_Translations;

import Bean.CL_BeanAttachedFile;
import Bean.CL_BeanEmail;

import Constants.CL_Constants;

import RalroRix.CL_AI;
import RalroRix.CL_AITXTDialog;
import RalroRix.CL_Translate;

import SMTPPOP.CL_SMTP;

import Util.CL_AWT;
import Util.CL_OptionOpenPane;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Validate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Ajout d'un email
 */

public class CL_EmailTEXTAddUpdateDialog extends JInternalFrame implements ActionListener, CL_Constants {

	private static final long serialVersionUID = -7275238737778549183L;

	/**
	 * Source of the AI and translation options and of the refresh after saves, and the parent of
	 * most message dialogs.
	 */
	private CL_Controller m_controller = null;

	/**
	 * Holds the AI instruction text; the AI button shows this dialog and AI() reads its
	 * instruction.
	 */
	private CL_AITXTDialog m_AITXTDlg = null;
	
	/**
	 * Record being edited, set by setBeanMail or by the first Save of a new email; its ID keys the
	 * update and the attachment rows.
	 */
	private CL_BeanEmail m_bm = null;

	private JTextField m_txtObjet = null;

	private JTextArea m_taaTexte = null;

	private JButton m_btnSave = null;
	
	private JButton m_btnSaveQuit = null;
	
	private JButton m_btnCancel = null;

	private JButton m_btnPrint = null;
	
	private JButton m_btnAdd = null;

	private JButton m_btnDelete = null;

	private JButton m_btnTest = null;
	
	private JList<String> m_lstPJ = null;

	/**
	 * Start location for the attachment chooser; after a pick it holds the chosen file's own path.
	 */
	private String m_sDirectory = "";

	/**
	 * Chooses between the update and insert branches of Save and Save & quit: true after
	 * setBeanMail or a first Save, false after initialize.
	 */
	private boolean m_isUpdate = false;

	/**
	 * Shows the total attachment size and the count, for example "2.5 Ko / 1"; setLengths rewrites
	 * it.
	 */
	private JLabel m_lblLength = null;

	/**
	 * ID reserved by initialize and read only by the insert branch of Save & quit.
	 */
	private int m_iEmailID = 0;
	
	/**
	 * Attachment paths, one per entry; this one model feeds the list, the size label, the checks,
	 * the test send and the saved rows.
	 */
	private DefaultListModel<String> m_modPJ = null;
	
	private JButton m_btnAI = null;
	
	private JButton m_btnInsert0 = null;
	
	private JButton m_btnInsert1 = null;
	
	private JButton m_btnInsert2 = null;
	
	private JButton m_btnInsert3 = null;
	
	private JButton m_btnInsert4 = null;
	
	private JButton m_btnInsert5 = null;
	
	private JButton m_btnInsert6 = null;

	private JButton m_btnInsert7 = null;

	private JButton m_btnInsert8 = null;

	private JButton m_btnInsert9 = null;	

	private JButton m_btnInsert10 = null;	

	private JButton m_btnSTOP = null;
	
	/**
	 * Last address typed for a test send; it prefills the next prompt and starts as "@".
	 */
	private String m_sEmail = "@";

	private JDialog m_dlg = null;
	
	/**
	 * Constructeur
	 * @param _controller
	 */
	public CL_EmailTEXTAddUpdateDialog(CL_Controller _controller) {

		setFont(FONT_ARIAL_PLAIN_13);

		setTitle(CL_Translations.translateByID(3, CL_Application.m_sLang));

		setFrameIcon(new ImageIcon(CL_Path.getDefault() + "Images/fastemailer_ico.gif"));
		
		m_controller = _controller;

		m_AITXTDlg = new CL_AITXTDialog(m_controller);
		
		// An undecorated modal "AI ..." panel, built once here, shown by aiApply and hidden by the
		// AI thread.
		m_dlg = new JDialog();
		m_dlg.setUndecorated(true);
        m_dlg.setModal(true);
        m_dlg.getContentPane().add(CL_AWT.createLabel(FONT_ARIAL_BOLD_48, Color.BLACK, 100, 50, 0, "AI ..."));
        m_dlg.setResizable(false);
        m_dlg.pack();
		
		// Three grid rows (gridy 1, 3 and 4) share three columns: labels at gridx 0, the
		// stretching field at gridx 1 with weightx 1.0, and buttons at gridx 2 with no weight.
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.WEST;
		
		// One constraints object is reused for every add, so this 10-pixel internal padding
		// applies to each component.
		c.ipadx = 10;
		c.ipady = 10;

		c.insets = new Insets(5,5,5,5);
		
		/** Ligne **/

		c.gridx = 0;
		c.gridy = 1;

		c.weightx = 0.0;
		c.weighty = 0.0;

		c.fill = GridBagConstraints.NONE;

		pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(59, CL_Application.m_sLang)), c);

		c.gridx = 1;
		c.gridy = 1;

		c.weightx = 1.0;
		c.weighty = 0.0;

		c.fill = GridBagConstraints.BOTH;

		m_txtObjet = CL_AWT.createTextField700();
		pnl.add(m_txtObjet, c);

		c.gridx = 2;
		c.gridy = 1;

		c.weightx = 0.0;
		c.weighty = 0.0;

		c.fill = GridBagConstraints.NONE;

		// The AI button has no text; the ai.png icon is its only face.
		pnl.add((m_btnAI = CL_AWT.createButton100(this, "")), c);
		m_btnAI.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/ai.png"));

		/** Ligne **/

		c.gridx = 0;
		c.gridy = 3;

		c.weightx = 0.0;
		c.weighty = 0.0;

		c.fill = GridBagConstraints.NONE;

		// The label names %EMAIL%, the marker that AI() replaces with the body text inside the AI
		// instruction.
		pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(60, CL_Application.m_sLang) + " (" + "%EMAIL%" + ")"), c);

		m_taaTexte = new JTextArea("");
		m_taaTexte.setLineWrap(true);
		// The Arabic interface language switches the body to right-to-left layout; every other
		// language keeps the default.
		if (CL_Application.m_sLang.equals("ARA")) {
			m_taaTexte.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		
		m_taaTexte.setFont(FONT_ARIAL_BOLD_13);

		JScrollPane scrTexte = new JScrollPane(m_taaTexte, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrTexte.setPreferredSize(new Dimension(700, 350));

		c.gridx = 1;
		c.gridy = 3;

		c.weightx = 1.0;
		// Only this row gets weighty 1.0, so vertical resizing all goes to the body area.
		c.weighty = 1.0;

		c.fill = GridBagConstraints.BOTH;

		pnl.add(scrTexte, c);
		
		JPanel pnlInserts = new JPanel();
		// Thirteen rows: eleven tag buttons, a blank label as spacer, and the STOP button.
		pnlInserts.setLayout(new GridLayout(13, 1, 3, 3));
		
	    // The translation IDs do not follow the button order; actionPerformed maps each button to
	    // its tag, for example m_btnInsert1 to !!PRENOM!!.
	    pnlInserts.add((m_btnInsert0 = CL_AWT.createButton100(this, CL_Translations.translateByID(34, CL_Application.m_sLang))));
	    pnlInserts.add((m_btnInsert1 = CL_AWT.createButton100(this, CL_Translations.translateByID(36, CL_Application.m_sLang))));
	    pnlInserts.add((m_btnInsert2 = CL_AWT.createButton100(this, CL_Translations.translateByID(35, CL_Application.m_sLang))));
	    pnlInserts.add((m_btnInsert3 = CL_AWT.createButton100(this, CL_Translations.translateByID(37, CL_Application.m_sLang))));
	    pnlInserts.add((m_btnInsert4 = CL_AWT.createButton100(this, CL_Translations.translateByID(38, CL_Application.m_sLang))));
	    pnlInserts.add((m_btnInsert5 = CL_AWT.createButton100(this, CL_Translations.translateByID(39, CL_Application.m_sLang))));
	    pnlInserts.add((m_btnInsert6 = CL_AWT.createButton100(this, CL_Translations.translateByID(41, CL_Application.m_sLang))));
	    pnlInserts.add((m_btnInsert7 = CL_AWT.createButton100(this, CL_Translations.translateByID(55, CL_Application.m_sLang))));
	    pnlInserts.add((m_btnInsert8 = CL_AWT.createButton100(this, CL_Translations.translateByID(42, CL_Application.m_sLang))));
	    pnlInserts.add((m_btnInsert9 = CL_AWT.createButton100(this, CL_Translations.translateByID(40, CL_Application.m_sLang))));
	    pnlInserts.add((m_btnInsert10 = CL_AWT.createButton100(this, CL_Translations.translateByID(43, CL_Application.m_sLang))));
	    pnlInserts.add(new JLabel(" "));
	    pnlInserts.add((m_btnSTOP = CL_AWT.createButton100R(this, "")));
	    m_btnSTOP.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/stop2.png"));
	    
		c.gridx = 2;
		c.gridy = 3;

		c.weightx = 0.0;
		c.weighty = 0.0;

		c.fill = GridBagConstraints.NONE;

		pnl.add(pnlInserts, c);
		
		/** Ligne **/

		c.gridx = 0;
		c.gridy = 4;

		c.weightx = 0.0;
		c.weighty = 0.0;

		c.fill = GridBagConstraints.NONE;

		JPanel pnlSL2 = new JPanel();
		pnlSL2.setLayout(new GridLayout(2, 1, 3, 3));

		pnlSL2.add(CL_AWT.createLabel120(CL_Translations.translateByID(61, CL_Application.m_sLang)));
		// Placeholder text until setLengths runs from initialize, setBeanMail or an attachment
		// change.
		pnlSL2.add(m_lblLength = CL_AWT.createLabelB("0 Ko / 0"));

		pnl.add(pnlSL2, c);

		m_modPJ = new DefaultListModel<String>();
		m_lstPJ = new JList<String>(m_modPJ);
		m_lstPJ.setFont(FONT_ARIAL_BOLD_13);
		// Single selection, because Delete removes only getSelectedIndex().
		m_lstPJ.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane scrPJ = new JScrollPane(m_lstPJ);
		scrPJ.setPreferredSize(new Dimension(700, 80));

		c.gridx = 1;
		c.gridy = 4;

		c.weightx = 1.0;
		c.weighty = 0.0;

		c.fill = GridBagConstraints.BOTH;

		pnl.add(scrPJ, c);

		JPanel pnlBtnPJ = new JPanel();
		pnlBtnPJ.setLayout(new GridLayout(2, 1, 3, 3));

		pnlBtnPJ.add((m_btnAdd = CL_AWT.createButton120(this, CL_Translations.translateByID(62, CL_Application.m_sLang))));
		pnlBtnPJ.add((m_btnDelete = CL_AWT.createButton120(this, CL_Translations.translateByID(63, CL_Application.m_sLang))));
		
		c.gridx = 2;
		c.gridy = 4;

		c.weightx = 0.0;
		c.weighty = 0.0;

		c.fill = GridBagConstraints.NONE;

		pnl.add(pnlBtnPJ, c);
		
		getContentPane().add(pnl, BorderLayout.CENTER);

		JPanel pnlSouth = new JPanel();

		pnlSouth.add((m_btnPrint = CL_AWT.createButton200(this, CL_Translations.translateByID(177, CL_Application.m_sLang))));
		pnlSouth.add((m_btnTest = CL_AWT.createButton120(this, CL_Translations.translateByID(116, CL_Application.m_sLang))));
		pnlSouth.add((m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(54, CL_Application.m_sLang))));
		pnlSouth.add((m_btnSaveQuit = CL_AWT.createButton200(this, CL_Translations.translateByID(46, CL_Application.m_sLang))));
		pnlSouth.add((m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(29, CL_Application.m_sLang))));

		getContentPane().add(pnlSouth, BorderLayout.SOUTH);

		// Sizes the frame from preferred sizes such as the 700 by 350 body and the 700 by 80
		// attachment list.
		pack(); 

		setIconifiable(true);

		setMaximizable(true);

		setResizable(true);

		// Starts hidden; setBeanMail shows it, and for a new email showing is left to the caller.
		setVisible(false);
		
	}

	/**
	 * @param _bm BeanMail
	 */
	public void setBeanMail(CL_BeanEmail _bm) {

		// Edit mode is set first, so Save rewrites this record instead of inserting a new one.
		m_isUpdate = true;

		m_bm = _bm;

		m_txtObjet.setText(m_bm.getObjet());
		
		m_taaTexte.setText(m_bm.getTexte());
		
		// Each stored attachment path for this email ID is appended to the list model in the
		// returned order.
		ArrayList<CL_BeanAttachedFile> alAttachedFiles = CL_AttachedFiles.selectAllByEmailID(m_bm.getID());

		for (int i=0; i<alAttachedFiles.size(); i++) {
			m_modPJ.addElement(alAttachedFiles.get(i).getAttachedFile());
		}
		
		// Recomputes the size label from the loaded paths before the frame appears.
		setLengths();
		
		setVisible(true);

	}

	/**
	 * Translate or AI
	 */
	public void aiApply() {
		
		// The work thread hides the modal panel through the event queue, so the panel is hidden
		// only once it shows, however fast the work ends.
		new CL_AIThread().start();
		// setVisible(true) on a modal dialog blocks this caller until the worker hides the panel,
		// so aiApply returns only after the AI and translation steps end.
		m_dlg.setLocationRelativeTo(CL_Application.m_controller);
		m_dlg.setVisible(true);
		
	}
	
	/**
	 * Runs the network calls off the event thread. At most one AI call is made, for the first
	 * option set in the if-else chain, and its reply is appended to the body. If translation is
	 * on, the whole body, reply included, is then translated and replaced.
	 */
	class CL_AIThread extends Thread {
		
		public void run() {

			// With AI off the whole chain is skipped and only the translation step can run.
			if (m_controller.getRalroRixOptionsDialog().isAI()) {
				
				if (m_controller.getRalroRixOptionsDialog().isClaudeAIOpus()) {
					
					String sAI = AI("CLAUDEAI_OPUS");
					
					// An empty reply leaves the body unchanged; a non-empty one is appended
					// directly after the current text with no separator.
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isClaudeAISonnet()) {
					
					String sAI = AI("CLAUDEAI_SONNET");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isClaudeAIHaiku()) {
					
					String sAI = AI("CLAUDEAI_HAIKU");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isDeepSeekChat()) {

					String sAI = AI("DEEPSEEK_CHAT");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isDeepSeekReasoner()) {

					String sAI = AI("DEEPSEEK_REASONER");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isGeminiFlash()) {

					String sAI = AI("GEMINI_FLASH");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isGeminiFlashLite()) {

					String sAI = AI("GEMINI_FLASHLITE");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isGeminiPro()) {

					String sAI = AI("GEMINI_PRO");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isGrok()) {

					String sAI = AI("GROK");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isGrokMini()) {

					String sAI = AI("GROK_MINI");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isGrokMiniFast()) {

					String sAI = AI("GROK_MINIFAST");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isMistralAISmall()) {

					String sAI = AI("MISTRALAI_SMALL");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isMistralAIMedium()) {

					String sAI = AI("MISTRALAI_MEDIUM");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isMistralAILarge()) {

					String sAI = AI("MISTRALAI_LARGE");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isOpenAIGPTXTURBO()) {

					String sAI = AI("OPENAI_GPTXTURBO");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isOpenAIGPTX()) {

					String sAI = AI("OPENAI_GPTX");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isOpenAIOXPRO()) {

					String sAI = AI("OPENAI_OXPRO");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isOpenAIOX()) {

					String sAI = AI("OPENAI_OX");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isOpenAIOXMINI()) {

					String sAI = AI("OPENAI_OXMINI");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
			
				} else if (m_controller.getRalroRixOptionsDialog().isOpenAIOXNANO()) {

					String sAI = AI("OPENAI_OXNANO");
					
					if (!sAI.equals("")) {
						setTexte(m_taaTexte.getText() + sAI);
					}
				}
			}
			
			// Runs after the AI step and reads the text setTexte has already written, so the
			// translation also covers any appended reply.
			if (m_controller.getRalroRixOptionsDialog().isTranslate()) {
				setTexte(translate(m_taaTexte.getText()));
			}
			
			// Queued on the event thread, so the panel is hidden after the text updates that
			// setTexte already completed.
			SwingUtilities.invokeLater(() -> m_dlg.setVisible(false));
			
		}
		
		/**
		 * Sets the text on the event thread and waits, so the next step reads the new text.
		 */
		private void setTexte(String _sTexte) {
			// Exceptions from invokeAndWait are ignored, so the worker carries on to the next step
			// either way.
			try {
				SwingUtilities.invokeAndWait(() -> m_taaTexte.setText(_sTexte));
			} catch (Exception e) {
			}
		}
		
	}
	
	/**
	 * Translate text
	 * @param _sTextToTranslate
	 * @return
	 */
	private String translate(String _sTextToTranslate) {
		
		// getTranslate() selects the service: 1 and 2 each pick one online service, and any other
		// value returns the input unchanged.
		if (m_controller.getRalroRixOptionsDialog().getTranslate() == 1) {
			
			CL_Translate tr = new CL_Translate();
			tr.translateOnLine("POST", "TRANSLATE_GOOGLE", m_controller.getRalroRixOptionsDialog().getESREF(), _sTextToTranslate, m_controller.getRalroRixOptionsDialog().getCodeSource(), m_controller.getRalroRixOptionsDialog().getCodeTarget());
			
			// An empty result counts as failure and falls through to return the original text; a
			// success updates the count shown in the options dialog, as the count followed by days
			// left out of 365.
			if (!tr.getTranslatedText().equals("")) {
				m_controller.getRalroRixOptionsDialog().setCount(tr.getCount() + " (" + tr.getDaysLeft() + "/365)"); 
				return tr.getTranslatedText();
			} else {
				tr = null;
			}
			
		} else if (m_controller.getRalroRixOptionsDialog().getTranslate() == 2) {
			
			CL_Translate tr = new CL_Translate();
			tr.translateOnLine("POST", "TRANSLATE_MICROSOFT", m_controller.getRalroRixOptionsDialog().getESREF(), _sTextToTranslate, m_controller.getRalroRixOptionsDialog().getCodeSource(), m_controller.getRalroRixOptionsDialog().getCodeTarget());
			
			if (!tr.getTranslatedText().equals("")) {
				m_controller.getRalroRixOptionsDialog().setCount(tr.getCount() + " (" + tr.getDaysLeft() + "/365)"); 
				return tr.getTranslatedText();
			} else {
				tr = null;
			}
			
		}
		
		return _sTextToTranslate;
		
	}

	/**
	 * AI
	 * @param _sAI
	 * @return
	 */
	private String AI(String _sAI) {
		
		CL_AI ai = new CL_AI();
		
		// The prompt is the instruction with %EMAIL% replaced by the current body, plus " (TEXT
		// BRUT)"; instruction "Shorten: %EMAIL%" with body "Hi" gives "Shorten: Hi (TEXT BRUT)".
		ai.AIonLine("POST", _sAI, 
				       m_controller.getRalroRixOptionsDialog().getESREF(), 
				       m_AITXTDlg.getInstructionAI().replace("%EMAIL%", m_taaTexte.getText()) + " (TEXT BRUT)");
		
		// An empty response yields "", which the worker treats as no change; a reply also updates
		// the usage count, as translate() does.
		if (!ai.getResponseText().equals("")) {
			
			m_controller.getRalroRixOptionsDialog().setCount(ai.getCount() + " (" + ai.getDaysLeft() + "/365)"); 
			
			return ai.getResponseText();
			
		} else {
			
			ai = null;
			
		}
		
		return "";
		
	}

	/**
	 * Set length
	 */
	private void setLengths() {

		// Sums File.length() over the listed paths; a path whose file is missing adds 0.
		long lLength = 0;

		for (int i=0; i<m_modPJ.getSize(); i++) {
			lLength += (new File(m_modPJ.getElementAt(i).toString())).length();
		}
		
		// Two files of 1500 and 1000 bytes give 2500, shown as "2.5 Ko / 2".
		m_lblLength.setText(giga(lLength + "") + " / " + m_modPJ.getSize());

	}

	/**
	 * Give Kb / Mb / Gb
	 * @param _s
	 * @return
	 */
	private String giga(String _s) {

		// The byte count arrives as text and is held as a float, so only about seven significant
		// digits survive.
		float f = Long.parseLong(_s);

		// Decimal units with strict thresholds: 2500 gives "2.5 Ko", 1001 stays in bytes as
		// "1001.0 o" because float concatenation keeps ".0", and 0 gives "0 o".
		if (f > 1000000000) {
			return dec(f / 1000000000F) + " Go";
		} else if (f > 1000001) {
			return dec(f / 1000000F) + " Mo";
		} else if (f > 1001) {
			return dec(f / 1000F) + " Ko"; 
		} else if (f > 0) {
			return f + " o";
		} else {
			return "0 o";
		}

	}

	/**
	 * 2 dec
	 * @param _s
	 * @return
	 */
	private String dec(float _s) {

		// Truncates, without rounding, to one digit after the point: "2.56" becomes "2.5", while
		// "2.0" is returned as is because its fraction part has only two characters.
		String s = _s + "";

		if (s.indexOf(".") > 0) {
			if (s.substring(s.indexOf(".")).length() > 2) {
				return s.substring(0, s.indexOf(".")+2);
			} else {
				return s;
			}
		} else {
			return s;
		}

	}
	
	/**
	 * Insert tag
	 * @param _sTag
	 */
	private void insertTag(String _sTag) {
		// Splits the text at the caret and puts the tag between the two parts; with the caret at 3
		// in "Hi X", !!NOM!! gives "Hi !!NOM!!X". Selected text is kept, as only the caret
		// position is used.
		String sText = m_taaTexte.getText();
		m_taaTexte.setText(sText.substring(0, m_taaTexte.getCaretPosition()) + _sTag + sText.substring(m_taaTexte.getCaretPosition(), sText.length()));
	}
	
	/**
	 * Test un eMail
	 * @return
	 */
	public boolean testEmail() {

		try {
			
			// Session, transport and the base message come from CL_SMTP; this method adds only the
			// recipient, subject, body and attachments.
			Session mailSession = CL_SMTP.getSession(m_controller);

			Transport transport = mailSession.getTransport();

			MimeMessage message = CL_SMTP.createMessage(m_controller, mailSession);

			// An address the parser rejects raises AddressException, a MessagingException, so it
			// is handled by the catch below.
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(m_sEmail));

			message.setSubject(m_txtObjet.getText(), "UTF-8");

			MimeBodyPart mbp1 = new MimeBodyPart(); 
			// The body is sent as plain text in UTF-8, as the real sends do.
			mbp1.setContent(m_taaTexte.getText(), "text/plain; charset=UTF-8");

			Multipart mp = new MimeMultipart();                                                                             
			mp.addBodyPart(mbp1);
			
			// Each listed path is attached through CL_SMTP.addAttachment, in list order.
			for (int l=0; l<m_lstPJ.getModel().getSize(); l++) {
				CL_SMTP.addAttachment(mp, m_lstPJ.getModel().getElementAt(l));
			}

			message.setContent(mp, "application/octet-stream");                                                               

			message.setSentDate(new Date());                                                          

			// Only a return code of 0 from CL_SMTP.send counts as success.
			return CL_SMTP.send(transport, message) == 0;

		} catch (MessagingException e) {
			// Shows the error text and returns false, so actionPerformed shows no success message.
			CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage(), "FastEmailer", JOptionPane.ERROR_MESSAGE);
			return false;
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Dispatches on the event source, and each button has its own branch.
		if (e.getSource() == m_btnTest) {
			
			// Prompts with the last address as default; cancel gives null, which the check below
			// stops.
			m_sEmail = CL_OptionPane.showInputDialog(m_controller, 
					                             "FastEmailer", 
					                             CL_AWT.createLabel(CL_Translations.translateByID(165, CL_Application.m_sLang)), 
					                             m_sEmail, 
					                             50);
			
			// An invalid address is dropped without a message but stays in m_sEmail, so it
			// prefills the next prompt.
			if ((m_sEmail != null) && CL_Validate.isEmailValid(m_sEmail)) {
				
				if (testEmail()) { CL_OptionPane.showMessageDialog(m_controller, 
						                                       CL_AWT.createLabel(CL_Translations.translateByID(161, CL_Application.m_sLang)), 
						                                       "FastEmailer", 
						                                       JOptionPane.INFORMATION_MESSAGE); }
				
			}
			
		} else if (e.getSource() == m_btnAI) {
			
			m_AITXTDlg.setLocationRelativeTo(m_controller);
			m_AITXTDlg.setVisible(true);
			
		} else if (e.getSource() == m_btnInsert0) {
			
			insertTag("!!SOCIETE!!");
			
		} else if (e.getSource() == m_btnInsert1) {
			
			insertTag("!!PRENOM!!");
			
		} else if (e.getSource() == m_btnInsert2) {
			
			insertTag("!!NOM!!");
			
		} else if (e.getSource() == m_btnInsert3) {
			
			insertTag("!!ADRESSE!!");
			
		} else if (e.getSource() == m_btnInsert4) {
			
			insertTag("!!CP!!");
			
		} else if (e.getSource() == m_btnInsert5) {
			
			insertTag("!!VILLE!!");
			
		} else if (e.getSource() == m_btnInsert6) {
			
			insertTag("!!TEL!!");
			
		} else if (e.getSource() == m_btnInsert7) {
			
			insertTag("!!GSM!!");
			
		} else if (e.getSource() == m_btnInsert8) {
			
			insertTag("!!FAX!!");
			
		} else if (e.getSource() == m_btnInsert9) {
			
			insertTag("!!EMAIL!!");
			
		} else if (e.getSource() == m_btnInsert10) {
			
			insertTag("!!AUTRE!!");
			
		} else if (e.getSource() == m_btnSTOP) {
			
			// STOP inserts a line built from translations 165 and 59 with the !!FROM_OR_REPLYTO!!
			// and !!EMAIL!! tags, at the caret like the other tags.
			insertTag(CL_Translations.translateByID(165, CL_Application.m_sLang) + " : " + "!!FROM_OR_REPLYTO!!, " + CL_Translations.translateByID(59, CL_Application.m_sLang) + " : STOP !!EMAIL!!");
			
		} else if (e.getSource() == m_btnAdd) {
			
			// The chooser opens at m_sDirectory; a null result or a file that does not exist is
			// ignored.
			File dir = CL_OptionOpenPane.showOpenDialogFile(m_controller, new JFileChooser(), CL_Translations.translateByID(64, CL_Application.m_sLang), CL_Translations.translateByID(57, CL_Application.m_sLang), new File(m_sDirectory));

			if (dir != null && dir.exists()) {

				m_sDirectory = dir.getPath();

				// A path already in the list is not added again, though the size label is still
				// refreshed.
				if (!isFound(dir.getPath())) { m_modPJ.addElement(m_sDirectory); }

				setLengths();

			}
			
		} else if (e.getSource() == m_btnDelete) {
			
			// An index of -1 means nothing is selected, so nothing is removed.
			int index = m_lstPJ.getSelectedIndex();

			if (index >= 0) {
				m_modPJ.remove(index);
				// Sets the list back to the same model it already uses.
				m_lstPJ.setModel(m_modPJ);

				setLengths();
			}
			
		} else if (e.getSource() == m_btnSave) {
			
			// The update branch rewrites the existing record. The insert branch takes a new ID
			// from nextID(), then switches to update mode, so a later Save rewrites that record.
			if (m_isUpdate) {

				if (controls()) {

					CL_Emails.updateRecord(new CL_BeanEmail(m_bm.getID(), 
							                                  m_txtObjet.getText(),
							                                  m_taaTexte.getText()));
					
					// Attachments are replaced in full: every row for this ID is deleted, then one
					// row per list entry is added with a fresh nextID(), so three listed files
					// give three rows.
					CL_AttachedFiles.deleteRecordsByEmailID(m_bm.getID());
					
					for (int i=0; i<m_modPJ.getSize(); i++) {
						CL_AttachedFiles.addRecord(new CL_BeanAttachedFile(CL_AttachedFiles.nextID(), 
								                                                   m_bm.getID(),
								                                                   m_modPJ.getElementAt(i).toString(),
								                                                   false,
								                                                   ""));
					}
					
					// Refreshes the other views, then confirms with message 107; the frame stays
					// open for further edits.
					m_controller.refreshAll();

					CL_OptionPane.showMessageDialog(m_controller, CL_AWT.createLabel(CL_Translations.translateByID(107, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);

				}

			} else {

				if (controls()) {
					
					// A new ID is taken at save time rather than the one initialize reserved.
					int iEmailID = CL_Emails.nextID(); 
					
					CL_Emails.addRecord(m_bm = new CL_BeanEmail(iEmailID, 
                                                         m_txtObjet.getText(),
							                             m_taaTexte.getText(),
							                             false));
					m_isUpdate = true;
					
					// Clears any rows already stored under the new ID before adding the listed
					// ones.
					CL_AttachedFiles.deleteRecordsByEmailID(iEmailID);
					
					for (int i=0; i<m_modPJ.getSize(); i++) {
						CL_AttachedFiles.addRecord(new CL_BeanAttachedFile(CL_AttachedFiles.nextID(), 
								                                               iEmailID,
								                                               m_modPJ.getElementAt(i).toString(),
								                                               false,
								                                               ""));
					}

					m_controller.refreshAll();

					CL_OptionPane.showMessageDialog(m_controller, CL_AWT.createLabel(CL_Translations.translateByID(107, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);

				}

			}
			
		} else if (e.getSource() == m_btnSaveQuit) {

			// Same writes as Save, but the frame is hidden before refreshAll and no confirmation
			// is shown.
			if (m_isUpdate) {

				if (controls()) {

					CL_Emails.updateRecord(new CL_BeanEmail(m_bm.getID(), 
			                                                  m_txtObjet.getText(),
			                                                  m_taaTexte.getText()));
			
                    CL_AttachedFiles.deleteRecordsByEmailID(m_bm.getID());
					
					for (int i=0; i<m_modPJ.getSize(); i++) {
						CL_AttachedFiles.addRecord(new CL_BeanAttachedFile(CL_AttachedFiles.nextID(), 
								                                                   m_bm.getID(),
								                                                   m_modPJ.getElementAt(i).toString(),
								                                                   false,
								                                                   ""));
					}

					setVisible(false);
					m_controller.refreshAll();

				}

			} else {

				if (controls()) {
					
					// Uses m_iEmailID from initialize, so initialize must have run before a new
					// email is saved this way.
					CL_Emails.addRecord(new CL_BeanEmail(m_iEmailID, 
                                                         m_txtObjet.getText(),
							                             m_taaTexte.getText(),
							                             false));
					
					CL_AttachedFiles.deleteRecordsByEmailID(m_iEmailID);
					
					for (int i=0; i<m_modPJ.getSize(); i++) {
						CL_AttachedFiles.addRecord(new CL_BeanAttachedFile(CL_AttachedFiles.nextID(), 
								                                               m_iEmailID,
								                                               m_modPJ.getElementAt(i).toString(),
								                                               false,
								                                               ""));
					}

					setVisible(false);
					m_controller.refreshAll();

				}

			}
			
		} else if (e.getSource() == m_btnCancel) {

			// Only hides the frame; fields keep their content until initialize or setBeanMail
			// runs.
			setVisible(false);
			
		} else if (e.getSource() == m_btnPrint) {
			
			// An empty body skips printing.
			if (!m_taaTexte.getText().equals("")) {
				try {
					// JTextComponent.print() shows the print dialog before printing; a
					// PrinterException is logged and reported with message 180.
					m_taaTexte.print();
				} catch (PrinterException e1) {
					e1.printStackTrace();
					CL_OptionPane.showMessageDialog(CL_Application.m_controller, 
		                    CL_AWT.createLabel(CL_Translations.translateByID(180, CL_Application.m_sLang)), 
	   	                    "FastEmailer", 
		                    JOptionPane.ERROR_MESSAGE);
				}
			}

		}

	}

	/**
	 * Contrôles
	 * @return
	 */
	private boolean controls() {

		boolean ok = true;

		// Backgrounds are reset first, so red marks from an earlier failed check disappear once
		// the input is fixed.
		m_txtObjet.setBackground(Color.WHITE);
		m_lstPJ.setBackground(Color.WHITE);

		// An empty subject fails the check; an empty body passes.
		if (m_txtObjet.getText().equals("")) { m_txtObjet.setBackground(Color.RED); ok = false; }

		// The loop does not stop at the first missing file, so each missing path gets its own
		// error message and the list turns red.
		for (int i=0; i<m_modPJ.getSize(); i++) {

			if (!(new File(m_modPJ.getElementAt(i).toString())).exists()) {
				
				m_lstPJ.setBackground(Color.RED); 
				
				ok = false;

				CL_OptionPane.showMessageDialog(CL_Application.m_controller, 
			                                    CL_AWT.createLabel(CL_Translations.translateByID(159, CL_Application.m_sLang) + " (" + m_modPJ.getElementAt(i).toString() + ")"), 
						                        "FastEmailer", 
						                        JOptionPane.ERROR_MESSAGE);
				
			}

		}
		
		return ok;

	}

	/**
	 * Initialisation
	 */
	public void initialize() {

		// Prepares the frame for a new email: insert mode, empty fields and list, and the size
		// label reset to "0 o / 0"; the frame is not shown here.
		m_isUpdate = false;

		m_txtObjet.setText("");
		m_taaTexte.setText("");

		m_modPJ.removeAllElements();
		
		// Reserved here for Save & quit; Save takes its own nextID() instead.
		m_iEmailID = CL_Emails.nextID();
		
		setLengths();

	}

	/**
	 * Existe
	 * @param _s
	 * @return
	 */
	private boolean isFound(String _s) {

		// Exact string match, so the same file written as a different path string counts as new.
		for (int i=0; i<m_modPJ.getSize(); i++) {

			if (m_modPJ.get(i).equals(_s)) return true;

		}

		return false;

	}

}
