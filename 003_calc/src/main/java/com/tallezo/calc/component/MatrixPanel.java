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
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Panel for building a matrix or a list in a table. The row and column spinners resize the data
 * model, and changes to the data model write its size back into the spinners.
 */
public class MatrixPanel extends JPanel{

    protected static final String MATRIX = "MatrixPanel.matrix";
    protected static final String NEW = "MatrixPanel.new";
    protected static final String LIST = "MatrixPanel.list";
    protected static final String DIMENSION = "MatrixPanel.dimension";
    protected static final String X = "MatrixPanel.x";
    protected static final String SAVE = "MatrixPanel.save";
    protected static final String EDIT = "MatrixPanel.edit";
    protected static final String DUMMY_VALUE = "MatrixPanel.dummy";
    protected static final String UPDATE = "MatrixPanel.update";
    protected static final String RETURN = "MatrixPanel.return";
    protected static final String NORMAL = "MatrixPanel.normal";
    protected static final String NOT_STOPPED = "MatrixPanel.not_stopped";

    private JPanel toppanel = null;
    private JPanel matrixpanel = null;
    private JPanel variablepanel = null;
    private JPanel returnpanel = null;

    private JSpinner xdim = null;
    private JSpinner ydim = null;
    private SpinnerNumberModel rowmodel = null;
    private SpinnerNumberModel columnmodel = null;
    private JTable table = null;
    private JTable rowtable = null;
    private MatrixPanelDataModel datamodel = null;
    JScrollPane scroll = null;

    private JLabel xlabel = null;
    private boolean ismatrix = true;
    private boolean creatematrix = true;

    private JPanel dimensiontwo = null;
    private JComboBox edittf = null;
    private JTextField savetf = null;

    private JRadioButton matrixbutton = null;
    private JRadioButton listbutton = null;

    /*
     * Cached classes used to register the default renderers and editors
     */
    static Class objectClass;
    static Class numberClass;

    public MatrixPanel() {
        Dimension d = new Dimension(500, 320);
        this.setMaximumSize(d);
        this.setMinimumSize(d);
        this.setPreferredSize(d);
        this.toppanel = this.createTopPanel();
        this.matrixpanel = this.createMatrixPanel();
        this.variablepanel = this.createVarPanel();
        this.returnpanel = this.createReturnPanel();
        this.variablepanel.add(this.returnpanel);
        this.setLayout(new BorderLayout());
        this.add(this.toppanel, BorderLayout.NORTH);
        this.add(this.matrixpanel, BorderLayout.CENTER);
        this.add(this.variablepanel, BorderLayout.SOUTH);
        this.setName(Messages.getString(MATRIX));
    }

    private JPanel createTopPanel() {
        // panel to return
        JPanel toppanel = new JPanel();

        // components of top panel
        CalcButton newbutton = new CalcButton(Messages.getString(NEW));
        JPanel radiomatrix = new JPanel();
        ButtonGroup bgroup = new ButtonGroup();
        this.matrixbutton = new JRadioButton(Messages.getString(MATRIX));
        this.listbutton = new JRadioButton(Messages.getString(LIST));
        bgroup.add(this.matrixbutton);
        bgroup.add(this.listbutton);
        radiomatrix.add(this.matrixbutton);
        radiomatrix.add(this.listbutton);
        radiomatrix.setLayout(new BoxLayout(radiomatrix, BoxLayout.Y_AXIS));
        JLabel dimension = new JLabel(Messages.getString(DIMENSION));
        this.rowmodel = new SpinnerNumberModel(2, 1, 100, 1);
        this.columnmodel = new SpinnerNumberModel(2, 1, 100, 1);
        this.xdim = new JSpinner(this.rowmodel);

        // The xlabel and ydim components are held in their own panel so that
        // minimum sizes can be set
        this.dimensiontwo = new JPanel();
        this.xlabel = new JLabel(Messages.getString(X));
        this.ydim = new JSpinner(this.columnmodel);
        this.dimensiontwo.add(this.xlabel);
        this.dimensiontwo.add(this.ydim);
        this.dimensiontwo.setMinimumSize(this.dimensiontwo.getPreferredSize());

        // action listeners
        newbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Only New copies the radio choice into ismatrix. Toggling the radio buttons alone
                // leaves the current model and ismatrix as they are.
                MatrixPanel.this.ismatrix = MatrixPanel.this.creatematrix;
                MatrixPanel.this.createModel();
            }
        });

        this.matrixbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                MatrixPanel.this.creatematrix = true;
                MatrixPanel.this.ydim.setVisible(true);
                MatrixPanel.this.xlabel.setVisible(true);
            }
        });

        this.listbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                MatrixPanel.this.creatematrix = false;
                MatrixPanel.this.ydim.setVisible(false);
                MatrixPanel.this.xlabel.setVisible(false);
                // The minimum size was taken while the label and column spinner were visible.
                // Reusing it as the preferred size keeps the panel's width, so the other top-panel
                // components do not shift when these two are hidden.
                MatrixPanel.this.dimensiontwo.setPreferredSize(MatrixPanel.this.dimensiontwo
                        .getMinimumSize());
            }
        });

        // resize the data model whenever a spinner value changes
        this.xdim.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                // This reads datamodel, so no spinner value may change before createMatrixPanel
                // has built the model.
                MatrixPanel.this.setSize();
            }
        });

        this.ydim.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                MatrixPanel.this.setSize();
            }
        });

        // default setting
        this.matrixbutton.setSelected(true);
        toppanel.add(newbutton);
        toppanel.add(radiomatrix);
        toppanel.add(dimension);
        toppanel.add(this.xdim);
        toppanel.add(this.dimensiontwo);
        return toppanel;
    }

    private JPanel createMatrixPanel() {
        JPanel matrixpanel = new JPanel();

        // size of panel
        Dimension d = new Dimension(400, 270);
        matrixpanel.setMaximumSize(d);
        matrixpanel.setMinimumSize(d);
        matrixpanel.setPreferredSize(d);

        // components of matrix panel
        this.scroll = new JScrollPane();

        // sizing the scroll pane
        Dimension e = new Dimension(400, 260);
        this.scroll.setMaximumSize(e);
        this.scroll.setMinimumSize(e);
        this.scroll.setPreferredSize(e);

        this.table = new JTable();
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.setRowSelectionAllowed(false);
        this.table.setColumnSelectionAllowed(false);
        this.table.setDragEnabled(false);
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.table.setRowHeight(22);
        this.table.getTableHeader().setReorderingAllowed(false);

        // set the model
        this.createModel();
        // The same renderer and editor are also registered for Number, because JTable's built-in
        // Number defaults would otherwise win for Number cells. loadClass turns a missing class
        // into NoClassDefFoundError.
        this.table.setDefaultRenderer((objectClass == null) ? objectClass = MatrixPanel.loadClass("java.lang.Object")
                : objectClass, ComponentFactory.getMatrixRenderer());
        this.table.setDefaultRenderer((numberClass == null) ? numberClass = MatrixPanel.loadClass("java.lang.Number")
                : numberClass, ComponentFactory.getMatrixRenderer());
        this.table.setDefaultEditor((objectClass == null) ? objectClass = MatrixPanel.loadClass("java.lang.Object")
                : objectClass, ComponentFactory.getMatrixEditor());
        this.table.setDefaultEditor((numberClass == null) ? numberClass = MatrixPanel.loadClass("java.lang.Number")
                : numberClass, ComponentFactory.getMatrixEditor());

        this.scroll.setViewportView(this.table);
        this.createRowHeader();
        this.scroll
                .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        this.scroll
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.scroll.getViewport().setPreferredSize(
                new Dimension(55, 165));
        // getRowHeader is only non-null after createRowHeader has called setRowHeaderView.
        this.scroll.getRowHeader().setPreferredSize(
                new Dimension(55, 165));

        this.scroll.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Component c = MatrixPanel.this.scroll.getComponentAt(e.getPoint());
                // A click on the empty part of the scroll pane, outside the table's cells, commits
                // the cell being edited.
                if (c == null || c instanceof JViewport) {
                    MatrixPanel.this.stopEditing();
                }
            }
        });
        matrixpanel.add(this.scroll);
        return matrixpanel;
    }

    // public methods accessed by others clients to the panel
    public void setModel(Matrix newMatrix) {

        int rows = newMatrix.getRowCount();
        int columns = newMatrix.getColumnCount();
        // The spinners are set before the model is swapped. Their change listeners first resize
        // the old model, and then setModel replaces it. setSelected fires no action event, so
        // creatematrix, ismatrix and the column spinner's visibility keep their values.
        this.rowmodel.setValue(new Integer(rows));
        this.columnmodel.setValue(new Integer(columns));
        this.matrixbutton.setSelected(true);
        this.datamodel.setModel(newMatrix);
        this.startEdit();
    }

    public void setModel(Table newTable) {

        // A Table is edited as a Matrix, so the panel shows its toMatrix result.
        Matrix newMatrix = newTable.toMatrix();
        this.setModel(newMatrix);
    }

    public void setModel(List newList) {

        int rows = newList.getSize();
        this.rowmodel.setValue(new Integer(rows));
        // Only the row spinner is updated for a list. The column spinner keeps its previous value.
        this.listbutton.setSelected(true);
        this.datamodel.setModel(newList);
        this.startEdit();
    }
     /**
     * Start editing the matrix from the first element.
     */
    public void startEdit(){
            // JTable.editCellAt returns false for an out-of-range cell, so an empty model just
            // starts no edit.
            table.editCellAt(0, 0);
    }

    private void createModel() {
        // Both spinners are limited to 1..100 and start at 2, giving a 2 x 2 default. A list uses
        // only the row count m.
        int m = this.rowmodel.getNumber().intValue();
        int n = this.columnmodel.getNumber().intValue();

        if (this.creatematrix) {
            if (this.datamodel == null) {
                this.datamodel = new MatrixPanelDataModel(ModelFactory.createMatrix(m, n));
                // The listener is attached only when the model is first created. Later calls reuse
                // the same datamodel through setModel, so the table's model and the listener stay
                // attached.
                this.datamodel.addTableModelListener(new DataModelListener());
                this.table.setModel(this.datamodel);
            } else {
                this.datamodel.setModel(ModelFactory.createMatrix(m, n));
            }
        } else {
            if (this.datamodel == null) {
                this.datamodel = new MatrixPanelDataModel(ModelFactory.createList(m));
                this.datamodel.addTableModelListener(new DataModelListener());
                this.table.setModel(this.datamodel);
            } else {
                this.datamodel.setModel(ModelFactory.createList(m));
            }
        }
        startEdit();

    }

    private void createRowHeader() {
        this.rowtable = new JTable();
        this.updateRowHeader();
        this.rowtable.setRowHeight(22);
        this.scroll.setRowHeaderView(this.rowtable);
    }

    protected void updateRowHeader() {
        // The row header gets a new model on every data change. The renderer is set again because
        // the new model replaces column 0.
        RowHeaderTableModel model = new RowHeaderTableModel(this.table);
        this.rowtable.setModel(model);
        this.rowtable.getColumnModel().getColumn(0).setCellRenderer(new MatrixCellRenderer());
    }

    private JPanel createVarPanel() {
        JPanel varpanel = new JPanel();
        JPanel savestuff = new JPanel();
        JPanel editstuff = new JPanel();
        CalcButton savebutton = new CalcButton(Messages.getString(SAVE));
        CalcButton editbutton = new CalcButton(Messages.getString(EDIT));
        this.savetf = new JTextField(3);
        this.savetf.addKeyListener(new SaveKeyListener(this));
        this.edittf = new JComboBox();
        this.edittf.setEditable(false);
        this.edittf.setPrototypeDisplayValue(Messages.getString(DUMMY_VALUE));
        this.edittf.setModel(Namespace.getModel().getComboModel());
        savebutton.addActionListener(new SaveListener());
        editbutton.addActionListener(new EditListener());
        savestuff.add(savebutton);
        savestuff.add(this.savetf);
        editstuff.add(editbutton);
        editstuff.add(this.edittf);
        varpanel.setLayout(new BoxLayout(varpanel, BoxLayout.X_AXIS));
        varpanel.add(savestuff);
        varpanel.add(editstuff);
        return varpanel;
    }

    private JPanel createReturnPanel() {
        JPanel returnpanel = new JPanel();
        CalcButton update = new CalcButton(Messages.getString(UPDATE));
        CalcButton returnbutton = new CalcButton(Messages.getString(RETURN));
        returnpanel.add(update);
        returnpanel.add(returnbutton);
        returnbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                MainPanel.showPanel(ComponentFactory.getIODisplay().getName());
            }
        });

        update.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                IOModel model = ModelFactory.getIOModel();
                MatrixPanel.this.stopEditing();
                // Editing is stopped first so the value still typed in a cell is committed before
                // the document is read.
                model.insertInput(MatrixPanel.this.datamodel.getDocument());

                /*
                 * Setting the panel back to its original configuration when
                 * leaving the panel
                 */
                MatrixPanel.this.matrixbutton.doClick();
                MatrixPanel.this.rowmodel.setValue(new Integer(2));
                MatrixPanel.this.columnmodel.setValue(new Integer(2));
                MatrixPanel.this.createModel();

                MainPanel.showPanel(ComponentFactory.getIODisplay().getName());
            }
        });
        return returnpanel;
    }

    public void clear() {
        // Index -1 clears the combo box selection.
        this.edittf.setSelectedIndex(-1);
    }

    private void setSize() {
        int columnscount = this.columnmodel.getNumber().intValue();
        int rowscount = this.rowmodel.getNumber().intValue();
        this.datamodel.setSize(rowscount, columnscount);
    }

    protected void stopEditing() {
        if (this.table.isEditing()) {
            this.table.getCellEditor().stopCellEditing();
        }
    }

    /**
     * @param s text to insert into the current cell editor
     */
    protected void handleInput(String s) {
        // With no selected cell both values are -1. editCellAt then fails, no editor component
        // exists, and nothing is inserted.
        int curRow = this.table.getSelectedRow();
        int curCol = this.table.getSelectedColumn();
        // Only clear the existing contents if the
        // table isn't editing
        boolean cleanContents = false;
        if (!this.table.isEditing()) {
            this.table.editCellAt(curRow, curCol);
            cleanContents = true;
        }
        Component editor = this.table.getEditorComponent();
        if (editor instanceof JTextComponent) {
            JTextComponent textComponent = (JTextComponent) editor;
            Document doc = textComponent.getDocument();
            // When editing has just started, the cell's old text is removed so the input replaces
            // it. Input typed into an edit already in progress goes in at the caret instead.
            if (cleanContents) {
                try {
                    doc.remove(0, doc.getLength());
                } catch (BadLocationException e) {
                }
            }
            int insertPosition = textComponent.getCaretPosition();
            try {
                doc.insertString(insertPosition, s, null);
            } catch (BadLocationException e2) {

            }
        }
    }

    static Class loadClass(String p) {
        try {
            return Class.forName(p);
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }

    protected static class SaveKeyListener extends KeyAdapter {

        private final MatrixPanel matrixPanel;

        protected SaveKeyListener(MatrixPanel mp) {
            this.matrixPanel = mp;
        }

        public void keyTyped(KeyEvent keyevent) {
            char c = keyevent.getKeyChar();
            // Only ASCII letters are accepted and are converted to upper case, so 'q' becomes 'Q'.
            // Any other typed character, such as '7', is consumed and never reaches the field.
            if ((c >= 97 && c <= 122) || (c >= 65 && c <= 90))
                keyevent.setKeyChar(Character.toString(c).toUpperCase().charAt(0));
            else
                keyevent.consume();
        }
    }

    protected class EditListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            // The combo box item may be a String or a Variable. Any other item, and any expression
            // that is neither a List nor a Matrix, leaves the panel unchanged.
            Object item = MatrixPanel.this.edittf.getSelectedItem();
            String varName = null;
            if (item instanceof String) {
                varName = (String) item;
            } else if (item instanceof Variable) {
                varName = ((Variable) item).getName();
            }

            if (varName != null) {
                Expression expr = Namespace.getExpression(varName);
                if (expr instanceof List) {
                    List newlist = (List) expr;
                    MatrixPanel.this.setModel(newlist.copy());
                } else if (expr instanceof Matrix) {
                	Matrix newmatrix = new Matrix((Matrix)expr);
                	MatrixPanel.this.setModel(newmatrix);
                }
            }
        }
    }

    protected class SaveListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            // This builds "<panel contents> >> NAME" as input and runs it through the IO model.
            // The user's previous input document is then put back, and the name field is cleared.
            String var = MatrixPanel.this.savetf.getText();
            TokenDocument doc = new TokenDocument();
            doc.append(MatrixPanel.this.datamodel.getDocument());
            doc.append(new TokenElement(" >> ", ">>"));
            Variable v = new Variable(var);
            doc.append(new TokenElement(v.toDisplayString(), v.toString()));
            IOModel model = ModelFactory.getIOModel();
            TokenDocument previousdoc = model.getDocument();
            model.setInput(doc);
            model.handleInput();
            model.setInput(previousdoc);
            MatrixPanel.this.savetf.setText("");
        }
    }

    /**
     * Keeps the spinners in step with the model's size. Each spinner is set only when its value
     * differs, and SpinnerNumberModel fires no change event for an equal value. This stops the
     * spinner listener from calling setSize in a loop.
     */
    protected class DataModelListener implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
            int columnscount = MatrixPanel.this.columnmodel.getNumber().intValue();
            int rowscount = MatrixPanel.this.rowmodel.getNumber().intValue();
            MatrixPanel.this.updateRowHeader();

            int projectedrow = MatrixPanel.this.datamodel.getRowCount();
            if (projectedrow != rowscount) {
                MatrixPanel.this.rowmodel.setValue(new Integer(projectedrow));
            }

            int projectedcolumn = MatrixPanel.this.datamodel.getColumnCount();
            // In list mode the model's column count is not copied into the column spinner.
            if (MatrixPanel.this.ismatrix && projectedcolumn != columnscount) {
                MatrixPanel.this.columnmodel.setValue(new Integer(projectedcolumn));
            }
        }
    }

    static public class MatrixKeyListener extends KeyAdapter {

        private final MatrixPanel matrixPanel;

        public MatrixKeyListener(MatrixPanel matrixPanel) {
            this.matrixPanel = matrixPanel;
        }

        public void keyPressed(KeyEvent keyevent) {

            int currentRow = this.matrixPanel.table.getSelectedRow();
            int currentColumn = this.matrixPanel.table.getSelectedColumn();
            // With an edit in progress, Enter is consumed and the edit is committed. Without one,
            // Enter starts editing the selected cell.
            if (keyevent.getKeyCode() == KeyEvent.VK_ENTER) {
                if (this.matrixPanel.table.isEditing()) {
                    keyevent.consume();
                    CellEditor editor = this.matrixPanel.table.getCellEditor();
                    int row = this.matrixPanel.table.getEditingRow();
                    int column = this.matrixPanel.table.getEditingColumn();
                    if (editor != null) {
                        editor.stopCellEditing();
                    }
                } else {
                    this.matrixPanel.table.editCellAt(currentRow, currentColumn);

                }
            }
        }
    }
}
