package com.tallezo.calc.model.variable;

import com.tallezo.calc.model.TokenDocument;
import com.tallezo.calc.model.TokenElement;

/**
 * Evaluator: Represents a variable in the expression.
 */
public class Variable extends AbstractExpression {
    protected String name = null;
    protected Expression expr = null;

    /**
     * Constructs a new Variable with the given name.
     *
     * @param name the name of the variable
     */
    public Variable(String name) {
        this.name = name;
    }

    /**
     * Gets the name of this variable.
     */
    public String getName() {
        return this.name;
    }

    protected String buildString(boolean forDisplay) {
        StringBuffer result = new StringBuffer();
        if (!forDisplay) {
            // The parse form carries the "_V_" prefix, which matches the descriptor built in
            // getToken.
            result.append("_V_");
        }
        result.append(getName());
        return result.toString();
    }

    /**
     * Gets the string representation of this variable's expression.
     * If this variable has been set to a pure Expression object,
     * the toString() method of that object will return its value,
     * rather than its name.
     * Thus, this method returns the maple representation of the expression
     * assigned to this variable.
     *
     * @return the string representation as defined by the Variable type
     * that this variable refers to.
     *         If this variable has not been defined, this will return the empty string "".
     */
    public String getStringValue() {
        String result = null;
        // An unassigned variable gives "" rather than null.
        if (expr == null) {
            result = "";
        } else {
            result = expr.toString();
        }
        return result;
    }

    /**
     * Assigns the expression value of this variable.
     */
    public void assign(Expression expr) {
        this.expr = expr;
    }

    /**
     * Finds the typing of the pure Expression object that
     * this var has been set to.
     * If this Var object has not been set to any object,
     * the return value is -1.
     *
     * @return 0 for numbers and other expressions, 1 for lists,
     * 2 for matrices, 3 for tables, 4 for strings.
     */
    public int getType() {
        int type = -1;
        if (expr instanceof Numeric) {
            type = 0;
        } else if (expr instanceof List) {
            type = 1;
        } else if (expr instanceof Table) {
            type = 3;
        } else if (expr instanceof Matrix) {
            type = 2;
        } else if (expr instanceof StringVariable) {
            type = 4;
        } else if (expr != null) {
            type = 0;
        }
        return type;
    }

    /**
     * Returns the pure Expression object that has been assigned
     * to this Evaluator object.
     */
    public Expression getExpression() {
        return expr;
    }

    /**
     * Determines whether this Variable represents
     * the same name value as another.
     */
    public boolean equals(Object other) {
        // name must be non-null here and in hashCode. A plain String holding the same name also
        // compares equal.
        boolean isEqual = false;
        if (other instanceof Variable) {
            Variable otherVar = (Variable) other;
            isEqual = name.equals(otherVar.getName());
        } else {
            isEqual = name.equals(other);
        }
        return isEqual;
    }

    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Gets the complete variable descriptor for this variable.  The name of the
     * variable is combined with the prefix to form a the uniqe descriptor.
     *
     * @return a token representing the complete variable descriptor.
     */
    public TokenElement getToken() {
        // The first argument is the bare name and the second is the prefixed descriptor.
        return new TokenElement(name, "_V_" + name);
    }

    public TokenDocument getTokenDocument() {
        TokenDocument doc = new TokenDocument();
        doc.append(getToken());
        return doc;
    }
}
