/*
 * Shared named constants for the graph package: default view ranges and sizes, graph status codes,
 * feature and style codes, setting keys, mode names, resource property keys and shading keys.
 * Nothing here is computed. GraphControl.deregisterGraph compares a graph's status with
 * GRAPH_STATUS_VALID through equals and stores GRAPH_STATUS_INVALID under KEY_GRAPH_STATUS. Status
 * therefore lives in the settings as a boxed Integer read back with getIntValue.
 */
package com.tallezo.calc.graph;

/**
 * Constants used by the graph classes.
 */
public class GraphConstants 
{
    // Default Viewing range
    public static final float DEFAULT_MINIMUM_X = -10.0f;
    /**
     * The default window is 20 units wide (-10 to 10) and 10 units tall (-5 to 5).
     */
    public static final float DEFAULT_MAXIMUM_X = 10.0f;
    public static final float DEFAULT_MINIMUM_Y = -5.0f;
    public static final float DEFAULT_MAXIMUM_Y = 5.0f;
    
    // Default independent ranges
    public static final float DEFAULT_MINIMUM_INDEPENDENT = 0;
    public static final float DEFAULT_MAXIMUM_INDEPENDENT = 10;
    
    // Default Sizes
    public static final int GRAPH_MAX_HEIGHT = 200;
    public static final int GRAPH_MAX_WIDTH = 372;
    
    // Graph states
    public static final Integer GRAPH_STATUS_VALID = new Integer(0);
    /**
     * Each status is a separate Integer made with new. Compare statuses with equals, as
     * deregisterGraph does, because == would fail against another box holding the same value.
     */
    public static final Integer GRAPH_STATUS_INVALID = new Integer(1);
    public static final Integer GRAPH_STATUS_ANIMATING = new Integer(2);
    public static final Integer GRAPH_STATUS_START_ANIMATING = new Integer(3);

    // What the feature interaction is looking for
    public static final int FEATURE_MAXIMUM = 1;
    /**
     * Feature codes run 1 to 5, so 0 matches no feature.
     */
    public static final int FEATURE_MINIMUM = 2;
    public static final int FEATURE_X_INTERCEPT = 3;
    public static final int FEATURE_Y_INTERCEPT = 4;
    public static final int FEATURE_FUNCTION_INTERSECTION = 5;


    // Graph Styles
    public static final int GRAPH_CONNECTED = 0;
    /**
     * GRAPH_CONNECTED is 0, so an int style left at Java's default value counts as connected.
     */
    public static final int GRAPH_DOTTED = 1;
    public static final int GRAPH_HISTOGRAM = 2;
    public static final int GRAPH_BOX_WHISKERS = 3;
    
    // Axes labels
    public static final String DEFAULT_LABEL_X = "X";
    public static final String DEFAULT_LABEL_Y = "Y";
    
    // Maximum number of points in a data table
    public static final int POINTS_MAX = 250;
    
    // Setting Keys
    public static final String KEY_RANGE_X = "range x";
    /**
     * Keys are matched by exact, case-sensitive text, and several differ from their field names,
     * such as "draw axis" for KEY_DRAW_AXES. Use the constants rather than literals.
     */
    public static final String KEY_RANGE_Y = "range y";
    public static final String KEY_RANGE_INDEPENDENT = "range independent";
    public static final String KEY_DRAW_AXES = "draw axis";
    public static final String KEY_DRAW_AXES_LABELS = "draw axis labels";
    public static final String KEY_DRAW_DISPLAY = "draw display";
    public static final String KEY_DRAW_TITLE = "draw title";
    public static final String KEY_DRAW_TICKS = "draw ticks";
    public static final String KEY_DRAW_TICK_LABELS = "draw tick labels";
    public static final String KEY_LABEL_X = "label X";
    public static final String KEY_LABEL_Y = "label Y";
    public static final String KEY_TITLE = "title";
    public static final String KEY_GRAPH_STYLE = "style";
    public static final String KEY_GRAPH_STATUS = "status";
    public static final String KEY_GRAPH_MODE = "graph mode";
    /**
     * KEY_SHADING alone starts with a capital letter, so a lowercase "shading" would name a
     * different key.
     */
    public static final String KEY_SHADING = "Shading";

    // Graph modes
    public static final String GRAPH_MODE_POLAR = "Polar";
    /**
     * Modes are stored as strings, so a mode check depends on this exact capitalised text.
     */
    public static final String GRAPH_MODE_CARTESIAN = "Cartesian";
    public static final String GRAPH_MODE_PARAMETRIC = "Parametric";

    // Parametric Options
    public static final String KEY_PARAMETRIC_PAIRED = "Parametric Paired";
    public static final String KEY_RESAMPLE = "resample";
    /**
     * KEY_INDEPENDENT_VARIABLE uses an underscore where the other keys use spaces.
     */
    public static final String KEY_INDEPENDENT_VARIABLE = "independent_variable";

    public static final String MINIMA = "Local Minima";
    public static final String MAXIMA = "Local Maxima";

    public static final String XINTER = "X Intercept";
    public static final String YINTER = "Y Intercept";
    public static final String FUNCINTER = "Function Intersection";

    public static final String TANGENT = "Tangent";
    
    
    // resource.property keys - for accessing resource.property information.
    public static final String PROPERTY_LABEL = ".label";
    public static final String PROPERTY_XRANGE = "xrange"; 
    public static final String PROPERTY_YRANGE = "yrange";
    public static final String PROPERTY_TO = "to";
    public static final String PROPERTY_SCALE = "scale";
    public static final String PROPERTY_ZOOM_DEFAULT = "zoom.default";
    public static final String PROPERTY_ZOOM_IN = "zoom.in";
    public static final String PROPERTY_ZOOM_OUT = "zoom.out";
    public static final String PROPERTY_ZOOM_TRIG = "zoom.trig";
    /**
     * PROPERTY_INDEPENDENT_VARIABLE is a full dotted key, while the other property keys here are
     * short fragments.
     */
    public static final String PROPERTY_INDEPENDENT_VARIABLE = "GraphPanel.independent.variable";
    public static final String PROPERTY_TANGENT = "tangent.color";


    public static final float TRIG_X_RADIAN = 6.152285f;
    public static final float TRIG_X_DEGREE = 360;
    public static final float TRIG_Y = 4;

    public static final String DEFAULT_INDEPENDENT_VARIABLE = "X";

    // Shading
    public static final String KEY_SHADE_MODE = "shade mode";
    /**
     * The shade keys are setting names, while the PROPERTY_SHADE and COLOR_SHADING entries are
     * separate names that must not be swapped with them.
     */
    public static final String KEY_SHADE_AREA = "shade area";
    public static final String PROPERTY_SHADE_BETWEEN = "shade between";
    public static final String PROPERTY_SHADE_UNDER = "shade under";
    public static final String PROPERTY_SHADE_AREA_ABSOLUTE = "absolute";
    public static final String COLOR_SHADING = "shading";
    public static final String COLOR_SHADING_BARS = "shading.bars";
    public static final String COLOR_SHADING_BARS_SELECTED = "shading.bars.selected";




} //GraphConstants
