package Groups;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
import Application.Model.CL_Groups;
import Application.Model.CL_GroupsByGroups;
import Application.Model.CL_Translations;
import Application.View.CL_StatusBar;

import Bean.CL_BeanGroup;
import Bean.CL_BeanGroupByGroup;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
 * Splits a group into one group per initial letter of the e-mail: "Clients" becomes
 * "Clients_A", "Clients_B"... The emptied group is deleted.
 */
public class CL_GroupByAlphaDialog extends JInternalFrame implements CL_Constants, ActionListener
{
	private static final long serialVersionUID = 7305186620184396257L;
	/** controller */
	private CL_Controller m_controller = null;
	/** Groups */
	private JComboBox<String> m_cboGroups = null;
	/** separate button */
	private JButton m_btnSeparate = null;
	/** cancel */
	private JButton m_btnCancel = null;
	/** groups list */
	private ArrayList<CL_BeanGroup> m_alGroups = null;
	
	/**
	 * constructor
	 * @param _controller controller
	 */
	public CL_GroupByAlphaDialog(CL_Controller _controller)
	{
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(105, CL_Application.m_sLang));
		setFrameIcon(new ImageIcon(CL_Path.getDefault() + "Images/fastemailer_ico.gif"));
		m_controller = _controller;
		
		//-- center
		JPanel pnlCenter = new JPanel();
		pnlCenter.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		//-- combobox groups
		c.gridx = 0;
		c.gridy = 1;
		pnlCenter.add(CL_AWT.createLabel120(CL_Translations.translateByID(68, CL_Application.m_sLang)), c);
		m_cboGroups = CL_AWT.createCombo200();
		// When not connected, the combo stays empty and the separate button does nothing.
		if (_controller.isConnected())
		{
			m_alGroups = CL_Groups.selectAllSimple();
			for (int i=0; i<m_alGroups.size(); i++)
			{
				m_cboGroups.addItem(m_alGroups.get(i).getName());
			}
		}
		c.gridx = 1;
		c.gridy = 1;
		pnlCenter.add(m_cboGroups, c);
		getContentPane().add(pnlCenter, BorderLayout.CENTER);
		
		//-- south
		JPanel pnlSouth = new JPanel();
		m_btnSeparate = CL_AWT.createButton120(this, CL_Translations.translateByID(106, CL_Application.m_sLang));
		pnlSouth.add(m_btnSeparate);
		m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(29, CL_Application.m_sLang));
		pnlSouth.add(m_btnCancel);
		getContentPane().add(pnlSouth, BorderLayout.SOUTH);
		
		pack();
		setIconifiable(true);
		setMaximizable(false);
		setResizable(false);
		setVisible(false);
	}
	
	/**
	 * actionPerformed
	 * @param e event
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_btnSeparate)
		{
			// An empty group shows message 167 instead of starting the thread.
			if (m_cboGroups.getItemCount() > 0)
			{
				// The chosen group must hold records before the thread starts; the thread reads
				// the selection again on its own.
				if (CL_Datas.selectAllByGroup(m_cboGroups.getSelectedItem().toString()).size() > 0)
					new SeparateThread().start();
				else
					CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(167, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
			}
		}
		else if (e.getSource() == m_btnCancel)
		{
			setVisible(false);
		}
	}
	
	/**
	 * refresh data
	 */
	public void refresh()
	{
		m_cboGroups.removeAllItems();
		if (m_controller.isConnected())
		{
			m_alGroups = CL_Groups.selectAllSimple();
			for (int i=0; i<m_alGroups.size(); i++)
			{
				m_cboGroups.addItem(m_alGroups.get(i).getName());
			}
		}
	}
	
	/**
	 * Thread splitting the chosen group by initial letter
	 */
	class SeparateThread extends Thread
	{
		public void run()
		{
			// The dialog is hidden and the button and work menus locked for the whole run; they are
			// unlocked at the end even when an error was shown.
			m_controller.getSeparateDlg().setVisible(false);
			m_btnSeparate.setEnabled(false);
			m_controller.setWorkMenus(false);
			String sSelected = m_cboGroups.getSelectedItem().toString();
			CL_BeanGroup bg = CL_Groups.selectByName(sSelected);
			// The new names drop a leading "#": "#Clients" gives "Clients_A".
			String sGroup = sSelected;
			// Only one leading "#" is dropped; the "#" group itself is still the one read and
			// emptied.
			if (sGroup.startsWith("#"))
				sGroup = sGroup.substring(1, sGroup.length());
			
			// One distinct initial per entry, one target group each. An empty list creates no
			// group, and the progress maximum is 0.
			ArrayList<String> al = CL_Datas.selectAllDistinctAlphaByGroup(sSelected);
			boolean bFailed = false;
			try
			{
				Document doc = CL_Datas.importGetDoc();
				// The progress bar has one step per initial.
				CL_StatusBar.m_iCurrent = 0;
				CL_StatusBar.m_iTimes = 1;
				CL_StatusBar.m_iMax = al.size();
				CL_StatusBar.updateProgress();
				for (int i=0; i<al.size(); i++)
				{
					// Example: "Clients" with initial "B" gives "Clients_B".
					String sTarget = sGroup + "_" + al.get(i);
					// Existing targets are reused, so a second split of a same-named group adds to
					// them.
					if (!CL_Groups.exists(sTarget))
						CL_Groups.addRecord(new CL_BeanGroup(CL_Groups.nextID(), sTarget, false));
					// A composed group holds no records: those of each member group are moved.
					if (bg.getGroupByGroup())
					{
						ArrayList<CL_BeanGroupByGroup> alGBG = CL_GroupsByGroups.selectAllByID(bg.getID());
						for (int j=0; j<alGBG.size(); j++)
						{
							// Each member group's records of this initial move to the target, so
							// member groups are emptied instead of the composed one.
							CL_Datas.updateGroupByAlpha(doc, al.get(i), CL_Groups.selectByID(alGBG.get(j).getGroupID()).getName(), sTarget);
						}
					}
					else
					{
						CL_Datas.updateGroupByAlpha(doc, al.get(i), sSelected, sTarget);
					}
					CL_StatusBar.m_iCurrent++;
					CL_StatusBar.updateProgress();
				}
				// One write for the whole run.
				CL_Datas.transformXml(doc);
			}
			catch (Exception ex)
			{
				CL_OptionPane.showMessageDialog(m_controller, ex.getMessage(), "FastEmailer", JOptionPane.ERROR_MESSAGE);
				bFailed = true;
			}
			// The emptied group, and targets left empty by an error, go.
			m_controller.deleteAllEmptyGroups();
			m_controller.setWorkMenus(true);
			m_btnSeparate.setEnabled(true);
			if (!bFailed)
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(107, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);
			m_controller.refreshAll();
		}
	}
}
