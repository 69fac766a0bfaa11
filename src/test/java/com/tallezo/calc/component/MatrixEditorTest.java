package com.tallezo.calc.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallezo.calc.DisplayItem;
import com.tallezo.calc.MainPanel;
import com.tallezo.calc.client.ClientStatement;
import com.tallezo.calc.client.parser.ClientParser;
import com.tallezo.calc.model.IOModel;
import com.tallezo.calc.model.MatrixPanelDataModel;
import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.model.variable.List;
import com.tallezo.calc.model.variable.Matrix;
import com.tallezo.calc.model.variable.Namespace;
import com.tallezo.calc.plaf.CalcUIResources;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J9: the matrix and list editor, as MainPanel joins it to the pad, the input and the store. */
class MatrixEditorTest {

    @BeforeAll
    static void build() {
        System.setProperty("java.awt.headless", "true");
        CalcUIResources.setDefaults();
        new MainPanel();
        // moving the input area into this second window hid it
        MainPanel.showPanel(IODisplayPanel.PANEL_NAME);
        headlessHistory();
    }

    /**
     * Headless, the history list has no Graphics for measuring a matrix cell; with fixed cell
     * sizes it does not measure its cells.
     */
    static void headlessHistory() {
        JList history = first(ComponentFactory.getHistoryPanel(), JList.class);
        history.setFixedCellHeight(40);
        history.setFixedCellWidth(300);
    }

    static <T> java.util.List<T> find(Component c, Class<T> type, java.util.List<T> all) {
        if (type.isInstance(c)) {
            all.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                find(child, type, all);
            }
        }
        return all;
    }

    static <T> T first(Component c, Class<T> type) {
        return find(c, type, new ArrayList<>()).get(0);
    }

    static void click(Component c, String key) {
        for (AbstractButton b : find(c, AbstractButton.class, new ArrayList<>())) {
            if (Messages.getString(key).equals(b.getText())) {
                b.doClick();
                return;
            }
        }
        throw new AssertionError("no button " + key);
    }

    /** Types on the keyboard into the input line and waits for the statements to finish. */
    static void type(String text) throws InterruptedException {
        CalcKeyboardListener keys = new CalcKeyboardListener();
        JPanel source = new JPanel();
        for (char c : text.toCharArray()) {
            keys.keyTyped(new KeyEvent(source, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
        }
        keys.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        finish();
    }

    static void finish() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ClientStatement) {
                t.join(5000);
            }
        }
    }

    static String lastHistory() {
        return ModelFactory.getHistoryList().lastElement().toString();
    }

    static JTable table(MatrixPanel panel) {
        for (JTable t : find(panel, JTable.class, new ArrayList<>())) {
            if (t.getModel() instanceof MatrixPanelDataModel) {
                return t;
            }
        }
        throw new AssertionError("no table");
    }

    static String contents(JTable table) {
        return ((MatrixPanelDataModel) table.getModel()).getDocument().toString();
    }

    static JTextField saveField(MatrixPanel panel) {
        for (JTextField f : find(panel, JTextField.class, new ArrayList<>())) {
            if (f.getClass() == JTextField.class && f.getColumns() == 3) {
                return f;
            }
        }
        throw new AssertionError("no save field");
    }

    static void pad(String id) {
        ButtonPropertiesLoader.getButton(id).doClick();
    }

    @Test
    void newMatrixFromThePadIsSavedEditedAndReadBackByIndex() throws Exception {
        Namespace.clear();
        IOModel io = ModelFactory.getIOModel();
        io.clear();
        click(ComponentFactory.getIODisplay(), "IODisplayPanel.matrixbutton");
        MatrixPanel panel = ComponentFactory.getMatrixPanel();
        click(panel, "MatrixPanel.matrix");
        find(panel, JSpinner.class, new ArrayList<>()).forEach(s -> s.setValue(2));
        click(panel, "MatrixPanel.new");
        JTable table = table(panel);
        // the first cell is open for editing; a click on a cell opens the next
        pad("1");
        table.editCellAt(0, 1);
        pad("2");
        table.editCellAt(1, 0);
        pad("3");
        table.editCellAt(1, 1);
        pad("4");
        saveField(panel).setText("M");
        click(panel, "MatrixPanel.save");
        finish();
        assertEquals("[[1,2],[3,4]]", Namespace.getExpression("M").toDisplayString());

        // edit the stored M chosen from the editor's list, then insert it into the input
        first(panel, JComboBox.class).setSelectedItem("M");
        click(panel, "MatrixPanel.edit");
        assertEquals("[[1,2],[3,4]]", contents(table));
        pad("9");
        click(panel, "MatrixPanel.update");
        assertTrue(ComponentFactory.getIODisplay().isVisible());
        assertEquals("[[9,2],[3,4]]", io.getDocument().toString());
        io.clear();

        type("M(2,1)");
        assertEquals("3", lastHistory());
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
        first(panel, JSpinner.class).setValue(3);
        assertEquals(3, table.getRowCount());
        JTable header = (JTable) first(panel, javax.swing.JScrollPane.class).getRowHeader().getView();
        assertEquals(3, header.getRowCount());
        panel.stopEditing();
    }

    @Test
    void savingWithoutANameOrEditingWithoutAChoiceChangesNothing() throws Exception {
        Namespace.clear();
        click(ComponentFactory.getIODisplay(), "IODisplayPanel.matrixbutton");
        MatrixPanel panel = ComponentFactory.getMatrixPanel();
        JTable table = table(panel);
        String before = contents(table);

        saveField(panel).setText("");
        click(panel, "MatrixPanel.save");
        finish();
        DisplayItem error = (DisplayItem) ModelFactory.getHistoryList().lastElement();
        assertEquals(DisplayItem.ERROR, error.getType());
        assertEquals("Syntax error", error.toString());
        assertEquals(0, Namespace.getModel().getSize());
        assertFalse(ComponentFactory.getIODisplay().isVisible());

        panel.clear();
        assertNull(first(panel, JComboBox.class).getSelectedItem());
        click(panel, "MatrixPanel.edit");
        assertEquals(before, contents(table));
        click(panel, "MatrixPanel.return");
    }
}
