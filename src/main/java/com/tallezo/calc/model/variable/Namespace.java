package com.tallezo.calc.model.variable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The store of variables: stored Variables and Functions by name, in the order stored, and the
 * last result. The Variables tab shows them through getModel().
 */
public class Namespace {

    private static final Map variables = new LinkedHashMap();

    private static final VariableListModel model = new VariableListModel();

    private static String last = null;

    public static void clear() {
        variables.clear();
        model.clear();
        last = null;
    }

    /**
     * Splits a run of letters into names: the longest stored name at each place, else one
     * letter. With A and B stored "AB" gives A, B; with AB stored it gives AB.
     */
    public static Vector lookup(String run) {
        Vector names = new Vector();
        int start = 0;
        while (start < run.length()) {
            int end = start + 1;
            for (int i = run.length(); i > start + 1; i--) {
                if (variables.containsKey(run.substring(start, i))) {
                    end = i;
                    break;
                }
            }
            names.addElement(run.substring(start, end));
            start = end;
        }
        return names;
    }

    /**
     * The stored variable's type (Variable.getType, 5 for a Function), -1 if none is stored.
     */
    public static int lookupType(Object name) {
        Variable var = (Variable) variables.get(name.toString());
        return (var == null) ? -1 : var.getType();
    }

    /**
     * Stores expr in var; a null expr deletes the variable.
     */
    public static void assign(Variable var, Expression expr) {
        remove(var.getName());
        if (expr != null) {
            var.assign(expr);
            put(var);
        }
    }

    /**
     * Stores a function defined by expr, whose kernel form is value.
     */
    public static void assignFunction(Function fun, Expression expr, String value) {
        remove(fun.getName());
        fun.assign(expr);
        fun.setMapleValue(value);
        put(fun);
    }

    public static void setLast(String value) {
        last = value;
    }

    /**
     * The kernel form of every stored variable and of the last result, as `_V_A=7,_V_L=[1,2,3],
     * _V_F=(_V_X->_V_X^2+1),_Last=14`.
     */
    public static String environmentString() {
        StringBuffer env = new StringBuffer();
        for (Iterator iter = variables.values().iterator(); iter.hasNext();) {
            Variable var = (Variable) iter.next();
            if (var instanceof Function) {
                env.append(((Function) var).toMapleString());
            } else {
                env.append(var.toString());
                env.append('=');
                env.append(var.getStringValue());
            }
            if (iter.hasNext()) {
                env.append(',');
            }
        }
        if (last != null) {
            if (env.length() > 0) {
                env.append(',');
            }
            env.append("_Last=");
            env.append(last);
        }
        return env.toString();
    }

    public static VariableListModel getModel() {
        return model;
    }

    /**
     * Lists the variables by name.
     */
    public static void sortModel() {
        ArrayList sorted = new ArrayList(variables.values());
        sorted.sort(Comparator.comparing(var -> ((Variable) var).getName()));
        model.clear();
        for (Iterator iter = sorted.iterator(); iter.hasNext();) {
            Variable var = (Variable) iter.next();
            model.addElement(var.getType(), var);
        }
    }

    public static Expression getExpression(String name) {
        Variable var = (Variable) variables.get(name);
        return (var == null) ? null : var.getExpression();
    }

    private static void put(Variable var) {
        variables.put(var.getName(), var);
        model.addElement(var.getType(), var);
    }

    private static void remove(String name) {
        Variable old = (Variable) variables.remove(name);
        if (old != null) {
            model.removeElement(old.getType(), old);
        }
    }
}
