/*
 * Swing internal frame that fetches unread mail from a POP3, POP3S, IMAP or IMAPS inbox and sorts
 * each message against the contacts in CL_Datas. A message is either a STOP, read, not-read,
 * delivery-receipt, delivery-failure or sondage reply, or it is kept as a record in
 * CL_EmailsRecepted with a matching .eml file under Emails/. receptionThread runs one manual pass
 * or a timed automatic loop, flags each consumed or saved message DELETED so it is expunged from
 * the server, and then posts displayMessages to the event thread. displayMessages applies the
 * state a user gave each stored record through the popup menu, re-checks records that have no
 * state, persists the six CL_Counters values and rebuilds the table. The main table's renderers,
 * editors, popup actions and double-click all look up m_arlEmailsRecepted by table row, so that
 * list must hold exactly the shown rows in order; a second tab lists the CL_Logs entries.
 */
package Reception;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Counters;
import Application.Model.CL_Datas;
import Application.Model.CL_DeliveryFail;
import Application.Model.CL_EmailsRecepted;
import Application.Model.CL_Logs;
import Application.Model.CL_NotRead;
import Application.Model.CL_Notification;
import Application.Model.CL_Read;
import Application.Model.CL_Sondages;
import Application.Model.CL_Translations;

import Bean.CL_BeanDeliveryFail;
import Bean.CL_BeanDeliveryReceipt;
import Bean.CL_BeanEmailRecepted;
import Bean.CL_BeanLog;
import Bean.CL_BeanNotRead;
import Bean.CL_BeanRead;
import Bean.CL_BeanSondage;

import Constants.CL_Constants;

import Email.CL_Email;

import Util.CL_AWT;
import Util.CL_Array;
import Util.CL_Dateformat;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Authenticator;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.search.FlagTerm;
import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class CL_ReceptionDialog extends JInternalFrame implements CL_Constants, ActionListener {
	private static final long 							serialVersionUID 				= 5988398561124503343L;

	/**
	 * Source of the connection state, the reception parameters (server, port, protocol, account,
	 * frequency) and the sondage dialog refreshed after a pass.
	 */
	private CL_Controller								m_controller 					= null;
	/**
	 * Reference to this frame, used by the anonymous resize listener to read the current frame
	 * size.
	 */
	private CL_ReceptionDialog							m_this 							= null;
	/**
	 * Last message viewer opened by a double click, returned by getEmailDlg; it stays null until a
	 * row has been opened.
	 */
	private CL_EmailDisplayDialog						mailDlg							= null;

	//	Top
	private JTextField									m_txtFiltre						= null;
	/**
	 * V reapplies the subject filter typed in m_txtFiltre and X clears it first; both only
	 * redisplay stored records and never run their actions.
	 */
	private JButton										m_btnFiltreV					= null;
	private JButton										m_btnFiltreX					= null;
	
	// Treatments
	private CL_DeliveryReceiptDialog					m_dlgDeliveryReceipt 			= null;
	private CL_DeliveryFailDialog						m_dlgDeliveryFail 				= null;
	private CL_ReadDialog								m_dlgRead						= null;
	private CL_NotReadDialog							m_dlgNotRead					= null;
	
	//	Buttons
	private JButton										m_btnRAZ						= null;
	private JButton										m_btnDeliveryReceipt			= null;
	private JButton										m_btnDeliveryFail				= null;
	private JButton										m_btnRead						= null;
	private JButton										m_btnNotRead					= null;
	private JButton										m_btnCancel						= null;
	private JButton										m_btnManualReception			= null;
	private JButton										m_btnDeleteAllLogs				= null;

	//	Bottom
	private JLabel										m_lblMessage1					= null;
	/**
	 * Each label shows one CL_Counters value after its text: m_lblMessage1 with m_sText1 and
	 * counter 1, and so on up to 6, so a label, its text and its counter ID always share the same
	 * digit.
	 */
	private JLabel										m_lblMessage2					= null;
	private JLabel										m_lblMessage3					= null;
	private JLabel										m_lblMessage4					= null;
	private JLabel										m_lblMessage5					= null;
	private JLabel										m_lblMessage6					= null;
	private String										m_sText1						= null;
	private String										m_sText2						= null;
	private String										m_sText3						= null;
	private String										m_sText4						= null;
	private String										m_sText5						= null;
	private String										m_sText6						= null;

	//	Thread
	private boolean										m_isAlive						= false;
	/**
	 * m_isAlive asks the reception loop to keep going and is cleared by receptionStop or after a
	 * single manual pass. m_isRunning is true while a pass is connecting and processing; it blocks
	 * Delete all rows and is exposed through isRunning.
	 */
	private boolean										m_isRunning						= false;
	/**
	 * The current reception thread. A loop that finds another thread stored here ends, which is
	 * how starting a new thread replaces an older one.
	 */
	private Thread										m_thread						= null;
	
	//	Table
	private JTable										m_table							= null;
	private DefaultTableModel							m_model							= null;
	/**
	 * True for single manual passes. receptionStart clears it so the thread waits for the next
	 * pass instead of ending, and receptionStop sets it back.
	 */
	private boolean										m_isManualReceptionEnabled		= true;
	Message[]											messages						= null;
	/**
	 * Headers of the seven main table columns, filled by displayMessages as sender, subject and
	 * date, then four unlabelled columns: size, icon, the 0/1/2 email, fax or GSM type, and the
	 * EFS the record is tied to.
	 */
	private final Object[]								m_sColumns						= {
		CL_Translations.translateByID(205, CL_Application.m_sLang), 
		CL_Translations.translateByID(59, CL_Application.m_sLang), 
		CL_Translations.translateByID(89, CL_Application.m_sLang), 
		"", 
		"", 
		"", 
		"" };
	
	//	Table PopUp
	private JPopupMenu									m_PopupMenu						= null;
	/**
	 * State items write a number to each selected record: m_mnuSetOK 0, m_mnuSetStop 1,
	 * m_mnuSetNotRead 2, m_mnuSetRead 3, m_mnuSetDeliveryReceipt 4, m_mnuSetDeliveryFail 5 and
	 * m_mnuDeleteRow 99. The action itself only runs when displayMessages next processes the
	 * records.
	 */
	private JMenuItem									m_mnuSetOK						= null;
	private JMenuItem									m_mnuSetStop					= null;
	private JMenuItem									m_mnuSetRead					= null;
	private JMenuItem									m_mnuSetNotRead					= null;
	private JMenuItem									m_mnuSetDeliveryReceipt			= null;
	private JMenuItem									m_mnuSetDeliveryFail			= null;
	/**
	 * Submenu rebuilt from CL_Sondages on every right-button release; its items set state 6 and
	 * the chosen sondage ID on the selected records.
	 */
	private JMenuItem									m_mnuSondages					= null;
	private JMenuItem									m_mnuRefresh					= null;
	private JMenuItem									m_mnuDeleteRow	 				= null;
	private JMenuItem									m_mnuDeleteAllRows				= null;
	
	//	Variable used for getting all messages
	private Object[][]									m_oDatas 						= null;

	//	Counters
	private JProgressBar 								m_pb							= null;
	/**
	 * m_pb follows one pass: 0 to 60 in steps of 10 for the connection stages, then one unit per
	 * message. m_pbReception counts down the wait before the next automatic pass, from 100 to 0.
	 */
	private JProgressBar								m_pbReception					= null;
	/**
	 * In-memory copies of the six CL_Counters values (1 STOP, 2 delivery fail, 3 read, 4 not read,
	 * 5 delivery receipt, 6 sondages). They are reloaded from the database when a thread starts
	 * and on each displayMessages call, raised as messages are classified, then written back.
	 */
	private int 										m_iStop							= 0;
	private int 										m_iDeliveryFail					= 0;
	private int 										m_iRead							= 0;
	private int 										m_iNotRead						= 0;
	private int 										m_iDeliveryReceipt				= 0;
	private int 										m_iSondages						= 0;

	//	All logs
	private JScrollPane									m_scrLog						= null;
	private JTable										m_LogTable						= null;
	private DefaultTableModel							m_LogModel						= null;
	

	/**
	 * One bean per main table row, in row order. Renderers, editors and popup actions look rows up
	 * here by index, so the list must be rebuilt together with m_model.
	 */
	private ArrayList<CL_BeanEmailRecepted>				m_arlEmailsRecepted				= new ArrayList<CL_BeanEmailRecepted>();
	/**
	 * Scroll pane of the main table; the resize listener keeps its preferred size in step with the
	 * frame.
	 */
	private JScrollPane									m_scr							= null;
	
	/**
	 * Builds the popup menu, the filter bar, the reception tab with its table and progress bars,
	 * the log tab and the counter labels. It then shows the stored records without applying their
	 * states, and starts automatic reception when the controller is connected and the reception
	 * option is set.
	 */
	public CL_ReceptionDialog(CL_Controller _controller) {
		setFont				(FONT_ARIAL_PLAIN_13);
		setTitle			(CL_Translations.translateByID(125, CL_Application.m_sLang));
		setFrameIcon		(new ImageIcon(CL_Path.getDefault() + "Images/fastemailer_ico.gif"));
		m_controller = _controller;
		m_this = this;
		
		addComponentListener(new ComponentListener() {
			@Override
			public void componentHidden(ComponentEvent e) { }
			@Override
			public void componentMoved(ComponentEvent e) { }
			@Override
			public void componentResized(ComponentEvent e) {
				// The table viewport follows the frame size, leaving 40 pixels of width and 270
				// pixels of height for the borders, padding and other panels (with less, the grid
				// shrinks the table to its minimum size).
				m_scr.setPreferredSize(new Dimension(m_this.getWidth() - 40, m_this.getHeight() - 270));
				m_scr.revalidate();
			}
			@Override
			public void componentShown(ComponentEvent e) { }});
		
		//	Table PopUp
		m_PopupMenu = new JPopupMenu();
		// Every item except the sondage submenu is created with this frame passed in, and
		// actionPerformed tells the items apart by event source.
		m_PopupMenu.add(m_mnuSetOK					= CL_AWT.createMenuItem(this, "OK"));
		m_PopupMenu.add(m_mnuSetStop				= CL_AWT.createMenuItem(this, CL_Translations.translateByID(137, CL_Application.m_sLang)));
		m_PopupMenu.add(m_mnuSetRead				= CL_AWT.createMenuItem(this, CL_Translations.translateByID(139, CL_Application.m_sLang)));
		m_PopupMenu.add(m_mnuSetNotRead				= CL_AWT.createMenuItem(this, CL_Translations.translateByID(140, CL_Application.m_sLang)));
		m_PopupMenu.add(m_mnuSetDeliveryReceipt		= CL_AWT.createMenuItem(this, CL_Translations.translateByID(135, CL_Application.m_sLang)));
		m_PopupMenu.add(m_mnuSetDeliveryFail		= CL_AWT.createMenuItem(this, CL_Translations.translateByID(237, CL_Application.m_sLang)));
		m_PopupMenu.add(m_mnuSondages				= CL_AWT.createMenuB(CL_Translations.translateByID(218, CL_Application.m_sLang)));
		m_PopupMenu.addSeparator();
		m_PopupMenu.add(m_mnuRefresh				= CL_AWT.createMenuItem(this, CL_Translations.translateByID(145, CL_Application.m_sLang)));
		m_PopupMenu.addSeparator();
		m_PopupMenu.add(m_mnuDeleteRow				= CL_AWT.createMenuItem(this, CL_Translations.translateByID(63, CL_Application.m_sLang)));
		m_PopupMenu.add(m_mnuDeleteAllRows			= CL_AWT.createMenuItem(this, CL_Translations.translateByID(130, CL_Application.m_sLang)));
		
		m_mnuSetOK					.setIcon(new ImageIcon(CL_Path.getDefault() + "images/ok.png"));
		m_mnuSetStop				.setIcon(new ImageIcon(CL_Path.getDefault() + "images/stopabo.png"));
		m_mnuSetRead				.setIcon(new ImageIcon(CL_Path.getDefault() + "images/!.png"));
		m_mnuSetNotRead				.setIcon(new ImageIcon(CL_Path.getDefault() + "images/!.png"));
		m_mnuSetDeliveryReceipt		.setIcon(new ImageIcon(CL_Path.getDefault() + "images/!.png"));
		m_mnuSetDeliveryFail		.setIcon(new ImageIcon(CL_Path.getDefault() + "images/!.png"));
		m_mnuRefresh				.setIcon(new ImageIcon(CL_Path.getDefault() + "images/refresh.png"));
		m_mnuDeleteRow				.setIcon(new ImageIcon(CL_Path.getDefault() + "images/suppress.png"));
		m_mnuDeleteAllRows			.setIcon(new ImageIcon(CL_Path.getDefault() + "images/suppress.png"));

		//	Sub-dialogs
		m_dlgDeliveryReceipt 		= new CL_DeliveryReceiptDialog(m_controller);
		// The four status dialogs are created once here and reused; each status button calls
		// displayAll before showing its dialog, so the list is current every time it opens.
		m_dlgDeliveryFail			= new CL_DeliveryFailDialog(m_controller);
		m_dlgRead					= new CL_ReadDialog(m_controller);
		m_dlgNotRead				= new CL_NotReadDialog(m_controller);
		
		//	Navigation
		JPanel pnlNorth = new JPanel();
		pnlNorth.setLayout(new FlowLayout());
		// The filter is matched anywhere in the subject, and both display methods lower-case the
		// subject and the filter, so case is ignored.
		pnlNorth.add(CL_AWT.createLabel120(CL_Translations.translateByID(169, CL_Application.m_sLang) + " (*#*)"));
		m_txtFiltre = CL_AWT.createTextField120();
		m_txtFiltre.setBackground(Color.ORANGE);

		pnlNorth.add(m_txtFiltre);
		pnlNorth.add(m_btnFiltreV			= CL_AWT.createButton40(this, "V"));
		pnlNorth.add(m_btnFiltreX			= CL_AWT.createButton40(this, "X"));
		pnlNorth.add(CL_AWT.createLabelB("          "));
		pnlNorth.add(m_btnManualReception	= CL_AWT.createButton120(this, CL_Translations.translateByID(124, CL_Application.m_sLang)));
		// The button labelled 0000 resets all counters after a confirmation.
		pnlNorth.add(m_btnRAZ				= CL_AWT.createButton120(this, "0000"));
		pnlNorth.add(m_btnCancel			= CL_AWT.createButton120(this, CL_Translations.translateByID(76, CL_Application.m_sLang)));
		getContentPane().add(pnlNorth, BorderLayout.NORTH);
		
		//	Table
		m_model = new DefaultTableModel();
		m_table = new JTable(m_model);
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_table.setFont(FONT_ARIAL_PLAIN_13);
		m_table.setRowHeight(25);
		// Several rows can be selected so that one popup action applies to all of them.
		m_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_table.setGridColor(Color.white);
		// The default editor for Object cells refuses every edit, so only columns 5 and 6, which
		// get their own editors in the display methods, can change.
		m_table.setDefaultRenderer(Object.class, new AttributiveCellRenderer());
		m_table.setDefaultEditor(Object.class, new AttributiveCellEditor());
		
		m_table.addMouseListener(new MouseListener() {
			private Point	m_pntStart	= null;
			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() == 2) {
					JTable aTable = (JTable)e.getSource();
					// rowAtPoint gives a view row. This table has no sorter, so the view row
					// equals the model row and the index into m_arlEmailsRecepted.
					int iRow = aTable.rowAtPoint(e.getPoint());
				
					// A double click below the last row gives row -1 and opens nothing.
					if(iRow >= 0) {
						// The viewer is given the stored .eml file name, which is the only link
						// between the record and its saved message.
						mailDlg = new CL_EmailDisplayDialog(m_controller, m_arlEmailsRecepted.get(iRow).getFilename());
						mailDlg.setLocationRelativeTo(m_controller);
						mailDlg.setVisible(true);
					}
				}
			}
			@Override
			public void mouseEntered(MouseEvent e) { }
			@Override
			public void mouseExited(MouseEvent e) { }
			@Override
			public void mousePressed(MouseEvent e) {
				// The press position is kept so the popup opens where the button went down, not
				// where it was released.
				m_pntStart = e.getPoint();
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				// Where the popup trigger comes with the press (Linux), the release of the right
				// button opens the menu.
				if(m_table.getSelectedRowCount() > 0 && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)) {
					//	Ajout des sondages dans le popup menu
					m_mnuSondages.removeAll();
					// Items are rebuilt each time so the submenu lists the current CL_Sondages
					// rows; removeAll drops the previous items together with their listeners.
					ArrayList<CL_BeanSondage> arlSondages = CL_Sondages.selectAll();
					
					for(int i = 0; i < arlSondages.size(); i++) {
						JMenuItem item = null;
						m_mnuSondages.add(item = new JMenuItem(arlSondages.get(i).getWord()));
						// The ID is copied to a final local so that each item's listener keeps its
						// own sondage.
						final int iID = arlSondages.get(i).getID();

						item.setFont(FONT_ARIAL_PLAIN_13);
						item.setIcon(new ImageIcon(CL_Path.getDefault() + "images/!.png"));

						item.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								// The selection is read again when the item is clicked. Each
								// selected row gets state 6 and the sondage ID, which
								// displayMessages later uses to credit that sondage, and the
								// record is saved at once.
								if(m_table.getSelectedRowCount() > 0) {
									int[] indexes = m_table.getSelectedRows();

									for(int i = 0; i < indexes.length; i++) {
										m_arlEmailsRecepted.get(indexes[i]).setState(6);
										m_arlEmailsRecepted.get(indexes[i]).setSondageID(iID);
										CL_EmailsRecepted.updateRecordByID(m_arlEmailsRecepted.get(indexes[i]));
									}
								}
								// Repaints the table so the renderers show the new state colour
								// straight away.
								m_model.fireTableDataChanged();
							}});
					}
					// The menu opens only when the release is over a row; a selection alone is not
					// enough if the pointer is below the last row.
					int iRow = m_table.rowAtPoint(e.getPoint());
					
					if(iRow >= 0)
						m_PopupMenu.show((Component)e.getSource(), m_pntStart.x, m_pntStart.y);
				}
			}});
		

		
		JPanel pnlC1 = new JPanel();
		pnlC1.setLayout(new GridBagLayout());
		GridBagConstraints c1 = new GridBagConstraints();
		c1.fill 		= GridBagConstraints.NONE;
		c1.anchor 		= GridBagConstraints.WEST;
		c1.ipadx 		= 10;
		c1.ipady 		= 10;
		c1.gridx 		= 0;
		c1.gridy 		= 0;
		c1.gridwidth 	= 3;
		m_scr = new JScrollPane(m_table);
		// Starting size of the table view; the resize listener replaces it from the frame size on
		// the first resize.
		m_scr.setPreferredSize(new Dimension(900, 300));
		pnlC1.add(m_scr, c1);
		
		//	Progressbars
		c1.gridx 		= 0;
		c1.gridy 		= 1;
		c1.gridwidth 	= 2;
		// Orientation 0 is horizontal, with a range of 0 to 100, but the reception thread raises
		// the maximum when messages arrive.
		pnlC1.add(m_pb = new JProgressBar(0, 0, 100), c1);
		m_pb.setPreferredSize(new Dimension(600, 23));
		m_pb.setStringPainted(true);
		m_pb.setString(">>>> " + CL_Translations.translateByID(19, CL_Application.m_sLang) + " >>>> " + CL_Translations.translateByID(127, CL_Application.m_sLang));
		c1.gridx = 2;
		c1.gridy = 1;
		c1.gridwidth = 1;
		pnlC1.add(m_pbReception = new JProgressBar(0, 0, 100), c1);
		m_pbReception.setPreferredSize(new Dimension(300, 23));
		m_pbReception.setStringPainted(true);
		// Shows the wait between automatic passes as mm:ss: a frequency of 5 minutes gives 300000
		// ms, which lTos prints as 05:00.
		m_pbReception.setString(lTos(m_controller.getParametersDlg().getFrequence() * 60 * 1000));
		// Starts empty; the thread sets it to 100 at the start of each wait and lowers it as the
		// wait runs down.
		m_pbReception.setValue(0);

		JPanel pnlC2 = new JPanel();
		pnlC2.setLayout(new GridBagLayout());
		GridBagConstraints c2 = new GridBagConstraints();
		c2.fill 		= GridBagConstraints.NONE;
		c2.anchor 		= GridBagConstraints.WEST;
		c2.ipadx 		= 10;
		c2.ipady 		= 10;
		
		// Log rows use myTableModel, so only column 0, the > marker, reports itself as editable.
		m_LogModel = new myTableModel();
		m_LogTable = new JTable(m_LogModel);
		m_LogTable.setShowGrid(false);
		m_LogTable.setRowHeight(25);
		m_LogTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_LogTable.setFont(FONT_ARIAL_BOLD_13);
	
		// Marker and date columns keep the model order; only the action and text columns can be
		// sorted.
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(m_LogTable.getModel())
        {
            @Override
            public boolean isSortable(int column)
            {
                switch (column)
                {
                	case 0:
                	case 1:
                        return false;
                    default:
                        return true;
                }
            }
        };
        
        m_LogTable.setRowSorter(sorter);  
		m_LogTable.getTableHeader().setReorderingAllowed(true);

		m_scrLog = new JScrollPane(m_LogTable);
		m_scrLog.setPreferredSize(new Dimension(900, 380));
		c2.gridx = 0;
		c2.gridy = 0;
		pnlC2.add(m_scrLog, c2);
		
		c2.gridx = 0;
		c2.gridy = 1;
		c2.anchor = GridBagConstraints.CENTER;
		// Deletes every CL_Logs row and redisplays the log table, with no confirmation.
		pnlC2.add(m_btnDeleteAllLogs = CL_AWT.createButton300(this, CL_Translations.translateByID(239, CL_Application.m_sLang)), c2);
		
		
		JTabbedPane tab = new JTabbedPane();
		tab.setFont(FONT_ARIAL_BOLD_13);
		tab.add(pnlC1, CL_Translations.translateByID(124, CL_Application.m_sLang));
		tab.add(pnlC2, CL_Translations.translateByID(238, CL_Application.m_sLang));
		getContentPane().add(tab, BorderLayout.CENTER);
		
		JPanel pnlSouth = new JPanel();
		pnlSouth.setLayout(new GridBagLayout());
		GridBagConstraints cs = new GridBagConstraints();
		cs.fill 	= GridBagConstraints.NONE;
		cs.anchor 	= GridBagConstraints.WEST;
		cs.ipadx 	= 10;
		cs.ipady 	= 10;
		
		// Each text uses the same translation ID as the matching popup item, and it pairs with the
		// counter of the same number below.
		m_sText1 = CL_Translations.translateByID(137, CL_Application.m_sLang);
		m_sText2 = CL_Translations.translateByID(237, CL_Application.m_sLang);
		m_sText3 = CL_Translations.translateByID(139, CL_Application.m_sLang);
		m_sText4 = CL_Translations.translateByID(140, CL_Application.m_sLang);
		m_sText5 = CL_Translations.translateByID(135, CL_Application.m_sLang);
		m_sText6 = CL_Translations.translateByID(218, CL_Application.m_sLang);
		
		cs.gridx = 0;
		cs.gridy = 0;
		// The grid places the counter labels as 1, 5, 3 on the first row and 6, 2, 4 on the
		// second.
		pnlSouth.add		(m_lblMessage1		= CL_AWT.createLabel300(m_sText1 + " : 0"), cs);
		cs.gridx = 1;
		cs.gridy = 0;
		pnlSouth.add		(m_lblMessage5		= CL_AWT.createLabel300(m_sText5 + " : 0"), cs);
		cs.gridx = 2;
		cs.gridy = 0;
		pnlSouth.add		(m_lblMessage3		= CL_AWT.createLabel300(m_sText3 + " : 0"), cs);
		cs.gridx = 0;
		cs.gridy = 1;
		pnlSouth.add		(m_lblMessage6		= CL_AWT.createLabel300(m_sText6 + " : 0"), cs);
		cs.gridx = 1;
		cs.gridy = 1;
		pnlSouth.add		(m_lblMessage2		= CL_AWT.createLabel300(m_sText2 + " : 0"), cs);
		cs.gridx = 2;
		cs.gridy = 1;
		pnlSouth.add		(m_lblMessage4		= CL_AWT.createLabel300(m_sText4 + " : 0"), cs);

		cs.gridx 		= 0;
		cs.gridy 		= 3;
		cs.gridwidth 	= 3;
		cs.anchor 		= GridBagConstraints.CENTER;
		
		JPanel pnlSouth2 = new JPanel();
		pnlSouth2.add		(m_btnDeliveryReceipt	= CL_AWT.createButton150(this, CL_Translations.translateByID(135, CL_Application.m_sLang)));
		pnlSouth2.add		(m_btnDeliveryFail		= CL_AWT.createButton150(this, CL_Translations.translateByID(237, CL_Application.m_sLang)));
		pnlSouth2.add		(m_btnRead				= CL_AWT.createButton150(this, CL_Translations.translateByID(139, CL_Application.m_sLang)));
		pnlSouth2.add		(m_btnNotRead			= CL_AWT.createButton150(this, CL_Translations.translateByID(140, CL_Application.m_sLang)));
		pnlSouth.add(pnlSouth2, cs);
		
		getContentPane().add(pnlSouth, BorderLayout.SOUTH);

		pack();
		setIconifiable(true);
		setMaximizable(false);
		setResizable(true);
		setVisible(false);
		
		// The labels are refreshed from the stored counters, replacing the zero placeholders set
		// while the grid was built.
		m_lblMessage1.setText(m_sText1 + " : " + CL_Counters.selectByID(1));
		m_lblMessage2.setText(m_sText2 + " : " + CL_Counters.selectByID(2));
		m_lblMessage3.setText(m_sText3 + " : " + CL_Counters.selectByID(3));
		m_lblMessage4.setText(m_sText4 + " : " + CL_Counters.selectByID(4));
		m_lblMessage5.setText(m_sText5 + " : " + CL_Counters.selectByID(5));
		m_lblMessage6.setText(m_sText6 + " : " + CL_Counters.selectByID(6));
		
		// Stored records are listed as they are; their states are applied only later, by
		// displayMessages.
		displayMessagesWithoutExecute();
		displayLogsAll();

		m_btnManualReception.setEnabled(m_controller.isConnected());
		// Automatic reception starts only when the controller is connected and the reception
		// option in the parameters is set; otherwise the user starts passes by hand.
		if(m_controller.isConnected() && m_controller.getParametersDlg().getReception())
			receptionStart();
	}
	
	// Used for avoiding edition
	class myTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 8978872185985240302L;
		
		/**
		 * Column 0 is the only editable log column; every other log cell is read only.
		 */
		public boolean isCellEditable(int row, int column) {
			if(column > 0)
				return false; 
			
			return true;
		}
	}
	
	/**
	 * Log table renderer: grey on even rows and white on odd rows, in the plain font. It ignores
	 * selection and focus, so the stripes stay visible on selected rows.
	 */
	class AttributiveCellRenderer2 extends JLabel implements TableCellRenderer {
		private static final long serialVersionUID = -6021478807915090L;
		
		public AttributiveCellRenderer2() {
			setOpaque(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			if(row % 2 == 0)
				setBackground(new Color(224, 224, 224));
			else
				setBackground(Color.WHITE);
			setFont(FONT_ARIAL_PLAIN_13);
			if(value != null)
				setText((value).toString());

			return this;
		}
	}
	
	/**
	 * Rebuilds the log table from CL_Logs.selectAll, one row per log in the order returned, with a
	 * marker, the date, the action and the text.
	 */
	public void displayLogsAll() {
		int iLine = 0;
		// Starts with zero rows; arrayExpand is called before each row is filled, so the array
		// ends with as many rows as there are logs.
		Object [][] objDatas = new String[0][4];
		ArrayList<CL_BeanLog> alLogs = CL_Logs.selectAll();
		for(int i = 0; i < alLogs.size(); i++) {
			objDatas = CL_Array.arrayExpand(objDatas);
			objDatas[iLine][0] = ">";
			objDatas[iLine][1] = alLogs.get(i).getDate();
			objDatas[iLine][2] = alLogs.get(i).getAction();
			objDatas[iLine][3] = alLogs.get(i).getText();
			iLine++;
		}
		String[] sColumns = {"", CL_Translations.translateByID(89, CL_Application.m_sLang), CL_Translations.translateByID(240, CL_Application.m_sLang), ""};
		// setDataVector recreates the table columns, so widths and renderers have to be set again
		// after it on every call.
		m_LogModel.setDataVector(objDatas, sColumns);
		
		TableColumn col0 = m_LogTable.getColumnModel().getColumn(0);
		col0.setPreferredWidth(20);
		col0.setCellRenderer(new AttributiveCellRenderer2());
		
		TableColumn col1 = m_LogTable.getColumnModel().getColumn(1);
		col1.setPreferredWidth(150);
		col1.setCellRenderer(new AttributiveCellRenderer2());
		
		TableColumn col2 = m_LogTable.getColumnModel().getColumn(2);
		col2.setPreferredWidth(300);
		col2.setCellRenderer(new AttributiveCellRenderer2());
		
		TableColumn col3 = m_LogTable.getColumnModel().getColumn(3);
		col3.setPreferredWidth(300);
		col3.setCellRenderer(new AttributiveCellRenderer2());
	}
	
	/**
	 * Keeps the manual reception button in step with the controller's connection state.
	 */
	public void refresh() {
		m_btnManualReception.setEnabled(m_controller.isConnected());
	}

	/**
	 * Dispatches on the event source. State items only mark and save the selected records; the
	 * matching action runs when displayMessages next processes the list, either from the Refresh
	 * item or after a reception pass.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == m_btnDeleteAllLogs) {
			CL_Logs.deleteAll();
			displayLogsAll();
		}
		else if(e.getSource() == m_mnuSetOK) {
			// getSelectedRows returns view indexes, which equal list indexes here because the main
			// table has no sorter.
			if(m_table.getSelectedRowCount() > 0) {
				int[] indexes = m_table.getSelectedRows();
				
				for(int i = 0; i < indexes.length; i++) {
					// State 0 returns a record to normal handling: the next displayMessages runs
					// the classifiers on its saved file again.
					m_arlEmailsRecepted.get(indexes[i]).setState(0);
					CL_EmailsRecepted.updateRecordByID(m_arlEmailsRecepted.get(indexes[i]));
				}
			}
			m_model.fireTableDataChanged();
		}
		else if(e.getSource() == m_mnuSetStop) {
			if(m_table.getSelectedRowCount() > 0) {
				int[] indexes = m_table.getSelectedRows();
				
				for(int i = 0; i < indexes.length; i++) {
					m_arlEmailsRecepted.get(indexes[i]).setState(1);
					CL_EmailsRecepted.updateRecordByID(m_arlEmailsRecepted.get(indexes[i]));
				}
			}
			m_model.fireTableDataChanged();
		}
		else if(e.getSource() == m_mnuSetRead) {
			if(m_table.getSelectedRowCount() > 0) {
				int[] indexes = m_table.getSelectedRows();
				
				for(int i = 0; i < indexes.length; i++) {
					m_arlEmailsRecepted.get(indexes[i]).setState(3);
					CL_EmailsRecepted.updateRecordByID(m_arlEmailsRecepted.get(indexes[i]));
				}
			}
			m_model.fireTableDataChanged();
		}
		else if(e.getSource() == m_mnuSetNotRead) {
			if(m_table.getSelectedRowCount() > 0) {
				int[] indexes = m_table.getSelectedRows();
				
				for(int i = 0; i < indexes.length; i++) {
					m_arlEmailsRecepted.get(indexes[i]).setState(2);
					CL_EmailsRecepted.updateRecordByID(m_arlEmailsRecepted.get(indexes[i]));
				}
			}
			m_model.fireTableDataChanged();
		}
		else if(e.getSource() == m_mnuSetDeliveryReceipt) {
			if(m_table.getSelectedRowCount() > 0) {
				int[] indexes = m_table.getSelectedRows();
				
				for(int i = 0; i < indexes.length; i++) {
					m_arlEmailsRecepted.get(indexes[i]).setState(4);
					CL_EmailsRecepted.updateRecordByID(m_arlEmailsRecepted.get(indexes[i]));
				}
			}
			m_model.fireTableDataChanged();
		}
		else if(e.getSource() == m_mnuSetDeliveryFail) {
			if(m_table.getSelectedRowCount() > 0) {
				int[] indexes = m_table.getSelectedRows();
				
				for(int i = 0; i < indexes.length; i++) {
					m_arlEmailsRecepted.get(indexes[i]).setState(5);
					CL_EmailsRecepted.updateRecordByID(m_arlEmailsRecepted.get(indexes[i]));
				}
			}
			m_model.fireTableDataChanged();
		}
		else if(e.getSource() == m_mnuRefresh) {
			// Refresh applies the states set with the items above, then rebuilds the table and the
			// counters.
			displayMessages();
		}
		else if(e.getSource() == m_mnuDeleteRow) {
			if(m_table.getSelectedRowCount() > 0) {
				int[] indexes = m_table.getSelectedRows();
				
				for(int i = 0; i < indexes.length; i++) {
					// State 99 marks rows for deletion; the record and its .eml file are removed
					// on the next displayMessages.
					m_arlEmailsRecepted.get(indexes[i]).setState(99);
					CL_EmailsRecepted.updateRecordByID(m_arlEmailsRecepted.get(indexes[i]));
				}
			}
			m_model.fireTableDataChanged();
		}
		else if(e.getSource() == m_mnuDeleteAllRows) {
			// Nothing happens while the table is empty or a pass is running (m_isRunning), so
			// records and files are not removed while the thread is adding them.
			if(m_table.getRowCount() > 0 && !m_isRunning) {
				int ret = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, 
						CL_AWT.createLabel(CL_Translations.translateByID(88, CL_Application.m_sLang)),
						"FastEmailer", 
						JOptionPane.OK_CANCEL_OPTION);

				if(ret == JOptionPane.OK_OPTION) {
					// Removes every stored record, then every .eml file in Emails/; other files in
					// that folder are left alone.
					CL_EmailsRecepted.deleteAll();
					
					File[] files = new File(CL_Path.getDefault() + "Emails/").listFiles();
					for(int i = 0; i < files.length; i++)
						if(files[i].getName().endsWith(".eml"))
							files[i].delete();

					// displayMessages then finds no records, shows an empty table and writes back
					// the unchanged counters.
					displayMessages();
				}
			}
		}
		else if(e.getSource() == m_btnCancel) {
			// Only hides the frame; a running reception loop keeps going.
			setVisible(false);
		}
		else if(e.getSource() == m_btnManualReception) {
			(m_thread = new receptionThread()).start();
		}
		else if(e.getSource() == m_btnFiltreV) {
			// Redisplays with the current filter without applying any record state.
			displayMessagesWithoutExecute();
		}
		else if(e.getSource() == m_btnFiltreX) {
			m_txtFiltre.setText("");
			displayMessagesWithoutExecute();
		}
		else if (e.getSource() == m_btnRAZ) {
			// Asks for confirmation with the same message as Delete all rows.
			int ret = CL_OptionPane.showConfirmDialog(	CL_Application.m_controller, 
														CL_AWT.createLabel(CL_Translations.translateByID(88, CL_Application.m_sLang)),
														"FastEmailer", 
														JOptionPane.OK_CANCEL_OPTION);
			
			if (ret == JOptionPane.OK_OPTION) {
				// Resets every counter, then reads each one back for its label.
				CL_Counters.resetAll();
				m_lblMessage1.setText(m_sText1 + " : " + CL_Counters.selectByID(1));
				m_lblMessage2.setText(m_sText2 + " : " + CL_Counters.selectByID(2));
				m_lblMessage3.setText(m_sText3 + " : " + CL_Counters.selectByID(3));
				m_lblMessage4.setText(m_sText4 + " : " + CL_Counters.selectByID(4));
				m_lblMessage5.setText(m_sText5 + " : " + CL_Counters.selectByID(5));
				m_lblMessage6.setText(m_sText6 + " : " + CL_Counters.selectByID(6));
			}
		}
		else if (e.getSource() == m_btnDeliveryFail) {
			// Each status button refreshes its dialog's list before showing it.
			m_dlgDeliveryFail.displayAll();
			m_dlgDeliveryFail.setVisible(true);
		}
		else if (e.getSource() == m_btnDeliveryReceipt) {
			m_dlgDeliveryReceipt.displayAll();
			m_dlgDeliveryReceipt.setVisible(true);
		}
		else if (e.getSource() == m_btnRead) {
			m_dlgRead.displayAll();
			m_dlgRead.setVisible(true);
		}
		else if (e.getSource() == m_btnNotRead) {
			m_dlgNotRead.displayAll();
			m_dlgNotRead.setVisible(true);
		}
	}

	/**
	 * Asks the loop to end. It leaves after the current pass, or within about a second if it is
	 * waiting. The manual button is enabled at once only when no pass is running; otherwise the
	 * thread enables it when it ends, because the manual flag is now true.
	 */
	public void receptionStop() {
		m_isManualReceptionEnabled = true;
		m_isAlive = false;
		
		if(!m_isRunning)
			m_btnManualReception.setEnabled(true);
	}
	
	/**
	 * Starts the automatic loop only if no reception loop is alive. m_isAlive is set here, so a
	 * second quick call starts nothing; a loop stopped before ends when it sees a newer thread.
	 */
	public void receptionStart() {
		// Clearing the manual flag makes each pass end with a timed wait instead of ending the
		// loop.
		m_isManualReceptionEnabled = false;		
		m_btnManualReception.setEnabled(false);
		
		if(!m_isAlive) {
			m_isAlive = true;
			(m_thread = new receptionThread()).start();
		}
	}
	
	/**
	 * One reception loop. Each pass connects, processes the unread INBOX messages, persists the
	 * counters and posts displayMessages; it then waits for the configured frequency in automatic
	 * mode, or ends after one pass in manual mode.
	 */
	class receptionThread extends Thread implements Runnable {
		public void run() {
			// Disables the status buttons and the database menus and turns m_pb red for as long as
			// the thread runs.
			setButtonEnabled(false);
			// The counters are reloaded so that a pass adds to the stored values.
			m_iStop 				= CL_Counters.selectByID(1);
			m_iDeliveryFail 		= CL_Counters.selectByID(2);
			m_iRead 				= CL_Counters.selectByID(3);
			m_iNotRead 				= CL_Counters.selectByID(4);
			m_iDeliveryReceipt 		= CL_Counters.selectByID(5);
			m_iSondages				= CL_Counters.selectByID(6);
			
			// Set again here so that a thread started by the manual button, without
			// receptionStart, also runs its first pass.
			m_isAlive = true;
			// The loop ends when m_isAlive is cleared or when m_thread points to a newer thread,
			// so a replaced thread stops at its next check.
			while(m_isAlive && m_thread == this)
			{
				m_isRunning = true;
				m_pb.setValue(0);

				Authenticator 	auth 			= null;
				Session 		mailSession 	= null;
				Store 			m_store 		= null;
				Folder 			m_folder 		= null;
				Message[] 		m_messages 		= null;
				
				try {
					Properties props = new Properties();
					// The four protocol blocks differ only in the property prefix. Every block
					// whose flag is set overwrites mail.store.protocol, so the last such block
					// decides the store.
					if(m_controller.getParametersDlg().isPOP3()) {
						props.setProperty("mail.store.protocol", "pop3");
						props.setProperty("mail.pop3.host", m_controller.getParametersDlg().getServerPOP());
						props.setProperty("mail.pop3.port", m_controller.getParametersDlg().getPortPOP());
						// With the SSL option the connection goes through SSLSocketFactory on the
						// configured port, with no fallback to a plain socket, and STARTTLS is
						// enabled as well.
						if (m_controller.getParametersDlg().getSSLPOP()) {
							props.put("mail.pop3.starttls.enable", "true");							
							props.put("mail.pop3.socketFactory.port", m_controller.getParametersDlg().getPortPOP());
							props.put("mail.pop3.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
							props.put("mail.pop3.socketFactory.fallback", "false");
						}
						props.setProperty("mail.pop3.auth", "true");
					}
					if(m_controller.getParametersDlg().isPOP3S()) {
						props.setProperty("mail.store.protocol", "pop3s");
						props.setProperty("mail.pop3s.host", m_controller.getParametersDlg().getServerPOP());
						props.setProperty("mail.pop3s.port", m_controller.getParametersDlg().getPortPOP());
						if (m_controller.getParametersDlg().getSSLPOP()) {
							props.put("mail.pop3s.starttls.enable", "true");							
							props.put("mail.pop3s.socketFactory.port", m_controller.getParametersDlg().getPortPOP());
							props.put("mail.pop3s.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
							props.put("mail.pop3s.socketFactory.fallback", "false");
						}
						props.setProperty("mail.pop3s.auth", "true");
					}
					if(m_controller.getParametersDlg().isIMAP()) {
						props.setProperty("mail.store.protocol", "imap");
						props.setProperty("mail.imap.host", m_controller.getParametersDlg().getServerPOP());
						props.setProperty("mail.imap.port", m_controller.getParametersDlg().getPortPOP());
						if (m_controller.getParametersDlg().getSSLPOP()) {
							props.put("mail.imap.starttls.enable", "true");							
							props.put("mail.imap.socketFactory.port", m_controller.getParametersDlg().getPortPOP());
							props.put("mail.imap.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
							props.put("mail.imap.socketFactory.fallback", "false");
						}
						props.setProperty("mail.imap.auth", "true");
					}
					if(m_controller.getParametersDlg().isIMAPS()) {
						props.setProperty("mail.store.protocol", "imaps");
						props.setProperty("mail.imaps.host", m_controller.getParametersDlg().getServerPOP());
						props.setProperty("mail.imaps.port", m_controller.getParametersDlg().getPortPOP());
						if (m_controller.getParametersDlg().getSSLPOP()) {
							props.put("mail.imaps.starttls.enable", "true");							
							props.put("mail.imaps.socketFactory.port", m_controller.getParametersDlg().getPortPOP());
							props.put("mail.imaps.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
							props.put("mail.imaps.socketFactory.fallback", "false");
						}
						props.setProperty("mail.imaps.auth", "true");
					}

					// The session asks this authenticator for the account and password from the
					// parameters dialog when the store connects.
					class MessageAuthenticator extends Authenticator {
						public PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(	m_controller.getParametersDlg().getComptePOP(), 
																m_controller.getParametersDlg().getPassePOP());
						}}
					auth = new MessageAuthenticator();
					
					// Connexion au serveur
					mailSession = Session.getInstance(props, auth);
					// m_pb rises by 10 after each connection stage, so after a failure it stays at
					// the last stage reached.
					m_pb.setValue(10);
					
					m_store = mailSession.getStore();
					m_pb.setValue(20);
					
					m_store.connect();
					m_pb.setValue(30);

					m_folder = m_store.getFolder("INBOX");
					m_pb.setValue(40);
					
					// Opened read-write so the DELETED flags set below can be stored and expunged
					// when the folder closes.
					m_folder.open(Folder.READ_WRITE);
					m_pb.setValue(50);

					// Only messages without the SEEN flag are fetched, so a message already read
					// in another client is not processed.
					m_messages = m_folder.search(new FlagTerm(new Flags(Flags.Flag.SEEN), false));
					m_pb.setValue(60);
					
					m_pb.setString("0/0");
					//	Réception des nouveaux emails
					if(m_messages.length > 0) {
						// The maximum becomes 60 plus the message count and each message adds one:
						// with 4 messages the bar goes from 61 to 64 and ends full.
						m_pb.setMaximum(m_pb.getValue() + m_messages.length);
						
						for(int i = 0; i < m_messages.length; i++) {
							m_pb.setString((i + 1) + "/" + m_messages.length);
							m_pb.setValue(m_pb.getValue() + 1);

							//	Vérification de la catégorie de l'email
							if(!CL_Email.hasAttachment(m_messages[i])) {
								// Messages without attachments go through the classifiers in a
								// fixed order: STOP, read, not read, delivery receipt, delivery
								// fail, sondage. The first one that returns true has already
								// updated CL_Datas and the log, so only the counter rises here.
								// Read comes before not read and delivery receipt before delivery
								// fail, so a reply that matches both word lists is counted under
								// the earlier one.
								if(receptionMessagesStop(m_messages[i])) {
									m_iStop++;
								}
								else if(receptionMessagesRead(m_messages[i])) {
									m_iRead++;
								}
								else if(receptionMessagesNotRead(m_messages[i])) {
									m_iNotRead++;
								}
								else if(receptionMessagesDeliveryReceipt(m_messages[i])) {
									m_iDeliveryReceipt++;
								}
								else if(receptionMessagesDeliveryFail(m_messages[i])) {
									m_iDeliveryFail++;
								}
								else if(receptionMessagesSondages(m_messages[i], true)) {
									m_iSondages++;
								}
								else {
									//	Classification des données
									CL_BeanEmailRecepted brm = 		new CL_BeanEmailRecepted();
									// Only the first From address is kept; a message without From
									// gets an empty sender.
									brm.setFrom						(	m_messages[i].getFrom() == null ? "" : ((InternetAddress)m_messages[i].getFrom()[0]).getAddress());
									brm.setDate						(	m_messages[i].getSentDate() == null ? "" : CL_Dateformat.getddMMyyyyHHmm().format(m_messages[i].getSentDate()));
									brm.setSubject					(	CL_Email.decodeSubject(m_messages[i]));
									brm.setContent					(	CL_Email.decodeContent(m_messages[i]));
									// The file name is a fresh random one, so the table row and the
									// saved .eml file are linked only through this string.
									// displayMessages later opens and deletes the file by the same
									// name.
									brm.setFilename					(	UUID.randomUUID() + ".eml");
									brm.setLength					(	m_messages[i].getSize());
									// A sender found in CL_Datas becomes the EFS as is. Otherwise
									// an address known to CL_Datas is searched in the subject,
									// then in the content, and the NO_EMAIL_FOUND marker stays if
									// neither holds one.
									if(CL_Datas.existsEmail(brm.getFrom()))
										brm.setEFS(brm.getFrom());
									else
										brm.setEFS(extractEmail(CL_Email.decodeSubject(m_messages[i])));
										
									if(brm.getEFS().equals("NO_EMAIL_FOUND"))
										brm.setEFS(extractEmail(CL_Email.decodeContent(m_messages[i])));
									
									// The database record is added before the file is written. If
									// the write fails, the record is removed again and the message
									// stays on the server for a later pass.
									CL_EmailsRecepted.addRecord(brm);

									//	Sauvegarde dans un fichier
									FileOutputStream fos = null;
									try {
										fos = 	new FileOutputStream(new File(CL_Path.getDefault() + "Emails/" + brm.getFilename()));
										m_messages[i].writeTo(fos);
									}
									catch(Exception e) {
										CL_EmailsRecepted.deleteRecordByID(brm.getID());
										continue;
									}
									finally {
										if (fos != null) {
											try {
												fos.close();
											} 
											catch (Exception e) {
											}
										}
									}
								}
							}		
							else {
								//	Classification des données
								CL_BeanEmailRecepted brm = 		new CL_BeanEmailRecepted();
								brm.setFrom						(	m_messages[i].getFrom() == null ? "" : ((InternetAddress)m_messages[i].getFrom()[0]).getAddress());
								brm.setDate						(	m_messages[i].getSentDate() == null ? "" : CL_Dateformat.getddMMyyyyHHmm().format(m_messages[i].getSentDate()));
								brm.setSubject					(	CL_Email.decodeSubject(m_messages[i]));
								brm.setContent					(	CL_Email.decodeContent(m_messages[i]));
								brm.setFilename					(	UUID.randomUUID() + ".eml");
								brm.setLength					(	m_messages[i].getSize());
								if(CL_Datas.existsEmail(brm.getFrom()))
									brm.setEFS(brm.getFrom());
								else
									brm.setEFS(extractEmail(CL_Email.decodeSubject(m_messages[i])));
									
								if(brm.getEFS().equals("NO_EMAIL_FOUND"))
									brm.setEFS(extractEmail(CL_Email.decodeContent(m_messages[i])));
								
								CL_EmailsRecepted.addRecord(brm);

								//	Sauvegarde dans un fichier
								FileOutputStream fos = null;
								try {
									fos = 	new FileOutputStream(new File(CL_Path.getDefault() + "Emails/" + brm.getFilename()));
									m_messages[i].writeTo(fos);
								}
								catch(Exception e) {
									CL_EmailsRecepted.deleteRecordByID(brm.getID());
									continue;
								}
								finally {
									if (fos != null) {
										try {
											fos.close();
										} 
										catch (Exception e) {
										}
									}
								}
							}
							// The flag is set when the category test consumed the message or the
							// .eml file was written. Closing the folder with expunge then removes
							// the message from the server permanently.
							m_messages[i].setFlag(Flags.Flag.DELETED, true);
						}
						// After a pass that had messages, the sondage dialog is refreshed on the
						// event thread, because classification may have changed sondage counts.
						SwingUtilities.invokeLater(() -> m_controller.getEmailSondagesDlg().displayAll());
					}
				}
				catch (NoSuchProviderException e) {
					m_pb.setString(">>>> " + CL_Translations.translateByID(19, CL_Application.m_sLang) + 
											" >>>> " + CL_Translations.translateByID(127, CL_Application.m_sLang) +
											" >>>> " + m_controller.getParametersDlg().getComptePOP());
					CL_OptionPane.showMessageDialog(CL_Application.m_controller, 
							CL_Translations.translateByID(158, CL_Application.m_sLang) + " " + 
							m_controller.getParametersDlg().getComptePOP() + " (" + e.getMessage() + ")",
							"FastEmailer",
							JOptionPane.ERROR_MESSAGE);
					m_pb.setForeground(Color.RED);
				}
				catch (MessagingException e) {
					m_pb.setString(">>>> " + CL_Translations.translateByID(19, CL_Application.m_sLang) + 
							" >>>> " + CL_Translations.translateByID(127, CL_Application.m_sLang) +
							" >>>> " + m_controller.getParametersDlg().getComptePOP());
					CL_OptionPane.showMessageDialog(CL_Application.m_controller, 
							CL_Translations.translateByID(158, CL_Application.m_sLang) + " " + 
							m_controller.getParametersDlg().getComptePOP() + " (" + e.getMessage() + ")",
							"FastEmailer",
							JOptionPane.ERROR_MESSAGE);
					m_pb.setForeground(Color.RED);
				}
				finally {
					// Closing with true expunges the messages flagged DELETED. The folder is also
					// closed after an exception part way through, so the messages flagged before
					// the failure are still removed.
					if(m_folder != null && m_folder.isOpen()) {
						try {
							m_folder.close(true);
						}
						catch (MessagingException e) {
							e.printStackTrace();
						}
					}
					if(m_store != null && m_store.isConnected()) {
						try {
							m_store.close();
						}
						catch (MessagingException e) {
							e.printStackTrace();
						}
					}
					m_folder		= null;
					m_store 		= null;
					mailSession 	= null;
					auth 			= null;
				}
				
				//	Mise à jour de la base de données
				CL_Counters.updateByID(1, m_iStop);
				CL_Counters.updateByID(2, m_iDeliveryFail);
				CL_Counters.updateByID(3, m_iRead);
				CL_Counters.updateByID(4, m_iNotRead);
				CL_Counters.updateByID(5, m_iDeliveryReceipt);
				CL_Counters.updateByID(6, m_iSondages);
					
				//	Exécution des actions et affichage, sur le fil de l'interface
				SwingUtilities.invokeLater(() -> displayMessages());
				// m_isRunning drops once the display work has been queued, which allows Delete all
				// rows again.
				m_isRunning = false;
				
				//	Attente avant la prochaine réception
				int t = m_controller.getParametersDlg().getFrequence() * 60 * 1000;
				m_pbReception.setString(lTos(t));
				m_pbReception.setValue(100);
				// In automatic mode the thread sleeps in one-second steps, so receptionStop or a
				// newer thread ends the wait within about a second.
				if(!m_isManualReceptionEnabled) {
					while(t > 0 && m_isAlive && m_thread == this) {
						try {
							// An interrupt only cuts the current step short; the countdown still
							// subtracts a full second.
							Thread.sleep(1000);
						} 
						catch (InterruptedException e) {
						}
						t -= 1000;
						// Remaining share of the wait in percent, in integer arithmetic: with
						// 300000 ms in total and 240000 left, 100 - 100 * 60000 / 300000 gives 80.
						// The total is read again at each step, so a frequency change during the
						// wait shifts the percentage but not t.
						m_pbReception.setValue(100 - 100 *
								(m_controller.getParametersDlg().getFrequence() * 60 * 1000 - t) /
								(m_controller.getParametersDlg().getFrequence() * 60 * 1000));
						m_pbReception.setString(lTos(t));
					}
				}
				else {
					// Manual mode runs one pass only.
					m_isAlive = false;
				}
				Thread.yield();
			}

			// Only the current thread gives the controls back; a replaced thread leaves them to
			// the thread that replaced it.
			if(m_thread == this)
				setButtonEnabled(true);
		}
	}
	
	/**
	 * Runs each stored record's state, re-checks records with no state against the classifiers,
	 * then rebuilds the table from the records that remain. It is called from the Refresh item,
	 * after Delete all rows and, through invokeLater, after every reception pass, so the model is
	 * rebuilt on the event thread.
	 */
	public void displayMessages() {
		m_arlEmailsRecepted.clear();
	
		// Récupération des compteurs
		m_iStop 				= CL_Counters.selectByID(1);
		m_iDeliveryFail 		= CL_Counters.selectByID(2);
		m_iRead 				= CL_Counters.selectByID(3);
		m_iNotRead 				= CL_Counters.selectByID(4);
		m_iDeliveryReceipt 		= CL_Counters.selectByID(5);
		m_iSondages				= CL_Counters.selectByID(6);

		// An empty filter matches every subject, since every string contains the empty string.
		String sFiltre = m_txtFiltre.getText().toLowerCase();
		
		// Records are read fresh from the database on each call.
		ArrayList<CL_BeanEmailRecepted> m_arlEmailsReceptedWithoutFilter = CL_EmailsRecepted.selectAll();
		
		for(int i = 0; i < m_arlEmailsReceptedWithoutFilter.size(); i++)
		{
			if(m_arlEmailsReceptedWithoutFilter.get(i).getSubject().toLowerCase().contains(sFiltre))
				m_arlEmailsRecepted.add(m_arlEmailsReceptedWithoutFilter.get(i));
		}
		
		//	Execute STOPs
		for(int i = 0; i < m_arlEmailsRecepted.size(); i++) {
			// For states 1 to 6 the target is chosen by the record's type (0 email, 1 fax, 2 GSM):
			// the stored EFS unless it is empty or a NO_EMAIL_FOUND, NO_FAX_FOUND or NO_GSM_FOUND
			// marker, else a match in the subject, else a match in the content. Only a target
			// known to CL_Datas gets its flag, a log line and a counter increment, after which the
			// record and its .eml file are deleted. An unknown target leaves the record and its
			// state for a later try.
			if(m_arlEmailsRecepted.get(i).getState() == 1) {
				// Email
				if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 0) {
					String sEFS = m_arlEmailsRecepted.get(i).getEFS();
					
					// Any of the three markers counts as not found, so a record whose stored EFS
					// is a marker is searched again with the extractor for its current type, even
					// after the type was changed in the combo box.
					if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
						sEFS = extractEmail(m_arlEmailsRecepted.get(i).getSubject());
					if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
						sEFS = extractEmail(m_arlEmailsRecepted.get(i).getContent());
					
					if(CL_Datas.existsEmail(sEFS)) {
						m_iStop++;
						CL_Datas.setSTOPByEmail(sEFS, true);
						CL_Logs.addRecord(CL_Translations.translateByID(137, CL_Application.m_sLang), sEFS);
						// The record is deleted first, then the file if it still exists, so a
						// missing .eml file does not block the cleanup.
						CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
						if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
							new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
					}
				}
				else
					// Fax
					if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 1) {
						String sEFS = m_arlEmailsRecepted.get(i).getEFS();
						
						if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
							sEFS = extractFax(m_arlEmailsRecepted.get(i).getSubject());
						if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
							sEFS = extractFax(m_arlEmailsRecepted.get(i).getContent());
						
						if(CL_Datas.existsFax(sEFS)) {
							m_iStop++;
							CL_Datas.setSTOPByFax(sEFS, true);
							CL_Logs.addRecord(CL_Translations.translateByID(137, CL_Application.m_sLang), sEFS);
							CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
							if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
								new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
						}
					}
					else {
						// GSM
						if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 2) {
							String sEFS = m_arlEmailsRecepted.get(i).getEFS();
							
							if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
								sEFS = extractGsm(m_arlEmailsRecepted.get(i).getSubject());
							if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
								sEFS = extractGsm(m_arlEmailsRecepted.get(i).getContent());
							
							if(CL_Datas.existsGSM(sEFS)) {
								m_iStop++;
								CL_Datas.setSTOPByGSM(sEFS, true);
								CL_Logs.addRecord(CL_Translations.translateByID(137, CL_Application.m_sLang), sEFS);
								CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
								if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
									new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
							}
						}
					}
			}
			else
				//	Execute NOT READS
				if(m_arlEmailsRecepted.get(i).getState() == 2) {
					// Email
					if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 0) {
						String sEFS = m_arlEmailsRecepted.get(i).getEFS();

						if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
							sEFS = extractEmail(m_arlEmailsRecepted.get(i).getSubject());
						if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
							sEFS = extractEmail(m_arlEmailsRecepted.get(i).getContent());

						if(CL_Datas.existsEmail(sEFS)) {
							m_iNotRead++;
							CL_Datas.setNOTREADByEmail(sEFS, true);
							CL_Logs.addRecord(CL_Translations.translateByID(140, CL_Application.m_sLang), sEFS);
							CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
							if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
								new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
						}
					}
					else
					// Fax
					if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 1) {
						String sEFS = m_arlEmailsRecepted.get(i).getEFS();
						
						if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
							sEFS = extractFax(m_arlEmailsRecepted.get(i).getSubject());
						if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
							sEFS = extractFax(m_arlEmailsRecepted.get(i).getContent());
						
						if(CL_Datas.existsFax(sEFS)) {
							m_iNotRead++;
							CL_Datas.setNOTREADByFax(sEFS, true);
							CL_Logs.addRecord(CL_Translations.translateByID(140, CL_Application.m_sLang), sEFS);
							CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
							if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
								new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
						}
					}
					else {
						// GSM
						if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 2) {
							String sEFS = m_arlEmailsRecepted.get(i).getEFS();
							
							if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
								sEFS = extractGsm(m_arlEmailsRecepted.get(i).getSubject());
							if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
								sEFS = extractGsm(m_arlEmailsRecepted.get(i).getContent());
							
							if(CL_Datas.existsGSM(sEFS)) {
								m_iNotRead++;
								CL_Datas.setNOTREADByGSM(sEFS, true);
								CL_Logs.addRecord(CL_Translations.translateByID(140, CL_Application.m_sLang), sEFS);
								CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
								if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
									new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
							}
						}
					}
				}
				else
					//	Execute READS
					if(m_arlEmailsRecepted.get(i).getState() == 3) {
						// Email
						if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 0) {
							String sEFS = m_arlEmailsRecepted.get(i).getEFS();

							if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
								sEFS = extractEmail(m_arlEmailsRecepted.get(i).getSubject());
							if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
								sEFS = extractEmail(m_arlEmailsRecepted.get(i).getContent());

							if(CL_Datas.existsEmail(sEFS)) {
								m_iRead++;
								CL_Datas.setREADByEmail(sEFS, true);
								CL_Logs.addRecord(CL_Translations.translateByID(139, CL_Application.m_sLang), sEFS);
								CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
								if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
									new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
							}
						}
						else
							// Fax
							if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 1) {
								String sEFS = m_arlEmailsRecepted.get(i).getEFS();
								
								if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
									sEFS = extractFax(m_arlEmailsRecepted.get(i).getSubject());
								if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
									sEFS = extractFax(m_arlEmailsRecepted.get(i).getContent());
								
								if(CL_Datas.existsFax(sEFS)) {
									m_iRead++;
									CL_Datas.setREADByFax(sEFS, true);
									CL_Logs.addRecord(CL_Translations.translateByID(139, CL_Application.m_sLang), sEFS);
									CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
									if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
										new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
								}
							}
							else {
								// GSM
								if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 2) {
									String sEFS = m_arlEmailsRecepted.get(i).getEFS();
									
									if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
										sEFS = extractGsm(m_arlEmailsRecepted.get(i).getSubject());
									if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
										sEFS = extractGsm(m_arlEmailsRecepted.get(i).getContent());
									
									if(CL_Datas.existsGSM(sEFS)) {
										m_iRead++;
										CL_Datas.setREADByGSM(sEFS, true);
										CL_Logs.addRecord(CL_Translations.translateByID(139, CL_Application.m_sLang), sEFS);
										CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
										if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
											new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
									}
								}
							}
					}
					else
						//	Execute DELIVERY RECEIPT
						if(m_arlEmailsRecepted.get(i).getState() == 4) {
							// Email
							if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 0) {
								String sEFS = m_arlEmailsRecepted.get(i).getEFS();

								if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
									sEFS = extractEmail(m_arlEmailsRecepted.get(i).getSubject());
								if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
									sEFS = extractEmail(m_arlEmailsRecepted.get(i).getContent());

								if(CL_Datas.existsEmail(sEFS)) {
									m_iDeliveryReceipt++;
									CL_Datas.setRECEIPTByEmail(sEFS, true);
									CL_Logs.addRecord(CL_Translations.translateByID(135, CL_Application.m_sLang), sEFS);
									CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
									if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
										new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
								}
							}
							else
								// Fax
								if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 1) {
									String sEFS = m_arlEmailsRecepted.get(i).getEFS();
									
									if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
										sEFS = extractFax(m_arlEmailsRecepted.get(i).getSubject());
									if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
										sEFS = extractFax(m_arlEmailsRecepted.get(i).getContent());
									
									if(CL_Datas.existsFax(sEFS)) {
										m_iDeliveryReceipt++;
										CL_Datas.setRECEIPTByFax(sEFS, true);
										CL_Logs.addRecord(CL_Translations.translateByID(135, CL_Application.m_sLang), sEFS);
										CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
										if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
											new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
									}
								}
								else {
									// GSM
									if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 2) {
										String sEFS = m_arlEmailsRecepted.get(i).getEFS();
										
										if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
											sEFS = extractGsm(m_arlEmailsRecepted.get(i).getSubject());
										if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
											sEFS = extractGsm(m_arlEmailsRecepted.get(i).getContent());
										
										if(CL_Datas.existsGSM(sEFS)) {
											m_iDeliveryReceipt++;
											CL_Datas.setRECEIPTByGSM(sEFS, true);
											CL_Logs.addRecord(CL_Translations.translateByID(135, CL_Application.m_sLang), sEFS);
											CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
											if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
												new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
										}
									}
								}
						}
						else
							//	Execute DELIVERY FAIL
							if(m_arlEmailsRecepted.get(i).getState() == 5) {
								// Email
								if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 0) {
									String sEFS = m_arlEmailsRecepted.get(i).getEFS();
									
									if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
										sEFS = extractEmail(m_arlEmailsRecepted.get(i).getSubject());
									if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
										sEFS = extractEmail(m_arlEmailsRecepted.get(i).getContent());

									if(CL_Datas.existsEmail(sEFS)) {
										m_iDeliveryFail++;
										CL_Datas.setDeliveryFailByEmail(sEFS, true);
										CL_Logs.addRecord(CL_Translations.translateByID(237, CL_Application.m_sLang), sEFS);
										CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
										if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
											new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
									}
								}
								else
									// Fax
									if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 1) {
										String sEFS = m_arlEmailsRecepted.get(i).getEFS();
		
										if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
											sEFS = extractFax(m_arlEmailsRecepted.get(i).getSubject());
										if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
											sEFS = extractFax(m_arlEmailsRecepted.get(i).getContent());
										if(CL_Datas.existsFax(sEFS)) {
											m_iDeliveryFail++;
											CL_Datas.setDeliveryFailByFax(sEFS, true);
											CL_Logs.addRecord(CL_Translations.translateByID(237, CL_Application.m_sLang), sEFS);
											CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
											if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
												new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
										}
									}
									else {
										// GSM
										if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 2) {
											String sEFS = m_arlEmailsRecepted.get(i).getEFS();
		
											if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
												sEFS = extractGsm(m_arlEmailsRecepted.get(i).getSubject());
											if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
												sEFS = extractGsm(m_arlEmailsRecepted.get(i).getContent());
											
											if(CL_Datas.existsGSM(sEFS)) {
												m_iDeliveryFail++;
												CL_Datas.setDeliveryFailByGSM(sEFS, true);
												CL_Logs.addRecord(CL_Translations.translateByID(237, CL_Application.m_sLang), sEFS);
												CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
												if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
													new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
											}
										}
									}
							}
							else
								// Execute SONDAGES
								if(m_arlEmailsRecepted.get(i).getState() == 6) {
									// Email
									if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 0) {
										String sEFS = m_arlEmailsRecepted.get(i).getEFS();
		
										if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
											sEFS = extractEmail(m_arlEmailsRecepted.get(i).getSubject());
										if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
											sEFS = extractEmail(m_arlEmailsRecepted.get(i).getContent());

										if(CL_Datas.existsEmail(sEFS)) {
											m_iSondages++;
					
											// State 6 credits the sondage whose ID the popup
											// stored: its count and its total each rise by one,
											// and the contact's sondage field gets the sondage
											// word.
											CL_BeanSondage bs = CL_Sondages.selectByID(m_arlEmailsRecepted.get(i).getSondageID());
											bs.setCount(bs.getCount() + 1);
											bs.setTotal(bs.getTotal() + 1);
											CL_Sondages.updateRecord(bs);
					
											// Fax and GSM records look the contact up by fax or
											// GSM number, but all three types write through
											// updateEmailSondagesByID.
											int iID = CL_Datas.getIDFromEmail(sEFS);
											CL_Datas.updateEmailSondagesByID(iID, bs.getWord());
					
											CL_Logs.addRecord(CL_Translations.translateByID(218, CL_Application.m_sLang) + " [" + bs.getWord() + "]", sEFS);
											CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
											if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
												new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
										}
									}
									else
										// Fax
										if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 1) {
											String sEFS = m_arlEmailsRecepted.get(i).getEFS();
											
											if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
												sEFS = extractFax(m_arlEmailsRecepted.get(i).getSubject());
											if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
												sEFS = extractFax(m_arlEmailsRecepted.get(i).getContent());

											if(CL_Datas.existsFax(sEFS)) {
												m_iSondages++;
												
												CL_BeanSondage bs = CL_Sondages.selectByID(m_arlEmailsRecepted.get(i).getSondageID());
												bs.setCount(bs.getCount() + 1);
												bs.setTotal(bs.getTotal() + 1);
												CL_Sondages.updateRecord(bs);
												
												int iID = CL_Datas.getIDFromFax(sEFS);
												CL_Datas.updateEmailSondagesByID(iID, bs.getWord());
												
												CL_Logs.addRecord(CL_Translations.translateByID(218, CL_Application.m_sLang) + " [" + bs.getWord() + "]", sEFS);
												CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
												if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
													new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
											}
										}
										else {
											// GSM
											if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 2) {
												String sEFS = m_arlEmailsRecepted.get(i).getEFS();
												
												if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
													sEFS = extractGsm(m_arlEmailsRecepted.get(i).getSubject());
												if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
													sEFS = extractGsm(m_arlEmailsRecepted.get(i).getContent());
												
												if(CL_Datas.existsGSM(sEFS)) {
													m_iSondages++;
													
													CL_BeanSondage bs = CL_Sondages.selectByID(m_arlEmailsRecepted.get(i).getSondageID());
													bs.setCount(bs.getCount() + 1);
													bs.setTotal(bs.getTotal() + 1);
													CL_Sondages.updateRecord(bs);
													
													int iID = CL_Datas.getIDFromGSM(sEFS);
													CL_Datas.updateEmailSondagesByID(iID, bs.getWord());

													CL_Logs.addRecord(CL_Translations.translateByID(218, CL_Application.m_sLang) + " [" + bs.getWord() + "]", sEFS);
													CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
													if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
														new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
												}
											}
										}
								}
								else
									if(m_arlEmailsRecepted.get(i).getState() == 99) {
										// State 99 deletes the record and its file without any
										// lookup.
										CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
										if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
											new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
									}
									else {
										// Any other state, including 0 for new records and rows
										// set to OK, reopens the saved .eml file and runs the
										// classifiers again with _bNew false, so a sondage match
										// does not raise its total a second time. A match deletes
										// the record and its file; any failure while reading or
										// classifying is ignored and the record stays.
										Message		message	= null;
										FileInputStream fis = null;
										try {
											fis = new FileInputStream(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename());
											// A null session is enough to parse the stored MIME
											// file.
											message = new MimeMessage(null, fis);
											
											//	Vérification de la catégorie de l'email
											if(!CL_Email.hasAttachment(message)) {
												// The classifier itself sets the flag and writes the
												// log; here only the counter rises and the record
												// and its file are removed.
												if(receptionMessagesStop(message)) {
													m_iStop++;
													CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
													if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
														new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
												}
												else
													if(receptionMessagesRead(message)) {
														m_iRead++;
														CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
														if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
															new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
													}
													else
														if(receptionMessagesNotRead(message)) {
															m_iNotRead++;
															CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
															if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
																new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
														}
														else
															if(receptionMessagesDeliveryReceipt(message)) {
																m_iDeliveryReceipt++;
																CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
																if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
																	new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
															}
															else
																if(receptionMessagesDeliveryFail(message)) {
																	m_iDeliveryFail++;
																	CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
																	if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
																		new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
																}
																else
																	if(receptionMessagesSondages(message, false)) {
																		m_iSondages++;
																		CL_EmailsRecepted.deleteRecordByID(m_arlEmailsRecepted.get(i).getID());
																		if(new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).exists())
																			new File(CL_Path.getDefault() + "Emails/" + m_arlEmailsRecepted.get(i).getFilename()).delete();
																	}
											}
										}
										catch(Exception e) {
										}
										finally {
											if (fis != null) {
												try {
													fis.close();
												} 
												catch (Exception e) {
												}
												fis = null;
											}
											if (message != null) {
												message = null;
											}
										}
										
										// Afterwards the EFS is resolved again for the record's
										// current type and saved when a known target is found, so
										// the table shows that contact from now on.
										if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 0) {
											String sEFS = m_arlEmailsRecepted.get(i).getEFS();
											
											if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
												sEFS = extractEmail(m_arlEmailsRecepted.get(i).getSubject());
											if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
												sEFS = extractEmail(m_arlEmailsRecepted.get(i).getContent());
											
											if(CL_Datas.existsEmail(sEFS)) {
												m_arlEmailsRecepted.get(i).setEFS(sEFS);
												CL_EmailsRecepted.updateRecordByID(m_arlEmailsRecepted.get(i));
											}
										}
										else
											if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 1) {
												String sEFS = m_arlEmailsRecepted.get(i).getEFS();
												
												if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
													sEFS = extractFax(m_arlEmailsRecepted.get(i).getSubject());
												if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
													sEFS = extractFax(m_arlEmailsRecepted.get(i).getContent());
												
												if(CL_Datas.existsFax(sEFS)) {
													m_arlEmailsRecepted.get(i).setEFS(sEFS);
													CL_EmailsRecepted.updateRecordByID(m_arlEmailsRecepted.get(i));
												}
											}
											else
												if(m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() == 2) {
													String sEFS = m_arlEmailsRecepted.get(i).getEFS();
													
													if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
														sEFS = extractGsm(m_arlEmailsRecepted.get(i).getSubject());
													if(	sEFS.equals("") || sEFS.equals("NO_EMAIL_FOUND") || sEFS.equals("NO_FAX_FOUND") || sEFS.equals("NO_GSM_FOUND"))
														sEFS = extractGsm(m_arlEmailsRecepted.get(i).getContent());
													
													if(CL_Datas.existsGSM(sEFS)) {
														m_arlEmailsRecepted.get(i).setEFS(sEFS);
														CL_EmailsRecepted.updateRecordByID(m_arlEmailsRecepted.get(i));
													}
												}
									}
							}
		
		//	Rafraîchissement du tableau
		m_table.removeAll();	
		m_arlEmailsRecepted.clear();
		
		m_arlEmailsReceptedWithoutFilter.clear();
		m_arlEmailsReceptedWithoutFilter = CL_EmailsRecepted.selectAll();
		
		for(int i = 0; i < m_arlEmailsReceptedWithoutFilter.size(); i++)
		{
			if(m_arlEmailsReceptedWithoutFilter.get(i).getSubject().toLowerCase().contains(sFiltre))
				m_arlEmailsRecepted.add(m_arlEmailsReceptedWithoutFilter.get(i));
		}
		
		// One row per kept record; the subject test repeats the filter already applied, so
		// iCurrent equals i throughout.
		m_oDatas = new Object[m_arlEmailsRecepted.size()][7];
		int iCurrent = 0;
		for(int i = 0; i < m_arlEmailsRecepted.size(); i++) {
			if(m_arlEmailsRecepted.get(i).getSubject().toLowerCase().contains(sFiltre)) {
					m_oDatas[iCurrent][0] = m_arlEmailsRecepted.get(i).getFrom();
					m_oDatas[iCurrent][1] = m_arlEmailsRecepted.get(i).getSubject();
					m_oDatas[iCurrent][2] = m_arlEmailsRecepted.get(i).getDate();
					// The size is formatted by giga, for example 2500000 bytes as 2.5 Mo.
					m_oDatas[iCurrent][3] = giga(m_arlEmailsRecepted.get(i).getLength() + "");
					m_oDatas[iCurrent][4] = new ImageIcon(CL_Path.getDefault() + "images/!.png");
					// Column 5 holds the type as text, but the combo renderer and editor read the
					// bean instead of this value.
					m_oDatas[iCurrent][5] = m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() + "";
					m_oDatas[iCurrent][6] = m_arlEmailsRecepted.get(i).getEFS();
					iCurrent++;
			}
		}
		
		// Replacing the data also recreates the columns, so the widths, renderers and editors
		// below are set again on every call.
		m_model.setDataVector(m_oDatas, m_sColumns);

		TableColumnModel tcm = m_table.getColumnModel();
		TableColumn tc0 = tcm.getColumn(0);
		tc0.setPreferredWidth(200);
		TableColumn tc1 = tcm.getColumn(1);
		tc1.setPreferredWidth(300);
		TableColumn tc2 = tcm.getColumn(2);
		tc2.setPreferredWidth(120);
		TableColumn tc3 = tcm.getColumn(3);
		tc3.setPreferredWidth(60);
		TableColumn tc4 = tcm.getColumn(4);
		tc4.setPreferredWidth(25);
		tc4.setCellRenderer(new myIconRenderer());
		TableColumn tc5 = tcm.getColumn(5);
		tc5.setPreferredWidth(60);
		// Column 5 gets a combo editor and renderer for the type, and column 6 a validating text
		// editor for the EFS.
		tc5.setCellEditor(new myComboBoxEditor());
		tc5.setCellRenderer(new myComboBoxRenderer());
		TableColumn tc6 = tcm.getColumn(6);
		tc6.setPreferredWidth(150);
		tc6.setCellRenderer(new myEFSCellRenderer());
		tc6.setCellEditor(new myEFSCellEditor());
		
		// The counters raised while applying states are persisted before the labels read them
		// back.
		CL_Counters.updateByID(1, m_iStop);
		CL_Counters.updateByID(2, m_iDeliveryFail);
		CL_Counters.updateByID(3, m_iRead);
		CL_Counters.updateByID(4, m_iNotRead);
		CL_Counters.updateByID(5, m_iDeliveryReceipt);
		CL_Counters.updateByID(6, m_iSondages);
		
		m_lblMessage1.setText(m_sText1 + " : " + CL_Counters.selectByID(1));
		m_lblMessage2.setText(m_sText2 + " : " + CL_Counters.selectByID(2));
		m_lblMessage3.setText(m_sText3 + " : " + CL_Counters.selectByID(3));
		m_lblMessage4.setText(m_sText4 + " : " + CL_Counters.selectByID(4));
		m_lblMessage5.setText(m_sText5 + " : " + CL_Counters.selectByID(5));
		m_lblMessage6.setText(m_sText6 + " : " + CL_Counters.selectByID(6));
		
		// Logs are redisplayed because the actions applied above added log lines.
		displayLogsAll();
	}

	/**
	 * Same table rebuild as displayMessages, but without applying states, deleting records or
	 * writing counters; it is used at start-up and by the filter buttons.
	 */
	public void displayMessagesWithoutExecute() {
		m_arlEmailsRecepted.clear();
		
		String sFiltre = m_txtFiltre.getText().toLowerCase();
		
		ArrayList<CL_BeanEmailRecepted> m_arlEmailsReceptedWithoutFilter = CL_EmailsRecepted.selectAll();
		
		for(int i = 0; i < m_arlEmailsReceptedWithoutFilter.size(); i++)
		{
			if(m_arlEmailsReceptedWithoutFilter.get(i).getSubject().toLowerCase().contains(sFiltre))
				m_arlEmailsRecepted.add(m_arlEmailsReceptedWithoutFilter.get(i));
		}

		m_oDatas = new Object[m_arlEmailsRecepted.size()][7];
		int iCurrent = 0;
		for(int i = 0; i < m_arlEmailsRecepted.size(); i++) {
			if(m_arlEmailsRecepted.get(i).getSubject().toLowerCase().contains(sFiltre)) {
				m_oDatas[iCurrent][0] = m_arlEmailsRecepted.get(i).getFrom();
				m_oDatas[iCurrent][1] = m_arlEmailsRecepted.get(i).getSubject();
				m_oDatas[iCurrent][2] = m_arlEmailsRecepted.get(i).getDate();
				m_oDatas[iCurrent][3] = giga(m_arlEmailsRecepted.get(i).getLength() + "");
				m_oDatas[iCurrent][4] = new ImageIcon(CL_Path.getDefault() + "images/!.png");
				m_oDatas[iCurrent][5] = m_arlEmailsRecepted.get(i).getEmailOrFaxOrSms() + "";
				m_oDatas[iCurrent][6] = m_arlEmailsRecepted.get(i).getEFS();
				iCurrent++;
			}
		}
		
		m_model.setDataVector(m_oDatas, m_sColumns);

		TableColumnModel tcm = m_table.getColumnModel();
		TableColumn tc0 = tcm.getColumn(0);
		tc0.setPreferredWidth(200);
		TableColumn tc1 = tcm.getColumn(1);
		tc1.setPreferredWidth(300);
		TableColumn tc2 = tcm.getColumn(2);
		tc2.setPreferredWidth(120);
		TableColumn tc3 = tcm.getColumn(3);
		tc3.setPreferredWidth(60);
		TableColumn tc4 = tcm.getColumn(4);
		tc4.setPreferredWidth(25);
		tc4.setCellRenderer(new myIconRenderer());
		TableColumn tc5 = tcm.getColumn(5);
		tc5.setPreferredWidth(60);
		tc5.setCellEditor(new myComboBoxEditor());
		tc5.setCellRenderer(new myComboBoxRenderer());
		TableColumn tc6 = tcm.getColumn(6);
		tc6.setPreferredWidth(150);
		tc6.setCellRenderer(new myEFSCellRenderer());
		tc6.setCellEditor(new myEFSCellEditor());		

		m_lblMessage1.setText(m_sText1 + " : " + CL_Counters.selectByID(1));
		m_lblMessage2.setText(m_sText2 + " : " + CL_Counters.selectByID(2));
		m_lblMessage3.setText(m_sText3 + " : " + CL_Counters.selectByID(3));
		m_lblMessage4.setText(m_sText4 + " : " + CL_Counters.selectByID(4));
		m_lblMessage5.setText(m_sText5 + " : " + CL_Counters.selectByID(5));
		m_lblMessage6.setText(m_sText6 + " : " + CL_Counters.selectByID(6));
	}

	private boolean receptionMessagesStop(Message _message) {
		// A subject holding "stop" (any case), as the e-mail's STOP line asks, reaches the three
		// lookups below. The order is sender address, then an address found in the subject, then
		// one found in the body, and the first address known to CL_Datas is flagged STOP.
		if(CL_Email.decodeSubject(_message).toLowerCase().contains("stop")) {
			//	Email de l'emetteur
			try	{
				// Each lookup has its own try, so a missing From (getFrom returning null) or a
				// decoding failure only moves on to the next lookup.
				if(CL_Datas.existsEmail(((InternetAddress)_message.getFrom()[0]).getAddress())) {
					CL_Datas.setSTOPByEmail(((InternetAddress)_message.getFrom()[0]).getAddress(), true);
					CL_Logs.addRecord(CL_Translations.translateByID(137, CL_Application.m_sLang), ((InternetAddress)_message.getFrom()[0]).getAddress());
					return true;
				}
			}
			catch(Exception e) {
			}
			//	Email dans le sujet
			try	{
				if(CL_Datas.existsEmail(extractEmail(CL_Email.decodeSubject(_message)))) {
					CL_Datas.setSTOPByEmail(extractEmail(CL_Email.decodeSubject(_message)), true);
					CL_Logs.addRecord(CL_Translations.translateByID(137, CL_Application.m_sLang), extractEmail(CL_Email.decodeSubject(_message)));
					return true;
				}
			}
			catch(Exception e) {
			}
			
			try	{
				if(CL_Datas.existsEmail(extractEmail(CL_Email.decodeContent(_message)))) {
					CL_Datas.setSTOPByEmail(extractEmail(CL_Email.decodeContent(_message)), true);
					CL_Logs.addRecord(CL_Translations.translateByID(137, CL_Application.m_sLang), extractEmail(CL_Email.decodeContent(_message)));
					return true;
				}
				else
					return false;
			}
			catch(Exception e) {
				// A failure in the last lookup counts as no STOP reply, and the message goes on to
				// the other classifiers.
				return false;
			}
		}
		return false;
	}

	/**
	 * A message counts as a read notification when its content type mentions
	 * disposition-notification and its decoded subject starts, case-sensitively, with one of the
	 * CL_Read words. The target is the sender, then an address in the subject, then one in the
	 * content; the first one known to CL_Datas gets the READ flag and a log entry. A matching word
	 * with no known address moves on to the next word.
	 */
	private boolean receptionMessagesRead(Message _message) {
		try	{
			if(_message.getContentType().contains("disposition-notification")) {
				
				// Vérifier le début du sujet avec les mots CL_Read
				ArrayList<CL_BeanRead> m_alRead = CL_Read.selectAll();
				for(int k = 0; k < m_alRead.size(); k++) {
					if(CL_Email.decodeSubject(_message).startsWith(m_alRead.get(k).getWord())) {
						//	Email de l'emetteur
						if(_message.getFrom() != null && CL_Datas.existsEmail(((InternetAddress)_message.getFrom()[0]).getAddress())) {
							CL_Datas.setREADByEmail(((InternetAddress)_message.getFrom()[0]).getAddress(), true);
							CL_Logs.addRecord(CL_Translations.translateByID(139, CL_Application.m_sLang), ((InternetAddress)_message.getFrom()[0]).getAddress());
							return true;
						}
						//	Email dans le sujet ou le contenu
						if(CL_Datas.existsEmail(extractEmail(CL_Email.decodeSubject(_message)))) {
							CL_Datas.setREADByEmail(extractEmail(CL_Email.decodeSubject(_message)), true);
							CL_Logs.addRecord(CL_Translations.translateByID(139, CL_Application.m_sLang), extractEmail(CL_Email.decodeSubject(_message)));
							return true;
						}
						if(CL_Datas.existsEmail(extractEmail(CL_Email.decodeContent(_message)))) {
							CL_Datas.setREADByEmail(extractEmail(CL_Email.decodeContent(_message)), true);
						CL_Logs.addRecord(CL_Translations.translateByID(139, CL_Application.m_sLang), extractEmail(CL_Email.decodeContent(_message)));
							return true;
						}
					}
				}
				return false;
			}
			return false;
		}
		catch(MessagingException e) {
			// A content type that cannot be read counts as no match.
			return false;
		}
	}
	
	/**
	 * Same test as receptionMessagesRead with the CL_NotRead words, setting the NOTREAD flag. Read
	 * is tried first, so a subject that matches both word lists is counted as read.
	 */
	private boolean receptionMessagesNotRead(Message _message) {
		try	{
			if(_message.getContentType().contains("disposition-notification")) {
				// Vérifier le début du sujet avec les mots CL_NotRead
				ArrayList<CL_BeanNotRead> m_alNotRead = CL_NotRead.selectAll();
				for(int k = 0; k < m_alNotRead.size(); k++) {
					if(CL_Email.decodeSubject(_message).startsWith(m_alNotRead.get(k).getWord())) {
						//	Email de l'emetteur
						if(_message.getFrom() != null && CL_Datas.existsEmail(((InternetAddress)_message.getFrom()[0]).getAddress())) {
							CL_Datas.setNOTREADByEmail(((InternetAddress)_message.getFrom()[0]).getAddress(), true);
							CL_Logs.addRecord(CL_Translations.translateByID(140, CL_Application.m_sLang), ((InternetAddress)_message.getFrom()[0]).getAddress());
							return true;
						}
						//	Email dans le sujet ou le contenu
						if(CL_Datas.existsEmail(extractEmail(CL_Email.decodeSubject(_message)))) {
							CL_Datas.setNOTREADByEmail(extractEmail(CL_Email.decodeSubject(_message)), true);
							CL_Logs.addRecord(CL_Translations.translateByID(140, CL_Application.m_sLang), extractEmail(CL_Email.decodeSubject(_message)));
							return true;
						}
						if(CL_Datas.existsEmail(extractEmail(CL_Email.decodeContent(_message)))) {
							CL_Datas.setNOTREADByEmail(extractEmail(CL_Email.decodeContent(_message)), true);
							CL_Logs.addRecord(CL_Translations.translateByID(140, CL_Application.m_sLang), extractEmail(CL_Email.decodeContent(_message)));
							return true;
						}
					}
				}
				return false;
			}
			return false;
		}
		catch(MessagingException e) {
			return false;
		}
	}
	
	/**
	 * Same pattern with the CL_Notification words and the RECEIPT flag, for both kinds of report.
	 */
	private boolean receptionMessagesDeliveryReceipt(Message _message) {
		try {
			// Delivery receipts are delivery-status reports; disposition notifications are accepted too.
			if(_message.getContentType().contains("disposition-notification") || _message.getContentType().contains("delivery-status")) {
				// Vérifier le début du sujet avec les mots CL_Notification
				ArrayList<CL_BeanDeliveryReceipt> m_alNotif = CL_Notification.selectAll();
				for(int k = 0; k < m_alNotif.size(); k++) {
					if(CL_Email.decodeSubject(_message).startsWith(m_alNotif.get(k).getWord())) {
						//	Email de l'emetteur
						if(_message.getFrom() != null && CL_Datas.existsEmail(((InternetAddress)_message.getFrom()[0]).getAddress())) {
							CL_Datas.setRECEIPTByEmail(((InternetAddress)_message.getFrom()[0]).getAddress(), true);
							CL_Logs.addRecord(CL_Translations.translateByID(135, CL_Application.m_sLang), ((InternetAddress)_message.getFrom()[0]).getAddress());
							return true;
						}
						//	Email dans le sujet ou le contenu
						if(CL_Datas.existsEmail(extractEmail(CL_Email.decodeSubject(_message)))) {
							CL_Datas.setRECEIPTByEmail(extractEmail(CL_Email.decodeSubject(_message)), true);
							CL_Logs.addRecord(CL_Translations.translateByID(135, CL_Application.m_sLang), extractEmail(CL_Email.decodeSubject(_message)));
							return true;
						}
						if(CL_Datas.existsEmail(extractEmail(CL_Email.decodeContent(_message)))) {
							CL_Datas.setRECEIPTByEmail(extractEmail(CL_Email.decodeContent(_message)), true);
							CL_Logs.addRecord(CL_Translations.translateByID(135, CL_Application.m_sLang), extractEmail(CL_Email.decodeContent(_message)));
							return true;
						}
					}
				}
				return false;
			}
			return false;
		}
		catch(MessagingException e) {
			return false;
		}
	}
	
	/**
	 * Same pattern with the CL_DeliveryFail words, for delivery-status reports only. A
	 * delivery-status report whose subject starts with a CL_Notification word and names a known
	 * address is taken by receptionMessagesDeliveryReceipt first and never reaches this method.
	 */
	private boolean receptionMessagesDeliveryFail(Message _message) {
		try {
			if(_message.getContentType().contains("delivery-status")) {
				// Vérifier le début du sujet avec les mots CL_DeliveryFail
				ArrayList<CL_BeanDeliveryFail> m_alDeliveryFail = CL_DeliveryFail.selectAll();
				for(int k = 0; k < m_alDeliveryFail.size(); k++) {
					if(CL_Email.decodeSubject(_message).startsWith(m_alDeliveryFail.get(k).getWord())) {
						//	Email de l'emetteur
						if(_message.getFrom() != null && CL_Datas.existsEmail(((InternetAddress)_message.getFrom()[0]).getAddress())) {
							CL_Datas.setDeliveryFailByEmail(((InternetAddress)_message.getFrom()[0]).getAddress(), true);
							CL_Logs.addRecord(CL_Translations.translateByID(237, CL_Application.m_sLang), ((InternetAddress)_message.getFrom()[0]).getAddress());
							return true;
						}
						//	Email dans le sujet ou le contenu
						if(CL_Datas.existsEmail(extractEmail(CL_Email.decodeSubject(_message)))) {
							CL_Datas.setDeliveryFailByEmail(extractEmail(CL_Email.decodeSubject(_message)), true);
							CL_Logs.addRecord(CL_Translations.translateByID(237, CL_Application.m_sLang), extractEmail(CL_Email.decodeSubject(_message)));
							return true;
						}
						if(CL_Datas.existsEmail(extractEmail(CL_Email.decodeContent(_message)))) {
							CL_Datas.setDeliveryFailByEmail(extractEmail(CL_Email.decodeContent(_message)), true);
							CL_Logs.addRecord(CL_Translations.translateByID(237, CL_Application.m_sLang), extractEmail(CL_Email.decodeContent(_message)));
							return true;
						}
					}
				}
				return false;
			}
			return false;
		}
		catch(MessagingException e) {
			return false;
		}
	}
	
	/**
	 * Matches a sondage word anywhere in the subject, ignoring case. The first word that matches
	 * is persisted either way. The total rises by 1 for a new message only (_bNew), not for a stored
	 * one classified again, and the count rises only when a known address is found in the subject
	 * or as the sender. A match with no known address still updates the record and then moves on
	 * to the next word, so the method returns false.
	 */
	private boolean receptionMessagesSondages(Message _message, boolean _bNew) {
		try {
			// Recherche dans les sondages existants
			ArrayList<CL_BeanSondage> m_alSondages = CL_Sondages.selectAll();
			for(int s = 0; s < m_alSondages.size(); s++) {
				//	Si le sujet contient le petit mot
				if(CL_Email.decodeSubject(_message).toLowerCase().contains(m_alSondages.get(s).getWord().toLowerCase())) {
					// A fresh bean carries the ID, word and total, and each branch sets the count
					// before updateRecord, so every write sends all four values.
					CL_BeanSondage bs = new CL_BeanSondage();
					bs.setID(m_alSondages.get(s).getID());
					bs.setWord(m_alSondages.get(s).getWord());
					bs.setTotal(m_alSondages.get(s).getTotal() + (_bNew ? 1 : 0));
					
					//	Si la longueur du sujet est au moins celle du petit mot
					if(CL_Email.decodeSubject(_message).length() >= m_alSondages.get(s).getWord().length()) {
						//	Recherche de l'email 
						String sEmail = extractEmail(CL_Email.decodeSubject(_message));
						// Only an address found in the subject is tried before the sender; the
						// content is not searched here.
						if(CL_Datas.existsEmail(sEmail)) {
							int iID = CL_Datas.getIDFromEmail(sEmail);
							CL_Datas.updateEmailSondagesByID(iID, m_alSondages.get(s).getWord());
							bs.setCount(m_alSondages.get(s).getCount() + 1);
							CL_Sondages.updateRecord(bs);
							
							CL_Logs.addRecord(CL_Translations.translateByID(218, CL_Application.m_sLang) + " [" + m_alSondages.get(s).getWord() + "]", extractEmail(CL_Email.decodeSubject(_message)));
							return true;
						}
						else {
							//	Sinon c'est l'emetteur
							if(_message.getFrom() != null && CL_Datas.existsEmail(((InternetAddress)_message.getFrom()[0]).getAddress())) {
								int iID = CL_Datas.getIDFromEmail(((InternetAddress)_message.getFrom()[0]).getAddress());
								CL_Datas.updateEmailSondagesByID(iID, m_alSondages.get(s).getWord());
								bs.setCount(m_alSondages.get(s).getCount() + 1);
								CL_Sondages.updateRecord(bs);

								CL_Logs.addRecord(CL_Translations.translateByID(218, CL_Application.m_sLang) + " [" + m_alSondages.get(s).getWord() + "]", ((InternetAddress)_message.getFrom()[0]).getAddress());
								return true;
							}
						}
					}
					bs.setCount(m_alSondages.get(s).getCount());
					CL_Sondages.updateRecord(bs);
				}
			}
		} 
		catch (MessagingException e) {
			// A decoding failure ends the search with false.
			return false;
		}
		return false;
	}
	
	/**************************************************************************************
	ExtractEmail
	**************************************************************************************/
	private String extractEmail(String _sSubject) {
		Pattern myPattern = Pattern.compile("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]{2,}[.][a-zA-Z]{2,4}");
		Matcher myMatcher = myPattern.matcher(_sSubject);
		
		while(myMatcher.find()) {
			// Si la chaîne fait parti des emails de la BDD
			if(CL_Datas.existsEmail(myMatcher.group()))
				return myMatcher.group();
		}
		return "NO_EMAIL_FOUND";
	}
	
	/*********************
	ExtractFax
	*********************/
	private String extractFax(String _sContent) {
		// The first regex match that CL_Datas knows as a fax is returned, else NO_FAX_FOUND. The
		// matched text is looked up exactly as found, with no cleanup of spaces or separators.
		Pattern myPattern = Pattern.compile("[\\+]?{0,1}[0-9. /-]{8,20}");
		Matcher myMatcher = myPattern.matcher(_sContent);
		
		while(myMatcher.find()) {
			// Si la chaîne fait parti des fax de la BDD
			if(CL_Datas.existsFax(myMatcher.group()))
				return myMatcher.group();
		}
		return "NO_FAX_FOUND";
	}
	
	/*********************
	ExtractGSM
	*********************/
	private String extractGsm(String _sContent) {
		// Same search as extractFax, checked with existsGSM and falling back to NO_GSM_FOUND.
		Pattern myPattern = Pattern.compile("[\\+]?{0,1}[0-9. /-]{8,20}");
		Matcher myMatcher = myPattern.matcher(_sContent);
		
		while(myMatcher.find()) {
			// Si la chaîne fait parti des gsm de la BDD
			if(CL_Datas.existsGSM(myMatcher.group()))
				return myMatcher.group();
		}
		return "NO_GSM_FOUND";
	}

	/**
	 * Accessors for the four status dialogs created in the constructor.
	 */
	public CL_DeliveryReceiptDialog getDeliveryReceiptDlg() {
		return m_dlgDeliveryReceipt;
	}

	public CL_ReadDialog getReadDlg() {
		return m_dlgRead;
	}
	
	public CL_NotReadDialog getNotReadDlg() {
		return m_dlgNotRead;
	}

	public CL_DeliveryFailDialog getDeliveryFailDlg() {
		return m_dlgDeliveryFail;
	}

	/**
	 * Default editor of the main table: isCellEditable returns false for every event, so JTable
	 * never asks it for a component and Object cells stay read only.
	 */
	class AttributiveCellEditor extends JLabel implements TableCellEditor {
		private static final long serialVersionUID = 966306323481420694L;
		
		public AttributiveCellEditor() {
			setOpaque(true);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			return null;
		}

		public void addCellEditorListener(CellEditorListener listener) {
		}

		public void cancelCellEditing() {				
		}

		public Object getCellEditorValue() {
			return null;
		}

		public boolean isCellEditable(EventObject e) {
			return false;
		}

		public void removeCellEditorListener(CellEditorListener listener) {					
		}

		public boolean shouldSelectCell(EventObject e) {
			return false;
		}

		public boolean stopCellEditing() {
			return false;
		}
	}
	
	/**
	 * Editor variant whose isCellEditable accepts every event while getTableCellEditorComponent
	 * and getCellEditorValue return null.
	 */
	class AttributiveCellEditor2 extends JLabel implements TableCellEditor {
		private static final long serialVersionUID = 966306323481420694L;
		
		public AttributiveCellEditor2() {
			setOpaque(true);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			return null;
		}

		public void addCellEditorListener(CellEditorListener listener) {
		}

		public void cancelCellEditing() {				
		}

		public Object getCellEditorValue() {
			return null;
		}

		public boolean isCellEditable(EventObject e) {
			return true;
		}

		public void removeCellEditorListener(CellEditorListener listener) {					
		}

		public boolean shouldSelectCell(EventObject e) {
			return false;
		}

		public boolean stopCellEditing() {
			return false;
		}
	}
	
	// Rendu des cellules du tableau
	class AttributiveCellRenderer extends JLabel implements TableCellRenderer {
		private static final long serialVersionUID = 2871120209159693402L;
		
		public AttributiveCellRenderer() {
			setOpaque(true);
		}

		/**
		 * Sender column in bold and size column in red. The background is cyan when selected,
		 * otherwise a colour for each record state (1 to 6 and 99), otherwise grey and white
		 * stripes. The state is read from m_arlEmailsRecepted by row, which works because the main
		 * table has no sorter.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if(column == 0)
				setFont(FONT_ARIAL_BOLD_13);
			else
				setFont(FONT_ARIAL_PLAIN_13);			
			
			if(value != null)
				setText(value.toString());
			
			if(column == 3)
				setForeground(Color.RED);
			else
				setForeground(Color.BLACK);
	
			if(isSelected)
				setBackground(Color.CYAN);
			else {
				if(m_arlEmailsRecepted.get(row).getState() == 1)
					setBackground(new Color(255, 128, 128));
				else
					if(m_arlEmailsRecepted.get(row).getState() == 2)
						setBackground(new Color(196, 196, 255));
					else
						if(m_arlEmailsRecepted.get(row).getState() == 3)
							setBackground(new Color(128, 128, 255));
						else
							if(m_arlEmailsRecepted.get(row).getState() == 4)
								setBackground(new Color(196, 255, 196));
							else
								if(m_arlEmailsRecepted.get(row).getState() == 5)
									setBackground(new Color(128, 255, 128));
								else
									if(m_arlEmailsRecepted.get(row).getState() == 6)
										setBackground(Color.ORANGE);
									else
										if(m_arlEmailsRecepted.get(row).getState() == 99)
											setBackground(new Color(96, 96, 96));
										else {
											if(row % 2 == 0)
												setBackground(Color.LIGHT_GRAY);
											else
												setBackground(Color.WHITE);
										}
			}
			
			return this;
		}
	}
	
	// Rendu des icones de la colonne 4
	public class myIconRenderer extends JLabel implements TableCellRenderer {
		private static final long 	serialVersionUID = 587683008967698419L;

		/**
		 * Shows the ImageIcon from column 4 with no text and picks the background by the same
		 * state rules as AttributiveCellRenderer.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			ImageIcon img = (ImageIcon)value;
			setText(null);
			setIcon(img);
			if(isSelected)
				setBackground(Color.CYAN);
			else {
				if(m_arlEmailsRecepted.get(row).getState() == 1)
					setBackground(new Color(255, 128, 128));
				else
					if(m_arlEmailsRecepted.get(row).getState() == 2)
						setBackground(new Color(196, 196, 255));
					else
						if(m_arlEmailsRecepted.get(row).getState() == 3)
							setBackground(new Color(128, 128, 255));
						else
							if(m_arlEmailsRecepted.get(row).getState() == 4)
								setBackground(new Color(196, 255, 196));
							else
								if(m_arlEmailsRecepted.get(row).getState() == 5)
									setBackground(new Color(128, 255, 128));
								else
									if(m_arlEmailsRecepted.get(row).getState() == 6)
										setBackground(Color.ORANGE);
									else
										if(m_arlEmailsRecepted.get(row).getState() == 99)
											setBackground(new Color(96, 96, 96));
										else {
											if(row % 2 == 0)
												setBackground(Color.LIGHT_GRAY);
											else
												setBackground(Color.WHITE);
										}
			}
			return this;
		}
	}

	// Editor des combobox
	class myComboBoxEditor extends AbstractCellEditor implements TableCellEditor {
		private static final long serialVersionUID = 5810009028124530524L;
		
		public myComboBoxEditor() {
		}
		/**
		 * A new combo is built for each edit. The item order mail, fax, SMS matches type values 0,
		 * 1 and 2; a stored type of 3 or more gives a disabled combo showing the first icon.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, final int row, int column) {
			ImageIcon[] icons = {	
									new ImageIcon(CL_Path.getDefault() + "images/icon_mail.png"),
									new ImageIcon(CL_Path.getDefault() + "images/icon_fax.png"),
									new ImageIcon(CL_Path.getDefault() + "images/icon_sms.png")};
			final JComboBox<ImageIcon> cbo = new JComboBox<ImageIcon>(icons);
			
			cbo.setPreferredSize(new Dimension(40, 25));
			
			if(m_arlEmailsRecepted.get(row).getEmailOrFaxOrSms() < 3) {
				cbo.setEnabled(true);
				cbo.setSelectedIndex(m_arlEmailsRecepted.get(row).getEmailOrFaxOrSms());
			}
			else {
				cbo.setEnabled(false);
				cbo.setSelectedIndex(0);
			}
            // A change is saved to the bean and the database at once, and the row is selected; the
            // cell's model value plays no part.
            cbo.addActionListener (new ActionListener () {
                public void actionPerformed(ActionEvent e) {
        			m_table.setRowSelectionInterval(row, row);
        			CL_BeanEmailRecepted ber = m_arlEmailsRecepted.get(row);
        			ber.setEmailOrFaxOrSms(cbo.getSelectedIndex());
        			CL_EmailsRecepted.updateRecordByID(ber);
                }
            });
			return cbo;
		}
		/**
		 * The model receives false, but the type shown comes from the bean, which the renderer
		 * reads.
		 */
		public Object getCellEditorValue() {
			return false;
		}
	}
	
	// Renderer des combobox
	class myComboBoxRenderer extends JLabel implements TableCellRenderer {
		private static final long 	serialVersionUID = 587683008967698419L;

		public myComboBoxRenderer() {
		}
		/**
		 * Draws a combo showing the row's stored type, with the same icon order and disabled state
		 * as the editor.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			ImageIcon[] icons = {	
					new ImageIcon(CL_Path.getDefault() + "images/icon_mail.png"),
					new ImageIcon(CL_Path.getDefault() + "images/icon_fax.png"),
					new ImageIcon(CL_Path.getDefault() + "images/icon_sms.png")};

			final JComboBox<ImageIcon> cbo = new JComboBox<ImageIcon>(icons);
			cbo.setPreferredSize(new Dimension(40, 25));
			if(m_arlEmailsRecepted.get(row).getEmailOrFaxOrSms() < 3) {
				cbo.setEnabled(true);
				cbo.setSelectedIndex(m_arlEmailsRecepted.get(row).getEmailOrFaxOrSms());
			}
			else {
				cbo.setEnabled(false);
				cbo.setSelectedIndex(0);
			}
			if(row % 2 == 0)
				setBackground(Color.LIGHT_GRAY);
			else
				setBackground(Color.WHITE);
			
			if(isSelected)
				setBackground(Color.CYAN);
			else {
				if(m_arlEmailsRecepted.get(row).getState() == 1)
					setBackground(new Color(255, 128, 128));
				else
					if(m_arlEmailsRecepted.get(row).getState() == 2)
						setBackground(new Color(196, 196, 255));
					else
						if(m_arlEmailsRecepted.get(row).getState() == 3)
							setBackground(new Color(128, 128, 255));
						else
							if(m_arlEmailsRecepted.get(row).getState() == 4)
								setBackground(new Color(196, 255, 196));
							else
								if(m_arlEmailsRecepted.get(row).getState() == 5)
									setBackground(new Color(128, 255, 128));
								else
									if(m_arlEmailsRecepted.get(row).getState() == 6)
										setBackground(Color.ORANGE);
									else
										if(m_arlEmailsRecepted.get(row).getState() == 99)
											setBackground(new Color(96, 96, 96));
										else {
											if(row % 2 == 0)
												setBackground(Color.LIGHT_GRAY);
											else
												setBackground(Color.WHITE);
										}
			}
			
			return cbo;
		}
	}
	
	// Affichage des EFS
	class myEFSCellRenderer extends JLabel implements TableCellRenderer {
		private static final long 	serialVersionUID 	= 2871120209159693402L;

		public myEFSCellRenderer() {
			setOpaque(true);
		}
		/**
		 * Shows the EFS text with the plain font and the shared state colouring.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if(value != null)
				setText(value.toString());
			setFont(FONT_ARIAL_PLAIN_13);
			
			if(row % 2 == 0)
				setBackground(Color.LIGHT_GRAY);
			else
				setBackground(Color.WHITE);
			
			if(isSelected)
				setBackground(Color.CYAN);
			else {
				if(m_arlEmailsRecepted.get(row).getState() == 1)
					setBackground(new Color(255, 128, 128));
				else
					if(m_arlEmailsRecepted.get(row).getState() == 2)
						setBackground(new Color(196, 196, 255));
					else
						if(m_arlEmailsRecepted.get(row).getState() == 3)
							setBackground(new Color(128, 128, 255));
						else
							if(m_arlEmailsRecepted.get(row).getState() == 4)
								setBackground(new Color(196, 255, 196));
							else
								if(m_arlEmailsRecepted.get(row).getState() == 5)
									setBackground(new Color(128, 255, 128));
								else
									if(m_arlEmailsRecepted.get(row).getState() == 6)
										setBackground(Color.ORANGE);
									else
										if(m_arlEmailsRecepted.get(row).getState() == 99)
											setBackground(new Color(96, 96, 96));
										else {
											if(row % 2 == 0)
												setBackground(Color.LIGHT_GRAY);
											else
												setBackground(Color.WHITE);
										}
			}
			return this;
		}
	}
	
	// Editer les EFS
	class myEFSCellEditor extends AbstractCellEditor implements TableCellEditor {
		private static final long 			serialVersionUID 	= 2019297367800192197L;
		JComponent 							component 			= new JTextField();
		/**
		 * Row being edited, saved when editing starts so getCellEditorValue can find its bean.
		 */
		int									iRow				= 0;
		
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			((JTextField)component).setText((String)value);
			iRow = row;
			return component;
		}
		/**
		 * Checks the typed value when editing stops. For type 0, 1 or 2, a value known to CL_Datas
		 * as an email, fax or GSM is saved on the bean and in the database. An unknown non-empty
		 * value is replaced by the type's marker, which becomes the cell text but is not saved,
		 * and an empty value is returned unchanged without saving. For example, an unknown number
		 * on a fax row shows NO_FAX_FOUND until the next rebuild shows the stored EFS again.
		 */
		public Object getCellEditorValue() {
			if(m_arlEmailsRecepted.get(iRow).getEmailOrFaxOrSms() == 0) {
				if(!((JTextField)component).getText().equals("")) {
					if(CL_Datas.existsEmail(((JTextField)component).getText())) {
						m_arlEmailsRecepted.get(iRow).setEFS(((JTextField)component).getText());
						CL_EmailsRecepted.updateRecordByID(m_arlEmailsRecepted.get(iRow));
					}
					else
						((JTextField)component).setText("NO_EMAIL_FOUND");
				}
			}
			else
				if(m_arlEmailsRecepted.get(iRow).getEmailOrFaxOrSms() == 1) {
					if(!((JTextField)component).getText().equals("")) {
						if(CL_Datas.existsFax(((JTextField)component).getText())) {
							m_arlEmailsRecepted.get(iRow).setEFS(((JTextField)component).getText());
							CL_EmailsRecepted.updateRecordByID(m_arlEmailsRecepted.get(iRow));
						}
						else
							((JTextField)component).setText("NO_FAX_FOUND");
					}
				}
				else
					if(m_arlEmailsRecepted.get(iRow).getEmailOrFaxOrSms() == 2) {
						if(!((JTextField)component).getText().equals("")) {
							if(CL_Datas.existsGSM(((JTextField)component).getText())) {
								m_arlEmailsRecepted.get(iRow).setEFS(((JTextField)component).getText());
								CL_EmailsRecepted.updateRecordByID(m_arlEmailsRecepted.get(iRow));
							}
							else
								((JTextField)component).setText("NO_GSM_FOUND");
						}
					}
			return ((JTextField)component).getText();
		}
	}

	// Mise à jour des enabled de boutons et barre de menu
	private void setButtonEnabled(boolean _b) {
		// m_pb turns red while a reception thread holds the controls and green when it gives them
		// back.
		if(_b)
			m_pb.setForeground(Color.GREEN);
		else
			m_pb.setForeground(Color.RED);

		m_btnDeliveryReceipt		.setEnabled(_b);
		m_btnDeliveryFail			.setEnabled(_b);
		m_btnRead					.setEnabled(_b);
		m_btnNotRead				.setEnabled(_b);
			
		// The controller's database menus follow the same flag, so they are off while a thread
		// runs.
		m_controller.setMenusDataBase(_b);
		
		// In automatic mode the manual button stays disabled after a thread ends, until
		// receptionStop sets the manual flag again.
		if(m_isManualReceptionEnabled)
			m_btnManualReception.setEnabled(_b);
	}

	/**
	 * True while a pass is connecting, processing or writing counters; false during the wait
	 * between passes.
	 */
	public boolean isRunning() {
		return m_isRunning;
	}
	
	public CL_EmailDisplayDialog getEmailDlg() {
		return mailDlg;
	}

	/**
	 * Formats milliseconds as mm:ss and drops the part below a second: 90500 gives m = 1 and s =
	 * 90 - 60 = 30, so 01:30. Minutes are not capped, so 100 minutes print as 100:00.
	 */
	private String lTos(int _l) {
		int m = _l / 1000 / 60;
		int s = (_l / 1000) - (m * 60);
		return addZero(m) + ":" + addZero(s);
	}

	/**
	 * Pads values below 10 with a leading zero: 7 gives 07, and 12 stays 12.
	 */
	private String addZero(int _l) {
		if(_l < 10)
			return "0" + _l;
		return _l + "";
	}

	// Retourner un float avec au plus un chiffre après le point
	private String dec(float _s) {
		// Cuts the decimal text after the first digit past the point, without rounding: 2.567
		// gives 2.5, and 3.0 stays 3.0.
		String s = _s + "";
		if(s.indexOf(".") > 0) {
			if(s.substring(s.indexOf(".")).length() > 2)
				return s.substring(0, s.indexOf(".") + 2);
			else
				return s;
		}
		return s;
	}
	
	// Convertir la longueur des fichiers (o, ko, mo, go)
	private String giga(String _sValue) {
		// Picks a decimal unit by thresholds: above 1000000000 Go, above 1000001 Mo, above 1001
		// Ko, above 0 plain bytes, else 0 o. So 2500000 gives 2.5 Mo, 1500 gives 1.5 Ko and 800
		// gives 800.0 o, because the byte case prints the float. A size of -1, which
		// Message.getSize returns when the size is unknown, shows 0 o.
		float f = Long.parseLong(_sValue);
		if(f > 1000000000f)
			return dec(f / 1000000000) + " Go";
		else if(f > 1000001f)
				return dec(f / 1000000) + " Mo";
			else if(f > 1001f)
					return dec(f / 1000) + " Ko";
				else if(f > 0f)
						return f + " o";
					else
						return "0 o";
	}	
}
