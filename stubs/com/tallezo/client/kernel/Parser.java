// Stand-in for the kernel's client library: the kernel itself (the real one cannot be had); see kernel-standin.md.
package com.tallezo.client.kernel;

import com.tallezo.client.dag.Dag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.complex.Complex;

/** Recursive-descent parser of kernel text into a Dag; throws IllegalArgumentException on a syntax error. */
class Parser {
    private static final List<String> RELATIONS = Arrays.asList("=", "<", ">", "<=", ">=");
    private final List<String> tokens = new ArrayList<>();
    private int pos = 0;

    Parser(String s) {
        int n = s.length();
        for (int i = 0; i < n; ) {
            char ch = s.charAt(i);
            int j = i + 1;
            if (Character.isWhitespace(ch)) {
                i++;
                continue;
            } else if (Character.isDigit(ch) || ch == '.' && j < n && Character.isDigit(s.charAt(j))) {
                j = digits(s, i);
                if (j < n && s.charAt(j) == '.' && !s.startsWith("..", j)) {
                    j = digits(s, j + 1);
                }
                int k = j + 1;
                if (k < n && (s.charAt(k) == '+' || s.charAt(k) == '-')) {
                    k++;
                }
                if (j < n && Character.toUpperCase(s.charAt(j)) == 'E' && k < n && Character.isDigit(s.charAt(k))) {
                    j = digits(s, k);
                }
            } else if (Character.isLetter(ch) || ch == '_') {
                while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_' || s.startsWith(":-", j))) {
                    j += s.startsWith(":-", j) ? 2 : 1;
                }
            } else if (ch == '"') {
                j = s.indexOf('"', j) + 1;
                if (j == 0) {
                    throw new IllegalArgumentException("unterminated string");
                }
            } else if (j < n && Arrays.asList("..", "->", "<=", ">=").contains(s.substring(i, j + 1))) {
                j++;
            }
            tokens.add(s.substring(i, j));
            i = j;
        }
    }

    private static int digits(String s, int i) {
        while (i < s.length() && Character.isDigit(s.charAt(i))) {
            i++;
        }
        return i;
    }

    Dag all() {
        Dag d = expr();
        if (pos < tokens.size()) {
            throw error();
        }
        return d;
    }

    private IllegalArgumentException error() {
        return new IllegalArgumentException(pos < tokens.size() ? "unexpected `" + tokens.get(pos) + "`" : "unexpected end of input");
    }

    private boolean accept(String t) {
        if (pos < tokens.size() && tokens.get(pos).equals(t)) {
            pos++;
            return true;
        }
        return false;
    }

    private Dag expr() {
        Dag left = relation();
        return accept("->") ? new Dag("->", null, left, expr()) : left;
    }

    private Dag relation() {
        Dag left = range();
        if (pos < tokens.size() && RELATIONS.contains(tokens.get(pos))) {
            return new Dag(tokens.get(pos++), null, left, range());
        }
        return left;
    }

    private Dag range() {
        Dag left = sum();
        return accept("..") ? new Dag("..", null, left, sum()) : left;
    }

    private Dag sum() {
        Dag left = term();
        while (true) {
            if (accept("+")) {
                left = new Dag("+", null, left, term());
            } else if (accept("-")) {
                left = new Dag("-", null, left, term());
            } else {
                return left;
            }
        }
    }

    /** A factor written right after another (`2 _V_X`, as implicit multiplication is sent) multiplies. */
    private Dag term() {
        Dag left = unary();
        while (true) {
            if (accept("*")) {
                left = new Dag("*", null, left, unary());
            } else if (accept("/")) {
                left = new Dag("/", null, left, unary());
            } else if (pos < tokens.size() && (tokens.get(pos).equals("(") || Character.isLetterOrDigit(tokens.get(pos).charAt(0))
                    || tokens.get(pos).charAt(0) == '_')) {
                left = new Dag("*", null, left, unary());
            } else {
                return left;
            }
        }
    }

    private Dag unary() {
        if (accept("-")) {
            return new Dag("neg", null, unary());
        }
        if (accept("+")) {
            return unary();
        }
        Dag base = postfix();
        return accept("^") ? new Dag("^", null, base, unary()) : base;
    }

    private Dag postfix() {
        Dag p = primary();
        while (accept("!")) {
            p = new Dag("!", null, p);
        }
        return p;
    }

    private Dag primary() {
        if (pos >= tokens.size()) {
            throw error();
        }
        String t = tokens.get(pos++);
        char ch = t.charAt(0);
        if (Character.isDigit(ch) || ch == '.' && t.length() > 1) {
            return new Dag("val", new Complex(Double.parseDouble(t), 0));
        }
        if (ch == '"') {
            return new Dag("val", t.substring(1, t.length() - 1));
        }
        if (Character.isLetter(ch) || ch == '_') {
            return accept("(") ? new Dag("call", t, sequence(")")) : new Dag("name", t);
        }
        if (t.equals("(")) {
            Dag[] inner = sequence(")");
            if (inner.length == 1) {
                return inner[0];
            }
            if (inner.length > 1 && accept("->")) {
                return new Dag("->", null, new Dag("tuple", null, inner), expr());
            }
        } else if (t.equals("[")) {
            return new Dag("list", null, sequence("]"));
        } else if (t.equals("{")) {
            return new Dag("set", null, sequence("}"));
        }
        pos--;
        throw error();
    }

    private Dag[] sequence(String close) {
        List<Dag> items = new ArrayList<>();
        if (!accept(close)) {
            do {
                items.add(expr());
            } while (accept(","));
            if (!accept(close)) {
                throw error();
            }
        }
        return items.toArray(new Dag[0]);
    }
}
