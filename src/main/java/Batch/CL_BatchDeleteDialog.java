/*
 * Internal frame that deletes one scheduled emailing, chosen by its date in a combo box. The combo
 * is filled from CL_Scheduler.selectAll(), and m_alScheduler holds the same records in the same
 * order, so the selected combo index picks the record. Save deletes the scheduler record, its
 * scheduler-group rows and the reports with the same date. It then reloads the combo through
 * refresh and makes the controller's report dialog redisplay.
 */
package Batch;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Reports;
import Application.Model.CL_Scheduler;
import Application.Model.CL_SchedulerGroup;
import Application.Model.CL_Translations;

import Bean.CL_BeanScheduler;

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

public class CL_BatchDeleteDialog extends JInternalFrame implements CL_Constants, ActionListener {

	private static final long serialVersionUID = 3821503681472123230L;

	private CL_Controller m_controller = null;

	private JButton m_btnSave = null;
	private JButton m_btnCancel = null;

	private JComboBox<String> m_cboEmailScheduler = null;

	/**
	 * Parallel to the combo items: element i is the scheduler whose date is combo item i.
	 */
	private ArrayList<CL_BeanScheduler> m_alScheduler = null;

	public CL_BatchDeleteDialog(CL_Controller _controller) {

		super();

		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(120, CL_Application.m_sLang));
		setFrameIcon(new ImageIcon(CL_Path.getDefault() + "Images/fastemailer_ico.gif"));
		
		m_controller = _controller;

		// Center panel ...
		JPanel pnlC = new JPanel();
		pnlC.add(CL_AWT.createLabel200(CL_Translations.translateByID(123, CL_Application.m_sLang)));

		m_cboEmailScheduler = CL_AWT.createCombo200();

		m_alScheduler = CL_Scheduler.selectAll();

		for (int i = 0; i < m_alScheduler.size(); i++) {

			m_cboEmailScheduler.addItem(m_alScheduler.get(i).getDate());
		}

		pnlC.add(m_cboEmailScheduler);

		getContentPane().add(pnlC, BorderLayout.CENTER);

		// South panel ...
		JPanel pnlS = new JPanel();

		pnlS.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(63, CL_Application.m_sLang)));
		pnlS.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(29, CL_Application.m_sLang)));

		getContentPane().add(pnlS, BorderLayout.SOUTH);

		pack();

		setIconifiable(true);
		setMaximizable(false);
		setResizable(false);

		setVisible(false);
	}

	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == m_btnSave) {

			// With an empty combo, save does nothing and the frame stays open.
			if (m_cboEmailScheduler.getItemCount() > 0) {

				// The record is found by the combo's selected index, which relies on the combo and
				// m_alScheduler having been filled in the same loop order.
				CL_Scheduler.deleteRecordByID(m_alScheduler.get(m_cboEmailScheduler.getSelectedIndex()).getID());

				CL_SchedulerGroup.deleteRecordsBySchedulerIndex(m_alScheduler.get(m_cboEmailScheduler.getSelectedIndex()).getID());

				// Reports are matched by the scheduler's date string, not by its ID.
				CL_Reports.deleteRecordByDate(m_alScheduler.get(m_cboEmailScheduler.getSelectedIndex()).getDate());

				setVisible(false);

				// Rebuilds both the combo and m_alScheduler together, so their indices still line
				// up after the deleted record is gone.
				refresh();

				m_controller.getBatchReportDlg().displayAll();
			}
		}
		else if (e.getSource() == m_btnCancel) {

			setVisible(false);
		}

	}

	// Refresh data.
	public void refresh() {

		m_cboEmailScheduler.removeAllItems();

		m_alScheduler = CL_Scheduler.selectAll();

		for (int i = 0; i < m_alScheduler.size(); i++) {

			m_cboEmailScheduler.addItem(m_alScheduler.get(i).getDate());
		}

	}
}
