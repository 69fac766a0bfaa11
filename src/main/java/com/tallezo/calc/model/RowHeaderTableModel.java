package com.tallezo.calc.model;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * This class wraps around the TableModel of a table and builds a
 * corresponding model for the row header, with a numbered button per row.
 */
public class RowHeaderTableModel extends AbstractTableModel {
    /**
     * The linked table model.
     */
    private TableModel model = null;

    /**
     * The listener for table model changes. It forwards change events of the
     * linked model; the cell content is created on the fly.
     */
    protected Listener listener = null;

    /**
     * Creates a new RowHeaderTableModel, and adds the Listener as a
     * TableModelListener to the model of the passed in table so that we can
     * mirror any events fired by that model.
     * 
     * @param table the table whose model is to be represented
     */
    public RowHeaderTableModel(JTable table) {
        this.model = table.getModel();
        this.listener = new Listener();
        // The listener stays on the wrapped model until setModel moves it, which keeps this header
        // registered with that model.
        this.model.addTableModelListener(listener);
    }

    /**
     * Sets a new model to be the model to mirror the row header from, and adds
     * the listener as a TableModelListener to the new model.
     * 
     * @param newModel the TableModel to be mirrored, and to set as the model
     */
    public void setModel(TableModel newModel) {
        this.model.removeTableModelListener(listener);
        this.model = newModel;
        // The listener is moved to the new model, so the old model's events stop reaching this
        // header.
        this.model.addTableModelListener(listener);
    }

    public int getColumnCount() {
        return 1;
    }

    public int getRowCount() {
        // The row count is read live from the wrapped model, so the header always has one row per
        // data row.
        return model.getRowCount();
    }

    public Object getValueAt(int row, int column) {

        // Ugly, create a button.
        JButton button = new JButton();
        button.setText(Integer.toString(row + 1));
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setHorizontalTextPosition(SwingConstants.CENTER);

        // Return the value
        return button;
    }

    /**
     * The method that does the actual change event forwarding (fires off a
     * TableModelEvent with this model as the source and the values of the
     * given event).
     * 
     * @param event the TableModelEvent to forward
     */
    protected void changeEvent(TableModelEvent event) {
        int type = event.getType();
        int firstRow = event.getFirstRow();
        int lastRow = event.getLastRow();
        int column = event.getColumn();

        // Only the source changes; rows, column and type are copied so the header matches the data
        // table.
        TableModelEvent forward = new TableModelEvent(this, firstRow, lastRow, column, type);
        fireTableChanged(forward);
    }

    /**
     * TableModelListener listening for changes in our model, and to be notified
     * so we can stay in sync with it by firing our own events if needed. Only
     * created once for each RowHeaderTableModel.
     */
    class Listener implements TableModelListener {

        /**
         * Forwards the event unless its first row is -1.
         * 
         * @param event the event that has occured, must not be null
         */
        public void tableChanged(TableModelEvent event) {
            // Events with a first row of -1 are ignored
            if (event.getFirstRow() == -1) {
                return;
            }
            changeEvent(event);

        }

    }

}
