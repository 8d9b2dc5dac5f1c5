/*
 * Lets the user move group names between two lists in a modal dialog. Names go from a source list
 * filled with CL_Groups.selectAllForImport into a target list that starts empty. The arrow buttons
 * move the selected entries or all entries either way. Save appends the target list's names to
 * m_alDatas, which callers read through getGroups. The CL_GroupAddDialog passed in gets
 * resetChecked when Save finds no names or when the window is closed.
 */
package Groups;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Groups;
import Application.Model.CL_Translations;

import Bean.CL_BeanGroup;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
<p>Title: CL_GroupComposedDialog</p>
*/

public class CL_GroupComposedDialog extends JDialog implements CL_Constants, ActionListener
{
    private static final long serialVersionUID = 1129136267420747061L;
    //-- groups
	private ArrayList<CL_BeanGroup> m_alGroups = null;
	/** list */
	private ArrayList<String> m_alDatas = new ArrayList<String>();
	//-- buttons
	private JButton m_btnSave = null;
	private JButton m_btnCancel = null;
	/**
	 * ">" moves the selected names to the right, ">>" moves all of them, and "<" and "<<" do the
	 * same in the other direction.
	 */
	private JButton m_btnLR = null;
	private JButton m_btnLRR = null;
	private JButton m_btnRL = null;
	private JButton m_btnRLL = null;
	//-- lists
	private JList<String> m_lst1 = null;
	private JList<String> m_lst2 = null;
	//-- model
	private DefaultListModel<String> m_lstModel1 = null;
	private DefaultListModel<String> m_lstModel2 = null;	
	//-- group add dialog
	private CL_GroupAddDialog m_dlgAddGroup = null;
	
	/**
	 * Constructor
	 * @param _dlgAddGroup CL_GroupAddDialog
	 * @param _controller CL_Controller
	 */

	public CL_GroupComposedDialog(CL_GroupAddDialog _dlgAddGroup, CL_Controller _controller)
	{
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(86, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage("Images/splashimage.gif"));
		setModal(true);
		// Closing the window is treated like choosing nothing; see WindowHandler.
		addWindowListener(new WindowHandler());
		m_dlgAddGroup = _dlgAddGroup;
		
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.ipadx = 10;
        c.ipady = 10;
		//--
		c.gridx = 0;
        c.gridy = 0;
        pnl.add(new JLabel("   "), c);
		//-- list 1
        c.gridx = 1;
        c.gridy = 1;
		pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(74, CL_Application.m_sLang)), c);
		m_lstModel1 = new DefaultListModel<String>();
		// Only the left list is filled from the database; the right list starts empty.
		m_alGroups = CL_Groups.selectAllForImport();
        for(int i=0;i<m_alGroups.size();i++)
        {
        	m_lstModel1.addElement(new String(m_alGroups.get(i).getName()+""));
        }
		m_lst1 = new JList<String>(m_lstModel1);
		m_lst1.setFont(FONT_ARIAL_PLAIN_13);
		// Multiple-interval selection lets ">" and "<" move several non-adjacent names at once.
		m_lst1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane scrLst1 = new JScrollPane(m_lst1);
		scrLst1.setPreferredSize(new Dimension(200, 300));
		c.gridx = 1;
        c.gridy = 2;
		pnl.add(scrLst1, c);
		//-- buttons
		JPanel pnlB1 = new JPanel();
		pnlB1.setLayout(new GridLayout(4,1,3,3));
		pnlB1.add(m_btnLR = CL_AWT.createButton50(this, ">"));
		pnlB1.add(m_btnLRR = CL_AWT.createButton50(this, ">>"));
		pnlB1.add(m_btnRL = CL_AWT.createButton50(this, "<"));
		pnlB1.add(m_btnRLL = CL_AWT.createButton50(this, "<<"));
		c.gridx = 2;
        c.gridy = 2;
		pnl.add(pnlB1, c);
		//-- list2
		c.gridx = 3;
        c.gridy = 1;
		pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(82, CL_Application.m_sLang)), c);
		m_lstModel2 = new DefaultListModel<String>();
		m_lst2 = new JList<String>(m_lstModel2);
		m_lst2.setFont(FONT_ARIAL_PLAIN_13);
		m_lst2.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane scrLst2 = new JScrollPane(m_lst2);
		scrLst2.setPreferredSize(new Dimension(200, 300));
		c.gridx = 3;
        c.gridy = 2;
		pnl.add(scrLst2, c);
		//-- button save
		c.gridx = 3;
		c.gridy = 3;
		m_btnSave = CL_AWT.createButton200(this, CL_Translations.translateByID(81, CL_Application.m_sLang)); 
		pnl.add(m_btnSave, c);
		//--
		c.gridx = 4;
        c.gridy = 4;
        pnl.add(new JLabel("   "), c);
		//--
		getContentPane().add(pnl);
		pack();
		setLocationRelativeTo(_controller);
		setResizable(false);
		setVisible(false);
	}
	
	/**
	 * window handler
	 */
	
	class WindowHandler extends WindowAdapter 
	{
		@Override
		public void windowClosing(WindowEvent e) 
		{
			// Closing through the window frame never calls Save, so the add-group dialog's choices
			// are reset here.
			m_dlgAddGroup.resetChecked();
		}
	}
	
	/**
	 * actionPerformed
	 */
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		if (e.getSource() == m_btnSave)
		{
			// The right list's names are appended in display order. m_alDatas is not cleared here.
			for (int i=0;i<m_lstModel2.size();i++)
	        {
				m_alDatas.add(new String(m_lstModel2.getElementAt(i)+""));
	        }
			//-- reset all radio buttons in the main-add-group dialog
			if (m_alDatas.size() == 0)
			{
				// An empty result clears the add-group dialog's choices before the dialog hides.
				m_dlgAddGroup.resetChecked();
			}
			setVisible(false);
		}
		else if (e.getSource() == m_btnCancel)
		{
			setVisible(false);
		}
		else if (e.getSource() == m_btnLR)
		{
			// getSelectedIndices returns the indexes in ascending order, which the removal loop
			// below relies on.
			int[] index = m_lst1.getSelectedIndices();
			if (index.length > 0)
			{
				for (int i=0;i<index.length;i++)
				{
					// All selected names are copied first, while the indexes are still valid, and
					// removed afterwards.
					m_lstModel2.addElement(new String(m_lstModel1.getElementAt(index[i])+""));
			    }
				for (int i=0;i<index.length;i++)
				{
					// Each earlier removal shifts later entries down by one, so i is subtracted.
					// For example, selection [1,3] removes index 1, then index 3-1=2, which was
					// originally index 3.
					m_lstModel1.removeElementAt(index[i]-i);
			    }
			}
		}
		else if (e.getSource() == m_btnLRR)
		{
			// Every name is copied, and then the left list is emptied in one call.
			for (int i=0;i<m_lstModel1.size();i++)
			{
				m_lstModel2.addElement(new String(m_lstModel1.getElementAt(i)+""));
		    }
			m_lstModel1.removeAllElements();
		}
		else if (e.getSource() == m_btnRL)
		{
			int[] index = m_lst2.getSelectedIndices();
			if (index.length > 0)
			{
				for (int i=0;i<index.length;i++)
				{
					// Mirrors the ">" branch with the lists swapped, including the index shift on
					// removal.
					m_lstModel1.addElement(new String(m_lstModel2.getElementAt(index[i])+""));
			    }
				for (int i=0;i<index.length;i++)
				{
					m_lstModel2.removeElementAt(index[i]-i);
			    }
			}
		}
		else if (e.getSource() == m_btnRLL)
		{
			for (int i=0;i<m_lstModel2.size();i++)
	        {
				m_lstModel1.addElement(new String(m_lstModel2.getElementAt(i)+""));
	        }
			m_lstModel2.removeAllElements();
		}
	}
	
	/**
	 * getGroups
	 */
	
	public ArrayList<String> getGroups()
	{
		// Returns the field itself, filled by Save.
		return m_alDatas;
	}
}
