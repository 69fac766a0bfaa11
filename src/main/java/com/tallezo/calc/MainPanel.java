package com.tallezo.calc;

import com.tallezo.calc.component.ButtonPropertiesLoader;
import com.tallezo.calc.component.ComponentFactory;
import com.tallezo.calc.component.ContextPanel;
import com.tallezo.calc.component.IODisplayPanel;
import com.tallezo.calc.component.Messages;
import com.tallezo.calc.component.SettingsPanel;
import com.tallezo.calc.component.VariableDisplay;
import com.tallezo.calc.plaf.CalcUIResources;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The calculator's window content: the input area (the normal view or the matrix editor) above
 * the button pad, and the tabs beside them.
 */
public class MainPanel extends JPanel {

    private static JPanel cards = null;
    private static JTabbedPane tabs = null;

    public MainPanel() {
        super(new BorderLayout());
        cards = new JPanel(new CardLayout());
        cards.add(ComponentFactory.getIODisplay(), IODisplayPanel.PANEL_NAME);
        cards.add(ComponentFactory.getMatrixPanel(), Messages.getString("MatrixPanel.matrix"));

        JPanel left = new JPanel(new BorderLayout());
        left.add(cards, BorderLayout.CENTER);
        left.add(ButtonPropertiesLoader.load(), BorderLayout.SOUTH);

        tabs = new JTabbedPane();
        tabs.addTab(Messages.getString("Calculator.math-tab"), new ContextPanel());
        tabs.addTab(Messages.getString("Calculator.graph-tab"), ComponentFactory.getGraphPanel());
        tabs.addTab(Messages.getString("Calculator.data-tab"), ComponentFactory.getDataPanel());
        tabs.addTab(Messages.getString("Calculator.variables-tab"), new VariableDisplay());
        tabs.addTab(Messages.getString("Calculator.settings-tab"), new SettingsPanel());
        // The help pages wrap to the width the other tabs need, instead of widening the window to
        // their longest line.
        int width = tabs.getPreferredSize().width;
        tabs.addTab(Messages.getString("Calculator.help-tab"), ComponentFactory.getHelp());
        tabs.setPreferredSize(new Dimension(width, tabs.getPreferredSize().height));

        add(left, BorderLayout.WEST);
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * Shows the input area card of the given name: "Normal" or the matrix editor's name.
     */
    public static void showPanel(String name) {
        ((CardLayout) cards.getLayout()).show(cards, name);
    }

    /**
     * Selects the tab of the given title.
     */
    public static void showTab(String title) {
        tabs.setSelectedIndex(tabs.indexOfTab(title));
    }

    public static void main(String[] args) {
        CalcUIResources.setDefaults();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFrame frame = new JFrame(Messages.getString("Calculator.title"));
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(new MainPanel());
                frame.pack();
                frame.setVisible(true);
            }
        });
    }
}
