package Reception;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_NotRead;
import Application.Model.CL_Translations;

import Bean.CL_BeanNotRead;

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
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The display of "no read my words" list.
 */
public class CL_NotReadDialog extends JDialog implements CL_Constants, ActionListener {

    /** Generated serialVersionUID */
    private static final long serialVersionUID = -7766979574375537608L;

    /** Controller */
    private CL_Controller m_controller = null;

    /** Button New */
    private JButton m_btnNew = null;

    /** Delete button */
    private JButton m_btnDelete = null;

    /** Table of "No read my word" list */
    private JTable m_tableNotRead = null;

    /** Model of "No read my word" table */
    private DefaultTableModel m_modelNotRead = null;

    /** The contents of the table */
    private String[][] m_sDatas = null;

    /** Columns for the model */
    private String[] m_sColumns = { CL_Translations.translateByID( 134, CL_Application.m_sLang ) };

    /** List of "No read my word" beans */
    private ArrayList<CL_BeanNotRead> m_alNotRead = null;

    // -----------------------------------------------------------------------------------------------

    /**
     * Creates a dialog to display the "No read my words" list.
     *
     * @param _controller Controller
     */
    public CL_NotReadDialog ( final CL_Controller _controller ) {

        setFont( FONT_ARIAL_PLAIN_13 );

        // Les labels
        setTitle( CL_Translations.translateByID( 133, CL_Application.m_sLang ) + " >>> " + CL_Translations.translateByID( 140, CL_Application.m_sLang ) );
        setIconImage( Toolkit.getDefaultToolkit().getImage( "Images/splashimage.gif" ) );
        setModal( true );

        // Les objets
        m_controller = _controller;

        // Table de la liste des mots "No read"
        m_modelNotRead = new DefaultTableModel();
        m_tableNotRead = new JTable( m_modelNotRead );
        m_tableNotRead.setFont( FONT_ARIAL_PLAIN_16 );
        m_tableNotRead.setRowHeight( 30 );
        m_tableNotRead.setSelectionMode( javax.swing.ListSelectionModel.SINGLE_SELECTION );
        // Rows are striped, with cyan for the selected row.
        m_tableNotRead.setDefaultRenderer( Object.class, new AttributiveCellRenderer() );
        // The editor never allows editing, keeping the table read only.
        m_tableNotRead.setDefaultEditor( Object.class, new AttributiveCellEditor() );
        final JScrollPane scrNotRead = new JScrollPane( m_tableNotRead );
        scrNotRead.setPreferredSize( new Dimension( 200, 300 ) );
        getContentPane().add( scrNotRead, BorderLayout.CENTER );

        // South
        final JPanel pnlS = new JPanel();
        pnlS.add( m_btnNew = CL_AWT.createButton120( this, CL_Translations.translateByID( 129, CL_Application.m_sLang ) ) );
        pnlS.add( m_btnDelete = CL_AWT.createButton120( this, CL_Translations.translateByID( 63, CL_Application.m_sLang ) ) );
        getContentPane().add( pnlS, BorderLayout.SOUTH );

        pack();
        // Centres on the controller after pack() has fixed the size.
        setLocationRelativeTo( m_controller );
        setResizable( false );

        // The dialog starts hidden; callers fill it with displayAll() and then show it modally.
        setVisible( false );

    } // CL_NotReadDialog( m_controller )

    // -----------------------------------------------------------------------------------------------

    /**
     * Displays the list of "No read my words".
     */
    public void displayAll () {
        // Récupération de la liste des mots
        m_alNotRead = CL_NotRead.selectAll();

        // Initialisation du tableau
        m_sDatas = new String[m_alNotRead.size()][1];
        for ( int i = 0; i < m_alNotRead.size(); i++ ) {
            m_sDatas[i][0] = m_alNotRead.get( i ).getWord();
        } // for ( int i = 0; i < m_alNotRead.size(); i++ )
        // All rows are replaced at once. Row i holds bean i's word, so a selected row index maps
        // straight onto m_alNotRead.
        m_modelNotRead.setDataVector( m_sDatas, m_sColumns );

    } // displayAll()

    // -----------------------------------------------------------------------------------------------

    /**
     * Management of actions on the interface.
     *
     * @param _ae Click trigger
     */
    @Override
    public void actionPerformed ( final ActionEvent _ae ) {

        final Object source = _ae.getSource();

        if ( source == m_btnNew ) {
            // The add dialog is modal and blocks until it closes; it reloads this table itself when
            // it saves.
            final CL_AddNotReadDialog addNotReadDlg = new CL_AddNotReadDialog( m_controller );
            addNotReadDlg.setLocationRelativeTo( m_controller );
            addNotReadDlg.setVisible( true );
        } // if ( m_btnNew )

        else if ( source == m_btnDelete ) {
            // Acts only when a row is selected. Single selection means getSelectedRow() is the one
            // chosen row.
            if ( m_tableNotRead.getSelectedRows().length > 0 ) {
                // Liste des mots
                m_alNotRead = CL_NotRead.selectAll();

                // Suppression d'un mot de la liste
                CL_NotRead.deleteRecordByID( m_alNotRead.get( m_tableNotRead.getSelectedRow() ).getID() );
                // Reloads after deleting so the table indices match the list again.
                displayAll();
            } // if ( m_tableNotRead.getSelectedRows().length > 0 )
        } // if ( m_btnDelete )

    } // actionPerformed( _ae )

    // -----------------------------------------------------------------------------------------------

    /**
     * Cell of table renderer.
     */
    class AttributiveCellRenderer extends JLabel implements TableCellRenderer {

        private static final long serialVersionUID = 2871120209159693402L;

        /**
         * Cell table renderer constructor.
         */
        public AttributiveCellRenderer () {
            // Opaque so that the background colour is painted
            setOpaque( true );
        } // AttributiveCellRenderer()

        /**
         * Returns the display component of the cell. The current instance (This) is returned.
         *
         * @param _jTable The table
         * @param _oValue Value of the table cell
         * @param _bIsSelected Is the cell selectionnée?
         * @param _bHasFocus Is the cell focused?
         * @param _iRow Current row
         * @param _iColumn Current column
         * @return The table cell display component
         */
        @Override
        public Component getTableCellRendererComponent ( final JTable _jTable, final Object _oValue, final boolean _bIsSelected, final boolean _bHasFocus, final int _iRow, final int _iColumn ) {

            // Text
            if ( _oValue != null ) {
                // A null value keeps the text from the last cell drawn, since this single label is
                // shared by all cells.
                setText( _oValue.toString() );
            } // if ( _oValue != null )
            setFont( FONT_ARIAL_PLAIN_13 );

            // Background
            if ( _iRow % 2 == 0 ) {
                // Even rows are gray and odd rows white, so row 0 is gray and row 1 is white.
                setBackground( Color.LIGHT_GRAY );
            } else {
                setBackground( Color.WHITE );
            } // if ( _iRow % 2 == 0 )
            if ( _bIsSelected ) {
                // Set after the stripe so selection takes precedence.
                setBackground( Color.CYAN );
            } // if ( _bIsSelected )

            // Returns this shared label, so font, text and colour are set again on every call.
            return this;
        } // getTableCellRendererComponent( _jTable, _oValue, _bIsSelected, _bHasFocus, _iRow, _iColumn )

    } // class AttributiveCellRenderer

    // -----------------------------------------------------------------------------------------------

    /**
     * Editing of cell table.
     */
    class AttributiveCellEditor extends JLabel implements TableCellEditor {

        private static final long serialVersionUID = 966306323481420694L;

        /**
         * Cell editor constructor for the table.
         */
        public AttributiveCellEditor () {
            setOpaque( true );
        } // AttributiveCellEditor()

        /**
         * Returns the component that represents the cell during editing.
         *
         * @return Always null, cells are not edited
         */
        @Override
        public Component getTableCellEditorComponent ( final JTable table, final Object value, final boolean isSelected, final int row, final int column ) {

            // Null is never used, because isCellEditable returns false and editing never starts.
            return null;

        } // getTableCellEditorComponent( table, value, isSelected, row, column )

        /**
         * Adds a recipient of cell table editing.
         *
         * @param listener Recipient of cell table editing
         */
        @Override
        public void addCellEditorListener ( final CellEditorListener listener ) {

            // Does nothing

        } // addCellEditorListener( listener )

        /**
         * Cancel editing.
         */
        @Override
        public void cancelCellEditing () {

            // Does nothing

        } // cancelCellEditing()

        /**
         * Determines if an event can be used to activate cell editing.
         *
         * @return Autorisation to use the event
         */
        @Override
        public boolean isCellEditable ( final EventObject event ) {

            // Does nothing
            return false;

        } // isCellEditable( event )

        /**
         * Removes a recipient of cell table editing.
         *
         * @param listener Recipient of cell table editing
         */
        @Override
        public void removeCellEditorListener ( final CellEditorListener listener ) {

            // Does nothing

        } // removeCellEditorListener( listener )

        /**
         * Returns the value of the edited cell.
         *
         * @return The value contained in the cell
         */
        @Override
        public Object getCellEditorValue () {

            // Does nothing
            return null;

        } // getCellEditorValue()

        /**
         * Asks the editor if it can start editing using anEvent.
         *
         * @return Command to selected the corresponding cell
         */
        @Override
        public boolean shouldSelectCell ( final EventObject event ) {

            // Does nothing
            return false;

        } // shouldSelectCell( event )

        /**
         * Stops editing.
         */
        @Override
        public boolean stopCellEditing () {

            // Does nothing
            return false;

        } // stopCellEditing()

    } // class AttributiveCellEditor

} // class CL_NotReadDialog
