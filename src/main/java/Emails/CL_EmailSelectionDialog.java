package Emails;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Emails;
import Application.Model.CL_Translations;

import Bean.CL_BeanEmail;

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

/**
 * Permet de choisir un modèle d'email
 *
 */
public class CL_EmailSelectionDialog extends JInternalFrame implements
		CL_Constants, ActionListener {
	/**
	 * Lets the user open an existing email template. m_alEmails and the combo are filled in the
	 * same order, so the selected index picks the bean directly, and refresh() rebuilds both
	 * together. Save hides the frame first, so it closes even when the combo is empty, and then
	 * returns when no row is selected. The template's HTML flag chooses between the HTML and the
	 * text editor dialog. That dialog gets initialize() before setBeanMail receives the chosen
	 * template, and is then shown. Cancel only hides the frame.
	 */
	private static final long serialVersionUID = 8637083560293209491L;
	// contrôleur de l'application
	private CL_Controller m_controller = null;
	// bouton de sauvegarde
	private JButton m_btnSave = null;
	// bouton d'annulation
	private JButton m_btnCancel = null;
	// liste déroulante des emails
	private JComboBox<String> m_cboEmailObjets = null;
	// liste des emails
	private ArrayList<CL_BeanEmail> m_alEmails = null;

	/**
	 * Contructeur
	 * 
	 * @param _controller
	 *            contrôleur de l'application
	 */
	public CL_EmailSelectionDialog(CL_Controller _controller) {
		// défini la police utilisée
		setFont(FONT_ARIAL_PLAIN_13);
		// défini le titre de la fenêtre
		setTitle(CL_Translations.translateByID(3, CL_Application.m_sLang));
		// défini l'icone de la fenêtre
		setFrameIcon(new ImageIcon(CL_Path.getDefault()
				+ "Images/fastemailer_ico.gif"));
		// récupère le contrôleur
		m_controller = _controller;

		// instancie le panel centrale
		JPanel pnlC = new JPanel();
		// ajoute le label Choisissez ...
		pnlC.add(CL_AWT.createLabel200(CL_Translations.translateByID(65,
				CL_Application.m_sLang)));
		// instancie la liste des emails
		m_alEmails = CL_Emails.selectAll();
		// instancie la liste déroulante des emails
		m_cboEmailObjets = CL_AWT.createCombo600();
		// pour tous les elements de la liste
		for (int i = 0; i < m_alEmails.size(); i++)
			// ajoute son champ objet dans la liste déroulante
			m_cboEmailObjets.addItem(m_alEmails.get(i).getObjet() + "");
		// ajoute la liste déroulante des objets d'emails
		pnlC.add(m_cboEmailObjets);
		// ajoute le panel au centre de la fenêtre
		getContentPane().add(pnlC, BorderLayout.CENTER);

		// instancie le panel sud
		JPanel pnlS = new JPanel();
		// ajoute le bouton de sauvegarde
		pnlS.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations
				.translateByID(57, CL_Application.m_sLang)));
		// ajoute le bouton d'annulation
		pnlS.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations
				.translateByID(29, CL_Application.m_sLang)));
		// ajoute le panel
		getContentPane().add(pnlS, BorderLayout.SOUTH);

		// compresse le tout
		pack();

		// autorise l'iconification de la fenêtre
		setIconifiable(true);
		// interdit l'agrandissement de la fenêtre
		setMaximizable(false);
		// rend la fenêtre non redimensionnable
		setResizable(false);
		// rend la fenêtre invisible pour le moment
		setVisible(false);
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// si l'évènement provient du bouton save
		if (e.getSource() == m_btnSave) {
			// rend la boîte de dialogue invisible
			setVisible(false);
			// aucun email à ouvrir si la liste déroulante est vide
			if (m_cboEmailObjets.getSelectedIndex() < 0)
				return;
			// si l'email est html
			if (m_alEmails.get(m_cboEmailObjets.getSelectedIndex()).getIsHTML()) {
				// initialise la boite de dialogue email html
				m_controller.getHTMLAddUpdateMailDialog().initialize();
				// définit l'objet email
				m_controller.getHTMLAddUpdateMailDialog().setBeanMail(
						m_alEmails.get(m_cboEmailObjets.getSelectedIndex()));
				// rend la boîte de dialogue correspondant visible
				m_controller.getHTMLAddUpdateMailDialog().setVisible(true);
			} else {
				// initialise la boite de dialogue email texte
				m_controller.getTEXTAddUpdateMailDialog().initialize();
				// définit l'objet email
				m_controller.getTEXTAddUpdateMailDialog().setBeanMail(
						m_alEmails.get(m_cboEmailObjets.getSelectedIndex()));
				// rend la boîte de dialogue correspondant visible
				m_controller.getTEXTAddUpdateMailDialog().setVisible(true);
			}
			// sinon si l'évènement provient du bouton cancel
		} else if (e.getSource() == m_btnCancel)
			// rend la boîte de dialogue correspondante invisible
			setVisible(false);
	}

	/**
	 * Rafraichit l'interface après un rajout, une modification ou une
	 * suppression
	 */
	public void refresh() {
		// instancie la liste des emails
		m_alEmails = CL_Emails.selectAll();
		// efface la liste déroulante
		m_cboEmailObjets.removeAllItems();
		// remplit la liste déroulante des modèles d'emails
		for (int i = 0; i < m_alEmails.size(); i++)
			m_cboEmailObjets.addItem(m_alEmails.get(i).getObjet());
	}
}
