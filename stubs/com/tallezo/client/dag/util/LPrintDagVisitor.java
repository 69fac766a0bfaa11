// Stand-in for the kernel's client library (the real one cannot be had); see kernel-standin.md.
package com.tallezo.client.dag.util;

import com.tallezo.client.dag.Dag;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.math3.complex.Complex;

/** Prints a Dag as one line of kernel text: `14`, `3+4*i`, `[1, 2]`, `"abc"`, `_V_X^2+1`. */
public class LPrintDagVisitor {
    public static final String IMAGINARY_UNIT_KEY = "imaginaryunit";
    private static final List<String> OPS = Arrays.asList("=", "<", ">", "<=", ">=", "+", "-", "*", "/", "^");
    private static final int[] PREC = {1, 1, 1, 1, 1, 3, 3, 4, 4, 6};
    private final Map<String, Object> properties = new HashMap<>();

    public void setLPrintProperty(String key, Object value) {
        properties.put(key, value);
    }

    public String lPrint(Dag dag) {
        return print(dag, 0);
    }

    /** Parenthesised when its precedence is below need. */
    private String print(Dag d, int need) {
        String s;
        int p = 9;
        switch (d.op) {
            case "error":
            case "name":
                return (String) d.value;
            case "val":
                s = value(d.value);
                if (d.value instanceof Complex && ((Complex) d.value).getImaginary() != 0) {
                    p = ((Complex) d.value).getReal() != 0 ? 3 : 4;
                } else if (s.startsWith("-")) {
                    p = 5;
                }
                break;
            case "list":
                s = "[" + join(d, ", ") + "]";
                break;
            case "tuple":
                s = "(" + join(d, ",") + ")";
                break;
            case "call":
                s = d.value + "(" + join(d, ",") + ")";
                break;
            case "neg":
                s = "-" + print(d.kids[0], 4);
                p = 5;
                break;
            case "!":
                s = print(d.kids[0], 9) + "!";
                p = 7;
                break;
            case "->":
                s = print(d.kids[0], 9) + "->" + print(d.kids[1], 0);
                p = 0;
                break;
            default:
                p = PREC[OPS.indexOf(d.op)];
                boolean power = d.op.equals("^");
                String right = print(d.kids[1], power ? p : p + 1);
                s = print(d.kids[0], power ? p + 1 : p) + d.op + (right.startsWith("-") ? "(" + right + ")" : right);
        }
        return p < need ? "(" + s + ")" : s;
    }

    private String join(Dag d, String separator) {
        return Arrays.stream(d.kids).map(k -> print(k, 0)).collect(Collectors.joining(separator));
    }

    private String value(Object v) {
        if (v instanceof String) {
            return "\"" + v + "\"";
        }
        if (!(v instanceof Complex)) {
            return String.valueOf(v);
        }
        Complex z = (Complex) v;
        double re = z.getReal(), im = z.getImaginary();
        if (z.isNaN()) {
            return "undefined";
        }
        if (im == 0) {
            return number(re);
        }
        String unit = "*" + properties.getOrDefault(IMAGINARY_UNIT_KEY, "I");
        if (re == 0) {
            return number(im) + unit;
        }
        return number(re) + (im < 0 ? "-" : "+") + number(Math.abs(im)) + unit;
    }

    /** Shortest decimal of the double; E notation outside 1E-5 .. 1E12. */
    private static String number(double d) {
        if (Double.isInfinite(d)) {
            return d > 0 ? "infinity" : "-infinity";
        }
        if (d == 0) {
            return "0";
        }
        BigDecimal b = BigDecimal.valueOf(d).stripTrailingZeros();
        int e = b.precision() - b.scale() - 1;
        if (e >= -5 && e < 12) {
            return b.toPlainString();
        }
        String digits = b.unscaledValue().abs().toString();
        return (d < 0 ? "-" : "") + digits.charAt(0) + (digits.length() > 1 ? "." + digits.substring(1) : "") + "E" + e;
    }
}
