/*
 * Runs a Swing internal frame with two tabs: one for outgoing mail server records and one for
 * reception settings. The SMTP fields on the sending tab show one record from CL_MailServers,
 * chosen by its ID in a combo, and only the edit button writes them back. The other options go to
 * CL_Parameters when Save passes validation. restoreParameters loads both sources into the
 * widgets, and a shared flag stops the two protocol combos from replacing the loaded ports. Other
 * code reads the live, possibly unsaved widget values through the getters and protocol tests at
 * the end.
 */
package Options;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_MailServers;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanMailServer;

import Constants.CL_Constants;

import SMTPPOP.CL_POP;
import SMTPPOP.CL_SMTP;

import Util.CL_AWT;
import Util.CL_Crypto;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Validate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The class is its own ActionListener, so every button and the mail server combo created with this
 * as listener reach actionPerformed, which tells them apart by comparing the event source.
 */
public class CL_ParametersSMTPPOPDialog extends JInternalFrame implements CL_Constants, ActionListener {

  private static final long serialVersionUID = -7679594664347986420L;
  private CL_Controller m_controller = null;
  private JButton m_btnTestSMTP = null;
  private JButton m_btnTestPOP = null;
  private JButton m_btnSave = null;
  private JButton m_btnCancel = null;
  private JSpinner m_spinErrors = null;

  private JTextField m_txtFrom = null;
  private JComboBox<String> m_cboSMTP = null;
  /**
   * True only while restoreParameters runs. Both protocol combo listeners check it, so loading a
   * stored index does not overwrite the stored port with the protocol's default port.
   */
  boolean m_isRestoringParameters = false;
  private JTextField m_txtServeurSMTP = null;
  private JTextField m_txtCompteSMTP = null;
  private JPasswordField m_txtMotPasseSMTP = null;
  private JTextField m_txtPortSMTP = null;
  private JComboBox<String> m_cboPOP = null;
  private JTextField m_txtServeurPOP = null;
  private JTextField m_txtComptePOP = null;
  private JPasswordField m_txtMotPassePOP = null;
  private JTextField m_txtPortPOP = null;

  private JSpinner m_spinFreq = null;
  private JTextField m_txtReplyTo = null;
  private JCheckBox m_chkPriority = null;
  private JCheckBox m_chkReception = null;
  private JCheckBox m_chkReturn = null;
  private JCheckBox m_chkConfirm = null;
  private JCheckBox m_chkReplyTo = null;
  private JCheckBox m_chkSSLPOP = null;
  private JCheckBox m_chkSMTPSSL = null;

  /**
   * Holds mail server record IDs as decimal text, such as "1" or "2". Each reader turns the
   * selection back into an int with Integer.parseInt.
   */
  private JComboBox<String> m_cboMailServers = null;
  private JButton m_btnAddMailServer = null;
  private JButton m_btnEditMailServer = null;
  private JButton m_btnDeleteMailServer = null;

  /**
   * Builds both tabs and the Save/Cancel row, then fills the widgets from stored data before pack,
   * so the frame is sized with the loaded content in place. The frame starts hidden, so callers
   * must make it visible.
   */
  public CL_ParametersSMTPPOPDialog(CL_Controller _controller) {
    super();
    setFont(FONT_ARIAL_PLAIN_13);
    setTitle(CL_Translations.translateByID(19, CL_Application.m_sLang));
    setFrameIcon(new ImageIcon(CL_Path.getDefault() + "Images/fastemailer_ico.gif"));
    m_controller = _controller;

    JPanel pnlC1 = new JPanel();
    pnlC1.setLayout(new GridBagLayout());
    GridBagConstraints c1 = new GridBagConstraints();
    c1.fill = GridBagConstraints.NONE;
    c1.anchor = GridBagConstraints.WEST;
    c1.ipadx = 10;
    c1.ipady = 10;

    c1.gridx = 0;
    c1.gridy = 0;
    pnlC1.add(CL_AWT.createLabel200M20("# " + CL_Translations.translateByID(223, CL_Application.m_sLang)), c1);
    c1.gridx = 0;
    c1.gridy = 1;
    pnlC1.add(new JLabel(" "), c1);

    c1.gridx = 0;
    c1.gridy = 2;
    pnlC1.add(CL_AWT.createLabel(FONT_ARIAL_BOLD_16, Color.BLACK, 200, 30, CL_Translations.translateByID(205, CL_Application.m_sLang)), c1);
    c1.gridx = 1;
    c1.gridy = 2;
    // The constraints object is reused, so this gridwidth of 3 stays in force for every later add
    // until the next assignment changes it.
    c1.gridwidth = 3;
    pnlC1.add(m_txtFrom = CL_AWT.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 350, 30, ""), c1);

    // Mail servers
    JPanel pnlMailServerButtons = new JPanel();
    pnlMailServerButtons.add(m_cboMailServers = CL_AWT.createCombo(FONT_ARIAL_BOLD_13, Color.BLACK, 40, 25, false));
    m_cboMailServers.addActionListener(this);
    pnlMailServerButtons.add(m_btnEditMailServer = CL_AWT.createButton(this, FONT_ARIAL_PLAIN_13, Color.BLACK, 25, 25, "", CL_Path.getDefault() + "images/mailserver_edit.png"));
    pnlMailServerButtons.add(new JLabel(" "));
    pnlMailServerButtons.add(m_btnAddMailServer = CL_AWT.createButton(this, FONT_ARIAL_PLAIN_13, Color.BLACK, 25, 25, "", CL_Path.getDefault() + "images/mailserver_add.png"));
    pnlMailServerButtons.add(m_btnDeleteMailServer = CL_AWT.createButton(this, FONT_ARIAL_PLAIN_13, Color.BLACK, 25, 25, "", CL_Path.getDefault() + "images/mailserver_delete.png"));

    c1.gridx = 3;
    c1.gridy = 2;
    pnlC1.add(pnlMailServerButtons, c1);

    c1.gridx = 0;
    c1.gridy = 3;
    pnlC1.add(new JLabel(" "), c1);

    c1.gridx = 0;
    c1.gridy = 4;
    c1.gridwidth = 2;
    pnlC1.add(m_chkReplyTo = CL_AWT.createCheckBox(FONT_ARIAL_BOLD_13, Color.BLUE, null, CL_Translations.translateByID(207, CL_Application.m_sLang), false), c1);
    c1.gridx = 1;
    c1.gridy = 4;
    c1.gridwidth = 1;
    pnlC1.add(m_txtReplyTo = CL_AWT.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 350, 30, ""), c1);

    c1.gridx = 0;
    c1.gridy = 5;
    c1.gridwidth = 2;
    pnlC1.add(m_chkConfirm = CL_AWT.createCheckBox400B(CL_Translations.translateByID(132, CL_Application.m_sLang)), c1);

    c1.gridx = 0;
    c1.gridy = 6;
    pnlC1.add(m_chkReturn = CL_AWT.createCheckBox400B(CL_Translations.translateByID(135, CL_Application.m_sLang)), c1);

    c1.gridx = 0;
    c1.gridy = 7;
    pnlC1.add(m_chkPriority = CL_AWT.createCheckBox400B(CL_Translations.translateByID(115, CL_Application.m_sLang)), c1);

    c1.gridx = 0;
    c1.gridy = 8;
    pnlC1.add(new JLabel(" "), c1);

    c1.gridx = 0;
    c1.gridy = 9;
    pnlC1.add(CL_AWT.createLabel(FONT_ARIAL_BOLD_16, Color.BLACK, 200, 30, CL_Translations.translateByID(51, CL_Application.m_sLang)), c1);

    JPanel pnlServeurSMTP = new JPanel();
    pnlServeurSMTP.setLayout(new GridBagLayout());
    GridBagConstraints csSMTP = new GridBagConstraints();
    csSMTP.fill = GridBagConstraints.NONE;
    csSMTP.anchor = GridBagConstraints.WEST;
    csSMTP.ipadx = 10;
    csSMTP.ipady = 10;

    csSMTP.gridx = 0;
    csSMTP.gridy = 0;
    pnlServeurSMTP.add(m_cboSMTP = CL_AWT.createCombo(FONT_ARIAL_BOLD_16, Color.BLACK, 100, 30, false), csSMTP);
    m_cboSMTP.addItem("SMTP(1)");
    m_cboSMTP.addItem("SMTP(2)");
    m_cboSMTP.addItem("SMTP(3)");
    m_cboSMTP.addItem("SMTPS");
    // Outside a restore, picking an entry writes that protocol's default port into the port field.
    // For example, choosing SMTPS puts 465. A port the user typed is lost whenever the selection
    // changes.
    m_cboSMTP.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (!m_isRestoringParameters) {
          if (m_cboSMTP.getSelectedItem().toString().equals("SMTP(1)")) {
            m_txtPortSMTP.setText("25");
          }
          if (m_cboSMTP.getSelectedItem().toString().equals("SMTP(2)")) {
            m_txtPortSMTP.setText("487");
          }
          if (m_cboSMTP.getSelectedItem().toString().equals("SMTP(3)")) {
            m_txtPortSMTP.setText("587");
          }
          if (m_cboSMTP.getSelectedItem().toString().equals("SMTPS")) {
            m_txtPortSMTP.setText("465");
          }
        }

      }
    });
    csSMTP.gridx = 1;
    csSMTP.gridy = 0;
    pnlServeurSMTP.add(m_txtServeurSMTP = CL_AWT.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 250, 30, ""), csSMTP);
    csSMTP.gridx = 2;
    csSMTP.gridy = 0;
    pnlServeurSMTP.add(m_chkSMTPSSL = CL_AWT.createCheckBox(FONT_ARIAL_BOLD_16, this, "TLS/SSL", false), csSMTP);

    c1.gridx = 1;
    c1.gridy = 9;
    // Padding is zeroed here and stays zero for every later cell of the first tab, because c1 is
    // not reset afterwards.
    c1.ipadx = 0;
    c1.ipady = 0;
    pnlC1.add(pnlServeurSMTP, c1);

    c1.gridx = 0;
    c1.gridy = 11;
    c1.gridwidth = 1;
    pnlC1.add(CL_AWT.createLabel(FONT_ARIAL_BOLD_16, Color.BLACK, 200, 30, CL_Translations.translateByID(52, CL_Application.m_sLang)), c1);
    c1.gridx = 1;
    c1.gridy = 11;
    c1.gridwidth = 2;
    pnlC1.add(m_txtCompteSMTP = CL_AWT.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 250, 30, ""), c1);

    c1.gridx = 0;
    c1.gridy = 12;
    c1.gridwidth = 1;
    pnlC1.add(CL_AWT.createLabel(FONT_ARIAL_BOLD_16, Color.BLACK, 200, 30, CL_Translations.translateByID(53, CL_Application.m_sLang)), c1);
    c1.gridx = 1;
    c1.gridy = 12;
    pnlC1.add(m_txtMotPasseSMTP = CL_AWT.createPasswordField(FONT_ARIAL_BOLD_16, Color.BLACK, 250, 30, ""), c1);

    c1.gridx = 0;
    c1.gridy = 13;
    pnlC1.add(CL_AWT.createLabel(FONT_ARIAL_BOLD_16, Color.BLACK, 200, 30, CL_Translations.translateByID(146, CL_Application.m_sLang)), c1);
    c1.gridx = 1;
    c1.gridy = 13;
    pnlC1.add(m_txtPortSMTP = CL_AWT.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 50, 30, ""), c1);
    c1.gridx = 2;
    c1.gridy = 13;
    pnlC1.add(m_btnTestSMTP = CL_AWT.createButton120(this, CL_Translations.translateByID(160, CL_Application.m_sLang)), c1);

    c1.gridx = 0;
    c1.gridy = 14;
    pnlC1.add(new JLabel(" "), c1);

    c1.gridx = 0;
    c1.gridy = 15;
    c1.gridwidth = 2;
    pnlC1.add(CL_AWT.createLabel400B(CL_Translations.translateByID(50, CL_Application.m_sLang)), c1);
    // Number of errors allowed, starting at 20, limited to 1 to 100 in steps of 1.
    m_spinErrors = new JSpinner(new SpinnerNumberModel(20, 1, 100, 1));
    m_spinErrors.setFont(FONT_ARIAL_BOLD_16);
    ((JSpinner.NumberEditor) m_spinErrors.getEditor()).getTextField().setEditable(false);
    ((JSpinner.NumberEditor) m_spinErrors.getEditor()).getTextField().setHorizontalAlignment(JTextField.LEFT);
    c1.gridx = 2;
    c1.gridy = 15;
    c1.gridwidth = 1;
    pnlC1.add(m_spinErrors, c1);

    c1.gridx = 1;
    c1.gridy = 17;
    pnlC1.add(new JLabel(" "), c1);

    // ******************************************* C2 **************************************************************;

    JPanel pnlC2 = new JPanel();
    pnlC2.setLayout(new GridBagLayout());
    GridBagConstraints c2 = new GridBagConstraints();
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.WEST;
    c2.ipadx = 10;
    c2.ipady = 10;

    // GridBagLayout gives empty rows no height, so the gaps in these row numbers, starting at 8,
    // add no space to the second tab.
    c2.gridx = 0;
    c2.gridy = 8;
    c2.gridwidth = 2;
    pnlC2.add(m_chkReception = CL_AWT.createCheckBox(FONT_ARIAL_BOLD_16, Color.BLUE, null, CL_Translations.translateByID(127, CL_Application.m_sLang), false), c2);
    // If the controller is not connected, the listener forces the box back to unchecked. That
    // setSelected call fires this listener once more, and the second pass finds the box already
    // cleared. The controller's database menus are always set to the inverse of reception.
    m_chkReception.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (m_controller.isConnected()) {
          m_controller.setMenusDataBase(!m_chkReception.isSelected());
        } else {
          m_chkReception.setSelected(false);
          m_controller.setMenusDataBase(!m_chkReception.isSelected());
        }

        // All seven POP and frequency widgets follow the checkbox, so they can be edited only
        // while reception is on.
        m_cboPOP.setEnabled(m_chkReception.isSelected());
        m_txtServeurPOP.setEnabled(m_chkReception.isSelected());
        m_txtComptePOP.setEnabled(m_chkReception.isSelected());
        m_txtMotPassePOP.setEnabled(m_chkReception.isSelected());
        m_txtPortPOP.setEnabled(m_chkReception.isSelected());
        m_chkSSLPOP.setEnabled(m_chkReception.isSelected());
        m_spinFreq.setEnabled(m_chkReception.isSelected());
      }
    });

    c2.gridx = 0;
    c2.gridy = 9;
    pnlC2.add(new JLabel(" "), c2);

    c2.gridx = 0;
    c2.gridy = 10;
    pnlC2.add(CL_AWT.createLabel200M20("# " + CL_Translations.translateByID(224, CL_Application.m_sLang)), c2);

    c2.gridx = 0;
    c2.gridy = 13;
    pnlC2.add(new JLabel(" "), c2);

    c2.gridx = 0;
    c2.gridy = 16;
    pnlC2.add(CL_AWT.createLabel(FONT_ARIAL_BOLD_16, Color.BLACK, 200, 30, CL_Translations.translateByID(51, CL_Application.m_sLang)), c2);

    JPanel pnlServeurPOP = new JPanel();
    pnlServeurPOP.setLayout(new GridBagLayout());
    GridBagConstraints csPOP = new GridBagConstraints();
    csPOP.fill = GridBagConstraints.NONE;
    csPOP.anchor = GridBagConstraints.WEST;
    csPOP.ipadx = 10;
    csPOP.ipady = 10;

    csPOP.gridx = 0;
    csPOP.gridy = 0;
    pnlServeurPOP.add(m_cboPOP = CL_AWT.createCombo(FONT_ARIAL_BOLD_16, Color.BLACK, 100, 30, false), csPOP);
    m_cboPOP.addItem("POP3");
    m_cboPOP.addItem("POP3S");
    m_cboPOP.addItem("IMAP");
    m_cboPOP.addItem("IMAPS");
    // Works like the SMTP combo, mapping each protocol to a default port. For example, IMAPS
    // writes 993, unless a restore is running.
    m_cboPOP.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (!m_isRestoringParameters) {
          if (m_cboPOP.getSelectedItem().toString().equals("POP3")) {
            m_txtPortPOP.setText("110");
          }
          if (m_cboPOP.getSelectedItem().toString().equals("POP3S")) {
            m_txtPortPOP.setText("995");
          }
          if (m_cboPOP.getSelectedItem().toString().equals("IMAP")) {
            m_txtPortPOP.setText("143");
          }
          if (m_cboPOP.getSelectedItem().toString().equals("IMAPS")) {
            m_txtPortPOP.setText("993");
          }
        }

      }
    });
    csPOP.gridx = 1;
    csPOP.gridy = 0;
    pnlServeurPOP.add(m_txtServeurPOP = CL_AWT.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 250, 30, ""), csPOP);
    csPOP.gridx = 2;
    csPOP.gridy = 0;
    pnlServeurPOP.add(m_chkSSLPOP = CL_AWT.createCheckBox(FONT_ARIAL_BOLD_16, this, "TLS/SSL", false), csPOP);

    c2.gridx = 1;
    c2.gridy = 16;
    c2.ipadx = 0;
    c2.ipady = 0;
    pnlC2.add(pnlServeurPOP, c2);

    c2.gridx = 0;
    c2.gridy = 17;
    pnlC2.add(CL_AWT.createLabel(FONT_ARIAL_BOLD_16, Color.BLACK, 200, 30, CL_Translations.translateByID(52, CL_Application.m_sLang)), c2);
    c2.gridx = 1;
    c2.gridy = 17;
    c2.gridwidth = 2;
    pnlC2.add(m_txtComptePOP = CL_AWT.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 250, 30, ""), c2);

    c2.gridx = 0;
    c2.gridy = 18;
    c2.gridwidth = 1;
    pnlC2.add(CL_AWT.createLabel(FONT_ARIAL_BOLD_16, Color.BLACK, 200, 30, CL_Translations.translateByID(53, CL_Application.m_sLang)), c2);
    c2.gridx = 1;
    c2.gridy = 18;
    pnlC2.add(m_txtMotPassePOP = CL_AWT.createPasswordField(FONT_ARIAL_BOLD_16, Color.BLACK, 250, 30, ""), c2);

    c2.gridx = 0;
    c2.gridy = 19;
    pnlC2.add(CL_AWT.createLabel(FONT_ARIAL_BOLD_16, Color.BLACK, 200, 30, CL_Translations.translateByID(146, CL_Application.m_sLang)), c2);
    c2.gridx = 1;
    c2.gridy = 19;
    pnlC2.add(m_txtPortPOP = CL_AWT.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 50, 30, ""), c2);
    c2.gridx = 2;
    c2.gridy = 19;
    pnlC2.add(m_btnTestPOP = CL_AWT.createButton120(this, CL_Translations.translateByID(160, CL_Application.m_sLang)), c2);

    c2.gridx = 0;
    c2.gridy = 20;
    pnlC2.add(new JLabel(" "), c2);

    c2.gridx = 0;
    c2.gridy = 21;
    c2.gridwidth = 2;
    pnlC2.add(CL_AWT.createLabel(FONT_ARIAL_BOLD_16, Color.BLACK, 400, 30, CL_Translations.translateByID(128, CL_Application.m_sLang)), c2);
    // Reception frequency, starting at 10, limited to 1 to 60. Its read-only editor keeps
    // getFrequence parseable in the same way as the error spinner.
    m_spinFreq = new JSpinner(new SpinnerNumberModel(10, 1, 60, 1));
    m_spinFreq.setFont(FONT_ARIAL_BOLD_16);
    ((JSpinner.NumberEditor) m_spinFreq.getEditor()).getTextField().setEditable(false);
    ((JSpinner.NumberEditor) m_spinFreq.getEditor()).getTextField().setHorizontalAlignment(JTextField.LEFT);
    c2.gridx = 2;
    c2.gridy = 21;
    c2.gridwidth = 1;
    pnlC2.add(m_spinFreq, c2);

    JTabbedPane tab = new JTabbedPane();
    tab.setFont(FONT_ARIAL_BOLD_16);
    tab.add(pnlC1, "# " + CL_Translations.translateByID(223, CL_Application.m_sLang));
    tab.add(pnlC2, "# " + CL_Translations.translateByID(224, CL_Application.m_sLang));
    getContentPane().add(tab, BorderLayout.CENTER);

    JPanel pnlS = new JPanel();
    pnlS.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(54, CL_Application.m_sLang)));
    pnlS.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(29, CL_Application.m_sLang)));
    getContentPane().add(pnlS, BorderLayout.SOUTH);

    // Runs before pack and before any listener could be needed by a caller, so the new frame
    // already shows the stored values.
    restoreParameters();

    pack();

    // Frame Etc...
    setIconifiable(true);
    setMaximizable(false);
    setResizable(false);
    setVisible(false);
  }

  /**
   * Copies one CL_MailServers record into the sending fields. When the ID finds no record (null),
   * the fields keep whatever they showed before.
   */
  private void restoreMailServerByID(int _id) {
    CL_BeanMailServer bms = CL_MailServers.getRecordByID(_id);
    if (bms != null) {
      m_chkSMTPSSL.setSelected(bms.isSSL());
      m_txtFrom.setText(bms.getEmail());
      // The SMTP combo index is kept in the record's SMTP field; 0 to 2 are the plain SMTP entries
      // and 3 is SMTPS.
      m_cboSMTP.setSelectedIndex(bms.getSMTP());
      m_txtServeurSMTP.setText(bms.getServer());
      m_txtCompteSMTP.setText(bms.getUsername());
      m_txtMotPasseSMTP.setText(bms.getPassword());
      // The port is written after the SMTP index. Setting the index fires the combo listener,
      // which outside a restore would put the protocol's default port in the field, so this order
      // lets the stored port win.
      m_txtPortSMTP.setText(bms.getPort() + "");
    }
  }

  /**
   * Rebuilds the combo from all records, in the order selectAllRecords returns them, each shown as
   * its ID string. Clearing and refilling the combo can fire its action events, which reach
   * actionPerformed and reload or disable the sending fields.
   */
  private void refreshMailServers() {
    m_cboMailServers.removeAllItems();
    ArrayList<CL_BeanMailServer> arlMailServers = CL_MailServers.selectAllRecords();
    for (int i = 0; i < arlMailServers.size(); i++) {
      m_cboMailServers.addItem(arlMailServers.get(i).getID() + "");
    }
  }

  public void restoreParameters() {
    // Raised first so every selection change below leaves the port fields as loaded.
    m_isRestoringParameters = true;
    refreshMailServers();
    // If the stored ID is not in the list, the non-editable combo ignores it and keeps the
    // selection the refill produced.
    m_cboMailServers.setSelectedItem(CL_Parameters.get("MAILSERVER"));

    // With no records there is nothing to load, so the sending fields are disabled instead of
    // filled. The ID parse in the other branch only runs when an entry exists.
    if (m_cboMailServers.getItemCount() > 0) {
      m_txtFrom.setBackground(Color.WHITE);
      m_txtCompteSMTP.setBackground(Color.WHITE);
      m_txtServeurSMTP.setBackground(Color.WHITE);
      m_txtMotPasseSMTP.setBackground(Color.WHITE);
      m_txtPortSMTP.setBackground(Color.WHITE);

      m_txtFrom.setEnabled(true);
      m_cboSMTP.setEnabled(true);
      m_txtServeurSMTP.setEnabled(true);
      m_txtCompteSMTP.setEnabled(true);
      m_txtMotPasseSMTP.setEnabled(true);
      m_txtPortSMTP.setEnabled(true);
      m_chkSMTPSSL.setEnabled(true);

      restoreMailServerByID(Integer.parseInt(m_cboMailServers.getSelectedItem().toString()));
    } else {
      m_txtFrom.setEnabled(false);
      m_cboSMTP.setEnabled(false);
      m_txtServeurSMTP.setEnabled(false);
      m_txtCompteSMTP.setEnabled(false);
      m_txtMotPasseSMTP.setEnabled(false);
      m_txtPortSMTP.setEnabled(false);
      m_chkSMTPSSL.setEnabled(false);
    }

    m_txtReplyTo.setText(CL_Parameters.get("REPLYTO"));
    // IMAPPOP holds the combo index that saveParameters writes: 0 POP3, 1 POP3S, 2 IMAP, 3 IMAPS.
    // These match isPOP3 through isIMAPS below.
    m_cboPOP.setSelectedIndex(Integer.parseInt(CL_Parameters.get("IMAPPOP")));
    m_txtServeurPOP.setText(CL_Parameters.get("SERVEURPOP"));
    m_txtComptePOP.setText(CL_Parameters.get("COMPTEPOP"));
    m_txtPortPOP.setText(CL_Parameters.get("PORTPOP"));
    // The POP password is stored through CL_Crypto.cr and read back with CL_Crypto.decr. Both
    // calls pass the same second argument, and both must change together or stored passwords will
    // not read back.
    m_txtMotPassePOP.setText(CL_Crypto.decr(CL_Parameters.get("MOTPASSEPOP"), 21));
    m_spinErrors.setValue(new Integer(CL_Parameters.get("ERREUR")));
    m_spinFreq.setValue(new Integer(CL_Parameters.get("FREQRECEPTION")));
    // The four option flags are stored as "OUI" or "NON". Any other stored text, including an
    // empty value, loads as unchecked.
    if (CL_Parameters.get("PRIORITY").equals("OUI")) {
      m_chkPriority.setSelected(true);
    } else {
      m_chkPriority.setSelected(false);
    }

    if (CL_Parameters.get("RETURNRECEIPT").equals("OUI")) {
      m_chkReturn.setSelected(true);
    } else {
      m_chkReturn.setSelected(false);
    }

    if (CL_Parameters.get("CONFIRMREAD").equals("OUI")) {
      m_chkConfirm.setSelected(true);
    } else {
      m_chkConfirm.setSelected(false);
    }

    if (CL_Parameters.get("ISREPLYTO").equals("OUI")) {
      m_chkReplyTo.setSelected(true);
    } else {
      m_chkReplyTo.setSelected(false);
    }

    // Unlike the OUI/NON flags, SSLPOP is stored as Boolean text. parseBoolean treats anything
    // other than "true", ignoring case, as false.
    m_chkSSLPOP.setSelected(Boolean.parseBoolean(CL_Parameters.get("SSLPOP")));

    // The reception checkbox is neither loaded nor saved here. The POP widgets take their enabled
    // state from its current selection.
    m_chkSSLPOP.setEnabled(m_chkReception.isSelected());
    m_cboPOP.setEnabled(m_chkReception.isSelected());
    m_txtServeurPOP.setEnabled(m_chkReception.isSelected());
    m_txtComptePOP.setEnabled(m_chkReception.isSelected());
    m_txtMotPassePOP.setEnabled(m_chkReception.isSelected());
    m_txtPortPOP.setEnabled(m_chkReception.isSelected());
    m_spinFreq.setEnabled(m_chkReception.isSelected());

    m_isRestoringParameters = false;
  }

  /**
   * Writes the general and reception options to CL_Parameters. The SMTP fields are not included,
   * because they belong to the selected mail server record and only the edit button stores them.
   * For that record, only its ID is kept, under MAILSERVER.
   */
  private void saveParameters() {
    // With no mail server selected, string concatenation stores the text "null".
    CL_Parameters.set("MAILSERVER", m_cboMailServers.getSelectedItem() + "");
    CL_Parameters.set("REPLYTO", m_txtReplyTo.getText());
    CL_Parameters.set("IMAPPOP", m_cboPOP.getSelectedIndex() + "");
    CL_Parameters.set("SERVEURPOP", m_txtServeurPOP.getText());
    CL_Parameters.set("COMPTEPOP", m_txtComptePOP.getText());
    // Encrypted with the same CL_Crypto argument that restoreParameters uses to decrypt.
    CL_Parameters.set("MOTPASSEPOP", CL_Crypto.cr(new String(m_txtMotPassePOP.getPassword()), 21));
    CL_Parameters.set("PORTPOP", m_txtPortPOP.getText());
    CL_Parameters.set("ERREUR", m_spinErrors.getValue().toString());
    CL_Parameters.set("FREQRECEPTION", m_spinFreq.getValue().toString());
    if (m_chkPriority.isSelected()) {
      CL_Parameters.set("PRIORITY", "OUI");
    } else {
      CL_Parameters.set("PRIORITY", "NON");
    }

    if (m_chkReturn.isSelected()) {
      CL_Parameters.set("RETURNRECEIPT", "OUI");
    } else {
      CL_Parameters.set("RETURNRECEIPT", "NON");
    }

    if (m_chkConfirm.isSelected()) {
      CL_Parameters.set("CONFIRMREAD", "OUI");
    } else {
      CL_Parameters.set("CONFIRMREAD", "NON");
    }

    if (m_chkReplyTo.isSelected()) {
      CL_Parameters.set("ISREPLYTO", "OUI");
    } else {
      CL_Parameters.set("ISREPLYTO", "NON");
    }

    // Stores "true" or "false", the form parseBoolean expects when the value is loaded back.
    CL_Parameters.set("SSLPOP", m_chkSSLPOP.isSelected() + "");

  }

  /**
   * Dispatches on the event source. Only Save persists parameters, and only the edit, add and
   * delete branches change mail server records.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == m_btnSave) {
      // If validation fails, nothing is saved and the frame stays open with the bad fields shown
      // in red.
      if (controls()) {
        saveParameters();

        setVisible(false);

        // Each save starts or stops reception to match the checkbox, even when its state did not
        // change.
        if (m_chkReception.isSelected()) {
          m_controller.getReceptionDlg().receptionStart();
        } else {
          m_controller.getReceptionDlg().receptionStop();
        }
      }
    } else if (e.getSource() == m_btnTestSMTP) {
      // Both test branches report only the boolean result, each with its own pair of translated
      // success and failure messages.
      if (CL_SMTP.test(m_controller)) {
        CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(161, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
      } else {
        CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(162, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
      }
    } else if (e.getSource() == m_btnTestPOP) {
      if (CL_POP.test(m_controller)) {
        CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(163, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
      } else {
        CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(164, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
      }
    } else if (e.getSource() == m_btnCancel) {
      // Cancel only hides the frame. Edited widgets keep their unsaved values, and the getters
      // keep returning them, until restoreParameters runs again.
      setVisible(false);
    } else if (e.getSource() == m_cboMailServers) {
      // An empty combo disables the sending fields. Otherwise the selected record is loaded into
      // them.
      if (m_cboMailServers.getItemCount() > 0) {
        m_txtFrom.setEnabled(true);
        m_cboSMTP.setEnabled(true);
        m_txtServeurSMTP.setEnabled(true);
        m_txtCompteSMTP.setEnabled(true);
        m_txtMotPasseSMTP.setEnabled(true);
        m_txtPortSMTP.setEnabled(true);
        m_chkSMTPSSL.setEnabled(true);

        restoreMailServerByID(Integer.parseInt(m_cboMailServers.getSelectedItem().toString()));
      } else {
        m_txtFrom.setEnabled(false);
        m_cboSMTP.setEnabled(false);
        m_txtServeurSMTP.setEnabled(false);
        m_txtCompteSMTP.setEnabled(false);
        m_txtMotPasseSMTP.setEnabled(false);
        m_txtPortSMTP.setEnabled(false);
        m_chkSMTPSSL.setEnabled(false);
      }
    } else if (e.getSource() == m_btnAddMailServer) {
      // Adding a record unlocks the sending fields and clears any red validation marks left from
      // an earlier check.
      m_txtFrom.setBackground(Color.WHITE);
      m_txtServeurSMTP.setBackground(Color.WHITE);
      m_txtCompteSMTP.setBackground(Color.WHITE);
      m_txtMotPasseSMTP.setBackground(Color.WHITE);
      m_txtPortSMTP.setBackground(Color.WHITE);

      m_txtFrom.setEnabled(true);
      m_txtServeurSMTP.setEnabled(true);
      m_txtCompteSMTP.setEnabled(true);
      m_txtMotPasseSMTP.setEnabled(true);
      m_txtPortSMTP.setEnabled(true);
      m_chkSMTPSSL.setEnabled(true);

      // The blank record's SMTP index 0 and port 25 match what the SMTP combo listener writes for
      // its first entry.
      CL_BeanMailServer bms = new CL_BeanMailServer();
      bms.setEmail("");
      bms.setSMTP(0);
      bms.setServer("");
      bms.setUsername("");
      bms.setPassword("");
      bms.setPort(25);
      bms.setSSL(false);

      CL_MailServers.addRecord(bms);

      refreshMailServers();
      // Selects the last entry, which shows the new record when selectAllRecords returns it last.
      // The selection change then loads it into the fields.
      m_cboMailServers.setSelectedIndex(m_cboMailServers.getItemCount() - 1);
    } else if (e.getSource() == m_btnEditMailServer) {
      // controls checks the whole dialog, so a blank POP field blocks saving a mail server while
      // reception is on.
      if (controls()) {
        CL_BeanMailServer bms = new CL_BeanMailServer();
        bms.setID(Integer.parseInt(m_cboMailServers.getSelectedItem().toString()));
        bms.setEmail(m_txtFrom.getText());
        bms.setSMTP(m_cboSMTP.getSelectedIndex());
        bms.setServer(m_txtServeurSMTP.getText());
        bms.setUsername(m_txtCompteSMTP.getText());
        bms.setPassword(new String(m_txtMotPasseSMTP.getPassword()));
        // controls accepts only 1 to 5 digits, so the parse cannot fail.
        bms.setPort(Integer.parseInt(m_txtPortSMTP.getText()));
        bms.setSSL(m_chkSMTPSSL.isSelected());

        // Replaces the record with the ID in the combo by the values in the fields.
        CL_MailServers.updateRecordByID(bms);
      }
    } else if (e.getSource() == m_btnDeleteMailServer) {
      // Mail server "1" is never deleted
      if (!m_cboMailServers.getSelectedItem().toString().equals("1")) {
        // Red marks are cleared because the fields will show a different record after the refresh.
        m_txtFrom.setBackground(Color.WHITE);
        m_txtServeurSMTP.setBackground(Color.WHITE);
        m_txtCompteSMTP.setBackground(Color.WHITE);
        m_txtMotPasseSMTP.setBackground(Color.WHITE);
        m_txtPortSMTP.setBackground(Color.WHITE);

        CL_MailServers.deleteRecordByID(Integer.parseInt(m_cboMailServers.getSelectedItem().toString()));

        // The refill moves the selection away from the deleted ID. The combo's action events then
        // update the sending fields.
        refreshMailServers();
      }
    }
  }

  /**
   * Resets every checked field to white, then marks each invalid one in red. All checks run,
   * rather than stopping at the first failure, so every bad field is highlighted at once. Returns
   * true only when no check failed.
   */
  private boolean controls() {
    boolean ok = true;
    m_txtFrom.setBackground(Color.WHITE);
    m_txtReplyTo.setBackground(Color.WHITE);
    m_txtServeurSMTP.setBackground(Color.WHITE);
    m_txtCompteSMTP.setBackground(Color.WHITE);
    m_txtMotPasseSMTP.setBackground(Color.WHITE);
    m_txtPortSMTP.setBackground(Color.WHITE);
    m_txtServeurPOP.setBackground(Color.WHITE);
    m_txtComptePOP.setBackground(Color.WHITE);
    m_txtMotPassePOP.setBackground(Color.WHITE);
    m_txtPortPOP.setBackground(Color.WHITE);

    // An empty sender gets its red mark from the first test. Otherwise the address must pass
    // CL_Validate.isEmailValid.
    if (m_txtFrom.getText().equals("")) {
      m_txtFrom.setBackground(Color.RED);
      ok = false;
    } else if (!CL_Validate.isEmailValid(m_txtFrom.getText())) {
      m_txtFrom.setBackground(Color.RED);
      ok = false;
    }
    // The reply-to address is validated only while its checkbox is ticked. Otherwise its content
    // is ignored.
    if (m_chkReplyTo.isSelected()) {
      if (m_txtReplyTo.getText().equals("")) {
        m_txtReplyTo.setBackground(Color.RED);
        ok = false;
      } else if (!CL_Validate.isEmailValid(m_txtReplyTo.getText())) {
        m_txtReplyTo.setBackground(Color.RED);
        ok = false;
      }
    }
    if (m_txtServeurSMTP.getText().equals("")) {
      m_txtServeurSMTP.setBackground(Color.RED);
      ok = false;
    }
    if (m_txtCompteSMTP.getText().equals("")) {
      m_txtCompteSMTP.setBackground(Color.RED);
      ok = false;
    }
    if (new String(m_txtMotPasseSMTP.getPassword()).equals("")) {
      m_txtMotPasseSMTP.setBackground(Color.RED);
      ok = false;
    }
    // The SMTP port must be 1 to 5 digits. For example, "587" and "99999" pass, while "", "58a"
    // and "123456" fail. The range is not checked.
    if (!m_txtPortSMTP.getText().matches("[0-9]{1,5}")) {
      m_txtPortSMTP.setBackground(Color.RED);
      ok = false;
    }

    if (m_chkReception.isSelected()) {
      if (m_txtServeurPOP.getText().equals("")) {
        m_txtServeurPOP.setBackground(Color.RED);
        ok = false;
      }
      if (m_txtComptePOP.getText().equals("")) {
        m_txtComptePOP.setBackground(Color.RED);
        ok = false;
      }
      if (new String(m_txtMotPassePOP.getPassword()).equals("")) {
        m_txtMotPassePOP.setBackground(Color.RED);
        ok = false;
      }
      // The POP port only has to be non-empty, so text such as "abc" passes here.
      if (m_txtPortPOP.getText().equals("")) {
        m_txtPortPOP.setBackground(Color.RED);
        ok = false;
      }
    }
    return ok;
  }

  /**
   * Parses the spinner's Integer value through its text form. The read-only editor keeps that text
   * numeric.
   */
  public int getErrors() {
    return Integer.parseInt(m_spinErrors.getValue().toString());
  }

  /**
   * The four POP tests each compare the combo index with the order in which the items were added.
   * With no selection, the index is -1 and all four return false.
   */
  public boolean isPOP3() {
    if (m_cboPOP.getSelectedIndex() == 0) {
      return true;
    }
    return false;
  }

  public boolean isPOP3S() {
    if (m_cboPOP.getSelectedIndex() == 1) {
      return true;
    }
    return false;
  }

  public boolean isIMAP() {
    if (m_cboPOP.getSelectedIndex() == 2) {
      return true;
    }
    return false;
  }

  public boolean isIMAPS() {
    if (m_cboPOP.getSelectedIndex() == 3) {
      return true;
    }
    return false;
  }

  /**
   * Indices 0 to 2 are the three plain SMTP entries and index 3 is SMTPS, so for any selection
   * exactly one of isSMTP and isSMTPS is true.
   */
  public boolean isSMTP() {
    if (m_cboSMTP.getSelectedIndex() == 0 || m_cboSMTP.getSelectedIndex() == 1 || m_cboSMTP.getSelectedIndex() == 2) {
      return true;
    }
    return false;
  }

  public boolean isSMTPS() {
    if (m_cboSMTP.getSelectedIndex() == 3) {
      return true;
    }
    return false;
  }

  /**
   * The getters read the widgets as they are now, not what was last saved, so they include unsaved
   * edits.
   */
  public String getServerSMTP() {
    return m_txtServeurSMTP.getText();
  }

  public String getServerPOP() {
    return m_txtServeurPOP.getText();
  }

  public String getCompteSMTP() {
    return m_txtCompteSMTP.getText();
  }

  /**
   * Builds a new String from the password field's character array on each call.
   */
  public String getPasseSMTP() {
    return new String(m_txtMotPasseSMTP.getPassword());
  }

  public String getPortSMTP() {
    return m_txtPortSMTP.getText();
  }

  public String getComptePOP() {
    return m_txtComptePOP.getText();
  }

  public String getPassePOP() {
    return new String(m_txtMotPassePOP.getPassword());
  }

  public String getPortPOP() {
    return m_txtPortPOP.getText();
  }

  public String getFrom() {
    return m_txtFrom.getText();
  }

  public String getReplyTo() {
    return m_txtReplyTo.getText();
  }

  /**
   * Same parse as getErrors, giving a value within 1 to 60.
   */
  public int getFrequence() {
    return Integer.parseInt(m_spinFreq.getValue().toString());
  }

  public boolean getPriority() {
    return m_chkPriority.isSelected();
  }

  /**
   * Returns the checkbox state, which is forced to false whenever it is ticked while the
   * controller is not connected.
   */
  public boolean getReception() {
    return m_chkReception.isSelected();
  }

  public boolean getRECEIPT() {
    return m_chkReturn.isSelected();
  }

  public boolean getConfirmRead() {
    return m_chkConfirm.isSelected();
  }

  public boolean getIsReplyTo() {
    return m_chkReplyTo.isSelected();
  }

  public boolean getSSLPOP() {
    return m_chkSSLPOP.isSelected();
  }

  public boolean getSMTPSSL() {
    return m_chkSMTPSSL.isSelected();
  }
}
