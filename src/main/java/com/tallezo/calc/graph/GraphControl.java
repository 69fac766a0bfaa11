package com.tallezo.calc.graph;

import com.tallezo.calc.component.ComponentFactory;

import java.awt.Color;
import java.awt.geom.Point2D;

import javax.swing.Timer;
import javax.swing.table.TableModel;

/**
 * GraphControl controls Graph creation, calculation and display.
 *
 * The GraphControl is the orchestrator for everything else built around
 * the Graph codebase. It presents well defined entry points for other
 * system components to use.
 *
 */
public class GraphControl {
	// debug flag
    protected static boolean LOCAL_DEBUG = false;
    
    // graph modes
    public static final int MODE_NONE = 0;
    public static final int MODE_TRACE = 1;
    public static final int MODE_ZOOM = 2;
    public static final int MODE_SHADE = 3;
    
	// currently active graph
    private GraphModel activeGraph = null;
	
    // collection of settings related to graphs created in the past
    private GraphModelSettings currentsettings = null;
        
    // mode indicates whether we are tracing, zooming, shading, or none of the above
    protected int mode = MODE_NONE;
    
    // parameters used for animation
	protected int timerint = 0;
	protected int timerinc = 1;

	// list of colors for graphs
    private static Color[] colorlist = new Color[10];
    
    // timer that controls animation
	protected Timer timer = null;
    
        
    public GraphControl() {
		// Also clears the settings stored for past graphs through the static
		// GraphModelSettings.clear(). Building a second GraphControl therefore wipes them for
		// everyone.
		clear();
    } //GraphControl   
    
    
    /**
	 * Resets the stored graph settings and clears the active graph.
	 */
	public void clear() {
		// clear stored settings options
		GraphModelSettings.clear();
		
		// initialize GraphModelSettings to default settings
		currentsettings = new GraphModelSettings();
		
		// clear out the currently active graph
		activeGraph = null;
    } //clear
	    

	/**
	 * Registers a new graph as the active graph.  Updates the interfaces 
	 * to reflect the new graph.
	 *
	 * @param geModel graph to be registered
	 **/
	public void registerGraph(GraphModel geModel) {
		// if the new graph is the currently active graph then don't need to do anything
		if (geModel == activeGraph) return;
	
		//before attaching a new graph, clean up previous graph if needed
		if (activeGraph != null) {
			// The old graph is deregistered first, so its status is settled and the settings are
			// detached before they are replaced.
			deregisterGraph();
		}

		activeGraph = geModel;
	
		// Passing null just leaves no active graph and keeps the cloned settings.
		if (activeGraph != null) {
			// restore the settings from the graph
			currentsettings = activeGraph.getSettings();
			ComponentFactory.getGraphPanel().updateSettings(currentsettings);
	
			// update the table view to look at the graph's table model
			if (!activeGraph.isInequality()) {
				// Inequality graphs leave the data panel showing whatever model it had before.
				TableModel tbModel = activeGraph.getModel();
				ComponentFactory.getDataPanel().setModel(tbModel);
			}
	
			// repaint the worksheet
			ComponentFactory.getHistoryPanel().repaint();
		}
	} //registerGraph
	
	
	/**
	 * Removes the current graph being used.  Marks the graph's status as
	 * invalid unless it is valid, and keeps a copy of the current settings.
	 */
	public void deregisterGraph() {
		if (activeGraph != null) {
			GraphModelSettings ge = activeGraph.getSettings();
	
			// only change the status to invalid if it is something else
			if (!GraphConstants.GRAPH_STATUS_VALID.equals(ge.getIntValue(GraphConstants.KEY_GRAPH_STATUS))) {
				// Animating and start-animating graphs become INVALID; only VALID survives
				// deregistering.
				ge.setValue(GraphConstants.KEY_GRAPH_STATUS, GraphConstants.GRAPH_STATUS_INVALID);
			}
	
			// have no active graph
			activeGraph = null;
			try {	
				// registerGraph assigned the graph's own settings object here. Cloning keeps later
				// edits from reaching the deregistered graph. If cloning fails, defaults are used
				// instead.
				currentsettings = (GraphModelSettings) currentsettings.clone();
			} catch (CloneNotSupportedException exp) {
				currentsettings = new GraphModelSettings();
			}
		}
	} //deregisterGraph
		
	
	/**
	 * Updates the data table model.
	 */
	public void updateDataModel() {
		if (activeGraph != null) {
			// update the table view to look at the graph's table model 
			TableModel tbModel = activeGraph.getModel();
			// A graph with no table model leaves both panels unchanged.
			if (tbModel != null) {
				ComponentFactory.getDataPanel().setModel(tbModel);
				ComponentFactory.getGraphPanel().updateSettings(activeGraph.getSettings());
			}
		}
	} //updateDataModel
	
	
	/**
	 * Updates the data table model.
	 */
	public void updateDataModel(TableModel tbModel) {
		// update the table view to look at the given table model 
		if (tbModel != null) {
			ComponentFactory.getDataPanel().setModel(tbModel);
		}
	} //updateDataModel
	
	
    /**
	 * Sets the fields on the graph panel with the x and y values.
	 *
	 * @param p is where the cursor was moved.
	 **/
    public void updateCursorLocation(Point2D p) {
    	ComponentFactory.getGraphPanel().setFields(p);
	} //updateCursorLocation
    

    /**
	 * Gets the GraphModelSettings for the current graph.
	 */
	public GraphModelSettings getSettings() {
		return this.currentsettings;
	} //getSettings
	
	
	/**
	 * Sets the mode for currently active graph.
	 */
	public void setMode(int newmode) {
		// The value is not checked against the MODE_ constants.
		mode = newmode;
	} //setMode
	
	
	public int getMode() {
		return mode;
	}
	
	
	/// Convenience Routine - default color for graph
	public static Color defaultColor() {
		return Color.blue;
	} //defaultColor
	
	
	
	/**
	 * Retrieves the color associated with the provided index/function.
	 */
	public static Color getFunctionColor(int fSeries) {
		// Indexes outside 0..9 keep blue because the array exception is swallowed. An in-range
		// slot is filled on first use with the colour its curve is drawn in.
		Color c = defaultColor();
		
		try {
			if (colorlist[fSeries] == null) {
				colorlist[fSeries] = ComponentFactory.getGraphColor(GraphUI.FUNCTION + fSeries + GraphUI.COLOR);
			}
			c = colorlist[fSeries];
		} catch (Exception e) {}
		
		return c;		
	} //getFunctionColor

    
    
	/// returns the currently active graph
	public GraphModel getActiveGraph() {
		return activeGraph;
	}
	

	/**
	 * Starts the animation of the active graph. A Timer repeatedly
	 * notifies an AnimationTimerActionListener, which steps the
	 * animation until it is finished.
	 **/
	public void animate() {
		// no animation happening currently
		if (activeGraph == null) return;
			
		// The UI starts animating before the timer, so the first tick finds an animation to step.
		activeGraph.getUI().animate();
		
		// Get the Swing Timer Started
		if (timer == null) {
			// interval - in ms between function calls
			timer = new Timer(40, new AnimationTimerActionListener());
			// Ticks come every 40 ms (25 per second), with the first after 80 ms.
			timer.setInitialDelay(80);
		} else {
			// A running timer is stopped so the restart applies the initial delay again; one timer
			// is reused for all graphs.
			timer.stop();
		}
		
		timer.start();
	} //animate

}
