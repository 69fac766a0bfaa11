package com.tallezo.calc.graph;

import java.awt.geom.Point2D;
import java.util.Comparator;

public class PointComparator implements Comparator {
    
    /**
     * Orders points by x alone, so points with equal x compare as 0 whatever their y. Arguments
     * that are not Point2D throw ClassCastException.
     */
    public int compare(Object obj1, Object obj2) {
        if (obj1 instanceof Point2D && obj2 instanceof Point2D) {
            Point2D p1 = (Point2D)obj1;
            Point2D p2 = (Point2D)obj2;
            if (p1.getX() > p2.getX()) {
                return 1;
            } else if (p2.getX() > p1.getX()) {
                return -1;
            } else {
                return 0;
            }
        } else {
            throw new ClassCastException("Can only compare objects of type Point2D, not " + obj1.getClass().getName() + " and " + obj2.getClass().getName());
        }
    }

}
