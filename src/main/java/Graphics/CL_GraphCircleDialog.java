/*
 * Lets the user pick a group in a combo and draws that group's graph in a canvas below it, as a
 * hidden internal frame; its public constructor shows graph 1, and subclasses pass their own title
 * and canvas. Choosing a group only repaints the canvas, which reads the choice back through
 * getGroup(). When connected, the combo starts with an empty entry followed by every group name,
 * and refresh() rebuilds it the same way after groups change.
 */
package Graphics;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Groups;
import Application.Model.CL_Translations;

import Bean.CL_BeanGroup;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

public class CL_GraphCircleDialog extends JInternalFrame implements CL_Constants {

	private static final long serialVersionUID = -1532649087264319870L;

	private CL_Controller m_controller = null;
	private JPanel m_graphCanvas = null;
	private JComboBox<String> m_cboGroups = null;
	private ArrayList<CL_BeanGroup> m_alGroups = null;
	
	public CL_GraphCircleDialog(CL_Controller _controller) {
		
		// Graph 1 uses title translation 175 and the base canvas.
		this(_controller, 175, new CL_CanvasCircle(_controller));
		
	}
	
	/**
	 * The dialog of a graph: the title's translation id and the canvas that draws it (graph 2 uses
	 * its own canvas).
	 */
	protected CL_GraphCircleDialog(CL_Controller _controller, int _iTitle, JPanel _canvas) {
		
		super();
		
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(_iTitle, CL_Application.m_sLang));
		setFrameIcon(new ImageIcon(CL_Path.getDefault() + "Images/fastemailer_ico.gif"));
		
		
		m_controller = _controller;
		
		
		JPanel pnlNorth = new JPanel();
		pnlNorth.add(CL_AWT.createLabel120(CL_Translations.translateByID(68, CL_Application.m_sLang)));
		
		m_cboGroups = CL_AWT.createCombo200();
		
		// When not connected the combo stays empty, so getGroup() returns "".
		if(_controller.isConnected()){
			
			m_alGroups = CL_Groups.selectAllSimple();
			
			m_cboGroups.addItem("");
			
			for(int i=0; i<m_alGroups.size(); i++){
				m_cboGroups.addItem(m_alGroups.get(i).getName());
			}
		
		}
		
		// Registered only after the combo is filled: adding the first item selects it and fires an
		// action event, which would otherwise repaint a canvas not yet set.
		m_cboGroups.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
					
				m_graphCanvas.repaint();
				
			}
		});
		
		pnlNorth.add(m_cboGroups);
		
		getContentPane().add(pnlNorth,"North");
		
		m_graphCanvas = _canvas;
		m_graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		
		// The preferred size fixes the frame's first size, since pack() follows.
		m_graphCanvas.setPreferredSize(new Dimension(750,400));
		
		getContentPane().add(m_graphCanvas,"Center");
		
		
		pack();
		setIconifiable(true);
		setMaximizable(false);
		setResizable(true);
		setVisible(false);
		
	}
	
	public String getGroup(){
		
		// The empty first entry is returned as "", meaning no group.
		if(m_controller.isConnected() && m_cboGroups.getItemCount() > 0){
			return m_cboGroups.getSelectedItem().toString();
		}
		
		return "";
		
	}
	
	
//	Refrescarme
	public void refresh(){

		
		// Clearing and re-adding items fires action events, so the canvas repaints during the
		// rebuild.
		m_cboGroups.removeAllItems();
		
		if(m_controller.isConnected()){
			
			m_alGroups = CL_Groups.selectAllSimple();
			
			m_cboGroups.addItem("");
			
			for(int i=0; i<m_alGroups.size(); i++){
				m_cboGroups.addItem(m_alGroups.get(i).getName());
			}
		
		}
		
	}
	
}
