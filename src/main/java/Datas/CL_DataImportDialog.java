/*
 * Implements a Swing internal frame that imports delimited text files, split on ";" for CSV or on
 * a tab for TAB, as data records of a group. The path chooser accepts either one file or a
 * directory, and readOneLine previews the first data row split into eleven fields according to the
 * column numbers typed beside each field. Import checks the path and the field-10 setup, stores
 * the settings in CL_Parameters, then starts a worker thread. A single file goes into the group
 * chosen in the combo; in a directory, each eligible .csv/.tab file goes into a group named after
 * the file, which is created when missing. Each worker keeps only rows whose field 10 contains
 * "@", adds them to an XML document from CL_Datas and transforms that document once per file.
 * m_separator, the line counters and m_sLots are shared between the preview code, the event
 * handler and the workers.
 */
package Datas;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
import Application.Model.CL_Groups;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;
import Application.View.CL_StatusBar;

import Bean.CL_BeanData;
import Bean.CL_BeanGroup;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Filter;
import Util.CL_OptionOpenPane;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Validate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.w3c.dom.Document;

/**
 * The frame listens to its own buttons, so actionPerformed compares the event source against each
 * button field to decide what to do. It implements CL_Constants to use that interface's constants,
 * such as FONT_ARIAL_PLAIN_13, without qualifying them.
 */
public class CL_DataImportDialog extends JInternalFrame implements
		CL_Constants, ActionListener {

	private static final long serialVersionUID = -7679594664347986420L;

	// ////////
	// Vues //
	// ////////
	private CL_Controller m_controller = null;
	/**
	 * Progress label in the form "> NNNN - lot/total", where NNNN is the running line count padded
	 * by dl.
	 */
	private JLabel m_lblCounter = null;
	/**
	 * Disabled, so only the path chooser fills it; it holds either a file or a directory path, and
	 * the refresh and import checks read it.
	 */
	private JTextField m_txtPath = null;
	/**
	 * The two radio buttons share one ButtonGroup, so exactly one is selected; each reader turns
	 * the choice into m_separator just before it reads a file.
	 */
	private JRadioButton m_optCSV = null;
	private JRadioButton m_optTAB = null;
	/**
	 * Lists group names for a single-file import; in directory mode it is disabled and its
	 * selection is moved to the current file name.
	 */
	private JComboBox<String> m_cboGroups = null;
	private JButton m_btnImport = null;
	private JButton m_btnCancel = null;
	private JButton m_btnRefresh = null;
	private JButton m_btnPath = null;
	private JButton m_btnCreateGroup = null;
	private JCheckBox m_chkFirstLine = null;
	/**
	 * The eleven preview fields are disabled and show the values that extract takes from the first
	 * data line of the chosen file.
	 */
	private JTextField m_txtSector1 = null;
	private JTextField m_txtSector2 = null;
	private JTextField m_txtSector3 = null;
	private JTextField m_txtSector4 = null;
	private JTextField m_txtSector5 = null;
	private JTextField m_txtSector6 = null;
	private JTextField m_txtSector7 = null;
	private JTextField m_txtSector8 = null;
	private JTextField m_txtSector9 = null;
	private JTextField m_txtSector10 = null;
	private JTextField m_txtSector11 = null;
	/**
	 * The eleven column-number fields give a 1-based field index per sector; "0" or an empty text
	 * means the sector is not read. restoreParameters overwrites their initial text.
	 */
	private JTextField m_txtSector1Num = null;
	private JTextField m_txtSector2Num = null;
	private JTextField m_txtSector3Num = null;
	private JTextField m_txtSector4Num = null;
	private JTextField m_txtSector5Num = null;
	private JTextField m_txtSector6Num = null;
	private JTextField m_txtSector7Num = null;
	private JTextField m_txtSector8Num = null;
	private JTextField m_txtSector9Num = null;
	private JTextField m_txtSector10Num = null;
	private JTextField m_txtSector11Num = null;

	// //////
	// UX //
	// //////
	private String m_sGroup = null;
	/**
	 * Either ";" or "\t"; it is set by readOneLine and by both workers before reading, and extract
	 * depends on it being set first.
	 */
	private String m_separator = null;
	private ArrayList<CL_BeanGroup> m_alGroups = null;
	/**
	 * Lot text appended to the counter, "1/1" for one file or e.g. "2/3" for the second of three
	 * files in a directory.
	 */
	private String m_sLots = null;
	/**
	 * Rows accepted so far; also the offset added to a file's base ID, so accepted rows get
	 * consecutive IDs.
	 */
	private int m_iLinesImported = 0;
	/**
	 * Every data line read, accepted or not; the final message shows imported/total.
	 */
	private int m_iLinesTotal = 0;

	// /////////////////////////////////////////////////////////////////
	// CONSTRUCTEUR (CL_DataImportDialog)
	// //////////////////////////////////
	/**
	 * CL_DataImportDialog - Constructeur
	 * 
	 * @param _controller
	 *            : Controller
	 */
	public CL_DataImportDialog(CL_Controller _controller) {
		// The layout uses a GridBagLayout with rows 0 (format), 1 (path), 3 (groups), 5 (field
		// table) and 7 (options and counter); rows 2 and 4 hold blank labels as spacers.
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(10, CL_Application.m_sLang)
				+ " (*.TAB, *.CSV)");
		setFrameIcon(new ImageIcon(CL_Path.getDefault()
				+ "Images/fastemailer_ico.gif"));

		m_controller = _controller;

		JPanel pnlCenter = new JPanel();
		pnlCenter.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.ipadx = 10;
		c.ipady = 10;

		// Format du fichier
		// /////////////////
		JPanel pnlB1 = new JPanel();
		// CSV starts selected, but restoreParameters at the end of the constructor sets the real
		// choice.
		m_optCSV = CL_AWT.createRadio400(CL_Translations.translateByID(70,
				CL_Application.m_sLang) + " (*.CSV)", true);
		m_optTAB = CL_AWT.createRadio400(CL_Translations.translateByID(71,
				CL_Application.m_sLang) + " (*.TAB)", false);
		// TAB is added to the panel first, so it appears to the left of CSV.
		pnlB1.add(m_optTAB);
		pnlB1.add(m_optCSV);
		ButtonGroup optGroup = new ButtonGroup();
		optGroup.add(m_optCSV);
		optGroup.add(m_optTAB);

		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 2;
		pnlCenter.add(pnlB1, c);

		// Path
		// ////
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		pnlCenter.add(CL_AWT.createLabel150(CL_Translations.translateByID(66,
				CL_Application.m_sLang)), c);

		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 2;
		// The path field is disabled so its text can only come from the chooser in
		// actionPerformed.
		pnlCenter.add(m_txtPath = CL_AWT.createTextField575(), c);
		m_txtPath.setEnabled(false);

		c.gridx = 2;
		c.gridy = 1;
		c.gridwidth = 1;
		pnlCenter.add(
				m_btnPath = CL_AWT.createButton120(this,
						CL_Translations.translateByID(67,
								CL_Application.m_sLang)), c);

		// Separation
		// //////////
		c.gridx = 0;
		c.gridy = 2;
		pnlCenter.add(new JLabel(" "), c);

		// Groupes
		// ///////
		c.gridx = 0;
		c.gridy = 3;
		pnlCenter.add(CL_AWT.createLabel150(CL_Translations.translateByID(68,
				CL_Application.m_sLang)), c);

		JPanel pnlGroups = new JPanel();
		pnlGroups.add(m_cboGroups = CL_AWT.createCombo150());
		// Groups are loaded only when the controller reports a connection; otherwise the combo
		// stays empty, and a single-file import is then refused with an error message.
		if (_controller.isConnected()) {
			m_alGroups = CL_Groups.selectAllForImport();
			for (int i = 0; i < m_alGroups.size(); i++)
				m_cboGroups.addItem(m_alGroups.get(i).getName());
		}
		pnlGroups.add(m_btnCreateGroup = CL_AWT.createButton120(this,
				CL_Translations.translateByID(73, CL_Application.m_sLang)));

		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 2;
		pnlCenter.add(pnlGroups, c);

		// Separation
		// //////////
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 1;
		pnlCenter.add(new JLabel(" "), c);

		// Parametres
		// //////////
		c.gridx = 0;
		c.gridy = 5;
		pnlCenter.add(
				CL_AWT.createLabel150(CL_Translations.translateByID(72,
						CL_Application.m_sLang) + "    "), c);

		// Inner table with one row per sector: a translated label, the column-number field, and
		// the disabled preview field.
		JPanel pnlB2 = new JPanel();
		pnlB2.setLayout(new GridBagLayout());

		GridBagConstraints cB2 = new GridBagConstraints();
		cB2.fill = GridBagConstraints.NONE;
		cB2.anchor = GridBagConstraints.WEST;
		cB2.ipadx = 10;
		cB2.ipady = 10;

		cB2.gridx = 0;
		cB2.gridy = 0;
		pnlB2.add(
				CL_AWT.createLabel120(CL_Translations.translateByID(34,
						CL_Application.m_sLang)), cB2);

		cB2.gridx = 1;
		cB2.gridy = 0;
		// Row 0 maps sector 1; the following rows repeat the same pattern down to sector 11 on row
		// 10.
		m_txtSector1Num = CL_AWT.createDecimal25("0", "1");
		pnlB2.add(m_txtSector1Num, cB2);

		cB2.gridx = 2;
		cB2.gridy = 0;
		m_txtSector1 = CL_AWT.createTextField400();
		m_txtSector1.setEnabled(false);
		pnlB2.add(m_txtSector1, cB2);

		cB2.gridx = 0;
		cB2.gridy = 1;
		pnlB2.add(
				CL_AWT.createLabel120(CL_Translations.translateByID(36,
						CL_Application.m_sLang)), cB2);

		cB2.gridx = 1;
		cB2.gridy = 1;
		m_txtSector2Num = CL_AWT.createDecimal25("0", "2");
		pnlB2.add(m_txtSector2Num, cB2);

		cB2.gridx = 2;
		cB2.gridy = 1;
		m_txtSector2 = CL_AWT.createTextField400();
		pnlB2.add(m_txtSector2, cB2);
		m_txtSector2.setEnabled(false);

		cB2.gridx = 0;
		cB2.gridy = 2;
		pnlB2.add(
				CL_AWT.createLabel120(CL_Translations.translateByID(35,
						CL_Application.m_sLang)), cB2);

		cB2.gridx = 1;
		cB2.gridy = 2;
		m_txtSector3Num = CL_AWT.createDecimal25("0", "3");
		pnlB2.add(m_txtSector3Num, cB2);

		cB2.gridx = 2;
		cB2.gridy = 2;
		m_txtSector3 = CL_AWT.createTextField400();
		pnlB2.add(m_txtSector3, cB2);
		m_txtSector3.setEnabled(false);

		cB2.gridx = 0;
		cB2.gridy = 3;
		pnlB2.add(
				CL_AWT.createLabel120(CL_Translations.translateByID(37,
						CL_Application.m_sLang)), cB2);

		cB2.gridx = 1;
		cB2.gridy = 3;
		m_txtSector4Num = CL_AWT.createDecimal25("0", "4");
		pnlB2.add(m_txtSector4Num, cB2);

		cB2.gridx = 2;
		cB2.gridy = 3;
		m_txtSector4 = CL_AWT.createTextField400();
		pnlB2.add(m_txtSector4, cB2);
		m_txtSector4.setEnabled(false);

		cB2.gridx = 0;
		cB2.gridy = 4;
		pnlB2.add(
				CL_AWT.createLabel120(CL_Translations.translateByID(38,
						CL_Application.m_sLang)), cB2);

		cB2.gridx = 1;
		cB2.gridy = 4;
		m_txtSector5Num = CL_AWT.createDecimal25("0", "5");
		pnlB2.add(m_txtSector5Num, cB2);

		cB2.gridx = 2;
		cB2.gridy = 4;
		m_txtSector5 = CL_AWT.createTextField400();
		pnlB2.add(m_txtSector5, cB2);
		m_txtSector5.setEnabled(false);

		cB2.gridx = 0;
		cB2.gridy = 5;
		pnlB2.add(
				CL_AWT.createLabel120(CL_Translations.translateByID(39,
						CL_Application.m_sLang)), cB2);

		cB2.gridx = 1;
		cB2.gridy = 5;
		m_txtSector6Num = CL_AWT.createDecimal25("0", "6");
		pnlB2.add(m_txtSector6Num, cB2);

		cB2.gridx = 2;
		cB2.gridy = 5;
		m_txtSector6 = CL_AWT.createTextField400();
		pnlB2.add(m_txtSector6, cB2);
		m_txtSector6.setEnabled(false);

		cB2.gridx = 0;
		cB2.gridy = 6;
		pnlB2.add(
				CL_AWT.createLabel120(CL_Translations.translateByID(41,
						CL_Application.m_sLang)), cB2);

		cB2.gridx = 1;
		cB2.gridy = 6;
		m_txtSector7Num = CL_AWT.createDecimal25("0", "7");
		pnlB2.add(m_txtSector7Num, cB2);

		cB2.gridx = 2;
		cB2.gridy = 6;
		m_txtSector7 = CL_AWT.createTextField400();
		pnlB2.add(m_txtSector7, cB2);
		m_txtSector7.setEnabled(false);

		cB2.gridx = 0;
		cB2.gridy = 7;
		pnlB2.add(
				CL_AWT.createLabel120(CL_Translations.translateByID(55,
						CL_Application.m_sLang)), cB2);

		cB2.gridx = 1;
		cB2.gridy = 7;
		m_txtSector8Num = CL_AWT.createDecimal25("0", "8");
		pnlB2.add(m_txtSector8Num, cB2);

		cB2.gridx = 2;
		cB2.gridy = 7;
		m_txtSector8 = CL_AWT.createTextField400();
		pnlB2.add(m_txtSector8, cB2);
		m_txtSector8.setEnabled(false);

		cB2.gridx = 0;
		cB2.gridy = 8;
		pnlB2.add(
				CL_AWT.createLabel120(CL_Translations.translateByID(42,
						CL_Application.m_sLang)), cB2);

		cB2.gridx = 1;
		cB2.gridy = 8;
		m_txtSector9Num = CL_AWT.createDecimal25("0", "9");
		pnlB2.add(m_txtSector9Num, cB2);

		cB2.gridx = 2;
		cB2.gridy = 8;
		m_txtSector9 = CL_AWT.createTextField400();
		pnlB2.add(m_txtSector9, cB2);
		m_txtSector9.setEnabled(false);

		cB2.gridx = 0;
		cB2.gridy = 9;
		pnlB2.add(
				CL_AWT.createLabel120(CL_Translations.translateByID(40,
						CL_Application.m_sLang)), cB2);

		cB2.gridx = 1;
		cB2.gridy = 9;
		m_txtSector10Num = CL_AWT.createDecimal25("0", "10");
		// Sector 10 is marked orange because it is the one field every accepted row must contain
		// "@" in, and the checks turn it red when its setup or preview fails.
		m_txtSector10Num.setBackground(Color.ORANGE);
		pnlB2.add(m_txtSector10Num, cB2);

		cB2.gridx = 2;
		cB2.gridy = 9;
		m_txtSector10 = CL_AWT.createTextField400();
		m_txtSector10.setEnabled(false);
		m_txtSector10.setBackground(Color.ORANGE);
		pnlB2.add(m_txtSector10, cB2);

		cB2.gridx = 0;
		cB2.gridy = 10;
		pnlB2.add(
				CL_AWT.createLabel120(CL_Translations.translateByID(43,
						CL_Application.m_sLang)), cB2);

		cB2.gridx = 1;
		cB2.gridy = 10;
		m_txtSector11Num = CL_AWT.createDecimal25("0", "11");
		pnlB2.add(m_txtSector11Num, cB2);

		cB2.gridx = 2;
		cB2.gridy = 10;
		m_txtSector11 = CL_AWT.createTextField400();
		pnlB2.add(m_txtSector11, cB2);
		m_txtSector11.setEnabled(false);

		c.gridx = 1;
		c.gridy = 5;
		pnlCenter.add(pnlB2, c);

		// Option
		// //////
		c.gridx = 1;
		c.gridy = 7;
		pnlCenter.add(
				m_chkFirstLine = CL_AWT.createCheckBox300(CL_Translations
						.translateByID(75, CL_Application.m_sLang)), c);
		c.gridx = 2;
		c.gridy = 7;
		// Placeholder text until a path is chosen or an import runs.
		pnlCenter.add(m_lblCounter = CL_AWT.createLabel120("> 0000"), c);

		getContentPane().add(pnlCenter, BorderLayout.CENTER);

		// Bouton(s)
		// /////////
		JPanel pnlSouth = new JPanel();
		pnlSouth.add(m_btnRefresh = CL_AWT.createButton120(this,
				CL_Translations.translateByID(145, CL_Application.m_sLang)));
		pnlSouth.add(m_btnImport = CL_AWT.createButton120(this,
				CL_Translations.translateByID(69, CL_Application.m_sLang)));
		pnlSouth.add(m_btnCancel = CL_AWT.createButton120(this,
				CL_Translations.translateByID(76, CL_Application.m_sLang)));

		getContentPane().add(pnlSouth, BorderLayout.SOUTH);

		// Must run after every field exists and before pack, so that the restored column numbers
		// and options size the window.
		restoreParameters();
		pack();
		setIconifiable(true);
		setMaximizable(false);
		setResizable(false);
		// The frame is built hidden and is neither resizable nor maximizable.
		setVisible(false);
	}

	/**
	 * actionPerformed
	 * 
	 * @param e
	 *            : ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		// Dispatches on the event source through a chain of nested if/else blocks; an event from
		// any other source does nothing.
		if (e.getSource() == m_btnCreateGroup) {
			// Opens the add-group dialog; the combo is not reloaded here, and refresh() is public
			// so the list can be updated.
			m_controller.getAddGroupDialog().initialize();
			m_controller.getAddGroupDialog().setVisible(true);
		} else {
			if (e.getSource() == m_btnPath) {
				// Filtres
				// ///////
				ArrayList<CL_Filter> alFilters = new ArrayList<CL_Filter>();
				// Offers one filter per format; the chooser may still return a directory.
				alFilters.add(new CL_Filter("csv", "CSV - "
						+ CL_Translations.translateByID(70,
								CL_Application.m_sLang)));
				alFilters.add(new CL_Filter("tab", "TAB - "
						+ CL_Translations.translateByID(71,
								CL_Application.m_sLang)));

				// Starts in the IMPORTDIRECTORY parameter folder and returns the chosen file or
				// directory, or null when cancelled.
				File dir = CL_OptionOpenPane
						.showOpenDialogFileOrDirectoryWithFilters(m_controller,
								new JFileChooser(), alFilters, CL_Translations
										.translateByID(10,
												CL_Application.m_sLang)
										+ " (*.TAB, *.CSV)",
								CL_Translations.translateByID(57,
										CL_Application.m_sLang), new File(
										CL_Parameters
												.get("IMPORTDIRECTORY")));
				if (dir != null) {
					// Remembers the choice so the next chooser opens at the same place.
					CL_Parameters.set("IMPORTDIRECTORY", dir.getPath());
					m_txtPath.setText(dir.getPath());
					// Clears the red error marks left by an earlier check before the new path is
					// processed.
					m_txtPath.setBackground(Color.WHITE);
					m_txtSector10.setBackground(Color.ORANGE);
					m_txtSector10Num.setBackground(Color.ORANGE);
					// Directory case: count eligible entries (existing, regular, not hidden, name
					// ending in .csv or .tab in any letter case) and keep the first one in listing
					// order for the preview.
					if (!dir.isFile()) {
						// Directory
						// /////////
						// Nombre de fichiers valides
						// //////////////////////////
						int iValidFiles = 0;
						File fValidFile = null;
						File[] fFiles = new File(m_txtPath.getText())
								.listFiles();
						for (int j = 0; j < fFiles.length; j++) {
							if (fFiles[j].exists() && fFiles[j].isFile()
									&& !fFiles[j].isHidden()
									&& (fFiles[j].getName().toLowerCase()
											.endsWith(".csv") || fFiles[j]
											.getName().toLowerCase()
											.endsWith(".tab"))) {
								iValidFiles++;
								if (iValidFiles == 1)
									fValidFile = fFiles[j];
							}
						}

						// Reset des boutons
						// /////////////////
						m_cboGroups.setEnabled(false);
						m_btnCreateGroup.setEnabled(false);
						m_btnImport.setText(CL_Translations.translateByID(69,
								CL_Application.m_sLang)
								+ " ("
								+ CL_Translations.translateByID(92,
										CL_Application.m_sLang) + ")");

						// Compteur de lignes
						// //////////////////
						m_lblCounter.setText("> 0000 - 0/" + iValidFiles);

						// Premiere ligne
						// //////////////
						if (iValidFiles > 0) {
							// Selects a group with the file's name when one exists; a non-editable
							// JComboBox ignores an item that is not in its list.
							m_cboGroups.setSelectedItem(fValidFile.getName());
							// Previews the first eligible file so the column mapping can be
							// checked before importing.
							readOneLine(fValidFile);
						}
					} else {
						// One File
						// ////////
						m_cboGroups.setEnabled(true);
						m_btnCreateGroup.setEnabled(true);
						m_btnImport.setText(CL_Translations.translateByID(69,
								CL_Application.m_sLang));

						// Compteur de lignes
						// //////////////////
						m_sLots = "1/1";
						m_lblCounter.setText("> 0000 - 1/1");

						readOneLine(dir);
					}
				}
			} else {
				// Refresh repeats the chooser logic for the path already shown, so the preview can
				// be redrawn after the column numbers or the separator change.
				if (e.getSource() == m_btnRefresh) {
					if (controlsForRefresh()) {
						if (!new File(m_txtPath.getText()).isFile()) {
							// Nombre de fichiers valides
							// //////////////////////////
							int iValidFiles = 0;
							File fValidFile = null;
							File[] fFiles = new File(m_txtPath.getText())
									.listFiles();
							for (int j = 0; j < fFiles.length; j++) {
								if (fFiles[j].exists() && fFiles[j].isFile()
										&& !fFiles[j].isHidden()
										&& (fFiles[j].getName().toLowerCase()
												.endsWith(".csv") || fFiles[j]
												.getName().toLowerCase()
												.endsWith(".tab"))) {
									iValidFiles++;
									if (iValidFiles == 1)
										fValidFile = fFiles[j];
								}
							}

							// Set des boutons
							// ///////////////
							m_cboGroups.setEnabled(false);
							m_btnCreateGroup.setEnabled(false);
							m_btnImport.setText(CL_Translations.translateByID(
									69, CL_Application.m_sLang)
									+ " ("
									+ CL_Translations
											.translateByID(
													92,
													CL_Application.m_sLang)
									+ ")");

							// Compteur de lignes
							// //////////////////
							m_lblCounter.setText("> 0000 - 0/" + iValidFiles);

							// Premiere ligne
							// //////////////
							if (iValidFiles > 0) {
								m_cboGroups.setSelectedItem(fValidFile
										.getName());
								readOneLine(fValidFile);
							}
						} else {
							// One File
							// ////////
							m_cboGroups.setEnabled(true);
							m_btnCreateGroup.setEnabled(true);
							m_btnImport.setText(CL_Translations.translateByID(
									69, CL_Application.m_sLang));

							// Compteur de lignes
							// //////////////////
							m_sLots = "1/1";
							m_lblCounter.setText("> 0000 - 1/1");

							readOneLine(new File(m_txtPath.getText()));
						}
					}
				} else {
					if (e.getSource() == m_btnImport) {
						// Init
						// ////
						m_iLinesImported = 0;
						m_iLinesTotal = 0;

						if (controlsForImport()) {
							// Settings are stored only once validation passes, and before the
							// worker starts.
							saveParameters();
							// A directory goes to the multi-file worker; anything else must be a
							// file and needs a group in the combo.
							if (new File(m_txtPath.getText()).isDirectory()) {
								try {
									// The catch covers only creating and starting the thread;
									// errors inside run are handled by the thread itself.
									new threadInsertXMLsomeFiles().start();
								} catch (Exception e1) {
									CL_OptionPane
											.showMessageDialog(
													CL_Application.m_controller,
													e1.getMessage(),
													"FastEmailer",
													JOptionPane.ERROR_MESSAGE);
								}
							} else {
								// A single file needs a target group, so an empty combo (for
								// example when not connected) shows an error instead.
								if (m_cboGroups.getItemCount() > 0) {
									if (new File(m_txtPath.getText()).isFile()) {
										try {
											new threadInsertXMLaFile(new File(
													m_txtPath.getText()))
													.start();
										} catch (Exception e1) {
											CL_OptionPane
													.showMessageDialog(
															CL_Application.m_controller,
															e1.getMessage(),
															"FastEmailer",
															JOptionPane.ERROR_MESSAGE);
										}
									}
								} else {
									CL_OptionPane
											.showMessageDialog(
													CL_Application.m_controller,
													CL_Translations
															.translateByID(104,
																	CL_Application.m_sLang),
													"FastEmailer",
													JOptionPane.ERROR_MESSAGE);
								}
							}
						}
					} else {
						if (e.getSource() == m_btnCancel) {
							setVisible(false);
						}
					}
				}
			}
		}
	}

	/**
	 * threadInsertXMLaFile
	 */
	class threadInsertXMLaFile extends Thread {
		/**
		 * File imported into the group selected in the combo.
		 */
		private File fFile = null;

		public threadInsertXMLaFile(File _fFile) {
			fFile = _fFile;
		}

		/**
		 * Import, Refresh and the work menus stay disabled for the whole run; the finally block
		 * turns them back on.
		 */
		public void run() {
			// Init
			// ////
			m_btnImport.setEnabled(false);
			m_btnRefresh.setEnabled(false);
			m_controller.setWorkMenus(false);

			FileReader fr = null;
			BufferedReader in = null;

			String line = null;
			String sector1 = null;
			String sector2 = null;
			String sector3 = null;
			String sector4 = null;
			String sector5 = null;
			String sector6 = null;
			String sector7 = null;
			String sector8 = null;
			String sector9 = null;
			String sector10 = null;
			String sector11 = null;

			try {
				// The separator is read again from the radio buttons, so the run uses the current
				// choice even without a fresh preview.
				if (m_optCSV.isSelected())
					m_separator = ";";
				else
					m_separator = "\t";
				// The group name is taken before the file is opened; a null selection throws and
				// lands in the catch block.
				String sGroup = m_cboGroups.getSelectedItem().toString();

				fr = new FileReader(fFile);
				in = new BufferedReader(fr);

				// With the option checked, one header line is read and discarded.
				if (m_chkFirstLine.isSelected())
					line = in.readLine();

				// Barre de statut
				// ///////////////
				CL_StatusBar.m_iCurrent = 0;
				CL_StatusBar.updateProgress();
				CL_StatusBar.m_iTimes = 1;
				CL_StatusBar.updateProgress();
				// One step: the file.
				CL_StatusBar.m_iMax = 1;
				CL_StatusBar.updateProgress();

				// Lecture du fichier
				// //////////////////
				Document doc = CL_Datas.importGetDoc();
				// Rows go into one document and are transformed once after the loop. Each accepted
				// row gets ID iID + m_iLinesImported; with a base of 50, the first three accepted
				// rows get 50, 51 and 52, and rejected rows use no ID.
				int iID = CL_Datas.nextID();
				while ((line = in.readLine()) != null) {
					// Extraction des secteurs
					// ///////////////////////
					sector1 = extract(m_txtSector1Num.getText(), line);
					sector2 = extract(m_txtSector2Num.getText(), line);
					sector3 = extract(m_txtSector3Num.getText(), line);
					sector4 = extract(m_txtSector4Num.getText(), line);
					sector5 = extract(m_txtSector5Num.getText(), line);
					sector6 = extract(m_txtSector6Num.getText(), line);
					sector7 = extract(m_txtSector7Num.getText(), line);
					sector8 = extract(m_txtSector8Num.getText(), line);
					sector9 = extract(m_txtSector9Num.getText(), line);
					sector10 = extract(m_txtSector10Num.getText(), line);
					sector11 = extract(m_txtSector11Num.getText(), line);

					// Verification de l'Email
					// ///////////////////////
					if (sector10.contains("@")) {
						CL_Datas.importToDoc(doc, new CL_BeanData(sGroup, sector1, sector2,
								sector3, sector4, sector5, sector6, sector7,
								sector8, sector9, sector10, sector11), iID
								+ m_iLinesImported);

						m_iLinesImported++;
					}

					// Compteur de lignes
					// //////////////////
					m_iLinesTotal++;
					// Updated after every line, e.g. the seventh line shows "> 0007 - 1/1".
					m_lblCounter.setText("> "
							+ dl(m_iLinesTotal)
							+ " - " + m_sLots);
				}

				// Insertion
				// //////////
				CL_Datas.transformXml(doc);

				// Barre de statut
				// ///////////////
				CL_StatusBar.m_iCurrent++;
				// Reached only when the whole file was read and transformed without an exception.
				CL_StatusBar.updateProgress();
			} catch (Exception e) {
				// Any failure, including a read error or a null group, shows an error naming the
				// file; rows already added to the document are then not transformed.
				CL_OptionPane.showMessageDialog(CL_Application.m_controller,
						CL_Translations.translateByID(166,
								CL_Application.m_sLang) + " ("
								+ fFile.getName() + ")", "FastEmailer",
						JOptionPane.ERROR_MESSAGE);
			} finally {
				// The BufferedReader is closed before the FileReader; errors on close are ignored.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
					in = null;
				}
				if (fr != null) {
					try {
						fr.close();
					} catch (IOException e) {
					}
					fr = null;
				}

				// Runs on success and on failure alike, so the controls are always re-enabled.
				m_btnImport.setEnabled(true);
				m_btnRefresh.setEnabled(true);
				m_controller.setWorkMenus(true);

				// The summary is shown in finally, so it also appears after an error, with the
				// counts reached so far.
				CL_OptionPane.showMessageDialog(CL_Application.m_controller,
						CL_Translations.translateByID(84,
								CL_Application.m_sLang)
								+ " "
								+ m_iLinesImported
								+ "/"
								+ m_iLinesTotal, "FastEmailer",
						JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * threadInsertXMLsomeFiles
	 */
	class threadInsertXMLsomeFiles extends Thread {
		/**
		 * Imports every eligible file in the directory shown in m_txtPath, each into a group named
		 * after the file.
		 */
		public threadInsertXMLsomeFiles() {
		}

		/**
		 * Same disabling as the single-file worker; the counters are cleared again here because
		 * this thread owns their totals.
		 */
		public void run() {
			// Init
			// ////
			m_btnImport.setEnabled(false);
			m_btnRefresh.setEnabled(false);
			m_controller.setWorkMenus(false);
			m_iLinesImported = 0;
			m_iLinesTotal = 0;

			FileReader fr = null;
			BufferedReader in = null;

			String line = null;
			String sector1 = null;
			String sector2 = null;
			String sector3 = null;
			String sector4 = null;
			String sector5 = null;
			String sector6 = null;
			String sector7 = null;
			String sector8 = null;
			String sector9 = null;
			String sector10 = null;
			String sector11 = null;
			int iLot = 0;

			// Extraction des fichiers du repertoire
			// /////////////////////////////////////
			File[] fFiles = new File(m_txtPath.getText()).listFiles();
			int iCount = 0;
			for (int j = 0; j < fFiles.length; j++)
				if (fFiles[j].exists() && fFiles[j].isFile()
						&& !fFiles[j].isHidden()
						&& (fFiles[j].getName().toLowerCase().endsWith(".csv") || fFiles[j]
								.getName().toLowerCase().endsWith(".tab")))
					iCount++;

			// Barre de statut
			// ///////////////
			CL_StatusBar.m_iCurrent = 0;
			// Status bar reset and sized to the eligible file count before any file is read.
			CL_StatusBar.updateProgress();
			CL_StatusBar.m_iTimes = 1;
			CL_StatusBar.updateProgress();
			// The progress maximum is the number of eligible files; m_iCurrent grows per file.
			CL_StatusBar.m_iMax = iCount;
			CL_StatusBar.updateProgress();

			// Lecture de tous les fichiers
			// ////////////////////////////
			for (int i = 0; i < fFiles.length; i++) {
				if (fFiles[i].exists() && fFiles[i].isFile()
						&& !fFiles[i].isHidden()
						&& (fFiles[i].getName().toLowerCase().endsWith(".csv") || fFiles[i]
								.getName().toLowerCase().endsWith(".tab"))) {
					// Compteur de lots
					// ////////////////
					iLot++;
					// The group name is the full file name, extension included.
					m_sGroup = fFiles[i].getName();
					m_sLots = iLot + "/" + iCount;
					m_lblCounter.setText("> "
							+ dl(m_iLinesTotal)
							+ " - " + m_sLots);

					// Recuperation ou creation du groupe
					// //////////////////////////////////
					if (!CL_Groups.exists(m_sGroup)) {
						CL_Groups.addRecord(new CL_BeanGroup(CL_Groups
								.nextID(), m_sGroup, false));
						refresh();
					}
					// The combo shows which group receives the current file.
					m_cboGroups.setSelectedItem(m_sGroup);

					// Lecture du fichier
					// //////////////////
					try {
						// The separator is re-read for each file from the current radio choice.
						if (m_optCSV.isSelected())
							m_separator = ";";
						else
							m_separator = "\t";

						// The reader variables are reused for each file and closed in this
						// iteration's finally block.
						fr = new FileReader(fFiles[i]);
						in = new BufferedReader(fr);

						// A header line, if enabled, is skipped in every file.
						if (m_chkFirstLine.isSelected())
							line = in.readLine();

						// Lecture du fichier
						// //////////////////
						Document doc = CL_Datas.importGetDoc();
						// A base ID is fetched for each file after the previous file's document
						// has been transformed.
						int iID = CL_Datas.nextID();
						while ((line = in.readLine()) != null) {
							// Extraction des secteurs
							// ///////////////////////
							sector1 = extract(m_txtSector1Num.getText(), line);
							sector2 = extract(m_txtSector2Num.getText(), line);
							sector3 = extract(m_txtSector3Num.getText(), line);
							sector4 = extract(m_txtSector4Num.getText(), line);
							sector5 = extract(m_txtSector5Num.getText(), line);
							sector6 = extract(m_txtSector6Num.getText(), line);
							sector7 = extract(m_txtSector7Num.getText(), line);
							sector8 = extract(m_txtSector8Num.getText(), line);
							sector9 = extract(m_txtSector9Num.getText(), line);
							sector10 = extract(m_txtSector10Num.getText(), line);
							sector11 = extract(m_txtSector11Num.getText(), line);

							// Verification de l'Email
							// ///////////////////////
							if (sector10.contains("@")) {
								CL_Datas.importToDoc(doc, new CL_BeanData(m_sGroup,
										sector1, sector2, sector3, sector4,
										sector5, sector6, sector7, sector8,
										sector9, sector10, sector11), iID
										+ m_iLinesImported);

								m_iLinesImported++;
							}

							// Compteur de lignes
							// //////////////////
							m_iLinesTotal++;
							m_lblCounter.setText("> "
									+ dl(m_iLinesTotal)
									+ " - " + m_sLots);
						}

						// Transformation
						// //////////////
						CL_Datas.transformXml(doc);

						// Barre de statut
						// ///////////////
						CL_StatusBar.m_iCurrent++;
						// One progress step per file that is read and transformed without error.
						CL_StatusBar.updateProgress();
					} catch (Exception e) {
						// A failing file is reported by name and the loop moves on to the next
						// file.
						CL_OptionPane.showMessageDialog(
								CL_Application.m_controller,
								CL_Translations.translateByID(166,
										CL_Application.m_sLang) + " ("
										+ fFiles[i].getName() + ")",
								"FastEmailer", JOptionPane.ERROR_MESSAGE);
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (Exception e) {
							}
							in = null;
						}
						if (fr != null) {
							try {
								fr.close();
							} catch (Exception e) {
							}
							fr = null;
						}
					}
				}
			}

			// Rafraichissement et fin
			// ///////////////////////
			m_controller.refreshAllWithoutImport();
			m_btnImport.setEnabled(true);
			m_btnRefresh.setEnabled(true);
			m_controller.setWorkMenus(true);

			CL_OptionPane
					.showMessageDialog(
							CL_Application.m_controller,
							CL_Translations.translateByID(84,
									CL_Application.m_sLang)
									+ " "
									+ m_iLinesImported
									+ "/"
									+ m_iLinesTotal,
							"FastEmailer",
							JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * readOneLine
	 * 
	 * @param _fFile
	 *            : File
	 */
	public void readOneLine(File _fFile) {
		// Fills the preview fields from the first data line of the file; Refresh and the path
		// chooser call it, and controlsForImport later checks the field-10 preview it produced.
		FileReader fr = null;
		BufferedReader in = null;
		String line = null;

		try {
			// Separateur correspondant au type CSV/TAB
			// ////////////////////////////////////////
			if (m_optCSV.isSelected()) {
				m_separator = ";";
			} else {
				m_separator = "\t";
			}

			fr = new FileReader(_fFile);
			in = new BufferedReader(fr);

			// Options
			// ///////
			if (m_chkFirstLine.isSelected())
				line = in.readLine();

			// Premiere ligne
			// //////////////
			line = in.readLine();
			// For an empty file, or one holding only a header, the preview fields keep their
			// previous text.
			if (line != null) {
				m_txtSector1.setText(extract(m_txtSector1Num.getText(), line));
				m_txtSector2.setText(extract(m_txtSector2Num.getText(), line));
				m_txtSector3.setText(extract(m_txtSector3Num.getText(), line));
				m_txtSector4.setText(extract(m_txtSector4Num.getText(), line));
				m_txtSector5.setText(extract(m_txtSector5Num.getText(), line));
				m_txtSector6.setText(extract(m_txtSector6Num.getText(), line));
				m_txtSector7.setText(extract(m_txtSector7Num.getText(), line));
				m_txtSector8.setText(extract(m_txtSector8Num.getText(), line));
				m_txtSector9.setText(extract(m_txtSector9Num.getText(), line));
				m_txtSector10.setText(extract(m_txtSector10Num.getText(), line));
				m_txtSector11.setText(extract(m_txtSector11Num.getText(), line));
			}
		} catch (IOException e) {
			CL_OptionPane.showMessageDialog(CL_Application.m_controller,
					CL_Translations.translateByID(166, CL_Application.m_sLang)
							+ " (" + _fFile.getName() + ")", "FastEmailer",
					JOptionPane.ERROR_MESSAGE);
		} finally {
			// Closing happens in finally, so the file is released even after an error.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
				in = null;
			}
			if (fr != null) {
				try {
					fr.close();
				} catch (Exception e) {
				}
				fr = null;
			}
		}
	}

	/**
	 * controlsForRefresh : Renvoie 'true' si aucune zone importante comporte
	 * d'erreur
	 */
	private boolean controlsForRefresh() {
		// Resets the colours first so error marks from an earlier check disappear, then marks each
		// failing field in red and returns false if any check failed.
		boolean ok = true;
		m_txtSector10.setBackground(Color.ORANGE);
		m_txtSector10Num.setBackground(Color.ORANGE);

		// Fichier Path
		// ////////////
		m_txtPath.setBackground(Color.WHITE);
		// The path must be non-empty and must exist; it may be a file or a directory.
		if (m_txtPath.getText().equals("")) {
			m_txtPath.setBackground(Color.RED);
			ok = false;
		} else {
			if (!new File(m_txtPath.getText()).exists()) {
				m_txtPath.setBackground(Color.RED);
				ok = false;
			}
		}

		// Secteur Email
		// /////////////
		if (m_txtSector10Num.getText().equals("0")) {
			m_txtSector10Num.setBackground(Color.RED);
			ok = false;
		}

		return ok;
	}

	/**
	 * controlsForImport : Renvoie 'true' si aucune zone importante comporte
	 * d'erreur
	 */
	private boolean controlsForImport() {
		// Same checks as controlsForRefresh, plus the previewed field-10 value must pass
		// CL_Validate.isEmailValid.
		boolean ok = true;
		m_txtSector10Num.setBackground(Color.ORANGE);
		m_txtSector10.setBackground(Color.ORANGE);

		// Fichier Path
		// ////////////
		m_txtPath.setBackground(Color.WHITE);
		if (m_txtPath.getText().equals("")) {
			m_txtPath.setBackground(Color.RED);
			ok = false;
		} else {
			if (!new File(m_txtPath.getText()).exists()) {
				m_txtPath.setBackground(Color.RED);
				ok = false;
			}
		}

		// Secteur Email
		// /////////////
		if (m_txtSector10Num.getText().equals("0")) {
			m_txtSector10Num.setBackground(Color.RED);
			ok = false;
		} else {
			// This tests the preview text, so the result depends on the last preview matching the
			// current column numbers.
			if (!CL_Validate.isEmailValid(m_txtSector10.getText())) {
				ok = false;
				m_txtSector10.setBackground(Color.RED);
			}
		}

		return ok;
	}

	/**
	 * dl : dl(3) => 0003
	 * 
	 * @param _l
	 *            : int
	 * @return le nombre complete a 4 chiffres
	 */
	private String dl(int _l) {
		// Pads a count to at least four digits: 3 gives "0003", 42 gives "0042", and 12345 stays
		// "12345".
		if (_l < 10)
			return "000" + _l;
		if (_l < 100)
			return "00" + _l;
		if (_l < 1000)
			return "0" + _l;
		return "" + _l;
	}

	/**
	 * extract : Extraction de l'information situee dans le 'secteur'
	 * 
	 * @param _strSector
	 *            : numero du secteur, ex. "3"
	 * @param _strLine
	 *            : ligne lue
	 * @return chaine de caracteres du secteur
	 */
	private String extract(String _strSector, String _strLine) {
		// Field numbers are 1-based: "" or "0" gives "", and a non-numeric value makes
		// Integer.parseInt throw NumberFormatException to the caller.
		String line = _strLine;

		if ((_strSector.equals("")) || (_strSector.equals("0")))
			return "";

		// Each pass drops everything up to and including the next separator. When no separator is
		// left, the line becomes "", so asking for field 5 of "a;b" returns "".
		for (int i = 1; i < Integer.parseInt(_strSector); i++)
			line = line.indexOf(m_separator) == -1 ? "" : line.substring(line.indexOf(m_separator) + 1, line.length());

		// The remaining text is cut at the next separator, or kept whole when none is left. With
		// ";", field 2 of "a;b;c" becomes "b;c" after one pass and then "b", while field 3 gives
		// "c".
		if (line.indexOf(m_separator) == -1)
			return line.substring(0, line.length());
		else
			return line.substring(0, line.indexOf(m_separator));
	}

	/**
	 * restoreParameters
	 */
	private void restoreParameters() {
		// Loads the eleven column numbers stored by saveParameters under PARA1 to PARA11.
		m_txtSector1Num.setText(CL_Parameters.get("PARA1"));
		m_txtSector2Num.setText(CL_Parameters.get("PARA2"));
		m_txtSector3Num.setText(CL_Parameters.get("PARA3"));
		m_txtSector4Num.setText(CL_Parameters.get("PARA4"));
		m_txtSector5Num.setText(CL_Parameters.get("PARA5"));
		m_txtSector6Num.setText(CL_Parameters.get("PARA6"));
		m_txtSector7Num.setText(CL_Parameters.get("PARA7"));
		m_txtSector8Num.setText(CL_Parameters.get("PARA8"));
		m_txtSector9Num.setText(CL_Parameters.get("PARA9"));
		m_txtSector10Num.setText(CL_Parameters.get("PARA10"));
		m_txtSector11Num.setText(CL_Parameters.get("PARA11"));
		// Parameters are stored as "true"/"false" strings. Any other value, or none, parses as
		// false and selects TAB.
		(Boolean.parseBoolean(CL_Parameters.get("PARACSV")) ? m_optCSV
				: m_optTAB).setSelected(true);
		// The header option is read from the same "true"/"false" string form.
		m_chkFirstLine.setSelected(Boolean.parseBoolean(CL_Parameters
				.get("PARAFIRST")));
	}

	/**
	 * saveParameters
	 */
	private void saveParameters() {
		// Mirrors restoreParameters; the booleans are stored as "true"/"false" by string
		// concatenation.
		CL_Parameters.set("PARA1", m_txtSector1Num.getText());
		CL_Parameters.set("PARA2", m_txtSector2Num.getText());
		CL_Parameters.set("PARA3", m_txtSector3Num.getText());
		CL_Parameters.set("PARA4", m_txtSector4Num.getText());
		CL_Parameters.set("PARA5", m_txtSector5Num.getText());
		CL_Parameters.set("PARA6", m_txtSector6Num.getText());
		CL_Parameters.set("PARA7", m_txtSector7Num.getText());
		CL_Parameters.set("PARA8", m_txtSector8Num.getText());
		CL_Parameters.set("PARA9", m_txtSector9Num.getText());
		CL_Parameters.set("PARA10", m_txtSector10Num.getText());
		CL_Parameters.set("PARA11", m_txtSector11Num.getText());
		CL_Parameters.set("PARACSV", m_optCSV.isSelected() + "");
		CL_Parameters.set("PARAFIRST", m_chkFirstLine.isSelected() + "");
	}

	/**
	 * refresh
	 */
	public void refresh() {
		// Empties the combo first, so when not connected it stays empty rather than showing stale
		// names.
		m_cboGroups.removeAllItems();
		if (m_controller.isConnected()) {
			m_alGroups = CL_Groups.selectAllForImport();
			for (int i = 0; i < m_alGroups.size(); i++)
				m_cboGroups.addItem(m_alGroups.get(i).getName());
		}
	}

	/**
	 * reset
	 */
	public void reset() {
		// Clears the preview, the path and the counters, and re-enables the group controls; the
		// column numbers, separator choice and m_sLots are left unchanged.
		m_txtSector1.setText("");
		m_txtSector2.setText("");
		m_txtSector3.setText("");
		m_txtSector4.setText("");
		m_txtSector5.setText("");
		m_txtSector6.setText("");
		m_txtSector7.setText("");
		m_txtSector8.setText("");
		m_txtSector9.setText("");
		m_txtSector10.setText("");
		m_txtSector11.setText("");
		m_txtPath.setText("");
		m_iLinesImported = 0;
		m_iLinesTotal = 0;
		m_btnCreateGroup.setEnabled(true);
		m_cboGroups.setEnabled(true);
	}
}
