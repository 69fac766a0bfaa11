package com.tallezo.calc.model.variable;

import com.tallezo.calc.model.TokenDocument;

/**
 * Evaluator: An Evaluator object serves as a wrapper around
 * any binary operation to perform on two Expression objects.
 */
public class Operation extends AbstractExpression {
    private Expression first = null, second = null;
    /**
     * Operator codes are mapped to symbols in getTokenDocument.
     */
    private int oper;

    public Operation(Expression first, Expression second, int oper) {
        this.first = first;
        this.second = second;
        this.oper = oper;
    }

    /**
     * Both forms are built from the same token document, so they share one layout.
     */
    protected String buildString(boolean forDisplayOnly) {
        TokenDocument doc = getTokenDocument();
        String result = null;
        if (forDisplayOnly) {
            result = doc.toString();
        } else {
            result = doc.toParseString();
        }
        return result;
    }

    /**
     * Gets the first Expression involved in the operation.
     */
    public Expression firstExpression() {
        return first;
    }

    /**
     * Gets the second Expression involved in the operation.
     */
    public Expression secondExpression() {
        return second;
    }

    /**
     * Gets the type of operation.
     */
    public int type() {
        return oper;
    }

    public TokenDocument getTokenDocument() {
        TokenDocument result = new TokenDocument();
        if (hasParens) {
            result.append("(");
        }
        result.append(first.getTokenDocument());
        // operator codes: 10 add, 11 subtract, 12 multiply, 13 divide, 14 power; relations 18 <,
        // 19 >, 20 <=, 21 >=, 23 =
        switch (oper) {
            case 10:
                result.append("+");
                break;
            case 11:
                result.append("-");
                break;
            case 12:
                result.append("*");
                break;
            case 13:
                result.append("/");
                break;
            case 14:
                result.append("^");
                break;
            case 18:
                result.append("<");
                break;
            case 19:
                result.append(">");
                break;
            case 20:
                result.append("<=");
                break;
            case 21:
                result.append(">=");
                break;
            case 23:
                result.append("=");
                break;
            default:
                result.append(" ");
        }
        result.append(second.getTokenDocument());
        if (hasParens) {
            result.append(")");
        }

        return result;
    }
}
