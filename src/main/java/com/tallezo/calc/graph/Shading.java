/*
 * Computes, shades and measures a region of a Cartesian graph, either under one function or
 * between two, following the mouse. mouseClick and mouseMoved update up to two clicked x markers
 * and call buildRegion. buildRegion picks the function or functions around the cursor, fixes left
 * and right bounds through setPoints, then traces a closed GeneralPath in device space while
 * summing sampled heights into the area. paintRegion fills that path and draws the markers, and
 * getArea returns the last computed area. Steps share state through fields, so function selection
 * must run before setPoints, and setPoints before findFirstPoint.
 */
package com.tallezo.calc.graph;

import com.tallezo.calc.component.ComponentFactory;
import com.tallezo.calc.model.ModelFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.IllegalPathStateException;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.Vector;

public class Shading
{
	/**
	 * Closeness threshold as a fraction of the x range width; with an x range of width 20 a click
	 * within 0.1 units of a marker counts as hitting it.
	 */
	protected static final float DELTA = 0.005f;

	protected GraphModel model = null;
	/**
	 * Outline of the shaded region in device coordinates, rebuilt from scratch by every
	 * buildRegion call.
	 */
	protected GeneralPath path = null;
	/**
	 * Clicked markers: first is the most recent click and second the one before it; both null
	 * means the region only follows the hovering cursor.
	 */
	protected Point2D first = null;
	protected Point2D second = null;
	/**
	 * Index of the single function used in "shade under" mode, or -1 when none lies beyond the
	 * cursor.
	 */
	protected int function = 0;
	/**
	 * Indices of the functions just below and just above the cursor in "shade between" mode, -1
	 * when missing.
	 */
	protected int lower = -1;
	protected int upper = -1;

	/**
	 * Model-space points whose x values bound the region; setPoints resets them on each build
	 * before any search narrows them.
	 */
	protected Point2D left = null;
	protected Point2D right = null;
	protected Point2D dragPoint = null;

	/**
	 * Approximate integral from the last build, which is 0 when no region could be formed.
	 */
	protected double area = 0.0d;

	public Shading(GraphModel model)
	{
		// The path starts empty, so paintRegion fills nothing until a region is built.
		this.model = model;
		this.path = new GeneralPath();
	}

	public void clear()
	{
		// Setting path to null also stops paintRegion from drawing the markers until buildRegion
		// creates a new path.
		this.first = null;
		this.second = null;
		this.path = null;
		this.function = -1;
	}
	
	/**
	 * Toggles or shifts markers. A click within DELTA of first drops it and promotes second, and a
	 * click within DELTA of second drops second. Any other click pushes first into second,
	 * discarding the older second. With first at x=3.0, a range width of 20 and a click at 3.05,
	 * 0.05/20 = 0.0025 < 0.005, so first is removed.
	 */
	public void mouseClick(Point2D point)
	{
		if(this.first == null)
		{
			this.first = point;
		}
		else
		{
			Range range = ((GraphModelSettings)this.model.getSettings()).getRangeValue("range x");
			double distance = Math.abs(point.getX() - this.first.getX());

			if(((double)distance / (double)range.getDistance()) < Shading.DELTA)
			{
				this.first = this.second;
				this.second = null;
			}
			else
			{
				if(this.second != null)
				{
					if(Math.abs(point.getX() - this.second.getX()) / range.getDistance() < Shading.DELTA)
					{
						this.second = null;
					}
					else
					{
						this.second = this.first;
						this.first = point;
					}
				}
				else
				{
					this.second = this.first;
					this.first = point;
				}
			}
		}

		// The region is rebuilt with the click position, so with one marker set the cursor
		// supplies the other bound.
		this.buildRegion(point);
	}

	public void mouseMoved(Point2D point)
	{
		// Sets function for the hover state; buildRegionUnder selects it again itself.
		this.selectFunction(point);
		this.buildRegion(point);
	}

	/**
	 * For each function, takes the point searchSet returns for the cursor. Among points below the
	 * cursor it keeps the one with the smallest vertical gap as lower, and among points at or
	 * above it the same as upper. A candidate is only considered if its x offset is no larger than
	 * the best one kept so far.
	 */
	protected void selectTwoFunctions(Point2D point)
	{
		int count = this.model.getFunctionCount();

		this.lower = -1;
		this.upper = -1;
		double lowerDistance = Double.POSITIVE_INFINITY;
		double lowerY = Double.POSITIVE_INFINITY;
		double upperDistance = Double.POSITIVE_INFINITY;
		double upperY = Double.POSITIVE_INFINITY;
		
		for(int i=0; i<count; i++)
		{
			SortedSet points = this.model.getFunctionPoints(i);

			Point2D p = this.model.searchSet(points, point);
			if(p != null)
			{
				double distance = Math.abs(point.getX() - p.getX()); // here we go for vertical closeness
				double y = point.getY();
				double currentY = p.getY();
				double currentDistance = Double.NaN;

				// lower
				if((distance <= lowerDistance) && (currentY < y))
				{
					currentDistance = Math.abs(y - currentY);

					if(currentDistance < lowerY)
					{
						lowerY = currentDistance;
						lowerDistance = distance;
						this.lower = i;
					}
				}
				
				// upper
				if((distance <= upperDistance) && (currentY >= y))
				{
					currentDistance = Math.abs(currentY - y);

					if(currentDistance < upperY)
					{
						upperY = currentDistance;
						upperDistance = distance;
						this.upper = i;
					}
				}
			}
		}
	}
	
	/**
	 * Picks the function whose curve lies beyond the cursor as seen from the x axis, so the cursor
	 * sits between the axis and the curve. With the cursor at y=2, curves at 5 and 3 give gaps 3
	 * and 1, and the curve at 3 wins; a curve at 1 is never a candidate. Leaves -1 when no curve
	 * qualifies.
	 */
	protected void selectFunction(Point2D point)
	{
		int count = this.model.getFunctionCount();
		int function = -1;
		double bestDistance = Double.POSITIVE_INFINITY;
		double bestY = Double.POSITIVE_INFINITY;
		
		for(int i=0; i<count; i++)
		{
			SortedSet points = this.model.getFunctionPoints(i);

			Point2D p = this.model.searchSet(points, point);
			if(p != null)
			{
				double distance = Math.abs(point.getX() - p.getX()); // here we go for vertical closeness
				double y = point.getY();
				double currentY = p.getY();

				double currentDistance = Double.POSITIVE_INFINITY;
				
				// Candidates are narrowed first by x offset and then by vertical gap; a point on
				// the wrong side keeps an infinite gap and cannot win.
				if(distance <= bestDistance)
				{
				if((y < 0) && (currentY < 0) && (currentY < y))
				{
					// both negative
					currentDistance = Math.abs(y - currentY);
				}
				else if((y >= 0) && (currentY > y))
				{
					// both positive
					currentDistance = currentY - y;
				}

				if(currentDistance < bestY)
				{
					bestY = currentDistance;
					bestDistance = distance;
					
					function = i;
				}
				}
			}
		}
		this.function = function;
	}

	/**
	 * Chooses the x bounds. With no markers it searches around the hovering cursor. With two
	 * markers it orders them by x. With one marker it spans from that marker to the cursor. The
	 * defaults are the ends of the x range at y=0.
	 */
	protected void setPoints(Point2D point)
	{
		GraphModelSettings settings = (GraphModelSettings)this.model.getSettings();
		Range range = settings.getRangeValue("range x");
		String mode = settings.getStringValue("shade mode");
		boolean under = "shade under".equals(mode);

		this.left = new Point2D.Double(range.getMin(), 0);
		this.right = new Point2D.Double(range.getMax(), 0);

		if(this.first == null)
		{
			// hovering
			if(under)
			{
				this.findPointsFromRegion(point);
			}
			else
			{
				this.findPointsInRegion(point);
			}
			
		}
		else if(this.second != null)
		{
			if(this.first.getX() < this.second.getX())
			{
				this.left = this.first;
				this.right = this.second;
			}
			else
			{
				this.left = this.second;
				this.right = this.first;
			}
		}
		else if(this.first != null)
		{
			if(this.first.getX() < point.getX())
			{
				this.left = this.first;
				this.right = point;
			}
			else
			{
				this.left = point;
				this.right = this.first;
			}
		}
	}

	/**
	 * Walks the lower and upper functions in step, assuming both are sampled at the same x values,
	 * to find the widest stretch around the cursor where lower stays at or below upper. A crossing
	 * or a NaN y (a pole) clears left so that the next valid point restarts it.
	 */
	protected void findPointsInRegion(Point2D point)
	{
		Iterator lowerIter = this.model.functionPointIterator(this.lower);
		Iterator upperIter = this.model.functionPointIterator(this.upper);
		Point2D lowerPoint = null;
		Point2D upperPoint = null;
		Object lowerObj = null;
		Object upperObj = null;
		boolean found = false;

		// The index may be -1 from selectTwoFunctions; a null iterator leaves the range-wide
		// defaults in place.
		if((upperIter == null) || (lowerIter == null))
		{
			return;
		}

		// we need a segment between lower and upper		
		// first find a segment between upper and lower at point (assume ordered)
		while(!found && lowerIter.hasNext() && upperIter.hasNext())
		{
			lowerObj = lowerIter.next();
			upperObj = upperIter.next();

			if((lowerObj instanceof Point2D) && (upperObj instanceof Point2D))
			{
				lowerPoint = (Point2D)lowerObj;
				upperPoint = (Point2D)upperObj;
				
				// check for NaNs
				if(!Double.isNaN(lowerPoint.getY()) && !Double.isNaN(upperPoint.getY()))
				{
					// The first pair past the cursor is consumed here and not used as a bound, so
					// the second loop starts after it.
					if(lowerPoint.getX() > point.getX())
					{
						// passed the point
						found = true;
					}
					else if(lowerPoint.getY() > upperPoint.getY())
					{
						// things are reversed here at point
						this.left = null;
					}
					else
					{
						// points must extend beyond my point
						if(this.left == null)
						{
							this.left = lowerPoint;
						}
					}
				}
				else
				{
					// found a pole
					this.left = null;
				}
			}			
		}

		// Second pass: extends right over consecutive valid pairs and stops at the first crossing
		// or pole, so right is the last upper point before it, or the range maximum if no pair was
		// accepted.
		found = false;

		while(!found && lowerIter.hasNext() && upperIter.hasNext())
		{
			lowerObj = lowerIter.next();
			upperObj = upperIter.next();

			if((lowerObj instanceof Point2D) && (upperObj instanceof Point2D))
			{
				lowerPoint = (Point2D)lowerObj;
				upperPoint = (Point2D)upperObj;

				// check for NaNs
				if(!Double.isNaN(lowerPoint.getY()) && !Double.isNaN(upperPoint.getY()))
				{
					if(this.left == null)
					{
						this.left = lowerPoint;
					}
					else if(lowerPoint.getY() > upperPoint.getY())
					{
						// things are reversed here
						found = true;
					}
					else
					{
						// points must extend beyond my point
						this.right = upperPoint;
					}
				}
				else
				{
					// found a pole
					found = true;
				}
			}
		}
	}
	
	/**
	 * Single-function version of the bound search. It keeps the stretch around the cursor where
	 * the curve stays on the cursor's side of the x axis and has no NaN values. A y of exactly 0
	 * is accepted on either side.
	 */
	protected void findPointsFromRegion(Point2D cursor)
	{
		Iterator iter = this.model.functionPointIterator(this.function);
		// The cursor's sign decides which side of the axis counts as inside; the cursor at y=0
		// counts as positive.
		boolean positive = (cursor.getY() >= 0);
		boolean found = false;
		
		// keep taking segments that are shared by our cursor
		Object obj = null;
		Point2D point = null;

		if(iter == null)
		{
			return;
		}
		
		// get a left anchor
		while(!found && iter.hasNext())
		{
			obj = iter.next();

			if(obj instanceof Point2D)
			{
				point = (Point2D)obj;

				// Like the two-function search, the first point past the cursor is consumed
				// without becoming a bound.
				if(point.getX() > cursor.getX())
				{
					// the point is past the cursor
					found = true;

					continue;
				}

				if(Double.isNaN(point.getY()))
				{
					// it's a pole
					this.left = null;
					continue;
				}
				else if(positive && (point.getY() < 0))
				{
					// point sign changes, no fill
					this.left = null;
					continue;
				}
				else if(!positive && (point.getY() > 0))
				{
					// point sign changes, no fill
					this.left = null;
					continue;
				}
				
				if(this.left == null)
				{
					// we'll accept this point
					this.left = point;
				}
			}
		}

		// Moving right, any pole or sign change ends the region, and right becomes the last point
		// that kept the sign.
		found = false;

		// extend to the right
		while(!found && iter.hasNext())
		{
			obj = iter.next();

			if(obj instanceof Point2D)
			{
				point = (Point2D)obj;

				if(Double.isNaN(point.getY()))
				{
					// it's a pole, we're done
					found = true;

					continue;
				}

				if(this.left == null)
				{
					// we'll accept this point
					this.left = point;
					continue;
				}

				if(positive && (point.getY() < 0))
				{
					// point sign changes, we are done
					found = true;
					
					continue;
				}
				else if(!positive && (point.getY() > 0))
				{
					// point sign changes, we are done
					found = true;
					
					continue;
				}

				// somewhere in the middle, good
				this.right = point;
			}
		}		
	}

	/**
	 * Traces the outline between the two functions: along upper from left to right, then back
	 * along lower from right to left, then closed. At each sample it adds a height to sum, so area
	 * approximates the integral over [a, b].
	 */
	protected void buildRegionBetween(Point2D point)
	{
		GraphUI ui = (GraphUI)this.model.getUI();
		GraphModelSettings settings = (GraphModelSettings)this.model.getSettings();
		Range range = settings.getRangeValue("range x");
		boolean absolute = settings.getBoolValue("absolute");

		this.selectTwoFunctions(point);
		this.area = 0.0d;
		
		int count = 0;
		double sum = 0.0d;
		double avg = 0.0d;

		// Without both functions the new, empty path stays and area stays 0.
		if((this.lower < 0) || (this.upper < 0))
		{
			return;
		}
		
		this.setPoints(point);

		Point2D current = null;
		Point2D last = null;
		Point2D lastLower = null;
		Point2D lastUpper = null;

		Iterator upperIter = this.model.functionPointIterator(this.upper);
		Iterator lowerIter = this.model.functionPointIterator(this.lower);

		Vector v = new Vector();

		Object obj = null;

		// our region of interest must be completed from left to right by all means
		double a = this.left.getX();
		double b = this.right.getX();

		// Each iterator is advanced to its first point inside [a, b], which requires setPoints to
		// have run; the loop below then continues both iterators in step from there.
		lastUpper = this.findFirstPoint(upperIter);
		lastLower = this.findFirstPoint(lowerIter);

		if((lastUpper == null) || (lastLower == null))
		{
			return;
		}

		// start equal
		count++;
		double dy = 0.0d;
		
		double tmpLastUpper = lastUpper.getY();
		double tmpLastLower = lastLower.getY();
		double val = 0.0d;

		// if it's absolute or both positive, distance
		if(!absolute && !((tmpLastUpper >= 0) && (tmpLastLower >= 0)))
		{
			if(tmpLastUpper >= 0)
			{
				// pos, neg
				val = tmpLastUpper + tmpLastLower;
			}
			else
			{
				// neg, pos
				val = -Point2D.distance(0.0d,  tmpLastUpper, 0.0d,  tmpLastLower);
			}
		}
		else
		{
			val = Point2D.distance(0.0d,  tmpLastUpper, 0.0d,  tmpLastLower);
		}

		sum += val;

		// Lower points are stored so the return edge can be drawn in reverse order after the upper
		// edge is complete.
		v.addElement(lastLower);
		
		last = lastUpper;
		
		// let's start going
		ui.convertPointToDeviceSpace((Point2D)lastUpper);
		Point2D currentDevice;

		while(upperIter.hasNext() && lowerIter.hasNext())
		{
			obj = upperIter.next();
			Object lowerObj = lowerIter.next();

			if(!(obj instanceof Point2D) || !(lowerObj instanceof Point2D))
			{
				continue;
			}

			lastUpper = (Point2D)obj;
			lastLower = (Point2D)lowerObj;

			double x = lastUpper.getX();

			// Pairs left of a are skipped; the first pair right of b ends the walk, relying on
			// points arriving in increasing x.
			if(!((x >= a) && (x <= b)))
			{
				if(x > b)
				{
					break;
				}

				continue;
			}
						
			if(last != null)
			{
				Point2D lastDeviceSpace = ui.convertPointToDeviceSpace((Point2D)last);
				currentDevice = ui.convertPointToDeviceSpace((Point2D)lastUpper);

				Line2D.Double line = new Line2D.Double(lastDeviceSpace, currentDevice);
				
				// Passing true joins each segment to the current path end instead of starting a
				// new subpath.
				this.path.append(line, true);
			}
			
			count++;

			tmpLastUpper = lastUpper.getY();
			tmpLastLower = lastLower.getY();
			val = 0.0d;

			// if it's absolute or both positive, distance
			if(!absolute && !((tmpLastUpper >= 0) && (tmpLastLower >= 0)))
			{
				if(tmpLastUpper >= 0)
				{
					// pos, neg
					val = tmpLastUpper + tmpLastLower;
				}
				else
				{
					// neg, pos
					val = -Point2D.distance(0.0d,  tmpLastUpper, 0.0d,  tmpLastLower);
				}
			}
			else
			{
				val = Point2D.distance(0.0d,  tmpLastUpper, 0.0d,  tmpLastLower);
			}

			sum += val;

			v.addElement(lastLower);
			
			last = lastUpper;
		}

		// now we'll do the loop for the lower using the vector
		for(int i=v.size()-1; i>=0; i--)
		{
			obj = v.get(i);

			if(obj instanceof Point2D)
			{
				current = (Point2D)obj;
			}
			else
			{
				continue;
			}
			
			if(last != null)
			{
				Point2D lastDeviceSpace = ui.convertPointToDeviceSpace((Point2D)last);
				currentDevice = ui.convertPointToDeviceSpace((Point2D)current);
				Line2D.Double line = new Line2D.Double(lastDeviceSpace, currentDevice);
				
				this.path.append(line, true);
			}
			
			last = current;
		}

		// avg times count times step reduces to sum times step, a Riemann sum; three samples of
		// height 2 with step 0.1 give an area of 0.6.
		avg = (double)sum / (double)count;

		double domainDistance = count * range.getStep();
		
		this.area = avg * domainDistance;
		
		// Closing joins the leftmost lower point back to the first upper point.
		this.path.closePath();
		
		return;
	}

	/**
	 * Consumes the iterator up to and including the first point whose x lies in [left.x, right.x]
	 * and returns it. Returns null when the iterator is null or has no such point. Everything
	 * before that point is discarded.
	 */
	protected Point2D findFirstPoint(Iterator iter)
	{
		double a = this.left.getX();
		double b = this.right.getX();
		Point2D first = null;

		Object obj = null;

		while((iter != null) && iter.hasNext() && (first == null))
		{
			obj = iter.next();

			if(obj instanceof Point2D)
			{
				Point2D p = (Point2D)obj;

				if((p.getX() >= a) && (p.getX() <= b))
				{
					first = p;
				}
			}
		}

		return(first);
	}
	
	/**
	 * Collects the lower function's points inside [left.x, right.x], inserting each at the front,
	 * so the list runs right to left. It relies on lower and the bounds having been set.
	 */
	protected Vector buildReverseList()
	{
		Iterator iter = this.model.functionPointIterator(this.lower);
		Vector v = new Vector();
		
		double a = this.left.getX();
		double b = this.right.getX();

		Point2D p = null;
		Object obj = null;

		while(iter.hasNext())
		{
			obj = iter.next();

			if(obj instanceof Point2D)
			{
				p = (Point2D)obj;
			}
			else
			{
				continue;
			}

			if((p.getX() >= a) && (p.getX() <= b))
			{
				v.add(0, p);
			}
		}
		return(v);
	}
	
	/**
	 * Traces the area under one function: a vertical edge from the axis up to the first in-range
	 * point, along the curve, then down to the axis, closed back along the axis. Signed heights
	 * are summed unless absolute is set.
	 */
	protected void buildRegionUnder(Point2D point)
	{
		GraphUI ui = (GraphUI)this.model.getUI();
		GraphModelSettings settings = (GraphModelSettings)this.model.getSettings();
		boolean absolute = settings.getBoolValue("absolute");
		Range range = settings.getRangeValue("range x");

		this.area = 0.0d;
		
		double sum = 0.0d;
		double avg = 0.0d;
		// count only cancels out in avg times domainDistance, so the non-point entries that bump
		// it without adding to sum do not change the area.
		double count = 0.0d;

		this.selectFunction(point);

		if(this.function < 0)
		{
			return;
		}

		this.setPoints(point);

		Point2D last = null;
		Point2D current = null;

		Iterator iter = this.model.functionPointIterator(this.function);

		Object obj = null;

		// our region of interest must be completed from left to right by all means
		double a = this.left.getX();
		double b = this.right.getX();

		// find where to start
		last = this.findFirstPoint(iter);

		if(last == null)
		{
			return;
		}

		// now draw lines to the 0.0 of all the left poles and right poles
		Point2D base = null;
		Line2D.Double line;

		// let's start going
		base = ui.convertPointToDeviceSpace(new Point2D.Double(last.getX(), 0));

		Point2D lastDevice = ui.convertPointToDeviceSpace(last);
		Point2D currentDevice;

		double val;

		// start with distance
		val = last.getY();

		if(absolute)
		{
			val = Math.abs(val);
		}

		sum += val;
		count++;

		line = new Line2D.Double(base, lastDevice);
		this.path.append(line, true);
		
		while(iter.hasNext())
		{
			obj = iter.next();

			if(obj instanceof Point2D)
			{
				current = (Point2D)obj;
			}
			else
			{
				// A non-point entry drops an edge from the last point down to the axis before the
				// walk continues.
				if(last != null)
				{
					lastDevice = ui.convertPointToDeviceSpace(last);
				
					base = ui.convertPointToDeviceSpace(new Point2D.Double(last.getX(), 0));
				
					line = new Line2D.Double(lastDevice, base);
				
					this.path.append(line, true);
				
					count++;
				}

				continue;
			}

			double x = current.getX();

			if(!((x >= a) && (x <= b)))
			{
				if(x > b)
				{
					break;
				}

				continue;
			}
						
			if(last != null)
			{
				lastDevice = ui.convertPointToDeviceSpace(last);
				currentDevice = ui.convertPointToDeviceSpace(current);

				line = new Line2D.Double(lastDevice, currentDevice);
				
				this.path.append(line, true);
			}
			
			last = current;

			val = current.getY();

			if(absolute)
			{
				val = Math.abs(val);
			}

			sum += val;
			count++;
		}

		// The final edge returns to the axis below the last in-range point, so closePath runs
		// along y=0 back to the start.
		if(last != null)
		{
			lastDevice = ui.convertPointToDeviceSpace(last);
						
			base = ui.convertPointToDeviceSpace(new Point2D.Double(last.getX(), 0));
			
			line = new Line2D.Double(lastDevice, base);
			
			this.path.append(line, true);
		}

		avg = (double)sum / (double)count;

		double domainDistance = count*range.getStep();
		
		this.area = avg * domainDistance;
		
		this.path.closePath();
	}

	public double getArea()
	{
		return(this.area);
	}
	
	/**
	 * Always starts a fresh path, so a build that bails out leaves an empty region. Shading is
	 * only built in graph control mode 3 and for the "Cartesian" graph mode.
	 */
	protected void buildRegion(Point2D point)
	{
		this.path = new GeneralPath();
		
		GraphModelSettings settings = (GraphModelSettings)this.model.getSettings();

		if(ModelFactory.getGraphControl().getMode() != 3)
		{
			return;
		}

		if(!"Cartesian".equals(settings.getStringValue("graph mode")))
		{
			// only works for cartesian
			return;
		}

		// closePath on a path with no initial point throws IllegalPathStateException; the catch
		// resets the path to an empty region instead of letting the exception reach the mouse
		// handler.
		try
		{
			String mode = settings.getStringValue("shade mode");

			if("shade under".equals(mode))
			{
				this.buildRegionUnder(point);
			}
			else
			{
				this.buildRegionBetween(point);
			}
		}
		catch(IllegalPathStateException e)
		{
			// invalid path, fall back to an empty region
			this.path = new GeneralPath();
		}
	}
	
	/**
	 * Fills the region in translucent grey, then draws a vertical bar through each marker across
	 * the full y range. The caller's color, antialiasing hint and stroke are restored afterwards.
	 */
	public void paintRegion(Graphics2D g, Point2D cursor)
	{
		GraphModelSettings settings = (GraphModelSettings)this.model.getSettings();
		GraphUI ui = (GraphUI)this.model.getUI();

		Range rangeY = settings.getRangeValue("range y");
		Range rangeX = settings.getRangeValue("range x");

		Color c = g.getColor();
		
		// An alpha of 40 out of 255 keeps the curves beneath the fill visible.
		g.setColor(new Color(110, 110, 110, 40));

		Object antialias = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						   RenderingHints.VALUE_ANTIALIAS_ON);

		if(this.path != null)
		{
			g.fill(this.path);
			
			if(this.first != null)
			{
				// draw line at that point
				double floatVal = (double)Math.abs(cursor.getX() - this.first.getX()) / (double)rangeX.getDistance();

				Point2D.Double top = new Point2D.Double(this.first.getX(), rangeY.getMax());
				Point2D.Double bottom = new Point2D.Double(this.first.getX(), rangeY.getMin());

				Point2D renderedTop = ui.convertPointToDeviceSpace(top);
				Point2D renderedBottom = ui.convertPointToDeviceSpace(bottom);
				
				Line2D.Double line = new Line2D.Double(renderedTop, renderedBottom);

				// When the cursor is within DELTA of a marker, a wider bar in the selected color
				// is drawn first. The normal bar is then drawn over it with the original stroke,
				// so the highlight shows as a border around it.
				if(floatVal < Shading.DELTA)
				{
					Stroke stroke = g.getStroke();
				
					g.setStroke(new BasicStroke(2.0f));
					g.setColor(ComponentFactory.getGraphColor("shading.bars.selected"));
					
					g.draw(line);
					
					g.setStroke(stroke);
				}

				g.setColor(ComponentFactory.getGraphColor("shading.bars"));

				g.draw(line);					
			}

			if(this.second != null)
			{
				// draw line at that point
				double floatVal = (double)Math.abs(cursor.getX() - this.second.getX()) / (double)rangeX.getDistance();
				
				Point2D.Double top = new Point2D.Double(this.second.getX(), rangeY.getMax());
				Point2D.Double bottom = new Point2D.Double(this.second.getX(), rangeY.getMin());

				Point2D renderedTop = ui.convertPointToDeviceSpace(top);
				Point2D renderedBottom = ui.convertPointToDeviceSpace(bottom);
				
				Line2D.Double line = new Line2D.Double(renderedTop, renderedBottom);

				if(floatVal < Shading.DELTA)
				{
					Stroke stroke = g.getStroke();
				
					g.setStroke(new BasicStroke(2.0f));
					g.setColor(ComponentFactory.getGraphColor("shading.bars.selected"));
					
					g.draw(line);
					
					g.setStroke(stroke);
				}

				g.setColor(ComponentFactory.getGraphColor("shading.bars"));

				g.draw(line);					
			}			
		}

		g.setColor(c);
		
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialias);
	}
}
