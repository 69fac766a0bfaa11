/*
 * Models a complex number from an optional real coefficient and an optional imaginary coefficient.
 * Both string forms come from a token document built by getTokenDocument, using its display string
 * and its parse string. That document already adds any parentheses, so the string methods here
 * bypass the base class wrapping.
 */
package com.tallezo.calc.model.variable;

import com.tallezo.calc.model.AbstractTokenElement;
import com.tallezo.calc.model.MutableTokenElement;
import com.tallezo.calc.model.Settings;
import com.tallezo.calc.model.TokenDocument;
import com.tallezo.calc.model.TokenElement;

public class Complex extends AbstractExpression {

	private Numeric real = null;
	private Numeric complex = null;
	
	public Complex(String input) {
		this.setComplexPart(input);
	}
	
	public Complex(String complex, String realPart){
		this.setComplexPart(complex);
		this.setRealPart(realPart);
	}
	
	public void setComplexPart(String input){
		// A null string leaves the imaginary part unchanged; setRealPart has no such check.
		if(input == null){
			return;
		}
		this.complex = new Numeric(input);
	}
	
	public void setRealPart(String input){
		this.real = new Numeric(input);
	}
	
	public void setComplexPart(Numeric input){
		this.complex = input;
	}
	
	public void setRealPart(Numeric input){
		this.real = input;
	}
	
	public Numeric complexPart(){
		return this.complex;
	}
	
	public Numeric realPart(){
		return this.real;
	}
	
	/**
	 * Override default behaviour
	 * (non-Javadoc)
	 * @see com.tallezo.calc.model.variable.AbstractExpression#toDisplayString()
	 */
	public String toDisplayString(){
		return this.buildString(true);
	}
	
	/**
	 * Override default behaviour
	 * (non-Javadoc)
	 * @see com.tallezo.calc.model.variable.AbstractExpression#toString()
	 */
	public String toString(){
		return this.buildString(false);
	}
	
	protected String buildString(boolean isDisplay) {
		StringBuffer buffer = new StringBuffer();
		TokenDocument tmp = this.getTokenDocument();
		
		if(isDisplay){
			buffer.append(tmp.toString());
		} else {
			buffer.append(tmp.toParseString());
		}
		
		return buffer.toString();
	}

	/* (non-Javadoc)
	 * @see com.tallezo.calc.model.variable.Expression#getTokenDocument()
	 */
	public TokenDocument getTokenDocument() {
		TokenDocument result = new TokenDocument();
		
		if(this.hasParens){
			result.append("(");
		}
		
		if(this.real != null){
			result.append(this.real.getTokenDocument());
		}
		
		if(this.complex != null){
			
			// A plus sign joins the two parts only when a real part comes first and the imaginary
			// coefficient is not flagged negative.
			if(!this.complex.negative && this.real != null){
				result.append("+");
			}
		
			AbstractTokenElement ctok;
			// A coefficient other than 1 is written out before the unit.
			if(this.complex.doubleValue() != 1d){
				result.append(this.complex.getTokenDocument());
				// the parse string multiplies the coefficient by the unit
				ctok = new TokenElement(Settings.getComplexUnit(), 
										"*" + Settings.getComplexUnit());
			} else {
				// A coefficient of exactly 1 is left out and the unit becomes an editable mutable
				// token, so an imaginary part of 1 shows as the unit alone.
				ctok = new MutableTokenElement(Settings.getComplexUnit());
			}
						
			result.append(ctok);
		}
		
		// Without either part, an unparenthesised number becomes "0". With parentheses, the "("
		// already gives a length of 1, so no "0" is added.
		if(result.length() == 0){
			result.append("0");
		}
		
		if(this.hasParens){
			result.append(")");
		}
		
		return result;
	}

}
