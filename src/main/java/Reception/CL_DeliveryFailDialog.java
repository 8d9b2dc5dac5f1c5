/*
 * Modal dialog that lists the stored delivery-fail words in a one-column table and lets the user
 * add or delete them. displayAll() reads every record with CL_DeliveryFail.selectAll() and
 * rebuilds the table, so it must be called before the dialog is shown or the table stays empty.
 * New opens a CL_AddDeliveryFailDialog; after a save, that dialog calls displayAll() on the dialog
 * returned by getReceptionDlg().getDeliveryFailDlg(). Delete maps the selected table row to a
 * record by position and deletes it by ID. A custom renderer stripes the rows and a custom editor
 * blocks in-place editing.
 */
package Reception;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_DeliveryFail;
import Application.Model.CL_Translations;

import Bean.CL_BeanDeliveryFail;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class CL_DeliveryFailDialog extends JDialog implements CL_Constants, ActionListener
{
    private static final 	long				serialVersionUID	= -7766979574375537608L;
	private CL_Controller	  m_controller	  = null;
	private JButton           m_btnNew        = null;
    private JButton           m_btnDelete     = null;
	private JTable            m_tableDeliveryFail      = null;
	private DefaultTableModel m_modelDeliveryFail      = null;
	
	/**
	 * Rebuilt on each displayAll(): one row per record, with the word in column 0.
	 */
	private String[][]                        m_sDatas        = null;
	/**
	 * Translated once, when the instance is created, so a later language change does not alter
	 * this header.
	 */
	private String[]                          m_sColumns      = {CL_Translations.translateByID(134, CL_Application.m_sLang)};
	/**
	 * Last list read from storage; element i matches table row i because the rows are filled in
	 * list order.
	 */
	private ArrayList<CL_BeanDeliveryFail>	  m_alDeliveryFail  = null;
	
	/********************************************************************************************************
	 * Constructor
	 *********************************************************************************************************/
	public CL_DeliveryFailDialog(CL_Controller controller)
	{
		this.setFont(FONT_ARIAL_PLAIN_13);
		this.setTitle(CL_Translations.translateByID(133, CL_Application.m_sLang) + " >>> " + CL_Translations.translateByID(237, CL_Application.m_sLang));
		this.setIconImage(Toolkit.getDefaultToolkit().getImage("Images/splashimage.gif"));
		this.setModal(true);
		m_controller = controller;
		
			// table DeliveryFail
			m_modelDeliveryFail 		= new DefaultTableModel();
			m_tableDeliveryFail = new JTable(m_modelDeliveryFail);
			m_tableDeliveryFail.setFont(FONT_ARIAL_PLAIN_16);
			// The renderer below resets the font to 13 for every cell, so this 16-point font does
			// not show in the cells; the 30-pixel row height still applies.
			m_tableDeliveryFail.setRowHeight(30);
			m_tableDeliveryFail.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			m_tableDeliveryFail.setDefaultRenderer(Object.class, new AttributiveCellRenderer());
			// The editor refuses every edit, so double-clicking a cell never opens an editor.
			m_tableDeliveryFail.setDefaultEditor(Object.class, new AttributiveCellEditor()); // cellules non editables
			JScrollPane scrDeliveryFail = new JScrollPane(m_tableDeliveryFail);
			scrDeliveryFail.setPreferredSize(new Dimension(200,300));
		this.getContentPane().add(scrDeliveryFail, BorderLayout.CENTER);
		
		// Les controles
		JPanel pnlS = new JPanel();
			pnlS.add(m_btnNew = CL_AWT.createButton120(this, CL_Translations.translateByID(129, CL_Application.m_sLang)));
			pnlS.add(m_btnDelete = CL_AWT.createButton120(this, CL_Translations.translateByID(63, CL_Application.m_sLang)));
		this.getContentPane().add(pnlS, BorderLayout.SOUTH);

		this.pack();
		// Placed relative to the controller; like the add dialogs, it stays hidden until a caller
		// shows it.
		this.setLocationRelativeTo(m_controller);
		this.setResizable(false);
		this.setVisible(false);
	}

    
	/**
	 * Remplit la table
	 */
	public void displayAll()
	{
		// Example: three stored words give a 3x1 array; an empty result gives zero rows.
		// setDataVector replaces all rows and the column header, which also clears the current
		// selection.
		m_alDeliveryFail = CL_DeliveryFail.selectAll();

		m_sDatas = new String[m_alDeliveryFail.size()][1];

		for (int i = 0; i < m_alDeliveryFail.size(); i++)
		{
			m_sDatas[i][0] = m_alDeliveryFail.get(i).getWord();
		}
		m_modelDeliveryFail.setDataVector(m_sDatas, m_sColumns);
	}

	/********************************************************************************************************
	 * ActionListener
	 *********************************************************************************************************/
	public void actionPerformed(ActionEvent e)
	{

		Object source = e.getSource();
		if (source == m_btnNew)
		{
			// A new add dialog is created on every click; because it is modal, setVisible(true)
			// blocks here until it closes, and the refresh happens inside that dialog.
			CL_AddDeliveryFailDialog addDeliveryFailDlg = new CL_AddDeliveryFailDialog(m_controller);
			addDeliveryFailDlg.setLocationRelativeTo(m_controller);
			addDeliveryFailDlg.setVisible(true);
		}
		else if ((source == m_btnDelete) && (m_tableDeliveryFail.getSelectedRows().length > 0))
		{
			// The list is read again and the row index is used as a list index, so this relies on
			// selectAll() returning records in the same order as in the last displayAll().
			m_alDeliveryFail = CL_DeliveryFail.selectAll();
			CL_DeliveryFail.deleteRecordByID(m_alDeliveryFail.get(m_tableDeliveryFail.getSelectedRow()).getID());
			// Reload so the deleted word leaves the table and m_alDeliveryFail matches the rows
			// again.
			displayAll();
		}
	}
  
    /**
     * One JLabel is reused to paint every cell; it only needs to be set up with the right text and
     * colours before each paint.
     */
    class AttributiveCellRenderer extends JLabel implements TableCellRenderer
    {
		private static final long serialVersionUID = 2871120209159693402L;

		public AttributiveCellRenderer()
		{
			// A JLabel paints its background only when opaque, so without this the stripe and
			// selection colours would not show.
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	    {
	    if (value != null)
	    {
	        setText(value.toString());
	    }

	    setFont(FONT_ARIAL_PLAIN_13);
	    // Even rows are light grey and odd rows white, e.g. row 0 grey, row 1 white, row 2 grey; a
	    // selected row is then painted cyan over either colour.
	    if (row % 2 == 0)
	    {
		    setBackground(Color.LIGHT_GRAY);
	    }
	    else
	    {
			setBackground(Color.WHITE);
        }

	    if (isSelected)
	    {
			setBackground(Color.CYAN);
	    }

	    return this;
    }
  }
    
// Editeur qui empeche l'edition des cellules
class AttributiveCellEditor extends JLabel implements TableCellEditor
{
	private static final long serialVersionUID = 966306323481420694L;

	/**
	 * Opaque like the renderer, though the table never shows this component because no cell starts
	 * editing.
	 */
	public AttributiveCellEditor()
	{
		setOpaque(true);
	}

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){return null;}
	public void addCellEditorListener(CellEditorListener listener)		{}
	public void cancelCellEditing()										{}
	public Object getCellEditorValue()									{return null;}
	/**
	 * Returning false tells JTable that no cell can be edited; the other methods are empty or
	 * return null or false because no edit ever begins.
	 */
	public boolean isCellEditable(EventObject event)					{return false;}
	public void removeCellEditorListener(CellEditorListener listener) 	{}
	public boolean shouldSelectCell(EventObject event)					{return false;}
	public boolean stopCellEditing()									{return false;}
}
}
