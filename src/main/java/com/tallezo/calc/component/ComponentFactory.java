/*
 * Builds each of the calculator's display panels, the matrix cell renderer and editor, and the
 * settings that supply graph colours, on first request, and hands back that same object on every
 * later call. Each getter tests its own static field and constructs the object only when the field
 * is still null; no shown code sets a field back to null.
 */
package com.tallezo.calc.component;

import com.tallezo.calc.plaf.UIResourceSettings;

import java.awt.Color;

/**
 * Creates one shared instance of each panel on first use. The getters are synchronized because
 * the statements' worker threads call them too.
 */
public class ComponentFactory {

    /**
     * Each field stays null until its getter first runs, then keeps that single instance.
     */
    private static HistoryDisplay history = null;
    private static IODisplayPanel iodisplay = null;
    private static MatrixPanel matrix = null;
    private static HelpPanel help = null;
    private static DataPanel data = null;
    private static GraphPanel graph = null;
    private static UIResourceSettings colors = null;
    private static MatrixCellRenderer renderer = null;
    private static MatrixCellEditor editor = null;

    public static synchronized HistoryDisplay getHistoryPanel() {
        // The test and the assignment run under the class lock, so two threads calling at once
        // still get one HistoryDisplay.
        if (history == null) {
            history = new HistoryDisplay();
        }
        return history;
    }

    public static synchronized IODisplayPanel getIODisplay() {
        if (iodisplay == null) {
            iodisplay = new IODisplayPanel();
        }
        return iodisplay;
    }

    public static synchronized MatrixPanel getMatrixPanel() {
        if (matrix == null) {
            matrix = new MatrixPanel();
        }
        return matrix;
    }

    public static synchronized HelpPanel getHelp() {
        if (help == null) {
            help = new HelpPanel();
        }
        return help;
    }

    public static synchronized DataPanel getDataPanel() {
        if (data == null) {
            data = new DataPanel();
        }
        return data;
    }

    public static synchronized GraphPanel getGraphPanel() {
        if (graph == null) {
            graph = new GraphPanel();
        }
        return graph;
    }

    /**
     * The graph colours come from the ui bundle, e.g. "axes.color" names an alias defined as
     * "color.<alias>.rgb". An unknown key gives black.
     */
    public static synchronized Color getGraphColor(String key) {
        // The settings are loaded only on the first colour request; later lookups reuse them.
        if (colors == null) {
            colors = new UIResourceSettings();
        }
        return colors.getColor(key);
    }

    /**
     * MatrixPanel registers this one renderer for both Object and Number cells, while its row
     * header builds its own MatrixCellRenderer.
     */
    public static synchronized MatrixCellRenderer getMatrixRenderer() {
        if (renderer == null) {
            renderer = new MatrixCellRenderer();
        }
        return renderer;
    }

    public static synchronized MatrixCellEditor getMatrixEditor() {
        if (editor == null) {
            editor = new MatrixCellEditor();
        }
        return editor;
    }
}
