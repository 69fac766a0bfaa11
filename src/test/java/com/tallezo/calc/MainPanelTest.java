/*
 * Checks the window that MainPanel builds: the order of its tabs, that no label or button shows an
 * unresolved message key, and that the pad buttons and graph colours are loaded. It also loads a
 * small pad built from bundles in this class, drives the Math tab's function lists with mouse
 * events, and walks the help pages through the "?" buttons, Back/Forward/Home and every link found
 * in the help bundle. The window comes from TestWindow.main() and is shared with the other test
 * classes. The help bundle is loaded once, so expected pages can be rendered the same way the help
 * pane renders them.
 */
package com.tallezo.calc;

import static com.tallezo.calc.TestWindow.click;
import static com.tallezo.calc.TestWindow.find;
import static com.tallezo.calc.TestWindow.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallezo.calc.component.ButtonPropertiesLoader;
import com.tallezo.calc.component.CalcButton;
import com.tallezo.calc.component.ComponentFactory;
import com.tallezo.calc.component.ContextPanel;
import com.tallezo.calc.component.HelpPanel;
import com.tallezo.calc.model.IOModel;
import com.tallezo.calc.model.ModelFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each test works on the single shared MainPanel. The pad test swaps the button loader's static
 * map and puts it back, so lookups by button id keep working for later tests.
 */
public class MainPanelTest {

    private static final ResourceBundle HELP = ResourceBundle.getBundle("com/tallezo/calc/resources/help");
    private static MainPanel main;

    @BeforeAll
    static void build() {
        main = TestWindow.main();
    }

    @Test
    void startShowsPadAndSixTabsWithoutMissingTexts() {
        // The main panel's second child is the tab pane; j18 reads the same index.
        JTabbedPane tabs = (JTabbedPane) ((Container) main).getComponent(1);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        assertEquals(List.of("Math", "Graph", "Data", "Variables", "Settings", "Help"), titles);

        for (Component c : find(main, Component.class)) {
            String text = c instanceof AbstractButton ? ((AbstractButton) c).getText()
                    : c instanceof JLabel ? ((JLabel) c).getText() : null;
            // A text wrapped in ! marks a message key that had no text. Tab titles are also
            // checked against lowercase names ending in "panel".
            assertFalse(text != null && text.matches("!.*!"), "missing message " + text);
            if (c instanceof JTabbedPane) {
                for (int i = 0; i < ((JTabbedPane) c).getTabCount(); i++) {
                    assertFalse(((JTabbedPane) c).getTitleAt(i).matches("!.*!|[a-z]+panel"));
                }
            }
        }
        for (String id : new String[] {"sin", "7", "enter", "store", "imaginary", "graph", "Seq", "Last"}) {
            assertNotNull(ButtonPropertiesLoader.getButton(id), id);
        }
        assertTrue(ButtonPropertiesLoader.getButton("7").isNumeric());
        // no black-on-black: the graph and its read-out differ from what is drawn on them
        assertNotEquals(ComponentFactory.getGraphColor("graph.background"), ComponentFactory.getGraphColor("axes.color"));
        assertNotEquals(ComponentFactory.getGraphColor("display.background"), ComponentFactory.getGraphColor("display.foreground"));
    }

    /** A pad of three buttons in rows of three; only the middle one asks for no listener. */
    public static class PadLayout extends ListResourceBundle {
        /**
         * A grid with 0 rows and 3 columns lets GridLayout add as many rows as needed, three
         * buttons per row. "a b c" lists the pad's buttons in order.
         */
        protected Object[][] getContents() {
            return new Object[][] {{"panel.identifiers", "pad"}, {"pad.layout", "grid"}, {"pad.rows", "0"},
                {"pad.cols", "3"}, {"pad.add", "a b c"}};
        }
    }

    public static class PadInfo extends ListResourceBundle {
        protected Object[][] getContents() {
            // Group g holds the same three ids, and only b's listener key is set to false.
            return new Object[][] {{"group.identifiers", "g"}, {"g.identifiers", "a b c"}, {"blistener", "false"}};
        }
    }

    @Test
    void aPadInRowsOfThreeLoadsAndEachButtonKeepsItsOwnListenerChoice() throws Exception {
        // load writes to the loader's static map, so the map the window filled is saved first and
        // restored in finally. Without this, pad(id) in other tests could no longer find the
        // window's buttons.
        Field map = ButtonPropertiesLoader.class.getDeclaredField("map");
        map.setAccessible(true);
        Object windowButtons = map.get(null);
        JPanel pad;
        try {
            pad = ButtonPropertiesLoader.load(PadLayout.class.getName(), PadInfo.class.getName());
        } finally {
            map.set(null, windowButtons);
        }
        assertEquals(3, ((GridLayout) pad.getLayout()).getColumns());
        List<Integer> listeners = new ArrayList<>();
        for (CalcButton b : find(pad, CalcButton.class)) {
            listeners.add(b.getActionListeners().length);
        }
        // a and c each get one action listener and b gets none, so b's setting did not spread to
        // its neighbours.
        assertEquals(List.of(1, 0, 1), listeners);
    }

    @Test
    void j17MathTabShowsSqrtAndInsertsItWithTheCaretInside() {
        IOModel io = ModelFactory.getIOModel();
        io.clear();
        ContextPanel math = find(main, ContextPanel.class).get(0);
        List<JList> lists = find(math, JList.class);
        // Choosing a category in the first list fills the second list. Its first cell is sqrt.
        lists.get(0).setSelectedValue("Powers and Logarithms", false);
        JList items = lists.get(1);
        Point sqrt = items.getCellBounds(0, 0).getLocation();
        // Moving the mouse over the first cell shows that function's description in the text pane
        // without inserting anything.
        items.dispatchEvent(new MouseEvent(items, MouseEvent.MOUSE_MOVED, 0, 0, sqrt.x + 1, sqrt.y + 1, 0, false));
        assertEquals("sqrt(x): square root of x.", find(math, JTextPane.class).get(0).getText());
        items.setSelectedIndex(0);
        // The click inserts sqrt() with the caret between the parentheses, so the 9 typed next
        // becomes the argument.
        items.dispatchEvent(new MouseEvent(items, MouseEvent.MOUSE_CLICKED, 0, 0, sqrt.x + 1, sqrt.y + 1, 1, false));
        assertEquals("sqrt()", io.getDocument().toString());
        type("9");
        assertEquals("_P_sqrt(9)", io.getDocument().toParseString());
        io.clear();
    }

    /** The help page of this key, as the help tab's pane shows it. */
    private static String page(String key) {
        // The page text is passed through a JEditorPane of the same content type, so its HTML
        // comes back in the same form as the pane's getText() and the two can be compared
        // directly.
        return new JEditorPane("text/html", HELP.getString(key)).getText();
    }

    @Test
    void j18HelpButtonsOpenTheirPagesAndBackForwardHomeNavigate() {
        HelpPanel help = ComponentFactory.getHelp();
        JEditorPane shown = find(help, JEditorPane.class).get(0);
        // Home first, so Back from the graph page returns to the contents page whatever earlier
        // tests opened.
        click(help, "Home");
        click(ComponentFactory.getGraphPanel(), "?");
        // Index 5 is the Help tab, which the "?" button switches to.
        assertEquals(5, ((JTabbedPane) main.getComponent(1)).getSelectedIndex());
        assertEquals(page("graphtab.text"), shown.getText());
        click(help, "Back");
        assertEquals(page("contents.text"), shown.getText());
        click(help, "Forward");
        assertEquals(page("graphtab.text"), shown.getText());
        click(help, "Home");
        assertEquals(page("contents.text"), shown.getText());

        // every "?" button and every link of the help pages opens its page
        List<String> opened = new ArrayList<>();
        for (CalcButton b : find(main, CalcButton.class)) {
            if ("?".equals(b.getText())) {
                b.doClick();
                // Each "?" button's action command is the help key of its page.
                assertEquals(page(b.getActionCommand()), shown.getText());
                opened.add(b.getActionCommand());
            }
        }
        assertTrue(opened.size() >= 6, opened.toString());
        Pattern link = Pattern.compile("mcalchelp://([\\w.]+)");
        for (String key : HELP.keySet()) {
            Matcher m = link.matcher(HELP.getString(key));
            while (m.find()) {
                shown.fireHyperlinkUpdate(new HyperlinkEvent(shown, HyperlinkEvent.EventType.ACTIVATED, null, m.group()));
                assertEquals(page(m.group(1)), shown.getText());
            }
        }
    }
}
