// Stand-in for the kernel's client library: the kernel itself (the real one cannot be had); see kernel-standin.md.
package com.tallezo.client.kernel;

import com.tallezo.client.KernelInterfaceProperties;
import com.tallezo.client.dag.Dag;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.SingularMatrixException;
import org.apache.commons.math3.special.Gamma;
import org.apache.commons.math3.util.CombinatoricsUtils;

/**
 * Runs the lines the calculator sends (restart, with, Digits, SetEnv and the Calculator commands
 * Evaluate, DefineSequence, Tabulate, SolveInequal) and computes each answer as a Dag.
 * Values are Complex (numbers), List (lists; a matrix is a list of lists), String, Boolean, or a
 * Dag for whatever stays symbolic.
 */
public class Kernel {
    private static final List<String> FUNCTIONS = Arrays.asList("sin", "cos", "tan", "asin", "acos", "atan", "sinh",
            "cosh", "tanh", "sqrt", "exp", "ln", "log10", "abs", "factorial");
    private static final Complex UNDEFINED = new Complex(Double.NaN, 0);
    private final KernelInterfaceProperties properties;
    private int digits;
    private boolean degrees;
    private boolean rectangular;
    private boolean polar;
    private final Map<String, Dag> env = new HashMap<>();
    private final Set<String> symbolic = new HashSet<>();
    private final Map<String, Object> sequenceTerms = new HashMap<>();

    /** An error the kernel reports as `Error, (in Command) message`. */
    private static class KernelError extends RuntimeException {
        KernelError(String message) {
            super(message);
        }
    }

    public Kernel(KernelInterfaceProperties properties) {
        this.properties = properties;
        restart();
    }

    private void restart() {
        digits = 10;
        degrees = rectangular = polar = false;
    }

    /** The answer to a line ending in ';', null for one ending in ':'; IllegalArgumentException if it does not parse. */
    public Dag run(String line) {
        String s = line.trim();
        boolean show = s.endsWith(";");
        if (show || s.endsWith(":")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        if (s.equals("restart")) {
            restart();
            return null;
        }
        if (s.matches("Digits\\s*:=\\s*\\d+")) {
            digits = Integer.parseInt(s.replaceAll("\\D", ""));
            return null;
        }
        Dag d = new Parser(s).all();
        // Calculator:-SolveInequal is SolveInequal
        String command = d.op.equals("call") ? ((String) d.value).substring(((String) d.value).lastIndexOf('-') + 1) : "";
        if (command.equals("with")) {
            return null;
        }
        if (command.equals("SetEnv")) {
            for (Dag pair : d.kids) {
                String value = String.valueOf(pair.kids[1].value);
                switch ((String) pair.kids[0].value) {
                    case "angle": degrees = value.equals("degrees"); break;
                    case "complex": rectangular = value.equals("rectangular"); break;
                    case "polarcoords": polar = value.equals("true"); break;
                    case "imaginaryunit": properties.set("imaginaryunit", value); break;
                    default:
                }
            }
            return null;
        }
        Dag answer;
        try {
            answer = command(command, d);
        } catch (RuntimeException | StackOverflowError e) {
            String message = e instanceof KernelError ? e.getMessage()
                    : e instanceof StackOverflowError ? "too many levels of recursion" : "invalid input";
            answer = new Dag("error", "Error, (in " + (command.isEmpty() ? "Evaluate" : command) + ") " + message);
        }
        return show ? answer : null;
    }

    private Dag command(String command, Dag d) {
        Dag[] a = d.kids;
        switch (command) {
            case "Evaluate":
                setEnv(a[0]);
                if (a.length > 2) {
                    for (Dag name : a[2].kids) {
                        symbolic.add((String) name.value);
                    }
                }
                return toDag(ev(a[1], Map.of()));
            case "DefineSequence": {
                // answers Sequence(N,[expr,u0,u1,...]), which call() reads back from the env
                setEnv(a[0]);
                Dag[] parts = a[1].kids.length == 1 && a[1].kids[0].op.equals("list") ? a[1].kids[0].kids : a[1].kids;
                String n = (String) a[2].kids[0].value;
                symbolic.add((String) a[2].value);
                symbolic.add(n);
                Dag[] out = new Dag[parts.length];
                out[0] = toDag(ev(parts[0], Map.of()));
                symbolic.clear();
                for (int i = 1; i < parts.length; i++) {
                    out[i] = toDag(ev(parts[i], Map.of()));
                }
                return new Dag("call", "Sequence", a[2].kids[0], new Dag("list", null, out));
            }
            case "Tabulate":
                return tabulate(a);
            case "SolveInequal":
                return solveInequal(a);
            default:
                setEnv(new Dag("list", null));
                return toDag(ev(d, Map.of()));
        }
    }

    private void setEnv(Dag list) {
        env.clear();
        symbolic.clear();
        sequenceTerms.clear();
        for (Dag entry : list.kids) {
            if (entry.op.equals("=") && entry.kids[0].op.equals("name")) {
                env.put((String) entry.kids[0].value, entry.kids[1]);
            }
        }
    }

    /** [[f]] counts as [f]. */
    private static Dag unnest(Dag list) {
        while (list.op.equals("list") && list.kids.length == 1 && list.kids[0].op.equals("list")) {
            list = list.kids[0];
        }
        return list;
    }

    private double[] samples(Dag range, int n) {
        double a = real(ev(range.kids[1].kids[0], Map.of())), b = real(ev(range.kids[1].kids[1], Map.of()));
        double[] x = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = n > 1 ? a + i * (b - a) / (n - 1) : a;
        }
        return x;
    }

    /** Tabulate([env],[f1,...],X=a..b,n): rows [x, f1(x), ...]; a data table or matrix comes back with its cells evaluated. */
    private Dag tabulate(Dag[] a) {
        setEnv(a[0]);
        Dag functions = unnest(a[1]);
        if (functions.op.equals("list") && functions.kids.length == 1 && functions.kids[0].op.equals("name")) {
            // a stored name is evaluated first, so a stored data table is met as data
            functions = unnest(toDag(ev(functions, Map.of())));
        }
        if (functions.op.equals("list") && functions.kids.length > 0
                && Arrays.stream(functions.kids).allMatch(k -> k.op.equals("list"))) {
            return toDag(ev(functions, Map.of()));
        }
        Dag[] fs = functions.op.equals("list") ? functions.kids : new Dag[] {functions};
        String x = (String) a[2].kids[0].value;
        List<Object> rows = new ArrayList<>();
        for (double xi : samples(a[2], integer(ev(a[3], Map.of())))) {
            Complex t = new Complex(xi, 0);
            List<Object> row = new ArrayList<>(List.of(t));
            for (Dag f : fs) {
                Object r = defined(() -> ev(f, Map.of(x, t)));
                row.add(r);
                if (polar) {
                    row.add(defined(() -> arith("*", r, function("cos", t))));
                    row.add(defined(() -> arith("*", r, function("sin", t))));
                }
            }
            rows.add(row);
        }
        return toDag(rows);
    }

    /** SolveInequal([env],[rel,...],X=a..b,Y=c..d,n,m): rows [x, y_start1, y_end1, ...] over the y samples where all hold. */
    private Dag solveInequal(Dag[] a) {
        setEnv(a[0]);
        if (!a[1].op.equals("list")) {
            throw new KernelError("invalid input: relations must be a list");
        }
        Dag[] relations = unnest(a[1]).kids;
        String x = (String) a[2].kids[0].value, y = (String) a[3].kids[0].value;
        double[] ys = samples(a[3], integer(ev(a[5], Map.of())));
        List<List<Object>> rows = new ArrayList<>();
        int width = 0;
        for (double xi : samples(a[2], integer(ev(a[4], Map.of())))) {
            List<Object> row = new ArrayList<>(List.of(new Complex(xi, 0)));
            boolean inside = false;
            for (int j = 0; j < ys.length; j++) {
                Map<String, Object> at = Map.of(x, new Complex(xi, 0), y, new Complex(ys[j], 0));
                boolean holds = Arrays.stream(relations).allMatch(r -> Boolean.TRUE.equals(defined(() -> ev(r, at))));
                if (holds != inside) {
                    row.add(new Complex(holds ? ys[j] : ys[j - 1], 0));
                    inside = holds;
                }
            }
            if (inside) {
                row.add(new Complex(ys[ys.length - 1], 0));
            }
            rows.add(row);
            width = Math.max(width, row.size());
        }
        for (List<Object> row : rows) {
            while (row.size() < width) {
                row.add(UNDEFINED);
            }
        }
        return toDag(rows);
    }

    /** A table cell: undefined where the value is an error, symbolic or, in real mode, not real. */
    private Object defined(Supplier<Object> cell) {
        try {
            Object v = cell.get();
            toDag(v);
            return v instanceof Dag ? UNDEFINED : v;
        } catch (RuntimeException | StackOverflowError e) {
            return UNDEFINED;
        }
    }

    private Object ev(Dag d, Map<String, Object> bound) {
        switch (d.op) {
            case "val":
                return d.value;
            case "->":
                return d;
            case "name":
                return name((String) d.value, d, bound);
            case "call":
                return call(d, bound);
            default:
                Object[] v = new Object[d.kids.length];
                boolean open = false;
                for (int i = 0; i < v.length; i++) {
                    v[i] = ev(d.kids[i], bound);
                    open |= v[i] instanceof Dag;
                }
                if (open) {
                    return rebuild(d, v);
                }
                return d.op.equals("list") ? new ArrayList<>(Arrays.asList(v)) : operate(d.op, v);
        }
    }

    private Dag rebuild(Dag d, Object[] values) {
        return new Dag(d.op, d.value, Arrays.stream(values).map(this::toDag).toArray(Dag[]::new));
    }

    private Object name(String n, Dag d, Map<String, Object> bound) {
        if (bound.containsKey(n)) {
            return bound.get(n);
        }
        if (symbolic.contains(n)) {
            return d;
        }
        if (env.containsKey(n)) {
            return ev(env.get(n), Map.of());
        }
        switch (n) {
            case "Pi": return new Complex(Math.PI, 0);
            case "infinity": return new Complex(Double.POSITIVE_INFINITY, 0);
            case "undefined": return UNDEFINED;
            case "I": case "i": case "j": return Complex.I;
            default: return d;
        }
    }

    /** Built-in functions, then from the env: functions (X->...), sequences, and lists indexed from 1. */
    private Object call(Dag d, Map<String, Object> bound) {
        String f = (String) d.value;
        Object[] args = new Object[d.kids.length];
        boolean open = false;
        for (int i = 0; i < args.length; i++) {
            args[i] = ev(d.kids[i], bound);
            open |= args[i] instanceof Dag;
        }
        Dag def = symbolic.contains(f) ? null : env.get(f);
        if (FUNCTIONS.contains(f) && !open) {
            if (args.length != 1) {
                throw new KernelError("invalid input: " + f + " expects 1 argument");
            }
            return function(f, args[0]);
        }
        if (def != null && def.op.equals("->")) {
            Dag[] params = def.kids[0].op.equals("tuple") ? def.kids[0].kids : new Dag[] {def.kids[0]};
            if (params.length != args.length) {
                throw new KernelError("invalid input: " + f + " expects " + params.length + " arguments");
            }
            Map<String, Object> inner = new HashMap<>();
            for (int i = 0; i < args.length; i++) {
                inner.put((String) params[i].value, args[i]);
            }
            return ev(def.kids[1], inner);
        }
        if (def == null || open) {
            return rebuild(d, args);
        }
        if (def.op.equals("call") && def.value.equals("Sequence")) {
            int k = integer(args[0]);
            if (k < 0) {
                throw new KernelError("invalid index " + k);
            }
            String key = f + "(" + k + ")";
            if (!sequenceTerms.containsKey(key)) {
                Dag[] parts = def.kids[1].kids;
                sequenceTerms.put(key, k < parts.length - 1 ? ev(parts[k + 1], Map.of())
                        : ev(parts[0], Map.of((String) def.kids[0].value, new Complex(k, 0))));
            }
            return sequenceTerms.get(key);
        }
        Object v = ev(def, Map.of());
        for (Object index : args) {
            int k = integer(index);
            if (!(v instanceof List) || k < 1 || k > ((List<?>) v).size()) {
                throw new KernelError("invalid subscript selector");
            }
            v = ((List<?>) v).get(k - 1);
        }
        return v;
    }

    private Object operate(String op, Object[] v) {
        switch (op) {
            case "neg":
                return arith("*", new Complex(-1, 0), v[0]);
            case "!":
                return function("factorial", v[0]);
            case "+": case "-": case "*": case "/": case "^":
                return arith(op, v[0], v[1]);
            case "=":
                return v[0].equals(v[1]);
            case "<": case ">": case "<=": case ">=":
                double p = real(v[0]), q = real(v[1]);
                return op.equals("<") ? p < q : op.equals(">") ? p > q : op.equals("<=") ? p <= q : p >= q;
            default:
                throw new KernelError("invalid input");
        }
    }

    private Object arith(String op, Object a, Object b) {
        if (a instanceof List || b instanceof List) {
            if (op.equals("*") && isMatrix(a) && isMatrix(b)) {
                return multiply(a, b);
            }
            if (op.equals("^") && isMatrix(a)) {
                return power(a, integer(b));
            }
            List<Object> r = new ArrayList<>();
            if (a instanceof List && b instanceof List) {
                List<?> la = (List<?>) a, lb = (List<?>) b;
                if (la.size() != lb.size()) {
                    throw new KernelError("invalid input: dimensions do not match");
                }
                for (int i = 0; i < la.size(); i++) {
                    r.add(arith(op, la.get(i), lb.get(i)));
                }
            } else if (a instanceof List) {
                for (Object x : (List<?>) a) {
                    r.add(arith(op, x, b));
                }
            } else {
                for (Object x : (List<?>) b) {
                    r.add(arith(op, a, x));
                }
            }
            return r;
        }
        if (!(a instanceof Complex && b instanceof Complex)) {
            throw new KernelError("invalid operands for " + op);
        }
        Complex x = (Complex) a, y = (Complex) b;
        double p = x.getReal(), q = y.getReal();
        if (op.equals("/") && x.abs() == 0 && y.abs() == 0) {
            return UNDEFINED;
        }
        if (op.equals("/") ? y.abs() == 0 : op.equals("^") && q < 0 && x.abs() == 0) {
            throw new KernelError("division by zero");
        }
        if (x.getImaginary() == 0 && y.getImaginary() == 0 && (!op.equals("^") || p >= 0 || q == Math.rint(q))) {
            switch (op) {
                case "+": return new Complex(p + q, 0);
                case "-": return new Complex(p - q, 0);
                case "*": return new Complex(p * q, 0);
                case "/": return new Complex(p / q, 0);
                default: return new Complex(Math.pow(p, q), 0);
            }
        }
        switch (op) {
            case "+": return x.add(y);
            case "-": return x.subtract(y);
            case "*": return x.multiply(y);
            case "/": return x.divide(y);
            default: return x.pow(y);
        }
    }

    private static boolean isMatrix(Object v) {
        return v instanceof List && !((List<?>) v).isEmpty() && ((List<?>) v).stream().allMatch(r -> r instanceof List);
    }

    private Object multiply(Object a, Object b) {
        List<?> ra = (List<?>) a, rb = (List<?>) b;
        List<Object> c = new ArrayList<>();
        for (Object row : ra) {
            if (((List<?>) row).size() != rb.size()) {
                throw new KernelError("invalid input: dimensions do not match");
            }
            List<Object> out = new ArrayList<>();
            for (int j = 0; j < ((List<?>) rb.get(0)).size(); j++) {
                Object sum = Complex.ZERO;
                for (int t = 0; t < rb.size(); t++) {
                    sum = arith("+", sum, arith("*", ((List<?>) row).get(t), ((List<?>) rb.get(t)).get(j)));
                }
                out.add(sum);
            }
            c.add(out);
        }
        return c;
    }

    /** Integer powers of a square matrix; negative ones through the commons-math3 inverse. */
    private Object power(Object a, int p) {
        int n = ((List<?>) a).size();
        double[][] m = new double[n][];
        for (int i = 0; i < n; i++) {
            List<?> row = (List<?>) ((List<?>) a).get(i);
            if (row.size() != n) {
                throw new KernelError("invalid input: matrix must be square");
            }
            m[i] = row.stream().mapToDouble(this::real).toArray();
        }
        if (p < 0) {
            try {
                m = MatrixUtils.inverse(new Array2DRowRealMatrix(m)).getData();
            } catch (SingularMatrixException e) {
                throw new KernelError("singular matrix");
            }
            p = -p;
        }
        Object base = toValue(m), r = toValue(MatrixUtils.createRealIdentityMatrix(n).getData());
        for (int i = 0; i < p; i++) {
            r = multiply(r, base);
        }
        return r;
    }

    private static Object toValue(double[][] m) {
        List<Object> rows = new ArrayList<>();
        for (double[] row : m) {
            List<Object> r = new ArrayList<>();
            for (double x : row) {
                r.add(new Complex(x, 0));
            }
            rows.add(r);
        }
        return rows;
    }

    /** A built-in function; lists element by element, angles per the angle setting. */
    private Object function(String f, Object v) {
        if (v instanceof List) {
            List<Object> r = new ArrayList<>();
            for (Object x : (List<?>) v) {
                r.add(function(f, x));
            }
            return r;
        }
        if (!(v instanceof Complex)) {
            throw new KernelError("invalid input: " + f + " expects a number");
        }
        Complex z = (Complex) v;
        double x = z.getReal(), k = degrees ? Math.PI / 180 : 1;
        boolean real = z.getImaginary() == 0;
        switch (f) {
            case "sin": return real ? new Complex(Math.sin(x * k), 0) : z.multiply(k).sin();
            case "cos": return real ? new Complex(Math.cos(x * k), 0) : z.multiply(k).cos();
            case "tan": return real ? new Complex(Math.tan(x * k), 0) : z.multiply(k).tan();
            case "asin": return (real && Math.abs(x) <= 1 ? new Complex(Math.asin(x), 0) : z.asin()).divide(k);
            case "acos": return (real && Math.abs(x) <= 1 ? new Complex(Math.acos(x), 0) : z.acos()).divide(k);
            case "atan": return (real ? new Complex(Math.atan(x), 0) : z.atan()).divide(k);
            case "sinh": return real ? new Complex(Math.sinh(x), 0) : z.sinh();
            case "cosh": return real ? new Complex(Math.cosh(x), 0) : z.cosh();
            case "tanh": return real ? new Complex(Math.tanh(x), 0) : z.tanh();
            case "sqrt": return real && x >= 0 ? new Complex(Math.sqrt(x), 0) : z.sqrt();
            case "exp": return real ? new Complex(Math.exp(x), 0) : z.exp();
            case "ln": return real && x >= 0 ? new Complex(Math.log(x), 0) : z.log();
            case "log10": return real && x >= 0 ? new Complex(Math.log10(x), 0) : z.log().divide(Math.log(10));
            case "abs": return new Complex(z.abs(), 0);
            default: // factorial
                if (!real || x < 0 && x == Math.rint(x)) {
                    throw new KernelError("numeric exception: division by zero");
                }
                return new Complex(x == Math.rint(x) && x <= 170 ? CombinatoricsUtils.factorialDouble((int) x) : Gamma.gamma(x + 1), 0);
        }
    }

    private double real(Object v) {
        if (!(v instanceof Complex) || ((Complex) v).getImaginary() != 0) {
            throw new KernelError("expecting a real number");
        }
        return ((Complex) v).getReal();
    }

    private int integer(Object v) {
        double x = real(v);
        if (x != Math.rint(x)) {
            throw new KernelError("expecting an integer");
        }
        return (int) x;
    }

    /** The answer tree: numbers rounded to Digits; a non-real number is an error in real mode. */
    private Dag toDag(Object v) {
        if (v instanceof Dag) {
            return (Dag) v;
        }
        if (v instanceof List) {
            return new Dag("list", null, ((List<?>) v).stream().map(this::toDag).toArray(Dag[]::new));
        }
        if (v instanceof Complex && !((Complex) v).isNaN()) {
            Complex z = (Complex) v;
            double re = z.getReal(), im = z.getImaginary();
            double tiny = Math.max(Math.abs(re), Math.abs(im)) * Math.pow(10, -digits);
            re = Math.abs(re) < tiny ? 0 : round(re);
            im = Math.abs(im) < tiny ? 0 : round(im);
            if (im != 0 && !rectangular) {
                throw new KernelError("non-real result");
            }
            v = new Complex(re, im);
        }
        return new Dag("val", v);
    }

    private double round(double x) {
        return x == 0 || Double.isNaN(x) || Double.isInfinite(x) ? x : new BigDecimal(x).round(new MathContext(digits)).doubleValue();
    }
}
