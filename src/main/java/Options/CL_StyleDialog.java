/*
 * Lets the user choose the window style and saves the name as the STYLE parameter. Nothing changes
 * on screen when saving. restoreParameters() selects the stored style by its position in STYLES,
 * which is also the order of the combo items.
 */
package Options;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

/**
 * Chooses the look of the windows (parameter STYLE). CL_Application applies it at the next start.
 */
public class CL_StyleDialog extends JInternalFrame implements CL_Constants, ActionListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * The names CL_Application.initialize knows
	 */
	private static final String[] STYLES = { "Java", "Windows", "Motif", "GTK", "MacOS", "Kunststoff" };

	private JComboBox<String> m_cboStyle = null;
	private JButton m_btnSave = null;
	private JButton m_btnCancel = null;

	public CL_StyleDialog(CL_Controller _controller)
	{
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(45, CL_Application.m_sLang));
		setFrameIcon(new ImageIcon(CL_Path.getDefault() + "Images/fastemailer_ico.gif"));

		JPanel pnlCenter = new JPanel();
		pnlCenter.add(CL_AWT.createLabel200(CL_Translations.translateByID(45, CL_Application.m_sLang)));
		pnlCenter.add(m_cboStyle = CL_AWT.createCombo200());
		// Items are added in STYLES order, so combo index and STYLES index match.
		for(int i = 0; i < STYLES.length; i++)
			m_cboStyle.addItem(STYLES[i]);
		getContentPane().add(pnlCenter, BorderLayout.CENTER);

		JPanel pnlSouth = new JPanel();
		pnlSouth.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(54, CL_Application.m_sLang)));
		pnlSouth.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(29, CL_Application.m_sLang)));
		getContentPane().add(pnlSouth, BorderLayout.SOUTH);

		pack();
		setIconifiable(true);
		setMaximizable(false);
		setResizable(false);
		setVisible(false);
	}

	/**
	 * Selects the stored STYLE; a name CL_Application does not know selects nothing.
	 */
	public void restoreParameters()
	{
		// A missing or unknown STYLE gives indexOf -1, which clears the selection.
		m_cboStyle.setSelectedIndex(Arrays.asList(STYLES).indexOf(CL_Parameters.get("STYLE")));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == m_btnSave) {
			// With no selection, Save leaves STYLE unchanged and only hides the frame.
			if(m_cboStyle.getSelectedItem() != null)
				CL_Parameters.set("STYLE", (String) m_cboStyle.getSelectedItem());
			setVisible(false);
		}
		else if(e.getSource() == m_btnCancel)
			setVisible(false);
	}
}
