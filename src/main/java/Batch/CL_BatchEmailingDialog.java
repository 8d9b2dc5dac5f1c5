/*
 * Schedules a batch e-mailing and later sends it from a background thread. The dialog collects an
 * e-mail from the combo, a group selection passed in through setGroups, a dd/MM/yyyy HH:mm date
 * and a shutdown flag, and on Save it stores a scheduler row, one group row per group and a
 * pending report. The inner batchThread polls each minute for due schedules and sends the stored
 * e-mail to every valid contact of each group through fillMessage. It then updates the contact
 * flags and the report, and deletes the schedule. The thread and stopBatch/startBatch share
 * m_isBatchRunning, and m_iLimit holds the unlicensed sending quota.
 */
package Batch;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_AttachedFiles;
import Application.Model.CL_Datas;
import Application.Model.CL_Emails;
import Application.Model.CL_Reports;
import Application.Model.CL_Scheduler;
import Application.Model.CL_SchedulerGroup;
import Application.Model.CL_Translations;

import Bean.CL_BeanAttachedFile;
import Bean.CL_BeanData;
import Bean.CL_BeanEmail;
import Bean.CL_BeanReport;
import Bean.CL_BeanScheduler;
import Bean.CL_BeanSchedulerGroup;

import Constants.CL_Constants;

import Licence.CL_Registry;
import Licence.CL_RegistryUser;

import SMTPPOP.CL_SMTP;

import Util.CL_AWT;
import Util.CL_Date;
import Util.CL_Dateformat;
import Util.CL_OS;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Validate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.CharArrayWriter;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Internal frame that is built hidden and hosts both the scheduling form and the batch thread, so
 * one instance owns the running flag that the menu and stopBatch read.
 */
public class CL_BatchEmailingDialog extends JInternalFrame implements ListSelectionListener,
                                                                      ActionListener,
                                                                      CL_Constants {

  private static final long             serialVersionUID = -7679594664347986420L;

  private CL_Controller                 m_controller     = null;
  /**
   * Loaded alongside the combo items in the same order, so a combo index picks the matching e-mail
   * bean in actionPerformed.
   */
  private ArrayList<CL_BeanEmail>       m_alEmails       = null;
  /**
   * Contacts of the group being sent; the thread replaces it per group and clears it to cut a run
   * short.
   */
  private ArrayList<CL_BeanData>        m_alDatas        = null;
  /**
   * Null until setGroups is called after initialize; controls treats null and empty alike as no
   * groups chosen.
   */
  private ArrayList<String>             m_alGroups       = null;
  private JComboBox<String>             m_cboObjets      = null;
  private JLabel                        m_lbl1           = null;
  private JLabel                        m_lblEmail       = null;
  private JLabel                        m_lblDatas       = null;
  private JButton                       m_btnDatas       = null;
  private JButton                       m_btnCancel      = null;
  private JButton                       m_btnSave        = null;
  private JFormattedTextField           m_txtDate        = null;
  private CL_BatchPopupDialog           m_PopupDlg       = null;
  private JCheckBox                     m_chkShutdown    = null;
  /**
   * Written by the batch thread and by stopBatch; every loop in run rechecks it, so clearing it
   * stops the run at the next check.
   */
  private boolean                       m_isBatchRunning = false;
  /**
   * Remaining sends allowed without a licence; loaded at thread start, decremented per success and
   * saved back after each group.
   */
  private int                           m_iLimit         = 0;

  /**
   * Lays every field out in one GridBag column, one row per gridy, with blank labels as spacers,
   * then packs and stays hidden until shown by the caller.
   */
  public CL_BatchEmailingDialog(CL_Controller _controller) {
    this.setFont(FONT_ARIAL_PLAIN_13);
    this.setTitle(CL_Translations.translateByID(118, CL_Application.m_sLang));
    this.setFrameIcon(new ImageIcon(CL_Path.getDefault() + "Images/fastemailer_ico.gif"));
    this.m_controller = _controller;
    this.m_PopupDlg = new CL_BatchPopupDialog(this.m_controller);
    JPanel pnlCenter = new JPanel();
    pnlCenter.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.ipadx = 10;
    c.ipady = 10;

    c.gridx = 0;
    c.gridy = 0;
    pnlCenter.add(this.m_lblEmail = CL_AWT.createLabel400(CL_Translations.translateByID(65, CL_Application.m_sLang)), c);

    // The combo is filled in the same order as m_alEmails, which keeps the two index-aligned.
    this.m_alEmails = CL_Emails.selectAll();
    this.m_cboObjets = CL_AWT.createCombo400();
    for (int i = 0; i < this.m_alEmails.size(); i++)
      this.m_cboObjets.addItem("" + this.m_alEmails.get(i).getObjet());
    c.gridx = 0;
    c.gridy = 1;
    pnlCenter.add(this.m_cboObjets, c);

    c.gridx = 0;
    c.gridy = 2;
    pnlCenter.add(new JLabel(" "), c);

    c.gridx = 0;
    c.gridy = 3;
    pnlCenter.add(this.m_lblDatas = CL_AWT.createLabel400(CL_Translations.translateByID(121, CL_Application.m_sLang)), c);

    c.gridx = 0;
    c.gridy = 4;
    pnlCenter.add(this.m_btnDatas = CL_AWT.createButton400(this,
                                    CL_Translations.translateByID(57, CL_Application.m_sLang)), c);

    c.gridx = 0;
    c.gridy = 5;
    pnlCenter.add(this.m_lbl1 = CL_AWT.createLabel400B("0 " + CL_Translations.translateByID(74, CL_Application.m_sLang)), c);

    c.gridx = 0;
    c.gridy = 6;
    pnlCenter.add(new JLabel(" "), c);

    c.gridx = 0;
    c.gridy = 7;
    pnlCenter.add(CL_AWT.createLabel400(CL_Translations.translateByID(122, CL_Application.m_sLang)), c);

    c.gridx = 0;
    c.gridy = 8;
    // The mask matches the dd/MM/yyyy HH:mm pattern used to check and parse this date, and the
    // field starts at the current minute.
    pnlCenter.add(this.m_txtDate = CL_AWT.createFormattedTextField170("##/##/#### ##:##"), c);
    this.m_txtDate.setText(CL_Dateformat.getddMMyyyyHHmm().format(new Date()));

    c.gridx = 0;
    c.gridy = 9;
    pnlCenter.add(new JLabel(" "), c);

    c.gridx = 0;
    c.gridy = 10;
    pnlCenter.add(this.m_chkShutdown = CL_AWT.createCheckBox300(CL_Translations.translateByID(126, CL_Application.m_sLang)), c);

    this.getContentPane().add(pnlCenter, BorderLayout.CENTER);

    JPanel pnlSouth = new JPanel();
    pnlSouth .add(this.m_btnSave = CL_AWT.createButton120(this,
                                   CL_Translations.translateByID(54,CL_Application.m_sLang)));
    pnlSouth .add(this.m_btnCancel = CL_AWT.createButton120(this,
                                   CL_Translations.translateByID(29,CL_Application.m_sLang)));
    this.getContentPane().add(pnlSouth, BorderLayout.SOUTH);

    this.pack();
    this.setIconifiable(true);
    this.setMaximizable(false);
    this.setResizable(false);
    this.setVisible(false);
  }

  /**
   *
   * This method check the editboxes of the data
   * control.
   *
   * @return boolean - The result of the control
   */
  private boolean controls() {
    // Colours are reset first so marks from an earlier failed Save clear once their field is
    // fixed; every check runs even after one fails, so all bad fields show at once.
    boolean ok = true;
    this.m_txtDate.setBackground(Color.WHITE);

    this.m_lblDatas.setForeground(Color.BLUE);
    this.m_lblEmail.setForeground(Color.BLUE);

    if (this.m_cboObjets.getItemCount() == 0) {
      this.m_lblEmail.setForeground(Color.RED);
      ok = false;
    }

    // A null list means no group was chosen since initialize, the same as an empty one.
    if (this.m_alGroups != null)  {
      if (this.m_alGroups.size() == 0) {
        this.m_lblDatas.setForeground(Color.RED);
        ok = false;
      }
    }  else  {
      this.m_lblDatas.setForeground(Color.RED);
      ok = false;
    }

    // Parsing is done with the same pattern the thread uses to compare the date with now.
    if (!CL_Date.isValid(this.m_txtDate.getText(), true, CL_Dateformat.getddMMyyyyHHmm())) {
      this.m_txtDate.setBackground(Color.RED);
      ok = false;
    } else {
      // A date already used by another schedule is refused, because reports are later found,
      // updated and deleted by this date text.
      if (CL_Scheduler.existsDate(this.m_txtDate.getText())) {
        this.m_txtDate.setBackground(Color.RED);
        ok = false;
      }
    }
    return ok;
  }

  /**
   *
   * This method is called when the UX is used.
   */
  public void actionPerformed(ActionEvent e) {
    // Opens the group assistant; Save only passes once m_alGroups has been set to a non-empty
    // list.
    if (e.getSource() == this.m_btnDatas) {
      CL_BatchAssistantDialog assistantDlg = new CL_BatchAssistantDialog(this.m_controller);
      assistantDlg.setLocationRelativeTo(this.m_controller);
      assistantDlg.setVisible(true);
    }  else  {
      if (e.getSource() == this.m_btnCancel) {
        this.setVisible(false);
      }   else  {
        if (e.getSource() == this.m_btnSave) {
          if (this.controls()) {
            // This one number is both the scheduler row's ID and the index stored on each group
            // row, which is how the thread finds the groups again.
            int index = CL_Scheduler.nextID();
            CL_BeanScheduler bs = new CL_BeanScheduler();
            bs.setID(index);
            bs.setDate(this.m_txtDate.getText());
            // controls guaranteed at least one combo item, and the index maps straight into
            // m_alEmails.
            bs.setSchedulerEmailID(this.m_alEmails.get(this.m_cboObjets.getSelectedIndex()).getID());
            bs.setShutdown(this.m_chkShutdown.isSelected());
            CL_Scheduler.addRecord(bs);
            for (int i = 0; i < this.m_alGroups.size(); i++) {
              CL_BeanSchedulerGroup bsg = new CL_BeanSchedulerGroup();
              bsg.setGroupName(this.m_alGroups.get(i));
              bsg.setSchedulerIndex(index);
              CL_SchedulerGroup.addRecord(bsg);
            }
            // A pending report with status 0 and zero counts; the thread later overwrites it by
            // date with the real counts and status 1 or 2.
            CL_BeanReport br = new CL_BeanReport();
            br.setDate(this.m_txtDate.getText());
            br.setStartDate("");
            br.setEndDate("");
            br.setEEnv(0);
            br.setETot(0);
            br.setStatus(0);
            CL_Reports.addRecord(br);
            this.setVisible(false);
            // Other dialogs are refreshed so the new schedule and its pending report show at once.
            this.m_controller.getBatchDeleteDlg().refresh(); 
            this.m_controller.getBatchReportDlg().displayAll();
          }
        }
      }
    }
  }

  public void valueChanged(ListSelectionEvent arg0) {
  }

  /**
   * Sets the chosen groups and shows their count, e.g. three groups give "3 " followed by the
   * translated word.
   */
  public void setGroups(ArrayList<String> _value) {
    this.m_alGroups = _value;
    this.m_lbl1.setText(this.m_alGroups.size() + " " + CL_Translations.translateByID(74, CL_Application.m_sLang));    
  }

  /**
   * Rebuilds the combo from a fresh load so its indices stay aligned with m_alEmails after e-mails
   * are added or removed.
   */
  public void refresh() {
    this.m_cboObjets.removeAllItems();
    this.m_alEmails = CL_Emails.selectAll();
    for (int i = 0; i < this.m_alEmails.size(); i++) {
        this.m_cboObjets.addItem(this.m_alEmails.get(i).getObjet());
    }
  }

  /**
   * Replaces each placeholder with the field of the contact _bd. A null field leaves its
   * placeholder in the text unchanged.
   */
  private static String replaceSymbols(String _sFrom, String _sText, CL_BeanData _bd) {
    if (_bd.getSociety() != null) {
      _sText = _sText.replace("!!SOCIETE!!", _bd.getSociety());
    }
    if (_bd.getFirstName() != null) {
      _sText = _sText.replace("!!PRENOM!!", _bd.getFirstName());
    }
    if (_bd.getLastName() != null) {
      _sText = _sText.replace("!!NOM!!", _bd.getLastName());
    }
    if (_bd.getAddress() != null) {
      _sText = _sText.replace("!!ADRESSE!!", _bd.getAddress());
    }
    if (_bd.getPostalCode() != null) {
      _sText = _sText.replace("!!CP!!", _bd.getPostalCode());
    }
    if (_bd.getTown() != null) {
      _sText = _sText.replace("!!VILLE!!", _bd.getTown());
    }
    if (_bd.getPhone() != null) {
      _sText = _sText.replace("!!TEL!!", _bd.getPhone());
    }
    if (_bd.getGsm() != null) {
      _sText = _sText.replace("!!GSM!!", _bd.getGsm());
    }
    if (_bd.getFax() != null) {
      _sText = _sText.replace("!!FAX!!", _bd.getFax());
    }
    if (_bd.getEmail() != null) {
      _sText = _sText.replace("!!EMAIL!!", _bd.getEmail());
    }
    if (_bd.getOther() != null) {
      _sText = _sText.replace("!!AUTRE!!", _bd.getOther());
    }
    // Always replaced, whatever the contact's fields hold.
    _sText = _sText.replace("!!FROM_OR_REPLYTO!!", _sFrom);
    return _sText;
  }
 
  /**
   * Fills a message for one contact: the recipient, the subject and the text of the e-mail with
   * the contact's placeholders replaced and the trial footer added, then every file linked to
   * the e-mail. Used by the batch and by e-mailing now.
   */
  public static void fillMessage(CL_Controller _controller, MimeMessage _message, CL_BeanEmail _be, CL_BeanData _bd) throws MessagingException {
    // !!FROM_OR_REPLYTO!! takes the Reply-To address when that option is on, otherwise the From
    // address.
    String sFrom = _controller.getParametersDlg().getIsReplyTo() ? _controller.getParametersDlg().getReplyTo() : _controller.getParametersDlg().getFrom();
    _message.addRecipient(Message.RecipientType.TO, new InternetAddress(_bd.getEmail()));
    // The subject gets the same placeholder replacement as the body.
    _message.setSubject(replaceSymbols(sFrom, _be.getObjet(), _bd), "UTF-8");
    MimeBodyPart mbp1 = new MimeBodyPart();
    // For HTML the text is loaded into an HTML document so image elements can be edited before the
    // markup is written back out.
    if (_be.getIsHTML()) {
      JEditorPane aViewer = new JEditorPane();
      aViewer.setContentType("text/html;charset=utf-8");
      aViewer.setEditorKit(new HTMLEditorKit());
      aViewer.setText(_be.getTexte());
      ArrayList<CL_BeanAttachedFile> al = CL_AttachedFiles.selectAllHTMLByEmailID(_be.getID());
      for (int i = 0;i < al.size(); i++) {
        // An image is matched by the element id "IMG" plus the attached file's ID, and its SRC
        // becomes that file's send value; ids with no match are skipped.
        Element element = ((HTMLDocument)aViewer.getDocument()).getElement("IMG" + al.get(i).getID());
        if (element != null) {
          MutableAttributeSet a = new SimpleAttributeSet(element.getAttributes());
          a.removeAttribute(HTML.Attribute.SRC);
          a.addAttribute(HTML.Attribute.SRC, al.get(i).getHTMLSend());
          ((HTMLDocument)aViewer.getDocument()).setCharacterAttributes(element.getStartOffset(), element.getEndOffset() - element.getStartOffset(), a, true);
        }
      }
      // A write failure is swallowed, leaving whatever was written so far as the body.
      CharArrayWriter writer = new CharArrayWriter();
      try {
        aViewer.getEditorKit().write(writer, aViewer.getDocument(), 0, aViewer.getDocument().getLength());
      } catch (Exception e1) {
      }
      // Placeholders are replaced after serialization, so they work in text and attributes alike,
      // and the footer goes last.
      mbp1.setContent(addPubHTML(replaceSymbols(sFrom, new String(writer.toCharArray()), _bd)), "text/html; charset=UTF-8");
    }  else {
      mbp1.setContent(addPubText(replaceSymbols(sFrom, _be.getTexte(), _bd)), "text/plain; charset=UTF-8");
    }
    // The body is always the first part and the attachments follow in the order they are listed.
    Multipart mp = new MimeMultipart();
    mp.addBodyPart(mbp1);
    ArrayList<CL_BeanAttachedFile> alAttachedFiles = CL_AttachedFiles.selectAllByEmailID(_be.getID());
    // Every file linked to the email is attached under its own file name. A missing file was
    // already caught by the senders' check.
    for (int l = 0; l < alAttachedFiles.size(); l++)
      CL_SMTP.addAttachment(mp, alAttachedFiles.get(l).getAttachedFile());
    _message.setContent(mp);
    _message.setSentDate(new Date());
  }

  /**
   * Runs the scheduler loop until m_isBatchRunning is cleared; each pass handles at most the first
   * due schedule and then waits about a minute.
   */
  class batchThread extends Thread implements Runnable  {

    public void run() {
      // Without a connection the thread ends before setting the flag, so startBatch may be called
      // again later.
      if (!m_controller.isConnected()) return;
      m_isBatchRunning = true;
      m_controller.setMenuBatchEnabled();
      if (!CL_RegistryUser.isLicenceOK) m_iLimit = CL_Registry.getLimit();
      if (!CL_RegistryUser.isLicenceOK) {
        // An unlicensed run with no quota left clears the flag before the loop, so nothing is sent
        // and the message shows the quota.
        if (m_iLimit <= 0) {
          m_isBatchRunning = false;
          m_controller.setMenuBatchEnabled();
          CL_OptionPane.showMessageDialog(CL_Application.m_controller,
                                                        CL_AWT.createLabel(CL_Translations.translateByID(225, CL_Application.m_sLang) + " (" + m_iLimit + ")"),
                                                        "FastEmailer", 
                                                        JOptionPane.INFORMATION_MESSAGE);
        }
      }
      while(m_isBatchRunning) {
        // Only the first due entry is handled per pass; any others wait for the following passes.
        ArrayList<CL_BeanScheduler> m_alScheduler = CL_Scheduler.selectByNow();
        if (m_alScheduler.size() > 0) {
          Date dNow = new Date();
          Date dDate = null;
          try {
              // An unparsable date falls back to now, giving a delay of zero and no late prompt.
              dDate = CL_Dateformat.getddMMyyyyHHmm().parse(m_alScheduler.get(0).getDate());
          } catch (ParseException e3) {
              dDate = new Date();
          }
          // Delay in whole minutes; e.g. due at 10:00 and polled at 11:30 gives 90, which is over
          // 60, so the prompt shows lTos(5,400,000) = "01:30:00".
          long lDiff = ((dNow.getTime() - dDate.getTime())) / 1000 / 60;
          // More than an hour late: the scheduled batch is dropped when the user answers "no"
          if (lDiff > 60) {
            // The prompt shows the exact delay as hh:mm:ss through lTos. Answering "no" deletes
            // the batch as the delete dialog does (schedule, groups, pending report), then polls
            // again for the next due entry.
            if (CL_OptionPane.showConfirmDialog(m_controller,
                             CL_AWT.createLabel(CL_Translations.translateByID(119, CL_Application.m_sLang) + " (" + lTos(dNow.getTime() - dDate.getTime()) + ")"),
                                                 "FastEmailer",
                                                 JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)  {
              CL_Scheduler.deleteRecordByID(m_alScheduler.get(0).getID());
              CL_SchedulerGroup.deleteRecordsBySchedulerIndex(m_alScheduler.get(0).getID());
              CL_Reports.deleteRecordByDate(m_alScheduler.get(0).getDate());
              continue;
            }
          }
          // stopBatch may have been called while the prompt was open.
          if (m_isBatchRunning) {
            int iEnvoyes = 0;
            int iTotal = 0;
            CL_BeanReport br = new CL_BeanReport();
            br.setDate(m_alScheduler.get(0).getDate());
            // The start time has seconds so the report's start and end span short runs.
            br.setStartDate(CL_Dateformat.getddMMyyyyHHmmss().format(new Date()));
            m_PopupDlg.setVisible(true);
            m_PopupDlg.setText("0/0" + " - " + "0/0");
            // A new session is built for each run, so parameter changes made between runs are
            // picked up.
            Session mailSession = CL_SMTP.getSession(m_controller);
            Transport transport = null;
            try {
              // With no transport provider the run is stopped, but the report below is still
              // written.
              transport = mailSession.getTransport();
            } catch (NoSuchProviderException e2) {
              m_isBatchRunning =  false;
            }
            if (m_isBatchRunning) {
              // Groups are looked up by the scheduler row's ID, the index stored by actionPerformed.
              ArrayList<CL_BeanSchedulerGroup> m_alSchedulerGroup = CL_SchedulerGroup.selectBySchedulerIndex(m_alScheduler.get(0).getID());
              // The batch sends its own e-mail, stored with the schedule. An e-mail deleted since
              // leaves be null, and every recipient is then marked in error.
              CL_BeanEmail be = null;
              for (CL_BeanEmail bm : CL_Emails.selectAll()) if (bm.getID() == m_alScheduler.get(0).getSchedulerEmailID()) be = bm;
              for (int m_iGroup = 0; m_iGroup < m_alSchedulerGroup.size(); m_iGroup++) {
                // The quota is checked before each group, so an exhausted quota skips the
                // remaining groups.
                if (!CL_RegistryUser.isLicenceOK) if (m_iLimit <= 0) m_isBatchRunning = false;
                if (m_isBatchRunning) {
                  // Only the group's valid records are loaded; an empty group adds nothing to the
                  // totals.
                  m_alDatas = CL_Datas.selectAllValidRecordsByGroup(m_alSchedulerGroup.get(m_iGroup).getGroupName());
                  if (m_alDatas.size() > 0) {
                    // The total counts every record of each group reached, including those later
                    // marked in error.
                    iTotal = m_alDatas.size() + iTotal;
                    int iMessages = 0;
                    int iErrors = 0;
                    boolean isAlive = true;
                    // One pass per recipient. isAlive ends the group after its last recipient;
                    // clearing m_isBatchRunning (quota used up, error limit, stop) ends the run.
                    while (isAlive && m_isBatchRunning) {
                      // Progress as recipient/count - group/count, e.g. "3/20 - 1/2" for the third
                      // contact of the first of two groups.
                      m_PopupDlg.setText((iMessages + 1) + "/" + m_alDatas.size() + " - " + (m_iGroup + 1) + "/" + m_alSchedulerGroup.size());
                      // Checked per recipient with the e-mail's ID. A missing file marks the record
                      // as an error and it is not sent.
                      if (be == null || attachedFilesIsMissing(be.getID())) {
                        CL_Datas.setERRORByID(m_alDatas.get(iMessages).getID(), true);
                        CL_Datas.setSENTByID(m_alDatas.get(iMessages).getID(), false);
                      }  else  {
                        // An address that fails validation is marked in error and not sent,
                        // without counting toward the error limit.
                        if (!CL_Validate.isEmailValid(m_alDatas.get(iMessages).getEmail())) {
                          CL_Datas.setERRORByID(m_alDatas.get(iMessages).getID(), true);
                          CL_Datas.setSENTByID(m_alDatas.get(iMessages).getID(), false);
                        }  else {
                          try {
                            MimeMessage message = CL_SMTP.createMessage(m_controller, mailSession);
                            fillMessage(m_controller, message, be, m_alDatas.get(iMessages));
                            // send returns 0 on success; any other value counts as an error.
                            int ok = CL_SMTP.send(transport, message);
                            if (ok == 0) {
                              iEnvoyes++;
                              CL_Datas.setERRORByID(m_alDatas.get(iMessages).getID(), false);
                            }  else {
                              iErrors++;
                            }
                            CL_Datas.setSENTByID(m_alDatas.get(iMessages).getID(), ok == 0);
                            if (!CL_RegistryUser.isLicenceOK) {
                              if (ok == 0) {
                                // Only successful sends use up quota.
                                if (m_iLimit > 0)  m_iLimit = m_iLimit - 1;
                              }
                              // With quota remaining, the group ends at its last recipient. With
                              // the quota used up, the run stops at once.
                              if (m_iLimit > 0) {
                                if (iMessages  >= (m_alDatas.size() - 1)) {
                                  isAlive = false;
                                }
                              } else {
                                m_isBatchRunning = false;
                                // Clearing the list also makes the end check below true, since
                                // size() - 1 becomes -1.
                                m_alDatas.clear();
                              }
                            }
                          } catch (MessagingException e1) {
                            // A refused recipient or connection marks the record in error and counts
                            // toward the error limit.
                            iErrors++;
                            CL_Datas.setERRORByID(m_alDatas.get(iMessages).getID(), true);
                            CL_Datas.setSENTByID(m_alDatas.get(iMessages).getID(), false);
                          }
                        }
                      }
                      // Ends the group after its last recipient; the next group follows.
                      if (iMessages >= (m_alDatas.size() - 1)) {
                        isAlive = false;
                      }
                      // A limit of 0 turns this off; e.g. with a limit of 5 the run stops after
                      // the fifth error in the current group, as iErrors restarts per group.
                      if (iErrors >= m_controller.getParametersDlg().getErrors() && m_controller.getParametersDlg().getErrors() != 0) {
                        m_isBatchRunning = false;
                        m_alDatas.clear();
                      }
                      iMessages++;
                    }
                    // The remaining quota is saved after each group, so a stop part-way keeps what
                    // was used.
                    if (!CL_RegistryUser.isLicenceOK) CL_Registry.setLimit(m_iLimit);
                  }
                }
              }
            }
            // The report is written even for a stopped or failed run, so its counts show what was
            // sent.
            m_PopupDlg.setVisible(false);
            br.setEndDate(CL_Dateformat.getddMMyyyyHHmmss().format(new Date()));
            br.setEEnv(iEnvoyes);
            br.setETot(iTotal);
            // Status 1 when every counted record was sent, 2 otherwise; e.g. 18 of 20 gives 2.
            if (iEnvoyes == iTotal) {
              br.setStatus(1);
            }  else  {
              br.setStatus(2);
            }
            CL_Reports.updateRecordByDate(br);
            m_controller.getBatchReportDlg().displayAll();
            // Only a run that was not stopped deletes its schedule and groups; a stopped one keeps
            // them.
            if (m_isBatchRunning) {
              CL_SchedulerGroup.deleteRecordsBySchedulerIndex(m_alScheduler.get(0).getID());
              CL_Scheduler.deleteRecordByID(m_alScheduler.get(0).getID());
              m_controller.getBatchDeleteDlg().refresh();
              if (m_alScheduler.get(0).getShutdown()) {
                // Shutdown waits, checking once a second, until the reception dialog reports it is
                // no longer running.
                while (m_controller.getReceptionDlg().isRunning()) {
                  try {
                    Thread.sleep(1000);
                  } catch (InterruptedException e) {
                  }
                  Thread.yield();
                }
                CL_OS.shutdown();
              }
            }
          }
        }
        // Waits 60 seconds in one-second steps, skipping the sleeps once the flag is cleared, so a
        // stop ends the wait within about a second.
        for (int t=60; t>0; t--) {
          if (m_isBatchRunning) {
            try {
              Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
          }
        }
      }
      // The menu is updated again as the thread ends.
      m_controller.setMenuBatchEnabled();
      m_isBatchRunning = false;
    }
  }

  /**
   * Only clears the flag; a send in progress finishes, and the thread stops at its next check.
   */
  public void stopBatch() {
    this.m_isBatchRunning = false;
  }

  /**
   * A new thread starts only when no run is flagged; the thread sets the flag itself once it is
   * connected.
   */
  public void startBatch() {
    if (!this.m_isBatchRunning) {
      batchThread ts = new batchThread();
      ts.start();
    }
  }

  /**
   * Adds the text footer only without a licence, after two blank lines.
   */
  private static String addPubText(String _sText) {
    if (CL_RegistryUser.isLicenceOK) return _sText;
    return _sText + "\n" +
                    "\n" +
                    "Cet e-mail a \u00e9t\u00e9 envoy\u00e9 avec le logiciel FastEmailer : https://www.vendor.example/";
  }

  /**
   * HTML form of the footer, with two <BR/> tags in place of the blank lines.
   */
  private static String addPubHTML(String _sText) {
    if (CL_RegistryUser.isLicenceOK) return _sText;
    return _sText + "<BR/>" +
                    "<BR/>" +
                    "Cet e-mail a \u00e9t\u00e9 envoy\u00e9 avec le logiciel FastEmailer : http://www.vendor.example";
  }

  /**
   * Returns true at the first listed file missing from disk; an e-mail with no files gives false.
   */
  public static boolean attachedFilesIsMissing(int _iEmailID) {
    ArrayList<CL_BeanAttachedFile> alAttachedFiles = CL_AttachedFiles.selectAllByEmailID(_iEmailID);
    for (int i = 0; i < alAttachedFiles.size(); i++)
      if (!new File(alAttachedFiles.get(i).getAttachedFile()).exists()) return true;
    return false;
  }

  /**
   * Reloads the e-mails and drops the previous group choice, so Save needs a new one.
   */
  public void initialize() {
    this.refresh();
    this.m_alGroups = null;
    this.m_lbl1.setText("0 " + CL_Translations.translateByID(74, CL_Application.m_sLang));    
  }

  /**
   * Formats a span in milliseconds as hh:mm:ss; e.g. 3,723,000 gives h=1, m=62-60=2,
   * s=3723-120-3600=3, so "01:02:03".
   */
  private String lTos(long _l) {
    long h = _l / 1000 / 60 /60;
    long m = (_l / 1000 / 60) - (h * 60);
    long s = (_l / 1000) - (m * 60) - (h * 60 * 60);
    return addZero(h) + ":" + addZero(m) + ":" + addZero(s);
  }

  /**
   * Pads values under 10 to two digits, e.g. 7 gives "07"; larger values are left as they are,
   * e.g. 100 hours stays "100".
   */
  private String addZero(long _l) {
    if (_l < 10)  {
      return "0" + _l;
    }  else {
      return _l + "";
    }
  }

  /**
   * Read by the controller to know whether a run is active.
   */
  public boolean isBatchRunning(){
    return m_isBatchRunning;
  }

}
