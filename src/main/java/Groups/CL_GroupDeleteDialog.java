/*
 * Deletes the group chosen in a combo filled from CL_Groups.selectAllSimple. The delete path
 * depends on the group's getGroupByGroup flag. A group with the flag set loses its
 * CL_GroupsByGroups records by ID and then its own record. Any other group loses its record, its
 * CL_GroupsByGroups links by group ID and its CL_Datas records by name. The frame then hides and
 * the controller refreshes all views.
 */
package Groups;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
import Application.Model.CL_Groups;
import Application.Model.CL_GroupsByGroups;
import Application.Model.CL_Translations;

import Bean.CL_BeanGroup;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

/**
<p>Title: CL_GroupDeleteDialog</p>
*/

public class CL_GroupDeleteDialog extends JInternalFrame implements CL_Constants, ActionListener
{
	private static final long serialVersionUID = 3821503681472123230L;
	/** controller */
	private CL_Controller m_controller = null;
	/** buttons */
	private JButton m_btnSave = null;
	private JButton m_btnCancel = null;
	/** Groups */
	private JComboBox<String> m_cboGroups = null;
	private ArrayList<CL_BeanGroup> m_alGroups = null;
	
	/**
	 * constructor
	 * @param _controller CL_Controller
	 */
	
	public CL_GroupDeleteDialog(CL_Controller _controller)
	{
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(17, CL_Application.m_sLang));		
		setFrameIcon(new ImageIcon(CL_Path.getDefault() + "Images/fastemailer_ico.gif"));
		m_controller = _controller;
		
		//-- panel center
		JPanel pnlC = new JPanel();
		pnlC.add(CL_AWT.createLabel120(CL_Translations.translateByID(68, CL_Application.m_sLang)));
		m_cboGroups = CL_AWT.createCombo200();
		// The combo and m_alGroups are filled in the same loop, so a combo index selects the
		// matching bean. When not connected, both stay empty or null.
		if (_controller.isConnected())
		{
			m_alGroups = CL_Groups.selectAllSimple();
			for(int i=0;i<m_alGroups.size();i++)
	        {
	            m_cboGroups.addItem(m_alGroups.get(i).getName());
	        }
		}
		pnlC.add(m_cboGroups);
		getContentPane().add(pnlC, BorderLayout.CENTER);
		//-- panel south
		JPanel pnlS = new JPanel();
		pnlS.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(63, CL_Application.m_sLang)));
		pnlS.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(29, CL_Application.m_sLang)));
		getContentPane().add(pnlS, BorderLayout.SOUTH);
		//--
		pack();
		setIconifiable(true);
		setMaximizable(false);
		setResizable(false);
		setVisible(false);
	}
	
	/**
	 * actionPerformed
	 */
	
	@SuppressWarnings("unused")
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_btnSave)
		{
			// The item-count check keeps the code away from m_alGroups when it is null and the
			// combo is empty.
			if (m_cboGroups.getItemCount() > 0)
			{
				// The selected bean's getGroupByGroup flag decides which records are deleted.
				if (m_alGroups.get(m_cboGroups.getSelectedIndex()).getGroupByGroup())
				{
					// Link records are deleted by this group's ID before the group record itself.
					CL_GroupsByGroups.deleteRecordsByID(m_alGroups.get(m_cboGroups.getSelectedIndex()).getID());
					CL_Groups.deleteRecordByID(m_alGroups.get(m_cboGroups.getSelectedIndex()).getID());
				}
				else
				{
					// The group record, its link records by group ID, and the data records filed
					// under its name are deleted in that order.
					CL_Groups.deleteRecordByID(m_alGroups.get(m_cboGroups.getSelectedIndex()).getID());
					CL_GroupsByGroups.deleteRecordByGroupID(m_alGroups.get(m_cboGroups.getSelectedIndex()).getID());
					CL_Datas.deleteRecordByGroup(m_cboGroups.getSelectedItem().toString());
				}
				// The frame hides first, then refreshAll updates the other views.
				setVisible(false);				
				m_controller.refreshAll();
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
		// Clears and reloads the combo and m_alGroups together, keeping their indexes aligned for
		// the next delete.
		m_cboGroups.removeAllItems();
		if (m_controller.isConnected())
		{
			m_alGroups = CL_Groups.selectAllSimple();
			for(int i=0;i<m_alGroups.size();i++)
	        {
	            m_cboGroups.addItem(m_alGroups.get(i).getName());
	        }
		}		
	}	
}
