/*
 * Computes and caches vertical line segments that shade where an inequality holds, by asking the
 * calculation client to solve it over the graph's current x and y ranges. refresh builds the
 * request, runs it through the client and parser, and either turns a returned Matrix into segments
 * with buildLines or records a DisplayItem error. getLines and isValid call refresh first, so
 * reading them can start a new evaluation. lines, valid and error are shared state that each
 * refresh overwrites, and getErrorDisplay reports the latest error without refreshing.
 */
package com.tallezo.calc.graph;

import com.tallezo.calc.DisplayItem;
import com.tallezo.calc.client.Client;
import com.tallezo.calc.client.ClientException;
import com.tallezo.calc.client.ClientFactory;
import com.tallezo.calc.client.EvaluateStatement;
import com.tallezo.calc.client.parser.ClientParser;
import com.tallezo.calc.model.variable.List;
import com.tallezo.calc.model.variable.Matrix;
import com.tallezo.calc.model.variable.Namespace;
import com.tallezo.calc.model.variable.Numeric;
import com.tallezo.calc.model.variable.Variable;

import java.awt.geom.Line2D;
import java.util.Vector;

import java_cup.runtime.Symbol;

public class InequalityModel {
    protected List fun = null;
    protected Variable first = null;
    protected Variable second = null;
    protected GraphModel model = null;
    protected Vector lines = null;
    protected DisplayItem error = null;
    protected boolean valid = true;

    public InequalityModel(GraphModel model, List fun, Variable first, Variable second) {
        this.fun = fun;
        this.first = first;
        this.second = second;
        this.model = model;
    }
    
    public Vector getLines() {
        this.refresh();
        return this.lines;
    }

    public void refresh() {
        GraphModelSettings settings = this.model.getSettings();

        // Re-solves only when no segments exist yet or the resample setting is on; otherwise the
        // cached segments are reused even if the ranges have changed since.
        if (this.lines == null || settings.getBoolValue("resample")) {

            Range xRange = settings.getRangeValue("range x");
            Range yRange = settings.getRangeValue("range y");

            StringBuffer buffer = new StringBuffer();

            // Builds a call whose arguments are the bracketed environment, the inequality, each
            // variable bound to its range text from Range.toString (an x range of -10 to 10 gives
            // first=-10.0..10.0), the x sample count and a fixed 140.
            buffer.append("Calculator:-SolveInequal");
            buffer.append('(');
            buffer.append('[');
            buffer.append(Namespace.environmentString());
            buffer.append(']');
            buffer.append(',');
            buffer.append(this.fun);
            buffer.append(',');
            buffer.append(this.first);
            buffer.append('=');
            buffer.append(xRange.toString());
            buffer.append(',');
            buffer.append(this.second);
            buffer.append('=');
            buffer.append(yRange.toString());
            buffer.append(',');
            buffer.append(xRange.numPoints());
            buffer.append(',');
            buffer.append(String.valueOf(140));
            buffer.append(')');

            Client client = ClientFactory.getClientInstance();
            try {                
                String resultString = client.execute(buffer.toString());
                // A null reply, a null parse, or a value that is neither a Matrix nor a
                // DisplayItem leaves lines, valid and error untouched.
                if (resultString != null) {
                    Symbol result = ClientParser.evaluate(resultString);

                    if (result != null && result.value != null) {
                        if (result.value instanceof Matrix) {
                            Matrix matrix = (Matrix)result.value;
                            this.buildLines(matrix);
                            this.valid = true;
                            this.error = null;
                        } else if (result.value instanceof DisplayItem) {
                            this.error = (DisplayItem)result.value;
                            this.valid = false;
                        }
                    }
                }
            } catch (ClientException exception) {
                this.valid = false;
                this.error = DisplayItem.createErrorDisplayItem(exception.getMessage());
            } catch (Exception exception) {
                this.valid = false;
                this.error = DisplayItem.createErrorDisplayItem(EvaluateStatement.ERROR_RETURN_STATEMENT);
            } 
        }
    }

    protected boolean isValid() {
        this.refresh();
        return this.valid;
    }

    protected DisplayItem getErrorDisplay() {
        return this.error;
    }
    
    /**
     * Each row holds x in column 0 and then pairs of y bounds, and each pair becomes a vertical
     * segment at that x. With 5 columns, row [2, -1, 0, 3, 4] gives (2,-1)-(2,0) and (2,3)-(2,4);
     * with 4 columns the last column is ignored because j must stay below numVals-1. lines is
     * replaced by a new list whenever matrix is non-null, even if no segment results.
     */
    protected void buildLines(Matrix matrix) {

        if (matrix != null) {
            this.lines = new Vector();
            Object obj = null;

            double start = 0;
            double yStart1 = 0;
            double yStart2 = 0;
            double x2 = 0;
            double yEnd1 = 0;
            double yEnd2 = 0;

            int startval = 0;
            int endval = 0;


            startval = 0;
            endval = matrix.getRowCount();

            int numVals = matrix.getColumnCount();
            // Fewer than 3 columns cannot hold an x plus one pair, so the list stays empty.
            if (numVals >= 3) {
                for (int i = startval; i < endval; i++) {
                    obj = matrix.getValueAt(i, 0);
                    if (obj instanceof Numeric) {
                        x2 = ((Numeric) obj).doubleValue();
                        for (int j = 1; j < numVals - 1; j = j + 2) {
                            obj = matrix.getValueAt(i, j);
                            if (obj instanceof Numeric) {
                                yStart1 = ((Numeric) obj).doubleValue();
                            } else {
                                // A non-numeric or NaN bound drops only this pair, and the loop
                                // moves to the next one.
                                continue;
                            }
                            obj = matrix.getValueAt(i, j + 1);
                            if (obj instanceof Numeric) {
                                yEnd1 = ((Numeric) obj).doubleValue();
                            } else {
                                continue;
                            }

                            if (Double.isNaN(yStart1) || Double.isNaN(yEnd1)) {
                                continue;
                            }

                            Line2D.Double line = new Line2D.Double(x2, yStart1, x2, yEnd1);
                            this.lines.add(line);
                        }
                    }
                }
            }
        }
    }

}
