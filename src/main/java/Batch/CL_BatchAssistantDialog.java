/*
 * Modal dialog for choosing groups by moving them between two lists. The left list, filled only
 * when the controller reports a connection, shows each group's name followed by its valid-record
 * count in parentheses. The right list holds the chosen entries. Each move button updates both
 * list models and the matching list of bare names in m_alSelectedGroups, then the counter label
 * shows the sum of the counts in the right list. Save hands the name list to the controller's
 * batch emailing dialog and hides this dialog.
 */
package Batch;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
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
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class CL_BatchAssistantDialog extends JDialog implements CL_Constants, ActionListener {

	private static final long serialVersionUID = 1129136267420747061L;

	private CL_Controller m_controller = null;

	private ArrayList<CL_BeanGroup> m_alGroups = null;
	/**
	 * Bare group names of the entries in the right list, kept in step with m_lstModel3 by every
	 * move button; this list is what save passes to setGroups.
	 */
	private ArrayList<String> m_alSelectedGroups = new ArrayList<String>();

	private JButton m_btnSave = null;
	private JButton m_btnCancel = null;

	private JLabel m_lblCounter = null;

	private JButton m_btnLR = null;
	private JButton m_btnLRR = null;
	private JButton m_btnRL = null;
	private JButton m_btnRLL = null;

	private JList<String> m_lst2 = null;
	private JList<String> m_lst3 = null;

	private DefaultListModel<String> m_lstModel2 = null;
	private DefaultListModel<String> m_lstModel3 = null;

	public CL_BatchAssistantDialog(CL_Controller _controller) {

		super();

		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(121, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage("Images/splashimage.gif"));
		setModal(true);

		m_controller = _controller;

		// Panel center.
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;

		c.ipadx = 10;
		c.ipady = 10;

		c.gridx = 0;
		c.gridy = 0;
		pnl.add(new JLabel("   "), c);

		c.gridx = 2;
		c.gridy = 1;
		pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(74, CL_Application.m_sLang)), c);

		// Group list ...
		m_lstModel2 = new DefaultListModel<String>();

		// Without a connection the left list stays empty and m_alGroups stays null, so the move
		// buttons have nothing to move.
		if (m_controller.isConnected()) {

			m_alGroups = CL_Groups.selectAllSimple();

			for (int i = 0; i < m_alGroups.size(); i++) {

				// Each entry reads name(count), e.g. a group with 42 valid records shows as
				// "Clients(42)"; the move handlers later recover the name and the count from this
				// text.
				m_lstModel2.addElement(m_alGroups.get(i).getName() + "(" + CL_Datas.selectAllValidRecordsByGroup(m_alGroups.get(i).getName()).size() + ")");
			}
		}

		m_lst2 = new JList<String>(m_lstModel2);
		m_lst2.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane scrLst2 = new JScrollPane(m_lst2);
		scrLst2.setPreferredSize(new Dimension(120, 300));

		c.gridx = 2;
		c.gridy = 2;
		pnl.add(scrLst2, c);

		JPanel pnlB1 = new JPanel();
		pnlB1.setLayout(new GridLayout(4, 1, 3, 3));

		pnlB1.add(m_btnLR = CL_AWT.createButton50(this, ">"));
		pnlB1.add(m_btnLRR = CL_AWT.createButton50(this, ">>"));
		pnlB1.add(m_btnRL = CL_AWT.createButton50(this, "<"));
		pnlB1.add(m_btnRLL = CL_AWT.createButton50(this, "<<"));

		c.gridx = 3;
		c.gridy = 2;
		pnl.add(pnlB1, c);

		// Second group list ...
		m_lstModel3 = new DefaultListModel<String>();

		m_lst3 = new JList<String>(m_lstModel3);
		m_lst3.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane scrLst3 = new JScrollPane(m_lst3);
		scrLst3.setPreferredSize(new Dimension(120, 300));

		c.gridx = 4;
		c.gridy = 2;
		pnl.add(scrLst3, c);

		c.gridx = 4;
		c.gridy = 3;
		pnl.add(new JLabel(" "), c);

		c.gridx = 4;
		c.gridy = 4;
		pnl.add(m_lblCounter = CL_AWT.createLabel100(">>>>> 0"), c);

		c.gridx = 4;
		c.gridy = 5;
		pnl.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(81, CL_Application.m_sLang)), c);

		c.gridx = 5;
		c.gridy = 6;
		pnl.add(new JLabel("   "), c);

		getContentPane().add(pnl);

		pack();

		setResizable(false);
		setLocationRelativeTo(_controller);
		setVisible(false);
	}

	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == m_btnSave) {

			m_controller.getBatchEmailingDlg().setGroups(m_alSelectedGroups);
			setVisible(false);
		}
		else if (e.getSource() == m_btnCancel) {

			setVisible(false);
		}
		else if (e.getSource() == m_btnLR) {

			int[] index = m_lst2.getSelectedIndices();

			if (index.length > 0) {

				for (int i = 0; i < index.length; i++) {

					m_lstModel3.addElement(m_lstModel2.getElementAt(index[i]));
					// Cuts at the last "(" so only the count suffix is dropped, e.g. "A(b)(3)"
					// yields the name "A(b)".
					m_alSelectedGroups.add(m_lstModel2.getElementAt(index[i]).substring(0, m_lstModel2.getElementAt(index[i]).lastIndexOf("(")));
				}

				// Removal runs as a second pass, after all selected entries were copied by their
				// original indices. Each removal shifts later rows up by one, and subtracting i
				// corrects for that because getSelectedIndices returns indices in increasing
				// order. For example, with rows 1 and 4 selected, the code removes index 1 and
				// then index 3.
				for (int i = 0; i < index.length; i++) {

					m_lstModel2.removeElementAt(index[i] - i);
				}
			}

			// Update counter.
			int lTotal = 0;
			for (int i = 0; i < m_lstModel3.size(); i++) {

				// Takes the text between the last "(" and the final character, so "Sales(17)" adds
				// 17 to the total.
				lTotal += Integer.parseInt(m_lstModel3.getElementAt(i).substring(m_lstModel3.getElementAt(i).lastIndexOf("(") + 1, m_lstModel3.getElementAt(i).length() - 1));
			}

			m_lblCounter.setText(">>>>> " + lTotal);
		}
		else if (e.getSource() == m_btnLRR) {

			// Copies every left entry, selected or not, then empties the left model in one call.
			for (int i = 0; i < m_lstModel2.size(); i++) {

				m_lstModel3.addElement(m_lstModel2.getElementAt(i));
				m_alSelectedGroups.add(m_lstModel2.getElementAt(i).substring(0, m_lstModel2.getElementAt(i).lastIndexOf("(")));
			}

			m_lstModel2.removeAllElements();

			// Update counter.
			int lTotal = 0;
			for (int i = 0; i < m_lstModel3.size(); i++) {

				lTotal += Integer.parseInt(m_lstModel3.getElementAt(i).substring(m_lstModel3.getElementAt(i).lastIndexOf("(") + 1, m_lstModel3.getElementAt(i).length() - 1));
			}

			m_lblCounter.setText(">>>>> " + lTotal);
		}
		else if (e.getSource() == m_btnRL) {

			int[] index = m_lst3.getSelectedIndices();

			if (index.length > 0) {

				for (int i = 0; i < index.length; i++) {

					m_lstModel2.addElement(m_lstModel3.getElementAt(index[i]));
					// ArrayList.remove(Object) drops the first equal name, so each moved entry
					// removes one matching name from the selection.
					m_alSelectedGroups.remove(m_lstModel3.getElementAt(index[i]).substring(0, m_lstModel3.getElementAt(index[i]).lastIndexOf("(")));
				}

				for (int i = 0; i < index.length; i++) {

					m_lstModel3.removeElementAt(index[i] - i);
				}
			}

			// Update counter.
			int lTotal = 0;
			for (int i = 0; i < m_lstModel3.size(); i++) {

				lTotal += Integer.parseInt(m_lstModel3.getElementAt(i).substring(m_lstModel3.getElementAt(i).lastIndexOf("(") + 1, m_lstModel3.getElementAt(i).length() - 1));
			}

			m_lblCounter.setText(">>>>> " + lTotal);
		}
		else if (e.getSource() == m_btnRLL) {

			for (int i = 0; i < m_lstModel3.size(); i++) {

				m_lstModel2.addElement(m_lstModel3.getElementAt(i));
			}

			m_lstModel3.removeAllElements();
			
			// The name list is cleared to match the now-empty right list, and the counter can be
			// set to 0 without summing.
			m_alSelectedGroups.clear();

			m_lblCounter.setText(">>>>> 0");
		}
	}
}
