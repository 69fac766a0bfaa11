package com.tallezo.calc.model.variable;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Implementation for tables: a Matrix with a header name for each column.
 */
public class Table extends Matrix {
    /**
     * List of StringVariable objects that are the column headers.
     */
    private List columnNames = null;


    public Table(List source) {
        this(source, null);
    }

    public Table(Matrix source) {
        this(source, null);
    }

    public Table(Table source) {
        this(source, source.columnNames);
    }

    /**
     * super(List) builds a one-row matrix from source before the names are set.
     */
    public Table(List source, List names) {
        // super() will construct by adding a single row
        super(source);
        initFromColumnList(names);
    }

    public Table(Matrix source, List names) {
        super(source);
        initFromColumnList(names);
    }

    /**
     * Default names are the quoted indices "0", "1" and so on, which StringVariable stores without
     * the quotes. Given names are copied.
     */
    private void initFromColumnList(List names) {
        if (names == null) {
            // create column name headers
            columnNames = new List();
            for (int i = 0; i < getColumnCount(); i++) {
                StringBuffer name = new StringBuffer();
                name.append("\"");
                name.append(i);
                name.append("\"");
                columnNames.append(new StringVariable(name.toString()));
            }
        } else {
            // copy the given column names
            columnNames = names.copy();
        }
    }

    public String getColumnName(int column) {
        String result = null;

        // Note: for Table getColumnName() only returns what the
        // user specifies; otherwise, it is calculated
        if ((columnNames != null) && (column >= 0) && (column < columnNames.getSize())) {
            Object o = columnNames.getElementAt(column);
            if (o instanceof StringVariable) {
                result = ((StringVariable) o).getText();
            } else if (o instanceof Expression) {
                result = ((Expression) o).toDisplayString();
            }
        }

        // Falls back to the AbstractTableModel letters (A, B, ...) when there is no usable header.
        if (result == null) {
            result = super.getColumnName(column);
        }

        return result;
    }

    /**
     * Builds a string representation of this Table's
     * columns.
     */
    protected String buildString(boolean forDisplayOnly) {
        StringBuffer result = new StringBuffer();

        // The output is "[" + names + "," + matrix + "]".
        result.append("[");
        result.append(columnNames.buildString(forDisplayOnly));
        result.append(",");
        result.append(super.buildString(forDisplayOnly));
        result.append("]");

        return result.toString();
    }

    /**
     * Replaces the column names of this Table.
     */
    public void setNames(List names) {
        initFromColumnList(names);
    }

    ///////////////////////////////
    // Table-specific overrides:

    public void addColumn(List column) {
        StringBuffer sb = new StringBuffer();
        sb.append("\"");
        // Example: with 3 columns, the new column is named "3".
        sb.append(getColumnCount());
        sb.append("\"");

        addColumn(new StringVariable(sb.toString()), column);
    }

    public void addColumn(StringVariable columnName, List column) {
        // The matrix grows before the name is appended, so header index i keeps matching column i.
        super.addColumn(column);
        columnNames.append(columnName);
    }

    public Iterator getColumnNameIterator() {
        return columnNames.iterator();
    }

    /**
     * @return the set of columns with identifer T
     */
    public List[] getColumns(StringVariable T) {
        LinkedList results = new LinkedList();
        // Headers are matched by unquoted text, and headers that are not StringVariables are
        // skipped. Several columns can match, or none.
        for (int i = 0; i < columnNames.getSize(); i++) {
            Object header = columnNames.getElementAt(i);
            String name = (header instanceof StringVariable) ? ((StringVariable) header).getText() : null;
            if (name != null && name.equals(T.getText())) {
                results.add(getListFromColumn(i));
            }
        }
        List[] evalResults = (List[]) results.toArray(new List[0]);

        return evalResults;
    }

    public StringVariable getColumnHeader(int idx) {
        return (StringVariable) columnNames.getElementAt(idx);
    }

    /**
     * @param colNames A List of strings which represent column headers
     * @return Only columns with headers specified in colNames.
     */
    public Table subTable(List colNames) {
        // The result starts with this table's rows and no columns, and each matching column is then
        // appended to it.
        Table result = new Table(new Matrix(getRowCount(), 0), new List());
        for (int i = 0; i < columnNames.getSize(); i++) {
            StringVariable name1 = (StringVariable) columnNames.getElementAt(i);
            if (isNameInList(name1, colNames)) {
                result.addColumn(name1, getListFromColumn(i));
            }
        }
        return result;
    }

    public Matrix toMatrix() {
        return new Matrix(this);
    }
    ////////////////////////
    // Methods to work with column headers:

    private boolean isNameInList(StringVariable name1, List colNames) {
        boolean result = false;
        for (int j = 0; j < colNames.getSize(); j++) {
            if (name1.equals(colNames.getElementAt(j))) {
                result = true;
                break;
            }
        }
        return result;
    }

    public List getListFromColumn(int idx) {
        // Cells that are not Expressions keep the List default for that slot.
        List result = new List(getRowCount());
        for (int row = 0; row < getRowCount(); row++) {
            Object o = getValueAt(row, idx);
            if (o instanceof Expression) {
                result.set(row, (Expression) o);
            }
        }
        return result;
    }

}
