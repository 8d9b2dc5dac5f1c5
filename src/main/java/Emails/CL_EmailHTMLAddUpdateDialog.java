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
import RalroRix.CL_AIHTMLDialog;
import RalroRix.CL_RalroRixOptionsDialog;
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
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Ajout / modification d'un email HTML: the HTML twin of CL_EmailTEXTAddUpdateDialog. The body is
 * edited in a JEditorPane with an HTMLEditorKit and stored as the pane's HTML text.
 * <br>
 * A local image becomes an attached-file record marked HTML, and its img element gets the id
 * "IMG" + record id; when sending, CL_BatchEmailingDialog swaps that element's src for the
 * record's HTML-send value, "cid:" + the file name, and attaches the file, named after it; the
 * image shows in the message when that part has the file name as its Content-ID.
 */

public class CL_EmailHTMLAddUpdateDialog extends JInternalFrame implements ActionListener, CL_Constants {

	private static final long serialVersionUID = 2417406238731305817L;

	/**
	 * The personalisation tags inserted by the eleven insert buttons, with the translation ids of
	 * their labels, in the order of the TEXT editor.
	 */
	private static final String[] TAGS = {"!!SOCIETE!!", "!!PRENOM!!", "!!NOM!!", "!!ADRESSE!!", "!!CP!!", "!!VILLE!!", "!!TEL!!", "!!GSM!!", "!!FAX!!", "!!EMAIL!!", "!!AUTRE!!"};

	/**
	 * Parallel to TAGS: entry i labels the button that inserts TAGS[i], so both arrays must keep
	 * the same length and order.
	 */
	private static final int[] TAG_IDS = {34, 36, 35, 37, 38, 39, 41, 55, 42, 40, 43};

	private CL_Controller m_controller = null;

	private CL_AIHTMLDialog m_AIHTMLDlg = null;

	private CL_ImageDialog m_dlgImage = null;

	private CL_LinkDialog m_dlgLink = null;

	private CL_TableDialog m_dlgTable = null;

	private CL_BeanEmail m_bm = null;

	private JTextField m_txtObjet = null;

	private JEditorPane m_edHTML = null;

	private HTMLEditorKit m_kit = null;

	private JButton m_btnSave = null;

	private JButton m_btnSaveQuit = null;

	private JButton m_btnCancel = null;

	private JButton m_btnPrint = null;

	private JButton m_btnAdd = null;

	private JButton m_btnDelete = null;

	private JButton m_btnTest = null;

	private JButton m_btnAI = null;

	private JButton m_btnImage = null;

	private JButton m_btnLink = null;

	private JButton m_btnTable = null;

	private JButton[] m_btnInserts = new JButton[TAGS.length];

	private JButton m_btnSTOP = null;

	private JList<String> m_lstPJ = null;

	private DefaultListModel<String> m_modPJ = null;

	private JLabel m_lblLength = null;

	private String m_sDirectory = "";

	private boolean m_isUpdate = false;

	/**
	 * The ID reserved by initialize() for a new e-mail. Image records are written under it while
	 * editing, so every save of a new e-mail uses it.
	 */
	private int m_iEmailID = 0;

	/**
	 * Pre-fills the test address prompt with the last address entered.
	 */
	private String m_sEmail = "@";

	/**
	 * The undecorated modal "AI ..." panel shown while the AI or the translation works.
	 */
	private JDialog m_dlg = null;

	/**
	 * Constructeur
	 * @param _controller
	 */
	public CL_EmailHTMLAddUpdateDialog(CL_Controller _controller) {

		setFont(FONT_ARIAL_PLAIN_13);

		setTitle(CL_Translations.translateByID(3, CL_Application.m_sLang));

		setFrameIcon(new ImageIcon(CL_Path.getDefault() + "Images/fastemailer_ico.gif"));

		m_controller = _controller;

		m_AIHTMLDlg = new CL_AIHTMLDialog(m_controller);

		// The image, link and table dialogs are built hidden once and shown by their buttons; they
		// call back addImage, addLink / addLinkImage and insertTable.
		m_dlgImage = new CL_ImageDialog(m_controller);
		m_dlgLink = new CL_LinkDialog(m_controller);
		m_dlgTable = new CL_TableDialog(m_controller);

		m_dlg = new JDialog();
		m_dlg.setUndecorated(true);
		m_dlg.setModal(true);
		m_dlg.getContentPane().add(CL_AWT.createLabel(FONT_ARIAL_BOLD_48, Color.BLACK, 100, 50, 0, "AI ..."));
		m_dlg.setResizable(false);
		m_dlg.pack();

		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.WEST;
		c.ipadx = 10;
		c.ipady = 10;
		c.insets = new Insets(5,5,5,5);

		/** Ligne : objet **/

		c.gridx = 0; c.gridy = 1; c.weightx = 0.0; c.weighty = 0.0; c.fill = GridBagConstraints.NONE;
		pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(59, CL_Application.m_sLang)), c);

		c.gridx = 1; c.weightx = 1.0; c.fill = GridBagConstraints.BOTH;
		pnl.add(m_txtObjet = CL_AWT.createTextField700(), c);

		c.gridx = 2; c.weightx = 0.0; c.fill = GridBagConstraints.NONE;
		pnl.add((m_btnAI = CL_AWT.createButton100(this, "")), c);
		m_btnAI.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/ai.png"));

		/** Ligne : image, lien, tableau **/

		JPanel pnlHTML = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		pnlHTML.add((m_btnImage = CL_AWT.createButton120(this, CL_Translations.translateByID(198, CL_Application.m_sLang))));
		pnlHTML.add((m_btnLink = CL_AWT.createButton120(this, CL_Translations.translateByID(183, CL_Application.m_sLang))));
		pnlHTML.add((m_btnTable = CL_AWT.createButton120(this, CL_Translations.translateByID(208, CL_Application.m_sLang))));

		c.gridx = 1; c.gridy = 2; c.fill = GridBagConstraints.NONE;
		pnl.add(pnlHTML, c);

		/** Ligne : texte **/

		c.gridx = 0; c.gridy = 3;
		pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(60, CL_Application.m_sLang) + " (" + "%EMAIL%" + ")"), c);

		m_edHTML = new JEditorPane();
		m_kit = new HTMLEditorKit();
		// m_kit is kept so that insertHTML, read and write use the same kit as the pane.
		m_edHTML.setContentType("text/html;charset=utf-8");
		m_edHTML.setEditorKit(m_kit);
		m_edHTML.setEditable(true);
		// For Arabic the text is laid out right to left.
		if (CL_Application.m_sLang.equals("ARA")) {
			m_edHTML.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}

		JScrollPane scrTexte = new JScrollPane(m_edHTML, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrTexte.setPreferredSize(new Dimension(700, 350));

		c.gridx = 1; c.weightx = 1.0; c.weighty = 1.0; c.fill = GridBagConstraints.BOTH;
		pnl.add(scrTexte, c);

		JPanel pnlInserts = new JPanel();
		// The eleven insert buttons, a blank spacer label, and the STOP button.
		pnlInserts.setLayout(new GridLayout(TAGS.length + 2, 1, 3, 3));
		for (int i=0; i<TAGS.length; i++) {
			pnlInserts.add((m_btnInserts[i] = CL_AWT.createButton100(this, CL_Translations.translateByID(TAG_IDS[i], CL_Application.m_sLang))));
		}
		pnlInserts.add(new JLabel(" "));
		pnlInserts.add((m_btnSTOP = CL_AWT.createButton100R(this, "")));
		m_btnSTOP.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/stop2.png"));

		c.gridx = 2; c.weightx = 0.0; c.weighty = 0.0; c.fill = GridBagConstraints.NONE;
		pnl.add(pnlInserts, c);

		/** Ligne : pièces jointes **/

		JPanel pnlSL2 = new JPanel();
		pnlSL2.setLayout(new GridLayout(2, 1, 3, 3));
		pnlSL2.add(CL_AWT.createLabel120(CL_Translations.translateByID(61, CL_Application.m_sLang)));
		pnlSL2.add(m_lblLength = CL_AWT.createLabelB("0 Ko / 0"));

		c.gridx = 0; c.gridy = 4;
		pnl.add(pnlSL2, c);

		m_modPJ = new DefaultListModel<String>();
		m_lstPJ = new JList<String>(m_modPJ);
		m_lstPJ.setFont(FONT_ARIAL_BOLD_13);
		m_lstPJ.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane scrPJ = new JScrollPane(m_lstPJ);
		scrPJ.setPreferredSize(new Dimension(700, 80));

		c.gridx = 1; c.weightx = 1.0; c.fill = GridBagConstraints.BOTH;
		pnl.add(scrPJ, c);

		JPanel pnlBtnPJ = new JPanel();
		pnlBtnPJ.setLayout(new GridLayout(2, 1, 3, 3));
		pnlBtnPJ.add((m_btnAdd = CL_AWT.createButton120(this, CL_Translations.translateByID(62, CL_Application.m_sLang))));
		pnlBtnPJ.add((m_btnDelete = CL_AWT.createButton120(this, CL_Translations.translateByID(63, CL_Application.m_sLang))));

		c.gridx = 2; c.weightx = 0.0; c.fill = GridBagConstraints.NONE;
		pnl.add(pnlBtnPJ, c);

		getContentPane().add(pnl, BorderLayout.CENTER);

		JPanel pnlSouth = new JPanel();

		pnlSouth.add((m_btnPrint = CL_AWT.createButton200(this, CL_Translations.translateByID(177, CL_Application.m_sLang))));
		pnlSouth.add((m_btnTest = CL_AWT.createButton120(this, CL_Translations.translateByID(116, CL_Application.m_sLang))));
		pnlSouth.add((m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(54, CL_Application.m_sLang))));
		pnlSouth.add((m_btnSaveQuit = CL_AWT.createButton200(this, CL_Translations.translateByID(46, CL_Application.m_sLang))));
		pnlSouth.add((m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(29, CL_Application.m_sLang))));

		getContentPane().add(pnlSouth, BorderLayout.SOUTH);

		pack();

		setIconifiable(true);

		setMaximizable(true);

		setResizable(true);

		setVisible(false);

	}

	/**
	 * Opens a stored HTML e-mail: switches to update mode and loads subject, body and the ordinary
	 * attachments (the image records stay out of the list).
	 * @param _bm BeanMail
	 */
	public void setBeanMail(CL_BeanEmail _bm) {

		m_isUpdate = true;

		m_bm = _bm;

		m_txtObjet.setText(m_bm.getObjet());

		m_edHTML.setText(m_bm.getTexte());

		// Image records are left out; their images stay in the text.
		ArrayList<CL_BeanAttachedFile> alAttachedFiles = CL_AttachedFiles.selectAllNoHTMLByEmailID(m_bm.getID());

		for (int i=0; i<alAttachedFiles.size(); i++) {
			m_modPJ.addElement(alAttachedFiles.get(i).getAttachedFile());
		}

		setLengths();

		setVisible(true);

	}

	/**
	 * Inserts an image at the caret. An http(s) source is linked as it is; a local file becomes an
	 * attached-file record marked HTML and an img element with id "IMG" + record id.
	 * @param _sSrc URL or local path
	 */
	public void addImage(String _sSrc) {
		String sImg = imgTag(_sSrc);
		if (sImg != null) insertHTML(sImg, 0, HTML.Tag.IMG);
	}

	/**
	 * Inserts a link at the caret.
	 * @param _sText text of the link
	 * @param _sHref http://... or mailto:...
	 */
	public void addLink(String _sText, String _sHref) {
		// Pop depth 0 keeps the link inline in the current paragraph.
		insertHTML("<a href=\"" + _sHref + "\">" + _sText + "</a>", 0, HTML.Tag.A);
	}

	/**
	 * Inserts an image with a link at the caret.
	 * @param _sHref http://... or mailto:...
	 * @param _sImgSrc URL or local path of the image
	 */
	public void addLinkImage(String _sHref, String _sImgSrc) {
		String sImg = imgTag(_sImgSrc);
		if (sImg != null) insertHTML("<a href=\"" + _sHref + "\">" + sImg + "</a>", 0, HTML.Tag.A);
	}

	/**
	 * Inserts an empty bordered table at the caret, closing the paragraph there.
	 * @param _sRows number of rows, "" for 1
	 * @param _sColumns number of columns, "" for 1
	 */
	public void insertTable(String _sRows, String _sColumns) {
		// An empty field gives 1. A non-numeric field makes parseInt throw, which goes to the
		// caller. 0 gives a table with no rows.
		int iRows = _sRows.equals("") ? 1 : Integer.parseInt(_sRows);
		int iColumns = _sColumns.equals("") ? 1 : Integer.parseInt(_sColumns);
		StringBuilder sb = new StringBuilder("<table border=\"1\">");
		for (int i=0; i<iRows; i++) {
			sb.append("<tr>");
			for (int j=0; j<iColumns; j++) sb.append("<td>&nbsp;</td>");
			sb.append("</tr>");
		}
		// Pop depth 1 closes the paragraph at the caret, because a table is a block element.
		insertHTML(sb.append("</table>").toString(), 1, HTML.Tag.TABLE);
	}

	/**
	 * Translate or AI: called by the OK of CL_AIHTMLDialog. The work runs in a thread while the
	 * modal "AI ..." panel shows; the thread puts the result in the editor and hides the panel
	 * through the event queue, so the panel is hidden only once it has been shown.
	 */
	public void aiApply() {

		// The text is read before the thread starts; the thread works on this copy.
		final String sHTML = m_edHTML.getText();

		// The thread starts before the modal panel is shown, because showing it blocks this call
		// until the panel is hidden.
		new Thread() {
			public void run() {

				String s = sHTML;

				if (m_controller.getRalroRixOptionsDialog().isAI()) {
					String sAI = AI(aiKey(), s);
					// The answer goes at the end of the body, not after </html>.
					int i = s.lastIndexOf("</body>");
					if (!sAI.equals("")) s = (i < 0) ? s + sAI : s.substring(0, i) + sAI + s.substring(i);
				}

				// Translation runs after the AI step, so the AI answer is translated as well.
				if (m_controller.getRalroRixOptionsDialog().isTranslate()) {
					s = translate(s);
				}

				final String sResult = s;

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// When neither step changed the text, the editor's document and caret are
						// left as they are.
						if (!sResult.equals(sHTML)) m_edHTML.setText(sResult);
						m_dlg.setVisible(false);
					}
				});

			}
		}.start();

		m_dlg.setLocationRelativeTo(CL_Application.m_controller);
		// Blocks here while events go on being handled, until the thread's queued task hides the
		// panel.
		m_dlg.setVisible(true);

	}

	/**
	 * The key of the text model chosen in the RalroRix options, "" for none or an image model.
	 * @return
	 */
	private String aiKey() {
		CL_RalroRixOptionsDialog o = m_controller.getRalroRixOptionsDialog();
		// The first selected model in this order wins.
		return o.isClaudeAIOpus() ? "CLAUDEAI_OPUS"
			 : o.isClaudeAISonnet() ? "CLAUDEAI_SONNET"
			 : o.isClaudeAIHaiku() ? "CLAUDEAI_HAIKU"
			 : o.isDeepSeekChat() ? "DEEPSEEK_CHAT"
			 : o.isDeepSeekReasoner() ? "DEEPSEEK_REASONER"
			 : o.isGeminiFlash() ? "GEMINI_FLASH"
			 : o.isGeminiFlashLite() ? "GEMINI_FLASHLITE"
			 : o.isGeminiPro() ? "GEMINI_PRO"
			 : o.isGrok() ? "GROK"
			 : o.isGrokMini() ? "GROK_MINI"
			 : o.isGrokMiniFast() ? "GROK_MINIFAST"
			 : o.isMistralAISmall() ? "MISTRALAI_SMALL"
			 : o.isMistralAIMedium() ? "MISTRALAI_MEDIUM"
			 : o.isMistralAILarge() ? "MISTRALAI_LARGE"
			 : o.isOpenAIGPTXTURBO() ? "OPENAI_GPTXTURBO"
			 : o.isOpenAIGPTX() ? "OPENAI_GPTX"
			 : o.isOpenAIOXPRO() ? "OPENAI_OXPRO"
			 : o.isOpenAIOX() ? "OPENAI_OX"
			 : o.isOpenAIOXMINI() ? "OPENAI_OXMINI"
			 : o.isOpenAIOXNANO() ? "OPENAI_OXNANO"
			 : "";
	}

	/**
	 * Translate text (the HTML source), through the service chosen in the RalroRix options.
	 * @param _sTextToTranslate
	 * @return the translation, or the text unchanged
	 */
	private String translate(String _sTextToTranslate) {

		CL_RalroRixOptionsDialog o = m_controller.getRalroRixOptionsDialog();

		// 1 uses Google and 2 uses Microsoft. Any other value leaves the text unchanged.
		if (o.getTranslate() == 1 || o.getTranslate() == 2) {

			CL_Translate tr = new CL_Translate();
			tr.translateOnLine("POST", (o.getTranslate() == 1) ? "TRANSLATE_GOOGLE" : "TRANSLATE_MICROSOFT", o.getESREF(), _sTextToTranslate, o.getCodeSource(), o.getCodeTarget());

			// An empty translation counts as failure: the text stays as it was and the counter is
			// not updated.
			if (!tr.getTranslatedText().equals("")) {
				// The counter reads, for example, "12 (300/365)".
				o.setCount(tr.getCount() + " (" + tr.getDaysLeft() + "/365)");
				return tr.getTranslatedText();
			}

		}

		return _sTextToTranslate;

	}

	/**
	 * AI: %EMAIL% in the instruction stands for the whole HTML text.
	 * @param _sAI model key, "" for none
	 * @param _sHTML current HTML text
	 * @return the answer, or ""
	 */
	private String AI(String _sAI, String _sHTML) {

		// No model chosen means no call and no change.
		if (_sAI.equals("")) return "";

		CL_AI ai = new CL_AI();

		ai.AIonLine("POST", _sAI,
				       m_controller.getRalroRixOptionsDialog().getESREF(),
				       m_AIHTMLDlg.getInstructionAI().replace("%EMAIL%", _sHTML) + " (HTML)");

		if (!ai.getResponseText().equals("")) {
			m_controller.getRalroRixOptionsDialog().setCount(ai.getCount() + " (" + ai.getDaysLeft() + "/365)");
			return ai.getResponseText();
		}

		return "";

	}

	/**
	 * The img element for a source. A local file is stored as an HTML attached-file record of this
	 * e-mail and shown in the editor through its file: URL.
	 * @param _sSrc URL or local path
	 * @return the element, or null when the local file does not exist
	 */
	private String imgTag(String _sSrc) {

		// Any source starting with "http", https included, is linked as it is, with no record.
		if (_sSrc.startsWith("http")) return "<img src=\"" + _sSrc + "\">";

		File file = new File(_sSrc);

		if (!file.exists()) {
			CL_OptionPane.showMessageDialog(CL_Application.m_controller,
					CL_AWT.createLabel(CL_Translations.translateByID(159, CL_Application.m_sLang) + " (" + _sSrc + ")"),
					"FastEmailer",
					JOptionPane.ERROR_MESSAGE);
			return null;
		}

		int iID = CL_AttachedFiles.nextID();

		// Marked HTML, with "cid:" + file name as the value the src is swapped for when sending.
		CL_AttachedFiles.addRecord(new CL_BeanAttachedFile(iID, getEmailID(), _sSrc, true, "cid:" + file.getName()));

		// The file: URL lets the editor show the local image. The id ties the element to the
		// record.
		return "<img id=\"IMG" + iID + "\" src=\"" + file.toURI() + "\">";

	}

	/**
	 * Inserts HTML at the caret and puts the caret after it.
	 * @param _sHTML
	 * @param _iPopDepth 1 closes the paragraph at the caret (block elements)
	 * @param _tag first tag of _sHTML
	 */
	private void insertHTML(String _sHTML, int _iPopDepth, HTML.Tag _tag) {
		try {
			HTMLDocument doc = (HTMLDocument) m_edHTML.getDocument();
			int iPos = m_edHTML.getCaretPosition();
			int iLength = doc.getLength();
			m_kit.insertHTML(doc, iPos, _sHTML, _iPopDepth, 0, _tag);
			// Moves the caret past what was inserted by the growth of the document length. For
			// example, a caret at 10 in a document of 50 that becomes 53 ends at 13.
			m_edHTML.setCaretPosition(iPos + doc.getLength() - iLength);
		} catch (Exception e) {
			CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage(), "FastEmailer", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Insert tag at the caret, in place of the selection.
	 * @param _sTag
	 */
	private void insertTag(String _sTag) {
		m_edHTML.replaceSelection(_sTag);
	}

	/**
	 * The ID of the e-mail being edited.
	 * @return
	 */
	private int getEmailID() {
		// In update mode m_bm is set, by setBeanMail or by save.
		return m_isUpdate ? m_bm.getID() : m_iEmailID;
	}

	/**
	 * An HTML document read from a text.
	 * @param _sHTML
	 * @return
	 */
	private HTMLDocument readHTML(String _sHTML) {
		HTMLDocument doc = (HTMLDocument) m_kit.createDefaultDocument();
		// Lets a text carrying its own charset meta tag be read into this document instead of
		// raising a charset change during the read.
		doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
		try {
			m_kit.read(new StringReader(_sHTML), doc, 0);
		} catch (Exception e) {
			CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage(), "FastEmailer", JOptionPane.ERROR_MESSAGE);
		}
		return doc;
	}

	/**
	 * Deletes the HTML image records of an e-mail whose img element is no longer in its text.
	 * @param _iEmailID
	 * @param _sHTML
	 */
	private void deleteUnusedImages(int _iEmailID, String _sHTML) {
		HTMLDocument doc = readHTML(_sHTML);
		ArrayList<CL_BeanAttachedFile> al = CL_AttachedFiles.selectAllHTMLByEmailID(_iEmailID);
		for (int i=0; i<al.size(); i++) {
			// The lookup goes by the id attribute "IMG" + record id. Any record with no matching
			// element in this text is deleted.
			if (doc.getElement("IMG" + al.get(i).getID()) == null) CL_AttachedFiles.deleteRecordByID(al.get(i).getID());
		}
	}

	/**
	 * Set length
	 */
	private void setLengths() {

		long lLength = 0;

		for (int i=0; i<m_modPJ.getSize(); i++) {
			// Sums only the listed files; image files are not counted. A missing file adds 0.
			lLength += (new File(m_modPJ.getElementAt(i))).length();
		}

		// For example, "2.3 Mo / 3" means three files totalling about 2.3 MB.
		m_lblLength.setText(giga(lLength) + " / " + m_modPJ.getSize());

	}

	/**
	 * Give Kb / Mb / Gb, in decimal units with one digit cut after the point, as the TEXT editor.
	 * @param _l
	 * @return
	 */
	private String giga(long _l) {

		float f = _l;

		// Decimal units with strict bounds. For example, 2,345,678 bytes gives "2.3 Mo", and 1,001
		// bytes is still shown in bytes.
		if (f > 1000000000) {
			return dec(f / 1000000000F) + " Go";
		} else if (f > 1000001) {
			return dec(f / 1000000F) + " Mo";
		} else if (f > 1001) {
			return dec(f / 1000F) + " Ko";
		} else if (f > 0) {
			// The value is a float, so 512 bytes shows "512.0 o".
			return f + " o";
		} else {
			return "0 o";
		}

	}

	/**
	 * 1 dec, cut
	 * @param _f
	 * @return
	 */
	private String dec(float _f) {
		String s = _f + "";
		// Cuts after one decimal instead of rounding: 1.99 gives "1.9". A value with one decimal
		// or none is returned as it is.
		return (s.indexOf(".") > 0 && s.substring(s.indexOf(".")).length() > 2) ? s.substring(0, s.indexOf(".") + 2) : s;
	}

	/**
	 * Test un eMail: the body is sent as recipients get it, each local image's src swapped for its
	 * HTML-send value, with the listed files and the images as attachments.
	 * @return
	 */
	private boolean testEmail() {

		try {

			Session mailSession = CL_SMTP.getSession(m_controller);

			MimeMessage message = CL_SMTP.createMessage(m_controller, mailSession);

			// Only reached with an address that passed CL_Validate.
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(m_sEmail));

			message.setSubject(m_txtObjet.getText(), "UTF-8");

			// The same swap as CL_BatchEmailingDialog, on a copy of the editor's document.
			HTMLDocument doc = readHTML(m_edHTML.getText());

			ArrayList<String> alFiles = new ArrayList<String>();

			for (int i=0; i<m_modPJ.getSize(); i++) alFiles.add(m_modPJ.getElementAt(i));

			ArrayList<CL_BeanAttachedFile> al = CL_AttachedFiles.selectAllHTMLByEmailID(getEmailID());

			for (int i=0; i<al.size(); i++) {
				Element element = doc.getElement("IMG" + al.get(i).getID());
				if (element != null) {
					// An element's own attributes are not changed directly. A copy is made, its
					// src is replaced, and it is written back with replace set to true. Because
					// the copy keeps the id and the other attributes, only src changes.
					MutableAttributeSet a = new SimpleAttributeSet(element.getAttributes());
					a.removeAttribute(HTML.Attribute.SRC);
					a.addAttribute(HTML.Attribute.SRC, al.get(i).getHTMLSend());
					doc.setCharacterAttributes(element.getStartOffset(), element.getEndOffset() - element.getStartOffset(), a, true);
					// An image is attached only while its img element is still in the text. A
					// record whose element was deleted adds no file.
					alFiles.add(al.get(i).getAttachedFile());
				}
			}

			StringWriter writer = new StringWriter();
			// Writes the modified copy, so the editor keeps its file: URLs.
			m_kit.write(writer, doc, 0, doc.getLength());

			MimeBodyPart mbp1 = new MimeBodyPart();
			mbp1.setContent(writer.toString(), "text/html; charset=UTF-8");

			Multipart mp = new MimeMultipart();
			mp.addBodyPart(mbp1);

			// The listed files come first, then the images still present in the text.
			for (int i=0; i<alFiles.size(); i++) CL_SMTP.addAttachment(mp, alFiles.get(i));

			message.setContent(mp);

			message.setSentDate(new Date());

			// Only a "delivered" status counts as success.
			return CL_SMTP.send(mailSession.getTransport(), message) == 0;

		} catch (Exception e) {
			CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage(), "FastEmailer", JOptionPane.ERROR_MESSAGE);
			return false;
		}

	}

	/**
	 * Shows one of the image, link and table dialogs.
	 * @param _dlg
	 */
	private void showDialog(JDialog _dlg) {
		_dlg.setLocationRelativeTo(m_controller);
		_dlg.setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		for (int i=0; i<TAGS.length; i++) {
			// Each insert button handles its own event and stops here.
			if (e.getSource() == m_btnInserts[i]) { insertTag(TAGS[i]); return; }
		}

		if (e.getSource() == m_btnTest) {

			// Cancelling the prompt sends nothing and keeps the last address.
			String sEmail = CL_OptionPane.showInputDialog(m_controller,
					                             "FastEmailer",
					                             CL_AWT.createLabel(CL_Translations.translateByID(165, CL_Application.m_sLang)),
					                             m_sEmail,
					                             50);

			// A null result means the prompt was cancelled.
			if (sEmail != null) {

				m_sEmail = sEmail;

				// An invalid address sends nothing and shows no message. A failed send shows its
				// own error from testEmail.
				if (CL_Validate.isEmailValid(m_sEmail) && testEmail()) {
					CL_OptionPane.showMessageDialog(m_controller,
							                        CL_AWT.createLabel(CL_Translations.translateByID(161, CL_Application.m_sLang)),
							                        "FastEmailer",
							                        JOptionPane.INFORMATION_MESSAGE);
				}

			}

		} else if (e.getSource() == m_btnAI) {

			m_AIHTMLDlg.setLocationRelativeTo(m_controller);
			m_AIHTMLDlg.setVisible(true);

		} else if (e.getSource() == m_btnImage) {

			showDialog(m_dlgImage);

		} else if (e.getSource() == m_btnLink) {

			showDialog(m_dlgLink);

		} else if (e.getSource() == m_btnTable) {

			showDialog(m_dlgTable);

		} else if (e.getSource() == m_btnSTOP) {

			insertTag(CL_Translations.translateByID(165, CL_Application.m_sLang) + " : " + "!!FROM_OR_REPLYTO!!, " + CL_Translations.translateByID(59, CL_Application.m_sLang) + " : STOP !!EMAIL!!");

		} else if (e.getSource() == m_btnAdd) {

			File dir = CL_OptionOpenPane.showOpenDialogFile(m_controller, new JFileChooser(), CL_Translations.translateByID(64, CL_Application.m_sLang), CL_Translations.translateByID(57, CL_Application.m_sLang), new File(m_sDirectory));

			if (dir != null && dir.exists()) {

				// The chosen path is remembered so that the next chooser opens on it.
				m_sDirectory = dir.getPath();

				// A file already listed is not added twice.
				if (!m_modPJ.contains(m_sDirectory)) { m_modPJ.addElement(m_sDirectory); }

				setLengths();

			}

		} else if (e.getSource() == m_btnDelete) {

			int index = m_lstPJ.getSelectedIndex();

			if (index >= 0) {
				// Only the list changes; the stored records are rewritten at the next save.
				m_modPJ.remove(index);
				setLengths();
			}

		} else if (e.getSource() == m_btnSave) {

			save(false);

		} else if (e.getSource() == m_btnSaveQuit) {

			save(true);

		} else if (e.getSource() == m_btnCancel) {

			// Image records written since the last save go: all of them for an e-mail never saved.
			if (m_isUpdate) {
				// Compares against the text stored at the last save. Image records added since
				// then whose img is not in that text are deleted.
				deleteUnusedImages(m_bm.getID(), m_bm.getTexte());
			} else {
				// The reserved ID has no e-mail row yet, so every record under it belongs to this
				// unsaved draft.
				CL_AttachedFiles.deleteRecordsByEmailID(m_iEmailID);
			}

			setVisible(false);

		} else if (e.getSource() == m_btnPrint) {

			// An empty document is not printed.
			if (m_edHTML.getDocument().getLength() > 0) {
				try {
					m_edHTML.print();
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
	 * Saves the e-mail as HTML: a new one under the ID reserved by initialize(), after which the
	 * dialog is in update mode. The ordinary attachments are replaced by the list; image records
	 * whose img element was deleted from the text go.
	 * @param _isQuit hide the dialog (Save&Quit), else show message 107 (Save)
	 */
	private void save(boolean _isQuit) {

		if (!controls()) return;

		String sHTML = m_edHTML.getText();

		// Read before m_isUpdate is set: a first save uses the reserved ID and later saves reuse
		// the same ID.
		int iEmailID = getEmailID();

		if (m_isUpdate) {
			CL_Emails.updateRecord(new CL_BeanEmail(iEmailID, m_txtObjet.getText(), sHTML));
		} else {
			CL_Emails.addRecord(new CL_BeanEmail(iEmailID, m_txtObjet.getText(), sHTML, true));
		}

		// From here on, Save updates the row instead of adding a second one.
		m_isUpdate = true;
		// Cancel compares the image records with this text, so what was just saved stays.
		m_bm = new CL_BeanEmail(iEmailID, m_txtObjet.getText(), sHTML, true);

		// Only the ordinary attachments are rebuilt from the list; image records are left to
		// deleteUnusedImages below.
		CL_AttachedFiles.deleteAllNoHTMLByEmailID(iEmailID);

		for (int i=0; i<m_modPJ.getSize(); i++) {
			CL_AttachedFiles.addRecord(new CL_BeanAttachedFile(CL_AttachedFiles.nextID(), iEmailID, m_modPJ.getElementAt(i), false, ""));
		}

		// Runs on the text just saved, so records of images removed from the editor go now.
		deleteUnusedImages(iEmailID, sHTML);

		if (_isQuit) {
			setVisible(false);
			m_controller.refreshAll();
		} else {
			m_controller.refreshAll();
			CL_OptionPane.showMessageDialog(m_controller, CL_AWT.createLabel(CL_Translations.translateByID(107, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
		}

	}

	/**
	 * Contrôles: a subject, and every listed attachment exists (message 159 for each missing one).
	 * @return
	 */
	private boolean controls() {

		boolean ok = true;

		// Colours are reset first so that an error fixed since the last check no longer shows.
		m_txtObjet.setBackground(Color.WHITE);
		m_lstPJ.setBackground(Color.WHITE);

		if (m_txtObjet.getText().equals("")) { m_txtObjet.setBackground(Color.RED); ok = false; }

		// Every missing file is reported, not only the first one.
		for (int i=0; i<m_modPJ.getSize(); i++) {

			if (!(new File(m_modPJ.getElementAt(i))).exists()) {

				m_lstPJ.setBackground(Color.RED);

				ok = false;

				CL_OptionPane.showMessageDialog(CL_Application.m_controller,
			                                    CL_AWT.createLabel(CL_Translations.translateByID(159, CL_Application.m_sLang) + " (" + m_modPJ.getElementAt(i) + ")"),
					                        "FastEmailer",
					                        JOptionPane.ERROR_MESSAGE);

			}

		}

		return ok;

	}

	/**
	 * Initialisation: creation mode, empty subject, text and list, and a new reserved ID.
	 */
	public void initialize() {

		m_isUpdate = false;

		m_bm = null;

		m_txtObjet.setText("");
		m_edHTML.setText("");

		m_modPJ.removeAllElements();

		// The ID is reserved only in memory; the e-mail row is written at the first save.
		m_iEmailID = CL_Emails.nextID();

		// No e-mail has this ID yet: rows under it are images of a new e-mail left unsaved.
		CL_AttachedFiles.deleteRecordsByEmailID(m_iEmailID);

		setLengths();

	}

}
