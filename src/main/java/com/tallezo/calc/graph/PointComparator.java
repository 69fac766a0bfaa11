/*
 * Orders Point2D values by x coordinate alone, so a sorted set built with it treats two points
 * sharing an x as duplicates.
 */
package com.tallezo.calc.graph;

import java.awt.geom.Point2D;
import java.util.Comparator;

public class PointComparator implements Comparator{
	public int compare(Object o1, Object o2){
		int retval = 0;
		if( o1 instanceof Point2D && o2 instanceof Point2D ){
			Point2D p1 = (Point2D)o1;
			Point2D p2 = (Point2D)o2;

			if( p1.getX() > p2.getX() ){
				retval = 1;
			} else if( p2.getX() > p1.getX() ) {
				retval = -1;
			} else {
				// Equal x gives 0 whatever y is, so (1,2) and (1,5) compare equal.
				retval = 0;
			}
		} else {
			// A null argument fails here with NullPointerException from getClass rather than
			// ClassCastException.
			throw new ClassCastException(
					"Can only compare objects of type Point2D, not " +
					o1.getClass().getName() + " and " +
					o2.getClass().getName() );
		}

		return retval;
	}
}
