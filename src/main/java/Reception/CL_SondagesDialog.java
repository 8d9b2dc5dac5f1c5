/*
 * Shows survey words with their counts in a two-column, read-only table inside an internal frame,
 * with buttons to add, delete and hide. displayAll reloads every record from CL_Sondages, fills
 * the word and count columns and reapplies the column widths. It then asks the controller's search
 * dialog to refresh its survey data, so every reload here is pushed there too. Because the
 * constructor calls displayAll, the controller passed in must already return its search dialog.
 * Deletion maps the selected row onto the list kept by the last reload.
 */
package Reception;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Sondages;
import Application.Model.CL_Translations;

import Bean.CL_BeanSondage;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/*******************************************************************************
 * Classe permettant de créer et gérer une fenêtre : SONDAGES.
 ******************************************************************************/
public class CL_SondagesDialog extends JInternalFrame implements CL_Constants, ActionListener {

  private static final long serialVersionUID = -7766979574375537608L;
  private CL_Controller m_controller = null;
  private JButton m_btnNew = null;
  private JButton m_btnDelete = null;
  private JButton m_btnCancel = null;
  /**
   * Records from the last displayAll, in table row order; the delete button relies on row i
   * showing element i.
   */
  private ArrayList<CL_BeanSondage> m_alSondages = null;
  private JTable m_tableSondages = null;
  private DefaultTableModel m_modelSondages = null;
  private String[][] m_sDatas = null;
  /**
   * Two header labels, word then count, translated once from the language current at construction.
   */
  private String[] m_sColumns = {
      CL_Translations.translateByID(134, CL_Application.m_sLang),
      CL_Translations.translateByID(219, CL_Application.m_sLang) };

  /*****************************************************************************
   * Constructeur
   ****************************************************************************/
  public CL_SondagesDialog(CL_Controller _controller) {

    setFont(FONT_ARIAL_PLAIN_13);
    setTitle(CL_Translations.translateByID(133, CL_Application.m_sLang) + " >>> " + CL_Translations.translateByID(218, CL_Application.m_sLang));
    setFrameIcon(new ImageIcon(CL_Path.getDefault() + "Images/fastemailer_ico.gif"));

    m_controller = _controller;

    // Création de la TABLE
    m_modelSondages = new DefaultTableModel();
    m_tableSondages = new JTable(m_modelSondages);
    m_tableSondages.setFont(FONT_ARIAL_PLAIN_16);
    m_tableSondages.setRowHeight(30);

    // Single selection lets delete treat getSelectedRow as the only chosen survey.
    m_tableSondages.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    m_tableSondages.setDefaultRenderer(Object.class, new AttributiveCellRenderer());
    // DefaultTableModel reports Object.class for every column, so this renderer and editor cover
    // both columns.
    m_tableSondages.setDefaultEditor(Object.class, new AttributiveCellEditor());   

    JScrollPane scrSondages = new JScrollPane(m_tableSondages);
    scrSondages.setPreferredSize(new Dimension(200, 400));
    getContentPane().add(scrSondages, BorderLayout.CENTER);

    JPanel pnlS = new JPanel();
    pnlS.add(m_btnNew = CL_AWT.createButton120(this, CL_Translations.translateByID(129, CL_Application.m_sLang)));
    pnlS.add(m_btnDelete = CL_AWT.createButton120(this, CL_Translations.translateByID(63, CL_Application.m_sLang)));
    pnlS.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(76, CL_Application.m_sLang)));
    getContentPane().add(pnlS, BorderLayout.SOUTH);

    // The table is filled at construction, which also runs the search-dialog refresh inside
    // displayAll, so the controller must already provide that dialog at this point.
    displayAll();
    
    pack();
    setIconifiable(true);
    setMaximizable(false);
    setResizable(false);
    setVisible(false);

  }

  /*****************************************************************************
   * Recharge la table des sondages et rafraîchit la fenêtre de recherche.
   ****************************************************************************/
  public void displayAll() {

    m_alSondages = CL_Sondages.selectAll();
    // Example: four surveys give a 4x2 array, with the word in column 0 and the count in column 1.
    m_sDatas = new String[m_alSondages.size()][2];

    for (int i = 0; i < m_alSondages.size(); i++) {
      m_sDatas[i][0] = m_alSondages.get(i).getWord();
      // String concatenation turns the count into text, so a count of 5 becomes "5".
      m_sDatas[i][1] = "" + m_alSondages.get(i).getCount();
    }

    // setDataVector makes the table rebuild its columns, which drops any earlier widths, so the
    // widths below are set again after every reload.
    m_modelSondages.setDataVector(m_sDatas, m_sColumns);

    // Preferred widths of 350 and 100 give the word column about three and a half times the room
    // of the count column.
    TableColumnModel tcm = m_tableSondages.getColumnModel();
    TableColumn tc0 = tcm.getColumn(0);
    tc0.setPreferredWidth(350);
    TableColumn tc1 = tcm.getColumn(1);
    tc1.setPreferredWidth(100);

    // This runs after every reload, including the one from the constructor and each delete,
    // keeping the search dialog's survey data in step with this table.
    m_controller.getSearchDlg().refreshEmailSondages();    
  }    

  public void actionPerformed(ActionEvent e) {

    if (e.getSource() == m_btnNew) {

      // The add dialog refreshes this table itself (displayAll) when it saves the new sondage.
      CL_AddSondageDialog addSondagesDlg = new CL_AddSondageDialog(m_controller);
      addSondagesDlg.setLocationRelativeTo(m_controller);
      addSondagesDlg.setVisible(true);
    }    
    else if (e.getSource() == m_btnDelete) {
      
      // With no row selected, the click does nothing.
      if (m_tableSondages.getSelectedRowCount() > 0) {
  
        // The delete uses the list cached by the last displayAll without refetching, and passes
        // the whole bean rather than an ID.
        CL_Sondages.deleteRecord(m_alSondages.get(m_tableSondages.getSelectedRow()));
        // Reloading rebuilds the list and rows so indexes match again, and pushes the change to
        // the search dialog.
        displayAll();
      }
    }
    else if (e.getSource() == m_btnCancel) {
      // Cancel only hides the frame; it stays built, and its table keeps its rows for the next
      // showing.
      setVisible(false);
    }
  }

  /*****************************************************************************
   * Renderer
   ****************************************************************************/
  class AttributiveCellRenderer extends JLabel implements TableCellRenderer {

    private static final long serialVersionUID = 2871120209159693402L;

    public AttributiveCellRenderer() {
      // A JLabel is transparent by default, and the backgrounds below are only painted once it is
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

      // Column 0 shows the word in plain type and column 1 the count in bold; the table has only
      // these two columns.
      if (column == 0) {
        setFont(FONT_ARIAL_PLAIN_16);
      }

      if (column == 1) {
        setFont(FONT_ARIAL_BOLD_16);
      }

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
  
} // CL_SondagesDialog
