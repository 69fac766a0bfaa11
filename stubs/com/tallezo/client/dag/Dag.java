// Stand-in for the kernel's client library (the real one cannot be had); see kernel-standin.md.
package com.tallezo.client.dag;

/**
 * A kernel expression tree. op is "val" (value: a commons-math3 Complex, String or Boolean),
 * "name", "call" (value: the function name), "list", "set", "tuple", "error" (value: the text),
 * "neg", "!", "->" or a binary operator (+ - * / ^ .. = < > <= >=).
 */
public class Dag {
    public final String op;
    public final Object value;
    public final Dag[] kids;

    public Dag(String op, Object value, Dag... kids) {
        this.op = op;
        this.value = value;
        this.kids = kids;
    }
}
