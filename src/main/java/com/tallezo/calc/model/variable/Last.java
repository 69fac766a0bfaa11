package com.tallezo.calc.model.variable;

import com.tallezo.calc.model.TokenDocument;
import com.tallezo.calc.model.TokenElement;

/**
 * Class represent the `_Last` special maple variable.
 */
public final class Last extends AbstractExpression {

	public static final String UNDERSCORE = "_";
	
	// TODO Must be careful of language locality
	public static final String LAST = "Last";
	
	protected String buildString(boolean formatted) {
		StringBuffer tmp = new StringBuffer();
		// The parse form is "_Last"; the display form is "Last".
		if(!formatted){
			tmp.append(UNDERSCORE);
		}
		tmp.append(LAST);
		return tmp.toString();
	}

	/* (non-Javadoc)
	 * @see com.tallezo.calc.model.variable.Expression#getTokenDocument()
	 */
	public TokenDocument getTokenDocument() {
		TokenDocument result = new TokenDocument();
		// A single fixed token displays "Last" and parses as "_Last".
		result.append(new TokenElement(LAST, this.buildString(false)));
		return result;
	}

}
