package Groups;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
import Application.Model.CL_Groups;
import Application.Model.CL_Translations;

import Bean.CL_BeanGroup;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Document;

/**
 * This panel allows the user to reset ISSENT for the selected group.
 */
public class CL_GroupSentDialog extends JInternalFrame implements CL_Constants, ActionListener {
	
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 3821503681472123230L;

	/** The whole controller. */
	private CL_Controller m_controller = null;
	
	/** Save button to apply the changes. */
	private JButton m_btnSave = null;
	
	/** Cancel button to leave the dialog. */
	private JButton m_btnCancel = null;
	
	/** Combo with the group names. */
	private JComboBox<String> m_cboGroups = null;
	
	/** List with all groups. */
	private ArrayList<CL_BeanGroup> m_alGroups = null;
	
	/**
	 * Constructor.
	 * 
	 * @param _controller the controller with all data models, views and logic
	 */
	public CL_GroupSentDialog(CL_Controller _controller) {
		// internal frame
		this.setFont(FONT_ARIAL_PLAIN_13);
		this.setTitle(CL_Translations.translateByID(101, CL_Application.m_sLang));
		this.setFrameIcon(new ImageIcon(CL_Path.getDefault() + "Images/fastemailer_ico.gif"));
		
		// programm logic
		m_controller = _controller;
		
		// center panel
		JPanel pnlCenter = new JPanel();
		pnlCenter.add(CL_AWT.createLabel120(CL_Translations.translateByID(68, CL_Application.m_sLang)));
		m_cboGroups = CL_AWT.createCombo200();
		// gui-change: load relevant controls only, if DB connected
		if (_controller.isConnected()) {
			// Groups are loaded only when the controller reports a connection. Otherwise the combo
			// stays empty, m_alGroups stays null and Save does nothing.
			m_alGroups = CL_Groups.selectAllSimple();
			for (int i=0; i<m_alGroups.size(); i++) {
				// Names are added in list order, so combo index i matches m_alGroups index i.
				m_cboGroups.addItem(m_alGroups.get(i).getName());
			}
		}
		pnlCenter.add(m_cboGroups);
		this.getContentPane().add(pnlCenter, BorderLayout.CENTER);
		
		// south panel with buttons
		JPanel pnlSouth = new JPanel();
		pnlSouth.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(102, CL_Application.m_sLang)));
		pnlSouth.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(29, CL_Application.m_sLang)));
		this.getContentPane().add(pnlSouth, BorderLayout.SOUTH);
		
		// internal frame: pack, properties, hide
		this.pack();
		this.setIconifiable(true);
		this.setMaximizable(false);
		this.setResizable(false);
		// The frame is packed to fit its controls, cannot be resized or maximized, and starts
		// hidden.
		this.setVisible(false);
	}

	/** (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_btnSave) {
			// An empty combo has no selection, so this check keeps getSelectedItem() from being
			// null below.
			if (m_cboGroups.getItemCount() > 0) {
				// A group with no data entries shows an error and starts no work thread.
				if (CL_Datas.selectAllByGroup(m_cboGroups.getSelectedItem().toString()).size() > 0) {
					(new thread()).start();
				} else {
					CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(167, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
				}
			}
		} else if (e.getSource() == m_btnCancel) {
			this.setVisible(false);
		}
	}
	
	/**
	 * Refreshs the components.
	 */
	public void refresh() {
		// Clearing first keeps repeated refreshes from listing names twice. When disconnected, the
		// combo ends up empty while m_alGroups keeps its previous list.
		m_cboGroups.removeAllItems();
		// gui-change: load relevant controls only, if DB connected
		if (m_controller.isConnected()) {
			m_alGroups = CL_Groups.selectAllSimple();
			for (int i=0; i<m_alGroups.size(); i++) {
				m_cboGroups.addItem(m_alGroups.get(i).getName());
			}
		}
	}
	
	/**
	 * Thread that applies the change to the selected group.
	 */
	class thread extends Thread {
		
		/**
		 * Constructor.
		 */
		public thread() {
			// does nothing here
		}
		
		/** (non-Javadoc)
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			// hide dialog
			m_controller.getSentDialog().setVisible(false);
			
			// disable save button and main menu
			m_btnSave.setEnabled(false);
			// Save and the work menus stay disabled until the reset is done, so no second change
			// can be started while this one runs.
			m_controller.setWorkMenus(false);
			
			// reset group, e.g. return all to not sent
			boolean bFailed = false;
			try {
				// The reset is kept only once transformXml writes the changed document. If
				// loading, resetting or writing throws, the later steps are skipped, the message
				// is shown, and the cleanup below still runs.
				Document doc = CL_Datas.importGetDoc();
				// The group name is read from the combo when the thread runs, not when Save was
				// clicked.
				CL_Datas.resetISSENTAllByGroup(doc, m_cboGroups.getSelectedItem().toString());
				CL_Datas.transformXml(doc);
			}catch(Exception e){
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, e.getMessage(), "FastEmailer", JOptionPane.ERROR_MESSAGE);
				bFailed = true;
			}
			
			// delete all empty groups
			m_controller.deleteAllEmptyGroups();
			
			// enable main menu
			m_controller.setWorkMenus(true);	
			// enable save button
			m_btnSave.setEnabled(true);
			// Completion is reported after the controls are enabled again, unless the reset
			// failed. The refreshAll call below updates the views after groups were deleted as
			// empty.
			if (!bFailed)
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(107, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
			
			// refresh all visible controls and datamodels
			m_controller.refreshAll();
		}
	}
}
