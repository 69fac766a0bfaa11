package com.tallezo.calc.client;

import com.tallezo.calc.DisplayItem;
import com.tallezo.calc.client.parser.ClientParser;
import com.tallezo.calc.component.ComponentFactory;
import com.tallezo.calc.model.variable.Constant;
import com.tallezo.calc.model.variable.Expression;
import com.tallezo.calc.model.variable.List;
import com.tallezo.calc.model.variable.Matrix;
import com.tallezo.calc.model.variable.Namespace;
import com.tallezo.calc.model.variable.Variable;

import java.util.Iterator;
import java.util.Vector;

import java_cup.runtime.Symbol;

/**
 * This class represents a client statement that should be evaluated. 
 * It implements the ClientStatement class.
 * 
 *
 */
public class EvaluateStatement extends ClientStatement {

	/**
	 * Error returned by client if we were unable to parse return statement 
	 * from Maple.
	 */
	public final static String ERROR_RETURN_STATEMENT = "Syntax error in return statement";
	
	/**
	 * Display item in the history pane where the result of this 
	 * statement should be sent. 
	 */
	protected DisplayItem display = null;
	
	
	/**
	 * Leaves display and cmd null. A subclass must set both before run().
	 */
	public EvaluateStatement(String name)
	{
		super(name);
	}
	/**
	 * Constructs an EvaluateStatement for an expression and
	 * the display item that receives its output.
	 * 
	 * @param expr - an expression
	 * @param display - display item instance that should received output
	 */
	public EvaluateStatement(String expr, DisplayItem display) {
		super(expr);
		this.display = display;

		// Now need to form command string.
		this.setCommand(expr);
	}
	
	protected void setCommand(String expr)
	{
		this.setCommand(expr, null);
	}
		
	/**
	 * With no args this builds Evaluate([env],expr). With args x and z it builds
	 * Evaluate([env],expr,{x,z}).
	 */
	protected void setCommand(String expr, Vector args)
	{
		// need to check arguments. If there are any, then we have
		// a functional. For example: y(x,z)
		StringBuffer cmd = new StringBuffer();
				
		// let's assemble our Maple string
		cmd.append("Evaluate");
		cmd.append("(");
		cmd.append("[");
		cmd.append(Namespace.environmentString());
		cmd.append("]");
		cmd.append(",");
		cmd.append(expr);
		
		if (args != null) 
		{
			cmd.append(",");
			cmd.append('{');
						
			// turn our vector into a string
			Iterator it = args.iterator();
			while(it.hasNext())
			{
				Object obj = it.next();
				
				
				if (obj instanceof Constant)
				{
					// Constants are sent in their Maple form, Variables by toString().
					cmd.append(((Constant)obj).toMapleString());
				}
				else if (obj instanceof Variable)
				{
					cmd.append(((Variable)obj).toString());
				}
								
				if (it.hasNext()) { cmd.append(","); }
			}
			
			cmd.append('}');
		}
		
		cmd.append(")");
		
		this.cmd = cmd.toString();
		
	}
			
	/**
	 * Pass the result to the parser and process it.
	 */
	protected void returnResult(String result) 
	{
		Symbol symbol = null;
		DisplayItem item = null;
	
		try {
		    symbol = ClientParser.evaluate(result);
		} catch (Exception e) {
		    // A parse failure makes the item an error. Setting symbol to null skips the rest, but
		    // the repaint below still runs.
		    display.setType(DisplayItem.ERROR);
            display.setContents(EvaluateStatement.ERROR_RETURN_STATEMENT);	            
            symbol = null;
		}
		
		if(symbol != null){

			// no parser problems, set the actual contents		
	        if (symbol.value instanceof DisplayItem) {
	            // just transfer this display item's contents and type
	            // over to display
	            item = (DisplayItem)symbol.value;
	            // Contents are set before type, so the history list is notified while the item
	            // still has its old type.
	            display.setContents(item.getContents());
	            display.setType(item.getType());
	            
	        } else if (symbol.value instanceof Expression) {
	            /*
	             * Now, if we have a list or a matrix we return the object to be displayed
	             * as a table in the view, otherwise we return its string representation.
	             * We also set the last variable to the expression's string representation.
	             * This can be accessed at any time by the user by just typing "last".
	             */
	            Expression expr = (Expression)symbol.value;
	            // last holds the Maple string form, while the display gets toDisplayString().
	            Namespace.setLast(expr.toString());
	            
	            // Lists and Matrices stay objects so the history pane can show them as tables.
	            if ((expr instanceof List) || (expr instanceof Matrix)) {
	                display.setContents(expr);
	            } else {
	                display.setContents(expr.toDisplayString());	                
	            }
	        } else if(symbol.value != null) {
	            display.setContents(symbol.value);
	        } else {
	            // A successful parse with a null value is reported as a syntax error.
	            display.setType(DisplayItem.ERROR);
	            display.setContents("Syntax error");
	        }	        
		}
        //NEED to allow the view (HistoryPanel) to repaint itself
        ComponentFactory.getHistoryPanel().repaint();
	}

	/**
	 * Sets an error string for display.
	 */
	protected void returnError(String message) 
	{
		display.setContents(message);		
		display.setType(DisplayItem.ERROR);
		// A failed evaluation clears last, so "last" no longer refers to an earlier result.
		Namespace.setLast(null);        
        //NEED to allow the view (HistoryPanel) to repaint itself
        ComponentFactory.getHistoryPanel().repaint();
	}
}
