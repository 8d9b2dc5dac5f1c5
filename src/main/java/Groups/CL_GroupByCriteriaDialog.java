/*
 * Splits the records of one chosen group into new groups, one per distinct value of a field: town,
 * postal code, department or other, as set by setFunction. The constructor and refresh fill the
 * combo box from CL_Groups, but only while the controller is connected. The separate button checks
 * that the chosen group has records and then starts a background thread. That thread loads the
 * data document once and creates a group named "<group>_<value>" for each non-empty value. It
 * moves the matching records into that group, writes the document back and deletes empty groups.
 * If m_iFunction is not 1 to 4, the thread does no work but still shows the information message.
 */
package Groups;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
import Application.Model.CL_Groups;
import Application.Model.CL_GroupsByGroups;
import Application.Model.CL_Translations;
import Application.View.CL_StatusBar;

import Bean.CL_BeanData;
import Bean.CL_BeanGroup;
import Bean.CL_BeanGroupByGroup;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Document;

public class CL_GroupByCriteriaDialog  extends JInternalFrame
            implements CL_Constants, ActionListener {
	
	/**
	 * Serial
	 */
	private static final long serialVersionUID = -4414623151906808313L;

	/**
	 *  Controller
	 */
	private CL_Controller m_controller = null;
	
	/**
	 * Gruppenauswahl
	 */
	private JComboBox<String> m_cboGroups = null;

	/**
	 * Trennen
	 */
	private JButton m_btnSeparate = null;

	/**
	 * Abbrechen
	 */
	private JButton m_btnCancel = null;
	
	/**
	 * Groups
	 */
	private ArrayList<CL_BeanGroup> m_alGroups = null;
	
	/**
	 * Funktion: 1 = Ort, 2 = PLZ, 3 = Abteilung, 4 = Sonstige
	 */
	private int m_iFunction = 0;
	
	/**
	 * Standardkonstruktor
	 * @param _controller Controller
	 */
	public CL_GroupByCriteriaDialog(final CL_Controller _controller){
		setFont(FONT_ARIAL_PLAIN_13);
		this.setFrameIcon(new ImageIcon(CL_Path.getDefault()+"Images/fastemailer_ico.gif"));
		this.m_controller = _controller;
		JPanel pnlCenter = new JPanel();
		pnlCenter.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		
		c.gridx = 0;
		c.gridy = 1;
		// The label takes column 0 and the combo box takes column 1 of the same grid row.
		pnlCenter.add(CL_AWT.createLabel120(CL_Translations.translateByID(68, CL_Application.m_sLang)),c);
		this.m_cboGroups = CL_AWT.createCombo200();
		// When not connected, m_alGroups stays null and the combo box stays empty, so the
		// item-count check in actionPerformed makes the separate button do nothing.
		if (_controller.isConnected())
		{
			this.m_alGroups = CL_Groups.selectAllSimple();
			for (int i=0; i<this.m_alGroups.size(); i++)
				this.m_cboGroups.addItem(this.m_alGroups.get(i).getName());
		}
		c.gridx = 1;
		c.gridy = 1;
		pnlCenter.add(this.m_cboGroups,c);			

		this.getContentPane().add(pnlCenter, BorderLayout.CENTER);

		JPanel pnlSouth = new JPanel();
		pnlSouth.add(this.m_btnSeparate = CL_AWT.createButton120(this, CL_Translations.translateByID(106, CL_Application.m_sLang)),c);
		pnlSouth.add(this.m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(29, CL_Application.m_sLang)),c);
		this.getContentPane().add(pnlSouth, BorderLayout.SOUTH);
		
		// Sizes the frame to the preferred sizes of both panels, because setResizable(false) below
		// leaves the user no way to change it.
		this.pack();
		
		this.setIconifiable(true);
		this.setMaximizable(false);
		this.setResizable(false);
		// Starts hidden. The controller shows it after choosing a function with setFunction.
		this.setVisible(false);
	}
	
	/**
	 * Action was performed
	 * @param e event
	 */
	public void actionPerformed(ActionEvent e) {
		// Buttons are told apart by object identity of the event source.
		if (e.getSource() == this.m_btnSeparate){
			// An empty combo box would make getSelectedItem return null, so separating is skipped
			// entirely.
			if (this.m_cboGroups.getItemCount() > 0){
				// The chosen group must contain at least one record before a thread is started;
				// otherwise an error dialog is shown and nothing changes.
				if (CL_Datas.selectAllByGroup(this.m_cboGroups.getSelectedItem().toString()).size() > 0)
					new thread().start();
				else
					CL_OptionPane.showMessageDialog(CL_Application.m_controller, 
							CL_AWT.createLabel(CL_Translations.translateByID(167, CL_Application.m_sLang)), "FastEmailer", JOptionPane.ERROR_MESSAGE);
			}
		}else if (e.getSource() == m_btnCancel)
			setVisible(false);
	}
	
	/**
	 * Aktualisiert die Gruppen
	 */
	public void refresh(){
		// Clears before reloading so no stale names remain. When disconnected, the combo box ends
		// up empty while m_alGroups keeps its previous list.
		this.m_cboGroups.removeAllItems();
		if (this.m_controller.isConnected())
		{
			this.m_alGroups = CL_Groups.selectAllSimple();
			for (int i=0; i<this.m_alGroups.size(); i++)
				this.m_cboGroups.addItem(this.m_alGroups.get(i).getName());
		}
	}
	
	/**
	 * Setzt die Funktion, es kann Ort, PLZ, Abteilung und Sonstige sein
	 * @param _iFunction Funktion
	 */
	public void setFunction(int _iFunction){
		// The function must be set before the separate button is pressed. A value outside 1 to 4
		// is stored but leaves the previous title unchanged.
		this.m_iFunction = _iFunction;

		if (this.m_iFunction == 1)
			setTitle(CL_Translations.translateByID(202, CL_Application.m_sLang));
		else if (this.m_iFunction == 2)
			setTitle(CL_Translations.translateByID(203, CL_Application.m_sLang));
		else if (this.m_iFunction == 3)
			setTitle(CL_Translations.translateByID(204, CL_Application.m_sLang));
		else if (this.m_iFunction == 4)
			setTitle(CL_Translations.translateByID(144, CL_Application.m_sLang));
	}
	
	/**
	 * Thread, der die gewaehlte Gruppe nach dem Kriterium aufteilt
	 */
	class thread extends Thread
    {
        public thread(){}

        public void run()
        {
        	// The button and work menus are disabled for the run so a second separation cannot
        	// start. They are re-enabled at the end whether the run failed or not.
        	m_controller.getSeparateByCriteriaDlg().setVisible(false);
			m_btnSeparate.setEnabled(false);
			m_controller.setWorkMenus(false);
			// The bean is looked up by the name exactly as displayed, including any leading "#".
			CL_BeanGroup bg = CL_Groups.selectByName(m_cboGroups.getSelectedItem().toString());
			String sGroup = m_cboGroups.getSelectedItem().toString();
			// Only one leading "#" is stripped for naming new groups. For example, "#Customers"
			// with town "Berlin" yields the group "Customers_Berlin", while records are still
			// taken from "#Customers".
			if (sGroup.startsWith("#"))
				sGroup = sGroup.substring(1,sGroup.length());
			boolean bFailed = false;
			if (m_iFunction == 1){
				
				// Each bean in the list carries one distinct town found in the chosen group.
				ArrayList<CL_BeanData> al = CL_Datas.selectAllDistinctTownByGroup(m_cboGroups.getSelectedItem().toString());
				if (al.size() > 0){
					try {
						// All record moves are applied to this in-memory document, which is
						// written only by transformXml after the loop. If an exception occurs
						// before that, the document is not written, but any groups already added
						// by addRecord remain.
						Document doc = CL_Datas.importGetDoc();
						// Progress runs from 0 to the number of distinct values; for 5 towns it
						// reaches 5. The counter is also advanced for skipped empty values, so it
						// always reaches m_iMax on a completed loop.
						CL_StatusBar.m_iCurrent = 0;
         				CL_StatusBar.updateProgress();
         				CL_StatusBar.m_iTimes = 1;
         				CL_StatusBar.updateProgress();
         				CL_StatusBar.m_iMax = al.size();
         				CL_StatusBar.updateProgress();
						for (int i=0; i<al.size(); i++){
							// A null or empty town is skipped, so no group such as "Customers_" is
							// ever created.
							if (al.get(i).getTown() != null && ! al.get(i).getTown().equals("")){
								// The existence check keeps a repeated run from adding a duplicate
								// group, and nextID supplies the identifier for a new one.
								if (!CL_Groups.exists(sGroup+"_"+al.get(i).getTown())){
									CL_Groups.addRecord(
											new CL_BeanGroup(
													CL_Groups.nextID(),sGroup+"_"+al.get(i).getTown(),false));
								}
								// When the chosen group is a group of groups, updateGroupByTown is
								// called once for each member group listed by CL_GroupsByGroups,
								// passing that member's name. Otherwise it is called once, passing
								// the chosen group's displayed name.
								if (bg.getGroupByGroup()){
									ArrayList<CL_BeanGroupByGroup> alGBG = CL_GroupsByGroups.selectAllByID(bg.getID()); 
									for (int j=0; j<alGBG.size(); j++)
									{
										CL_Datas.updateGroupByTown(doc, al.get(i).getTown(), 
												CL_Groups.selectByID(alGBG.get(j).getGroupID()).getName(),sGroup+"_"+al.get(i).getTown());
									}
								}else{
									CL_Datas.updateGroupByTown(doc, al.get(i).getTown(), 
											m_cboGroups.getSelectedItem().toString(),sGroup+"_"+al.get(i).getTown());
								}
							}
							CL_StatusBar.m_iCurrent++;
							CL_StatusBar.updateProgress();
						}
						// Persists all moves of this run in a single write.
						CL_Datas.transformXml(doc);
					}catch (Exception ex){
						// Any exception ends the loop, shows its message and marks the run as
						// failed, which suppresses the information message below.
						CL_OptionPane.showMessageDialog(m_controller
								                      , ex.getMessage()
								                      , "FastEmailer"
								                      , JOptionPane.ERROR_MESSAGE);
						bFailed = true;
					}
					// Runs whether the loop succeeded or failed, but only when at least one
					// distinct value was found.
					m_controller.deleteAllEmptyGroups();
				}
			}else if (m_iFunction == 2){

				// Same steps as the town branch, keyed by postal code.
				ArrayList<CL_BeanData> al = CL_Datas.selectAllDistinctPostalCodeByGroup(m_cboGroups.getSelectedItem().toString());
				if (al.size() > 0){
					try {
						Document doc = CL_Datas.importGetDoc();
						CL_StatusBar.m_iCurrent = 0;
         				CL_StatusBar.updateProgress();
         				CL_StatusBar.m_iTimes = 1;
         				CL_StatusBar.updateProgress();
         				CL_StatusBar.m_iMax = al.size();
         				CL_StatusBar.updateProgress();
						for (int i=0; i<al.size(); i++){
							// Empty or null postal codes are skipped, but still count towards
							// progress.
							if (al.get(i).getPostalCode() != null && ! al.get(i).getPostalCode().equals("")){
								if (!CL_Groups.exists(sGroup+"_"+al.get(i).getPostalCode())){
									CL_Groups.addRecord(
											new CL_BeanGroup(
													CL_Groups.nextID(),sGroup+"_"+al.get(i).getPostalCode(),false));
								}
								// Group-of-groups handling works as in the town branch.
								if (bg.getGroupByGroup()){
									ArrayList<CL_BeanGroupByGroup> alGBG = CL_GroupsByGroups.selectAllByID(bg.getID()); 
									for (int j=0; j<alGBG.size(); j++)
									{
										CL_Datas.updateGroupByPostalCode(doc, al.get(i).getPostalCode(), 
												CL_Groups.selectByID(alGBG.get(j).getGroupID()).getName(),sGroup+"_"+al.get(i).getPostalCode());
									}
								}else{
									CL_Datas.updateGroupByPostalCode(doc, al.get(i).getPostalCode(), 
											m_cboGroups.getSelectedItem().toString(),sGroup+"_"+al.get(i).getPostalCode());
								}
							}
							CL_StatusBar.m_iCurrent++;
							CL_StatusBar.updateProgress();
						}
						CL_Datas.transformXml(doc);
					}catch (Exception ex){
						CL_OptionPane.showMessageDialog(m_controller
								                      , ex.getMessage()
								                      , "FastEmailer"
								                      , JOptionPane.ERROR_MESSAGE);
						bFailed = true;
					}
					m_controller.deleteAllEmptyGroups();
				}
			}else if (m_iFunction == 3){

				// Same steps as the town branch, keyed by department.
				ArrayList<CL_BeanData> al = CL_Datas.selectAllDistinctDepartmentByGroup(m_cboGroups.getSelectedItem().toString());
				if (al.size() > 0){
					try {
						Document doc = CL_Datas.importGetDoc();
						CL_StatusBar.m_iCurrent = 0;
         				CL_StatusBar.updateProgress();
         				CL_StatusBar.m_iTimes = 1;
         				CL_StatusBar.updateProgress();
         				CL_StatusBar.m_iMax = al.size();
         				CL_StatusBar.updateProgress();
						for (int i=0; i<al.size(); i++){
							// Empty or null departments are skipped, but still count towards
							// progress.
							if (al.get(i).getDepartment() != null && ! al.get(i).getDepartment().equals("")){
								if (!CL_Groups.exists(sGroup+"_"+al.get(i).getDepartment())){
									CL_Groups.addRecord(
											new CL_BeanGroup(
													CL_Groups.nextID(),sGroup+"_"+al.get(i).getDepartment(),false));
								}
								if (bg.getGroupByGroup()){
									ArrayList<CL_BeanGroupByGroup> alGBG = CL_GroupsByGroups.selectAllByID(bg.getID()); 
									for (int j=0; j<alGBG.size(); j++)
									{
										CL_Datas.updateGroupByDepartment(doc, al.get(i).getDepartment(), 
												CL_Groups.selectByID(alGBG.get(j).getGroupID()).getName(),sGroup+"_"+al.get(i).getDepartment());
									}
								}else{
								    CL_Datas.updateGroupByDepartment(doc, al.get(i).getDepartment(), 
										    m_cboGroups.getSelectedItem().toString(),sGroup+"_"+al.get(i).getDepartment());
								}
							}
							CL_StatusBar.m_iCurrent++;
							CL_StatusBar.updateProgress();
						}		
						CL_Datas.transformXml(doc);
					}catch (Exception ex){
						CL_OptionPane.showMessageDialog(m_controller
								                      , ex.getMessage()
								                      , "FastEmailer"
								                      , JOptionPane.ERROR_MESSAGE);
						bFailed = true;
					}
					m_controller.deleteAllEmptyGroups();
				}
			}else if (m_iFunction == 4){

				// Same steps as the town branch, keyed by the other field.
				ArrayList<CL_BeanData> al = CL_Datas.selectAllDistinctOtherByGroup(m_cboGroups.getSelectedItem().toString());
				if (al.size() > 0){
					try {
						Document doc = CL_Datas.importGetDoc();
						CL_StatusBar.m_iCurrent = 0;
         				CL_StatusBar.updateProgress();
         				CL_StatusBar.m_iTimes = 1;
         				CL_StatusBar.updateProgress();
         				CL_StatusBar.m_iMax = al.size();
         				CL_StatusBar.updateProgress();
						for (int i=0; i<al.size(); i++){
							// Empty or null values of the other field are skipped, but still count
							// towards progress.
							if (al.get(i).getOther() != null && ! al.get(i).getOther().equals("")){
								if (!CL_Groups.exists(sGroup+"_"+al.get(i).getOther())){
									CL_Groups.addRecord(
											new CL_BeanGroup(
													CL_Groups.nextID(),sGroup+"_"+al.get(i).getOther(),false));
								}
								if (bg.getGroupByGroup()){
									ArrayList<CL_BeanGroupByGroup> alGBG = CL_GroupsByGroups.selectAllByID(bg.getID()); 
									for (int j=0; j<alGBG.size(); j++)
									{
										CL_Datas.updateGroupByOther(doc, al.get(i).getOther(), 
												CL_Groups.selectByID(alGBG.get(j).getGroupID()).getName(),sGroup+"_"+al.get(i).getOther());
									}
								}else{
									CL_Datas.updateGroupByOther(doc, al.get(i).getOther(), 
										    m_cboGroups.getSelectedItem().toString(),sGroup+"_"+al.get(i).getOther());
								}
							}
							CL_StatusBar.m_iCurrent++;
							CL_StatusBar.updateProgress();
						}		
						CL_Datas.transformXml(doc);
					}catch (Exception ex){
						CL_OptionPane.showMessageDialog(m_controller
								                      , ex.getMessage()
								                      , "FastEmailer"
								                      , JOptionPane.ERROR_MESSAGE);
						bFailed = true;
					}
					m_controller.deleteAllEmptyGroups();
				}
			}
			// Restores the controls disabled at the start of run, on every path.
			m_controller.setWorkMenus(true);
			m_btnSeparate.setEnabled(true);
			// Shown after every run that ended without an error, including runs with no distinct
			// values.
			if (!bFailed)
				CL_OptionPane.showMessageDialog(CL_Application.m_controller
					                      , CL_AWT.createLabel(CL_Translations.translateByID(107, CL_Application.m_sLang))
					                      , "FastEmailer"
					                      , JOptionPane.INFORMATION_MESSAGE);
			// Refreshes all views after every run, including failed runs and runs that changed
			// nothing.
			m_controller.refreshAll();
        }
    }	
}
