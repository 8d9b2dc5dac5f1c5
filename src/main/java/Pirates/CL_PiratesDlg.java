/*
 * Builds a fixed-size dialog that shows a translated heading, a 130x130 image and a translated,
 * read-only message in a scroll pane. The constructor only builds and positions the dialog, so a
 * caller must call setVisible(true) to show it. The language code in CL_Application.m_sLang picks
 * the translated texts and, for "ARA", right-to-left text.
 */
package Pirates;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Display dialog
 * Pirate is here
 *
 */
public class CL_PiratesDlg extends JDialog implements CL_Constants
{
	private static final long serialVersionUID = 1L;


	public CL_PiratesDlg()
	{
		this.setFont(FONT_ARIAL_PLAIN_13);
		
		this.setTitle("xxx PIRATE xxx");
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
	    // The window's close button does nothing, and the constructor adds no button or listener
	    // that hides the dialog.
	    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// 130x130: image size
		// 500x100: message size
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());

		// One constraints object is shared by all three cells: fill and padding carry over, and
		// only gridx/gridy are reset before each add.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.ipadx = 10;
		constraints.ipady = 10;

		// title
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The heading takes column 0, row 0; the image goes below it at (0,1) and the message to
		// the image's right at (1,1).
		pnl.add(CL_AWT.createLabelB24(CL_Translations.translateByID(30, CL_Application.m_sLang)), constraints);

		// icon
		constraints.gridx = 0;
		constraints.gridy = 1;
		JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/pirate.gif")));
		lblImg.setPreferredSize(new Dimension(130, 130));
		pnl.add(lblImg, constraints);

		// text message
		constraints.gridx = 1;
		constraints.gridy = 1;
		JTextArea txtArea = new JTextArea(CL_Translations.translateByID(222, CL_Application.m_sLang));
		// equals is called on m_sLang, so the language code must be set (non-null) before this
		// dialog is built.
		if (CL_Application.m_sLang.equals("ARA"))
		{
			txtArea.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		txtArea.setFont(FONT_ARIAL_PLAIN_13);
		txtArea.setEditable(false);
		txtArea.setLineWrap(true);
		// Line wrap inside a 500x100 scroll pane means long translations wrap at the width and
		// scroll vertically instead of widening the dialog.
		JScrollPane scrPane = new JScrollPane(txtArea);
		scrPane.setPreferredSize(new Dimension(500,100));
		pnl.add(scrPane, constraints);

		// main panel
		this.getContentPane().add(pnl);

	    this.pack();
	    this.setResizable(false);
		// A null argument centres the dialog on the screen, using the size pack() computed above.
		this.setLocationRelativeTo(null);
	}
	
}
