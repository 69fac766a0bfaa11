package com.tallezo.calc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallezo.calc.component.ButtonPropertiesLoader;
import com.tallezo.calc.component.CalcButton;
import com.tallezo.calc.component.ComponentFactory;
import com.tallezo.calc.component.Messages;
import com.tallezo.calc.model.IOModel;
import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.plaf.CalcUIResources;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class MainPanelTest {

    private static MainPanel main;

    @BeforeAll
    static void build() {
        System.setProperty("java.awt.headless", "true");
        CalcUIResources.setDefaults();
        main = new MainPanel();
    }

    private static void collect(Component c, List<Component> all) {
        all.add(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, all);
            }
        }
    }

    private static List<Component> components() {
        List<Component> all = new ArrayList<>();
        collect(main, all);
        return all;
    }

    @Test
    void startShowsPadAndSixTabsWithoutMissingTexts() {
        JTabbedPane tabs = (JTabbedPane) ((Container) main).getComponent(1);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        assertEquals(List.of("Math", "Graph", "Data", "Variables", "Settings", "Help"), titles);

        for (Component c : components()) {
            String text = c instanceof AbstractButton ? ((AbstractButton) c).getText()
                    : c instanceof JLabel ? ((JLabel) c).getText() : null;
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

    @Test
    void everyHelpButtonAndHelpLinkFindsItsPage() {
        ResourceBundle help = ResourceBundle.getBundle("com/tallezo/calc/resources/help");
        List<String> keys = new ArrayList<>();
        for (Component c : components()) {
            if (c instanceof CalcButton && "?".equals(((CalcButton) c).getText())) {
                keys.add(((CalcButton) c).getActionCommand());
            }
        }
        assertTrue(keys.size() >= 6, keys.toString());
        Pattern link = Pattern.compile("mcalchelp://([\\w.]+)");
        for (Enumeration<String> e = help.getKeys(); e.hasMoreElements(); ) {
            Matcher m = link.matcher(help.getString(e.nextElement()));
            while (m.find()) {
                keys.add(m.group(1));
            }
        }
        List<Component> helpParts = new ArrayList<>();
        collect(ComponentFactory.getHelp(), helpParts);
        JEditorPane pane = (JEditorPane) helpParts.stream().filter(c -> c instanceof JEditorPane).findFirst().get();
        for (String key : keys) {
            ComponentFactory.getHelp().showHelpPage(key);
            assertFalse(pane.getText().contains("NOT FOUND"), key);
        }
    }

    @Test
    void buttonsBuildTheInput() {
        IOModel io = ModelFactory.getIOModel();
        io.clear();
        ButtonPropertiesLoader.getButton("sin").doClick();
        ButtonPropertiesLoader.getButton("7").doClick();
        assertEquals("sin(7)", io.getDocument().toString());
        assertEquals("_P_sin(7)", io.getDocument().toParseString());
        ButtonPropertiesLoader.getButton("store").doClick();
        assertEquals("_P_sin(7)>>", io.getDocument().toParseString());
        io.clear();
        ButtonPropertiesLoader.getButton("Seq").doClick();
        assertEquals("Seq() >> ", io.getDocument().toString());
        io.clear();
    }

    private static void click(String text) {
        for (Component c : components()) {
            if (c instanceof CalcButton && text.equals(((CalcButton) c).getText())) {
                ((CalcButton) c).doClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    void matrixButtonSwitchesInputAreaAndBack() {
        click(Messages.getString("IODisplayPanel.matrixbutton"));
        assertFalse(ComponentFactory.getIODisplay().isVisible());
        assertTrue(ComponentFactory.getMatrixPanel().isVisible());
        click(Messages.getString("MatrixPanel.return"));
        assertTrue(ComponentFactory.getIODisplay().isVisible());
        MainPanel.showTab(Messages.getString("Calculator.help-tab"));
        assertEquals(5, ((JTabbedPane) main.getComponent(1)).getSelectedIndex());
    }
}
