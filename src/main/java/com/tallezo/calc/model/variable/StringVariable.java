package com.tallezo.calc.model.variable;

import com.tallezo.calc.model.MutableTokenElement;
import com.tallezo.calc.model.TokenDocument;

/**
 * Implements text strings as variables.
 */
public class StringVariable extends AbstractExpression {
    private String text = null;

    /**
     * Instantiates a new StringVariable to represent
     * a string value.
     */
    public StringVariable(String text) {
        // One leading quote is removed, and a trailing quote is removed only if a leading one was.
        // For example, "\"abc\"" gives abc, while abc" stays unchanged. Null text throws from
        // StringBuffer.
        StringBuffer sBuf = new StringBuffer(text);
        if (sBuf.indexOf("\"") == 0) {
            sBuf.deleteCharAt(0);
            if (sBuf.length() > 0 && sBuf.lastIndexOf("\"") == sBuf.length() - 1) {
                sBuf.deleteCharAt(sBuf.length() - 1);
            }
        }
        this.text = sBuf.toString();
    }

    public StringVariable() {
        this("");
    }

    public void setParens(boolean useParens) {
        // never set parens on a StringVariable
    }

    /**
     * Returns the quoted form, whereas buildString gives the bare text.
     */
    public String toDisplayString() {
        return toString();
    }

    /**
     * Determines whether this StringVariable represents
     * the same String value as another.
     */
    public boolean equals(Object other) {
        boolean isEqual = false;
        if (other instanceof StringVariable) {
            StringVariable otherStr = (StringVariable) other;
            // The comparison uses the unquoted text, so "\"a\"" and "a" are equal.
            if ((text == null) && (otherStr.text == null)) {
                isEqual = true;
            } else if (text != null) {
                isEqual = text.equals(otherStr.text);
            }
        }
        return isEqual;
    }

    public int hashCode() {
        return (text != null) ? text.hashCode() : 0;
    }

    /**
     * Gets the string representation of this StringVariable value.
     */
    public String toString() {
        StringBuffer sBuf = new StringBuffer();
        sBuf.append("\"");
        sBuf.append(text);
        sBuf.append("\"");
        return sBuf.toString();
    }

    /**
     * Gets the plain text value of this StringVariable,
     * without quotations.
     */
    public String getText() {
        return this.text;
    }

    protected String buildString(boolean forDisplayOnly) {
        return text;
    }

    public TokenDocument getTokenDocument() {
        TokenDocument result = new TokenDocument();
        // The quotes and the text are three separate tokens.
        result.append(new MutableTokenElement("\""));
        result.append(new MutableTokenElement(text));
        result.append(new MutableTokenElement("\""));
        return result;
    }
}
