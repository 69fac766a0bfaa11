package com.tallezo.calc.model.variable;

import com.tallezo.calc.model.TokenDocument;

/**
 * Anything the parser builds from an input or an answer. <code>toString()</code> gives the
 * kernel form, <code>toDisplayString()</code> the form shown to the user.
 */
public interface Expression {

    public String toDisplayString();

    public String toString();

    public TokenDocument getTokenDocument();

    public void setParens(boolean has);
}
