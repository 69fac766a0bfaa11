/*
 * Builds a Swing panel for entering a matrix or list cell by cell, and either inserting it into
 * the calculator input or saving it under a variable name. One MatrixPanelDataModel backs the
 * table for the panel's whole life. New and Edit replace that model's contents rather than the
 * model itself, so the table and DataModelListener stay attached. Spinner changes resize the
 * model, and the model's change events rebuild the row header and write the sizes back into the
 * spinners. Update inserts the model's token document into the IO input, resets to an empty 2 x 2
 * matrix and returns to the IO display. Save instead runs a "value >> NAME" assignment through the
 * IO model.
 */
package com.tallezo.calc.component;

import com.tallezo.calc.MainPanel;
import com.tallezo.calc.model.IOModel;
import com.tallezo.calc.model.MatrixPanelDataModel;
import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.model.RowHeaderTableModel;
import com.tallezo.calc.model.TokenDocument;
import com.tallezo.calc.model.TokenElement;
import com.tallezo.calc.model.variable.Expression;
import com.tallezo.calc.model.variable.List;
import com.tallezo.calc.model.variable.Matrix;
import com.tallezo.calc.model.variable.Namespace;
import com.tallezo.calc.model.variable.Table;
import com.tallezo.calc.model.variable.Variable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.CellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/*
 * User Interface for matrix creation and list creation.
 *
 */

public class MatrixPanel extends JPanel {


    //resource bundle keys
    protected static final String MATRIX = "MatrixPanel.matrix"; ////$NON-NLS-1$
    protected static final String NEW = "MatrixPanel.new"; ////$NON-NLS-1$
    protected static final String LIST = "MatrixPanel.list"; ////$NON-NLS-1$
    protected static final String DIMENSION = "MatrixPanel.dimension"; ////$NON-NLS-1$
    protected static final String X = "MatrixPanel.x"; ////$NON-NLS-1$
    protected static final String SAVE = "MatrixPanel.save"; ////$NON-NLS-1$
    protected static final String EDIT = "MatrixPanel.edit"; ////$NON-NLS-1$
    protected static final String DUMMY_VALUE = "MatrixPanel.dummy"; ////$NON-NLS-1$
    protected static final String UPDATE = "MatrixPanel.update"; ////$NON-NLS-1$
    protected static final String RETURN = "MatrixPanel.return"; ////$NON-NLS-1$
    protected static final String NORMAL = "MatrixPanel.normal"; ////$NON-NLS-1$

    protected static final String NOT_STOPPED = "MatrixPanel.not_stopped";

    //Top Panel of the matrix panel
    private JPanel toppanel = null;

    /**
     * Centre area holding the scroll pane with the cell table and its row header.
     */
    private JPanel matrixpanel = null;

    //bottom panel of the matrix panel
    private JPanel variablepanel = null;

    /**
     * Holds Update and Return; it is nested inside variablepanel rather than added to this panel
     * directly.
     */
    private JPanel returnpanel = null;

    /**
     * Edits the row count through rowmodel; for a list it is the list length.
     */
    private JSpinner xdim = null;

    /**
     * Edits the column count through columnmodel; it is hidden while creating a list.
     */
    private JSpinner ydim = null;

    /**
     * Read by createModel and setSize, and written back by DataModelListener whenever the data
     * model's row count differs from it.
     */
    private SpinnerNumberModel rowmodel = null;

    private SpinnerNumberModel columnmodel = null;

    private JTable table = null;

    private JTable rowheader = null;

    /**
     * Created by the first createModel call; later calls only swap its contents through setModel.
     */
    private MatrixPanelDataModel datamodel = null;

    private JScrollPane scroll = null;

    private JLabel xlabel = null;

    private boolean ismatrix = true; //if false, list is being edited

    private boolean creatematrix = true; //if false, new list is being created

    /**
     * Wraps xlabel and ydim, so list mode can hide the second dimension as one slot.
     */
    private JPanel dimensiontwo = null;

    private JComboBox editcombo = null;

    /**
     * Name typed for Save; SaveKeyListener admits only letters and upper-cases them.
     */
    private JTextField savetf = null;

    private JRadioButton matrixbutton = null;

    private JRadioButton listbutton = null;

    public MatrixPanel() {
        // The same size as minimum, maximum and preferred keeps layouts from stretching or
        // shrinking the panel.
        Dimension panelsize = new Dimension(500, 320);
        this.setMaximumSize(panelsize);
        this.setMinimumSize(panelsize);
        this.setPreferredSize(panelsize);

        // Order matters: createTopPanel builds rowmodel and columnmodel, which the createModel
        // call inside createMatrixPanel reads, and the spinner listeners need the datamodel that
        // call creates.
        toppanel = createTopPanel();
        matrixpanel = createMatrixPanel();
        variablepanel = createVarPanel();
        returnpanel = createReturnPanel();
        variablepanel.add(returnpanel);
        this.setLayout(new BorderLayout());
        this.add(toppanel, BorderLayout.NORTH);
        this.add(matrixpanel, BorderLayout.CENTER);
        this.add(variablepanel, BorderLayout.SOUTH);

        this.setName(Messages.getString(MATRIX));
    }

    /*
     * Create top panel of matrix panel
     */
    private JPanel createTopPanel() {
        JPanel toppanel = new JPanel();

        CalcButton newbutton = new CalcButton(Messages.getString(NEW));

        JPanel newgroup = new JPanel();
        ButtonGroup group = new ButtonGroup();
        matrixbutton = new JRadioButton(Messages.getString(MATRIX));
        listbutton = new JRadioButton(Messages.getString(LIST));

        group.add(matrixbutton);
        group.add(listbutton);

        newgroup.add(matrixbutton);
        newgroup.add(listbutton);
        newgroup.setLayout(new BoxLayout(newgroup, BoxLayout.Y_AXIS));

        JLabel dimension = new JLabel(Messages.getString(DIMENSION));
        // Arrow steps stay between 1 and 100 and start at 2, so a fresh panel shows a 2 x 2
        // matrix.
        rowmodel = new SpinnerNumberModel(2, 1, 100, 1);
        columnmodel = new SpinnerNumberModel(2, 1, 100, 1);
        xdim = new JSpinner(rowmodel);
        dimensiontwo = new JPanel();
        xlabel = new JLabel(Messages.getString(X));
        ydim = new JSpinner(columnmodel);

        dimensiontwo.add(xlabel);
        dimensiontwo.add(ydim);
        // The minimum is fixed while both xlabel and ydim are visible; the list listener pins the
        // preferred size to it, so hiding them leaves the slot's width and the top row's layout
        // unchanged.
        dimensiontwo.setMinimumSize(dimensiontwo.getPreferredSize());

        //Add action listeners to top panel
        newbutton.addActionListener(new ActionListener() {
            // ismatrix changes here and when a saved variable is edited. Picking a radio button
            // alone just selects the kind that the next New will create.
            public void actionPerformed(ActionEvent ae) {
                // createModel branches on creatematrix, so copying it into ismatrix keeps
                // DataModelListener's column syncing in step with the kind just created.
                ismatrix = creatematrix;
                createModel();
            }
        });

        matrixbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                creatematrix = true;
                ydim.setVisible(true);
                xlabel.setVisible(true);
            }
        });

        listbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                creatematrix = false;
                ydim.setVisible(false);
                xlabel.setVisible(false);
                dimensiontwo.setPreferredSize(dimensiontwo.getMinimumSize());
            }
        });

        // Spinner changes resize the current data model in place. DataModelListener writes sizes
        // back into the spinners, which re-enters setSize with equal values.
        // setSize reads datamodel, so no spinner may change before createMatrixPanel built it.
        xdim.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                setSize();
            }
        });

        ydim.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                setSize();
            }
        });

        // setSelected fires no ActionEvent, so creatematrix keeps its initial true here without
        // the listener running.
        matrixbutton.setSelected(true);

        toppanel.add(newbutton);
        toppanel.add(newgroup);
        toppanel.add(dimension);

        toppanel.add(xdim);
        toppanel.add(dimensiontwo);

        return toppanel;
    }

    /*
     * Create matrix panel portion of matrix panel
     */
    private JPanel createMatrixPanel() {
        JPanel matrixpanel = new JPanel();
        Dimension size = new Dimension(400, 270);
        matrixpanel.setMaximumSize(size);
        matrixpanel.setMinimumSize(size);
        matrixpanel.setPreferredSize(size);

        scroll = new JScrollPane();
        Dimension scrollsize = new Dimension(400, 260);

        scroll.setMaximumSize(scrollsize);
        scroll.setMinimumSize(scrollsize);
        scroll.setPreferredSize(scrollsize);

        table = new JTable();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);
        table.setDragEnabled(false);
        // With auto-resize off, columns keep their width, and a wide matrix scrolls horizontally
        // instead of squeezing its cells.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Must match the row header's height of 22 set in createRowHeader, or the header labels
        // drift away from their rows.
        table.setRowHeight(22);
        table.getTableHeader().setReorderingAllowed(false);

        // The same renderer and editor are also registered for Number, because JTable's built-in
        // Number defaults would otherwise win for Number cells.
        table.setDefaultRenderer(Object.class, ComponentFactory.getMatrixRenderer());
        table.setDefaultRenderer(Number.class, ComponentFactory.getMatrixRenderer());

        table.setDefaultEditor(Object.class, ComponentFactory.getMatrixEditor());
        table.setDefaultEditor(Number.class, ComponentFactory.getMatrixEditor());

        // Needs table and the spinner models to exist; the first call also installs the data model
        // on the table. It comes after the editors are set, because it opens the editor on (0,0).
        createModel();

        scroll.setViewportView(table);
        createRowHeader();
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // Both views get the same 55 x 165 preferred size, so the row header and the cell area
        // start out equally sized.
        scroll.getViewport().setPreferredSize(new Dimension(55, 165));
        scroll.getRowHeader().setPreferredSize(new Dimension(55, 165));

        //disable editing when clicking on the scrollpanel
        scroll.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only clicks landing on the scroll pane itself arrive here; over the viewport or
                // empty space they commit the open cell, while over the scroll bars or row header
                // editing goes on.
                Component comp = scroll.getComponentAt(e.getPoint());
                if (comp == null || comp instanceof JViewport) {
                    stopEditing();
                }
            }
        });

        matrixpanel.add(scroll);

        return matrixpanel;
    }


    /**
     * Set the model to an existing Matrix
     *
     * @param matrix
     */
    public void setModel(Matrix matrix) {
        int rows = matrix.getRowCount();
        int columns = matrix.getColumnCount();
        // Each setValue fires a spinner change, which resizes the current contents through setSize
        // before datamodel.setModel replaces them.
        rowmodel.setValue(new Integer(rows));
        columnmodel.setValue(new Integer(columns));
        // doClick runs the radio's listener, so creatematrix and the column controls follow it.
        matrixbutton.doClick();
        // Set after doClick, because the radio listener only touches creatematrix and the
        // visibility of the column controls.
        ismatrix = true;
        datamodel.setModel(matrix);
        // Opens the editor on cell (0,0) so typing goes straight into the loaded values.
        startEdit();
    }

    /**
     * Set the model to an existing Table
     *
     * @param create a matrix from the table then edit it
     */
    public void setModel(Table table) {
        // Converts the table through toMatrix and passes the result on, so what is edited
        // afterwards is a Matrix.
        setModel(table.toMatrix());
    }

    /**
     * Set the model to an existing List
     *
     * @param List
     */
    public void setModel(List list) {
        int size = list.getSize();
        // Only the row spinner is set; the column spinner stays as it was and is hidden by the
        // list radio.
        rowmodel.setValue(new Integer(size));
        listbutton.doClick();
        // With ismatrix false, DataModelListener stops writing the model's column count into the
        // hidden column spinner.
        ismatrix = false;
        datamodel.setModel(list);
        startEdit();
    }

    public void startEdit() {
        // Row and column 0 exist whenever both spinners have stayed at their minimum of 1 or
        // above.
        table.editCellAt(0, 0);
    }

    /*
     * Create the necessary model for editing
     */
    private void createModel() {
        // Both counts are read even for a list, where columns is not used; for example, rows 3 and
        // columns 4 give a 3 x 4 matrix or a list of 3.
        int rows = rowmodel.getNumber().intValue();
        int columns = columnmodel.getNumber().intValue();
        // Branches on the radio choice (creatematrix), which can differ from ismatrix until New is
        // pressed.
        if (creatematrix) {
            if (datamodel == null) {
                datamodel = new MatrixPanelDataModel(ModelFactory.createMatrix(rows, columns));
                datamodel.addTableModelListener(new DataModelListener());
                // Listener and table model are set only here, on the first call, so the listener
                // is registered exactly once.
                table.setModel(datamodel);
            } else {
                datamodel.setModel(ModelFactory.createMatrix(rows, columns));
            }
        } else {
            if (datamodel == null) {
                datamodel = new MatrixPanelDataModel(ModelFactory.createList(rows));
                datamodel.addTableModelListener(new DataModelListener());
                table.setModel(datamodel);
            } else {
                datamodel.setModel(ModelFactory.createList(rows));
            }
        }
        startEdit();
    }

    /*
     * Create rowheader
     */
    private void createRowHeader() {
        rowheader = new JTable();
        updateRowHeader();

        rowheader.setRowHeight(22);
        scroll.setRowHeaderView(rowheader);
    }

    //resets the row header
    protected void updateRowHeader() {

        // A new RowHeaderTableModel is built from the table each time, so the header picks up the
        // current row count after every data model change.
        rowheader.setModel(new RowHeaderTableModel(table));
        rowheader.getColumnModel().getColumn(0).setCellRenderer(new MatrixCellRenderer());
    }

    /*
     * Create bottom panel of Matrix Panel
     */
    private JPanel createVarPanel() {
        JPanel bigpanel = new JPanel();
        JPanel savepanel = new JPanel();
        JPanel editpanel = new JPanel();

        CalcButton save = new CalcButton(Messages.getString(SAVE));
        CalcButton edit = new CalcButton(Messages.getString(EDIT));
        // Three columns wide.
        savetf = new JTextField(3);
        savetf.addKeyListener(new SaveKeyListener());
        editcombo = new JComboBox();
        editcombo.setEditable(false);
        // The prototype string fixes the combo's width, so long variable names don't resize the
        // bottom row.
        editcombo.setPrototypeDisplayValue(Messages.getString(DUMMY_VALUE));
        // Shares Namespace's combo model, so the choices follow variables defined anywhere in the
        // calculator.
        editcombo.setModel(com.tallezo.calc.model.variable.Namespace.getModel().getComboModel());
        save.addActionListener(new SaveListener());
        edit.addActionListener(new EditListener());

        savepanel.add(save);
        savepanel.add(savetf);

        editpanel.add(edit);
        editpanel.add(editcombo);

        bigpanel.setLayout(new BoxLayout(bigpanel, BoxLayout.X_AXIS));

        bigpanel.add(savepanel);
        bigpanel.add(editpanel);

        return bigpanel;
    }

    /*
     * Create bottom panel of Matrix Panel
     */
    private JPanel createReturnPanel() {
        JPanel returnpanel = new JPanel();

        CalcButton update = new CalcButton(Messages.getString(UPDATE));
        CalcButton returnbut = new CalcButton(Messages.getString(RETURN));

        returnpanel.add(update);
        returnpanel.add(returnbut);

        returnbut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                MainPanel.showPanel(ComponentFactory.getIODisplay().getName());
            }
        });

        update.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                IOModel inputdoc =
                        com.tallezo.calc.model.ModelFactory.getIOModel();
                // Commits the value in the open editor first; without it the cell being typed
                // would be missing from the inserted document.
                stopEditing();
                inputdoc.insertInput(datamodel.getDocument());
                // Resets for the next use: doClick sets creatematrix to true, each spinner change
                // resizes the old contents, and createModel then replaces them with a fresh 2 x 2
                // matrix.
                matrixbutton.doClick();
                rowmodel.setValue(new Integer(2));
                columnmodel.setValue(new Integer(2));
                createModel();
                MainPanel.showPanel(ComponentFactory.getIODisplay().getName());
            }
        });

        return returnpanel;
    }

    //clears out the bottom panel
    public void clear() {
        // With no item selected, getSelectedItem gives neither a String nor a Variable, so Edit
        // then does nothing.
        editcombo.setSelectedIndex(-1);
    }

    /*
     * changes size based on model change
     */
    private void setSize() {
        int columns = columnmodel.getNumber().intValue();
        int rows = rowmodel.getNumber().intValue();
        // Triggers a table change, and DataModelListener then writes the resulting sizes back into
        // the spinners.
        datamodel.setSize(rows, columns);
    }


    /**
     * Tell the table to stop editing.
     */
    protected void stopEditing() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }


    /**
     * Handle some sort of input. Turn this into a method on the table. No point
     * in having it here.
     *
     * @param input
     */
    protected void handleInput(String input) {
        // With no cell selected both values are -1; editCellAt then fails, getEditorComponent
        // returns null, and the input is dropped.
        int x = table.getSelectedRow();
        int y = table.getSelectedColumn();
        boolean justStarted = false;

        if (!table.isEditing()) {
            table.editCellAt(x, y);
            justStarted = true;
        }
        Component comp = table.getEditorComponent();
        if (comp instanceof JTextComponent) {
            JTextComponent text = (JTextComponent) comp;
            Document document = text.getDocument();
            // A freshly opened editor has its old text removed so the input replaces the cell
            // value; an editor that was already open inserts at its caret or selection instead.
            if (justStarted) {
                try {
                    document.remove(0, document.getLength());
                } catch (BadLocationException e) {
                }
            }
            // The editor selects the cell text, so the first input replaces it.
            text.replaceSelection(input);
        }
    }


    protected class SaveKeyListener extends KeyAdapter {
        public void keyTyped(KeyEvent ke) {
            char c = ke.getKeyChar();
            // Only ASCII letters pass, upper-cased ('x' becomes 'X'); digits, spaces and all other
            // typed characters are consumed.
            if (( c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                ke.setKeyChar(Character.toString(c).toUpperCase().charAt(0));
            } else {
                ke.consume();
            }
        }
    }


    protected class EditListener implements ActionListener {

        public void actionPerformed(ActionEvent ae) {
            Object obj = editcombo.getSelectedItem();
            String varname = null;
            // The combo can hold plain names or Variable objects; any other item leaves varname
            // null and nothing is loaded.
            if (obj instanceof String) {
                varname = (String) obj;
            } else if (obj instanceof com.tallezo.calc.model.variable.Variable) {
                varname = ((com.tallezo.calc.model.variable.Variable) obj).getName();
            }

            if (varname != null) {
                com.tallezo.calc.model.variable.Expression expr =
                        com.tallezo.calc.model.variable.Namespace.getExpression(varname);
                // Passes list.copy() and a new Matrix built from the stored one, not the stored
                // object itself; expressions of other types are ignored.
                if (expr instanceof com.tallezo.calc.model.variable.List) {
                    com.tallezo.calc.model.variable.List list = (com.tallezo.calc.model.variable.List) expr;
                    setModel(list.copy());
                } else if (expr instanceof Matrix) {
                    com.tallezo.calc.model.variable.Matrix matrix = new com.tallezo.calc.model.variable.Matrix((com.tallezo.calc.model.variable.Matrix) expr);
                    setModel(matrix);
                }
            }
        }
    }

    protected class SaveListener implements ActionListener {

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            String varname = savetf.getText();
            // Commits the cell being edited, as Update does.
            stopEditing();
            // Builds "<value tokens> >> NAME"; for the name "A", the last token shows A's display
            // string and carries Variable A's string form.
            com.tallezo.calc.model.TokenDocument doc = new com.tallezo.calc.model.TokenDocument();
            doc.append(datamodel.getDocument());
            doc.append(new com.tallezo.calc.model.TokenElement(" >> ", ">>"));
            Variable newvar = new Variable(varname);
            doc.append(new com.tallezo.calc.model.TokenElement(newvar.toDisplayString(), newvar.toString()));
            com.tallezo.calc.model.IOModel io =
                    com.tallezo.calc.model.ModelFactory.getIOModel();
            // The assignment is swapped in as the IO input, run by handleInput, and then the
            // document that getDocument returned beforehand is put back.
            com.tallezo.calc.model.TokenDocument originputdoc = io.getDocument();
            io.setInput(doc);
            io.handleInput();
            io.setInput(originputdoc);
            savetf.setText("");
        }
    }

    protected class DataModelListener implements TableModelListener {

        /* (non-Javadoc)
         * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
         */
        public void tableChanged(TableModelEvent e) {
            // The spinner values are read before the header update, so they can be compared with
            // the model's new sizes.
            int rows = rowmodel.getNumber().intValue();
            int columns = columnmodel.getNumber().intValue();

            updateRowHeader();

            int temprows = datamodel.getRowCount();

            // Writing only on a difference stops the loop: setValue fires setSize, which reaches
            // the model with equal sizes.
            if (temprows != rows) {
                rowmodel.setValue(new Integer(temprows));
            }
            int tempcolumns = datamodel.getColumnCount();

            // Columns are synced only for a matrix, so a list's column count never reaches the
            // hidden column spinner.
            if (ismatrix && tempcolumns != columns) {
                columnmodel.setValue(new Integer(tempcolumns));
            }
        }
    }

    public class MatrixKeyListener extends KeyAdapter {


        public void keyPressed(KeyEvent ke) {
            int i = table.getSelectedRow();
            int j = table.getSelectedColumn();
            int keyCode = ke.getKeyCode();
            // Enter commits an open cell, or else opens the editor on the selected cell; consuming
            // the event keeps JTable's own Enter handling from also moving the selection.
            if (keyCode == KeyEvent.VK_ENTER) {
                if (table.isEditing()) {
                    ke.consume();
                    CellEditor editor = table.getCellEditor();
                    int editingrow = table.getEditingRow();
                    int editingcolumn = table.getEditingColumn();
                    if (editor != null) {
                        editor.stopCellEditing();
                    }
                } else {
                    table.editCellAt(i, j);
                }
            }
        }
    }
}
