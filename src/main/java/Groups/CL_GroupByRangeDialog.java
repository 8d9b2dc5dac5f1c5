/*
 * Splits the records of one chosen group into new groups of a fixed size entered by the user. The
 * constructor and refresh fill the combo from CL_Groups, and the Separate button checks that the
 * group has records and that the size is valid before starting SeparateThread. The thread loops
 * while the source group still has records. Each pass fills a target group named after the source
 * and its bounds, then advances the bounds by the size. The thread shares the combo, text field
 * and m_iGroupMin/m_iGroupMax with the dialog and disables the button and work menus while it
 * runs.
 */
package Groups;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
import Application.Model.CL_Groups;
import Application.Model.CL_Translations;
import Application.View.CL_StatusBar;

import Bean.CL_BeanGroup;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.JTextField;

import org.w3c.dom.Document;

/**
<p>Title: CL_GroupByRangeDialog</p>
*/

public class CL_GroupByRangeDialog extends JInternalFrame implements CL_Constants, ActionListener
{
	private static final long serialVersionUID = -5891530506040818736L;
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
	/** TextField for Emails by Group */
	private JTextField m_txtGroups = null;
	/** group min */
	private int m_iGroupMin = 1;
	/** group max */
	private int m_iGroupMax = 1;
	
	/**
	 * constructor
	 */

	public CL_GroupByRangeDialog(CL_Controller _controller)
	{
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(108, CL_Application.m_sLang));		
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
		pnlCenter.add(CL_AWT.createLabel300(CL_Translations.translateByID(68, CL_Application.m_sLang)), c);
		m_cboGroups = CL_AWT.createCombo200();
		// Groups are loaded only when connected; otherwise the combo stays empty and m_alGroups
		// stays null, and actionPerformed then does nothing because it checks the item count
		// first.
		if (_controller.isConnected())
		{
			m_alGroups = CL_Groups.selectAllSimple();
			for(int i=0;i<m_alGroups.size();i++)
	        {
	            m_cboGroups.addItem(m_alGroups.get(i).getName());
	        }
		}
		c.gridx = 1;
		c.gridy = 1;
		pnlCenter.add(m_cboGroups, c);
		//-- separate by range text field
		c.gridx = 0;
		c.gridy = 2;
		pnlCenter.add(CL_AWT.createLabel300(CL_Translations.translateByID(109, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 2;
		// Holds the group size that controls() validates and that SeparateThread reads for the
		// range width.
		m_txtGroups = CL_AWT.createDecimal50("0", "0");
		pnlCenter.add(m_txtGroups, c); 		
		getContentPane().add(pnlCenter, BorderLayout.CENTER);
		
		//-- south
		JPanel pnlSouth = new JPanel();
		m_btnSeparate = CL_AWT.createButton120(this, CL_Translations.translateByID(106, CL_Application.m_sLang));
		pnlSouth.add(m_btnSeparate, c);
		m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(29, CL_Application.m_sLang));
		pnlSouth.add(m_btnCancel, c);
		getContentPane().add(pnlSouth, BorderLayout.SOUTH);
		
		// The frame is built hidden; callers show it when needed.
		pack();
		setIconifiable(true);
		setMaximizable(false);
		setResizable(false);
		setVisible(false);
	}
	
	/**
	 * controls
	 */
	
	private boolean controls()
	{
		boolean ok = true;
		//-- controls for group textfield
		m_txtGroups.setBackground(Color.WHITE);
		// The text must parse as an int, and that value minus one must be at least 1, so 2 is the
		// smallest size accepted. For example "1" gives 0 and "abc" throws, and both turn the
		// field red.
		try
		{
			m_iGroupMax = Integer.parseInt(m_txtGroups.getText())-1;
		}
		catch (Exception e)
		{
			m_txtGroups.setBackground(Color.RED);			
			ok = false;
		}
		// After a parse failure m_iGroupMax still holds its earlier value, but ok is already
		// false, so the result is not affected.
		if (m_iGroupMax < 1)
		{
			m_txtGroups.setBackground(Color.RED);			
			ok = false;
		}
		return ok;
	}
	
	/**
	 * actionPerformed
	 */
	
	@SuppressWarnings("unused")
	@Override
	public void actionPerformed(ActionEvent e) 
	{		
		// Checks run in order: the combo is not empty, the selected group has records, and the
		// size field is valid. Only then is the work started.
		if (e.getSource() == m_btnSeparate)
		{
			if (m_cboGroups.getItemCount() > 0)
			{
				// If the selected group has no records, an error message is shown and nothing is
				// split.
				if ((CL_Datas.selectAllByGroup(m_cboGroups.getSelectedItem().toString())).size() > 0)
				{				
					if (controls())
					{
						// The split runs on its own thread, not inside this event handler.
						new SeparateThread().start();
					}
				}
				else
				{
					CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(167, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
				}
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
		// The combo and m_alGroups are rebuilt together, so their indexes stay in step.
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
	
	/**
	 * separate thread
	 */
	
	class SeparateThread extends Thread
	{		
		/**
		 * constructor
		 */
		
		public SeparateThread()
		{
		}
		
		/**
		 * run
		 */
		
		@SuppressWarnings("unused")
		public void run() 
		{
			// A leading "#" is removed only for building the new group names. The loop test and
			// updateAllRecordByRange still use the name as it appears in the combo.
			String sGroup = m_cboGroups.getSelectedItem().toString();
			if (sGroup.startsWith("#"))
			{
				sGroup = sGroup.substring(1, sGroup.length());
			}
			// The dialog is hidden, and the button and work menus are disabled until the thread
			// finishes.
			m_controller.getSeparateByRangeDlg().setVisible(false);
			m_btnSeparate.setEnabled(false);
			m_controller.setWorkMenus(false);
			
			//-- separate by range
			int iRange = Integer.parseInt(m_txtGroups.getText());
			boolean bFailed = false;
			try
			{
				// The first range is 0 to size. For example, size 100 and group "#news" give
				// "news_0-100", then "news_100-200", then "news_200-300".
				m_iGroupMin = 0;
				m_iGroupMax = iRange;				
				CL_StatusBar.m_iCurrent = 0;
				CL_StatusBar.updateProgress();
				// Each pass fills one target group. The loop ends only when existsAllGroup reports
				// false for the source group.
				while (CL_Datas.existsAllGroup(m_cboGroups.getSelectedItem().toString()))
				{
					//-- 1. copy records from %group% to %new_group% -------------------
					//-- is the Group already added?
					if (!CL_Groups.exists(sGroup+"_"+m_iGroupMin+"-"+m_iGroupMax))
					{
						CL_Groups.addRecord(new CL_BeanGroup(CL_Groups.nextID(), sGroup+"_"+m_iGroupMin+"-"+m_iGroupMax, false));
					}
					// Gets a document, passes it to updateAllRecordByRange together with the
					// source name, target name and current count, then hands it to transformXml.
					Document doc = CL_Datas.importGetDoc();
					iRange = CL_Datas.updateAllRecordByRange(doc, m_cboGroups.getSelectedItem().toString(), sGroup+"_"+m_iGroupMin+"-"+m_iGroupMax, iRange);
	        		CL_Datas.transformXml(doc);
					// Both bounds move forward by the size, which is read again from the field on
					// each pass.
					m_iGroupMin = m_iGroupMin+Integer.parseInt(m_txtGroups.getText());
					m_iGroupMax = m_iGroupMax+Integer.parseInt(m_txtGroups.getText());
					// A nonzero return value is passed unchanged into the next call, while zero
					// restarts the count at the full entered size.
					if (iRange == 0)
					{
						iRange = Integer.parseInt(m_txtGroups.getText());
					}
				}
			}
			catch (Exception e)
			{
				// Shows the exception text; bFailed then stops the success message from being
				// shown.
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, e.getMessage(), "FastEmailer", JOptionPane.ERROR_MESSAGE);
				bFailed = true;
			}			
			// Runs even after an exception, because the catch does not rethrow. Menus and the
			// button are always restored; completion is reported only without an error.
			m_controller.deleteAllEmptyGroups();
			m_controller.setWorkMenus(true);
			m_btnSeparate.setEnabled(true);
			if (!bFailed)
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(107, CL_Application.m_sLang)), "FastEmailer", JOptionPane.INFORMATION_MESSAGE);			
			// All views are refreshed at the end, whether or not an error occurred.
			m_controller.refreshAll();
		}
	}
}
