package Reception;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Notification;
import Application.Model.CL_Translations;

import Bean.CL_BeanDeliveryReceipt;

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
 * The display of delivery receipt list.
 */
public class CL_DeliveryReceiptDialog extends JDialog implements CL_Constants, ActionListener {

    /** Generated serialVersionUID */
    private static final long serialVersionUID = -7766979574375537608L;

    /** Controller */
    private CL_Controller m_controller = null;

    /** Button NEW */
    private JButton m_btnNew = null;

    /** Delete button */
    private JButton m_btnDelete = null;

    /** Table delivery receipt list */
    private JTable m_table = null;

    /** Model of delivery receipt table */
    private DefaultTableModel m_model = null;

    /** The contents of the table */
    private String[][] m_sDatas = null;

    /** Columns for the model */
    private String[] m_sColumns = { CL_Translations.translateByID( 134, CL_Application.m_sLang ) };

    /** List of delivery receipt bean */
    private ArrayList<CL_BeanDeliveryReceipt> m_alNotifications = null;

    // -----------------------------------------------------------------------------------------------

    /**
     * Creates a dialog to display the delivery receipt list.
     *
     * @param _controller Controller
     */
    public CL_DeliveryReceiptDialog ( final CL_Controller _controller ) {

        setFont( FONT_ARIAL_PLAIN_13 );

        // Les labels
        setTitle( CL_Translations.translateByID( 133, CL_Application.m_sLang ) + " >>> " + CL_Translations.translateByID( 135, CL_Application.m_sLang ) );
        setIconImage( Toolkit.getDefaultToolkit().getImage( "Images/splashimage.gif" ) );
        setModal( true );

        // Les objets
        m_controller = _controller;

        // Table des delivery receipt
        m_model = new DefaultTableModel();
        m_table = new JTable( m_model );
        m_table.setFont( FONT_ARIAL_PLAIN_16 );
        m_table.setRowHeight( 30 );
        m_table.setSelectionMode( javax.swing.ListSelectionModel.SINGLE_SELECTION );
        // Rows alternate light gray and white, and a selected row is shown in cyan.
        m_table.setDefaultRenderer( Object.class, new AttributiveCellRenderer() );
        // The editor refuses every edit, which keeps the table read only so displayed rows match
        // the stored records.
        m_table.setDefaultEditor( Object.class, new AttributiveCellEditor() );
        final JScrollPane scrNotifications = new JScrollPane( m_table );
        scrNotifications.setPreferredSize( new Dimension( 200, 300 ) );
        getContentPane().add( scrNotifications, BorderLayout.CENTER );

        // South
        final JPanel pnlS = new JPanel();
        pnlS.add( m_btnNew = CL_AWT.createButton120( this, CL_Translations.translateByID( 129, CL_Application.m_sLang ) ) );
        pnlS.add( m_btnDelete = CL_AWT.createButton120( this, CL_Translations.translateByID( 63, CL_Application.m_sLang ) ) );
        getContentPane().add( pnlS, BorderLayout.SOUTH );

        pack();
        // Centres on the controller; pack() must come first so the final size is known.
        setLocationRelativeTo( m_controller );
        setResizable( false );

        // The dialog is built hidden; callers call displayAll() to fill the table and then show
        // it. Being modal, setVisible(true) blocks the caller until the dialog closes.
        setVisible( false );

    } // CL_DeliveryReceiptDialog( m_controller )

    // -----------------------------------------------------------------------------------------------

    /**
     * Displays the delivery receipt list.
     */
    public void displayAll () {
        // Récupération de la liste des delivery receipt
        m_alNotifications = CL_Notification.selectAll();

        // Initialisation du tableau des delivery receipt
        m_sDatas = new String[m_alNotifications.size()][1];
        // Row i of the table holds the word of bean i, so a table row index can be used directly
        // as an index into m_alNotifications.
        for ( int i = 0; i < m_alNotifications.size(); i++ ) {
            m_sDatas[i][0] = m_alNotifications.get( i ).getWord();
        }
        // Replaces all rows and the single column at once; an empty list gives a table with only
        // the header.
        m_model.setDataVector( m_sDatas, m_sColumns );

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

        // Affichage de la fenêtre d'ajout d'une notification
        if ( source == m_btnNew ) {
            // A fresh add dialog is made on every click. Being modal, setVisible(true) returns
            // only when it closes, and it reloads this list itself when it saves.
            final CL_AddDeliveryReceiptDialog addNotificationsDlg = new CL_AddDeliveryReceiptDialog( m_controller );
            addNotificationsDlg.setLocationRelativeTo( m_controller );
            addNotificationsDlg.setVisible( true );
        } // if ( source == m_btnNew )

        // Delete a notification
        else if ( source == m_btnDelete ) {
            // Nothing is deleted when no row is selected. Single selection means getSelectedRow()
            // names the one chosen row.
            if ( m_table.getSelectedRows().length > 0 ) {
                // List of notifications
                m_alNotifications = CL_Notification.selectAll();

                // Deletion one notification
                CL_Notification.deleteRecordByID( m_alNotifications.get( m_table.getSelectedRow() ).getID() );
                // Reloads the list and rebuilds the model, so the table and m_alNotifications stay
                // aligned for the next deletion.
                displayAll();
            }
        } // if ( m_btnDelete )

    } // actionPerformed( _ae )

    // -----------------------------------------------------------------------------------------------

    /**
     * Cell of table renderer.
     */
    class AttributiveCellRenderer extends JLabel implements TableCellRenderer {

        /**
         * The serial id is fixed so that serialized forms stay compatible while the class is
         * unchanged.
         */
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
                // A null value leaves the previous text in place, because this one label is reused
                // for every cell.
                setText( _oValue.toString() );
            } // if ( _oValue != null )
            setFont( FONT_ARIAL_PLAIN_13 );

            // Background
            if ( _iRow % 2 == 0 ) {
                // Even rows are gray and odd rows white, e.g. row 0 gray, row 1 white, row 2 gray.
                setBackground( Color.LIGHT_GRAY );
            } else {
                setBackground( Color.WHITE );
            } // if ( _iRow % 2 == 0 )
            if ( _bIsSelected ) {
                // Applied after the stripe, so selection wins over the row colour.
                setBackground( Color.CYAN );
            } // if ( _bIsSelected )

            // The same label instance is returned for every cell, so every property must be set on
            // each call.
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
            // Opaque like the renderer, although this component is never shown since no editing
            // starts.
            setOpaque( true );
        } // AttributiveCellEditor()

        /**
         * Returns the component that represents the cell during editing.
         *
         * @return Always null, cells are not edited
         */
        @Override
        public Component getTableCellEditorComponent ( final JTable table, final Object value, final boolean isSelected, final int row, final int column ) {

            // Returning null is acceptable only because isCellEditable always returns false, so
            // editing never begins.
            return null;

        } // getTableCellEditorComponent( table, value, isSelected ,row, column)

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

} // class CL_DeliveryReceiptDialog
