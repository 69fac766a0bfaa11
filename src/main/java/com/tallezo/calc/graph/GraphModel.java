package com.tallezo.calc.graph;

import com.tallezo.calc.DisplayItem;
import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.model.variable.Expression;
import com.tallezo.calc.model.variable.List;
import com.tallezo.calc.model.variable.Matrix;
import com.tallezo.calc.model.variable.Table;
import com.tallezo.calc.model.variable.Variable;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.table.TableModel;

/**
 * 
 * This class represents the model for the GraphView.
 * 
 *
 */
public class GraphModel {

	private GraphModelSettings settings = null;

	private GraphUI ui = null;
	
	private int selectedFunction = 0;

	private GraphModelData data = null;
	
	// The shading dataset for this plot.
	private Shading shader = null;
	
	// True if this model is representing inequalities, false otherwise. 
	private boolean inequality = false;
	
	// The inequality model, if this model is representing inequalities, null otherwise.
	private InequalityModel inequal = null;

	// True if this model is valid, false otherwise.
	private boolean valid = true;
	

	/**
	 * 
	 * Initializes a new GraphModel for representing inequalities.
	 * 
	 * @param list A list of equations/inequalities to graph.
	 */
    public GraphModel(List list, Variable xVar, Variable yVar) {
		
        // The InequalityModel receives this model before settings is assigned, so getSettings
        // returns null during that construction.
        inequal = new InequalityModel(this, list, xVar, yVar);
        inequality = true;
        
        settings = ModelFactory.getGraphSettings();
        try {
            // Each model works on its own copy of the factory settings so flags such as "resample"
            // stay per graph; if cloning fails the shared instance is kept.
            settings = (GraphModelSettings)settings.clone();
        } catch (CloneNotSupportedException e) {
        }
        valid = inequal.isValid();
        
        // The resample mechanism, keeps track of when the graph should be resampled. 
        // Initialize it to be on, so that the graph is sampled when it is first created.
        settings.setValue("resample", Boolean.TRUE);
	}
	
	
	/**
	 * Used by the shader to get the parse the mathematical relation data.
	 */
	public InequalityModel getInequalityModel() {
		return inequal;
	}
	
	
	/**
	 * Initialize a new GraphModel for representing standard function plots.
	 * 
	 * @param list A list of functions, parameterized functions to graph.
	 */
	public GraphModel(List list) {
		
		// A lone Table or Matrix element is copied into a new Table; any other single element, or
		// a list of another size, is graphed as a list. The element must be an Expression or the
		// cast fails.
		if (list.getSize() == 1) {
			Expression expression = (Expression) list.getElementAt(0);
			if (expression instanceof Table) {
				data = new GraphModelData(this, new Table((Table)expression));
			}
			else if (expression instanceof Matrix) {
				data = new GraphModelData(this, new Table((Matrix)expression));
			}
		}
		if (data == null) {
			data = new GraphModelData(this, list);
		}

		settings = ModelFactory.getGraphSettings();
		try {
			settings = (GraphModelSettings)settings.clone();
		} catch (CloneNotSupportedException e) {
		}
		
		// Only function plots get a shader; inequality models leave it null.
		shader = new Shading(this);
		valid = data.isValid();
		
		// Indicate to the GraphView that this model should be resampled.
        settings.setValue("resample", Boolean.TRUE);
	}

	
	/**
	 * Returns <b>true</b> if this model is currently representing inequalities,
	 * <b>false</b> otherwise.
	 */
	public boolean isInequality() {
		return inequality;
	}
	
	
	/**
	 * Returns the shading dataset for this plot.
	 */
	public Shading getShader() {
		return shader;
	}
	

	/**
	 * Returns the List representing the sampled mathematical functions.
	 */
	public List getFunctions() {
		return data.getFunctions();
	}
	

	/**
	 * Returns <b>true</b> if this model is valid; in other words, a 
	 * Graph can be formed from the information supplied to this model.
	 */
	public boolean isValid() {
		return valid;
	}
	
	
    /**
     * 
     * Returns the display item which describes the error evident in the 
     * Graph.
     * 
     * @return A DisplayItem describing this error, or null if none occurred.
     */
    public DisplayItem getErrorDisplay() {
        
        DisplayItem item = null;
        if (isInequality()) {
            // Only one of inequal and data is set, depending on the constructor used.
            item = inequal.getErrorDisplay();    
        }
        else {
            item = data.getErrorDisplay();
        }
        return item;
    }
	
	
	/**
	 * Returns the name of the function at index i.
	 * 
	 * @param i
	 * @return
	 * @throws IndexOutOfBoundsException
	 */
	public String getFunctionName(int i) throws IndexOutOfBoundsException {
		
		Object o = null;
		String s = "";
		o = data.getFunctions().getElementAt(i);
		if (o instanceof Expression) {
			s = ((Expression)o).toDisplayString();
		}
		else if (o != null) {
			// Non-Expression elements fall back to toString; a null element yields an empty
			// string.
			s = o.toString();
		}
		return s;
	}
	
	
	/**
	 * Returns a GraphUI for this model.  If there is no existing GraphUI
	 * for this model, a new one is created.
	 * 
	 * @return A GraphUI for this model.
	 */
	public GraphUI getUI() {
		if (ui == null) {
			// The UI is created lazily and bound to this model once.
			ui = GraphUIFactory.getGraphUI();
			ui.setModel(this);
		}
		
		return ui;
	}
	

	/**
	 * This makes this model's GraphUI available for reuse.
	 */
	public void freeUI() {
		GraphUIFactory.freeGraph(ui);
		// Clearing the field makes the next getUI obtain a fresh UI from the factory.
		ui = null;
	}
	
	
	/**
	 * Returns the number of functions currently stored by this model
	 */
	public int getFunctionCount() {

		return data.size();
	}
	
	
	/**
	 * Returns the TableModel (if one exists) for the function currently being sampled.
	 */
	public TableModel getModel() {

		// An inequality model has no data, hence no table.
		return data != null ? data.getDataModel() : null;
	}
	
	
	/**
	 * Returns a SortedSet containing all the points for function #function.  The points are
	 * sorted by X-ascending order.  The returned set is synchronized.
	 * 
	 * @param function The function to retrieve the points for.
	 * @return A synchronized SortedSet with the points sorted in ascending X, or null
	 * if the function has no point set.
	 * @throws IndexOutOfBoundsException if the specified index is out of range.
	 */
	public SortedSet getFunctionPoints(int function) throws IndexOutOfBoundsException {
		
		TreeSet s = data.treeSet(function);
		SortedSet s1 = null;

		if (s != null) {
			// The wrapper synchronizes single calls only; iterating it still needs a lock on the
			// returned set.
			s1 = Collections.synchronizedSortedSet(s);
		}
		return s1;
	}
	
	
	/**
	 * Returns an iterator over the points of the given function.
	 * 
	 * @param function Index of the function.
	 * @return An iterator for the given function.
	 */
	public Iterator functionPointIterator(int function) {
		
		return data.pointIterator(function);
	}
	
	
	/**
	 * Returns the settings file for this graph.
	 */
	public GraphModelSettings getSettings() {
		return settings;
	}
	
	
	/**
	 * Returns the index of the function currently being displayed.
	 */
	public int getSelectedFunction() {
		
		return selectedFunction;
	}
	

	/**
	 * Extracts local maximas from a function.
	 * 
	 * @param function
	 * @return
	 */
	protected SortedSet getLocalMaximas(int function) {
		
		Iterator i = null;
		SortedSet s = new TreeSet(new PointComparator());
		Object o = null;
		Point2D p1 = null, p2 = null;
		boolean rising = true;
		
		if (getFunctionPoints(function) == null) return s;
		i = getFunctionPoints(function).iterator();
		while (i.hasNext()) {
			
			o = i.next();
			if (o instanceof Point2D) {
				
				p1 = p2;
				p2 = (Point2D)o;
				
				// The first point only primes p2; comparisons start with the second point.
				if (p1 == null) continue;
				
				// rising starts true, so a curve that falls from its first point records that
				// first point as a maximum, e.g. Y values 5, 3, 4 add the 5 point.
				if (rising) {
					if (p2.getY() < p1.getY()) {
						s.add(p1);
						rising = false;
					}
				}
				else {
					if (p2.getY() > p1.getY()) {
						rising = true;
					}
				}
			}
		}
		// A curve still rising at its last point records that point, so a monotone increasing
		// curve gets its right end; p2 is never null once p1 is set.
		if (p1 != null && p2.getY() > p1.getY()) {
			s.add(p2); // alternative case for f(x) = x
		}
		
		return s;
	}
	

	/**
	 * Extracts local minimas from a function.
	 * 
	 * @param function
	 * @return
	 */
	protected SortedSet getLocalMinimas(int function) {
		
		Iterator i = null;
		SortedSet s = new TreeSet(new PointComparator());
		Object o = null;
		Point2D p1 = null, p2 = null;
		boolean falling = true;
		
		if (getFunctionPoints(function) == null) return s;
		i = getFunctionPoints(function).iterator();
		while (i.hasNext()) {
			
			o = i.next();
			if (o instanceof Point2D) {
				
				p1 = p2;
				p2 = (Point2D)o;
				
				if (p1 == null) continue;
				
				if (falling) {
					if (p2.getY() > p1.getY()) {
						s.add(p1);
						falling = false;
					}
				}
				else {
					if (p2.getY() < p1.getY()) {
						falling = true;
					}
				}
			}
		}
		// Mirror of the maxima case: a curve still falling at the end records its last point.
		if (p1 != null && p2.getY() < p1.getY()) {
			s.add(p2); // alternative case for f(x) = -x
		}
		
		return s;
	}
	
	
	/**
	 * Walks the points of the function at the specified index and follows them
	 * while they keep rising (mode 1) or falling (mode 2), stopping at the first
	 * point whose Y equals the current extreme.
	 * 
	 * @param current The reference point.
	 * @param function The index of the function to search.
	 * @param mode 1 to follow rising points, 2 to follow falling points.
	 * 
	 * @return The extreme point found, or null if the function has no points.
	 */
	protected Point2D getClosestFeature(Point2D current, int function, int mode) {
		
		Iterator it = null;
		Object o = null;
		Point2D p1 = null;
		Point2D closest = null;
		SortedSet points = null;
		boolean abort = false;
		
		points = getFunctionPoints(function);
		
		// Return if the map is empty
		if (points == null) return null;
		
		it = points.iterator();
		
		while (it.hasNext() && !abort) {
			o = it.next();
			if (o instanceof Point2D) {
				p1 = (Point2D)o;
				
				if (closest == null) {
					closest = p1;
					continue;
				}
				
				switch (mode) {
					case 1:
						
						if (p1.getY() > closest.getY()) {
							closest = p1;
						}
						else if (p1.getY() == closest.getY()) {
							abort = true;
						}
						break;
						
					case 2:
						
						if (p1.getY() < closest.getY()) {
							closest = p1;
						}
						else if (p1.getY() == closest.getY()) {
							abort = true;
						}
						break;
						
					default:
						break;
				}
			}
		}
		
		return closest;
	}
	
	
	/**
	 * Selects the mathematical function which we want to display Points for.  
	 * Only one such model is available at this time.
	 * 
	 * @param function The index for the function we want to model.
	 * @return The index of the selected function.
	 */
	public int selectFunction(int function) {
		
		// Any in-range index, even the current one, or any change of index marks the graph status
		// invalid before the index is stored.
		if ((function >= 0 && function < getFunctionCount()) || selectedFunction != function) {
			settings.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
			selectedFunction = function;
		}
		
		return selectedFunction;
	}
	

	/**
	 * Searches for the closest interesting point to the supplied point.
	 * For polar graphs, the nearest actual point on the closest polar function
	 * is selected.
	 * 
	 * @param target The point to search for
	 * @return An approximation of the closest point on the closest function.
	 * This method selects the closest 'interesting' feature to the supplied point.  If
	 * the user is displaying tangent lines at local maximas, is rooting intercepts,
	 * etc, those points must be found, and the closest one picked.  If the graph is
	 * plotting a polar function, just the point on the curve is selected.
	 * 
	 * As a side effect, the closest Function is selected, and the resulting point
	 * is also returned.
	 */
	public Point2D selectClosestFunction(Point2D target) {
		
		// Starting at infinity lets the first function with a candidate win; the strict comparison
		// keeps the lower index on ties.
		double distance = Double.POSITIVE_INFINITY;
		// If no function yields a candidate, the selection stays unchanged and null is returned.
		int function = selectedFunction;
		double d1;
		Point2D closest = null, closest1 = null;
		String s = null;
		boolean polar = false;
		
		s = settings.getStringValue("graph mode");
		if (s != null && s.equals("Polar")) {
			polar = true;
		}
		
		for (int i = 0; i < getFunctionCount(); i++) {
			
			closest1 = null;
			
			if (polar) {
				closest1 = getClosestPolarPoint(target, i);
			}
			else {
				// Non-polar candidates are picked by X nearness within each function, while
				// functions are ranked here by true 2-D distance.
				closest1 = getClosestFeature(target, i);
			}
			if (closest1 != null) {
				d1 = target.distance(closest1);
				if (d1 < distance) {
					distance = d1;
					function = i;
					closest = closest1;
				}
			}
		}
		
		selectFunction(function);
		return closest;
	}
	
	
	/**
	 * Determines the closest feature (local minima, maxima, intersection, etc) on the function 
	 * currently being displayed to the supplied point.
	 * 
	 * @param current The point to find the closest feature to.
	 * 
	 * @return The point in the specified map that's closest to 'current'
	 */
	protected Point2D getClosestFeature(Point2D current) {
		
		Point2D p = null;
		String s = null;
		
		boolean polar = false;
		boolean parametric = false;
		
		boolean maxima = false;
		boolean minima = false;
		boolean root = false;
		boolean yint = false;
		boolean intersections = false;
		
		s = settings.getStringValue("graph mode");
		if (s != null && s.equals("Polar")) { 
			polar = true;
		}
		
		if (s != null && s.equals("Parametric")) {
			parametric = true;
		}

		maxima = settings.getBoolValue("Local Maxima");
		minima = settings.getBoolValue("Local Minima");
		root = settings.getBoolValue("X Intercept");
		yint = settings.getBoolValue("Y Intercept");
		intersections = settings.getBoolValue("Function Intersection");

		if (polar || parametric) {
			// Parametric curves use the same nearest-point search as polar ones instead of the
			// X-ordered search.
			p = getClosestPolarPoint(current);
		}		
		else if (maxima || minima || root || yint || intersections) {
			p = getNearestFeature(current);
		}
		else {
			p = getClosestFeature(current, selectedFunction);
		}
		
		return p;
	}
	
	
	/**
	 * Searches for the nearest point in the selected function being
	 * plotted to the supplied point using the QuadTree.
	 * 
	 * @param target The point to search for.
	 * 
	 * @return The point in the selected function closest to the supplied target point.
	 */
	protected Point2D getClosestPolarPoint(Point2D target) {

		return getClosestPolarPoint(target, selectedFunction);
	}
	

	/**
	 * Searches for the nearest point in the given function being
	 * plotted to the supplied point.
	 *   
	 * @param target
	 * @return
	 */
	protected Point2D getClosestPolarPoint(Point2D target, int function) {
		
		Point2D p = null;
		QuadTree qt = null;
		
		qt = data.getQuadTree(function);
		if (qt != null) {
			p = qt.getNearestPoint(target);
		}
		
		return p;
	}
	
	
	/**
	 * Searches for the closest interesting point of the given function to the
	 * supplied point.  If local maxima or minima are enabled, only those are
	 * considered; otherwise every point of the function is.
	 * 
	 * @param target The point to search for
	 * @param function The index of the function to search.
	 * @return The candidate point whose X is closest to the target, or null.
	 */
	protected Point2D getClosestFeature(Point2D target, int function) {

		Point2D point = null;
		TreeSet features = new TreeSet(new PointComparator());
		SortedSet functionPoints = null;
		
		boolean allPoints = true;
		
		if (settings.getBoolValue("Local Maxima")) { 
			features.addAll(getLocalMaximas(function));
			allPoints = false; // No longer treat all points equally
		}
		if (settings.getBoolValue("Local Minima")) {
			features.addAll(getLocalMinimas(function));
			allPoints = false;
		}
		
		if (allPoints) { // Closest Point on a Graph represents interesting feature on it.
			functionPoints = getFunctionPoints(function);
			if (functionPoints != null) {
				features.addAll(functionPoints);
			}
		}
		
		point = searchSet(features, target);
		return point;
	}
	
	
	protected Point2D searchSet(SortedSet s1, Point2D target) {
		
		SortedSet s2 = null;
		SortedSet s3 = null;
		
		Point2D p1 = null;
		Point2D p2 = null;
		Point2D point = null;
		
		// headSet holds candidates strictly before the target and tailSet those at or after it,
		// both in PointComparator order; only the nearest on each side is compared.
		s2 = s1.headSet(target);
		s3 = s1.tailSet(target);
		
		try {
			if (s3.first() instanceof Point2D) {
				p1 = (Point2D)s3.first();
			}
		} catch	(NoSuchElementException e1) {
		}
		try {
			if (s2.last() instanceof Point2D) {
				p2 = (Point2D)s2.last();
			}
		} catch (NoSuchElementException e2) {
			
		}

		if (p2 != null && p1 != null) {
			// Distance is measured in X alone and ties go to the point at or after the target,
			// e.g. target x=2 with candidates at 1 and 3 picks 3.
			if (Math.abs(p2.getX()-target.getX()) < Math.abs(p1.getX()-target.getX())) {
				point = p2;
			}
			else {
				point = p1;
			}
		}
		else if (p2 != null) {
			point = p2;
		}
		else {
			point = p1;
		}
		
		return point;
	}
	
	
	/**
	 * Searches for the nearest 'interesting' point in a cached point map.  The types of
	 * interesting points are set in the model's settings.  The search is conducted only
	 * from the view currently being displayed.
	 * 
	 * @param target The point to search for.
	 * 
	 * @return The nearest 'interesting' point in the cached point map.  This would
	 * be a local minima, root, Y intercept, etc depending on what the GraphView 
	 * is currently displaying.  This method will return 'null' if no point could be 
	 * identified.
	 */
	protected Point2D getNearestFeature(Point2D target) {
		
		Point2D closest = null;
		SortedSet m = null;
		SortedSet s = new TreeSet(new PointComparator());
		Iterator it1 = null;
		Iterator it2 = null;
		Point2D feature = null; 
		Point2D prev = null, point = null;
		Object o1 = null;
		Object o2 = null;
		
		boolean roots = false;
		boolean minima = false;
		boolean maxima = false;
		boolean yint = false;
		boolean intersections = false;
		boolean markerOn = false; // 'true' if a local maximum candidate has been marked on
		boolean minMarkerOn = false; // 'true' if a local minimum candidate has been marked on
		
		Range yRange = null;
				
		maxima = settings.getBoolValue("Local Maxima");
		minima = settings.getBoolValue("Local Minima");
		roots = settings.getBoolValue("X Intercept");
		yint = settings.getBoolValue("Y Intercept");
		intersections = settings.getBoolValue("Function Intersection");
		yRange = settings.getRangeValue("range y");
		
		// An index outside the function count falls back to the first function.
		if (selectedFunction >= getFunctionCount() || selectedFunction < 0) {
			selectedFunction = 0;
		}
		m = getFunctionPoints(selectedFunction);
		if (m == null || m.isEmpty()) return null;
		
		// it2 is advanced once before the loop so it stays one element ahead of it1; o2 is the
		// point after the current one, or null at the last point.
		for (it1 = m.iterator(), it2 = m.iterator(), it2.next(); it1.hasNext();) {
			
			o1 = it1.next();
			o2 = null;
			if (it2.hasNext()) o2 = it2.next();
			
			if (o1 instanceof Point2D) {
				
				prev = point; // prev is history, point is NOW
				point = (Point2D)o1;
				
				// Points that are NullPoint markers or whose Y lies outside the "range y" setting
				// count as invalid, so a run of valid points ends there, as at a clipping
				// boundary.
				if (point == null || point instanceof NullPoint || !yRange.inRange(point.getY())) {
					point = null; // Just in case of an invalid point.
				}
				
				if (maxima) { // local maxima selected; locate critical point.	
					
					// When the curve leaves the valid region while rising, the last valid point is
					// recorded as a maximum; continue then skips every other feature test for this
					// point.
					if (point == null) { // If the point under test is invalid
						if (markerOn && prev != null) { // and the marker was on, mark the previous point
							s.add(prev);
							continue;
						}
                        else {
                            markerOn = true; // toggle the marker up
                        }
					}
					else if (prev == null) { // first point is a valid point
						markerOn = true; // toggle the marker up, and look for the next
					}
					else if (!markerOn) { // if the marker's not on
						if (point.getY() > prev.getY()) {
							markerOn = true; // toggle the marker up
						}
					}
					else { // if the marker is on
						if (point.getY() < prev.getY()) {
							s.add(prev);
							markerOn = false; // toggle the marker down
							// Each point is checked for one feature at most; once it is recorded,
							// the minima, root, intercept and intersection tests are skipped.
							continue;
						}
					}
				}
				
				if (minima) { // local minima selected, locate critical point. 
					
					if (point == null) {
						if (minMarkerOn && prev != null) {
							s.add(prev);
							continue;
						}
                        else {
                            minMarkerOn = true;
                        }
					}
					else if (prev == null) {
						minMarkerOn = true;
					}
					else if (!minMarkerOn) {
						if (point.getY() < prev.getY()) {
							minMarkerOn = true;
						}
					}
					else {
						if (point.getY() > prev.getY()) {
							s.add(prev);
							minMarkerOn = false;
							continue;
						}
					}
				}
				
				if (roots && point != null) { // if root selected, mark on y == 0 and inversions.
					// An exact zero is a root. Otherwise a sign change between neighbours adds the
					// later point as an approximate root, e.g. Y of 0.4 then -0.2 adds the -0.2
					// point.
					if (point.getY() == 0) {
						s.add(point); // y == 0 means it's definitely a root
						continue;
					}
					else {
						if (prev != null) {
							if	(
									(prev.getY() > 0 && point.getY() < 0) 
									|| 
									(prev.getY() < 0 && point.getY() > 0)
								) 
							{
								// inversion, add point as approx root to the map
								s.add(point); 
								continue;
							}
						}
					}
				}
				
				if (yint && point != null) {
					if (point.getX() == 0) {
						s.add(point);
						continue;
					}
					else {
						if (prev != null) {
							// Only a crossing from negative to positive X counts as a Y intercept;
							// a point with X exactly 0 is added directly.
							if (prev.getX() < 0 && point.getX() > 0) {
								s.add(point);
								continue;
							}
						}
					}
				}
				
				if (intersections) {
					// Collect intersections of this segment with the other functions.
					if (point != null && prev != null && o2 instanceof Point2D) {
						// Every function's point set is handed over so the segment prev-point-next
						// can be tested against all other curves; selectedFunction is passed so
						// its own curve can be told apart.
						SortedSet[] t = new SortedSet[data.size()];
						for (int i = 0; i < data.size(); i++) {
							t[i] = data.treeSet(i);
						}
						FunctionIntersection.findIntersections(prev, point, (Point2D)o2, t, selectedFunction, s);
					}
				}
			}
		}
		
		// point and feature are reused: point becomes the nearest feature at or after the target
		// in PointComparator order, feature the nearest one before it.
		point = null; // dual-use
		feature = null;
		// An empty tailSet or headSet throws NoSuchElementException; the catch leaves that side
		// null.
		try {
			point = (Point2D)s.tailSet(target).first();
		} catch (NoSuchElementException e) {
		}
		try {
			feature = (Point2D)s.headSet(target).last();
		} catch (NoSuchElementException e) {	
		}
	
		// In some cases, we can have bounds or some other instance where we immediately
		// switch from valid points to invalid points.  If that occurs, the marker-style
		// who searches for intercepts will immediately lock on the boundary line.  But
		// we only want it to do so *if* it's the closest we can find to the target point;
		// otherwise it would mess up the point selection.
		if 
		(
				feature != null 
				&& 
				(point == null || (point.getX()-target.getX() > target.getX() - feature.getX()))
		)
		{
			// The earlier feature wins only when it is strictly closer in X. For a target at x=2,
			// a later feature at x=3 and an earlier one at x=0.5, 1 > 1.5 is false, so the later
			// one is kept.
			point = feature;
		}
		closest = point;
		
		return closest;
	}
}
