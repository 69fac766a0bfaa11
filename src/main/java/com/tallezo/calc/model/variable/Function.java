package com.tallezo.calc.model.variable;

import com.tallezo.calc.model.TokenDocument;
import com.tallezo.calc.model.TokenElement;

import java.util.Iterator;
import java.util.Vector;

/**
 * Function extension of Variable. Represent a reference/variable for a
 * Function. Function name cannot have any subscripts, or special superscripts.
 *
 */
public class Function extends Variable {
    private Vector arguments = null;
    private Expression args = null;
    private String mapleValue = null;
    // special functions. For functions that are not user defined, but also do
    // not require `_V_` pre-pended to them when generating maple code.
    private boolean sysfun = false;
    private boolean sequence = false;
    private String display = null;
    private String user = null;

    public Function(String input) {
        super(input);
        // The user name is the text after the last ":-". For example, "a:-f" gives "f"; input
        // without ":-" is used whole.
        int index = input.lastIndexOf(":-");
        if (index >= 0) {
            this.user = input.substring(index + 2);
        } else {
            this.user = input;
        }
    }

    public Function(String input, Vector args) {
        this(input);
        this.arguments = args;
    }

    public void setExpression(Expression tree) {
        this.args = tree;
    }

    public Expression getExpression() {
        return this.args;
    }

    public void setMapleValue(String value) {
        this.mapleValue = value;
    }

    public int getType() {
        return 5;
    }

    /**
     * Causes the value to be evaluated as a sequence [reducing the impact of
     * the bracketing on any arguments.
     *
     * @param sequence if the value is a sequence.
     */
    public void setSequence(boolean sequence) {
        this.sequence = sequence;
    }

    /**
     * if the function is a built in maple function. This causes the function to
     * not be wrapped up as `_V_FunctioName`
     *
     * @param sysfun true if this is a system function, false if not
     */
    public void setSysFun(boolean sysfun) {
        this.sysfun = sysfun;
    }

    public void setDisplay(String value) {
        this.display = value;
    }

    public String getDisplayValue() {
        return this.display;
    }

    public String getName() {
        return this.user;
    }

    /**
     * get a string of this function. This method returns the name of this
     * function ( <b><i>not </i></b> the name used for this function in maple )
     * with any arguments from this set of arguments being used as a suffix.
     * i.e. for the object Function named, `Test`, with one single argument ,`5`
     * in it, this will return `Test(5)`;
     *
     * @return the string of a function usable by the user.
     */
    public String getNameString() {
        StringBuffer tmp = new StringBuffer();
        tmp.append(this.user);
        tmp.append("(");
        // Vector arguments and the args expression both go inside one pair of parentheses with no
        // separator between them.
        if (this.arguments != null) {
            for (Iterator iter = this.arguments.iterator(); iter.hasNext();) {
                Object element = iter.next();
                if (element instanceof Expression) {
                    tmp.append(((Expression) element).toDisplayString());
                } else {
                    tmp.append(element.toString());
                }
                if (iter.hasNext()) {
                    tmp.append(",");
                }
            }
        }
        if (this.args != null) {
            tmp.append(this.args.toDisplayString());
        }
        tmp.append(")");
        return tmp.toString();
    }

    /**
     * get a string of this function to be used by the system. I.e. something
     * that this is directly used by maple.
     *
     * @return the name in a maple handle-able format.
     */
    public String getSysNameString() {
        StringBuffer tmp = new StringBuffer();
        // Unlike buildString, the "_V_" prefix here does not depend on sysfun.
        tmp.append("_V_");
        tmp.append(this.name);
        tmp.append("(");
        if (this.arguments != null) {
            for (Iterator iter = this.arguments.iterator(); iter.hasNext();) {
                Object element = iter.next();
                if (element instanceof Expression) {
                    tmp.append(((Expression) element).toString());
                } else {
                    tmp.append(element.toString());
                }
                if (iter.hasNext()) {
                    tmp.append(",");
                }
            }
        }
        if (this.args != null) {
            tmp.append(this.args.toString());
        }
        tmp.append(")");
        return tmp.toString();
    }

    /**
     * get a string of this function. The user friendly form uses the user
     * name of this function; otherwise the name is used and, unless this is a
     * system function, prepended with `_V_`.
     */
    protected String buildString(boolean userFriendly) {
        StringBuffer buffer = new StringBuffer();
        // "_V_" is added only to the parse form of a non-system function.
        if (!userFriendly && !this.sysfun) {
            buffer.append("_V_");
        }
        if (userFriendly) {
            buffer.append(this.user);
        } else {
            buffer.append(this.name);
        }
        buffer.append("(");
        if (this.args != null) {
            if (userFriendly) {
                buffer.append(this.args.toDisplayString());
            } else {
                buffer.append(this.args.toString());
            }
        }

        buffer.append(")");
        return buffer.toString();
    }

    /**
     * The display text is name; the parse text adds "_V_" unless sysfun is set. For example, "f"
     * parses as "_V_f".
     */
    protected TokenElement buildHeadToken() {
        StringBuffer buffer = new StringBuffer();
        if (!this.sysfun) {
            buffer.append("_V_");
        }
        buffer.append(this.name);
        String param = buffer.toString();
        TokenElement tmp = new TokenElement(this.name, param);
        return tmp;

    }

    public TokenDocument getTokenDocument() {
        TokenDocument result = new TokenDocument();

        result.append(this.buildHeadToken());
        result.append("(");
        // Requires setExpression to have been called; a null expression throws
        // NullPointerException here.
        result.append(this.getExpression().getTokenDocument());
        result.append(")");

        return result;
    }

    public Object getArgAt(int index) {
        // Throws when arguments is null or the index is out of range.
        return this.arguments.elementAt(index);
    }

    public Vector getArgs() {
        return this.arguments;
    }


    /**
     * Builds the maple assignment defining this function, e.g. `_V_f=((x)->...)`.
     */
    public String toMapleString() {
        StringBuffer tmp = new StringBuffer();
        if (!this.sysfun) {
            tmp.append("_V_");
        }
        tmp.append(this.name);
        tmp.append("=");
        tmp.append("(");
        // The parameter list is emitted only for non-null arguments when not a sequence. More than
        // one parameter gets its own parentheses. For example, x gives "_V_f=(_V_x->body)", and x,
        // y give "_V_f=((_V_x,_V_y)->body)".
        if (this.arguments != null && !sequence) {
            if (this.arguments.size() > 1) {
                tmp.append("(");
            }
            Object arg = null;
            for (Iterator iter = this.arguments.iterator(); iter.hasNext();) {
                arg = iter.next();
                // A Function argument contributes its user name and a Variable its toString(). Any
                // other non-null argument is prefixed with "_V_". A null adds nothing but keeps
                // its comma.
                if (arg instanceof Function) {
                    tmp.append(((Function) arg).getName());
                } else if (arg instanceof Variable) {
                    // TODO do we do anything special with variables? Mark them?
                    // Account for?
                    tmp.append(((Variable) arg).toString());
                } else if (arg != null) {
                    tmp.append("_V_");
                    tmp.append(arg.toString());
                }
                if (iter.hasNext()) {
                    tmp.append(",");
                }
            }
            if (this.arguments.size() > 1) {
                tmp.append(")");
            }
            tmp.append("->");
        }
        // mapleValue takes precedence. Otherwise args must be non-null.
        if (this.mapleValue != null) {
            tmp.append(this.mapleValue);
        } else {
            tmp.append(this.args.toString());
        }
        tmp.append(")");

        return tmp.toString();
    }
}
