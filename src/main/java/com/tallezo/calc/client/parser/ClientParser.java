package com.tallezo.calc.client.parser;

import com.tallezo.calc.model.variable.Complex;
import com.tallezo.calc.model.variable.Constant;
import com.tallezo.calc.model.variable.Expression;
import com.tallezo.calc.model.variable.Function;
import com.tallezo.calc.model.variable.List;
import com.tallezo.calc.model.variable.Matrix;
import com.tallezo.calc.model.variable.Numeric;
import com.tallezo.calc.model.variable.Operation;
import com.tallezo.calc.model.variable.StringVariable;
import com.tallezo.calc.model.variable.Table;
import com.tallezo.calc.model.variable.UnaryOperation;

import java_cup.runtime.Symbol;

/**
 * Parses through Parser and SubScanner; the Symbol's value is what was read: a StoreStatement
 * for `expr >> var`, an Expression, or an error DisplayItem for a kernel error. A syntax error
 * throws.
 */
public class ClientParser {

    /**
     * The input line's parse text (IOModel).
     */
    public static Symbol execute(String input) throws Exception {
        return new Parser(new SubScanner(input)).parse();
    }

    /**
     * A kernel answer, or the graph, data and SolveInequal input.
     */
    public static Symbol evaluate(String input) throws Exception {
        return execute(input);
    }

    /**
     * The answer of Tabulate: a Matrix, or a Table.
     */
    public static Symbol tabulate(String input) throws Exception {
        return execute(input);
    }

    /**
     * Folds a number times the unit, and a number plus or minus that, into one Complex, as the
     * kernel writes `3+4*i`.
     */
    static Expression operation(Expression a, Expression b, int oper) {
        if (a instanceof Numeric && b instanceof Complex && ((Complex) b).realPart() == null) {
            Complex c = (Complex) b;
            if (oper == ParserSymbols.TIMES && c.complexPart().doubleValue() == 1) {
                c.setComplexPart((Numeric) a);
                return c;
            }
            if (oper == ParserSymbols.PLUS || oper == ParserSymbols.MINUS) {
                if (oper == ParserSymbols.MINUS) {
                    negate(c.complexPart());
                }
                c.setRealPart((Numeric) a);
                return c;
            }
        }
        return new Operation(a, b, oper);
    }

    static Expression negate(Expression e) {
        if (e instanceof Complex) {
            Complex c = (Complex) e;
            if (c.realPart() != null) {
                negate(c.realPart());
            }
            negate(c.complexPart());
            return c;
        }
        if (e instanceof Numeric) {
            Numeric n = (Numeric) e;
            double d = n.doubleValue();
            if (Double.isInfinite(d)) {
                return new Numeric(-d);
            }
            if (!Double.isNaN(d)) {
                n.setNegative(d >= 0);
                return n;
            }
        }
        return new UnaryOperation(e, ParserSymbols.MINUS, true);
    }

    static Expression constant(String name) {
        if (name.equals("undefined")) {
            return new Numeric(Double.NaN);
        }
        if (name.equals("infinity")) {
            return new Numeric(Double.POSITIVE_INFINITY);
        }
        return new Constant(name);
    }

    /**
     * `[[1, 2], [3, 4]]`: rows of one length make a Matrix; `[["x", "y"], [[1, 1], [2, 4]]]`,
     * column names and a matrix, a Table.
     */
    static Expression bracket(List list) {
        if (list.getSize() == 2 && list.getElementAt(0) instanceof List
                && list.getElementAt(1) instanceof Matrix) {
            List names = (List) list.getElementAt(0);
            boolean strings = names.getSize() == ((Matrix) list.getElementAt(1)).getColumnCount();
            for (int i = 0; i < names.getSize(); i++) {
                strings = strings && names.getElementAt(i) instanceof StringVariable;
            }
            if (strings) {
                return new Table((Matrix) list.getElementAt(1), names);
            }
        }
        int columns = -1;
        for (int i = 0; i < list.getSize(); i++) {
            Object row = list.getElementAt(i);
            if (!(row instanceof List) || ((List) row).getSize() == 0
                    || (columns >= 0 && ((List) row).getSize() != columns)) {
                return list;
            }
            columns = ((List) row).getSize();
        }
        Matrix matrix = new Matrix();
        for (int i = 0; i < list.getSize(); i++) {
            matrix.addRow((List) list.getElementAt(i));
        }
        return matrix;
    }

    static Function call(String name, List args, boolean sysfun) {
        Function f = new Function(name);
        f.setSysFun(sysfun);
        args.setBrackets(false);
        f.setExpression(args);
        return f;
    }
}
