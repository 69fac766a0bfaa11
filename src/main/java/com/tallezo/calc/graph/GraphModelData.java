package com.tallezo.calc.graph;

import com.tallezo.calc.DisplayItem;
import com.tallezo.calc.client.Client;
import com.tallezo.calc.client.ClientException;
import com.tallezo.calc.client.ClientFactory;
import com.tallezo.calc.client.EvaluateStatement;
import com.tallezo.calc.client.parser.ClientParser;
import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.model.variable.Expression;
import com.tallezo.calc.model.variable.List;
import com.tallezo.calc.model.variable.Matrix;
import com.tallezo.calc.model.variable.Namespace;
import com.tallezo.calc.model.variable.Numeric;
import com.tallezo.calc.model.variable.StringVariable;
import com.tallezo.calc.model.variable.Table;
import com.tallezo.calc.model.variable.Variable;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import java_cup.runtime.Symbol;

/**
 * Container for Graph model data.
 * 
 * This class maintains four data trackers.
 * -- evaluated, which is the tabulated function
 * -- data,	which is the collated data
 * -- pointLists, which is a transformation of columns into a matrix of points
 * -- treeSets, which is a map of sorted points for each pointList
 * 
 * This class contains the actual data, but does not actually
 * draw it as a UI component would.
 */
public class GraphModelData {

	protected List expressions = null; // FunctionExpressions, or Matrix
	protected Table data = null; // RawExpressions
	protected Table evaluated = null;
    protected boolean expressionData = false;
	protected Vector pointLists = null;
	protected Vector treeSets = null;
	protected Vector quadTrees = null;
	protected GraphModel model = null;
	protected boolean valid = true;
	protected DisplayItem error = null;

	public GraphModelData(GraphModel model, List expressions) {
		this.model = model;
		this.expressions = expressions;
		this.expressionData = true;
	}
	
	public GraphModelData(GraphModel model, Table data) {
		this.model = model;
		this.data = data;
		this.expressionData =false;
	}
	
	/**
	 * Can trigger a full refresh, which sends the tabulate command to the client.
	 */
	public boolean isValid() {
		refreshPoints();
		return valid;
	}
	public DisplayItem getErrorDisplay() {
		return error;
	}
	public List getFunctions() {
		return expressions;
	}
//-------------------------------------------------------
// String Builder Methods
//
// The Tabulate command consists of three parts.
//: Prefix (shared), Functions (either comma delimited or array delimited)
//  and Postfix(shared).

	protected String tabulatePrefix() {
		// Ends with an open "[" that tabulatePostfix closes, so the two must always be used as a
		// pair around the functions.
		StringBuffer str = new StringBuffer();
		
		str.append("Tabulate");
		str.append("(");
		str.append("[");
		str.append(Namespace.environmentString());
		str.append("]");
		str.append(",");
		str.append("[");
		return str.toString();
	}
	
	/**
	 * A null graph mode is treated as Cartesian. The chosen range must exist, since its text and
	 * point count go into the command.
	 */
	protected String tabulatePostfix() {
		GraphModelSettings settings = model.getSettings();
		String str = null;

		Range range = null;
		Variable var = null;

		str = settings.getStringValue("graph mode");
		if (str == null || str.equals("Cartesian")) {
		    range = settings.getRangeValue("range x");
		} else {
		    range = settings.getRangeValue("range independent");
		}
        var = settings.getVariableValue("independent_variable");

		StringBuffer buf = new StringBuffer();

		buf.append("]");
		buf.append(",");
		if (var != null)
			buf.append(var.toString());
		else {
			buf.append("_V_");
			buf.append("X");
		}
		buf.append('=');
        buf.append(range.toString());
        buf.append(",");
		buf.append(range.numPoints());
		buf.append(")");
		buf.append(";");
		
		return buf.toString();
	}
	
	/*
	 * for "p*(1-cos(s))" use
	 *    Tabulate(["_S"],[p*(1-cos(s))],s=0..2*Pi,50);
	 *
	 */
	protected String buildTabulateCommand() {
		StringBuffer buf = new StringBuffer();
		Iterator iter = null;
			
		String pre = tabulatePrefix();
		String post = tabulatePostfix();
		buf.append(pre);
        if ( this.expressionData ){
            // With several expressions, each Expression element is joined by commas and any other
            // element is skipped. A single expression uses the list's own text.
            if (this.expressions.getSize() > 1) {
                for (iter = this.expressions.iterator(); iter.hasNext();) {
                    Object obj = iter.next();
                    if (obj instanceof Expression) {
                        Expression expr = (Expression) obj;
                        if (buf.length() > pre.length())
                            buf.append(",");
                        buf.append(expr.toString());
                    }
                }
            } else {
                buf.append(this.expressions.toString());
            }
        } else {
            // Table can only be passed in as a whole. 
            if ( this.data != null ){
                buf.append(this.data.toString());
            }
        }
		buf.append(post);
		
		return buf.toString();
	}

	/**
	 * Executes the commands on the client and parses each result
	 * into the output vector (column order).
	 * @param objs the commands to execute
	 * @return one Matrix per result, or null where a result could not be used
	 */
	protected Vector buildPointLists(Vector objs) {
		Vector pointList = new Vector();
		GraphModelSettings settings = model.getSettings();
		String mode = settings.getStringValue("graph mode");
		boolean isPolar = mode != null && mode.equals("Polar");
		Client client = ClientFactory.getClientInstance();
		Symbol sym = null;
		
		try {
			Vector results = client.execute(objs, isPolar);
			for (int i = 0; i < results.size();i++) {
				Object obj = results.elementAt(i);
				if (obj != null) {
					try {
						// use the tabulate parser
						sym = ClientParser.tabulate(obj.toString());
						if (sym != null) {
							if (sym.value instanceof Matrix) {
								pointList.addElement(sym.value);
							} else {
								pointList.addElement(null);
							}
						} else {
							pointList.addElement(null);
						}
					} catch (Exception e) {
						pointList.addElement(null);
					}
				} else {
					pointList.addElement(null);
				}
			}
		} catch (ClientException e) {
			pointList.addElement(null);
		}
		
		return pointList;
	}
	
    /**
     * Returns null for an index out of range or for an entry that is not a Vector.
     */
    public Iterator pointIterator(int index) {
    	GraphModelSettings settings = model.getSettings();
    	Iterator it = null;
        // Refresh the points if they haven't been created, or if resample is true.
        if (pointLists == null || settings.getBoolValue("resample")) {
            refreshPoints();
        }
    	
        if (index >= 0 && index < pointLists.size()) {
        	Object obj = pointLists.elementAt(index);
        	if (obj instanceof Vector) {
				Vector v = (Vector) obj;
				it = v.iterator();
			}
		} 
		
		return it;
	}

    /**
     * Never returns null. When evaluation produced no table, a new empty one is returned.
     */
    public Table getDataModel(){
    	Vector v = null;
    	// Returns the collated data table itself, or an empty one if there is none.
    	GraphModelSettings settings = model.getSettings();

    	// Refresh the data if it hasn't been sampled, or if resample is true; a sample that gave no
    	// data is not taken again, as refreshPoints asks for this model while it notifies
    	if (pointLists == null || settings.getBoolValue("resample")) {
    		refreshPoints();
    	} 
    	
    	Table table = null;
    	if(this.data != null){
    		table = data;
    	} else {
    		table = new Table(new Matrix());
    	}

    	return table;
    }
    
    
	/**
	 * The index must not be negative. An index past the end returns null.
	 */
	public TreeSet treeSet(int index) {
		GraphModelSettings settings = model.getSettings();
		TreeSet set = null;
		// Refresh the points if they haven't been created, or if resample is true.
		if (treeSets == null || settings.getBoolValue("resample")) {
			refreshPoints();
			buildTreeSet();
	}
		if (index < treeSets.size()) {
			Object obj = treeSets.get(index);
			if (obj instanceof TreeSet) {
				set = (TreeSet) obj;
			}
		}
		
		return set;
	}
		
	/**
	 * Builds one set per point list, even an empty one, so set indexes match point-list indexes.
	 * The comparator looks only at x, so of several points with the same x only the first one
	 * added is kept. Needs pointLists to be built first.
	 */
	protected void buildTreeSet() {
		this.treeSets = new Vector();
		for (int i = 0; i < this.pointLists.size();i++) {
			TreeSet treeSet = new TreeSet(new PointComparator());
			Object obj = this.pointLists.get(i);
			if (obj instanceof Vector) {
				Vector v = (Vector) obj;
				Iterator iter = v.iterator();
				while( iter != null && iter.hasNext()){
					obj = iter.next();
					if (obj instanceof Point2D) 
						treeSet.add(obj);
				}
			}
			this.treeSets.addElement(treeSet);
		}
	}
	
    public QuadTree getQuadTree(int index) {
        GraphModelSettings settings = model.getSettings();
        // Refresh the points if they haven't been created, or if resample is true.
        if (quadTrees == null || settings.getBoolValue("resample")) {
            refreshPoints();
            buildQuadTrees();
        }
        QuadTree quadTree = null;
        if (index < this.quadTrees.size()) {
            Object obj = this.quadTrees.get(index);
            if (obj instanceof QuadTree) {
                quadTree = (QuadTree) obj;
            }
        }
        
        return quadTree;
    }
    	
	/**
	 * Every tree is bounded by the current x and y ranges. ii counts every element, not only the
	 * Point2D ones, so the number stored with a point is its position in the point list.
	 */
	protected void buildQuadTrees() {
		GraphModelSettings settings = model.getSettings();
		this.quadTrees = new Vector();
		for (int i = 0; i < this.pointLists.size();i++) {
			QuadTree quadTree = new QuadTree(settings.getRangeValue("range x"), settings.getRangeValue("range y"));
			int ii = 0;
			Object obj = this.pointLists.get(i);
			if (obj instanceof Vector) {
				Vector v = (Vector) obj;
				Iterator iter = v.iterator();
				while( iter != null && iter.hasNext()){
					obj = iter.next();
					if (obj instanceof Point2D) 
						quadTree.insert((Point2D)obj, ii);
					ii++;
				}
			}
			this.quadTrees.add(quadTree);
		}
	}
	
//-------------------------------------------------------
// RawExpression evaluation methods built from the string builder methods	
	protected synchronized void refreshPoints() {
		GraphModelSettings settings = this.model.getSettings();
		
		// Recomputes only when data or points are missing or resample is set. Otherwise the cached
		// results are reused.
		if ((this.data == null) || (pointLists == null) || settings.getBoolValue("resample")) {
		    // Replaces data with the evaluated table, so a table given to the constructor is used
		    // once as command input and then overwritten.
		    this.data = evaluate(buildTabulateCommand());  // Results of tabulate command.
			this.pointLists = getPoints(data);  // A transformation of the tabulate by column.
            // Dependent structures are dropped, not rebuilt. treeSet and getQuadTree rebuild them
            // on their next call.
            this.treeSets = null; // Invalidate the dependent data.
            this.quadTrees = null;
            
            // Resample is cleared before the graph control is notified, so a getter called during
            // that update reuses this data instead of evaluating again.
            settings.setValue("resample", Boolean.FALSE);
            ModelFactory.getGraphControl().updateDataModel();
            
            // If we have a shader, clear it -- the data's changed.
            if (model.getShader() != null) {
                model.getShader().clear();
            }
		}
	}
		
	/**
	 * Returns null when the client fails or returns nothing. An error DisplayItem or a parse
	 * exception clears valid, as does a client failure. Nothing in this class sets valid back to true.
	 */
	protected Table evaluate(String script) {
		GraphModelSettings settings = this.model.getSettings();
		String modeStr = settings.getStringValue("graph mode");
		boolean isPolar = modeStr != null && modeStr.equals("Polar");
		Table evaluated = null;
		
		Client client = ClientFactory.getClientInstance();
		try {
			String result = client.execute(script, isPolar);
			
			if (result != null) {
				try {
					Symbol sym = ClientParser.evaluate(result);
					
					Object value = null;
					if (sym != null && sym.value != null) {
						value = sym.value;
					}
					if (value instanceof DisplayItem) {
					    this.valid = false;
					    this.error = (DisplayItem) value;
					} else if (value instanceof Table) {
						Table t = (Table)value;
						if (evaluated == null) {
							evaluated = t;
						} else {
							for (int i = 0; i < t.getColumnCount();i++) {
								evaluated.addColumn(t.getColumnHeader(i), t.getListFromColumn(i));
							}
						}						
					} else if (value instanceof Matrix) {
					    // Column headers are the independent variable, then for each expression
					    // its display text, or its index when it is not an Expression. In polar
					    // mode each expression also gets r*cos and r*sin headers. For expression p
					    // and variable s this gives: s, p, p*cos(s), p*sin(s).
					    List l = new List();
					    Variable var = settings.getVariableValue("independent_variable");
					    if (var == null)
					    	var = new Variable("X");
					    l.append(var);
					    
					    // If we have expressions -- create a table using the model expressions
					    // to translate 'variable' based columns into 'expression' columns. 
					    if ( this.expressions != null ){
						    for (int i = 0; i < this.expressions.getSize(); i++) {
						        Expression sv = null;
						        Object obj = this.expressions.getElementAt(i);
						        if (obj instanceof Expression) {
						        	sv = new StringVariable(((Expression) obj).toDisplayString());
						        } else {
						        	sv = new StringVariable(Integer.toString(i));
						        }
						    	l.append(sv);
						        if ( isPolar ) {
						        	StringBuffer sb = new StringBuffer(sv.toString());
						        	Expression rx = null;
						        	sb.append("*cos(");
						        	sb.append(var.toDisplayString());
						        	sb.append(")");
						        	rx = new StringVariable(sb.toString());
						        	l.append(rx);
						        	sb = new StringBuffer(sv.toString());
						        	Expression ry = null;
						        	sb.append("*sin(");
						        	sb.append(var.toDisplayString());
						        	sb.append(")");
						        	ry = new StringVariable(sb.toString());
						        	l.append(ry);
						        }
						    } 
					    }
						
					    
					    Table t = new Table((Matrix)value,l);
						if (evaluated == null) {
							evaluated = t;
						} else {
							for (int i = 0; i < t.getColumnCount();i++) {
								evaluated.addColumn(t.getListFromColumn(i));
							}
						}								
					
					}
				} catch (Exception e) {
					this.valid = false;
					this.error = DisplayItem.createErrorDisplayItem(EvaluateStatement.ERROR_RETURN_STATEMENT);
				}
			}
		} catch (ClientException e) {
			this.valid = false;
			this.error = DisplayItem.createErrorDisplayItem(e.getMessage());
		}
		
		return evaluated;
	}
	
	/**
	 * Builds one point list per plotted column or column pair. Rows whose x or y is not Numeric
	 * are skipped, so a list can be shorter than the row count.
	 */
	protected Vector getPoints(Table table) {
		GraphModelSettings settings = this.model.getSettings();
		Vector pointLists = new Vector();
		Vector v = null;
		String str = settings.getStringValue("graph mode");
		boolean isPolar = false;
		boolean isParametric = false;
		if (str != null) {
			isPolar = str.equals("Polar");
			isParametric = str.equals("Parametric");
		}
		
		if (table != null) {
			int offset=1;
			int increment=1;
			// true when each point takes its x and y from two adjacent columns
			boolean paired = false;
		    int loopCount = table.getColumnCount();
			int rowCount = table.getRowCount();
			/**
			 * Select which columns hold the x and y values in the Table
			 */
			if (this.expressionData && isPolar) {
				offset=2;
				increment=3;
				paired = true;
		    } else if (isParametric) {
		    	if (settings.getBoolValue("Parametric Paired")) {
		    		offset=1;
		    		increment=2;
		    		paired = true;
		    	} else {
		    		offset=2;
		    		increment=1;
		    	}
			} else {
				offset=1;
				increment=1;
			}
			
			/**
			 * Loop through each column and transform each set of expressions into a pair of Numerics.
			 * Create a Point2D from the pair of Numerics.
			 */
			for (int i = offset; (paired ? i + 1 : i) < loopCount;i+=increment) {
				v = new Vector();
				for (int ii = 0; ii < rowCount;ii++) {
					Expression x = table.getElement(ii, paired ? i : (isParametric ? offset - 1 : 0));
					Expression y = table.getElement(ii, paired ? i + 1 : i);
					if (x instanceof Numeric && y instanceof Numeric) {
						Point2D p = createPoint((Numeric)x,(Numeric)y);
						v.addElement(p);
					}
				}
				pointLists.add(v);
			}
		}
		
		return pointLists;
	}
	
	/**
	 * A NaN y becomes a NullPoint that keeps its x. A NaN x is not checked.
	 */
	protected Point2D createPoint(Numeric x, Numeric y) {
		Point2D p = null;
		double xval = x.doubleValue();
		double yval = y.doubleValue();
		if (!Double.isNaN(yval))
			p = new Point2D.Double(xval,yval);
		else 
			p = new NullPoint(xval);
		
		return p;
	}
	
	/**
	 * Refreshes only when resample is set. Before the first refresh the size comes from the
	 * expression count, or from the data columns minus the shared x column.
	 */
	public int size() {
		GraphModelSettings settings = this.model.getSettings();
        if (settings.getBoolValue("resample")) {
            refreshPoints();
        }
        
		int size = 0;
		if ( this.pointLists != null ) {
		    size = this.pointLists.size();
		} else if (this.expressionData && this.expressions != null) {
		    size = this.expressions.getSize();
		} else if (!this.expressionData && this.data != null) {
		    size = this.data.getColumnCount()-1;
		}
		
		return size;
	}
}
