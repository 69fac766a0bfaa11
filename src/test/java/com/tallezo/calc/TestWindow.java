package com.tallezo.calc;

import com.tallezo.calc.client.ClientStatement;
import com.tallezo.calc.component.ButtonPropertiesLoader;
import com.tallezo.calc.component.CalcKeyboardListener;
import com.tallezo.calc.component.ComponentFactory;
import com.tallezo.calc.component.IODisplayPanel;
import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.plaf.CalcUIResources;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JPanel;

/** The window MainPanel builds, headless and once for all tests, and what a person does in it. */
public class TestWindow {

    private static final CalcKeyboardListener KEYS = new CalcKeyboardListener();
    private static MainPanel main;

    /** The shared window, showing the normal input area. */
    public static MainPanel main() {
        if (main == null) {
            System.setProperty("java.awt.headless", "true");
            CalcUIResources.setDefaults();
            main = new MainPanel();
            // headless, the history list cannot measure a matrix cell; with fixed sizes it does not
            JList history = find(ComponentFactory.getHistoryPanel(), JList.class).get(0);
            history.setFixedCellHeight(40);
            history.setFixedCellWidth(300);
        }
        MainPanel.showPanel(IODisplayPanel.PANEL_NAME);
        return main;
    }

    public static <T> List<T> find(Component c, Class<T> type) {
        List<T> all = new ArrayList<>();
        if (type.isInstance(c)) {
            all.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                all.addAll(find(child, type));
            }
        }
        return all;
    }

    /** Clicks the first button in c with this text. */
    public static void click(Component c, String text) {
        find(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst()
                .orElseThrow(() -> new AssertionError("no button " + text)).doClick();
    }

    /** Clicks a button of the pad by its id. */
    public static void pad(String id) {
        ButtonPropertiesLoader.getButton(id).doClick();
    }

    public static void type(String text) {
        for (char c : text.toCharArray()) {
            KEYS.keyTyped(new KeyEvent(new JPanel(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
        }
    }

    /** Presses Enter and returns the last history item's text once the statements are done. */
    public static String enter() {
        KEYS.keyPressed(new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        finish();
        return ModelFactory.getHistoryList().isEmpty() ? null : last().toString();
    }

    public static String run(String text) {
        type(text);
        return enter();
    }

    /** Waits for the statements' threads. */
    public static void finish() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ClientStatement) {
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    public static DisplayItem last() {
        return (DisplayItem) ModelFactory.getHistoryList().lastElement();
    }
}
