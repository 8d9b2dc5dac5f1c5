package Emails;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Boîte de dialogue pour la sélection d'un type d'email
 *
 */
public class CL_EmailTypeDialog extends JDialog implements CL_Constants,
		ActionListener, Serializable {
	/**
	 * Modal dialog that chooses the format of a new email template. Save hides this dialog before
	 * opening the matching editor, which is initialized without any bean. The radio buttons carry
	 * empty labels, so the text and HTML icons beside them identify the choices.
	 */
	private static final long serialVersionUID = 4790804931016682934L;
	// contrôleur de l'application
	private CL_Controller m_controller = null;
	// bouton sauvegarder
	private JButton m_btnSave = null;
	// bouton radio TEXT
	private JRadioButton m_optTEXT = null;
	// bouton radio HTML
	private JRadioButton m_optHTML = null;

	/**
	 * Constructeur
	 * 
	 * @param _controller
	 *            contrôleur de l'application
	 */
	public CL_EmailTypeDialog(CL_Controller _controller) {
		// défini les caractéristiques de la police
		setFont(FONT_ARIAL_PLAIN_13);
		// défini le titre de la fenêtre
		setTitle(CL_Translations.translateByID(13, CL_Application.m_sLang));
		// défini l'icone principale de la fenêtre
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				"Images/splashimage.gif"));
		// rend cette boite de dialogue modale
		setModal(true);

		// récupère le contrôleur
		m_controller = _controller;

		// créé le panel central
		JPanel pnlC = new JPanel();
		// instancie et ajoute le bouton radio texte
		pnlC.add(m_optTEXT = CL_AWT.createRadio("", true));
		// instancie le label avec le logo
		JLabel lblTEXT = new JLabel();
		// définit l'icone du label
		lblTEXT.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/text.png"));
		// ajout le label dans le panel
		pnlC.add(lblTEXT);
		// instancie et ajoute le bouton radio html
		pnlC.add(m_optHTML = CL_AWT.createRadio("", false));
		// A spacer between the HTML radio and the HTML icon.
		pnlC.add(new JLabel("   "));
		// instancie le label avec le logo
		JLabel lblHTML = new JLabel();
		// définit l'icone du label
		lblHTML.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/html.png"));
		// ajout le label dans le panel
		pnlC.add(lblHTML);
		// ajoute le panel au centre de la fenêtre
		getContentPane().add(pnlC, BorderLayout.CENTER);
		// instancie un groupe de boutons
		ButtonGroup rbg = new ButtonGroup();

		// ajoute les radios dans le groupe de boutons
		rbg.add(m_optTEXT);
		// Grouping makes the two radios mutually exclusive, so the state of the HTML radio alone
		// decides the branch on Save. Whenever it is not selected, the text editor opens.
		rbg.add(m_optHTML);

		// créé le panel sud
		JPanel pnlS = new JPanel();
		// instancie et ajoute le bouton save
		pnlS.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations
				.translateByID(57, CL_Application.m_sLang)));
		// ajoute le panel dans la fenêtre
		getContentPane().add(pnlS, BorderLayout.SOUTH);

		// compresse le tout
		pack();
		// rend la boite de dialogue non redimensionnable
		setResizable(false);

		// centre la boite de dialogue par rapport à son parent (l'interface)
		setLocationRelativeTo(m_controller);

		// rend la boite de dialogue invisible
		setVisible(false);
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// si l'évènement provient du bouton Save
		if (e.getSource() == m_btnSave)
			// si l'option choisie est HTML
			if (m_optHTML.isSelected()) {
				// rend la boite de dialogue courante invisible
				setVisible(false);
				// initialise la boîte de dialogue correspondante
				m_controller.getHTMLAddUpdateMailDialog().initialize();
				// rend la boîte de dialogue correspondante visible
				m_controller.getHTMLAddUpdateMailDialog().setVisible(true);
			} else {
				// rend la boite de dialogue courante invisible
				setVisible(false);
				// initialise la boîte de dialogue correspondante
				m_controller.getTEXTAddUpdateMailDialog().initialize();
				// rend la boîte de dialogue correspondante visible
				m_controller.getTEXTAddUpdateMailDialog().setVisible(true);
			}
	}
}
