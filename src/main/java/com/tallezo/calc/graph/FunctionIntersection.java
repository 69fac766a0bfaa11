/*
 * Tests whether a short two-segment path start→end→startEnd crosses any other curve, each curve
 * given as a SortedSet of Point2D samples. findIntersections takes the samples of each curve that
 * fall between start and startEnd, using the set's own ordering, and walks them as consecutive
 * segments. It adds end to the points set at the first crossing it finds.
 */
package com.tallezo.calc.graph;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

class FunctionIntersection
{
    public static final double EPSILON = 0.001;




	public static void findIntersections(Point2D start, Point2D end, Point2D startEnd, SortedSet[] othersets, int excludeThis, Set points)
    {
        // Compare start -> end -> startEnd vector with each 
        // function that we have as a sorted Set of Point2Ds in
        // FX mode.

        // If an intersection exists, then add
        // end to the points Set

        for(int i = 0; i < othersets.length; i++)
        {
            // An excludeThis outside 0..othersets.length-1 skips no set.
            if(i==excludeThis) continue;
             
            // subSet keeps samples from start inclusive up to startEnd exclusive. It is empty when
            // the two are equal and throws IllegalArgumentException when start orders after
            // startEnd.
            SortedSet subSet = findClosestBoundaries(start,startEnd,othersets[i]);
            

            if(subSet != null && subSet.size() > 0) {
                // Now test subSet for an intersection with start->end 
                Point2D first = (Point2D)subSet.first();
                Point2D last = (Point2D)subSet.last();
                if(first != null && !Double.isNaN(first.getY()) && last != null && !Double.isNaN(last.getY())) 
                {
                    // Iterate over each pair of consecutive function points
                    // crossing target region
                    Iterator subIterator1 = subSet.iterator();
                    Iterator subIterator2 = subSet.iterator();
                    // The second iterator runs one sample ahead, so each pass pairs neighbours
                    // A,B. A one-sample subset yields no pair and no test.
                    subIterator2.next();
                    while(subIterator1.hasNext() && subIterator2.hasNext()) {
                        Point2D A = (Point2D)subIterator1.next();
                        Point2D B = (Point2D)subIterator2.next();
                        // The first segment begins slightly past start. For start (0,0) and end
                        // (1,2), y is lifted by 0.001·2=0.002, and x becomes 0.002 after
                        // linesIntersect adds EPSILON once more.
                        if(linesIntersect(start.getX() + EPSILON, start.getY() + EPSILON * (end.getY() - start.getY()), end.getX(), end.getY(), 
                                          A.getX(),A.getY(), B.getX(),B.getY()) ||
                           linesIntersect(end.getX(),end.getY(), startEnd.getX(),startEnd.getY(),A.getX(),A.getY(), B.getX(),B.getY())) 
                        {
                                 // The recorded point is end itself, not the computed crossing,
                                 // and the early return adds at most one point per call.
                                 points.add(end);
                                 return;
                        }
                                            
                    }
                }
            }
            
            

        }
    }




	private static SortedSet findClosestBoundaries(Point2D start, Point2D end, SortedSet points)
    {
        return points.subSet(start,end);   
    }



    private static boolean linesIntersect(double ax, double ay, double bx, double by, double cx, double cy, double dx, double dy)
    {
        return Line2D.linesIntersect(ax + EPSILON, ay, bx, by, cx, cy, dx, dy);
    }




    private FunctionIntersection() {
    }
}
