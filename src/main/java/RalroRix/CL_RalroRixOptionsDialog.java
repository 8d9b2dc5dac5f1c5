/*
 * A modal options dialog that collects a reference string, translation settings and an AI platform
 * choice, stores them through CL_Parameters and lets callers read the live control values through
 * getters. The constructor builds three stacked areas (reference and count, translator with a
 * language pair, AI platform) plus save and cancel buttons, then restoreParameters loads the saved
 * values and decides which controls are enabled. The translation and AI controls are unlocked only
 * while a reference is present, and an online count decides whether that reference is kept. Save
 * validates the choices, writes them through updateParameters and hides the dialog, while cancel
 * only hides it. The dialog is built hidden and reused, so callers show it and read its state
 * afterwards.
 */
package RalroRix;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_TNCodes;
import Application.Model.CL_Translations;

import Bean.CL_BeanTNCode;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Acts as ActionListener itself for the save and cancel buttons, which CL_AWT.createButton120
 * receives with this dialog; the fonts and URL_TRANSLATE used below come from CL_Constants.
 */
public class CL_RalroRixOptionsDialog extends JDialog implements CL_Constants, ActionListener, Serializable {
	private static final long		serialVersionUID	= 4790804931016682934L;
	/**
	 * Reference typed by the user; whether it is empty decides the enabled states in
	 * restoreParameters, and it is locked once a positive count is confirmed.
	 */
	private JTextField				m_txtESREF			= null;
	private JCheckBox				m_chkIsTranslate	= null;
	/**
	 * Translator choice; index 0 is the blank entry, and this index is both what
	 * TRANSLATE_SELECTION stores and what CL_TNCodes.setXML receives.
	 */
	private JComboBox<String>		m_cboTranslate		= null;
	/**
	 * Source language list whose entry 0 is always Auto, so a stored LANGSOURCE index is one
	 * higher than the LANGTARGET index of the same language.
	 */
	private JComboBox<String>		m_cboLangSource		= null;
	private JComboBox<String>		m_cboLangTarget		= null;
	private JCheckBox				m_chkIsAI			= null;
	private JButton					m_btnSave			= null;
	private JButton					m_btnCancel			= null;
	private JLabel					m_lblCount			= null;
	private JButton					m_btnSaveCount		= null;
	private JButton					m_btnCancelCount	= null;
	private JButton					m_btnBrowse			= null;
	/**
	 * AI platform list; the is* methods test fixed positions in it, so inserting or reordering
	 * items changes which platform each method reports.
	 */
	private JComboBox<String>		m_cboIA				= null;
	
	/**
	 * Builds the whole dialog hidden, and the caller shows it; because it is modal,
	 * setVisible(true) blocks until save or cancel hides it again. TRANSLATE_SELECTION,
	 * LANGSOURCE, LANGTARGET and AI_SELECTION must be stored as integer strings, since
	 * Integer.parseInt throws on anything else.
	 */
	public CL_RalroRixOptionsDialog(CL_Controller _controller) {
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(6, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/" + "splashimage.gif"));
		setModal(true);
		JPanel pnlTranslate = new JPanel(); pnlTranslate.setLayout(new GridBagLayout());
		// d places the rows of pnlTranslate; its gridwidth switches between 3 for rows spanning
		// the full width and 1 for the blank spacer rows.
		GridBagConstraints d = new GridBagConstraints(); d.anchor = GridBagConstraints.WEST;
		
		// PANEL COUNT
		JPanel pnlCount = new JPanel();
		pnlCount.setBorder(BorderFactory.createMatteBorder(1, 5, 1, 1, Color.MAGENTA));
		pnlCount.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints(); c.anchor = GridBagConstraints.WEST;
		c.gridx = 0; c.gridy = 0; JLabel lbl1 = null;
		pnlCount.add(lbl1 = new JLabel(CL_Translations.translateByID(244, CL_Application.m_sLang)), c);
		lbl1.setFont(FONT_ARIAL_BOLD_20);
		lbl1.setForeground(Color.MAGENTA);
		c.gridx = 1; c.gridy = 0; pnlCount.add(m_txtESREF = new JTextField(), c);
		m_txtESREF.setFont(FONT_ARIAL_BOLD_24);
		m_txtESREF.setPreferredSize(new Dimension(300, 32));
		c.gridx = 2; c.gridy = 0; pnlCount.add(m_btnSaveCount = new JButton(), c);
		m_btnSaveCount.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/" + "ok2.png"));
		m_btnSaveCount.setPreferredSize(new Dimension(32, 32));
		m_btnSaveCount.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Asks CL_AI for the count of the typed reference for the platform named by
				// getIAText, the first word of the AI selection.
				CL_AI ai = new CL_AI();
				ai.countOnLine(getIAText(), m_txtESREF.getText());
				// A positive count locks the reference and unlocks both checkboxes; for example, a
				// count of 120 with 200 days left shows "> 120 (200/365)". Otherwise the reference
				// is cleared so another one can be typed.
				if (ai.getCount()>0) {
					m_lblCount.setText("> " + ai.getCount() + " (" + ai.getDaysLeft() + "/365)");
					m_txtESREF.setEnabled(false);
					m_chkIsTranslate.setEnabled(true);
					m_chkIsAI.setEnabled(true);
					m_btnSaveCount.setEnabled(false);
					m_btnCancelCount.setEnabled(true);
				} else {
					m_lblCount.setText("> 0");
					m_txtESREF.setText("");
					m_txtESREF.setEnabled(true);
					m_chkIsTranslate.setEnabled(false);
					m_chkIsAI.setEnabled(false);
					m_btnSaveCount.setEnabled(true);
					m_btnCancelCount.setEnabled(false);
				}
				ai = null;
			}
		});
		c.gridx = 3; c.gridy = 0; pnlCount.add(m_btnCancelCount = new JButton(), c);
		m_btnCancelCount.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/" + "cancel2.png"));
		m_btnCancelCount.setPreferredSize(new Dimension(32, 32));
		m_btnCancelCount.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Forgets the reference and returns every dependent control to a locked, unchecked
				// state; setSelected fires no action events, so the combo boxes are disabled here
				// directly instead of through the checkbox listeners.
				m_lblCount.setText("> 0");
				m_txtESREF.setText("");
				m_txtESREF.setEnabled(true);
				m_btnSaveCount.setEnabled(true);
				m_btnCancelCount.setEnabled(false);
				m_chkIsTranslate.setSelected(false);
				m_chkIsTranslate.setEnabled(false);
				m_cboLangSource.setEnabled(false);
				m_cboLangTarget.setEnabled(false);
				m_cboTranslate.setEnabled(false);
				m_chkIsAI.setSelected(false);
				m_chkIsAI.setEnabled(false);
			}
		});
		c.gridx = 1; c.gridy = 1; pnlCount.add(m_lblCount = new JLabel("> 0"), c);
		m_lblCount.setFont(FONT_ARIAL_BOLD_20);
		m_lblCount.setForeground(Color.MAGENTA);
		c.gridx = 3; c.gridy = 1; pnlCount.add(m_btnBrowse = new JButton(), c);
		m_btnBrowse.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/" + "browse2.png"));
		m_btnBrowse.setPreferredSize(new Dimension(32, 32));
		m_btnBrowse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens URL_TRANSLATE followed by the current application language in the default
				// browser; nothing happens where browsing is unsupported, and failures are only
				// printed.
				if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
					try {
						Desktop.getDesktop().browse(new URI(URL_TRANSLATE + CL_Application.m_sLang));
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		
		d.gridx = 0; d.gridy = 0; d.gridwidth = 3; pnlTranslate.add(pnlCount, d);
		// Blank labels serve as vertical spacers between the grid rows.
		d.gridx = 0; d.gridy = 1; d.gridwidth = 1; pnlTranslate.add(new JLabel(" "), d);
		d.gridx = 0; d.gridy = 2; d.gridwidth = 3;
		JPanel pnlTranslator = new JPanel();
		pnlTranslator.add(m_chkIsTranslate = CL_AWT.createCheckBox(CL_Translations.translateByID(245, CL_Application.m_sLang)));
		m_chkIsTranslate.setFont(FONT_ARIAL_BOLD_16);
		m_chkIsTranslate.setForeground(Color.BLUE);
		m_chkIsTranslate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The source, target and translator combos follow this checkbox, so they can be
				// edited only while translation is on.
				if (m_chkIsTranslate.isSelected()) {
					m_cboLangSource.setEnabled(true);
					m_cboLangTarget.setEnabled(true);
					m_cboTranslate.setEnabled(true);
				} else {
					m_cboLangSource.setEnabled(false);
					m_cboLangTarget.setEnabled(false);
					m_cboTranslate.setEnabled(false);
				}
			}
		});
		pnlTranslator.add(m_cboTranslate = new JComboBox<String>());
		m_cboTranslate.setFont(FONT_ARIAL_BOLD_14);
		m_cboTranslate.addItem("");
		m_cboTranslate.addItem("Google Translator");
		m_cboTranslate.addItem("Microsoft Translator");
		m_cboTranslate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The blank translator entry leaves both language lists empty, which is why
				// restoreParameters checks item counts before selecting in them.
				if (m_cboTranslate.getSelectedIndex()==0) {
					m_cboLangSource.removeAllItems();
					m_cboLangTarget.removeAllItems();
					return;
				}
				// Switches CL_TNCodes to the code table of the chosen translator before reading
				// it, so the listed names and the codes later looked up by getCodeSource and
				// getCodeTarget come from the same table.
				CL_TNCodes.setXML(m_cboTranslate.getSelectedIndex());
				ArrayList<CL_BeanTNCode> al = CL_TNCodes.selectAll();
				m_cboLangSource.removeAllItems();
				// Only the source list gets Auto in front, so each language sits one index higher
				// in the source list than in the target list.
				m_cboLangSource.addItem("Auto");
				for (int i=0; i<al.size(); i++) {m_cboLangSource.addItem(al.get(i).getLang());}
				m_cboLangTarget.removeAllItems();
				for (int i=0; i<al.size(); i++) {m_cboLangTarget.addItem(al.get(i).getLang());}
			}
		});
		
		pnlTranslate.add(pnlTranslator, d);
		
		// restore parameter
		CL_TNCodes.setXML(Integer.parseInt(CL_Parameters.get("TRANSLATE_SELECTION")));
		// The language lists are filled first from the saved translator, so the stored language
		// indices have entries to point at; restoreParameters then sets the translator index, and
		// the translator listener refills the lists again.
		ArrayList<CL_BeanTNCode> al = CL_TNCodes.selectAll();
		JPanel pnlTranslateOptions = new JPanel();
		pnlTranslateOptions.setLayout(new GridBagLayout());
		GridBagConstraints o = new GridBagConstraints(); o.anchor = GridBagConstraints.WEST;
		o.gridx = 0; o.gridy = 0; pnlTranslateOptions.add(m_cboLangSource = new JComboBox<String>(), o);
		m_cboLangSource.setPreferredSize(new Dimension(210, 25));
		m_cboLangSource.setFont(FONT_ARIAL_BOLD_14);
		m_cboLangSource.addItem("Auto");
		for (int i=0; i<al.size(); i++) {m_cboLangSource.addItem(al.get(i).getLang());}
		o.gridx = 1; o.gridy = 0; JLabel lbl = null;
		pnlTranslateOptions.add(lbl = new JLabel(" >>> "), o);
		lbl.setFont(FONT_ARIAL_BOLD_16);
		o.gridx = 2; o.gridy = 0; pnlTranslateOptions.add(m_cboLangTarget = new JComboBox<String>(), o);
		m_cboLangTarget.setPreferredSize(new Dimension(210, 25));
		m_cboLangTarget.setFont(FONT_ARIAL_BOLD_14);
		for (int i=0; i<al.size(); i++) {m_cboLangTarget.addItem(al.get(i).getLang());}
		d.gridx = 0; d.gridy = 3; pnlTranslate.add(pnlTranslateOptions, d);
		d.gridx = 0; d.gridy = 4; d.gridwidth = 1; pnlTranslate.add(new JLabel(" "), d);
		d.gridx = 0; d.gridy = 5; pnlTranslate.add(m_chkIsAI = CL_AWT.createCheckBox(CL_Translations.translateByID(246, CL_Application.m_sLang)), d);
		m_chkIsAI.setFont(FONT_ARIAL_BOLD_16);
		m_chkIsAI.setForeground(Color.BLUE);
		m_chkIsAI.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the platform combo follows this checkbox; the translation combos are driven
				// by their own checkbox.
				m_cboIA.setEnabled(m_chkIsAI.isSelected());
			}
		});
		d.gridx = 0; d.gridy = 6;
		JPanel pnlAI = new JPanel();
		pnlAI.add(CL_AWT.createLabel(FONT_ARIAL_BOLD_14, Color.BLACK, 100, 25, "AI (Platform)"), d);
		pnlAI.add(m_cboIA = new JComboBox<String>(), d);
		m_cboIA.setFont(FONT_ARIAL_BOLD_14);
		// the first word of each item is the platform name returned by getIAText()
		m_cboIA.addItem(" ");
		// Positions 1 to 25 of these items match the index tests in isClaudeAIOpus through
		// isDallE3.
		m_cboIA.addItem("CLAUDEAI claude-X-opus (https://claude.ai/)");
		m_cboIA.addItem("CLAUDEAI claude-X-sonnet (https://claude.ai/)");
		m_cboIA.addItem("CLAUDEAI claude-X-haiku (https://claude.ai/)");
		m_cboIA.addItem("DEEPSEEK deepseek-chat-X (https://platform.deepseek.com/)");
		m_cboIA.addItem("DEEPSEEK deepseek-reasoner-X (https://platform.deepseek.com/)");
		m_cboIA.addItem("GEMINI gemini-X-flash (https://gemini.google.com/)");
		m_cboIA.addItem("GEMINI gemini-X-flash-lite (https://gemini.google.com/)");
		m_cboIA.addItem("GEMINI gemini-X-pro (https://gemini.google.com/)");
		m_cboIA.addItem("GEMINI gemini-X-flash-image (https://gemini.google.com/)");
		m_cboIA.addItem("GROK grok-X (https://grok.com/)");
		m_cboIA.addItem("GROK grok-mini-X (https://grok.com/)");
		m_cboIA.addItem("GROK grok-mini-fast-X (https://grok.com/)");
		m_cboIA.addItem("GROK grok-image-X (https://grok.com/)");
		m_cboIA.addItem("MISTRALAI mistral-small-X (https://mistral.ai/)");
		m_cboIA.addItem("MISTRALAI mistral-medium-X (https://mistral.ai/)");
		m_cboIA.addItem("MISTRALAI mistral-large-X (https://mistral.ai/)");
		m_cboIA.addItem("MISTRALAI mistral-flux-X (https://mistral.ai/)");
		m_cboIA.addItem("OPENAI GPT-X-turbo (https://platform.openai.com/)");
		m_cboIA.addItem("OPENAI GPT-X (https://platform.openai.com/)");
		m_cboIA.addItem("OPENAI oX-pro (https://platform.openai.com/)");
		m_cboIA.addItem("OPENAI oX (https://platform.openai.com/)");
		m_cboIA.addItem("OPENAI oX-mini (https://platform.openai.com/)");
		m_cboIA.addItem("OPENAI oX-nano (https://platform.openai.com/)");
		m_cboIA.addItem("OPENAI dall-e2 (https://platform.openai.com/)");
		m_cboIA.addItem("OPENAI dall-e3 (https://platform.openai.com/)");
		
		pnlTranslate.add(pnlAI, d);
		getContentPane().add(pnlTranslate, BorderLayout.CENTER);
		
		// PANEL DES BOUTONS
		JPanel pnlButtons = new JPanel();
		// Both buttons are created with this dialog as listener, so their clicks reach
		// actionPerformed below.
		pnlButtons.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(54, CL_Application.m_sLang)));
		pnlButtons.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(29, CL_Application.m_sLang)));
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		
		// restore parameter
		restoreParameters();
		
		pack();
		setResizable(false);
		setLocationRelativeTo(_controller);
		setVisible(false);
	}
	
	/**
	 * Loads the saved values into the controls and then derives the enabled states from them;
	 * checkbox setSelected fires no action events, so the states are set here rather than by the
	 * listeners. With a stored reference it also queries the count online, and a zero count clears
	 * the reference and locks the AI controls.
	 */
	private void restoreParameters() {
		m_txtESREF.setText(CL_Parameters.get("ESREF"));
		m_chkIsTranslate.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISTRANSLATE")));
		// setSelectedIndex fires the translator listener, which refills both language lists or,
		// for index 0, empties them before the stored language indices are applied.
		m_cboTranslate.setSelectedIndex(Integer.parseInt(CL_Parameters.get("TRANSLATE_SELECTION")));
		// The source list needs more than its Auto entry and the target list at least one entry,
		// because setSelectedIndex throws on an index beyond the list.
		if (m_cboLangSource.getItemCount()>1) {m_cboLangSource.setSelectedIndex(Integer.parseInt(CL_Parameters.get("LANGSOURCE")));}
		if (m_cboLangTarget.getItemCount()>0) {m_cboLangTarget.setSelectedIndex(Integer.parseInt(CL_Parameters.get("LANGTARGET")));}
		m_chkIsAI.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISAI")));
		m_cboIA.setSelectedIndex(Integer.parseInt(CL_Parameters.get("AI_SELECTION")));
		// With an empty reference, only the text field and the count button stay usable.
		if (m_txtESREF.getText().equals("")) {
			m_txtESREF.setEnabled(true);
			m_btnSaveCount.setEnabled(true);
			m_btnCancelCount.setEnabled(false);
			m_chkIsTranslate.setEnabled(false);
			m_cboLangSource.setEnabled(false);
			m_cboLangTarget.setEnabled(false);
			m_cboTranslate.setEnabled(false);
			m_chkIsAI.setEnabled(false);
			m_cboIA.setEnabled(false);
		} else {
			m_txtESREF.setEnabled(false);
			m_btnSaveCount.setEnabled(false);
			m_btnCancelCount.setEnabled(true);
			m_chkIsTranslate.setEnabled(true);
			m_chkIsAI.setEnabled(true);
			m_cboIA.setEnabled(true);
			if (m_chkIsTranslate.isSelected()) {
				m_cboLangSource.setEnabled(true);
				m_cboLangTarget.setEnabled(true);
				m_cboTranslate.setEnabled(true);
			} else {
				m_cboLangSource.setEnabled(false);
				m_cboLangTarget.setEnabled(false);
				m_cboTranslate.setEnabled(false);
			}
			// Checks the stored reference online through CL_Translate; the result updates the
			// label in the same "> count (days/365)" format that the count button uses.
			CL_Translate tr = new CL_Translate();
			tr.translateOnLine("GET", "COUNT", m_txtESREF.getText(), "", "", "");
			if (tr.getCount()>0) {
				m_lblCount.setText("> " + tr.getCount() + " (" + tr.getDaysLeft() + "/365)");
				m_txtESREF.setEnabled(false);
				m_chkIsTranslate.setEnabled(true);
				m_chkIsAI.setEnabled(true);
				m_cboIA.setEnabled(true);
			} else {
				m_lblCount.setText("> 0");
				m_txtESREF.setText("");
				m_txtESREF.setEnabled(true);
				m_chkIsTranslate.setSelected(false);
				m_chkIsAI.setEnabled(false);
				m_cboIA.setEnabled(false);
				if (m_chkIsTranslate.isSelected()) {
					m_cboLangSource.setEnabled(true);
					m_cboLangTarget.setEnabled(true);
					m_cboTranslate.setEnabled(true);
				} else {
					m_cboLangSource.setEnabled(false);
					m_cboLangTarget.setEnabled(false);
					m_cboTranslate.setEnabled(false);
				}
			}
			tr = null;
		}
	}
	
	/**
	 * Writes every control back as a string: checkboxes become true or false and combo boxes their
	 * selected index, which restoreParameters parses back. It runs only after the save checks
	 * pass.
	 */
	private void updateParameters() {
		CL_Parameters.set("ISTRANSLATE", "" + m_chkIsTranslate.isSelected());
		CL_Parameters.set("TRANSLATE_SELECTION", "" + m_cboTranslate.getSelectedIndex());
		CL_Parameters.set("ISAI", "" + m_chkIsAI.isSelected());
		CL_Parameters.set("AI_SELECTION", "" + m_cboIA.getSelectedIndex());
		CL_Parameters.set("ESREF", m_txtESREF.getText());
		CL_Parameters.set("LANGSOURCE", "" + m_cboLangSource.getSelectedIndex());
		CL_Parameters.set("LANGTARGET", "" + m_cboLangTarget.getSelectedIndex());
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Both backgrounds are reset first so that a red mark from an earlier failed save is
		// cleared. A checked option with its blank entry selected is marked red, and the method
		// returns without saving, so the dialog stays open. For example, AI checked with index 0
		// turns the AI combo red and returns before the translator is checked.
		if (e.getSource() == m_btnSave) {
			m_cboIA.setBackground(Color.WHITE);
			m_cboTranslate.setBackground(Color.WHITE);
			if (m_chkIsAI.isSelected()) {
				if (m_cboIA.getSelectedIndex() == 0) {m_cboIA.setBackground(Color.RED); return;}
			}
			if (m_chkIsTranslate.isSelected()) {
				if (m_cboTranslate.getSelectedIndex()==0) {m_cboTranslate.setBackground(Color.RED); return;}
			}
			updateParameters();
			setVisible(false);
		} else if (e.getSource() == m_btnCancel) {
			// Cancel writes nothing, but the controls keep the user's edits, and the getters below
			// read the controls directly.
			setVisible(false);
		}
	}
	
	public boolean isTranslate() {
		return m_chkIsTranslate.isSelected();
	}
	
	public int getTranslate() {
		return m_cboTranslate.getSelectedIndex();
	}
	
	/**
	 * Maps the displayed language name back to its code in whichever table CL_TNCodes currently
	 * holds.
	 */
	public String getCodeSource() {
		return CL_TNCodes.getCodeByLang(m_cboLangSource.getSelectedItem().toString());
	}
	
	public String getCodeTarget() {
		return CL_TNCodes.getCodeByLang(m_cboLangTarget.getSelectedItem().toString());
	}
	
	public String getESREF() {
		return m_txtESREF.getText();
	}
	
	/**
	 * Replaces the count label text, showing the given value after "> ".
	 */
	public void setCount(String _sValue) {
		m_lblCount.setText("> " + _sValue);
	}
	
	public boolean isAI() {
		return m_chkIsAI.isSelected();
	}
	
	/**
	 * Each is* method compares the selected position of the AI combo with a fixed index; index 0,
	 * the blank entry, matches none of them.
	 */
	public boolean isClaudeAIOpus() {
		if (m_cboIA.getSelectedIndex() == 1) {return true;}
		return false;
	}
	
	public boolean isClaudeAISonnet() {
		if (m_cboIA.getSelectedIndex() == 2) {return true;}
		return false;
	}
	
	public boolean isClaudeAIHaiku() {
		if (m_cboIA.getSelectedIndex() == 3) {return true;}
		return false;
	}
	
	public boolean isDeepSeekChat() {
		if (m_cboIA.getSelectedIndex() == 4) {return true;}
		return false;
	}
	
	public boolean isDeepSeekReasoner() {
		if (m_cboIA.getSelectedIndex() == 5) {return true;}
		return false;
	}
	
	public boolean isGeminiFlash() {
		if (m_cboIA.getSelectedIndex() == 6) {return true;}
		return false;
	}
	
	public boolean isGeminiFlashLite() {
		if (m_cboIA.getSelectedIndex() == 7) {return true;}
		return false;
	}
	
	public boolean isGeminiPro() {
		if (m_cboIA.getSelectedIndex() == 8) {return true;}
		return false;
	}
	
	public boolean isGeminiFlashImage() {
		if (m_cboIA.getSelectedIndex() == 9) {return true;}
		return false;
	}
	
	public boolean isGrok() {
		if (m_cboIA.getSelectedIndex() == 10) {return true;}
		return false;
	}
	
	public boolean isGrokMini() {
		if (m_cboIA.getSelectedIndex() == 11) {return true;}
		return false;
	}
	
	public boolean isGrokMiniFast() {
		if (m_cboIA.getSelectedIndex() == 12) {return true;}
		return false;
	}
	
	public boolean isGrokImage() {
		if (m_cboIA.getSelectedIndex() == 13) {return true;}
		return false;
	}
	
	public boolean isMistralAISmall() {
		if (m_cboIA.getSelectedIndex() == 14) {return true;}
		return false;
	}
	
	public boolean isMistralAIMedium() {
		if (m_cboIA.getSelectedIndex() == 15) {return true;}
		return false;
	}
	
	public boolean isMistralAILarge() {
		if (m_cboIA.getSelectedIndex() == 16) {return true;}
		return false;
	}
	
	public boolean isMistralAIFlux() {
		if (m_cboIA.getSelectedIndex() == 17) {return true;}
		return false;
	}
	
	public boolean isOpenAIGPTXTURBO() {
		if (m_cboIA.getSelectedIndex() == 18) {return true;}
		return false;
	}
	
	public boolean isOpenAIGPTX() {
		if (m_cboIA.getSelectedIndex() == 19) {return true;}
		return false;
	}
	
	public boolean isOpenAIOXPRO() {
		if (m_cboIA.getSelectedIndex() == 20) {return true;}
		return false;
	}
	
	public boolean isOpenAIOX() {
		if (m_cboIA.getSelectedIndex() == 21) {return true;}
		return false;
	}
	
	public boolean isOpenAIOXMINI() {
		if (m_cboIA.getSelectedIndex() == 22) {return true;}
		return false;
	}
	
	public boolean isOpenAIOXNANO() {
		if (m_cboIA.getSelectedIndex() == 23) {return true;}
		return false;
	}
	
	public boolean isDallE2() {
		if (m_cboIA.getSelectedIndex() == 24) {return true;}
		return false;
	}
	
	public boolean isDallE3() {
		if (m_cboIA.getSelectedIndex() == 25) {return true;}
		return false;
	}
	
	/**
	 * Returns the text before the first space of the selected item, so an item "ABC model (site)"
	 * gives "ABC"; the blank first item has its space at position 0 and gives an empty string.
	 */
	public String getIAText() {
		return m_cboIA.getSelectedItem().toString().substring(0, m_cboIA.getSelectedItem().toString().indexOf(" "));
	}
}
