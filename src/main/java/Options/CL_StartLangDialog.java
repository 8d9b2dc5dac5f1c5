/*
 * Shown on first start so the user can pick a language from XML/LANGUAGES.XML. Reading the file
 * fills the combo with display names and m_alCodes with codes, so combo index i and m_alCodes
 * index i always refer to the same language. The language in use is selected first. OK stores the
 * choice and FIRSTSTART, hides the dialog and continues startup; closing the window exits the
 * program instead.
 */
package Options;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * First start: the user picks the language among those of XML/LANGUAGES.XML. OK stores LANG, ends
 * the first start (FIRSTSTART false) and goes on with CL_Application.start(). Closing the window
 * ends the program.
 */
public class CL_StartLangDialog extends JDialog implements ActionListener, CL_Constants
{
	private static final long serialVersionUID = 1L;

	/**
	 * The path is built once, when the class loads.
	 */
	private static final String XMLFILE = CL_Path.getDefault() + "XML/LANGUAGES.XML";

	private CL_Application m_theApp = null;

	/**
	 * Language codes, in the order of the combo
	 */
	private ArrayList<String> m_alCodes = new ArrayList<String>();

	private JComboBox<String> m_cboLang = null;
	private JButton m_btnOK = null;

	public CL_StartLangDialog(CL_Application _theApp)
	{
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(250, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		m_theApp = _theApp;

		JPanel pnlCenter = new JPanel();
		pnlCenter.add(m_cboLang = CL_AWT.createCombo200());
		// Runs after the combo exists and before the preselection below, which needs m_alCodes
		// filled.
		readLanguages();
		// The language in use is offered first
		if(m_alCodes.contains(CL_Application.m_sLang))
			m_cboLang.setSelectedIndex(m_alCodes.indexOf(CL_Application.m_sLang));
		getContentPane().add(pnlCenter, BorderLayout.CENTER);

		JPanel pnlSouth = new JPanel();
		pnlSouth.add(m_btnOK = CL_AWT.createButton120(this, CL_Translations.translateByID(81, CL_Application.m_sLang)));
		getContentPane().add(pnlSouth, BorderLayout.SOUTH);

		addWindowListener(new WindowHandler());

		pack();
		setLocationRelativeTo(null);
		setResizable(false);
	}

	/**
	 * Fills the combo with the NAME of each LANGUAGE element and keeps its CODE.
	 */
	private void readLanguages()
	{
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(XMLFILE));
			DOMParser prsr = new DOMParser();
			prsr.parse(new InputSource(fis));
			// Only direct children of the root element are examined.
			NodeList languages = prsr.getDocument().getDocumentElement().getChildNodes();
			for(int k = 0; k < languages.getLength(); k++) {
				if(languages.item(k).getNodeName().equals("LANGUAGE")) {
					String sCode = null, sName = null;
					NodeList children = languages.item(k).getChildNodes();
					for(int l = 0; l < children.getLength(); l++) {
						Node n = children.item(l);
						// If CODE or NAME appears more than once, the last one wins.
						if(n.getNodeName().equals("CODE"))
							sCode = n.getTextContent().trim();
						if(n.getNodeName().equals("NAME"))
							sName = n.getTextContent().trim();
					}
					// A LANGUAGE without CODE is skipped entirely, keeping the combo and m_alCodes
					// aligned; one without NAME shows its code.
					if(sCode != null) {
						m_alCodes.add(sCode);
						m_cboLang.addItem(sName != null ? sName : sCode);
					}
				}
			}
		}
		catch(Exception e) {
			// A missing or malformed file only shows a message; the combo keeps whatever was read
			// before the error, possibly nothing.
			CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", getTitle(), JOptionPane.ERROR_MESSAGE);
		}
		finally {
			// A failure while closing is ignored, so it cannot hide the read error.
			if(fis != null) { try { fis.close(); } catch(Exception e) { } }
		}
	}

	/**
	 * Closing the window ends the program, as the licence dialog does.
	 */
	class WindowHandler extends WindowAdapter
	{
		@Override
		public void windowClosing(WindowEvent e)
		{
			System.exit(0);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == m_btnOK) {
			// With an empty combo the index is -1 and LANG keeps its previous value, but
			// FIRSTSTART is still cleared.
			if(m_cboLang.getSelectedIndex() >= 0)
				CL_Parameters.set("LANG", m_alCodes.get(m_cboLang.getSelectedIndex()));
			CL_Parameters.set("FIRSTSTART", "false");
			setVisible(false);
			// The dialog is hidden before startup continues.
			m_theApp.start();
		}
	}
}
