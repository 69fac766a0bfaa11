package com.tallezo.calc.model.variable;

import com.tallezo.calc.model.TokenDocument;

/**
 * @class IndexedOperation Class dealing with various operations requiring an
 *        index into a set. Because the operands and other details are
 *        complex in these cases, and they are generated very infrequently,
 *        being able to share many of the same procedures is useful.
 *
 */
public class IndexedOperation extends AbstractExpression {
    
    /**
     * The integer that represents unset needs to have no other possible
     * functional value.
     */
    protected static final int NO_INDEX = -1;
    
    protected Expression expr = null;
    protected int firstIndex = NO_INDEX;
    /**
     * -1 equals NO_INDEX, so the second index is unset by default.
     */
    protected int secondIndex = -1;
    protected List columns = null;

    public IndexedOperation(Variable input, Numeric start) {
        super();
        this.expr = input;
        this.firstIndex = start.intValue();
    }

    public IndexedOperation(Variable input, Numeric start, Numeric end) {
        super();
        this.expr = input;
        this.firstIndex = start.intValue();
        this.secondIndex = end.intValue();
    }

    /**
     * In this form the column list replaces the two integer indices.
     */
    public IndexedOperation(Variable input, List cols){
        super();
        this.expr = input;
        this.columns = cols;
    }
    
    /**
     * formatted selects the display form; otherwise the parse form.
     */
    protected String buildString(boolean formatted) {
        String result = null;
        TokenDocument doc = this.getTokenDocument();
        if(formatted){
            result = doc.toString();
        } else {
            result = doc.toParseString();
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.tallezo.calc.model.variable.Expression#getTokenDocument()
     */
    public TokenDocument getTokenDocument() {
        TokenDocument result = new TokenDocument();

        result.append(this.expr.getTokenDocument());
        result.append("(");
        if(this.columns != null){
        	// Brackets are turned off on the shared list so the result reads expr(a,b), not
        	// expr([a,b]). The change stays on that list afterwards.
        	this.columns.setBrackets(false);
        	result.append(this.columns.getTokenDocument());
        } else {
	        result.append(Integer.toString(this.firstIndex));
	        // The second index appears only when set. For example, indices 2 and 5 give "(2,5)";
	        // index 2 alone gives "(2)".
	        if (this.secondIndex != -1) {
	            result.append(",");
	            result.append(Integer.toString(this.secondIndex));
	        }
        }
        result.append(")");
        return result;
    }

    
}
