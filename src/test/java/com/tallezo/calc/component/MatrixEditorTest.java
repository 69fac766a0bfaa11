/*
 * Tests the matrix and list editor, MatrixPanel, both inside the shared window and as fresh
 * instances. The helpers click buttons by message key, pick the data table by its model and pick
 * the name field by its exact class and width. In the window, the matrix button hides the input
 * area and shows the editor, pad keys type into the open cell, Save stores through a statement
 * thread, and Update inserts the matrix into the input. The other tests check the kind switch,
 * resizing and its table events, saving and editing with nothing chosen, and MatrixCellEditor on
 * its own. Tests that use the shared editor or build their own call stopEditing so that no cell is
 * left open.
 */
package com.tallezo.calc.component;

import static com.tallezo.calc.TestWindow.find;
import static com.tallezo.calc.TestWindow.finish;
import static com.tallezo.calc.TestWindow.pad;
import static com.tallezo.calc.TestWindow.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallezo.calc.DisplayItem;
import com.tallezo.calc.TestWindow;
import com.tallezo.calc.client.parser.ClientParser;
import com.tallezo.calc.model.IOModel;
import com.tallezo.calc.model.MatrixPanelDataModel;
import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.model.variable.List;
import com.tallezo.calc.model.variable.Matrix;
import com.tallezo.calc.model.variable.Namespace;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J9: the matrix and list editor, as MainPanel joins it to the pad, the input and the store. */
class MatrixEditorTest {

    /**
     * The shared window must exist because ComponentFactory's panels belong to it.
     */
    @BeforeAll
    static void build() {
        TestWindow.main();
    }

    /**
     * Buttons are found by the text that Messages gives for the key, so a changed label does not
     * break the lookups.
     */
    private static void click(Component c, String key) {
        TestWindow.click(c, Messages.getString(key));
    }

    /**
     * The panel holds more than one JTable (the row header is one), so the data table is the one
     * whose model is a MatrixPanelDataModel.
     */
    static JTable table(MatrixPanel panel) {
        for (JTable t : find(panel, JTable.class)) {
            if (t.getModel() instanceof MatrixPanelDataModel) {
                return t;
            }
        }
        throw new AssertionError("no table");
    }

    static String contents(JTable table) {
        return ((MatrixPanelDataModel) table.getModel()).getDocument().toString();
    }

    /**
     * The name field is the one of exactly class JTextField and 3 columns wide; subclasses and
     * other fields are skipped.
     */
    static JTextField saveField(MatrixPanel panel) {
        for (JTextField f : find(panel, JTextField.class)) {
            if (f.getClass() == JTextField.class && f.getColumns() == 3) {
                return f;
            }
        }
        throw new AssertionError("no save field");
    }

    @Test
    void newMatrixFromThePadIsSavedEditedAndReadBackByIndex() throws Exception {
        Namespace.clear();
        IOModel io = ModelFactory.getIOModel();
        io.clear();
        click(ComponentFactory.getIODisplay(), "IODisplayPanel.matrixbutton");
        assertFalse(ComponentFactory.getIODisplay().isVisible());
        MatrixPanel panel = ComponentFactory.getMatrixPanel();
        assertTrue(panel.isVisible());
        click(panel, "MatrixPanel.matrix");
        // Both spinners are set to 2, and New then makes a 2x2 matrix.
        find(panel, JSpinner.class).forEach(s -> s.setValue(2));
        click(panel, "MatrixPanel.new");
        JTable table = table(panel);
        // the first cell is open for editing; a click on a cell opens the next
        pad("1");
        // editCellAt opens the cell, and the next pad key types into it.
        table.editCellAt(0, 1);
        pad("2");
        table.editCellAt(1, 0);
        pad("3");
        table.editCellAt(1, 1);
        pad("4");
        saveField(panel).setText("M");
        click(panel, "MatrixPanel.save");
        // Save runs as a statement, so finish() waits before M is read from the namespace.
        finish();
        assertEquals("[[1,2],[3,4]]", Namespace.getExpression("M").toDisplayString());

        // edit the stored M chosen from the editor's list, then insert it into the input
        find(panel, JComboBox.class).get(0).setSelectedItem("M");
        click(panel, "MatrixPanel.edit");
        assertEquals("[[1,2],[3,4]]", contents(table));
        pad("9");
        // Update puts the edited matrix, with 9 in its first cell, into the input line and shows
        // the input area again. The stored M is not changed.
        click(panel, "MatrixPanel.update");
        assertTrue(ComponentFactory.getIODisplay().isVisible());
        assertEquals("[[9,2],[3,4]]", io.getDocument().toString());
        io.clear();

        // M(2,1) is row 2, column 1 of the saved M, which is 3.
        assertEquals("3", run("M(2,1)"));
    }

    @Test
    void theKindAndTheFirstCellFollowWhatIsEdited() throws Exception {
        // a freshly built editor keeps what the pad types into its first cell
        ComponentFactory.getMatrixPanel().stopEditing();
        MatrixPanel panel = new MatrixPanel();
        JTable table = table(panel);
        panel.handleInput("5");
        panel.stopEditing();
        assertEquals("[[5,0],[0,0]]", contents(table));

        // editing a list selects the list kind, so New makes a list again
        panel.setModel((List) ClientParser.execute("[7,8,9]").value);
        click(panel, "MatrixPanel.new");
        assertEquals("[0,0,0]", contents(table));

        // editing a matrix selects the matrix kind; the pad replaces the first cell's value
        panel.setModel((Matrix) ClientParser.execute("[[2,3]]").value);
        panel.handleInput("9");
        panel.stopEditing();
        assertEquals("[[9,3]]", contents(table));
        click(panel, "MatrixPanel.new");
        assertEquals(2, table.getColumnCount());

        // the row spinner resizes the matrix, and the row header follows
        find(panel, JSpinner.class).get(0).setValue(3);
        assertEquals(3, table.getRowCount());
        JTable header = (JTable) find(panel, JScrollPane.class).get(0).getRowHeader().getView();
        assertEquals(3, header.getRowCount());
        panel.stopEditing();
    }

    @Test
    void theRowSpinnerReportsTheRowsItAddsAndRemoves() throws Exception {
        MatrixPanel panel = new MatrixPanel();
        MatrixPanelDataModel model = (MatrixPanelDataModel) table(panel).getModel();
        JSpinner rows = find(panel, JSpinner.class).get(0);
        java.util.List<String> events = new ArrayList<>();
        // Each event is recorded as type:first-last; 1 marks an inserted row and -1 a deleted row,
        // as in TableModelEvent.
        model.addTableModelListener(e -> events.add(e.getType() + ":" + e.getFirstRow() + "-" + e.getLastRow()));
        // a 2x2 matrix: a third row is row 2, inserted and then deleted; a cell set below it adds row 2 again
        rows.setValue(3);
        rows.setValue(2);
        model.setValueAt(5, 2, 0);
        assertEquals("[1:2-2, 1:2-2, -1:2-2, 1:2-2]", events.toString());

        panel.setModel((List) ClientParser.execute("[7,8,9]").value);
        events.clear();
        // Growing the three-item list to four inserts a single row, index 3.
        rows.setValue(4);
        assertEquals("[1:3-3]", events.toString());
        panel.stopEditing();
    }

    @Test
    void editingAListKeepsTheColumnCountForTheNextMatrix() throws Exception {
        MatrixPanel panel = new MatrixPanel();
        panel.setModel((List) ClientParser.execute("[7,8,9]").value);
        // Switching back to the matrix kind after editing the list gives 3 rows from the list's
        // length and the 2 columns the matrix kind had before.
        click(panel, "MatrixPanel.matrix");
        click(panel, "MatrixPanel.new");
        JTable table = table(panel);
        assertEquals(3, table.getRowCount());
        assertEquals(2, table.getColumnCount());
        panel.stopEditing();
    }

    @Test
    void savingWithoutANameOrEditingWithoutAChoiceChangesNothing() throws Exception {
        Namespace.clear();
        click(ComponentFactory.getIODisplay(), "IODisplayPanel.matrixbutton");
        MatrixPanel panel = ComponentFactory.getMatrixPanel();
        JTable table = table(panel);
        String before = contents(table);

        // An empty name turns the save into a Syntax error item. Nothing is stored, and the editor
        // stays in front.
        saveField(panel).setText("");
        click(panel, "MatrixPanel.save");
        finish();
        DisplayItem error = (DisplayItem) ModelFactory.getHistoryList().lastElement();
        assertEquals(DisplayItem.ERROR, error.getType());
        assertEquals("Syntax error", error.toString());
        assertEquals(0, Namespace.getModel().getSize());
        assertFalse(ComponentFactory.getIODisplay().isVisible());

        // After clear nothing is chosen, so Edit leaves the table as it was.
        panel.clear();
        assertNull(find(panel, JComboBox.class).get(0).getSelectedItem());
        click(panel, "MatrixPanel.edit");
        assertEquals(before, contents(table));
        click(panel, "MatrixPanel.return");
        assertTrue(ComponentFactory.getIODisplay().isVisible());
    }

    @Test
    void enterInACellWithNoValueCommitsTheTypedNumber() {
        // A plain one-cell model starts with no value, so only MatrixCellEditor decides what is
        // stored.
        JTable table = new JTable(new DefaultTableModel(1, 1));
        table.setDefaultEditor(Object.class, new MatrixCellEditor());
        table.editCellAt(0, 0);
        JTextField text = (JTextField) table.getEditorComponent();
        text.setText("5");
        // Enter goes straight to the editor's key listeners. It ends editing and stores the typed
        // 5 as a number, which prints as 5.0 and not as the text 5.
        for (KeyListener l : text.getKeyListeners()) {
            l.keyPressed(new KeyEvent(text, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        }
        assertFalse(table.isEditing());
        assertEquals("5.0", table.getValueAt(0, 0).toString());
    }
}
