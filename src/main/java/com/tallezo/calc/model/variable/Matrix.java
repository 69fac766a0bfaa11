package com.tallezo.calc.model.variable;

import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.model.TokenDocument;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Evaluator: Represents vector or matrix data.
 */
public class Matrix extends AbstractTableModel implements Expression {
    public static final String EXCEPTION_MESSAGE_OUT_OF_BOUNDS_ROW = "Row index out of bounds: ";
    public static final String EXCEPTION_MESSAGE_OUT_OF_BOUNDS_COL = "Column index out of bounds: ";
    /**
     * Each element is one row List; columns is the width every row is padded to on output, and is
     * the widest row seen so far.
     */
    private Vector contents = null;
    private int columns = 0;

    /**
     * Constructs a new, empty Matrix.
     */
    public Matrix() {
        contents = new Vector();
    }

    /**
     * Constructs a new one-row matrix from a given
     * Expression List. The width of the Matrix is the \c list
     * length. The height of the matrix will be 1.
     */
    public Matrix(List list) {
        this();
        // The matrix width becomes the list length and the height is 1.
        addRow(list);
    }

    /**
     * Constructs a new matrix with the specified number of
     * rows and columns.
     */
    public Matrix(int rows, int cols) {
        this();
        // Set before the rows are added, so _addRow pads any shorter row up to cols.
        columns = cols;
        for (int i = 0; i < rows; i++) {
            addRow(new List(cols));
        }
    }

    /**
     * \brief Copy constructor.
     * \param orig The Matrix to copy.
     */
    public Matrix(Matrix orig) {
        this();
        if ((orig != null) && (orig.contents != null)) {
            columns = orig.columns;
            Iterator i = orig.contents.iterator();
            while (i.hasNext()) {
                Object o = i.next();
                // Each copied row is padded to the source width, and a non-List entry becomes an
                // empty row of that width, so the copy is rectangular.
                if (o instanceof List) {
                    List l = ((List) o).copy();
                    l.setSize(columns);
                    addRow(l);
                } else {
                    addRow(new List(columns));
                }
            }
        }
    }

    /**
     * Adds an Expression List row to the Matrix.
     */
    public void addRow(List row) {
        int rows = contents.size();
        _addRow(row);
        fireTableRowsInserted(rows, rows);
    }

    /**
     * Adds an Expression List row to the data structure.
     * Maintains contents dimensions.
     */
    private void _addRow(List row) {
        // A longer row widens columns, but rows already stored keep their old length.
        // getTokenDocument and buildString pad every row to columns before rendering.
        contents.addElement(row);

        // some rows may have different length from others
        if (columns < row.getSize()) {
            // longest length is number of cols
            columns = row.getSize();
        } else if (columns > row.getSize()) {
            // reset size
            row.setSize(columns);
        }
    }

    /**
     * Adds an Expression List column to the Matrix.
     */
    public void addColumn(List column) {
        _addColumn(column);
        fireTableStructureChanged();
    }

    /**
     * Adds an Expression List column to the data structure.
     * Maintains contents dimensions. Used by other
     * utility methods.
     */
    private void _addColumn(List column) {
        // The new column goes into the last slot of each row, taking element i for row i, so the
        // column should hold at least one entry per row.
        columns++;

        for (int i = 0; i < contents.size(); i++) {
            List row = (List) contents.elementAt(i);
            row.setSize(columns);
            row.set(columns - 1, (Expression) column.getElementAt(i));
        }
    }

    /**
     * Sets the number of rows and columns in the Matrix.
     * The number of rows and columns must be greater than 0.
     */
    public void setSize(int rows, int cols) throws IndexOutOfBoundsException {
        // Zero and negative sizes are rejected, so this method can never empty the matrix.
        if (rows <= 0) {
            throw new IndexOutOfBoundsException("Number of rows must be greater than 0: " + rows);
        }
        if (cols <= 0) {
            throw new IndexOutOfBoundsException("Number of columns must be greater than 0: " + cols);
        }

        // The old size is kept only to choose which table event to fire at the end.
        int oldRows = contents.size();
        int oldColumns = columns;

        if (rows < contents.size()) {
            // Vector.setSize drops the trailing rows.
            contents.setSize(rows);
        } else if (rows > contents.size()) {
            while (contents.size() < rows) {
                addRow(new List(cols));
            }
        }

        if (cols != columns) {
            // set number of columns for each row vector
            Iterator i = contents.iterator();
            while (i.hasNext()) {
                Object o = i.next();
                if (o instanceof List) {
                    ((List) o).setSize(cols);
                }
            }
            columns = cols;
        }

        // A change in width fires a structure event, which also covers any row change. Otherwise
        // only the rows added or removed are reported.
        if (oldColumns != columns) {
            // fire appropriate notification event
            fireTableStructureChanged();
        } else {
            int currentRows = contents.size();
            if (oldRows > currentRows) {
                fireTableRowsDeleted(currentRows, oldRows - 1);
            } else if (oldRows < currentRows) {
                fireTableRowsInserted(oldRows, currentRows - 1);
            }
        }
    }

    /**
     * Inserts an Expression List row at the specified row number.
     */
    public void insertRow(int row, List data) {
        // Unlike addRow, this does not pad the row to columns or fire a table event.
        contents.insertElementAt(data, row);
    }

    /**
     * Places the given object into the matrix position.
     * Row and col are 0-indexed.
     */
    public void setElement(int row, int col, Expression value) throws IndexOutOfBoundsException {
        // Column bounds are checked against columns, not against the length of the stored row.
        if ((row >= 0) && (row < contents.size())) {
            if ((col >= 0) && (col < columns)) {
                ((List) contents.elementAt(row)).set(col, value, true);
            } else {
                throw new IndexOutOfBoundsException(EXCEPTION_MESSAGE_OUT_OF_BOUNDS_COL + col);
            }
        } else {
            throw new IndexOutOfBoundsException(EXCEPTION_MESSAGE_OUT_OF_BOUNDS_ROW + row);
        }
    }

    /**
     * Places the given object into the matrix position,
     * if possible. If <code>resize</code> is true, then increase
     * the size of the rows or columns if necessary.
     * Row and col are 0-indexed.
     */
    public void setElement(int row, int col, Expression value, boolean resize) throws IndexOutOfBoundsException {
        // With resize, the matrix only grows. For example, writing (4, 1) into a 2x3 matrix makes
        // it 5x3.
        if (resize) {
            int oldRows = contents.size();
            int oldCols = columns;
            int newRows = (row >= oldRows) ? (row + 1) : oldRows;
            int newCols = (col >= oldCols) ? (col + 1) : oldCols;
            /*
             * add rows until the requested row exists
             */
            if (newRows != oldRows) {
                while (contents.size() <= row) {
                    // _addRow is used instead of addRow so that only one event fires, after the
                    // cell is set. New rows are created at the new width.
                    _addRow(ModelFactory.createList(newCols));
                }
            }

            /*
            * Need to call setSize on each row, so only do that
             * if the size is going to be different.
             */
            if (newCols != oldCols) {
                // Existing rows are widened here, because _addRow only pads rows that are shorter
                // than the old columns value.
                Iterator i = contents.iterator();
                while (i.hasNext()) {
                    List list = (List) i.next();
                    list.setSize(newCols);
                }

         /* Also increase size of number of columns,
          * so we can make new rows at different lengths.
          */
                columns = newCols;
            }

            // The bounds check now passes, because the rows and columns were extended above.
            setElement(row, col, value);

         /* fire appropriate notification event */
            if (newCols != oldCols) {
                fireTableStructureChanged();
            } else if (newRows != oldRows) {
                fireTableRowsInserted(oldRows, newRows - 1);
            }
        } else {
            setElement(row, col, value);
        }
    }

    /**
     * Expression:
     * Gets the element stored at the given position.
     * Row and col are 0-indexed.
     */
    public Expression getElement(int row, int col) throws IndexOutOfBoundsException {
        // A cell inside the bounds never gives null. A non-Expression cell, or one past the end of
        // its row, reads as a NaN Numeric.
        Expression result = null;
        if ((row >= 0) && (row < contents.size())) {
            if ((col >= 0) && (col < columns)) {
                /* Expression, for this case,
                 * does not return null here.
                 */
                List l = (List) contents.get(row);
                try {
                    Object o = l.getElementAt(col);
                    if (o instanceof Expression) {
                        result = (Expression) o;
                    } else {
                        result = new Numeric(Double.NaN);
                    }
                } catch (IndexOutOfBoundsException iex) {
                    result = new Numeric(Double.NaN);
                }
            } else {
                throw new IndexOutOfBoundsException(EXCEPTION_MESSAGE_OUT_OF_BOUNDS_COL + col);
            }
        } else {
            throw new IndexOutOfBoundsException(EXCEPTION_MESSAGE_OUT_OF_BOUNDS_ROW + row);
        }
        return result;
    }

    /* methods implementing AbstractTableModel
     * Does not support cell editing.
     */
    public int getColumnCount() {
        return columns;
    }

    public int getRowCount() {
        return contents.size();
    }

    /**
     * Out-of-range cells return null here instead of throwing, as a table view may ask for them.
     */
    public Object getValueAt(int row, int col) {
        Object value = null;
        try {
            value = ((List) contents.get(row)).getElementAt(col);
        } catch (IndexOutOfBoundsException iex) {
            // fall-through null
        }
        return value;
    }

    public String toString() {
        return buildString(false);
    }

    public String toDisplayString() {
        return buildString(true);
    }

    /**
     * Rows are padded to columns in place while rendering. An empty matrix renders as a bracketed
     * empty List.
     */
    public TokenDocument getTokenDocument() {
        TokenDocument result = new TokenDocument();
        result.append("[");
        if (contents.size() == 0) {
            List l = new List();
            result.append(l.getTokenDocument());
        } else {
            Iterator i = contents.iterator();
            while (i.hasNext()) {
                List l = (List) i.next();
                l.setSize(columns);
                result.append(l.getTokenDocument());
                if (i.hasNext()) {
                    result.append(",");
                }
            }
        }
        result.append("]");

        return result;
    }

    /**
     * For example, a 2x2 matrix renders as "[" + row0 + "," + row1 + "]". Each row is padded to
     * columns in place first.
     */
    protected String buildString(boolean forDisplayOnly) {
        StringBuffer result = new StringBuffer();
        result.append("[");
        if (contents.size() == 0) {
            List l = new List();
            if (forDisplayOnly) {
                result.append(l.toDisplayString());
            } else {
                result.append(l.toString());
            }
        } else {
            List l = (List) contents.elementAt(0);
            l.setSize(columns);
            if (forDisplayOnly) {
                result.append(l.toDisplayString());
            } else {
                result.append(l);
            }
            for (int i = 1; i < contents.size(); i++) {
                result.append(",");
                l = (List) contents.elementAt(i);
                l.setSize(columns);
                if (forDisplayOnly) {
                    result.append(l.toDisplayString());
                } else {
                    result.append(l);
                }
            }
        }
        result.append("]");

        return result.toString();
    }

    public void setParens(boolean useParens) {
        // this doesn't make sense for Matrix, throw it away
    }
}
