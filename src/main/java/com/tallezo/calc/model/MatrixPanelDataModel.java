package com.tallezo.calc.model;

import com.tallezo.calc.model.variable.List;
import com.tallezo.calc.model.variable.Matrix;
import com.tallezo.calc.model.variable.Numeric;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * The data for the matrix panel should consist of either a matrix/table, or
 * a list.
 */
public class MatrixPanelDataModel extends AbstractTableModel implements TableModelListener, ListDataListener {
    /**
     * The model used for this table if it is a matrix.
     */
    protected Matrix matrixModel = null;

    /**
     * The model used for this table if it is a list.
     */
    protected List listModel = null;

    /**
     * Decides which backing model is in use. Only the model that matches this flag is non-null and
     * has this object registered as its listener.
     */
    protected boolean isMatrix = true;

    /**
     * Every cell is editable. For a list this means the single column.
     */
    public boolean isCellEditable(int row, int column) {
        boolean editable = true;
        return editable;
    }

    public MatrixPanelDataModel(Matrix newModel) {
        super();
        isMatrix = true;
        matrixModel = newModel;
        matrixModel.addTableModelListener(this);
    }

    public MatrixPanelDataModel(List newList) {
        super();
        isMatrix = false;
        listModel = newList;
        listModel.addListDataListener(this);
    }

    /**
     * Set the model to be a matrix.
     * 
     * @param newModel the new matrix model
     */
    public void setModel(Matrix newModel) {
        // Remove the old model
        if (isMatrix) {
            // The old listener is removed first so events from the replaced model are no longer
            // forwarded.
            matrixModel.removeTableModelListener(this);
        } else {
            listModel.removeListDataListener(this);
            listModel = null;
            isMatrix = true;
        }

        // Replace with the new model
        matrixModel = newModel;
        matrixModel.addTableModelListener(this);

        // A structure event is fired because the column count can change, for example from a
        // list's single column to a matrix's width.
        fireTableStructureChanged();
    }

    public void setModel(List newList) {
        // Remove the old model
        if (isMatrix) {
            matrixModel.removeTableModelListener(this);
            matrixModel = null;
            isMatrix = false;
        } else {
            listModel.removeListDataListener(this);
        }

        // Replace with the new model
        listModel = newList;
        listModel.addListDataListener(this);

        // A list has one column, so the table must rebuild its columns here too.
        fireTableStructureChanged();
    }

    /**
     * Unlike setSize, the row count is not clamped to at least 1.
     */
    public void setRowCount(int rows) {
        // Notification from the table is handled through table model events
        if (isMatrix) {
            matrixModel.setSize(rows, matrixModel.getColumnCount());
        } else {
            listModel.setSize(rows);
        }
    }

    /**
     * Ignored for a list, which always has exactly one column.
     */
    public void setColumnCount(int columns) {
        if (isMatrix) {
            matrixModel.setSize(matrixModel.getRowCount(), columns);
        }
    }

    public void setSize(int rows, int columns) {
        // Sizes are clamped to at least 1x1, so setSize(0, 3) on a matrix gives 1x3. For a list,
        // the column count is not used.
        if (rows < 1) {
            rows = 1;
        }
        if (columns < 1) {
            columns = 1;
        }

        if (isMatrix) {
            matrixModel.setSize(rows, columns);
        } else {
            listModel.setSize(rows);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        int rows = 0;
        if (isMatrix) {
            rows = matrixModel.getRowCount();
        } else {
            rows = listModel.getSize();
        }

        return rows;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        int columns = 0;
        if (isMatrix) {
            columns = matrixModel.getColumnCount();
        } else {
            // A list always reports one column.
            columns++;
        }

        return columns;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int column) {
        // Definitely check for array index out of bounds exception,
        // for example on the last row
        Object obj = null;
        // A row or column out of range gives null instead of an exception.
        try {
            if (isMatrix) {
                obj = matrixModel.getValueAt(row, column);
            } else {
                obj = listModel.getElementAt(row);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
        }

        // Return the object
        return obj;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object obj, int row, int column) {
        // A null value is ignored, so a cell cannot be cleared to null this way.
        if (obj != null) {
            // Convert the object to a Numeric; anything other than a Numeric
            // or a Number becomes an empty Numeric.
            Numeric data = null;
            if (obj instanceof Numeric) {
                data = (Numeric) obj;
            } else if (obj instanceof Number) {
                data = new Numeric();
                data.setNumber((Number) obj);
            } else {
                // Any non-numeric value, such as a String, is stored as an empty Numeric.
                data = new Numeric();
            }

            // Now check for index out of bounds exception,
            // for example on the last row
            try {
                if (isMatrix) {
                    matrixModel.setElement(row, column, data, true);
                } else {
                    listModel.set(row, data, true);
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
    }

    public TokenDocument getDocument() {
        TokenDocument content = null;

        // Check for a matrix
        if (isMatrix) {
            content = matrixModel.getTokenDocument();

            // Check for a list
        } else {
            content = listModel.getTokenDocument();
        }

        return content;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.
     * TableModelEvent)
     */
    public void tableChanged(TableModelEvent tme) {
        // Extract values
        int column = tme.getColumn();
        int firstRow = tme.getFirstRow();
        int lastRow = tme.getLastRow();
        int type = tme.getType();

        // Update the type and fire
        TableModelEvent forward = new TableModelEvent(this, firstRow, lastRow, column, type);
        // The event is re-fired with this model as its source, so table listeners see the wrapper
        // and not the matrix.
        fireTableChanged(forward);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.ListDataListener#contentsChanged(javax.swing.event.
     * ListDataEvent)
     */
    public void contentsChanged(ListDataEvent lde) {
        // Extract values
        int type = lde.getType();
        int row1 = lde.getIndex0();
        int row2 = lde.getIndex1();

        // Make the event
        if (type == ListDataEvent.CONTENTS_CHANGED) {
            // INTERVAL_ADDED is reported here as an update of the rows, not an insert.
            fireTableRowsUpdated(row1, row2);
        } else if (type == ListDataEvent.INTERVAL_ADDED) {
            fireTableRowsUpdated(row1, row2);
        } else if (type == ListDataEvent.INTERVAL_REMOVED) {
            fireTableRowsDeleted(row1, row2);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.ListDataListener#intervalAdded(javax.swing.event.ListDataEvent
     * )
     */
    public void intervalAdded(ListDataEvent lde) {
        fireTableRowsInserted(lde.getIndex0(), lde.getIndex1());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.ListDataListener#intervalRemoved(javax.swing.event.ListDataEvent
     * )
     */
    public void intervalRemoved(ListDataEvent lde) {
        fireTableRowsDeleted(lde.getIndex0(), lde.getIndex1());
    }

    /*
     * Get the actual name of the column
     */
    public String getColumnName(int column) {
        StringBuffer buffer = new StringBuffer();
        if (isMatrix) {
            // Matrix columns beyond the column count get an empty name. Valid columns are numbered
            // from 1, so column 0 is "1".
            if (column < matrixModel.getColumnCount()) {
                buffer.append(Integer.toString(column + 1));
            }
        } else {
            buffer.append(Integer.toString(column + 1));
        }

        return buffer.toString();
    }

}
