package com.tallezo.calc.client;

import com.tallezo.calc.DisplayItem;
import com.tallezo.calc.client.parser.ClientParser;
import com.tallezo.calc.component.ComponentFactory;
import com.tallezo.calc.model.TokenElement;
import com.tallezo.calc.model.variable.Expression;
import com.tallezo.calc.model.variable.Function;
import com.tallezo.calc.model.variable.List;
import com.tallezo.calc.model.variable.Matrix;
import com.tallezo.calc.model.variable.Namespace;
import com.tallezo.calc.model.variable.Table;
import com.tallezo.calc.model.variable.Variable;

import java_cup.runtime.Symbol;

	/**
	 * Evaluates an expression and assigns the result to var.
	 */
	public class StoreStatement extends EvaluateStatement {

	/**
	 * Error returned by client if we were unable to parse the result we get from Maple
	 * because they are not an expression - for example Print.
	 */
	public final static String RESULT_NOT_AN_EXPRESSION = "The result was not an expression";
	
		
	protected Variable var  = null;	
	protected boolean isSequence = false;
	protected Expression expression = null;
	protected boolean isFunction = false;
	
	/**
	 * Constructs a StoreStatement with a destination
	 * variable and an Expression to be evaluated and
	 * assigned to var.
	 * 
	 * @param var
	 * @param expr
	 */
	public StoreStatement(Variable var, Expression expr) {
		
		// The thread is named after the variable. cmd is built below and is what toString()
		// returns.
		super(var.toString());
		
		this.var  = var;		
		this.expression = expr;
				
		// A Seq(...) expression sends DefineSequence instead of Evaluate and sets isFunction. The
		// functional branch in returnResult is still taken only when var is a Function.
		if (this.expression instanceof Function && ((Function)this.expression).getName().equals("Seq")){
			this.defineSequence(var, ((Function)this.expression).getExpression());
			this.isFunction = true;
		} else {
			// Just a regular variable being stored, or a function being stored
			// First, we check if we have a functional
			if (var instanceof Function){
				// For a functional such as y(x,z), its arguments are passed as the set {x,z}.
				this.setCommand(this.expression.toString(), ((Function)var).getArgs());
				this.isFunction = true;
			} else {						
				this.setCommand(this.expression.toString());
				this.isFunction = false;
			}
		}
	}

	
	/**
	 * Builds DefineSequence([env],[expr],name). A Function variable is named by its system name
	 * string.
	 */
	protected void defineSequence(Variable var, Expression expr){
		
		this.isSequence = true;
		
		StringBuffer cmd = new StringBuffer();
		
		cmd.append("DefineSequence");
		cmd.append("(");
		cmd.append("[");
		cmd.append(Namespace.environmentString());
		cmd.append("]");
		cmd.append(",");
		cmd.append("[");
		cmd.append(expr.toString());
		cmd.append("]");
		cmd.append(",");
		
		if (var instanceof Function){
			cmd.append(((Function)var).getSysNameString());
		} else {
			cmd.append(var.toString());
		}
		
		cmd.append(")");
		
		this.cmd = cmd.toString();		
				
	}
	
	/**
	 * Must be called before run(), because the name-only constructor leaves display null.
	 */
	public void setDisplay(DisplayItem display){
		this.display = display;
	}
			
	protected void returnResult(String result)
	{
		//To cater for thrown exceptions such as division by zero.
		Object value = null;
		Symbol parsedResult = null;
		// Maple errors such as division by zero come back as text starting with "Error". If the
		// parse yields no value, the display is left untouched.
		if(result.startsWith("Error"))
		{						
			try {
				parsedResult = ClientParser.evaluate(result);
				if(parsedResult != null)
				{
					value = parsedResult.value;
					if(value != null)
					{
					  this.returnError(value.toString());
					}
				}
			} catch (java.lang.Exception e) {
				this.returnError("Syntax error");
			}
		}else if (this.isFunction && this.var instanceof Function){
			// We will do functional assign right here, right now.
			Function var = (Function)this.var;
			
			// The function is marked as a sequence before it is assigned.
			if(this.isSequence){
                var.setSequence(true);
            }			    			
			
			TokenElement token = new TokenElement(this.expression.toDisplayString() , this.expression.toString());
			var.setDisplay(this.expression.toDisplayString());

			// Now we will call the static method assignFunction in Namespace that actually
			// does the variable assignment.
			
			Namespace.assignFunction(var, this.expression, result);
			
			// The display shows the definition as typed, not the Maple result.
			this.display.setContents(token);
		} else {
			Symbol symbol = null;
			try 
			{
				symbol = ClientParser.evaluate(result);
				if(symbol != null)
				{
					value = symbol.value;
					if(value != null)
					{	
						// Every setContents call notifies the history list, so this may notify
						// twice.
						this.display.setContents(symbol.value);
						if (symbol.value instanceof Expression) 
						{
							Expression expr = (Expression)symbol.value;
							
							// Try to leave matricies, lists and tables as is,
							// and just pass them in to Splash. If we leave them,
							// Splash will know what to do and can handle them
							if ((expr instanceof Matrix) || (expr instanceof List) || (expr instanceof Table)){
								// Matrices, Lists and Tables stay objects so the history pane can
								// render them as tables.
								this.display.setContents(symbol.value);
							} else {
							    this.display.setContents(expr.toDisplayString());
							}
							

							// Only Expression results update last and the variable. Other values
							// are shown but not assigned.
							Namespace.setLast(expr.toString());
							Namespace.assign(this.var, expr);							
						} else {
							this.display.setContents(symbol.value);
						}
					}
				}
			} catch (java.lang.Exception e) {
				this.returnError(ERROR_RETURN_STATEMENT);
			}			
		}
		
		// Need to repaint our chart 		
		ComponentFactory.getHistoryPanel().repaint();
	}
	
	/**
	 * Returns a string representation of this object.
	 * 
	 * @return 			String holding the command string.
	 */
	public String toString() {
		return this.cmd;
	}
}
