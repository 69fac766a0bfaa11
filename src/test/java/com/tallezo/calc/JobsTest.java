/*
 * Drives the shared calculator window the way a user would: it types into and clicks the input
 * line through the TestWindow helpers, then reads the answers back from the history list, the
 * input document and the namespace. The window and its models are fetched once and kept in static
 * fields. Before each test the input area is shown and the input, history and namespace are
 * emptied, so assertions such as history.get(0) or a namespace size of 0 or 1 see only that test's
 * work. After each test the Settings buttons are clicked back to their defaults and the settings
 * model is reset, so display modes do not carry into the next test.
 */
package com.tallezo.calc;

import static com.tallezo.calc.TestWindow.click;
import static com.tallezo.calc.TestWindow.enter;
import static com.tallezo.calc.TestWindow.find;
import static com.tallezo.calc.TestWindow.last;
import static com.tallezo.calc.TestWindow.pad;
import static com.tallezo.calc.TestWindow.run;
import static com.tallezo.calc.TestWindow.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallezo.calc.component.ComponentFactory;
import com.tallezo.calc.component.HistoryListSelectionListener;
import com.tallezo.calc.component.IODisplayPanel;
import com.tallezo.calc.component.SettingsPanel;
import com.tallezo.calc.graph.GraphModel;
import com.tallezo.calc.model.HistoryListModel;
import com.tallezo.calc.model.IOModel;
import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.model.Settings;
import com.tallezo.calc.model.variable.Matrix;
import com.tallezo.calc.model.variable.Namespace;
import com.tallezo.calc.model.variable.StringVariable;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The input-line jobs, typed and clicked into the window MainPanel builds, read back from the history. */
class JobsTest {

    /**
     * Built once by TestWindow.main() and shared by every test in the class; tests must not depend
     * on its state beyond what fresh() resets.
     */
    private static MainPanel main;
    private static IOModel io;
    private static HistoryListModel history;

    @BeforeAll
    static void build() {
        main = TestWindow.main();
        io = ModelFactory.getIOModel();
        history = ModelFactory.getHistoryList();
    }

    /**
     * Runs before each test. A test may leave another panel (such as the matrix editor) in front,
     * so the input area is shown again before anything is typed.
     */
    @BeforeEach
    void fresh() {
        MainPanel.showPanel(IODisplayPanel.PANEL_NAME);
        io.clear();
        history.clear();
        // The stored names are cleared as well, so j3 can expect 0 entries and j16 can expect
        // exactly 1.
        Namespace.clear();
    }

    @AfterEach
    void defaults() {
        // Each text is matched exactly against a button's label, so " i " keeps its spaces.
        // Clicking the buttons puts the Settings tab back in its default state, and
        // Settings.reset() then resets the values behind it.
        for (String text : new String[] {"Normal", "Floating", "Radians", "Real", " i "}) {
            setting(text);
        }
        Settings.reset();
    }

    /** Clicks a Settings tab button by its text. */
    private static void setting(String text) {
        click(settings(), text);
    }

    private static SettingsPanel settings() {
        // find walks the component tree depth-first; the first SettingsPanel it meets is the one
        // inside the Settings tab.
        return find(main, SettingsPanel.class).get(0);
    }

    @Test
    void j2EvaluatesTypedAndButtonInput() throws Exception {
        // run types the text, presses Enter and returns the text of the newest history item. The
        // history keeps the input before its answer, so with a freshly cleared history, index 0 is
        // the typed line.
        assertEquals("14", run("2+3*4"));
        assertEquals("2+3*4", history.get(0).toString());
        // The sin button inserts the function with its parentheses and leaves the caret inside
        // them, so the 0 typed next lands as sin(0). The parse form marks the function with _P_.
        pad("sin");
        pad("0");
        assertEquals("sin(0)", io.getDocument().toString());
        assertEquals("_P_sin(0)", io.getDocument().toParseString());
        assertEquals("0", enter());
        assertEquals("1024", run("2^10"));
        assertEquals("120", run("5!"));
    }

    @Test
    void j3ErrorsAreShownAsItems() throws Exception {
        // A failed evaluation still adds an item to the history, of type ERROR, and that item's
        // text is the message.
        assertEquals("Syntax error", run("2+*3"));
        assertEquals(DisplayItem.ERROR, last().getType());
        assertEquals("Error, (in Evaluate) division by zero", run("1/0"));
        assertEquals(DisplayItem.ERROR, last().getType());
        // a store with no target, an unknown name (left symbolic), a failed store that sets nothing
        assertEquals("Syntax error", run("5>>"));
        assertEquals("Q+1", run("Q+1"));
        assertTrue(run("1/0>>D").startsWith("Error"));
        // Neither the symbolic Q+1 nor the failed store 1/0>>D added a name.
        assertEquals(0, Namespace.getModel().getSize());
    }

    @Test
    void j4EditsRecallsAndRerunsInput() throws Exception {
        // The caret starts after 3. Two lefts move it between 2 and +, and backspace removes the
        // 2, which gives 1+3. Right and delete then edit what is left, and clear empties the line.
        type("12+3");
        pad("left");
        pad("left");
        pad("backspace");
        assertEquals("1+3", io.getDocument().toString());
        pad("right");
        pad("delete");
        pad("clear");
        assertEquals("", io.getDocument().toString());

        // Enter on an empty line with no history runs nothing
        enter();
        assertEquals(0, history.size());
        // Enter on the empty line reruns the last input, 2*3, and answers 6. The two runs and the
        // rerun leave five history items, so the rerun adds a single item.
        run("1+3");
        run("2*3");
        assertEquals("6", enter());
        assertEquals(5, history.size());

        // As the asserts show, the first arrow button steps back through earlier inputs and the
        // second steps forward.
        HistorySpinner spinner = find(main, HistorySpinner.class).get(0);
        List<AbstractButton> arrows = find(spinner, AbstractButton.class);
        arrows.get(0).doClick();
        arrows.get(0).doClick();
        assertEquals("1+3", io.getDocument().toString());
        arrows.get(1).doClick();
        assertEquals("2*3", io.getDocument().toString());
        io.clear();

        // a click on the first history item puts it back in the input
        JList list = find(ComponentFactory.getHistoryPanel(), JList.class).get(0);
        // Only the history's own listener gets the event. The point (5,5) with a click count of 1
        // falls inside the first cell, because TestWindow fixes the cell height at 40.
        for (MouseListener l : list.getMouseListeners()) {
            if (l instanceof HistoryListSelectionListener) {
                l.mouseClicked(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            }
        }
        assertEquals("1+3", io.getDocument().toString());
    }

    @Test
    void j4AGraphChosenInTheHistoryWithTheKeysBecomesActive() throws Exception {
        type("X^2");
        pad("graph");
        // Graph statements run on ClientStatement threads, so finish() waits for them before
        // last() reads the graph item.
        TestWindow.finish();
        GraphModel first = (GraphModel) last().getContents();
        // This is the first graph's position, taken before the second graph is added after it.
        int index = history.size() - 1;
        type("X^3");
        pad("graph");
        TestWindow.finish();
        JList list = find(ComponentFactory.getHistoryPanel(), JList.class).get(0);
        // the arrow keys select without the adjusting events of a mouse press
        list.setSelectedIndex(index);
        assertSame(first, ModelFactory.getGraphControl().getActiveGraph());
        // The selection is cleared so that the history list is not left with an item selected.
        list.clearSelection();
    }

    @Test
    void j4RerunKeepsTheInputLineWhereAnEditPutsIt() throws Exception {
        JSplitPane split = find(ComponentFactory.getIODisplay(), JSplitPane.class).get(0);
        run("1+1");
        // An empty task run with invokeAndWait waits until the events already queued by the run
        // are handled, so the divider position read next includes any layout change that the edit
        // caused.
        SwingUtilities.invokeAndWait(() -> { });
        int afterEdit = split.getDividerLocation();
        enter();
        assertEquals(afterEdit, split.getDividerLocation());
    }

    @Test
    void j5StoresAValueAndKeepsTheLastResult() throws Exception {
        type("7");
        pad("store");
        // The store button appends >> after what was typed. Typing A and pressing Enter then
        // completes 7>>A.
        assertEquals("7>>", io.getDocument().toParseString());
        run("A");
        assertEquals("14", run("A*2"));
        // Last inserts the previous answer, 14, so +1 gives 15.
        pad("Last");
        assertEquals("15", run("+1"));
    }

    @Test
    void j6DefinesAndCallsAFunction() throws Exception {
        // Storing into F(X) echoes the expression, and F(3) then computes 3^2+1 = 10.
        assertEquals("X^2+1", run("X^2+1>>F(X)"));
        assertEquals("10", run("F(3)"));
    }

    @Test
    void j7DefinesASequenceWithTheSeqButton() throws Exception {
        // The Seq button inserts a template whose text ends after ">> ". Moving the caret to the
        // document's length puts the typed U(N) after the template instead of inside Seq's
        // parentheses.
        pad("Seq");
        type("U(N-1)*2,1");
        io.setCursor(io.getDocument().toString().length());
        type("U(N)");
        assertEquals("Seq(U(N-1)*2,1) >> U(N)", io.getDocument().toString());
        enter();
        // Doubling from the start value 1 five times gives 1, 2, 4, 8, 16, 32.
        assertEquals("32", run("U(5)"));
    }

    @Test
    void j8IndexesListsAndShowsMatricesAsTables() throws Exception {
        run("[1,2,3]>>L");
        // Indexing starts at 1, so L(2) is the second element.
        assertEquals("2", run("L(2)"));
        run("[[1,2],[3,4]]*2");
        // A matrix answer stays a Matrix inside the history item, so it can be shown as a table
        // instead of as text.
        Matrix m = assertInstanceOf(Matrix.class, last().getContents());
        assertEquals(2, m.getRowCount());
        assertEquals("[[2,4],[6,8]]", m.toDisplayString());
    }

    @Test
    void j14ResultsFollowTheSettingsTab() throws Exception {
        // In degrees, sin 30 is 0.5. With real numbers only, sqrt(-4) is an error; after
        // Rectangular it gives 2i.
        setting("Degrees");
        pad("sin");
        type("30");
        assertEquals("0.5", enter());
        pad("sqrt");
        type("-4");
        assertTrue(enter().startsWith("Error"));
        setting("Rectangular");
        pad("sqrt");
        type("-4");
        assertEquals("2i", enter());
        // Changing the unit button and pressing Enter on the empty line reruns sqrt(-4), so the
        // same answer comes back as 2j.
        setting(" j ");
        assertEquals("2j", enter());
        setting("Fixed");
        // The first spinner in the Settings tab sets two digits, so 1/3 shows as 0.33.
        find(settings(), JSpinner.class).get(0).setValue(2);
        assertEquals("0.33", run("1/3"));
        // a typed number reaches the kernel whole, not as shown
        assertEquals("1.00", run("0.125*8"));
        // The two-digit setting is still in effect: 123450 shows as 1.23E5 in scientific notation
        // and as 123.45E3 in engineering notation, whose exponent is a multiple of 3.
        setting("Scientific");
        assertEquals("1.23E5", run("123450"));
        setting("Engineering");
        assertEquals("123.45E3", run("123450"));
    }

    @Test
    void j15MultipliesComplexNumbersWithTheUnitButton() throws Exception {
        setting("Rectangular");
        // (1+2i)*(3-i) = 3 - i + 6i - 2i^2 = 5+5i. The imaginary unit comes from the pad button,
        // not from a typed letter.
        type("(1+2");
        pad("imaginary");
        type(")*(3-");
        pad("imaginary");
        type(")");
        assertEquals("5+5i", enter());
    }

    @Test
    void j16StoresAString() throws Exception {
        run("\"abc\">>S");
        // typed letters are capitals; the string holds them without their variable marks
        assertEquals("ABC", assertInstanceOf(StringVariable.class, Namespace.getExpression("S")).getText());
        assertEquals(1, Namespace.getModel().getSize());
    }

    @Test
    void j19CommentGoesToTheHistoryOnly() throws Exception {
        // A line starting with # is not evaluated. It adds only its own INPUT item, which is the
        // last item and also the only one.
        assertTrue(run("# note").startsWith("# "));
        assertEquals(1, history.size());
        assertEquals(DisplayItem.INPUT, last().getType());
    }
}
