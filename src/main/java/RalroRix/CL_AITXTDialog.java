package RalroRix;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal dialog holding the instruction for the AI of the TEXT e-mail editor. In the instruction,
 * %EMAIL% stands for the current text of the e-mail. OK hides the dialog and lets the editor apply
 * the AI and translation options; the Options button opens those options.
 */
public class CL_AITXTDialog extends JDialog implements CL_Constants, ActionListener, Serializable {
	private static final long		serialVersionUID	= -2764069835184307125L;
	/**
	 * Protected so the HTML subclass can reach its own editor through the controller.
	 */
	protected CL_Controller			m_controller		= null;
	private JTextArea				m_taaInstruction	= null;
	private JButton					m_btnOK				= null;
	private JButton					m_btnOptions		= null;
	private JButton					m_btnCancel			= null;
	
	public CL_AITXTDialog(CL_Controller _controller) {
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(246, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/" + "splashimage.gif"));
		// Being modal, setVisible(true) blocks the editor until OK or Cancel hides the dialog.
		setModal(true);
		m_controller = _controller;
		
		JPanel pnlCenter = new JPanel();
		pnlCenter.setLayout(new BorderLayout());
		pnlCenter.add(CL_AWT.createLabel(CL_Translations.translateByID(253, CL_Application.m_sLang)), BorderLayout.NORTH);
		// 8 rows of 50 columns, wrapped at word boundaries.
		m_taaInstruction = new JTextArea("", 8, 50);
		m_taaInstruction.setFont(FONT_ARIAL_PLAIN_13);
		m_taaInstruction.setLineWrap(true);
		m_taaInstruction.setWrapStyleWord(true);
		pnlCenter.add(new JScrollPane(m_taaInstruction), BorderLayout.CENTER);
		getContentPane().add(pnlCenter, BorderLayout.CENTER);
		
		JPanel pnlButtons = new JPanel();
		pnlButtons.add(m_btnOK = CL_AWT.createButton120(this, CL_Translations.translateByID(81, CL_Application.m_sLang)));
		pnlButtons.add(m_btnOptions = CL_AWT.createButton120(this, CL_Translations.translateByID(6, CL_Application.m_sLang)));
		pnlButtons.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(29, CL_Application.m_sLang)));
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		
		pack();
		setResizable(false);
		setLocationRelativeTo(_controller);
		setVisible(false);
	}
	
	/**
	 * The instruction for the AI, %EMAIL% standing for the current text of the e-mail
	 * @return the instruction
	 */
	public String getInstructionAI() {
		// Returned as typed; %EMAIL% is not replaced here.
		return m_taaInstruction.getText();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_btnOK) {
			// Hidden first, so the dialog is gone while the editor applies. The editor's blocked
			// setVisible(true) returns once this handler ends.
			setVisible(false);
			aiApply();
		} else if (e.getSource() == m_btnOptions) {
			// The options open over this dialog, which stays open behind them.
			m_controller.getRalroRixOptionsDialog().setLocationRelativeTo(this);
			m_controller.getRalroRixOptionsDialog().setVisible(true);
		} else if (e.getSource() == m_btnCancel) {
			// Cancel skips aiApply; the typed instruction is kept for the next opening.
			setVisible(false);
		}
	}
	
	/**
	 * Applies the AI and translation options to the e-mail of the matching editor
	 */
	protected void aiApply() {
		m_controller.getTEXTAddUpdateMailDialog().aiApply();
	}
}
