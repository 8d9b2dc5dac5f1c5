/*
 * Shows READ records as a one-column, read-only table inside a modal dialog, with buttons to add
 * and delete entries. displayAll fetches every record from CL_Read, copies each word into the
 * single column and keeps the fetched list so that a table row index maps to a record. The
 * constructor builds the table but does not fill it, so the table stays empty until displayAll is
 * called. Button clicks reach actionPerformed, which either opens CL_AddReadDialog or deletes the
 * selected record and then reloads.
 */
package Reception;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Read;
import Application.Model.CL_Translations;

import Bean.CL_BeanRead;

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

/*******************************************************************************
 * Classe permettant de créer et gérer une fenêtre : READ.
 ******************************************************************************/
public class CL_ReadDialog extends JDialog implements CL_Constants, ActionListener {

  private static final long serialVersionUID = -7766979574375537608L;
  private CL_Controller m_controller = null;  
  private JButton m_btnNew = null;
  private JButton m_btnDelete = null;
  private JTable m_tableRead = null;
  private DefaultTableModel m_modelRead = null;
  /**
   * Row data rebuilt by each displayAll, with one row per record and one column holding its word.
   */
  private String[][] m_sDatas = null;
  /**
   * The single header label is translated once, from the language in effect when the dialog is
   * created.
   */
  private String[] m_sColumns = { CL_Translations.translateByID(134, CL_Application.m_sLang) };
  /**
   * Records from the last load, in table row order, so table row i shows element i.
   */
  private ArrayList<CL_BeanRead> m_alRead = null;  
  
  /*****************************************************************************
   * Constructeur
   ****************************************************************************/
   public CL_ReadDialog(CL_Controller _controller) {
    
    setFont(FONT_ARIAL_PLAIN_13);
    setTitle(CL_Translations.translateByID(133, CL_Application.m_sLang) + " >>> " + CL_Translations.translateByID(139, CL_Application.m_sLang));
    setIconImage(Toolkit.getDefaultToolkit().getImage("Images/splashimage.gif"));  
    // Being modal, setVisible(true) blocks the caller until the dialog is hidden again.
    setModal(true);
    
    m_controller = _controller;

    // Création de la TABLE
    m_modelRead = new DefaultTableModel();
    m_tableRead = new JTable(m_modelRead);
    m_tableRead.setFont(FONT_ARIAL_PLAIN_16);
    m_tableRead.setRowHeight(30);

    // Single selection lets the delete step treat getSelectedRow as the one record the user chose.
    m_tableRead.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // DefaultTableModel reports Object.class for every column, so this renderer and the editor
    // below apply to all cells.
    m_tableRead.setDefaultRenderer(Object.class, new AttributiveCellRenderer());
    m_tableRead.setDefaultEditor(Object.class, new AttributiveCellEditor());
    
    JScrollPane scrRead = new JScrollPane(m_tableRead);
    scrRead.setPreferredSize(new Dimension(200, 300));
    getContentPane().add(scrRead, BorderLayout.CENTER);

    JPanel pnlS = new JPanel();
    pnlS.add(m_btnNew = CL_AWT.createButton120(this, CL_Translations.translateByID(129, CL_Application.m_sLang)));
    pnlS.add(m_btnDelete = CL_AWT.createButton120(this, CL_Translations.translateByID(63, CL_Application.m_sLang)));
    getContentPane().add(pnlS, BorderLayout.SOUTH);
    
    // pack sizes the dialog from the 200x300 scroll pane plus the button row before it is placed
    // relative to the controller window.
    pack();
    setLocationRelativeTo(m_controller);
    setResizable(false);
    setVisible(false);
  }  
  
  /*****************************************************************************
   * Recharge la table avec tous les enregistrements READ.
   ****************************************************************************/
  public void displayAll() {

    m_alRead = CL_Read.selectAll();
    // Example: three records give a 3x1 array, each row holding one word in record order.
    m_sDatas = new String[m_alRead.size()][1];
    
    for (int i = 0; i < m_alRead.size(); i++) {
      m_sDatas[i][0] = m_alRead.get(i).getWord(); 
    }
    
    // Replacing the whole data vector also rebuilds the columns from m_sColumns, so the header
    // always matches the one-column rows.
    m_modelRead.setDataVector(m_sDatas, m_sColumns);     
  }  
  
  public void actionPerformed(ActionEvent e) {
    
    if (e.getSource() == m_btnNew) {

      // The add dialog refreshes this table itself (displayAll) when it saves the new record.
      CL_AddReadDialog addReadDlg = new CL_AddReadDialog(m_controller);
      addReadDlg.setLocationRelativeTo(m_controller);
      addReadDlg.setVisible(true);
    }
    else if (e.getSource() == m_btnDelete) {
      
      // With no row selected, the click does nothing.
      if (m_tableRead.getSelectedRows().length > 0) {

        // Reloads before deleting; the table shows the same records, since the add dialog refreshes
        // it after each save.
        m_alRead = CL_Read.selectAll();
        // The selected row index picks the record at the same position in the freshly loaded list,
        // and that record's ID is what gets deleted.
        CL_Read.deleteRecordByID(m_alRead.get(m_tableRead.getSelectedRow()).getID());
        // Reloading rebuilds both m_alRead and the rows, so indexes line up again after the
        // removal.
        displayAll();
      }
    }    
    
  }
  
  /*****************************************************************************
   * Renderer
   ****************************************************************************/ 
  class AttributiveCellRenderer extends JLabel implements TableCellRenderer {

    private static final long serialVersionUID = 2871120209159693402L;

    public AttributiveCellRenderer() {
      // A JLabel is transparent by default, and its backgrounds are only painted once it is
      // opaque.
      setOpaque(true);
    }

    /**
     * One label is reused for every cell, so the font and background are set on each call.
     * Example: rows 0 and 2 get light gray, rows 1 and 3 white, and a selected row turns cyan
     * whatever its parity.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      
      if (value != null) {
        setText((value).toString());
      }

      setFont(FONT_ARIAL_PLAIN_13);       
      
      if (row % 2 == 0) {
        setBackground(Color.LIGHT_GRAY);
      } else {
        setBackground(Color.WHITE);
      }

      if (isSelected) {
        setBackground(Color.CYAN);
      }      
      return this;
    }
  }  
  
  /*****************************************************************************
   * Editor
   ****************************************************************************/ 
  class AttributiveCellEditor extends JLabel implements TableCellEditor {

    private static final long serialVersionUID = 966306323481420694L;
    
    public AttributiveCellEditor() {
      setOpaque(true);
    }
    
    public void addCellEditorListener(CellEditorListener listener) {
    }
  
    public void cancelCellEditing() {
    }
  
    public Object getCellEditorValue() {
      return null;
    }
  
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
      return null;
    }

    /**
     * Returning false means the table never starts an edit, so the other editor methods can stay
     * empty or return null.
     */
    public boolean isCellEditable(EventObject event) {
      return false;
    }
  
    public void removeCellEditorListener(CellEditorListener listener) {
    }
  
    public boolean shouldSelectCell(EventObject event) {
      return false;
    }
  
    public boolean stopCellEditing() {
      return false;
    }  
    
  } // Editor   
} // CL_ReadDialog
