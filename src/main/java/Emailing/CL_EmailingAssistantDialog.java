package Emailing;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
import Application.Model.CL_Groups;
import Application.Model.CL_Translations;

import Bean.CL_BeanData;
import Bean.CL_BeanEmail;
import Bean.CL_BeanGroup;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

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
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Permet de composer automatiquement la liste d'adresses email à partir d'un groupe
 *
 */
public class CL_EmailingAssistantDialog extends JDialog implements
		ChangeListener, ListSelectionListener, CL_Constants, ActionListener {
	/**
	 * Three-list assistant. List 1 shows group names and allows one selection. List 2 shows the
	 * non-empty emails of the chosen group. List 3 shows the emails picked for sending.
	 * m_alSelectedDatas must stay index-aligned with m_lstModel3, because "<" removes the same
	 * indices from both, so every addition appends to both together. A group is reloaded on the
	 * first selection event, and after that only when the selected row is valid and differs from
	 * m_lst1memo, so repeated events for one row do not reload it. Save resets the memo to -1 and
	 * hands m_alSelectedDatas to the emailing dialog.
	 */
	private static final long serialVersionUID = 1129136267420747061L;
	// contrôleur de l'application
	private CL_Controller m_controller = null;
	// liste de tous les emails
	private ArrayList<CL_BeanEmail> m_alEmails = null;
	// liste de tous les groupes
	private ArrayList<CL_BeanGroup> m_alGroups = null;
	// liste des contacts du groupe sélectionné
	private ArrayList<CL_BeanData> m_alDatas = new ArrayList<CL_BeanData>();
	// liste des contacts sélectionnés
	private ArrayList<CL_BeanData> m_alSelectedDatas = null;
	// bouton de sauvegarde
	private JButton m_btnSave = null;
	// bouton d'annulation
	private JButton m_btnCancel = null;
	// bouton de déplacement de gauche à droite
	private JButton m_btnLR = null;
	// bouton de déplacement de gauche à droite
	private JButton m_btnLRR = null;
	// bouton de déplacement de droite à gauche
	private JButton m_btnRL = null;
	// bouton de déplacement de droite à gauche
	private JButton m_btnRLL = null;
	// label du compteur de contacts sélectionnés
	private JLabel m_lblCounter = null;
	// label du compteur de contacts de la liste 2
	private JLabel m_lblCounterTemp = null;
	// 1ere liste
	private JList<String> m_lst1 = null;
	// 2eme liste
	private JList<String> m_lst2 = null;
	// 3eme liste
	private JList<String> m_lst3 = null;
	// modele 1ere liste
	private DefaultListModel<String> m_lstModel1 = null;
	// modele 2eme liste
	private DefaultListModel<String> m_lstModel2 = null;
	// modele 3eme liste
	private DefaultListModel<String> m_lstModel3 = null;
	// barre de progression
	private JProgressBar m_pbDatas = null;

	// index de la 1ere liste
	private int m_lst1memo = 0;
	// est à true si c'est le premier passage
	private boolean m_bFirstPass = true;

	/**
	 * Constructeur
	 * 
	 * @param _controller
	 *            contrôleur de l'application
	 */
	public CL_EmailingAssistantDialog(CL_Controller _controller) {
		// défini la police d'écriture à utiliser
		setFont(FONT_ARIAL_PLAIN_13);
		// défini le titre de la fenêtre avec la traduction choisie
		setTitle(CL_Translations.translateByID(33, CL_Application.m_sLang));
		// défini l'icone de la fenêtre
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				CL_Path.getDefault() + "Images/splashimage.gif"));
		// défini la fenêtre comme modale
		setModal(true);
		// récupère le contrôleur
		m_controller = _controller;
		// créé la liste des contacts sélectionnés
		m_alSelectedDatas = new ArrayList<CL_BeanData>();
		// créé un panel
		JPanel pnl = new JPanel();
		// utilise un layout grid bag
		pnl.setLayout(new GridBagLayout());
		// créé les contraintes du layout
		GridBagConstraints c = new GridBagConstraints();
		// initialise les contraintes du layout
		c.fill = GridBagConstraints.NONE;
		// The same constraints object is reused for every add below, so the fill, anchor and
		// padding set here apply to all cells. Only gridx and gridy change between adds.
		c.anchor = GridBagConstraints.WEST;
		c.ipadx = 10;
		c.ipady = 10;

		// positionne la grille
		c.gridx = 0;
		// An empty label in the corner cell keeps a margin above and to the left of the grid.
		c.gridy = 0;
		pnl.add(new JLabel("   "), c);

		// positionne la grille
		c.gridx = 1;
		// Row 1 holds the column titles, row 2 the lists, and row 4 the progress bar and counters.
		c.gridy = 1;
		// ajoute le label
		pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(74,
				CL_Application.m_sLang)), c);

		// créé le modèle de liste 1
		m_lstModel1 = new DefaultListModel<String>();
		// si l'applicatione st connectée à la base
		if (_controller.isConnected()) {
			// récupère tous les grous
			m_alGroups = CL_Groups.selectAllSimple();
			// pour chacun d'entre eux
			for (int i = 0; i < m_alGroups.size(); i++)
				// ajoute le nom du groupe à la liste 1
				m_lstModel1.addElement(m_alGroups.get(i).getName() + "");
		}
		// instancie la liste 1
		m_lst1 = new JList<String>(m_lstModel1);
		// défini la police d'écriture
		m_lst1.setFont(FONT_ARIAL_PLAIN_13);
		// autorise la sélection simple
		m_lst1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// ajoute l'ecouteur d'évènement
		m_lst1.addListSelectionListener(this);
		// instancie un scrollpane
		JScrollPane scrLst1 = new JScrollPane(m_lst1);
		// défini la taille préférée
		scrLst1.setPreferredSize(new Dimension(200, 300));

		// positionne la grille
		c.gridx = 1;
		c.gridy = 2;
		// ajoute le pane
		pnl.add(scrLst1, c);

		// positionne la grille
		c.gridx = 2;
		// Column 2 only holds a spacer that separates the group list from the contact list.
		c.gridy = 2;
		// ajoute un label vide poru l'alignement
		pnl.add(new JLabel(" "), c);

		// positionne la grille
		c.gridx = 3;
		c.gridy = 1;
		// ajoute le label
		pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(4,
				CL_Application.m_sLang)), c);

		// instancie le modele 2
		m_lstModel2 = new DefaultListModel<String>();
		// intancie la liste 2
		m_lst2 = new JList<String>(m_lstModel2);
		// définit la police d'écriture
		m_lst2.setFont(FONT_ARIAL_PLAIN_13);
		// autorise la sélection mutliple
		m_lst2.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// ajoute l'écouteur sur la liste
		m_lst2.addListSelectionListener(this);
		// créé la pane de la liste 2
		JScrollPane scrLst2 = new JScrollPane(m_lst2);
		// définit la taille préférée du pane
		scrLst2.setPreferredSize(new Dimension(200, 300));

		// positionne la grille
		c.gridx = 3;
		c.gridy = 2;
		// ajoute le pane
		pnl.add(scrLst2, c);

		// positionne la grille
		c.gridx = 3;
		// Shows how many emails list 2 holds. valueChanged sets it to the model size after each
		// group load.
		c.gridy = 4;
		// ajoute le label du compteur temporaire
		pnl.add(m_lblCounterTemp = CL_AWT.createLabel200(">>>> 0"), c);

		// instancie le panel de boutons 1
		JPanel pnlB1 = new JPanel();
		// utilise un layout grid
		pnlB1.setLayout(new GridLayout(4, 1, 3, 3));
		// instancie et ajoute les boutons
		pnlB1.add(m_btnLR = CL_AWT.createButton50(this, ">"));
		// ">" copies the selected rows of list 2 and ">>" copies every contact of the loaded
		// group. Both skip any email existIn3 reports as present: empty ones always, and
		// duplicates only while CL_Application.m_bNoLimit is false.
		pnlB1.add(m_btnLRR = CL_AWT.createButton50(this, ">>"));
		// "<" walks the selected indices from last to first, so each removal leaves the indices
		// still to be removed unshifted in both list 3 and m_alSelectedDatas.
		pnlB1.add(m_btnRL = CL_AWT.createButton50(this, "<"));
		// "<<" empties list 3 and m_alSelectedDatas together, so the counter drops to 0.
		pnlB1.add(m_btnRLL = CL_AWT.createButton50(this, "<<"));

		// positionne l agrille
		c.gridx = 4;
		// Column 4 places the move buttons between list 2 and list 3.
		c.gridy = 2;
		// ajoute le panel de boutons
		pnl.add(pnlB1, c);

		// positionne la grille
		c.gridx = 5;
		c.gridy = 1;
		// ajoute le label
		pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(83,
				CL_Application.m_sLang)), c);

		// instancie le modele 3
		m_lstModel3 = new DefaultListModel<String>();
		// instancie la liste 3
		m_lst3 = new JList<String>(m_lstModel3);
		// défini la police d'écriture
		m_lst3.setFont(FONT_ARIAL_PLAIN_13);
		// autorise la sélection multiple
		m_lst3.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// ajoute l'écouteur d'évènement
		m_lst3.addListSelectionListener(this);
		// instancie la pane de la liste 3
		JScrollPane scrLst3 = new JScrollPane(m_lst3);
		// défini la taille préférée
		scrLst3.setPreferredSize(new Dimension(200, 300));

		// positionne la grille
		c.gridx = 5;
		c.gridy = 2;
		// ajoute le pane
		pnl.add(scrLst3, c);

		// positionne la grille
		c.gridx = 5;
		// A spacer in row 3 separates list 3 from its counter below.
		c.gridy = 3;
		// ajoute un label vide
		pnl.add(new JLabel(" "), c);

		// positionne la grille
		c.gridx = 1;
		// The range is 0 to 99. valueChanged sets 5, 10 and 15, then 15 + i*80/size per contact,
		// then 100, which the model clamps to 99. Percent complete is value/99, so 99 shows 100%.
		// Example: with 200 contacts, i = 100 gives 15 + 8000/200 = 55, and stateChanged displays
		// 55%.
		c.gridy = 4;
		// instancie et ajoute la barre de progression
		pnl.add(m_pbDatas = new JProgressBar(0, 99), c);
		// définit la taille préférée du composant
		m_pbDatas.setPreferredSize(new Dimension(200, 25));
		// ajoute l'écouteur à la barre de progression
		m_pbDatas.addChangeListener(this);
		// défini le 'string' comme peint
		m_pbDatas.setStringPainted(true);
		// autorise le double tampon
		m_pbDatas.setDoubleBuffered(true);

		// positionne la grille
		c.gridx = 5;
		// Shows the size of m_alSelectedDatas, which equals the number of rows in list 3 as long
		// as both stay aligned.
		c.gridy = 4;
		// ajoute le label du compteur final
		pnl.add(m_lblCounter = CL_AWT.createLabel200(">>>> 0"), c);

		// positionne la grille
		c.gridx = 5;
		c.gridy = 5;
		// instancie et ajoute le bouton Save
		pnl.add(
				m_btnSave = CL_AWT.createButton200(
						this,
						CL_Translations.translateByID(81,
								CL_Application.m_sLang)), c);

		// positionne la grille
		c.gridx = 6;
		// An empty label in the far cell keeps a margin to the right of and below the grid.
		c.gridy = 6;
		// ajoute un label vide
		pnl.add(new JLabel("   "), c);

		// ajoute le panel dans la fenêtre
		getContentPane().add(pnl);
		// compresse le tout
		pack();
		// centre la fenêtre par rapport à son parent (l'interface)
		setLocationRelativeTo(_controller);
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
		// si l'évènement provient du bouton Save
		if (e.getSource() == m_btnSave) {
			// initialise la memo de liste 1 à -1 (aucun groupe)
			m_lst1memo = -1;
			// définit dans la boite de dialogue la liste des contacts
			// sélectionnés
			m_controller.getEmailingDlg().setDatas(m_alSelectedDatas);
			// rend invisible cette boite de dialogue
			setVisible(false);
			// sinon si l'évènement provient du bouton Cancel
		} else if (e.getSource() == m_btnCancel)
			// rend invisible la boite de dialogue
			setVisible(false);
		else if (e.getSource() == m_btnLR) {
			// si l'évènement provient du bouton LR
			// récupère les index sélectionnés de la liste 2
			int[] indices = m_lst2.getSelectedIndices();
			// si le nombre de lignes sélectionnées est supérieure à 0
			if (indices.length > 0) {
				// pour chacun de ces index de lignes
				for (int i = 0; i < indices.length; i++) {
					// si l'élément n'existe pas dans la liste 3
					if (!existIn3(m_lstModel2.get(indices[i]).toString())) {
						// ajoute l'élément à la fin de la liste 3
						m_lstModel3.addElement(m_lstModel2.get(indices[i])
								.toString());
						// ajout la donnée à la fin de la liste des datas
						// sélectionnées
						m_alSelectedDatas.add(getData(m_lstModel2.get(
								indices[i]).toString()));
					}
				}
				// met à jour le compteur d'éléments sélectionnés de la liste 3
				m_lblCounter.setText(">>>> " + m_alSelectedDatas.size());
			}
			// sinon si l'évènement provient du bouton LRR
		} else if (e.getSource() == m_btnLRR) {
			// pour chaque élément de la liste temporaire
			for (int i = 0; i < m_alDatas.size(); i++) {
				// si sa valeur d'email n'existe pas dans la liste 3
				if (!existIn3(m_alDatas.get(i).getEmail())) {
					// ajoute l'élément à la fin de la liste 3
					m_lstModel3.addElement(m_alDatas.get(i).getEmail());
					// ajoute la donnée à la fin de la liste des datas
					// sélectionnées
					m_alSelectedDatas.add(m_alDatas.get(i));
					// met à jour le compteur d'éléments sélectionnés de la
					// liste 3
					m_lblCounter.setText(">>>> " + m_alSelectedDatas.size());
				}
			}
			// sinon si l'évènement provient du bouton RL
		} else if (e.getSource() == m_btnRL) {
			// récupère les index sélectionnés de la liste 3
			int[] indices = m_lst3.getSelectedIndices();
			// si le nombre de lignes sélectionnées est supérieure à 0
			if (indices.length > 0) {
				// pour chacun de ces index de lignes
				for (int i = indices.length - 1; i >= 0; i--) {
					// supprime l'élément du modele 3
					m_lstModel3.removeElementAt(indices[i]);
					// supprime la donnée de la liste des datas sélectionnées
					m_alSelectedDatas.remove(indices[i]);
				}
				// met à jour le compteur d'éléments sélectionnés de la liste 3
				m_lblCounter.setText(">>>> " + m_alSelectedDatas.size());
			}
			// sinon si l'évènement provient du bouton RLL
		} else if (e.getSource() == m_btnRLL) {
			// supprime tous les éléments de la liste 3
			m_lstModel3.removeAllElements();
			// supprime les datas sélectionnées
			m_alSelectedDatas.clear();
			// met à jour le compteur d'éléments sélectionnés de la liste 3
			m_lblCounter.setText(">>>> " + m_alSelectedDatas.size());
		}
	}

	/**
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// si l'évènement est provenu de la liste 1
		if ((e.getSource() == m_lst1)
				&& // et si c'est le premier passage ou si l'index de la liste 1
					// n'est pas -1 et si cet index n'est pas identique à celui
					// de la mémo
					(m_bFirstPass || (m_lst1.getSelectedIndex() >= 0 && m_lst1
							.getSelectedIndex() != m_lst1memo))) {
			// définit que ce ne sera plus le 1er passage
			m_bFirstPass = false;
			// mémorise l'index sélectionné de la liste 1
			m_lst1memo = m_lst1.getSelectedIndex();
			// initialise la valeur de la barre de progression
			m_pbDatas.setValue(5);
			// actualise la barre de progression
			m_pbDatas.update(m_pbDatas.getGraphics());
			// récupère tous les contacts par groupe
			m_alDatas = CL_Datas.selectAllValidRecordsByGroup(m_lst1
					.getSelectedValue().toString());
			// initialise la valeur de la barre de progression
			m_pbDatas.setValue(10);
			// actualise la barre de progression
			m_pbDatas.update(m_pbDatas.getGraphics());
			// supprime tous les éléments de la liste 2
			m_lstModel2.removeAllElements();
			// initialise la valeur de la barre de progression
			m_pbDatas.setValue(15);
			// actualise la barre de progression
			m_pbDatas.update(m_pbDatas.getGraphics());
			// parcourt tous les contacts récupérés
			for (int i = 0; i < m_alDatas.size(); i++) {
				// si l'email du contact n'est pas vide
				if (!m_alDatas.get(i).getEmail().equals("")) {
					// ajoute son champ email dans la liste 2
					m_lstModel2.addElement(m_alDatas.get(i).getEmail());
					// actualise la valeur de la barre de progression
					m_pbDatas.setValue(15 + (i * 80) / m_alDatas.size());
				}
				// Repaints on every contact, even when the email is empty and the value did not
				// change. The direct update paints at once, because this loop runs inside the
				// selection listener, where queued repaints would wait until it returns.
				m_pbDatas.update(m_pbDatas.getGraphics());
			}
			// défini le modele de la liste
			m_lst2.setModel(m_lstModel2);
			// défini la valeur de la barre de progression à 100%
			m_pbDatas.setValue(100);
			// met à jour le label du compteur temporaire
			m_lblCounterTemp.setText(">>>> " + m_lstModel2.getSize());
			// met à jour la barre de progression
			m_pbDatas.update(m_pbDatas.getGraphics());
		}
	}

	/**
	 * Retourne la liste des emails
	 * 
	 * @return <code>ArrayList<CL_BeanEmail></code> liste des emails
	 */
	public ArrayList<CL_BeanEmail> getMails() {
		// retourne la liste des emails
		return m_alEmails;
	}

	/**
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		// actualise le pourcentage affiché dans la barre de progression
		m_pbDatas.setString(((int) (m_pbDatas.getPercentComplete() * 100)) + "%");
	}

	/**
	 * Retourne le contact associé à l'email sélectionné
	 * 
	 * @param _sEmail
	 *            email sur lequel se base la recherche
	 * @return <code>CL_BeanData</code> donnée trouvée, <b>null</b> sinon
	 */
	private CL_BeanData getData(String _sEmail) {
		// parcourt tous les contacts de la liste temporaire
		for (int i = 0; i < m_alDatas.size(); i++) {
			// si l'email correspond
			if (_sEmail.equals(m_alDatas.get(i).getEmail()))
				// retourn le contact actuellement parcouru
				return m_alDatas.get(i);
		}
		// sinon aucune donnée n'a été trouvée
		return null;
	}

	/**
	 * Dit si l'email est existant ou non dans la liste 3
	 * 
	 * @param _sExist
	 *            email à tester
	 * @return <code>boolean</code> résultat du test, *true* si existant,
	 *         *false* sinon
	 */
	private boolean existIn3(String _sExist) {
		// si la chaine est vide
		if (_sExist.equals(""))
			// retourn true
			return true;
		else {
			// sinon si le mode sans limite n'est pas actif
			if (!CL_Application.m_bNoLimit) {
				// parcourt tous les éléments de la liste 3
				for (int i = 0; i < m_lstModel3.size(); i++) {
					// si l'élément de la liste est déjà existant
					if (_sExist.equals(m_lstModel3.getElementAt(i)))
						// retourne true
						return true;
				}
				// l'élément n'existe pas dans la liste 3
				return false;
			} else
				// sinon retourne false car on ne test pas les collisions
				return false;
		}
	}
}
