/*
 * Models a named constant whose name serves as both its display string and its parse string,
 * rendered as a single atomic token.
 */
package com.tallezo.calc.model.variable;

import com.tallezo.calc.model.TokenDocument;
import com.tallezo.calc.model.TokenElement;

/**
 * Model maple constants.
 */
public class Constant extends AbstractExpression {
    protected String name = null;

    public Constant(String maple) {
        super();
        this.name = maple;
    }

    /* (non-Javadoc)
     * @see com.tallezo.calc.model.variable.AbstractExpression#toDisplayString()
     */
    public String toDisplayString() {
        return this.name;
    }

    /* (non-Javadoc)
     * @see com.tallezo.calc.model.variable.AbstractExpression#toString()
     */
    public String toString() {
        StringBuffer tmp = new StringBuffer();
        tmp.append(this.name);
        return tmp.toString();
    }

    /**
     * This class's own string methods return the name directly and never call this, so the base
     * class parenthesis wrapping does not apply here.
     */
    protected String buildString(boolean formatted) {
        return null;
    }

    public TokenDocument getTokenDocument() {
        TokenDocument result = new TokenDocument();
        // A single TokenElement keeps the name whole, so the editor moves the caret over it and
        // deletes it as one unit.
        result.append(new TokenElement(this.toDisplayString(), this.toString()));
        return result;
    }

    /**
     * @return the name of the constant, used as its maple parsable form.
     */
    public String toMapleString() {
        return this.name;
    }
}
