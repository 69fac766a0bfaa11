package com.tallezo.calc.graph;

/**
 * Hands out the GraphUI components that display the graph models.
 */
public class GraphUIFactory {

    public static GraphUI getGraphUI() {
        return new GraphUI();
    }

    /**
     * Detaches the model from a UI that is no longer shown. A null UI is ignored.
     */
    public static void freeGraph(GraphUI ui) {
        if (ui != null) {
            ui.removeModel();
        }
    }
}
