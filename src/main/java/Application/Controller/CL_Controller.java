/*
 * Builds and runs the main window of a mailing application: a frame with a menu bar, an icon-only
 * toolbar, a status bar and a desktop pane that hosts most of the dialogs. Every menu entry and
 * toolbar button is a FileAction, and one actionPerformed method picks what to do by comparing the
 * action's label. A click can open a dialog, confirm and start a worker thread, or switch the
 * current database. The current database is a folder that holds a FAST_DB.HERE marker file;
 * m_filDataBase and isConnected decide which actions setMenus enables. Long jobs run on worker
 * threads that call setWorkMenus(false), call the model, then call setWorkMenus(true) and report.
 */
package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Datas;
import Application.Model.CL_Emails;
import Application.Model.CL_Groups;
import Application.Model.CL_GroupsByGroups;
import Application.Model.CL_Parameters;
import Application.Model.CL_Scheduler;
import Application.Model.CL_Translations;
import Application.View.CL_StatusBar;

import Batch.CL_BatchDeleteDialog;
import Batch.CL_BatchEmailingDialog;
import Batch.CL_BatchReportDialog;

import Bean.CL_BeanData;
import Bean.CL_BeanGroup;

import Constants.CL_Constants;

import Datas.CL_DataAddDialog;
import Datas.CL_DataImportDialog;
import Datas.CL_DataSearchDialog;

import Emailing.CL_EmailingDialog;

import Emails.CL_EmailDeleteDialog;
import Emails.CL_EmailHTMLAddUpdateDialog;
import Emails.CL_EmailSelectionDialog;
import Emails.CL_EmailTEXTAddUpdateDialog;
import Emails.CL_EmailTypeDialog;

import Graphics.CL_GraphCircleDialog;
import Graphics.CL_GraphCircleDialog2;
import Graphics.CL_GraphCircleDialog3;

import Groups.CL_GroupAddDialog;
import Groups.CL_GroupByAlphaDialog;
import Groups.CL_GroupByCriteriaDialog;
import Groups.CL_GroupByRangeDialog;
import Groups.CL_GroupDeleteDialog;
import Groups.CL_GroupDeliveryReceiptDialog;
import Groups.CL_GroupDuplicatesDialog;
import Groups.CL_GroupReadDialog;
import Groups.CL_GroupSentDialog;

import Help.CL_AboutDialog;

import Options.CL_ParametersSMTPPOPDialog;
import Options.CL_StyleDialog;

import Reception.CL_ReceptionDialog;
import Reception.CL_SondagesDialog;

import RalroRix.CL_AIHTMLDialog;
import RalroRix.CL_AITXTDialog;
import RalroRix.CL_RalroRixOptionsDialog;

import Upgrade.CL_AutomaticUpgradeThread;
import Upgrade.CL_HTTPGetFile;

import Util.CL_AWT;
import Util.CL_File;
import Util.CL_Filter;
import Util.CL_OptionOpenPane;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.w3c.dom.Document;

/**
 * Application's interface
 */
public class CL_Controller extends JFrame implements CL_Constants {

	/**
	 * Generic Id
	 */
	private static final long serialVersionUID = 5121184787445969818L;
	/**
	 * Link to application's object
	 */
	private CL_Application m_theApp = null;
	/**
	 * Current Data base
	 */
	private File m_filDataBase = null;
	/**
	 * File menu.
	 */
	private JMenu m_mnufile = null;
	/**
	 * Data base Menu.
	 */
	private JMenu m_mnuData = null;
	/**
	 * Groups Menu.
	 */
	private JMenu m_mnuGroup = null;
	/**
	 * E-Mails menu.
	 */
	private JMenu m_mnuMail = null;
	/**
	 * Options menu
	 */
	private JMenu m_mnuOption = null;
	/**
	 * Actions menu
	 */
	private JMenu m_mnuAction = null;
	/**
	 * Batch menu
	 */
	private JMenu m_mnuTreatment = null;
	/**
	 * Help menu
	 */
	private JMenu m_mnuHelp = null;
	/**
	 * Reception menu
	 */
	private JMenu m_mnuReception = null;
	/**
	 * Graphic menu
	 */
	private JMenu m_mnuGraphics = null;
	/**
	 * New Action
	 */
	private FileAction m_actNewDataBase = null;
	/**
	 * Select Action
	 */
	private FileAction m_actSelectDataBase = null;
	/**
	 * Add One Action
	 */
	private FileAction m_actAddOne = null;
	/**
	 * Delete All Action
	 */
	private FileAction m_actDeleteAll = null;
	/**
	 * Import Action
	 */
	private FileAction m_actImport = null;
	/**
	 * Separate Action
	 */
	private FileAction m_actSeparate = null;
	/**
	 * Separate by Town Action
	 */
	private FileAction m_actSeparatebyTown = null;
	/**
	 * Separate by Dep Action
	 */
	private FileAction m_actSeparatebyDep = null;
	/**
	 * Separate by Criteria (CP)
	 */
	private FileAction m_actSeparatebyCP = null;
	/**
	 * Separate by Criteria (other)
	 */
	private FileAction m_actSeparatebyOther = null;
	/**
	 * Separate in Packets Action
	 */
	private FileAction m_actPackets = null;
	/**
	 * Look for Doublon Action
	 */
	private FileAction m_actDoublons = null;
	/**
	 * Look for Doublon Action (on a group)
	 */
	private FileAction m_actDoublonsGroup = null;
	/**
	 * Search Action
	 */
	private FileAction m_actSearch = null;
	/**
	 * Reset Action
	 */
	private FileAction m_actReset = null;
	/**
	 * Reset Action (one group only)
	 */
	private FileAction m_actResetOneGroup = null;
	/**
	 * Reset returned (one group only) Action
	 */
	private FileAction m_actResetReturnGroup = null;
	/**
	 * Reset returned Action
	 */
	private FileAction m_actResetReturn = null;
	/**
	 * Reset read e-Mail (one group only) Action
	 */
	private FileAction m_actResetEmailReadGroup = null;
	/**
	 * Reset read e-Mail Action
	 */
	private FileAction m_actResetEmailRead = null;
	/**
	 * Sondage Action
	 */
	private FileAction m_actSondage = null;
	/**
	 * Quit Action
	 */
	private FileAction m_actClose = null;
	/**
	 * New Group Action
	 */
	private FileAction m_actNewGroup = null;
	/**
	 * Delete Group Action
	 */
	private FileAction m_actDeleteGroup = null;
	/**
	 * New Mail Action
	 */
	private FileAction m_actNewMail = null;
	/**
	 * Edit Mail Action
	 */
	private FileAction m_actEditMail = null;
	/**
	 * Delete MAil Action
	 */
	private FileAction m_actDeleteMail = null;
	/**
	 * Immediate E-Mailing Action
	 */
	private FileAction m_actEmailing = null;
	/**
	 * Batch Create Action
	 */
	private FileAction m_actBatchCreate = null;
	/**
	 * Batch Delete Action
	 */
	private FileAction m_actBatchDelete = null;
	/**
	 * Batch Report Action
	 */
	private FileAction m_actBatchReport = null;
	/**
	 * Parameters Action
	 */
	private FileAction m_actParameter = null;
	/**
	 * Style Action
	 */
	private FileAction m_actStyle = null;
	/**
	 * About Action
	 */
	private FileAction m_actAbout = null;
	/**
	 * Help Action
	 */
	private FileAction m_actHelp = null;
	/**
	 * Buy Action
	 */
	private FileAction m_actBuy = null;
	/**
	 * Reception Action
	 */
	private FileAction m_actReception = null;
	/**
	 * Graphic Action
	 */
	private FileAction m_actGraphic = null;
	/**
	 * Graphic 2 Action
	 */
	private FileAction m_actGraphic2 = null;
	/**
	 * Graphic 3 Action
	 */
	private FileAction m_actGraphic3 = null;
	/**
	 * New Version Action
	 */
	private FileAction m_actNewVersion = null;
	/**
	 * Start Batch
	 */
	private FileAction m_actBatchStart = null;
	/**
	 * Stop Batch
	 */
	private FileAction m_actBatchStop = null;
	/**
	 * Remove me from file Action
	 */
	private FileAction m_actRemoveMeFile = null;
	/**
	 * Remove me from URL Action
	 */
	private FileAction m_actRemoveMeUrl = null;
	/**
	 * Menu bar
	 */
	private JMenuBar m_menuBar = new JMenuBar();
	/**
	 * Tool bar
	 */
	private JToolBar m_toolbar = new JToolBar();
	/**
	 * About dialog
	 */
	private CL_AboutDialog m_dlgAbout = null;
	/**
	 * Import dialog
	 */
	private CL_DataImportDialog m_dlgImport = null;
	/**
	 * Separate dialog
	 */
	private CL_GroupByAlphaDialog m_dlgSeparate = null;
	/**
	 * Separate by criteria dialog
	 */
	private CL_GroupByCriteriaDialog m_dlgSeparateBy = null;
	/**
	 * Packets dialog
	 */
	private CL_GroupByRangeDialog m_dlgPackets = null;
	/**
	 * Add one dialog
	 */
	private CL_DataAddDialog m_dlgAddOne = null;
	/**
	 * Delete Mail dialog
	 */
	private CL_EmailDeleteDialog m_dlgDeleteMail = null;
	/**
	 * Choice A/UMail dialog
	 */
	private CL_EmailTypeDialog m_dlgChoice = null;
	/**
	 * Add/Update Mail HTML dialog
	 */
	private CL_EmailHTMLAddUpdateDialog m_dlgHTMLAddUpdateMail = null;
	/**
	 * Add/Update Mail TEXT dialog
	 */
	private CL_EmailTEXTAddUpdateDialog m_dlgTEXTAddUpdateMail = null;
	/**
	 * Add Group dialog
	 */
	private CL_GroupAddDialog m_dlgAddGroup = null;
	/**
	 * Emailing dialog
	 */
	private CL_EmailingDialog m_dlgEmailing = null;
	/**
	 * Batch Emailing dialog
	 */
	private CL_BatchEmailingDialog m_dlgBatchEmailing = null;
	/**
	 * Batch Delete dialog
	 */
	private CL_BatchDeleteDialog m_dlgBatchDelete = null;
	/**
	 * Batch Report dialog
	 */
	private CL_BatchReportDialog m_dlgBatchReport = null;
	/**
	 * Parameters dialog
	 */
	private CL_ParametersSMTPPOPDialog m_dlgParameter = null;
	/**
	 * Style dialog
	 */
	private CL_StyleDialog m_dlgStyle = null;
	/**
	 * Selection E-Mail Dialog
	 */
	private CL_EmailSelectionDialog m_dlgSelectionMail = null;
	/**
	 * Selection Group Dialog
	 */
	private CL_GroupDeleteDialog m_dlgSelectionGroup = null;
	/**
	 * Search dialog
	 */
	private CL_DataSearchDialog m_dlgSearchData = null;
	/**
	 * Reset one group dialog
	 */
	private CL_GroupSentDialog m_dlgResetOneGroup = null;
	/**
	 * Reset Read/Not Read one group dialog
	 */
	private CL_GroupReadDialog m_dlgResetReadNotReadGroup = null;
	/**
	 * Reset Receipt/Not Receipt one group dialog
	 */
	private CL_GroupDeliveryReceiptDialog m_dlgResetReturnGroup = null;
	/**
	 * Reception dialog
	 */
	private CL_ReceptionDialog m_dlgReception = null;
	/**
	 * Sondage dialog
	 */
	private CL_SondagesDialog m_dlgSondages = null;
	/**
	 * Duplicates Group dialog
	 */
	private CL_GroupDuplicatesDialog m_dlgDuplicatesGroup = null;
	/**
	 * Graph 1 dialog
	 */
	private CL_GraphCircleDialog m_dlgGraphCircle = null;
	/**
	 * Graph 2 dialog
	 */
	private CL_GraphCircleDialog2 m_dlgGraphCircle2 = null;
	/**
	 * Graph 3 dialog
	 */
	private CL_GraphCircleDialog3 m_dlgGraphCircle3 = null;
	/**
	 * AI dialog
	 */
	private CL_AIHTMLDialog m_AIHTMLDlg = null;
	/**
	 * AI dialog
	 */
	private CL_AITXTDialog m_AITXTDlg = null;
	/**
	 * AI Options dialog
	 */
	private CL_RalroRixOptionsDialog m_RalroRixOptionsDlg = null;
	/**
	 * Status bar
	 */
	private CL_StatusBar m_statusBar = null;
	/**
	 * Desktop pane
	 */
	private JDesktopPane m_desktopPane = null;

	/**
	 * Window constructor
	 * 
	 * @param _theApp
	 */
	public CL_Controller(final CL_Application _theApp) {

		// The frame's font, title, icon and close handler are set before any dialog or menu
		// exists. m_theApp is stored here because the window handler, the actions and the worker
		// threads all reach the frame through m_theApp.getController().
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle("FastEmailer");
		// The window icon uses a path relative to the working directory, while every action icon
		// below is prefixed with CL_Path.getDefault().
		setIconImage(Toolkit.getDefaultToolkit().getImage("images/fastemailer.gif"));
		// WindowHandler makes the close button wait for a running reception, save the frame bounds
		// and then end the JVM.
		addWindowListener(new WindowHandler());
		m_theApp = _theApp;

		// Add Dialogs
		m_RalroRixOptionsDlg = new CL_RalroRixOptionsDialog(this);
		// The three dialogs built first take the frame as owner but are never added to the desktop
		// pane; other code reaches them only through their getters.
		m_AITXTDlg = new CL_AITXTDialog(this);
		m_AIHTMLDlg = new CL_AIHTMLDialog(this);

		// Add Menu
		setJMenuBar(m_menuBar);

		// Menus
		m_mnufile = CL_AWT.createMenu12(CL_Translations.translateByID(2, CL_Application.m_sLang));
		// Every menu title except the help menu's literal "?" is looked up by numeric ID in the
		// language held in CL_Application.m_sLang.
		m_mnuMail = CL_AWT.createMenu12(CL_Translations.translateByID(3, CL_Application.m_sLang));
		m_mnuData = CL_AWT.createMenu12(CL_Translations.translateByID(4, CL_Application.m_sLang));
		m_mnuGroup = CL_AWT.createMenu12(CL_Translations.translateByID(74, CL_Application.m_sLang));
		m_mnuAction = CL_AWT.createMenu12(CL_Translations.translateByID(5, CL_Application.m_sLang));
		m_mnuTreatment = CL_AWT.createMenu12(CL_Translations.translateByID(117, CL_Application.m_sLang));
		m_mnuReception = CL_AWT.createMenu12(CL_Translations.translateByID(124, CL_Application.m_sLang));
		m_mnuGraphics = CL_AWT.createMenu12(CL_Translations.translateByID(174, CL_Application.m_sLang));
		m_mnuOption = CL_AWT.createMenu12(CL_Translations.translateByID(6, CL_Application.m_sLang));
		m_mnuHelp = CL_AWT.createMenu12("?");
		// Menu File
		m_actNewDataBase = new FileAction(CL_Translations.translateByID(199, CL_Application.m_sLang), null, CL_Translations.translateByID(199, CL_Application.m_sLang));
		// Each action gets the same translated text as label and tooltip, and a null keystroke, so
		// no action in this class has an accelerator. The label is also the key that
		// actionPerformed matches on, so two actions must never end up with the same translated
		// text.
		m_actSelectDataBase = new FileAction(CL_Translations.translateByID(200, CL_Application.m_sLang), null, CL_Translations.translateByID(200, CL_Application.m_sLang));
		m_actClose = new FileAction(CL_Translations.translateByID(12, CL_Application.m_sLang), null, CL_Translations.translateByID(12, CL_Application.m_sLang));
		// Icons go under Action.SMALL_ICON; toolbar buttons built from these actions show that
		// icon, and addToolBarButton removes their text.
		m_actNewDataBase.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/new.png"));
		m_actSelectDataBase.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/select.png"));
		m_actClose.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/close.png"));
		CL_AWT.createMenuItem12(m_mnufile, m_actNewDataBase);
		CL_AWT.createMenuItem12(m_mnufile, m_actSelectDataBase);
		m_mnufile.addSeparator();
		CL_AWT.createMenuItem12(m_mnufile, m_actClose);
		// Menu Data Base
		m_actAddOne = new FileAction(CL_Translations.translateByID(100, CL_Application.m_sLang), null, CL_Translations.translateByID(100, CL_Application.m_sLang));
		m_actDeleteAll = new FileAction(CL_Translations.translateByID(103, CL_Application.m_sLang), null, CL_Translations.translateByID(103, CL_Application.m_sLang));
		// The import label adds the accepted extensions after the translated text, so a label "X"
		// becomes "X (*.TAB, *.CSV)".
		m_actImport = new FileAction(CL_Translations.translateByID(10, CL_Application.m_sLang) + " (*.TAB, *.CSV)", null, CL_Translations.translateByID(10, CL_Application.m_sLang) + " (*.TAB, *.CSV)");
		m_actSeparate = new FileAction(CL_Translations.translateByID(105, CL_Application.m_sLang), null, CL_Translations.translateByID(105, CL_Application.m_sLang));
		m_actSeparatebyTown = new FileAction(CL_Translations.translateByID(202, CL_Application.m_sLang), null, CL_Translations.translateByID(202, CL_Application.m_sLang));
		m_actSeparatebyDep = new FileAction(CL_Translations.translateByID(204, CL_Application.m_sLang), null, CL_Translations.translateByID(204, CL_Application.m_sLang));
		m_actSeparatebyCP = new FileAction(CL_Translations.translateByID(203, CL_Application.m_sLang), null, CL_Translations.translateByID(203, CL_Application.m_sLang));
		m_actSeparatebyOther = new FileAction(CL_Translations.translateByID(144, CL_Application.m_sLang), null, CL_Translations.translateByID(144, CL_Application.m_sLang));
		m_actPackets = new FileAction(CL_Translations.translateByID(108, CL_Application.m_sLang), null, CL_Translations.translateByID(108, CL_Application.m_sLang));
		// The duplicates label joins two translated strings. The per-group variant below uses a
		// different first ID with the same suffix, which keeps the two dispatch keys apart.
		m_actDoublons = new FileAction(CL_Translations.translateByID(110, CL_Application.m_sLang) + " (" + CL_Translations.translateByID(40, CL_Application.m_sLang) + ")", null, CL_Translations.translateByID(110, CL_Application.m_sLang) + " (" + CL_Translations.translateByID(40, CL_Application.m_sLang)
				+ ")");
		m_actDoublonsGroup = new FileAction(CL_Translations.translateByID(150, CL_Application.m_sLang) + " (" + CL_Translations.translateByID(40, CL_Application.m_sLang) + ")", null, CL_Translations.translateByID(150, CL_Application.m_sLang) + " (" + CL_Translations.translateByID(40, CL_Application.m_sLang)
				+ ")");
		m_actReset = new FileAction(CL_Translations.translateByID(87, CL_Application.m_sLang), null, CL_Translations.translateByID(87, CL_Application.m_sLang));
		m_actResetOneGroup = new FileAction(CL_Translations.translateByID(101, CL_Application.m_sLang), null, CL_Translations.translateByID(101, CL_Application.m_sLang));
		m_actResetReturn = new FileAction(CL_Translations.translateByID(148, CL_Application.m_sLang), null, CL_Translations.translateByID(148, CL_Application.m_sLang));
		m_actResetReturnGroup = new FileAction(CL_Translations.translateByID(142, CL_Application.m_sLang), null, CL_Translations.translateByID(142, CL_Application.m_sLang));
		m_actResetEmailRead = new FileAction(CL_Translations.translateByID(149, CL_Application.m_sLang), null, CL_Translations.translateByID(149, CL_Application.m_sLang));
		m_actResetEmailReadGroup = new FileAction(CL_Translations.translateByID(143, CL_Application.m_sLang), null, CL_Translations.translateByID(143, CL_Application.m_sLang));
		m_actSearch = new FileAction(CL_Translations.translateByID(111, CL_Application.m_sLang), null, CL_Translations.translateByID(111, CL_Application.m_sLang));
		m_actNewVersion = new FileAction(CL_Translations.translateByID(23, CL_Application.m_sLang), null, CL_Translations.translateByID(23, CL_Application.m_sLang));
		m_actSondage = new FileAction(CL_Translations.translateByID(218, CL_Application.m_sLang), null, CL_Translations.translateByID(218, CL_Application.m_sLang));
		m_actRemoveMeFile = new FileAction(CL_Translations.translateByID(247, CL_Application.m_sLang), null, CL_Translations.translateByID(247, CL_Application.m_sLang));
		m_actRemoveMeUrl = new FileAction(CL_Translations.translateByID(248, CL_Application.m_sLang), null, CL_Translations.translateByID(248, CL_Application.m_sLang));
		// The data-base menu holds import, the two remove-me sources, add one, delete all, search,
		// the three global resets and global duplicates, in blocks split by separators.
		CL_AWT.createMenuItem12(m_mnuData, m_actImport);
		m_mnuData.addSeparator();
		CL_AWT.createMenuItem12(m_mnuData, m_actRemoveMeFile);
		CL_AWT.createMenuItem12(m_mnuData, m_actRemoveMeUrl);
		m_mnuData.addSeparator();
		CL_AWT.createMenuItem12(m_mnuData, m_actAddOne);
		m_mnuData.addSeparator();
		CL_AWT.createMenuItem12(m_mnuData, m_actDeleteAll);
		m_mnuData.addSeparator();
		CL_AWT.createMenuItem12(m_mnuData, m_actSearch);
		m_mnuData.addSeparator();
		CL_AWT.createMenuItem12(m_mnuData, m_actReset);
		CL_AWT.createMenuItem12(m_mnuData, m_actResetReturn);
		CL_AWT.createMenuItem12(m_mnuData, m_actResetEmailRead);
		m_mnuData.addSeparator();
		CL_AWT.createMenuItem12(m_mnuData, m_actDoublons);
		// Menu Data Mail
		m_actNewMail = new FileAction(CL_Translations.translateByID(13, CL_Application.m_sLang), null, CL_Translations.translateByID(13, CL_Application.m_sLang));
		m_actEditMail = new FileAction(CL_Translations.translateByID(14, CL_Application.m_sLang), null, CL_Translations.translateByID(14, CL_Application.m_sLang));
		m_actDeleteMail = new FileAction(CL_Translations.translateByID(15, CL_Application.m_sLang), null, CL_Translations.translateByID(15, CL_Application.m_sLang));
		CL_AWT.createMenuItem12(m_mnuMail, m_actNewMail);
		CL_AWT.createMenuItem12(m_mnuMail, m_actEditMail);
		CL_AWT.createMenuItem12(m_mnuMail, m_actDeleteMail);
		// Menu Group
		m_actNewGroup = new FileAction(CL_Translations.translateByID(16, CL_Application.m_sLang), null, CL_Translations.translateByID(16, CL_Application.m_sLang));
		m_actDeleteGroup = new FileAction(CL_Translations.translateByID(17, CL_Application.m_sLang), null, CL_Translations.translateByID(17, CL_Application.m_sLang));
		// The separate, packets, per-group reset and per-group duplicates actions were created in
		// the data-base block but are placed only in this group menu.
		CL_AWT.createMenuItem12(m_mnuGroup, m_actNewGroup);
		m_mnuGroup.addSeparator();
		CL_AWT.createMenuItem12(m_mnuGroup, m_actDeleteGroup);
		m_mnuGroup.addSeparator();
		CL_AWT.createMenuItem12(m_mnuGroup, m_actSeparate);
		CL_AWT.createMenuItem12(m_mnuGroup, m_actPackets);
		m_mnuGroup.addSeparator();
		CL_AWT.createMenuItem12(m_mnuGroup, m_actSeparatebyTown);
		CL_AWT.createMenuItem12(m_mnuGroup, m_actSeparatebyCP);
		CL_AWT.createMenuItem12(m_mnuGroup, m_actSeparatebyDep);
		CL_AWT.createMenuItem12(m_mnuGroup, m_actSeparatebyOther);
		m_mnuGroup.addSeparator();
		CL_AWT.createMenuItem12(m_mnuGroup, m_actResetOneGroup);
		CL_AWT.createMenuItem12(m_mnuGroup, m_actResetReturnGroup);
		CL_AWT.createMenuItem12(m_mnuGroup, m_actResetEmailReadGroup);
		m_mnuGroup.addSeparator();
		CL_AWT.createMenuItem12(m_mnuGroup, m_actDoublonsGroup);
		// Menu Action
		m_actEmailing = new FileAction(CL_Translations.translateByID(18, CL_Application.m_sLang), null, CL_Translations.translateByID(18, CL_Application.m_sLang));
		m_actBatchCreate = new FileAction(CL_Translations.translateByID(118, CL_Application.m_sLang), null, CL_Translations.translateByID(118, CL_Application.m_sLang));
		m_actBatchDelete = new FileAction(CL_Translations.translateByID(120, CL_Application.m_sLang), null, CL_Translations.translateByID(120, CL_Application.m_sLang));
		m_actBatchReport = new FileAction(CL_Translations.translateByID(7, CL_Application.m_sLang), null, CL_Translations.translateByID(7, CL_Application.m_sLang));
		m_actBatchStart = new FileAction(CL_Translations.translateByID(241, CL_Application.m_sLang), null, CL_Translations.translateByID(241, CL_Application.m_sLang));
		m_actBatchStop = new FileAction(CL_Translations.translateByID(242, CL_Application.m_sLang), null, CL_Translations.translateByID(242, CL_Application.m_sLang));
		// Only immediate e-mailing goes into the action menu; the batch create, delete, report,
		// start and stop actions go into the treatment menu.
		CL_AWT.createMenuItem12(m_mnuAction, m_actEmailing);
		CL_AWT.createMenuItem12(m_mnuTreatment, m_actBatchCreate);
		CL_AWT.createMenuItem12(m_mnuTreatment, m_actBatchDelete);
		m_mnuTreatment.addSeparator();
		CL_AWT.createMenuItem12(m_mnuTreatment, m_actBatchReport);
		m_mnuTreatment.addSeparator();
		CL_AWT.createMenuItem12(m_mnuTreatment, m_actBatchStart);
		CL_AWT.createMenuItem12(m_mnuTreatment, m_actBatchStop);
		// Menu Reception
		m_actReception = new FileAction(CL_Translations.translateByID(125, CL_Application.m_sLang), null, CL_Translations.translateByID(125, CL_Application.m_sLang));
		CL_AWT.createMenuItem12(m_mnuReception, m_actReception);
		m_mnuReception.addSeparator();
		CL_AWT.createMenuItem12(m_mnuReception, m_actSondage);
		// Menu Graphs
		m_actGraphic = new FileAction("[" + CL_Translations.translateByID(3, CL_Application.m_sLang) + "] " + CL_Translations.translateByID(175, CL_Application.m_sLang), null,
				"[" + CL_Translations.translateByID(3, CL_Application.m_sLang) + "] " + CL_Translations.translateByID(175, CL_Application.m_sLang));
		// Graph labels are a bracketed list of translated terms followed by a title. The second
		// and third share the bracket part and differ only in the last ID, which keeps their
		// dispatch keys distinct.
		m_actGraphic2 = new FileAction("[" + CL_Translations.translateByID(3, CL_Application.m_sLang) + "/" + CL_Translations.translateByID(170, CL_Application.m_sLang) + "/" + CL_Translations.translateByID(9, CL_Application.m_sLang) + "] "
				+ CL_Translations.translateByID(234, CL_Application.m_sLang), null, "[" + CL_Translations.translateByID(3, CL_Application.m_sLang) + "/" + CL_Translations.translateByID(170, CL_Application.m_sLang) + "/" + CL_Translations.translateByID(9, CL_Application.m_sLang) + "] "
				+ CL_Translations.translateByID(234, CL_Application.m_sLang));
		m_actGraphic3 = new FileAction("[" + CL_Translations.translateByID(3, CL_Application.m_sLang) + "/" + CL_Translations.translateByID(170, CL_Application.m_sLang) + "/" + CL_Translations.translateByID(9, CL_Application.m_sLang) + "] "
				+ CL_Translations.translateByID(235, CL_Application.m_sLang), null, "[" + CL_Translations.translateByID(3, CL_Application.m_sLang) + "/" + CL_Translations.translateByID(170, CL_Application.m_sLang) + "/" + CL_Translations.translateByID(9, CL_Application.m_sLang) + "] "
				+ CL_Translations.translateByID(235, CL_Application.m_sLang));
		// All three graph actions share one icon, and toolbar text is cleared, so only their
		// tooltips tell the three buttons apart.
		m_actGraphic.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/graphic.png"));
		m_actGraphic2.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/graphic.png"));
		m_actGraphic3.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/graphic.png"));
		CL_AWT.createMenuItem12(m_mnuGraphics, m_actGraphic);
		m_mnuGraphics.addSeparator();
		CL_AWT.createMenuItem12(m_mnuGraphics, m_actGraphic2);
		CL_AWT.createMenuItem12(m_mnuGraphics, m_actGraphic3);
		// Menu Option
		m_actParameter = new FileAction(CL_Translations.translateByID(19, CL_Application.m_sLang), null, CL_Translations.translateByID(19, CL_Application.m_sLang));
		m_actStyle = new FileAction(CL_Translations.translateByID(45, CL_Application.m_sLang), null, CL_Translations.translateByID(45, CL_Application.m_sLang));
		m_actParameter.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/parameters.png"));
		m_actStyle.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/donnees.png"));
		CL_AWT.createMenuItem12(m_mnuOption, m_actParameter);
		CL_AWT.createMenuItem12(m_mnuOption, m_actStyle);
		// Menu Help
		m_actHelp = new FileAction(CL_Translations.translateByID(20, CL_Application.m_sLang), null, CL_Translations.translateByID(20, CL_Application.m_sLang));
		m_actBuy = new FileAction(CL_Translations.translateByID(216, CL_Application.m_sLang), null, CL_Translations.translateByID(216, CL_Application.m_sLang));
		m_actAbout = new FileAction(CL_Translations.translateByID(21, CL_Application.m_sLang), null, CL_Translations.translateByID(21, CL_Application.m_sLang));
		// Buy, help and about get their icons here. New version is created in the data-base block
		// and gets its icon in the icon block below.
		m_actBuy.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/buy.png"));
		m_actHelp.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/help.png"));
		m_actAbout.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/version.png"));
		CL_AWT.createMenuItem12(m_mnuHelp, m_actBuy);
		m_mnuHelp.addSeparator();
		CL_AWT.createMenuItem12(m_mnuHelp, m_actNewVersion);
		m_mnuHelp.addSeparator();
		CL_AWT.createMenuItem12(m_mnuHelp, m_actHelp);
		CL_AWT.createMenuItem12(m_mnuHelp, m_actAbout);
		// Icons
		m_actAddOne.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/addgroup.png"));
		m_actDeleteAll.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/deleteall.png"));
		m_actImport.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/import.png"));
		m_actRemoveMeFile.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/import.png"));
		m_actRemoveMeUrl.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/import.png"));
		m_actResetOneGroup.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/reset.png"));
		m_actResetReturn.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/reset.png"));
		m_actResetEmailRead.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/reset.png"));
		m_actResetReturnGroup.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/reset.png"));
		m_actResetEmailReadGroup.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/reset.png"));
		m_actReset.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/reset.png"));
		m_actSearch.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/search.png"));
		m_actSeparate.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/tri1.png"));
		m_actPackets.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/tri2.png"));
		m_actSeparatebyTown.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/tri3.png"));
		m_actSeparatebyCP.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/tri4.png"));
		m_actSeparatebyOther.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/tri6.png"));
		m_actSeparatebyDep.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/tri5.png"));
		m_actDoublons.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/doublons.png"));
		m_actDoublonsGroup.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/doublons.png"));
		m_actNewGroup.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/adddata.png"));
		m_actDeleteGroup.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/deletedata.png"));
		m_actNewMail.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/addmail.png"));
		m_actEditMail.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/editmail.png"));
		m_actDeleteMail.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/delmail.png"));
		m_actBatchCreate.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/addbatch.png"));
		m_actBatchDelete.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/delbatch.png"));
		m_actBatchReport.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/rapbatch.png"));
		m_actEmailing.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/mailer.png"));
		m_actReception.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/recept.png"));
		m_actSondage.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/sondage.png"));
		m_actNewVersion.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/telechargement.png"));
		m_actBatchStart.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/start.png"));
		m_actBatchStop.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "images/stop.png"));

		// Menu global
		m_menuBar.add(m_mnufile);
		// The menu bar order differs from creation order: the data-base and group menus come
		// before the mail menu.
		m_menuBar.add(m_mnuData);
		m_menuBar.add(m_mnuGroup);
		m_menuBar.add(m_mnuMail);
		m_menuBar.add(m_mnuAction);
		m_menuBar.add(m_mnuTreatment);
		m_menuBar.add(m_mnuReception);
		m_menuBar.add(m_mnuGraphics);
		m_menuBar.add(m_mnuOption);
		m_menuBar.add(m_mnuHelp);
		// Tool Bar
		addToolBarButton(m_actNewDataBase);
		addToolBarButton(m_actSelectDataBase);
		m_toolbar.addSeparator();
		addToolBarButton(m_actImport);
		m_toolbar.addSeparator();
		addToolBarButton(m_actRemoveMeFile);
		addToolBarButton(m_actRemoveMeUrl);
		m_toolbar.addSeparator();
		addToolBarButton(m_actAddOne);
		m_toolbar.addSeparator();
		addToolBarButton(m_actNewGroup);
		addToolBarButton(m_actDeleteGroup);
		m_toolbar.addSeparator();
		addToolBarButton(m_actDoublons);
		m_toolbar.addSeparator();
		addToolBarButton(m_actSearch);
		m_toolbar.addSeparator();
		addToolBarButton(m_actSeparate);
		addToolBarButton(m_actPackets);
		addToolBarButton(m_actSeparatebyTown);
		addToolBarButton(m_actSeparatebyCP);
		addToolBarButton(m_actSeparatebyDep);
		addToolBarButton(m_actSeparatebyOther);
		m_toolbar.addSeparator();
		addToolBarButton(m_actNewMail);
		addToolBarButton(m_actEditMail);
		addToolBarButton(m_actDeleteMail);
		m_toolbar.addSeparator();
		addToolBarButton(m_actEmailing);
		m_toolbar.addSeparator();
		addToolBarButton(m_actBatchCreate);
		addToolBarButton(m_actBatchDelete);
		addToolBarButton(m_actBatchReport);
		addToolBarButton(m_actBatchStart);
		addToolBarButton(m_actBatchStop);
		m_toolbar.addSeparator();
		addToolBarButton(m_actReception);
		addToolBarButton(m_actSondage);
		m_toolbar.addSeparator();
		addToolBarButton(m_actGraphic);
		addToolBarButton(m_actGraphic2);
		addToolBarButton(m_actGraphic3);
		m_toolbar.addSeparator();
		addToolBarButton(m_actHelp);

		// A dark line border with extra bottom padding frames the toolbar, and setFloatable(false)
		// keeps it fixed in the NORTH slot.
		m_toolbar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.darkGray), BorderFactory.createEmptyBorder(2, 2, 4, 2)));
		m_toolbar.setFloatable(false);
		getContentPane().add(m_toolbar, BorderLayout.NORTH);
		// Status bar
		m_statusBar = new CL_StatusBar(this);
		getContentPane().add(m_statusBar, BorderLayout.SOUTH);
		// Desktop
		m_desktopPane = new JDesktopPane();
		m_desktopPane.setBackground(Color.gray);
		// The cast to JPanel holds for a default JFrame content pane. The desktop takes the CENTER
		// slot between the toolbar and the status bar.
		JPanel contentPane = (JPanel) this.getContentPane();
		contentPane.add(m_desktopPane, BorderLayout.CENTER);
		// Resize
		pack();
		// Add dialogs
		m_dlgAbout = new CL_AboutDialog(this);
		m_dlgAddOne = new CL_DataAddDialog(this);
		m_desktopPane.add(m_dlgAddOne);
		m_dlgImport = new CL_DataImportDialog(this);
		m_desktopPane.add(m_dlgImport);
		m_dlgSeparate = new CL_GroupByAlphaDialog(this);
		m_desktopPane.add(m_dlgSeparate);
		m_dlgSeparateBy = new CL_GroupByCriteriaDialog(this);
		m_desktopPane.add(m_dlgSeparateBy);
		m_dlgPackets = new CL_GroupByRangeDialog(this);
		m_desktopPane.add(m_dlgPackets);
		m_dlgEmailing = new CL_EmailingDialog(this);
		m_desktopPane.add(m_dlgEmailing);
		m_dlgBatchDelete = new CL_BatchDeleteDialog(this);
		m_desktopPane.add(m_dlgBatchDelete);
		m_dlgBatchReport = new CL_BatchReportDialog(this);
		m_desktopPane.add(m_dlgBatchReport);
		m_dlgParameter = new CL_ParametersSMTPPOPDialog(this);
		m_desktopPane.add(m_dlgParameter);
		m_dlgStyle = new CL_StyleDialog(this);
		m_desktopPane.add(m_dlgStyle);
		m_dlgDeleteMail = new CL_EmailDeleteDialog(this);
		m_desktopPane.add(m_dlgDeleteMail);
		m_dlgChoice = new CL_EmailTypeDialog(this);
		m_dlgHTMLAddUpdateMail = new CL_EmailHTMLAddUpdateDialog(this);
		m_desktopPane.add(m_dlgHTMLAddUpdateMail);
		m_dlgTEXTAddUpdateMail = new CL_EmailTEXTAddUpdateDialog(this);
		m_desktopPane.add(m_dlgTEXTAddUpdateMail);
		m_dlgAddGroup = new CL_GroupAddDialog(this);
		m_desktopPane.add(m_dlgAddGroup);
		m_dlgSelectionMail = new CL_EmailSelectionDialog(this);
		m_desktopPane.add(m_dlgSelectionMail);
		m_dlgSelectionGroup = new CL_GroupDeleteDialog(this);
		m_desktopPane.add(m_dlgSelectionGroup);
		m_dlgSearchData = new CL_DataSearchDialog(this);
		m_desktopPane.add(m_dlgSearchData);
		m_dlgResetOneGroup = new CL_GroupSentDialog(this);
		m_desktopPane.add(m_dlgResetOneGroup);
		m_dlgResetReturnGroup = new CL_GroupDeliveryReceiptDialog(this);
		m_desktopPane.add(m_dlgResetReturnGroup);
		m_dlgResetReadNotReadGroup = new CL_GroupReadDialog(this);
		m_desktopPane.add(m_dlgResetReadNotReadGroup);
		// The batch e-mailing dialog exists only from here on. setMenuBatchEnabled reads it, so
		// setMenus must not run before this point.
		m_dlgBatchEmailing = new CL_BatchEmailingDialog(this);
		m_desktopPane.add(m_dlgBatchEmailing);
		m_dlgReception = new CL_ReceptionDialog(this);
		m_desktopPane.add(m_dlgReception);
		m_dlgSondages = new CL_SondagesDialog(this);
		m_desktopPane.add(m_dlgSondages);
		m_dlgDuplicatesGroup = new CL_GroupDuplicatesDialog(this);
		m_desktopPane.add(m_dlgDuplicatesGroup);
		m_dlgGraphCircle = new CL_GraphCircleDialog(this);
		m_desktopPane.add(m_dlgGraphCircle);
		m_dlgGraphCircle2 = new CL_GraphCircleDialog2(this);
		m_desktopPane.add(m_dlgGraphCircle2);
		m_dlgGraphCircle3 = new CL_GraphCircleDialog3(this);
		m_desktopPane.add(m_dlgGraphCircle3);
		// Reopen the database of the last run when its folder still holds FAST_DB.HERE
		m_filDataBase = new File(CL_Parameters.get("CURRENTDATABASE"));
		// refreshAll runs only here, after every dialog it refreshes has been built. If the saved
		// folder is no longer a database, the field is cleared so that setMenus and later code
		// treat the application as having no database.
		if (isConnected())
			refreshAll();
		else
			m_filDataBase = null;
		// Manage menu
		setMenus();
		// This turns stop off after setMenus, overriding whatever setMenuBatchEnabled derived from
		// the batch dialog's running state.
		m_actBatchStop.setEnabled(false);
		// Display Parameters if first time
		m_dlgParameter.setVisible(CL_Application.m_bFirstStart);

	}

	/**
	 * Handles the close button. windowClosing checks once a second until the reception dialog
	 * reports it is no longer running, writes the frame's x, y, width and height into parameters,
	 * then ends the JVM with System.exit(0). The Quit action repeats these same steps, so the two
	 * must be changed together.
	 */
	class WindowHandler extends WindowAdapter {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.
		 * WindowEvent)
		 */
		@Override
		public void windowClosing(WindowEvent e) {
			// Thread.sleep(1000) turns the wait into a one-second poll. An interrupt only prints a
			// stack trace, and the loop keeps waiting until isRunning() returns false.
			while (m_dlgReception.isRunning()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				Thread.yield();
			}
			// Bounds are stored as strings. Width and height are doubles cast to int first, so a
			// width of 1024.0 is saved as "1024".
			CL_Parameters.set("APPX", m_theApp.getController().getX() + "");
			CL_Parameters.set("APPY", m_theApp.getController().getY() + "");
			CL_Parameters.set("APPWIDTH", (int) m_theApp.getController().getBounds().getWidth() + "");
			CL_Parameters.set("APPHEIGHT", (int) m_theApp.getController().getBounds().getHeight() + "");
			System.exit(0);
		}
	}

	/**
	 * Add a button to tool bar
	 * 
	 * @param _action
	 * @return
	 */
	private JButton addToolBarButton(Action _action) {
		// JToolBar.add(Action) builds a button bound to the action, so the button follows every
		// setEnabled call on that action. Clearing the text leaves the icon, with the
		// SHORT_DESCRIPTION tooltip as its only label.
		JButton button = m_toolbar.add(_action);
		button.setBorder(BorderFactory.createRaisedBevelBorder());
		button.setText(null);
		return button;
	}

	/**
	 * Set the menu and toolbar batch state.
	 */
	public void setMenuBatchEnabled() {
		// This reads the batch dialog's running state. When isBatchRunning() is true, start is
		// false, stop is true, and new and select database are false, so the database cannot be
		// switched while a batch runs. When it returns false, all three flip back.
		m_actBatchStart.setEnabled(!m_dlgBatchEmailing.isBatchRunning());
		m_actBatchStop.setEnabled(m_dlgBatchEmailing.isBatchRunning());
		setMenusDataBase(!m_dlgBatchEmailing.isBatchRunning());
	}

	/**
	 * An AbstractAction whose label is also its identity. The constructor keeps the label in
	 * m_sName, and actionPerformed compares it with each controller action's NAME value in a fixed
	 * order and runs the first branch that matches. As an inner class, every branch works directly
	 * on the enclosing controller's dialogs and fields.
	 */
	public class FileAction extends AbstractAction {

		/**
		 * Generic Id
		 */
		private static final long serialVersionUID = -5401948103402060774L;
		/**
		 * Link to Action name
		 */
		private String m_sName = null;

		/**
		 * Action Constructor
		 * 
		 * @param _strName
		 * @param _strTooltip
		 */
		FileAction(String _strName, String _strTooltip) {
			// super(_strName) stores the label under Action.NAME, the value actionPerformed reads
			// back from the controller's action fields.
			super(_strName);
			// m_sName is assigned only here, so the dispatch key stays the label given at
			// construction even if NAME is later changed through putValue.
			m_sName = _strName;
			if (_strTooltip != null) {
				putValue(SHORT_DESCRIPTION, _strTooltip);
			}
		}

		/**
		 * Action Constructor
		 * 
		 * @param _strName
		 * @param _keyStroke
		 * @param _strTooltip
		 */
		FileAction(String _strName, KeyStroke _keyStroke, String _strTooltip) {
			// Label and tooltip are handled by the two-argument constructor. The accelerator is
			// added only for a non-null keystroke, and every call in this class passes null.
			this(_strName, _strTooltip);
			if (_keyStroke != null) {
				putValue(ACCELERATOR_KEY, _keyStroke);
			}
			if (_strTooltip != null) {
				putValue(SHORT_DESCRIPTION, _strTooltip);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
		 * )
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// Start Batch
			if (m_sName.equals(m_actBatchStart.getValue(NAME))) {
				// Start and stop are tested first. For example, a click on the stop button carries
				// the stop label, fails the start test and reaches stopBatch().
				m_dlgBatchEmailing.startBatch();
			} else
				// Stop Batch
				if (m_sName.equals(m_actBatchStop.getValue(NAME))) {
					m_dlgBatchEmailing.stopBatch();
				} else
					// Reset All Sent
					if (m_sName.equals(m_actReset.getValue(NAME))) {
						// Display Confirm
						int ret = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(88, CL_Application.m_sLang)), "FastEmailer", JOptionPane.OK_CANCEL_OPTION);
						// The same confirmation text guards reset-all-sent, delete all, global
						// duplicates and the global receipt and read resets. Only OK_OPTION starts
						// the worker; cancelling or closing the box does nothing.
						if (ret == JOptionPane.OK_OPTION) {
							// The reset runs on its own thread, so this handler returns at once
							// while the worker has the working actions disabled.
							new threadISSENT().start();
						}
					} else
						// Delete All
						if (m_sName.equals(m_actDeleteAll.getValue(NAME))) {
							// Display Confirm
							int ret = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(88, CL_Application.m_sLang)), "FastEmailer", JOptionPane.OK_CANCEL_OPTION);
							if (ret == JOptionPane.OK_OPTION) {
								// Delete all asks for confirmation without first checking that any
								// group exists, as does reset-all-sent above; duplicates and the
								// global receipt and read resets do check.
								new threadDeleteAll().start();
							}
						} else
							// Sondages
							if (m_sName.equals(m_actSondage.getValue(NAME))) {
								// The sondage dialog opens with no database or group check.
								m_dlgSondages.setVisible(true);
							}
							// About
							else if (m_sName.equals(m_actAbout.getValue(NAME))) {
								// The about dialog is re-initialised at every opening and centred
								// over the frame before it is shown.
								m_dlgAbout.initialize();
								m_dlgAbout.setLocationRelativeTo(m_theApp.getController());
								m_dlgAbout.setVisible(true);
							}
							// Buy
							else if (m_sName.equals(m_actBuy.getValue(NAME))) {
								// Without BROWSE support the buy action does nothing. A browse or
								// URI failure only prints a stack trace. The current language code
								// is appended to the page address as a query parameter.
								if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
									try {
										Desktop.getDesktop().browse(new URI("https://www.software-vendor.example/fastemailer/fastemailer.aspx?LANGUAGE=" + CL_Application.m_sLang));
									} catch (IOException e1) {
										e1.printStackTrace();
									} catch (URISyntaxException e1) {
										e1.printStackTrace();
									}
								}
							}
							// Help
							else if (m_sName.equals(m_actHelp.getValue(NAME))) {
								if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
									try {
										// This works like buy: the language code is appended,
										// nothing happens without BROWSE support, and failures are
										// only printed.
										Desktop.getDesktop().browse(new URI("https://help.software-vendor.example/default.aspx?SOFTWARE=FE&LANGUAGE=" + CL_Application.m_sLang));
									} catch (URISyntaxException e1) {
										e1.printStackTrace();
									} catch (IOException e1) {
										e1.printStackTrace();
									}
								}
							}
							// Quit
							else if (m_sName.equals(m_actClose.getValue(NAME))) {
								// Same steps as WindowHandler.windowClosing: wait in one-second
								// steps until reception stops, save position and size, then exit.
								// Keep both paths identical.
								while (m_dlgReception.isRunning()) {
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e1) {
										e1.printStackTrace();
									}
									Thread.yield();
								}
								CL_Parameters.set("APPX", m_theApp.getController().getX() + "");
								CL_Parameters.set("APPY", m_theApp.getController().getY() + "");
								CL_Parameters.set("APPWIDTH", (int) m_theApp.getController().getBounds().getWidth() + "");
								CL_Parameters.set("APPHEIGHT", (int) m_theApp.getController().getBounds().getHeight() + "");
								System.exit(0);
							}
							// Import
							else if (m_sName.equals(m_actImport.getValue(NAME))) {
								// Import is the only branch that calls reset() before showing its
								// dialog; the add-one, add-group, batch and about branches call
								// initialize() instead.
								m_dlgImport.reset();
								m_dlgImport.setVisible(true);
							}
							// Remove me from file
							else if (m_sName.equals(m_actRemoveMeFile.getValue(NAME))) {
								// Only .txt files are offered, and the chooser opens at
								// REMOVEMEDIRECTORY. After an existing file is chosen, the path of
								// that file, not of its folder, is saved back under that key.
								ArrayList<CL_Filter> alFilters = new ArrayList<CL_Filter>();
								alFilters.add(new CL_Filter("txt", "TXT - " + CL_Translations.translateByID(249, CL_Application.m_sLang)));
								// Get name
								File file = CL_OptionOpenPane.showOpenDialogFileWithFilters(m_theApp.getController(), new JFileChooser(), alFilters, CL_Translations.translateByID(247, CL_Application.m_sLang),
										CL_Translations.translateByID(57, CL_Application.m_sLang), new File(CL_Parameters.get("REMOVEMEDIRECTORY")));
								// A null result, or a chosen name whose file does not exist,
								// starts nothing and leaves the saved directory unchanged.
								if (file != null) {
									if (file.exists()) {
										// Save directory
										CL_Parameters.set("REMOVEMEDIRECTORY", file.getPath());
										// Launch thread
										new threadRemoveMe(file).start();
									}
								}
							}
							// Remove me from URL
							else if (m_sName.equals(m_actRemoveMeUrl.getValue(NAME))) {
								// Get URL
								String sURL = CL_Parameters.get("REMOVEMEURL");
								// The previously saved URL is offered as the default, and a null
								// result leaves everything unchanged. The download lands in
								// Temp/RemoveMe.txt under the default path. Only when getFile
								// reports success is the URL saved and the worker started on that
								// local copy.
								sURL = CL_OptionPane.showInputDialog(null, "FastEmailer", "URL", sURL, 120);
								if (sURL != null) {
									// Get Specified File
									if (CL_HTTPGetFile.getFile(sURL, CL_Path.getDefault() + "Temp/RemoveMe.txt")) {
										CL_Parameters.set("REMOVEMEURL", sURL);
										// Launch thread
										new threadRemoveMe(new File(CL_Path.getDefault() + "Temp/RemoveMe.txt")).start();
									}
								}
							}
							// Duplicates
							else if (m_sName.equals(m_actDoublons.getValue(NAME))) {
								// From here on, most data and group actions first check
								// CL_Groups.selectAll() and show the same error when it is empty,
								// so their dialogs or workers never start on a database without
								// groups.
								if (CL_Groups.selectAll().size() > 0) {
									// Display Confirm
									int ret = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(88, CL_Application.m_sLang)), "FastEmailer", JOptionPane.OK_CANCEL_OPTION);
									if (ret == JOptionPane.OK_OPTION) {
										// threadDuplicates removes duplicate records and then
										// prunes groups left without records.
										new threadDuplicates().start();
									}
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Graphic 1
							else if (m_sName.equals(m_actGraphic.getValue(NAME))) {
								// The three graph dialogs need at least one group. refreshAll
								// refreshes them, but refreshAllWithoutImport does not.
								if (CL_Groups.selectAll().size() > 0) {
									m_dlgGraphCircle.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Graphic 2
							else if (m_sName.equals(m_actGraphic2.getValue(NAME))) {
								if (CL_Groups.selectAll().size() > 0) {
									m_dlgGraphCircle2.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Graphic 3
							else if (m_sName.equals(m_actGraphic3.getValue(NAME))) {
								if (CL_Groups.selectAll().size() > 0) {
									m_dlgGraphCircle3.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Duplicates one group
							else if (m_sName.equals(m_actDoublonsGroup.getValue(NAME))) {
								if (CL_Groups.selectAll().size() > 0) {
									m_dlgDuplicatesGroup.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Delivery Receipt one group
							else if (m_sName.equals(m_actResetReturnGroup.getValue(NAME))) {
								if (CL_Groups.selectAll().size() > 0) {
									m_dlgResetReturnGroup.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Delivery Receipt
							else if (m_sName.equals(m_actResetReturn.getValue(NAME))) {
								// The global receipt and read resets check for groups before
								// asking for confirmation, unlike reset-all-sent at the top of the
								// chain.
								if (CL_Groups.selectAll().size() > 0) {
									// Display Confirm
									int ret = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(88, CL_Application.m_sLang)), "FastEmailer", JOptionPane.OK_CANCEL_OPTION);
									if (ret == JOptionPane.OK_OPTION) {
										new threadRECEIPT().start();
									}
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Read
							else if (m_sName.equals(m_actResetEmailRead.getValue(NAME))) {
								if (CL_Groups.selectAll().size() > 0) {
									// Display Confirm
									int ret = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(88, CL_Application.m_sLang)), "FastEmailer", JOptionPane.OK_CANCEL_OPTION);
									if (ret == JOptionPane.OK_OPTION) {
										new threadREAD().start();
									}
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Read one group
							else if (m_sName.equals(m_actResetEmailReadGroup.getValue(NAME))) {
								if (CL_Groups.selectAll().size() > 0) {
									m_dlgResetReadNotReadGroup.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Separate
							else if (m_sName.equals(m_actSeparate.getValue(NAME))) {
								if (CL_Groups.selectAll().size() > 0) {
									m_dlgSeparate.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Reception
							else if (m_sName.equals(m_actReception.getValue(NAME))) {
								// Reception opens without any check. Its running state is what
								// both close paths wait on.
								m_dlgReception.setVisible(true);
							}
							// Separate by
							else if (m_sName.equals(m_actSeparatebyCP.getValue(NAME))) {
								if (CL_Groups.selectAll().size() > 0) {
									// setFunction selects which criterion the shared criteria
									// dialog uses before it is shown: the town action passes 1,
									// the CP action 2, the department action 3 and the other
									// action 4.
									m_dlgSeparateBy.setFunction(2);
									m_dlgSeparateBy.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Separate by
							else if (m_sName.equals(m_actSeparatebyOther.getValue(NAME))) {
								if (CL_Groups.selectAll().size() > 0) {
									m_dlgSeparateBy.setFunction(4);
									m_dlgSeparateBy.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Separate by
							else if (m_sName.equals(m_actSeparatebyTown.getValue(NAME))) {
								if (CL_Groups.selectAll().size() > 0) {
									m_dlgSeparateBy.setFunction(1);
									m_dlgSeparateBy.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Separate by
							else if (m_sName.equals(m_actSeparatebyDep.getValue(NAME))) {
								if (CL_Groups.selectAll().size() > 0) {
									m_dlgSeparateBy.setFunction(3);
									m_dlgSeparateBy.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Packets
							else if (m_sName.equals(m_actPackets.getValue(NAME))) {
								if (CL_Groups.selectAll().size() > 0) {
									m_dlgPackets.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Search
							else if (m_sName.equals(m_actSearch.getValue(NAME))) {
								if (CL_Groups.selectAll().size() > 0) {
									m_dlgSearchData.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Add One
							else if (m_sName.equals(m_actAddOne.getValue(NAME))) {
								if (CL_Groups.selectAll().size() > 0) {
									m_dlgAddOne.initialize();
									m_dlgAddOne.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Emailing
							else if (m_sName.equals(m_actEmailing.getValue(NAME))) {
								// Immediate e-mailing needs at least one stored e-mail and at
								// least one group. The e-mail check comes first, so with neither
								// present only the e-mail error appears.
								if (CL_Emails.selectAll().size() > 0) {
									if (CL_Groups.selectAll().size() > 0) {
										m_dlgEmailing.setVisible(true);
									} else {
										CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
									}
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(151, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Batch Create
							else if (m_sName.equals(m_actBatchCreate.getValue(NAME))) {
								if (CL_Emails.selectAll().size() > 0) {
									if (CL_Groups.selectAll().size() > 0) {
										// Batch creation uses the same two checks as immediate
										// e-mailing and calls initialize() before showing the
										// dialog.
										m_dlgBatchEmailing.initialize();
										m_dlgBatchEmailing.setVisible(true);
									} else {
										CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
									}
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(151, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Batch Delete
							else if (m_sName.equals(m_actBatchDelete.getValue(NAME))) {
								// Batch delete checks for scheduler entries instead of groups,
								// while batch report opens with no check at all.
								if (CL_Scheduler.selectAll().size() > 0) {
									m_dlgBatchDelete.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(153, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Batch Report
							else if (m_sName.equals(m_actBatchReport.getValue(NAME))) {
								m_dlgBatchReport.setVisible(true);
							}
							// Parameter
							else if (m_sName.equals(m_actParameter.getValue(NAME))) {
								// Both option dialogs call restoreParameters() before being shown.
								// The parameters dialog is also the one the constructor shows on
								// first start.
								m_dlgParameter.restoreParameters();
								m_dlgParameter.setVisible(true);
							}
							// Style
							else if (m_sName.equals(m_actStyle.getValue(NAME))) {
								m_dlgStyle.restoreParameters();
								m_dlgStyle.setVisible(true);
							}
							// Add one mail
							else if (m_sName.equals(m_actNewMail.getValue(NAME))) {
								// New mail only shows the type chooser, centred on the frame.
								// Neither add/update editor is opened from this branch.
								m_dlgChoice.setLocationRelativeTo(m_theApp.getController());
								m_dlgChoice.setVisible(true);
							}
							// Add group
							else if (m_sName.equals(m_actNewGroup.getValue(NAME))) {
								// Adding a group needs no existing group, so this branch skips the
								// group check used by the other group actions.
								m_dlgAddGroup.initialize();
								m_dlgAddGroup.setVisible(true);
							}
							// Edit one mail
							else if (m_sName.equals(m_actEditMail.getValue(NAME))) {
								// Editing and deleting mails both need at least one stored e-mail
								// and show the same error when there is none.
								if (CL_Emails.selectAll().size() > 0) {
									m_dlgSelectionMail.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(151, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Delete one mail
							else if (m_sName.equals(m_actDeleteMail.getValue(NAME))) {
								if (CL_Emails.selectAll().size() > 0) {
									m_dlgDeleteMail.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(151, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Delete one group
							else if (m_sName.equals(m_actDeleteGroup.getValue(NAME))) {
								if (CL_Groups.selectAll().size() > 0) {
									m_dlgSelectionGroup.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// Reset sent one group
							else if (m_sName.equals(m_actResetOneGroup.getValue(NAME))) {
								if (CL_Groups.selectAll().size() > 0) {
									m_dlgResetOneGroup.setVisible(true);
								} else {
									CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(152, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
								}
							}
							// New Data Base
							else if (m_sName.equals(m_actNewDataBase.getValue(NAME))) {
								// The chooser suggests a new-database subfolder inside the
								// chooser's current directory; that folder need not exist yet.
								File file = CL_OptionOpenPane.showOpenDialogDirectory(m_theApp.getController(), new JFileChooser(), CL_Translations.translateByID(199, CL_Application.m_sLang), CL_Translations.translateByID(199, CL_Application.m_sLang), new File(new JFileChooser().getCurrentDirectory()
										+ "/NEW_FASTEMAILER_DATABASE/"));
								if (file != null) {
									// m_filDataBase is set before the marker check, and the else
									// branch below clears it again when the chosen folder already
									// holds a database.
									m_filDataBase = file;
									// Check it's not a current data base
									File f = new File(file.getPath() + "/FAST_DB.HERE");
									// A folder that already contains the marker is refused, so
									// this branch never copies templates over an existing
									// database. The refusal also disconnects whatever database was
									// open and clears CURRENTDATABASE.
									if (!f.exists()) {
										setTitle("FastEmailer : " + m_filDataBase.getPath());
										// Create New Data Base
										if (!file.exists()) {
											// mkdirs also creates any missing parent folders of
											// the chosen path.
											file.mkdirs();
										}
										// Copy files
										CL_File.copy(new File(CL_Path.getDefault() + "XML/FAST_DB.HERE"), new File(m_filDataBase.getPath() + "/FAST_DB.HERE"));
										CL_File.copy(new File(CL_Path.getDefault() + "XML/DATAS.XML"), new File(m_filDataBase.getPath() + "/DATAS.XML"));
										CL_File.copy(new File(CL_Path.getDefault() + "XML/GROUPS.XML"), new File(m_filDataBase.getPath() + "/GROUPS.XML"));
										CL_File.copy(new File(CL_Path.getDefault() + "XML/GROUPSBYGROUPS.XML"), new File(m_filDataBase.getPath() + "/GROUPSBYGROUPS.XML"));
										// Saving the path makes the constructor reopen this
										// database at the next start, provided the marker is still
										// there.
										CL_Parameters.set("CURRENTDATABASE", m_filDataBase.getPath());
										refreshAll();
										setMenus();
									} else {
										m_filDataBase = null;
										CL_Parameters.set("CURRENTDATABASE", "");
										setTitle("FastEmailer : No Database");
										setMenus();
										CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(201, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
									}
								}
							}
							// Select Data Base
							else if (m_sName.equals(m_actSelectDataBase.getValue(NAME))) {
								selectDataBase();
							}
							// New version
							else if (m_sName.equals(m_actNewVersion.getValue(NAME))) {
								// This branch only constructs the upgrade thread with false and
								// does nothing further with it.
								new CL_AutomaticUpgradeThread(false);
							}

		}
	}

	/**
	 * Select a data base
	 */
	public void selectDataBase() {
		// The chooser starts at the current database folder; m_filDataBase is null when none is
		// open.
		File file = CL_OptionOpenPane.showOpenDialogDirectory(m_theApp.getController(), new JFileChooser(), CL_Translations.translateByID(200, CL_Application.m_sLang), CL_Translations.translateByID(200, CL_Application.m_sLang), m_filDataBase);
		if (file != null) {
			// Check it's a data base
			File f = new File(file.getPath() + "/FAST_DB.HERE");
			// Only a folder holding the marker is accepted. After switching and refreshing, if
			// CL_Datas.isDataBasePrevious() reports true and selectAll() returns records, the user
			// may confirm a rewrite. The records are first held in memory, DATAS.XML is replaced
			// by the template, and the copy thread writes every record back.
			if (f.exists()) {
				m_filDataBase = file;
				setTitle("FastEmailer : " + m_filDataBase.getPath());
				CL_Parameters.set("CURRENTDATABASE", m_filDataBase.getPath());
				refreshAll();
				// Previous data base, add to DataBase
				if (CL_Datas.isDataBasePrevious()) {
					// Import Records
					ArrayList<CL_BeanData> al = CL_Datas.selectAll();
					if (al.size() > 0) {
						// Confirm
						int ret = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(173, CL_Application.m_sLang)), "FastEmailer", JOptionPane.OK_CANCEL_OPTION);
						if (ret == JOptionPane.OK_OPTION) {
							// The template copy must come after selectAll() has loaded the
							// records, because it overwrites the file they came from; the thread
							// then adds them to the fresh copy.
							CL_File.copy(new File(CL_Path.getDefault() + "XML/DATAS.XML"), new File(file.getPath() + "/DATAS.XML"));
							new thread(file, al).start();
						}
					}
				}
			} else {
				// A folder without the marker also disconnects the current database and clears
				// CURRENTDATABASE, so the next start opens with no database.
				m_filDataBase = null;
				setTitle("FastEmailer : No DataBase");
				CL_Parameters.set("CURRENTDATABASE", "");
				CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(56, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
			}
			// Menu
			setMenus();
		}
	}

	/**
	 * Get parameters Dialog
	 * 
	 * @return
	 */
	public CL_ParametersSMTPPOPDialog getParametersDlg() {
		// The getters below return the single dialog and status-bar instances built in the
		// constructor, and return null only if called before those assignments have run.
		return m_dlgParameter;
	}

	/**
	 * Get import dialog
	 * 
	 * @return
	 */
	public CL_DataImportDialog getImportDlg() {
		return m_dlgImport;
	}

	/**
	 * Get separate dialog
	 * 
	 * @return
	 */
	public CL_GroupByAlphaDialog getSeparateDlg() {
		return m_dlgSeparate;
	}

	/**
	 * Get separate by dialog
	 * 
	 * @return
	 */
	public CL_GroupByCriteriaDialog getSeparateByCriteriaDlg() {
		return m_dlgSeparateBy;
	}

	/**
	 * Get separate by range dialog
	 * 
	 * @return
	 */
	public CL_GroupByRangeDialog getSeparateByRangeDlg() {
		return m_dlgPackets;
	}

	/**
	 * Get emailing dialog
	 * 
	 * @return
	 */
	public CL_EmailingDialog getEmailingDlg() {
		return m_dlgEmailing;
	}

	/**
	 * Get batch emailing dialog
	 * 
	 * @return
	 */
	public CL_BatchEmailingDialog getBatchEmailingDlg() {
		return m_dlgBatchEmailing;
	}

	/**
	 * Get reception dialog
	 * 
	 * @return
	 */
	public CL_ReceptionDialog getReceptionDlg() {
		return m_dlgReception;
	}

	/**
	 * Get search dialog
	 * 
	 * @return
	 */
	public CL_DataSearchDialog getSearchDlg() {
		return m_dlgSearchData;
	}

	/**
	 * Get sondages dialog
	 * 
	 * @return
	 */
	public CL_SondagesDialog getEmailSondagesDlg() {
		return m_dlgSondages;
	}

	/**
	 * Get batch delete dialog
	 * 
	 * @return
	 */
	public CL_BatchDeleteDialog getBatchDeleteDlg() {
		return m_dlgBatchDelete;
	}

	/**
	 * Get batch report dialog
	 * 
	 * @return
	 */
	public CL_BatchReportDialog getBatchReportDlg() {
		return m_dlgBatchReport;
	}

	/**
	 * Get TEXT add/update mail dialog
	 * 
	 * @return
	 */
	public CL_EmailTEXTAddUpdateDialog getTEXTAddUpdateMailDialog() {
		return m_dlgTEXTAddUpdateMail;
	}

	/**
	 * Get HTML add/update mail dialog
	 * 
	 * @return
	 */
	public CL_EmailHTMLAddUpdateDialog getHTMLAddUpdateMailDialog() {
		return m_dlgHTMLAddUpdateMail;
	}

	/**
	 * Get Add dialog
	 * 
	 * @return
	 */
	public CL_GroupAddDialog getAddGroupDialog() {
		return m_dlgAddGroup;
	}

	/**
	 * Get status bar
	 * 
	 * @return
	 */
	public CL_StatusBar getStatusBar() {
		return m_statusBar;
	}

	/**
	 * Get read dialog
	 * 
	 * @return
	 */
	public CL_GroupReadDialog getReadDialog() {
		return m_dlgResetReadNotReadGroup;
	}

	/**
	 * Get duplicates dialog
	 * 
	 * @return
	 */
	public CL_GroupDuplicatesDialog getDuplicatesDialog() {
		return m_dlgDuplicatesGroup;
	}

	/**
	 * Get delivery receipt dialog
	 * 
	 * @return
	 */
	public CL_GroupDeliveryReceiptDialog getDeliveryReceiptDialog() {
		return m_dlgResetReturnGroup;
	}

	/**
	 * Get sent dialog
	 * 
	 * @return
	 */
	public CL_GroupSentDialog getSentDialog() {
		return m_dlgResetOneGroup;
	}

	/**
	 * Get graph circle dialog
	 * 
	 * @return
	 */
	public CL_GraphCircleDialog getGraphCircleDialog() {
		return m_dlgGraphCircle;
	}

	/**
	 * Get graph circle dialog
	 * 
	 * @return
	 */
	public CL_GraphCircleDialog2 getGraphCircleDialog2() {
		return m_dlgGraphCircle2;
	}

	/**
	 * Get graph circle dialog
	 * 
	 * @return
	 */
	public CL_GraphCircleDialog3 getGraphCircleDialog3() {
		return m_dlgGraphCircle3;
	}

	/**
	 * Get AI dialog
	 * 
	 * @return
	 */
	public CL_AITXTDialog getAITXTDlg() {
		return m_AITXTDlg;
	}

	/**
	 * Get AI dialog
	 * 
	 * @return
	 */
	public CL_AIHTMLDialog getAIHTMLDlg() {
		return m_AIHTMLDlg;
	}

	/**
	 * Get AI Options dialog
	 * 
	 * @return
	 */
	public CL_RalroRixOptionsDialog getRalroRixOptionsDialog() {
		return m_RalroRixOptionsDlg;
	}

	/**
	 * Refresh all
	 */
	public void refreshAll() {
		// The model caches are refreshed first, in the order data, group links, groups, before any
		// dialog's refresh() runs.
		CL_Datas.refresh();
		CL_GroupsByGroups.refresh();
		CL_Groups.refresh();
		// Every dialog refreshed here must already exist. This is why the constructor reopens the
		// last database only after building all of them.
		m_dlgSeparate.refresh();
		m_dlgSeparateBy.refresh();
		m_dlgPackets.refresh();
		m_dlgImport.refresh();
		m_dlgEmailing.refresh();
		m_dlgBatchEmailing.refresh();
		m_dlgDeleteMail.refresh();
		m_dlgSelectionMail.refresh();
		m_dlgSelectionGroup.refresh();
		m_dlgAddOne.refresh();
		m_dlgResetOneGroup.refresh();
		m_dlgResetReadNotReadGroup.refresh();
		m_dlgResetReturnGroup.refresh();
		m_dlgDuplicatesGroup.refresh();
		m_dlgSearchData.refresh();
		m_dlgGraphCircle.refresh();
		m_dlgGraphCircle2.refresh();
		m_dlgGraphCircle3.refresh();
		// Last of the list
		m_dlgReception.refresh();
	}

	/**
	 * Refresh all except the import dialog
	 */
	public void refreshAllWithoutImport() {
		// Same sequence as refreshAll without the import dialog, the three graph dialogs and the
		// reception dialog.
		CL_Datas.refresh();
		CL_GroupsByGroups.refresh();
		CL_Groups.refresh();
		m_dlgSeparate.refresh();
		m_dlgSeparateBy.refresh();
		m_dlgPackets.refresh();
		m_dlgEmailing.refresh();
		m_dlgBatchEmailing.refresh();
		m_dlgDeleteMail.refresh();
		m_dlgSelectionMail.refresh();
		m_dlgSelectionGroup.refresh();
		m_dlgAddOne.refresh();
		m_dlgResetOneGroup.refresh();
		m_dlgResetReadNotReadGroup.refresh();
		m_dlgResetReturnGroup.refresh();
		m_dlgDuplicatesGroup.refresh();
		m_dlgSearchData.refresh();
	}

	/**
	 * Set Menu for Data Base
	 */
	public void setMenusDataBase(boolean _b) {
		// Menu DataBase
		m_actNewDataBase.setEnabled(_b);
		// Only the two database-switching actions are set here; setMenuBatchEnabled turns them off
		// while a batch runs.
		m_actSelectDataBase.setEnabled(_b);
	}

	/**
	 * Set Menu
	 */
	public void setMenus() {
		// Menu
		if (isConnected()) {
			// The connected state is checked on disk at every call, so a folder whose marker has
			// been deleted switches to the no-database branch at the next call.
			setTitle("FastEmailer : " + m_filDataBase.getPath());
			// Menu Data Base
			m_actBatchCreate.setEnabled(true);
			m_actBatchDelete.setEnabled(true);
			m_actAddOne.setEnabled(true);
			m_actDeleteAll.setEnabled(true);
			m_actImport.setEnabled(true);
			m_actSeparate.setEnabled(true);
			m_actSeparatebyDep.setEnabled(true);
			m_actSeparatebyTown.setEnabled(true);
			m_actSeparatebyCP.setEnabled(true);
			m_actSeparatebyOther.setEnabled(true);
			m_actPackets.setEnabled(true);
			m_actDoublons.setEnabled(true);
			m_actDoublonsGroup.setEnabled(true);
			m_actSearch.setEnabled(true);
			m_actReset.setEnabled(true);
			m_actResetOneGroup.setEnabled(true);
			m_actNewGroup.setEnabled(true);
			m_actDeleteGroup.setEnabled(true);
			m_actEmailing.setEnabled(true);
			m_actResetReturn.setEnabled(true);
			m_actResetEmailRead.setEnabled(true);
			m_actResetReturnGroup.setEnabled(true);
			m_actResetEmailReadGroup.setEnabled(true);
			m_actGraphic.setEnabled(true);
			m_actGraphic2.setEnabled(true);
			m_actGraphic3.setEnabled(true);
			m_actReception.setEnabled(true);
			m_actRemoveMeFile.setEnabled(true);
			m_actRemoveMeUrl.setEnabled(true);
			// Batch
			setMenuBatchEnabled();
		}
		// No Menu
		else {
			// With no database every data action is off, including batch start and stop. New and
			// select database keep whatever state they had before.
			setTitle("FastEmailer : No DataBase");
			// Menu Data Base
			m_actBatchCreate.setEnabled(false);
			m_actBatchDelete.setEnabled(false);
			m_actAddOne.setEnabled(false);
			m_actDeleteAll.setEnabled(false);
			m_actImport.setEnabled(false);
			m_actSeparate.setEnabled(false);
			m_actSeparatebyDep.setEnabled(false);
			m_actSeparatebyTown.setEnabled(false);
			m_actSeparatebyCP.setEnabled(false);
			m_actSeparatebyOther.setEnabled(false);
			m_actPackets.setEnabled(false);
			m_actDoublons.setEnabled(false);
			m_actDoublonsGroup.setEnabled(false);
			m_actSearch.setEnabled(false);
			m_actReset.setEnabled(false);
			m_actResetOneGroup.setEnabled(false);
			m_actNewGroup.setEnabled(false);
			m_actDeleteGroup.setEnabled(false);
			m_actEmailing.setEnabled(false);
			m_actResetReturn.setEnabled(false);
			m_actResetEmailRead.setEnabled(false);
			m_actResetReturnGroup.setEnabled(false);
			m_actResetEmailReadGroup.setEnabled(false);
			m_actGraphic.setEnabled(false);
			m_actGraphic2.setEnabled(false);
			m_actGraphic3.setEnabled(false);
			m_actReception.setEnabled(false);
			m_actBatchStart.setEnabled(false);
			m_actBatchStop.setEnabled(false);
			m_actRemoveMeFile.setEnabled(false);
			m_actRemoveMeUrl.setEnabled(false);
		}
	}

	/**
	 * Set all menus
	 * 
	 * @param _b
	 */
	public void setWorkMenus(boolean _b) {
		// Menu DataBase
		m_actNewDataBase.setEnabled(_b);
		// Workers call this with false before their job and with true after it. It covers the
		// database-switching and data actions but not batch create, delete, start or stop, the
		// graphs or reception. Passing true enables them without consulting isConnected or a
		// running batch.
		m_actSelectDataBase.setEnabled(_b);
		// Menu Data Base
		m_actAddOne.setEnabled(_b);
		m_actDeleteAll.setEnabled(_b);
		m_actImport.setEnabled(_b);
		m_actSeparate.setEnabled(_b);
		m_actSeparatebyDep.setEnabled(_b);
		m_actSeparatebyTown.setEnabled(_b);
		m_actSeparatebyCP.setEnabled(_b);
		m_actSeparatebyOther.setEnabled(_b);
		m_actPackets.setEnabled(_b);
		m_actDoublons.setEnabled(_b);
		m_actDoublonsGroup.setEnabled(_b);
		m_actSearch.setEnabled(_b);
		m_actResetEmailRead.setEnabled(_b);
		m_actResetEmailReadGroup.setEnabled(_b);
		m_actReset.setEnabled(_b);
		m_actResetOneGroup.setEnabled(_b);
		m_actResetReturn.setEnabled(_b);
		m_actResetReturnGroup.setEnabled(_b);
		m_actNewGroup.setEnabled(_b);
		m_actDeleteGroup.setEnabled(_b);
		m_actEmailing.setEnabled(_b);
		m_actRemoveMeFile.setEnabled(_b);
		m_actRemoveMeUrl.setEnabled(_b);
	}

	/**
	 * Is there a current data base
	 * 
	 * @return
	 */
	public boolean isConnected() {
		// Connected means a folder is set and it still contains FAST_DB.HERE on disk. For example,
		// a folder that is set but whose marker was removed gives false.
		if (m_filDataBase == null) {
			return false;
		} else {
			File f = new File(m_filDataBase.getPath() + "/FAST_DB.HERE");
			return f.exists();
		}
	}

	/**
	 * Reset all sent threaded
	 */
	class threadISSENT extends Thread {
		/**
		 * Class Constructor
		 */
		public threadISSENT() {

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			// This disables the working actions, resets the sent flags through the model,
			// re-enables the actions and shows a completion message. No refreshAll follows.
			setWorkMenus(false);
			CL_Datas.resetISSENT();
			setWorkMenus(true);
			CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(107, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Delete all threaded
	 */
	class threadDeleteAll extends Thread {
		/**
		 * Class Constructor
		 */
		public threadDeleteAll() {

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			// This deletes the records, groups and group links in that order, then refreshes the
			// model and the dialogs before the completion message.
			setWorkMenus(false);
			CL_Datas.deleteAll();
			CL_Groups.deleteAll();
			CL_GroupsByGroups.deleteAll();
			setWorkMenus(true);
			refreshAll();
			CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(107, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Remove me file threaded
	 */
	class threadRemoveMe extends Thread {
		/**
		 * File
		 */
		private File file = null;

		/**
		 * Constructor
		 * 
		 * @param _file
		 */
		public threadRemoveMe(File _file) {
			this.file = _file;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			// Unlike the other workers, this one neither refreshes nor shows a completion message;
			// only the action states change around CL_Datas.removeMe(file).
			setWorkMenus(false);
			CL_Datas.removeMe(file);
			setWorkMenus(true);
		}
	}

	/**
	 * Delete all duplicates threaded
	 */
	class threadDuplicates extends Thread {
		/**
		 * Class Constructor
		 */
		public threadDuplicates() {

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			setWorkMenus(false);
			// deleteAllEmptyGroups runs right after duplicate removal to drop any group left with
			// no records, before refreshAll updates the dialogs.
			CL_Datas.deleteDuplicatesAll();
			deleteAllEmptyGroups();
			setWorkMenus(true);
			refreshAll();
			CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(107, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Reset all delivery receipt threaded
	 */
	class threadRECEIPT extends Thread {
		/**
		 * Class Constructor
		 */
		public threadRECEIPT() {

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			setWorkMenus(false);
			// Same pattern as the sent reset, but for delivery-receipt flags; no refresh follows.
			CL_Datas.resetRECEIPT();
			setWorkMenus(true);
			CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(107, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Reset all read threaded
	 */
	class threadREAD extends Thread {
		/**
		 * Class Constructor
		 */
		public threadREAD() {

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			setWorkMenus(false);
			// Same pattern again for the read and not-read flags, with no refresh afterwards.
			CL_Datas.resetREADandNOTREAD();
			setWorkMenus(true);
			CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(107, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Delete all empty groups
	 */
	public void deleteAllEmptyGroups() {
		// Get all group Ids
		ArrayList<CL_BeanGroup> arlGroups = CL_Groups.selectAll();
		// Records are looked up by group name, but the group and its links are deleted by ID. With
		// group A holding 3 records and group B holding none, only B and its GroupsByGroups rows
		// are removed.
		for (int i = 0; i < arlGroups.size(); i++) {
			// Get all records by group
			ArrayList<CL_BeanData> arlDatas = CL_Datas.selectAllByGroup(arlGroups.get(i).getName());
			// List is empty, delete group
			if (arlDatas.size() == 0) {
				CL_Groups.deleteRecordByID(arlGroups.get(i).getID());
				CL_GroupsByGroups.deleteRecordByGroupID(arlGroups.get(i).getID());
			}
			arlDatas = null;
		}
		arlGroups = null;
	}

	/**
	 * Copy records into the selected data base
	 * 
	 */
	class thread extends Thread {
		/**
		 * Directory
		 */
		private File fFile = null;

		/**
		 * Records list
		 */
		private ArrayList<CL_BeanData> al = null;

		/**
		 * Class Constructor
		 * 
		 * @param _fFile
		 * @param _al
		 */
		public thread(File _fFile, ArrayList<CL_BeanData> _al) {
			// The folder and the records read before DATAS.XML was replaced are kept for run();
			// the list is only read there.
			fFile = _fFile;
			al = _al;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			setWorkMenus(false);
			// The progress count is reset to 0, then m_iTimes is set to 1 and m_iMax to the record
			// count, each step followed by updateProgress(). With 250 records the count then
			// climbs from 0 to 250, one step per exported record.
			CL_StatusBar.m_iCurrent = 0;
			CL_StatusBar.updateProgress();
			CL_StatusBar.m_iTimes = 1;
			CL_StatusBar.updateProgress();
			CL_StatusBar.m_iMax = al.size();
			CL_StatusBar.updateProgress();
			try {
				// The document is loaded from the template DATAS.XML that selectDataBase has just
				// copied in, and each record is added to it with exportRecords. transformXml
				// writes the file only once, after the last record.
				Document doc = CL_Datas.GetDoc(fFile.getPath() + "/DATAS.XML");
				for (int i = 0; i < al.size(); i++) {
					// Add
					CL_Datas.exportRecords(al.get(i), doc);
					CL_StatusBar.m_iCurrent++;
					// Update progress bar
					CL_StatusBar.updateProgress();
				}
				CL_Datas.transformXml(doc, fFile.getPath() + "/DATAS.XML");
			} catch (Exception e) {
				// Any exception ends the loop and shows its message. The actions are still
				// re-enabled and the completion message below still appears.
				CL_OptionPane.showMessageDialog(m_theApp.getController(), e.getMessage(), "FastEmailer", JOptionPane.ERROR_MESSAGE);
			}
			setWorkMenus(true);
			CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(107, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
