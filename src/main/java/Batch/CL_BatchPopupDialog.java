/*
 * Small dialog that shows one large text label and a stop button. Other code can replace the label
 * through setText. The stop button asks the controller's batch emailing dialog to stop the batch
 * and then hides this dialog.
 */
package Batch;

import Application.Controller.CL_Controller;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CL_BatchPopupDialog extends JDialog implements CL_Constants, ActionListener, Serializable {

	private static final long serialVersionUID = 4790804931016682934L;

	private CL_Controller m_controller = null;

	private JButton m_btnStop = null;

	private JLabel m_lbl = null;

	public CL_BatchPopupDialog(CL_Controller _controller) {

		super();

		setFont(FONT_ARIAL_PLAIN_13);
		setTitle("FastEmailer");
		setIconImage(Toolkit.getDefaultToolkit().getImage("Images/splashimage.gif"));

		m_controller = _controller;

		JPanel pnlCenter = new JPanel();
		pnlCenter.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;

		c.ipadx = 10;
		c.ipady = 10;

		c.gridx = 0;
		c.gridy = 0;
		// Shows "0/0 - 0/0" until setText replaces it.
		pnlCenter.add(m_lbl = CL_AWT.createLabel200B24("0/0 - 0/0"), c);

		c.gridx = 1;
		c.gridy = 0;
		pnlCenter.add(m_btnStop = CL_AWT.createButton(this, new ImageIcon(CL_Path.getDefault() + "images/stop.png")), c);

		getContentPane().add(pnlCenter, BorderLayout.CENTER);

		pack();

		setResizable(false);
		setLocationRelativeTo(_controller);
		setVisible(false);
	}

	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == m_btnStop) {

			// Stopping is left to the batch emailing dialog; this dialog only hides itself
			// afterwards.
			m_controller.getBatchEmailingDlg().stopBatch();
			setVisible(false);
		}
	}

	public void setText(String _sValue) {

		m_lbl.setText(_sValue);
	}
}
