/*
 * Drives the Variables tab of the test window. Each test stores variables by running calculator
 * input, then checks the tab's list by the names it shows, in order, as its filter boxes, sort,
 * delete and copy buttons are used. The tab and its list are looked up once in `build` and shared
 * by every test. So `clear` must empty both the namespace and the input document before each test,
 * or variables and copied text from an earlier test would still be there. The last tests also
 * follow the list models that `Namespace.getModel()` gives to the matrix editor.
 */
package com.tallezo.calc.component;

import static com.tallezo.calc.TestWindow.find;
import static com.tallezo.calc.TestWindow.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tallezo.calc.TestWindow;
import com.tallezo.calc.model.IOModel;
import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.model.variable.Namespace;
import com.tallezo.calc.model.variable.Variable;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J10: the Variables tab follows the store and acts on the chosen variable. */
class VariablesTabTest {

    /**
     * The first `VariableDisplay` found in the main window; `list` is the first `JList` inside it,
     * and both are shared by all tests.
     */
    private static VariableDisplay tab;

    private static JList list;

    @BeforeAll
    static void build() {
        tab = find(TestWindow.main(), VariableDisplay.class).get(0);
        list = find(tab, JList.class).get(0);
    }

    /**
     * Looks up the button text by its message key, so the test clicks whatever label the messages
     * give.
     */
    private static void click(Component c, String key) {
        TestWindow.click(c, Messages.getString(key));
    }

    @BeforeEach
    void clear() {
        // Both stores are emptied: the namespace, so the list starts empty, and the input
        // document, so the copy assertions start from the empty parse string "".
        Namespace.clear();
        ModelFactory.getIOModel().clear();
    }

    /**
     * Joins each item's name, or the item's own text if it is not a `Variable`, with a space after
     * each; the trim drops the last space, so A and L give "A L" and an empty model gives "".
     */
    private static String names(ListModel model) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < model.getSize(); i++) {
            Object item = model.getElementAt(i);
            names.append(item instanceof Variable ? ((Variable) item).getName() : item).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * Sets every box with this label to the wanted state, clicking only when the state differs, so
     * `doClick` fires the box's action just once; a box already in that state is left alone.
     */
    private static void check(String label, boolean shown) {
        for (JCheckBox box : find(tab, JCheckBox.class)) {
            if (box.getText().equals(label) && box.isSelected() != shown) {
                box.doClick();
            }
        }
    }

    @Test
    void storedVariablesAreListedByTypeAndDeleteForgetsThem() throws Exception {
        run("7>>A");
        run("X^2+1>>F(X)");
        run("[1,2,3]>>L");
        run("[[1,2],[3,4]]>>M");
        // The order groups by type, not by order of storing: the number A, the list L, the matrix
        // M, then the function F, which was stored second.
        assertEquals("A L M F", names(list.getModel()));

        list.setSelectedIndex(0);
        click(tab, "VariableDisplay.delete");
        assertEquals("L M F", names(list.getModel()));
        // A*2 comes back unevaluated, so delete removed A from the namespace and not just from the
        // list.
        assertEquals("A*2", run("A*2"));
    }

    @Test
    void filtersSortCopyAndAStoreOfAnotherType() throws Exception {
        run("4>>Z");
        run("3>>B");
        run("[5]>>K");
        run("\"ab\">>S");
        check("Lists", false);
        // Hiding Lists hides K only; the string S stays shown.
        assertEquals("Z B S", names(list.getModel()));
        check("Lists", true);
        check("Numbers", false);
        assertEquals("K S", names(list.getModel()));
        check("Numbers", true);

        click(tab, "VariableDisplay.sort");
        // Sort orders names within each group, B before Z, while the groups keep their order.
        assertEquals("B Z K S", names(list.getModel()));

        // nothing chosen: delete and copy do nothing
        list.clearSelection();
        click(tab, "VariableDisplay.delete");
        click(tab, "VariableDisplay.copy");
        IOModel io = ModelFactory.getIOModel();
        assertEquals("", io.getDocument().toParseString());
        assertEquals("B Z K S", names(list.getModel()));

        // Index 2 of "B Z K S" is the list K.
        list.setSelectedIndex(2);
        click(tab, "VariableDisplay.copy");
        // Copy puts the variable's parse text, with its _V_ prefix, into the input document.
        assertEquals("_V_K", io.getDocument().toParseString());
        io.clear();

        // storing a list in Z moves it to the lists, and into the matrix editor's choices
        run("[1]>>Z");
        // Z leaves the numbers and is shown after K among the lists.
        assertEquals("B K Z S", names(list.getModel()));
        assertEquals("K Z", names(Namespace.getModel().getComboModel()));
        run("2>>Z");
        // Once it is a number again, Z drops out of the editor's choices, which only ever held K
        // and Z.
        assertEquals("K", names(Namespace.getModel().getComboModel()));
    }

    @Test
    void toggledOrHiddenGroupsKeepTheChosenVariable() throws Exception {
        run("7>>A");
        run("[1]>>L");
        run("[2]>>K");
        run("\"x\">>S");
        // hiding and showing an empty group keeps S chosen
        list.setSelectedIndex(3);
        check("Matrices", false);
        check("Matrices", true);
        // The list was A L K S and S, at index 3, stayed chosen through the hiding and showing of
        // the empty Matrices group, so delete removes S.
        click(tab, "VariableDisplay.delete");
        assertEquals("A L K", names(list.getModel()));

        // a store into a hidden group keeps K chosen
        check("Numbers", false);
        // With Numbers hidden the list is L K, so index 1 is K.
        list.setSelectedIndex(1);
        run("3>>B");
        click(tab, "VariableDisplay.delete");
        // K was still chosen after B was stored into the hidden Numbers group; only L shows, since
        // A is hidden.
        assertEquals("L", names(list.getModel()));
        check("Numbers", true);
    }

    @Test
    void theEditorsListIsToldOfAVariableThatLeavesIt() throws Exception {
        run("[1]>>Z");
        // A one-element array, so the anonymous listener can write to it; -1 stays if no removal
        // is reported.
        int[] removed = {-1};
        ListDataListener listener = new ListDataListener() {
            public void intervalAdded(ListDataEvent e) { }
            public void intervalRemoved(ListDataEvent e) { removed[0] = e.getIndex0(); }
            public void contentsChanged(ListDataEvent e) { }
        };
        Namespace.getModel().getComboModel().addListDataListener(listener);
        run("2>>Z");
        Namespace.getModel().getComboModel().removeListDataListener(listener);
        // Z was the only list and so at index 0 of the combo model; storing a number removes it
        // and reports that index.
        assertEquals(0, removed[0]);
    }
}
