package Emailing;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
import Application.Model.CL_Emails;
import Application.Model.CL_Translations;

import Batch.CL_BatchEmailingDialog;

import Bean.CL_BeanData;
import Bean.CL_BeanEmail;

import Constants.CL_Constants;

import Licence.CL_Registry;
import Licence.CL_RegistryUser;

import SMTPPOP.CL_SMTP;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Validate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * E-mailing now: one e-mail sent at once to the chosen contacts, given by the e-mailing
 * assistant or by the search results, through the mail server of the Settings window.
 */
public class CL_EmailingDialog extends JInternalFrame implements ActionListener, CL_Constants {

	private static final long serialVersionUID = 4518027372930811734L;
	// contrôleur de l'application
	private CL_Controller m_controller = null;
	// liste des emails, dans l'ordre du combo
	private ArrayList<CL_BeanEmail> m_alEmails = null;
	// contacts destinataires
	private ArrayList<CL_BeanData> m_alDatas = null;
	private JComboBox<String> m_cboObjets = null;
	private JLabel m_lblEmail = null;
	private JLabel m_lblDatas = null;
	private JLabel m_lblCounter = null;
	private JButton m_btnDatas = null;
	private JButton m_btnSend = null;
	private JButton m_btnCancel = null;
	private JProgressBar m_pb = null;
	// true while the sending thread runs; Cancel clears it to stop after the current e-mail
	private boolean m_isRunning = false;

	/**
	 * Built hidden at start-up, possibly with no database open.
	 */
	public CL_EmailingDialog(CL_Controller _controller) {
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(18, CL_Application.m_sLang));
		setFrameIcon(new ImageIcon(CL_Path.getDefault() + "Images/fastemailer_ico.gif"));
		m_controller = _controller;
		JPanel pnlCenter = new JPanel();
		pnlCenter.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;

		c.gridy = 0;
		pnlCenter.add(m_lblEmail = CL_AWT.createLabel400(CL_Translations.translateByID(65, CL_Application.m_sLang)), c);
		c.gridy = 1;
		pnlCenter.add(m_cboObjets = CL_AWT.createCombo400(), c);
		// This must come after the combo is created, since refresh fills it.
		refresh();
		c.gridy = 2;
		pnlCenter.add(new JLabel(" "), c);
		c.gridy = 3;
		pnlCenter.add(m_lblDatas = CL_AWT.createLabel400(CL_Translations.translateByID(83, CL_Application.m_sLang)), c);
		c.gridy = 4;
		pnlCenter.add(m_btnDatas = CL_AWT.createButton400(this, CL_Translations.translateByID(57, CL_Application.m_sLang)), c);
		c.gridy = 5;
		pnlCenter.add(m_lblCounter = CL_AWT.createLabel400B("0 " + CL_Translations.translateByID(4, CL_Application.m_sLang)), c);
		c.gridy = 6;
		pnlCenter.add(new JLabel(" "), c);
		// Shows "sent so far/total" while sending.
		c.gridy = 7;
		pnlCenter.add(m_pb = new JProgressBar(), c);
		m_pb.setPreferredSize(new Dimension(400, 25));
		m_pb.setStringPainted(true);
		m_pb.setString("0/0");
		getContentPane().add(pnlCenter, BorderLayout.CENTER);

		JPanel pnlSouth = new JPanel();
		pnlSouth.add(m_btnSend = CL_AWT.createButton120(this, CL_Translations.translateByID(18, CL_Application.m_sLang)));
		pnlSouth.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(29, CL_Application.m_sLang)));
		getContentPane().add(pnlSouth, BorderLayout.SOUTH);

		pack();
		setIconifiable(true);
		setMaximizable(false);
		setResizable(false);
		setVisible(false);
	}

	/**
	 * The recipients. The list is copied, since its owner may go on changing it.
	 */
	public void setDatas(ArrayList<CL_BeanData> _alDatas) {
		m_alDatas = new ArrayList<CL_BeanData>(_alDatas);
		m_lblCounter.setText(m_alDatas.size() + " " + CL_Translations.translateByID(4, CL_Application.m_sLang));
	}

	/**
	 * Reloads the e-mails of the combo.
	 */
	public void refresh() {
		// Cleared first so a reload replaces the old items. The combo index then matches the index
		// in m_alEmails.
		m_cboObjets.removeAllItems();
		m_alEmails = CL_Emails.selectAll();
		for (int i = 0; i < m_alEmails.size(); i++)
			m_cboObjets.addItem(m_alEmails.get(i).getObjet());
	}

	/**
	 * An e-mail and at least one recipient are needed; what is missing turns red.
	 */
	private boolean controls() {
		// An empty combo means no e-mail, so the selected index is never read with nothing
		// selected.
		boolean isEmail = m_cboObjets.getItemCount() > 0;
		boolean isDatas = m_alDatas != null && m_alDatas.size() > 0;
		m_lblEmail.setForeground(isEmail ? Color.BLUE : Color.RED);
		m_lblDatas.setForeground(isDatas ? Color.BLUE : Color.RED);
		return isEmail && isDatas;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_btnDatas) {
			// Built on each click: its group list is read when it is built, from the open database.
			CL_EmailingAssistantDialog assistantDlg = new CL_EmailingAssistantDialog(m_controller);
			assistantDlg.setLocationRelativeTo(m_controller);
			assistantDlg.setVisible(true);
		} else if (e.getSource() == m_btnSend) {
			// The flag stops a second thread from starting while one is running.
			if (!m_isRunning && controls()) {
				m_isRunning = true;
				// The combo index picks the bean, which works because refresh fills both in the
				// same order.
				new emailingThread(m_alEmails.get(m_cboObjets.getSelectedIndex()), m_alDatas).start();
			}
		} else if (e.getSource() == m_btnCancel) {
			// This only clears the flag. The running thread finishes its current contact, then
			// reports.
			m_isRunning = false;
			setVisible(false);
		}
	}

	/**
	 * Sends the e-mail to each contact as the batch does: same session, headers, tags, footer
	 * and attachments. A contact with an invalid address, or an e-mail whose attached file is
	 * missing, is marked in error without sending. Each contact is then marked sent, or in error.
	 * The run stops at the error limit of the Settings window, when the trial quota is used up, or
	 * on Cancel.
	 */
	class emailingThread extends Thread {

		private CL_BeanEmail m_be = null;

		private ArrayList<CL_BeanData> m_al = null;

		emailingThread(CL_BeanEmail _be, ArrayList<CL_BeanData> _al) {
			m_be = _be;
			m_al = _al;
		}

		public void run() {
			// A licensed copy has no quota, so the 0 is never used.
			int iLimit = CL_RegistryUser.isLicenceOK ? 0 : CL_Registry.getLimit();
			// With no database open it leaves without a message. With the trial quota used up it
			// shows what remains.
			if (!m_controller.isConnected() || (!CL_RegistryUser.isLicenceOK && iLimit <= 0)) {
				m_isRunning = false;
				if (m_controller.isConnected())
					CL_OptionPane.showMessageDialog(m_controller, CL_AWT.createLabel(CL_Translations.translateByID(225, CL_Application.m_sLang) + " (" + iLimit + ")"), SOFTWARE, JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// Disabled for the whole run and enabled again at the end.
			m_btnSend.setEnabled(false);
			m_controller.setWorkMenus(false);
			m_pb.setMaximum(m_al.size());
			int iSent = 0;
			int iErrors = 0;
			try {
				// One session and one transport serve every contact of the run.
				Session mailSession = CL_SMTP.getSession(m_controller);
				Transport transport = mailSession.getTransport();
				for (int i = 0; i < m_al.size() && m_isRunning; i++) {
					m_pb.setValue(i + 1);
					m_pb.setString((i + 1) + "/" + m_al.size());
					CL_BeanData bd = m_al.get(i);
					// Starts at 1, so a skipped contact or a MessagingException leaves the contact
					// marked in error.
					int ok = 1;
					// Checked for every contact, so a file that is put back during the run is used
					// from the next contact on.
					if (!CL_BatchEmailingDialog.attachedFilesIsMissing(m_be.getID()) && CL_Validate.isEmailValid(bd.getEmail())) {
						try {
							MimeMessage message = CL_SMTP.createMessage(m_controller, mailSession);
							CL_BatchEmailingDialog.fillMessage(m_controller, message, m_be, bd);
							ok = CL_SMTP.send(transport, message);
						} catch (MessagingException e) {
						}
						// Only a full delivery counts as sent; a failed delivery counts toward the
						// error limit, an invalid address or a missing file does not.
						if (ok != 0) iErrors++;
					}
					// Both flags are written on every pass, so a contact sent earlier and skipped
					// now loses its SENT mark.
					CL_Datas.setSENTByID(bd.getID(), ok == 0);
					CL_Datas.setERRORByID(bd.getID(), ok != 0);
					if (ok == 0) iSent++;
					// The quota drops only on a successful send.
					if (!CL_RegistryUser.isLicenceOK && ok == 0 && --iLimit <= 0) m_isRunning = false;
					// With a limit of 3, the third failed delivery stops the run after that
					// contact.
					if (iErrors >= m_controller.getParametersDlg().getErrors()) m_isRunning = false;
				}
			} catch (MessagingException e) {
				// No transport for the protocol: nothing is sent.
			}
			// Saves the quota left: 100 at the start with 40 sent leaves 60.
			if (!CL_RegistryUser.isLicenceOK) CL_Registry.setLimit(iLimit);
			// Also cleared here, for a run that ended by itself or on a transport error.
			m_isRunning = false;
			m_controller.setWorkMenus(true);
			m_btnSend.setEnabled(true);
			m_controller.refreshAll();
			// Shows how many were sent out of all those chosen, for example 45/50, even after a
			// Cancel.
			CL_OptionPane.showMessageDialog(m_controller, CL_AWT.createLabel(CL_Translations.translateByID(107, CL_Application.m_sLang) + " (" + iSent + "/" + m_al.size() + ")"), SOFTWARE, JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
