/*
 * Internal frame that lists every report record in a five-column table and colours each row by the
 * record's status. displayAll reloads the records from CL_Reports and fills the parallel arrays:
 * m_sDatas holds cell text, m_iDatas holds IDs and m_iDatasOK holds statuses. It then resets the
 * table model. The renderer reads m_iDatasOK by row index, so the arrays and the model must be
 * rebuilt together. After a yes/no confirmation, the delete button calls
 * CL_Reports.deleteAllByStatus and redisplays. The delete dialog calls displayAll after it removes
 * reports.
 */
package Batch;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Reports;
import Application.Model.CL_Translations;

import Bean.CL_BeanReport;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CL_BatchReportDialog extends JInternalFrame implements CL_Constants, ActionListener {

	private static final long serialVersionUID = -7766979574375537608L;

	private JButton m_btnDeleteAll = null;
	private JButton m_btnCancel = null;

	private JTable m_tabReport = null;

	private DefaultTableModel m_modReport = null;

	/**
	 * Row-indexed arrays rebuilt together by displayAll, so table row i matches element i of each.
	 */
	private String[][] m_sDatas = null;
	private int[] m_iDatas = null;
	private int[] m_iDatasOK = null;

	/**
	 * Headers are translated once, when the frame is created, so a later change of
	 * CL_Application.m_sLang does not alter them.
	 */
	private String[] m_sColumns = new String[] {
			CL_Translations.translateByID(22, CL_Application.m_sLang),
			CL_Translations.translateByID(27, CL_Application.m_sLang),
			CL_Translations.translateByID(32, CL_Application.m_sLang),
			CL_Translations.translateByID(8, CL_Application.m_sLang),
			CL_Translations.translateByID(1, CL_Application.m_sLang)
	};

	private ArrayList<CL_BeanReport> m_alReport = null;

	public CL_BatchReportDialog(CL_Controller _controller) {

		super();

		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(7, CL_Application.m_sLang));
		setFrameIcon(new ImageIcon(CL_Path.getDefault() + "Images/fastemailer_ico.gif"));
		
		// Report table ...
		m_modReport = new DefaultTableModel();

		m_tabReport = new JTable(m_modReport);
		m_tabReport.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_tabReport.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_tabReport.setFont(FONT_ARIAL_PLAIN_13);
		m_tabReport.setRowHeight(25);
		m_tabReport.setDefaultRenderer(Object.class, new AttributiveCellRenderer());
		m_tabReport.setDefaultEditor(Object.class, new AttributiveCellEditor());

		JScrollPane scrReport = new JScrollPane(m_tabReport);
		scrReport.setPreferredSize(new Dimension(600, 500));

		getContentPane().add(scrReport, BorderLayout.CENTER);

		// South panel ...
		JPanel pnlS = new JPanel();

		pnlS.add(m_btnDeleteAll = CL_AWT.createButton120(this, CL_Translations.translateByID(130, CL_Application.m_sLang)));
		pnlS.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(76, CL_Application.m_sLang)));

		getContentPane().add(pnlS, BorderLayout.SOUTH);
		
		// Must run after m_tabReport exists, because displayAll sets column widths through the
		// table's column model.
		displayAll();

		pack();

		setIconifiable(true);
		setMaximizable(false);
		setResizable(false);

		setVisible(false);
	}

	// Display all records.
	public void displayAll() {

		m_alReport = CL_Reports.selectAll();

		// All three arrays are sized from the same list, so an empty result gives an empty table
		// with the five headers.
		m_iDatas = new int[m_alReport.size()];
		m_sDatas = new String[m_alReport.size()][5];
		m_iDatasOK = new int[m_alReport.size()];

		for (int i = 0; i < m_alReport.size(); i++) {

			m_iDatas[i] = m_alReport.get(i).getID();
			m_sDatas[i][0] = m_alReport.get(i).getDate();
			m_sDatas[i][1] = m_alReport.get(i).getStartDate();
			m_sDatas[i][2] = m_alReport.get(i).getEndDate();
			m_sDatas[i][3] = m_alReport.get(i).getEEnv() + "";
			m_sDatas[i][4] = m_alReport.get(i).getETot() + "";
			m_iDatasOK[i] = m_alReport.get(i).getStatus();
		}

		// setDataVector replaces both rows and columns, which rebuilds the column model, so the
		// widths below are set again after every reload.
		m_modReport.setDataVector(m_sDatas, m_sColumns);

		TableColumnModel tcm = m_tabReport.getColumnModel();

		TableColumn tc0 = tcm.getColumn(0);
		// Widths of 150, 150, 150, 60 and 60 sum to 570, within the 600-wide scroll pane;
		// AUTO_RESIZE_OFF keeps them as set.
		tc0.setPreferredWidth(150);

		TableColumn tc1 = tcm.getColumn(1);
		tc1.setPreferredWidth(150);

		TableColumn tc2 = tcm.getColumn(2);
		tc2.setPreferredWidth(150);

		TableColumn tc3 = tcm.getColumn(3);
		tc3.setPreferredWidth(60);

		TableColumn tc4 = tcm.getColumn(4);
		tc4.setPreferredWidth(60);
	}

	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == m_btnDeleteAll) {

			if (m_tabReport.getRowCount() > 0) {

				if (CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(88, CL_Application.m_sLang)), "FastEmailer",
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

					// Which reports go is decided by CL_Reports; any it leaves are shown again by
					// the redisplay.
					CL_Reports.deleteAllByStatus();
					displayAll();
				}
			}
		}
		else if (e.getSource() == m_btnCancel) {

			setVisible(false);
		}
	}

	/**
	 * Renderer that reuses one opaque JLabel for every cell. It sets the cell text and then
	 * colours the row from m_iDatasOK: status 0 gives orange, 1 gives green and 2 gives red. The
	 * selection check runs last, so a selected row is cyan whatever its status.
	 */
	class AttributiveCellRenderer extends JLabel implements TableCellRenderer {

		private static final long serialVersionUID = 2871120209159693402L;

		public AttributiveCellRenderer() {

			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			if (value != null)
				setText(value.toString());

			setFont(FONT_ARIAL_PLAIN_13);

			// Color of records by status ...
			if (m_iDatasOK[row] == 0) {
				
				setBackground(Color.ORANGE);
			}

			if (m_iDatasOK[row] == 1) {
				
				setBackground(Color.GREEN);
				
			}
			
			if (m_iDatasOK[row] == 2) {
				
				setBackground(Color.RED);
			}

			// Selected record.
			if(isSelected) {
				
				setBackground(Color.CYAN);
			}
			
			return this;
		}
	}

	/**
	 * Editor that never edits: isCellEditable returns false, so JTable does not start editing, and
	 * the remaining methods are empty or return null or false.
	 */
	class AttributiveCellEditor extends JLabel implements TableCellEditor {

		private static final long serialVersionUID = 966306323481420694L;

		public AttributiveCellEditor() {

			setOpaque(true);
		}

		public Component getTableCellEditorComponent(JTable arg0, Object arg1, boolean arg2, int arg3, int arg4) {

			return null;
		}

		public void addCellEditorListener(CellEditorListener arg0) {

		}

		public void cancelCellEditing() {

		}

		public Object getCellEditorValue() {

			return null;
		}

		public boolean isCellEditable(EventObject e) {

			return false;
		}

		public void removeCellEditorListener(CellEditorListener arg0) {

		}

		public boolean shouldSelectCell(EventObject arg0) {

			return false;
		}

		public boolean stopCellEditing() {

			return false;
		}

	}
}
