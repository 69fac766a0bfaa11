package com.tallezo.calc.graph;

import com.tallezo.calc.model.variable.Variable;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * The GraphModelSettings class provides a management class
 * for all the state associated with the graph data model.
 *
 * The data model keeps track of the state information for the
 * settings on a graph.  It keeps track of the current status
 * of the graph, and an error message, if any, that has resulted
 * from malformed commands.
 *
 * The model is the center point for calculating the appropriate
 * status of the command, and all queries about the state of the
 * command.  The view representations of the graph should all
 * delegator reponsibility to the data model for calculation
 * and determination.
 */
public class GraphModelSettings implements Cloneable {

    private HashMap map = null;

    private static HashMap defaultMap = null;

    /**
     * The defaults are built by the first constructor call and shared by every instance. Each
     * instance gets its own copy of the map, but the values in it, such as the Range objects, are
     * shared. "resample" has no default, so it reads as false until set.
     */
    public GraphModelSettings() {
        if (defaultMap == null) {
            // create it iff is first time. It will set into this
            defaultMap = new HashMap();
            defaultMap.put("range x", new Range(-10.0f, 10.0f));
            defaultMap.put("range independent", new Range(0.0f, 10.0f));
            defaultMap.put("range y", new Range(-5.0f, 5.0f));
            defaultMap.put("label X", "X");
            defaultMap.put("label Y", "Y");
            defaultMap.put("draw axis", Boolean.TRUE);
            defaultMap.put("draw axis labels", Boolean.TRUE);
            defaultMap.put("draw display", Boolean.TRUE);
            defaultMap.put("draw ticks", Boolean.TRUE);
            defaultMap.put("draw tick labels", Boolean.FALSE);
            defaultMap.put("status", GraphConstants.GRAPH_STATUS_INVALID);
            defaultMap.put("style", new Integer(0));
            defaultMap.put("graph mode", "Cartesian");
            defaultMap.put("independent_variable", new Variable("X"));
            defaultMap.put("shade mode", "shade under");
            defaultMap.put("absolute", Boolean.TRUE);
        }

        this.map = new HashMap(defaultMap);

    }//GraphModelSettings()

    /**
     * Clears the shared defaults, so the next settings object
     * created rebuilds them.
     */

    public static void clear() {
        defaultMap = null;
    }
    //clear()

    public Object clone() throws CloneNotSupportedException {
        GraphModelSettings gms = (GraphModelSettings)super.clone();
        gms.map = (HashMap)this.map.clone();
        return gms;
    }//clone()

	public Variable getVariableValue(String s) {
		Variable variable = null;
		Object obj = this.map.get(s);
		if (obj instanceof Variable) {
			variable = (Variable)obj;
		}

		return variable;
	}//getVariableValue()

	/**
	 * A missing key, or a value of another type, gives false here and null from the other getters.
	 */
	public boolean getBoolValue(String s) {
		boolean boolval = false;
		Object obj = this.map.get(s);
		if (obj instanceof Boolean) {
			boolean b = ((Boolean)obj).booleanValue();
            boolval = b;
		}

		return boolval;
	}//getBoolValue()

	public Range getRangeValue(String s) {
		Range range = null;
		Object obj = this.map.get(s);
		if (obj instanceof Range) {
            range = (Range)obj;
		}

		return range;
	}//getRangeValue()

    public Float getFloatValue(String s) {
        Float floatval = null;
        Object obj = this.map.get(s);
        if (obj instanceof Float) {
            floatval = (Float)obj;
        }

        return floatval;
    }//getFloatValue()

	public Integer getIntValue(String s) {
		Integer intval = null;
		Object obj = this.map.get(s);
		if (obj instanceof Integer) {
			intval = (Integer)obj;
		}

		return intval;
	}//getIntValue()

	public String getStringValue(String s) {
		String stringval = null;
		Object obj = this.map.get(s);
		if (obj instanceof String) {
			stringval = (String)obj;
		}

		return stringval;
	}//getStringValue


    /**
     * Returns the previous value, or null when the key was unset.
     */
    public Object setValue(String s, Object o) {
        return this.map.put(s, o);
    }


    public boolean zoom(float f) {
        return zoom(f, 0.5f, 0.5f);
    }//zoom(float f)


    /**
     * f > 0 widens the view and f < 0 narrows it. The anchor sets how much of the change goes to
     * the max end, and anchors outside 0..1 fall back to 0.5. With an x distance of 20, f = 0.1
     * and anchor 0.5, each end moves out by 1. The x point count is kept, and resample is not set.
     */
    public boolean zoom(float f, float xAnchor, float yAnchor) {
        Range x = getRangeValue("range x");
        Range y = getRangeValue("range y");
        float xMax = x.getMax();
        float xMin = x.getMin();
        float yMax = y.getMax();
        float yMin = y.getMin();

        if ((xAnchor < 0) || (xAnchor > 1)) {
            xAnchor = 0.5f;
        }
        if ((yAnchor < 0) || (yAnchor > 1)) {
            yAnchor = 0.5f;
        }

        // do the zoom of x
        // xMax moves (x.dist()*f).(xAnchor)
        // xMin moves (x.dist()*f).(1-xAnchor)
        float xDist = x.getDistance();
        xMax = xMax + xDist*f*xAnchor;
        xMin = xMin - xDist*f*(1-xAnchor);

        // do the zoom of y
        float yDist = y.getDistance();
        yMax = yMax + yDist*f*yAnchor;
        yMin = (float)(yMin - yDist*f*(1.0 - yAnchor));

        setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
        setValue("range x", new Range(xMin, xMax, x.numPoints()));
        setValue("range y", new Range(yMin, yMax));

        return true;
    }//zoom(float margin)

	/**
	 * The two corners may come in any order. A null point, or a box 0.0025 or less wide or tall,
	 * returns false and leaves the settings unchanged.
	 */
	public boolean zoomTo(Point2D p1, Point2D p2) {
		boolean retval = true;
		if( p1 == null || p2 == null ){
			retval = false;
		} else {
			double x_min = 0; 
			double x_max = 0;
			double y_min = 0; 
			double y_max = 0;
			
			if( p1.getX() > p2.getX() ){
				x_max = p1.getX();
				x_min = p2.getX();
			} else {
				x_min = p1.getX();
				x_max = p2.getX();
			}
		
			if( p1.getY() > p2.getY() ){
				y_max = p1.getY();
				y_min = p2.getY();
			} else {
				y_min = p1.getY();
				y_max = p2.getY();
			}

			if((x_max - x_min) <= 0.0025 ||
			   (y_max - y_min) <= 0.0025 ){
				retval = false;
			} else {
				float xMin = ( new Double(x_min) ).floatValue();
				float xMax = ( new Double(x_max) ).floatValue();
				float yMin = ( new Double(y_min) ).floatValue();
				float yMax = ( new Double(y_max) ).floatValue();
	
				Range x = getRangeValue("range x");
	
				setValue("range x", new Range(xMin, xMax, x.numPoints()));
				setValue("range y", new Range(yMin, yMax));
				setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
			}
		}

		return retval;
	}//zoomTo(Point2D min, Point2D max)

    /**
     * Widens the shorter axis equally on both sides to match the longer one. With x distance 20
     * and y range -5..5, inc is 5 and y becomes -10..10. Always returns true.
     */
    public boolean zoomSquare() {
        boolean status = false;
        // get the y values
        Range y = getRangeValue("range y");
        float min = y.getMin();
        float max = y.getMax();
        // get the x values
        Range x = getRangeValue("range x");
        float xMin = x.getMin();
        float xMax = x.getMax();

        // if x.dist() > y.dist()
        // adjust max and min equally
        if (x.getDistance() > y.getDistance()) {
            // xDist - yDist/2 is what we need to add and subtract
            float inc = (x.getDistance() - y.getDistance())/2;
            setValue("range y", new Range(min - inc, max + inc));
            setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
            status = true;
        } else {
            // yDist besides the next two lines is the same
            // as the if block above
            float inc = (y.getDistance() - x.getDistance())/2;
            setValue("range x", new Range(xMin - inc, xMax + inc, x.numPoints()));
            setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
            status = true;
        }

        return status;
    }//zoomSquare()


    /**
     * Keeps the x point count. Unlike the zoom methods, it also sets resample.
     */
    public void defaults() {
        Range x = getRangeValue("range x");
        setValue("range x", new Range(-10.0f, 10.0f, x.numPoints()));
        setValue("range y", new Range(-5.0f, 5.0f));
        setValue("range independent", new Range(0.0f, 10.0f));

        setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
        setValue("resample", Boolean.TRUE);
    }//defaults()


    public String toString() {
		Object key = null;
		Object value = null;

		StringBuffer output = new StringBuffer();
		Set entries = this.map.keySet();
		for (Iterator i = entries.iterator(); i.hasNext(); ) {
			key = i.next();
			value = this.map.get(key);
			output.append(key.toString());
			if (value != null) {
				output.append("\t= ");
				output.append(value.toString());
			}
			output.append("\n");
		}//for

    	return output.toString();
    }//toString()

}//GraphModelSettings
