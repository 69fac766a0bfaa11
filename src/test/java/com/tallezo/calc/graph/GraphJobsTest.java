/*
 * Runs graph, data and SolveInequal input through the test window's shared `IOModel`, then checks
 * the `GraphModel` it makes and how the graph classes draw, trace, shade and zoom it. `io`,
 * `history` and `control` are fetched once and shared by all tests. So `fresh` empties the input,
 * the history, the namespace and the graph control. It then pushes the reset settings to the graph
 * panel and sets trace mode, and `normalView` shows the IO panel again after each test. `run` sets
 * the input line, or keeps what was typed when given null, handles it and returns the last history
 * item. `graph` also requires that item to be a graph, of type 8.
 */
package com.tallezo.calc.graph;

import static com.tallezo.calc.TestWindow.click;
import static com.tallezo.calc.TestWindow.find;
import static com.tallezo.calc.TestWindow.pad;
import static com.tallezo.calc.TestWindow.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallezo.calc.DisplayItem;
import com.tallezo.calc.MainPanel;
import com.tallezo.calc.TestWindow;
import com.tallezo.calc.client.parser.ClientParser;
import com.tallezo.calc.component.ComponentFactory;
import com.tallezo.calc.component.IODisplayPanel;
import com.tallezo.calc.model.HistoryListModel;
import com.tallezo.calc.model.IOModel;
import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.model.variable.Matrix;
import com.tallezo.calc.model.variable.Namespace;
import com.tallezo.calc.model.variable.StringVariable;
import com.tallezo.calc.model.variable.Table;
import com.tallezo.calc.model.variable.Variable;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J11-J13: graph, data and SolveInequal input, run by IOModel and drawn by the graph classes. */
class GraphJobsTest {

    /**
     * Fetched in `build` after `TestWindow.main()` and shared by all tests, so each test relies on
     * `fresh` to reset them.
     */
    private static IOModel io;
    private static HistoryListModel history;
    private static GraphControl control;

    @BeforeAll
    static void build() {
        TestWindow.main();
        io = ModelFactory.getIOModel();
        history = ModelFactory.getHistoryList();
        control = ModelFactory.getGraphControl();
    }

    @BeforeEach
    void fresh() {
        io.clear();
        history.clear();
        Namespace.clear();
        control.clear();
        // Sends the settings reset by `control.clear()` to the graph panel, so its controls match
        // them.
        ComponentFactory.getGraphPanel().updateSettings(control.getSettings());
        // Trace is the starting mode; the shading tests switch to MODE_SHADE themselves.
        control.setMode(GraphControl.MODE_TRACE);
    }

    @AfterEach
    void normalView() {
        // Tests open the data, matrix and graph panels; showing the IO panel means the next test
        // starts from the normal view.
        MainPanel.showPanel(IODisplayPanel.PANEL_NAME);
    }

    /** Runs parse text (or the input line as it stands) and returns the last history item. */
    private static DisplayItem run(String parseText) {
        // Null keeps the input line as typed, as j13 does after entering SolveInequal by keyboard.
        if (parseText != null) {
            io.setInput(parseText);
        }
        io.handleInput();
        // The history is read only after `TestWindow.finish()`, so the answer of this input is the
        // last item.
        TestWindow.finish();
        return TestWindow.last();
    }

    private static GraphModel graph(String parseText) {
        DisplayItem item = run(parseText);
        // Type 8 marks a graph item; on failure the message shows the item's text, such as an
        // error.
        assertEquals(8, item.getType(), item.toString());
        return (GraphModel) item.getContents();
    }

    @Test
    void j11GraphShowsTheCurvesZoomsAndTraces() {
        // the graph button wraps the input in graph(...) and runs it
        type("X^2,");
        pad("sin");
        type("X");
        pad("graph");
        TestWindow.finish();
        // History item 0 is the input line, showing the graph button's wrapping.
        assertEquals("graph(X^2,sin(X))", history.get(0).toString());
        GraphModel model = (GraphModel) TestWindow.last().getContents();
        assertEquals(model, control.getActiveGraph());
        assertEquals(2, model.getFunctionCount());
        // The point found near x 1.5 on curve 1 must have y equal to sin x, so that curve is
        // sampled from sin.
        Point2D p = model.searchSet(model.getFunctionPoints(1), new Point2D.Double(1.5, 0));
        assertEquals(Math.sin(p.getX()), p.getY(), 1e-9);

        click(ComponentFactory.getGraphPanel(), "Zoom In");
        // Zoom In halves each range, x from -10..10 to -5..5, and y to -2.5..2.5.
        assertEquals("-5.0..5.0", model.getSettings().getRangeValue("range x").toString());
        assertEquals("-2.5..2.5", model.getSettings().getRangeValue("range y").toString());
        // The first sample is at the new left edge, -5, so the curves were sampled again for the
        // zoomed range.
        assertEquals(-5, ((Point2D) model.getFunctionPoints(0).first()).getX(), 1e-6);

        // trace: the cursor snaps to the selected curve, X^2, and reads its (x, y)
        GraphUI ui = model.getUI();
        ui.setupView();
        // The mouse pixel is expected to map to about x 1; the cursor takes that x and the curve's
        // y.
        ui.mouseMoved(new Point(223, 20));
        Point2D cursor = ui.getCursorLocation();
        assertEquals(1, cursor.getX(), 0.04);
        // y equals x squared exactly, so the cursor snapped onto X^2 instead of following the
        // mouse's own y.
        assertEquals(cursor.getX() * cursor.getX(), cursor.getY(), 1e-6);
    }

    @Test
    void j12DataFillsTheDataTabEditsItAndGraphsATable() {
        // A data line gives an item of type 1, not a graph, and fills the Data tab.
        DisplayItem input = run("_P_data(_V_X^2)");
        assertEquals(1, input.getType());
        JTable table = find(ComponentFactory.getDataPanel(), JTable.class).get(0);
        TableModel data = table.getModel();
        assertEquals("X^2", data.getColumnName(1));
        // There are 300 rows, one per sample, starting at x -10, where X^2 is 100.
        assertEquals(300, data.getRowCount());
        assertEquals("-10.0", data.getValueAt(0, 0).toString());
        assertEquals("100.0", data.getValueAt(0, 1).toString());

        // Edit Data shows the matrix panel with the same 300 rows.
        click(ComponentFactory.getDataPanel(), "Edit Data");
        assertTrue(ComponentFactory.getMatrixPanel().isVisible());
        assertEquals(300, find(ComponentFactory.getMatrixPanel(), JTable.class).get(0).getRowCount());

        GraphModel points = graph("_P_graph([[1,1],[2,4],[3,9]])");
        // A matrix of pairs graphs as one curve, each row becoming an (x, y) point.
        assertEquals("[Point2D.Double[1.0, 1.0], Point2D.Double[2.0, 4.0], Point2D.Double[3.0, 9.0]]",
                points.getFunctionPoints(0).toString());
        run("[[0,0],[1,2]]>>_V_M");
        // A stored matrix graphs by its name: two rows give two points.
        assertEquals(2, graph("_P_graph(_V_M)").getFunctionPoints(0).size());
        // rows of unequal length tabulate to no table: an empty graph, sampled once
        assertEquals(0, graph("_P_graph([[1,2],[3]])").getModel().getRowCount());
    }

    @Test
    void j12SubTableKeepsOnlyTheNamedColumns() throws Exception {
        // a data table as graph(...) of a matrix makes it, with the column names "0", "1", "2"
        Table table = new Table((Matrix) ClientParser.execute("[[1,2,3],[4,5,6]]").value);
        // Column names are given as quoted strings; the list asks for "2", then "0".
        com.tallezo.calc.model.variable.List names = new com.tallezo.calc.model.variable.List(new StringVariable("\"2\""));
        names.append(new StringVariable("\"0\""));
        Table sub = table.subTable(names);
        // The sub-table keeps the order of the names, so column 1 is "2" and row 1 holds 6.
        assertEquals(2, sub.getColumnCount());
        assertEquals("2", sub.getColumnName(1));
        assertEquals("6", sub.getValueAt(1, 1).toString());
        names.append(new StringVariable("\"1\""));
        names.append(new StringVariable("\"3\""));
        // "3" names no column and adds none, so "2", "0" and "1" give three columns.
        assertEquals(3, table.subTable(names).getColumnCount());
    }

    @Test
    void j13SolveInequalShadesTheRegionOrShowsTheError() {
        // the Inequal button and the keyboard, as a person enters it
        pad("SolveInequal");
        type("[x^2<y,y<4],x,y");
        // Null runs what the button and keyboard put on the input line.
        GraphModel model = graph(null);
        assertTrue(model.isInequality());
        List lines = model.getInequalityModel().getLines();
        assertFalse(lines.isEmpty());
        for (Object o : lines) {
            Line2D line = (Line2D) o;
            double x = line.getX1();
            // Each shading line is vertical at its x, with |x| < 2 because x^2 < y < 4: it starts
            // just above x^2 and ends just below 4.
            assertTrue(Math.abs(x) < 2, line.getP1() + " " + line.getP2());
            assertTrue(line.getY1() >= x * x && line.getY1() < x * x + 0.1 && line.getY2() <= 4 && line.getY2() > 3.9);
        }
        // a graph after an inequality: the inequality has no data table
        assertEquals(1, graph("_P_graph(_V_X)").getFunctionCount());

        // Relations must come as a list; with the list but only one variable, the result is a
        // syntax error.
        assertEquals("Error, (in SolveInequal) invalid input: relations must be a list",
                run("_P_SolveInequal(_V_X<_V_Y,_V_X,_V_Y)").toString());
        assertEquals("Syntax error", run("_P_SolveInequal([_V_X<_V_Y],_V_X)").toString());
    }

    @Test
    void graphSkipsAnElementThatIsNoExpressionWithoutATrailingComma() {
        com.tallezo.calc.model.variable.List functions =
                new com.tallezo.calc.model.variable.List(new Variable("X"));
        // The null element is skipped, and the model stays valid, with 300 points for X.
        functions.append(null);
        GraphModel model = new GraphModel(functions);
        assertTrue(model.isValid());
        assertEquals(300, model.getFunctionPoints(0).size());
    }

    @Test
    void polarGraphWithNoIndependentVariableSetting() {
        control.getSettings().setValue("graph mode", "Polar");
        // With no independent variable set in polar mode, the constant 2 still gives points at
        // distance 2 from the origin.
        control.getSettings().setValue("independent_variable", null);
        Point2D p = (Point2D) graph("_P_graph(2)").getFunctionPoints(0).first();
        assertEquals(2, p.distance(0, 0), 1e-9);
    }

    @Test
    void rangesAndZoom() {
        GraphModelSettings s = new GraphModelSettings();
        // A negative factor shrinks: -10..10 by -0.5 becomes -5..5.
        s.zoom(-0.5f);
        assertEquals("-5.0..5.0", s.getRangeValue("range x").toString());
        // With 1, 0 the x range grows from its left edge, -5..5 to -5..10, and y from its top,
        // -2.5..2.5 to -5..2.5.
        s.zoom(0.5f, 1, 0);
        assertEquals("-5.0..10.0", s.getRangeValue("range x").toString());
        assertEquals("-5.0..2.5", s.getRangeValue("range y").toString());
        // A box only 0.001 wide is refused; corners given in either order are accepted, giving x
        // -1..2.
        assertFalse(s.zoomTo(new Point2D.Double(1, 1), new Point2D.Double(1.001, 3)));
        assertTrue(s.zoomTo(new Point2D.Double(2, 3), new Point2D.Double(-1, 1)));
        assertEquals("-1.0..2.0", s.getRangeValue("range x").toString());
        // `defaults()` restores x to -10..10.
        s.defaults();
        assertEquals("-10.0..10.0", s.getRangeValue("range x").toString());

        // The bounds are put in order, 1..5, and 4 steps over a width of 4 give a step of 1.
        Range r = new Range(5, 1, 4);
        assertEquals("1.0..5.0", r.toString());
        assertEquals(1, r.getStep(), 0);
        // 501 points, or a minimum equal to the maximum, are refused with false; the constructor
        // throws instead.
        assertFalse(r.setNumPoints(501));
        assertFalse(r.setMinimum(5));
        assertThrows(IllegalArgumentException.class, () -> new Range(2, 2));
    }

    @Test
    void shadedAreaUnderAndBetweenCurves() {
        GraphModel model = graph("_P_graph(_V_X^2,_P_sin(_V_X))");
        control.setMode(GraphControl.MODE_SHADE);
        Shading shader = model.getShader();
        // under sin between bars at 0 and pi: the integral is 2
        shader.mouseClick(new Point2D.Double(0, 0.5));
        shader.mouseClick(new Point2D.Double(Math.PI, 0.5));
        shader.mouseMoved(new Point2D.Double(1.5, 0.5));
        assertEquals(2, shader.getArea(), 0.07);
        // between the curves where sin lies above X^2, 0..0.8767: 1-cos(0.8767)-0.8767^3/3
        shader.clear();
        model.getSettings().setValue("shade mode", "shade between");
        shader.mouseMoved(new Point2D.Double(0.5, 0.35));
        assertEquals(0.1356, shader.getArea(), 0.005);
    }

    @Test
    void traceFeaturesAndIntersections() {
        GraphModel model = graph("_P_graph(_V_X^2,_P_sin(_V_X))");
        GraphModelSettings s = model.getSettings();
        // Curve 1 is sin, so the nearest local maximum to x 1 is pi/2.
        model.selectFunction(1);
        s.setValue("Local Maxima", true);
        assertEquals(Math.PI / 2, model.getClosestFeature(new Point2D.Double(1, 0)).getX(), 0.07);
        s.setValue("Local Maxima", false);
        s.setValue("X Intercept", true);
        // Only one feature kind is on at a time, so the nearest x intercept to 3 is pi.
        assertEquals(Math.PI, model.getClosestFeature(new Point2D.Double(3, 0)).getX(), 0.07);
        s.setValue("X Intercept", false);
        s.setValue("Function Intersection", true);
        // The intersection of sin and X^2 nearest x 0.9 is at 0.8767.
        assertEquals(0.8767, model.getClosestFeature(new Point2D.Double(0.9, 0)).getX(), 0.07);

        // segment (0,0)-(1,1)-(2,2) against y = 1 - x/2 crosses it; the middle point is recorded
        SortedSet other = new TreeSet(new PointComparator());
        for (int x = 0; x <= 2; x++) {
            other.add(new Point2D.Double(x, 1 - x / 2.0));
        }
        SortedSet found = new TreeSet(new PointComparator());
        Point2D end = new Point2D.Double(1, 1);
        FunctionIntersection.findIntersections(new Point2D.Double(0, 0), end, new Point2D.Double(2, 2),
                new SortedSet[] {other}, 5, found);
        // With 5 passed, the crossing is recorded as the middle point (1,1) itself.
        assertEquals(end, found.first());
        found.clear();
        FunctionIntersection.findIntersections(new Point2D.Double(0, 0), end, new Point2D.Double(2, 2),
                new SortedSet[] {other}, 0, found);
        // With 0 passed, nothing is recorded.
        assertTrue(found.isEmpty());
    }

    @Test
    void featuresOfCurvesWithoutPointsAndTheHighestPoint() {
        GraphModel model = graph("_P_graph(_P_sin(_V_X),_V_X)");
        // A function's color comes from the "function.1.color" key of `ComponentFactory`.
        assertEquals(ComponentFactory.getGraphColor("function.1.color"), GraphControl.getFunctionColor(1));
        // the highest point of sin, not its first one
        assertEquals(1, model.getClosestFeature(new Point2D.Double(0, 0), 0, 1).getY(), 1e-3);
        // Index 2 is past both curves, and gives no maxima and no minima.
        assertTrue(model.getLocalMaximas(2).isEmpty());
        assertTrue(model.getLocalMinimas(2).isEmpty());
        model.getSettings().setValue("Local Maxima", true);
        // a selection past the last curve falls back to the first one
        model.selectFunction(2);
        assertEquals(Math.PI / 2, model.getClosestFeature(new Point2D.Double(1, 0)).getX(), 0.07);
        // X=1 tabulates to no points at all
        GraphModel empty = graph("_P_graph(_V_X=1)");
        empty.getSettings().setValue("Local Maxima", true);
        // With no points there is no feature, so null comes back.
        assertNull(empty.getClosestFeature(new Point2D.Double(1, 0)));
    }

    @Test
    void shadingOverAnInequalityThrowsNothing() {
        // The test passes if clearing, moving the mouse and drawing in shade mode over an
        // inequality throw nothing.
        GraphModel model = graph("_P_SolveInequal([_V_X<_V_Y],_V_X,_V_Y)");
        control.setMode(GraphControl.MODE_SHADE);
        click(ComponentFactory.getGraphPanel(), "Clear shading");
        GraphUI ui = model.getUI();
        ui.setupView();
        ui.mouseMoved(new Point(100, 50));
        ui.drawDisplay(new BufferedImage(372, 200, BufferedImage.TYPE_INT_RGB).createGraphics(), new AffineTransform());
    }

    @Test
    void switchingGraphsRestoresTheShadeButtons() {
        GraphModel first = graph("_P_graph(_V_X)");
        graph("_P_graph(_V_X^2)");
        click(ComponentFactory.getGraphPanel(), "Signed area");
        click(ComponentFactory.getGraphPanel(), "Between");
        // Registering the first graph again resets the shade buttons: only Under and Absolute area
        // are selected.
        control.registerGraph(first);
        for (JRadioButton b : find(ComponentFactory.getGraphPanel(), JRadioButton.class)) {
            assertEquals(b.getText().equals("Under") || b.getText().equals("Absolute area"), b.isSelected(), b.getText());
        }
    }
}
