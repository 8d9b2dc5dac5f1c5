/*
 * Collects a new group name and a checkbox marking the group as composed, then saves the group
 * through CL_Groups and links its member groups through CL_GroupsByGroups. A composed group's name
 * carries a leading "#": ticking the checkbox adds it and opens a CL_GroupComposedDialog to pick
 * members, and unticking strips it. On save controls() rejects a name whose prefix disagrees with
 * the checkbox. After a successful save the frame hides and the controller refreshes everything.
 */
package Groups;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Groups;
import Application.Model.CL_GroupsByGroups;
import Application.Model.CL_Translations;

import Bean.CL_BeanGroup;
import Bean.CL_BeanGroupByGroup;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CL_GroupAddDialog extends JInternalFrame
	implements ActionListener, CL_Constants{
	
	
	private static final long serialVersionUID = 1643009542503515324L;
	
	private CL_Controller m_controller = null;
	private JTextField m_txtGroup = null;
	private JCheckBox m_chkGroup = null;
	private JButton m_btnSave = null;
	private JButton m_btnCancel = null;
	/**
	 * Created each time the checkbox is ticked; the save path reads its chosen names, which works
	 * because the checkbox only becomes selected through a click.
	 */
	private CL_GroupComposedDialog m_assistantGroup = null;
	/**
	 * This frame, handed to the composed-group dialog as its owner.
	 */
	private CL_GroupAddDialog m_this = null;
	
    public CL_GroupAddDialog(CL_Controller _controller){

        super();
        
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(74, CL_Application.m_sLang));
		setFrameIcon(new ImageIcon(CL_Path.getDefault() + "Images/fastemailer_ico.gif"));
		
        m_controller = _controller;
        
        m_this = this;
        
        JPanel pnlCenter = new JPanel();
        
        pnlCenter.add(CL_AWT.createLabel120(CL_Translations.translateByID(68, CL_Application.m_sLang)));
        pnlCenter.add(m_txtGroup = CL_AWT.createTextField200());
        pnlCenter.add(m_chkGroup = CL_AWT.createCheckBox200(CL_Translations.translateByID(85, CL_Application.m_sLang)));
        
        m_chkGroup.addActionListener(this);
        
        getContentPane().add(pnlCenter,"Center");
        
        JPanel pnlSouth = new JPanel();
        
        pnlSouth.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(54, CL_Application.m_sLang)));
        pnlSouth.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(29, CL_Application.m_sLang)));
        
        getContentPane().add(pnlSouth,"South");
        
        pack();
        setIconifiable(true);
        setMaximizable(false);
        setResizable(false);
		setVisible(false);
		
	}
    
	/**
	 * Paints the field white, then red on failure. Example: "#Sales" ticked passes, "Sales" ticked
	 * or "#Sales" unticked fails, and an empty field always fails.
	 */
	private boolean controls(){
	
		boolean ok = true;
		
		m_txtGroup.setBackground(Color.WHITE);
		
		if(m_txtGroup.getText().equals("")){
			m_txtGroup.setBackground(Color.RED);
			ok = false;
		}else{
			
			if(!m_txtGroup.getText().startsWith("#") && m_chkGroup.isSelected() || 
			   m_txtGroup.getText().startsWith("#") && !m_chkGroup.isSelected()){
	
				m_txtGroup.setBackground(Color.RED);
				ok = false;
				
			}
			
		}		

		return ok;
		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		if(e.getSource() == m_btnSave){
			
			if(controls()){
				
				// The duplicate check uses the text as typed, prefix included, so "#Sales" and
				// "Sales" count as different names.
				if(!CL_Groups.exists(m_txtGroup.getText())){
					
					if(m_chkGroup.isSelected()){
						
						if(!m_txtGroup.getText().startsWith("#")){
							m_txtGroup.setText("#" + m_txtGroup.getText());
						}
						
					}else{
						
						if(m_txtGroup.getText().startsWith("#")){
							m_txtGroup.setText(m_txtGroup.getText().substring(1, m_txtGroup.getText().length()));
						}
						
					}
					
					// The id is taken before inserting so the same value can serve as the parent
					// id of every membership row below.
					int index = CL_Groups.nextID();
					
					CL_Groups.addRecord(new CL_BeanGroup(index, m_txtGroup.getText(), m_chkGroup.isSelected()));
					
					if(m_chkGroup.isSelected()){
						
						if(!m_txtGroup.getText().startsWith("#")){
							m_txtGroup.setText("#" + m_txtGroup.getText());
						}
						
						for(int i=0; i<m_assistantGroup.getGroups().size(); i++){
							// Each row pairs the new group's id with the id looked up from a
							// member name chosen in the assistant dialog.
							CL_GroupsByGroups.addRecord(new CL_BeanGroupByGroup(index, CL_Groups.getIDByName(m_assistantGroup.getGroups().get(i))));
						}						
						
					}
					
					setVisible(false);
					// Unticking keeps the next opening out of composed mode, though the name text
					// stays until initialize() runs.
					m_chkGroup.setSelected(false);
					m_controller.refreshAll();
					
				}else{
					
					// Shown when the name already exists; the frame stays open so the name can be
					// edited.
					CL_OptionPane.showMessageDialog(CL_Application.m_controller, 
							CL_AWT.createLabel(CL_Translations.translateByID(114, CL_Application.m_sLang)), 
							"FastEmailer", 
							JOptionPane.ERROR_MESSAGE);
					
				}
				
			}
			
		}else if(e.getSource() == m_btnCancel){
			
			m_chkGroup.setSelected(false);
			setVisible(false);
			
		}else if(e.getSource() == m_chkGroup){
			
			if(m_chkGroup.isSelected()){

				if(!m_txtGroup.getText().startsWith("#")){
					m_txtGroup.setText("#" + m_txtGroup.getText());
				}
				
				m_assistantGroup = new CL_GroupComposedDialog(m_this, m_controller);
				m_assistantGroup.setLocationRelativeTo(m_controller);
				m_assistantGroup.setVisible(true);
				
			}else{
				
				if(m_txtGroup.getText().startsWith("#")){
					m_txtGroup.setText(m_txtGroup.getText().substring(1, m_txtGroup.getText().length()));
				}
				
			}
			
		}
		
	}
	
	/**
	 * Unticks the checkbox and strips a leading "#"; setSelected fires no action event, so this
	 * never reaches actionPerformed or opens another assistant dialog.
	 */
	public void resetChecked(){
		m_chkGroup.setSelected(false);
		
		if(m_txtGroup.getText().startsWith("#")){
			m_txtGroup.setText(m_txtGroup.getText().substring(1, m_txtGroup.getText().length()));
		}
		
	}
	
	public void initialize(){
		
		m_txtGroup.setBackground(Color.WHITE);
		m_txtGroup.setText("");
		m_chkGroup.setSelected(false);
		
	}
    
}
