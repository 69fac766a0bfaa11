/*
 * Wraps one Expression with an operator code and a prefix/postfix flag, and renders it three ways.
 * toString writes a minus sign before the operand text for code 11, or factorial(...) around it
 * for code 16, and ignores isPrefix. buildString and getTokenDocument put the operator symbol
 * before or after the operand according to isPrefix. toString and getTokenDocument wrap the result
 * in parentheses when hasParens is set. Any other operator code adds no symbol.
 */
package com.tallezo.calc.model.variable;

import com.tallezo.calc.model.TokenDocument;

/**
 * Evaluator: An Evaluator object serves as a wrapper around
 * a unary operation to perform on one Expression object.
 */
public class UnaryOperation extends AbstractExpression {
    private int oper;
    /**
     * When true, the operator goes before the operand in buildString and getTokenDocument; when
     * false, it goes after.
     */
    private boolean isPrefix;
    private Expression expr = null;


    public UnaryOperation(Expression expr, int oper, boolean isPrefix) {
        this.expr = expr;
        this.oper = oper;
        this.isPrefix = isPrefix;
    }

    public String toString() {
        StringBuffer result = new StringBuffer();

        if (hasParens) {
            result.append("(");
        }

        // operator codes: 11 negation, 16 factorial
        switch (oper) {
            case 11:
                // The minus always leads here, even when isPrefix is false.
                result.append(Numeric.NEGATIVE);
                result.append(expr.toString());
                break;
            case 16:
                result.append("factorial");
                result.append("(");
                result.append(expr.toString());
                result.append(")");
                break;

        }

        if (hasParens) {
            result.append(")");
        }

        return result.toString();
    }

    protected String buildString(boolean forDisplay) {
        StringBuffer result = new StringBuffer();

        String exprString = null;
        if (forDisplay) {
            exprString = expr.toDisplayString();
        } else {
            exprString = expr.toString();
        }

        if (!isPrefix) {
            result.append(exprString);
        }
        switch (oper) {
            case 11:
                // A minus is dropped only when the operand text is exactly "0", so a prefix
                // negation of "0" yields "0", while "0.0" still becomes "-0.0".
                if (!exprString.equals(Integer.toString(0))) {
                    result.append(Numeric.NEGATIVE);
                }
                break;
            case 16:
                result.append('!');
                break;

        }

        if (isPrefix) {
            result.append(exprString);
        }

        return result.toString();
    }

    public TokenDocument getTokenDocument() {
        TokenDocument result = new TokenDocument();

        if (hasParens) {
            result.append("(");
        }

        // The operand document is built once and then placed on the side chosen by isPrefix.
        TokenDocument exprDoc = expr.getTokenDocument();

        if (!isPrefix) {
            result.append(exprDoc);
        }
        switch (oper) {
            case 11:
                // Unlike buildString, this check is numeric: any Numeric equal to 0, such as
                // "0.0", gets no minus. Non-Numeric operands always get one.
                if (!((expr instanceof Numeric) && ((Numeric) expr).doubleValue() == 0)) {
                    result.append("-");
                }
                break;
            case 16:
                result.append("!");
                break;

        }
        if (isPrefix) {
            result.append(exprDoc);
        }

        if (hasParens) {
            result.append(")");
        }

        return result;
    }

}
