/*
 * Shared base for expressions that may be wrapped in parentheses. Subclasses supply buildString,
 * where true asks for the display form and false for the parse form. The toDisplayString and
 * toString methods here add the surrounding parentheses when the hasParens flag, set through
 * setParens, is on.
 */
package com.tallezo.calc.model.variable;

import com.tallezo.calc.model.TokenDocument;

/**
 * @class AbstractExpression Common Abstract class dealing with Parenthesised
 *        elements.
 *
 */
public abstract class AbstractExpression implements Expression{
	protected boolean hasParens;
	
	public void setParens(boolean has){
		this.hasParens = has;
	}

	/* (non-Javadoc)
	 * @see com.tallezo.calc.model.variable.Expression#toDisplayString()
	 */
	public String toDisplayString() {
		StringBuffer tmp = new StringBuffer();
		
		if(hasParens){
			tmp.append("(");
			tmp.append(this.buildString(true));
			tmp.append(")");
		} else {
			tmp.append(this.buildString(true));
		}
		
		return tmp.toString();
	}

	
	public String toString() {
		StringBuffer tmp = new StringBuffer();
		
		if(this.hasParens){
			tmp.append("(");
			tmp.append(this.buildString(false));
			tmp.append(")");
		} else {
			tmp.append(this.buildString(false));
		}
		
		return tmp.toString();
	}
	
	public abstract TokenDocument getTokenDocument();

	protected abstract String buildString(boolean formattedString) ;
}
