/*
 * Indexes points with integer tags in a quadtree over fixed x and y ranges, so that the tag of the
 * stored point nearest a query can be found. insert wraps each point and its tag in a
 * PointContainer and passes it down from the root Node. A node keeps its first point itself and
 * splits into four children on the second, down to MAX_DEPTH, where points are simply listed.
 * Lookups descend toward the query's quadrant and widen to the other quadrants when a closer point
 * could lie across a split line. setRange and clear discard all stored points by building a new
 * root.
 */
package com.tallezo.calc.graph;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Vector;

public class QuadTree {

    /**
     * Nodes at this depth never split and keep any number of points in a list, so the tree has at
     * most 11 levels, counting the root at depth 0.
     */
    public static final int MAX_DEPTH = 10;
    
    protected Node root = null;

    protected Range xrange = null;
    protected Range yrange = null;

    /**
     * Holds the index from the latest successful getNearestIndex; it starts at -1, and neither a
     * failed lookup nor clear resets it.
     */
    protected int index = -1;

    public QuadTree(Range xrange, Range yrange) {
        this.xrange = xrange;
        this.yrange = yrange;
        this.root = new Node(xrange, yrange);
    }

    /**
     * Returns false and stores nothing when the point lies outside the ranges. A null point
     * becomes a NullPoint whose NaN y fails every range test, so it is always rejected.
     */
    public boolean insert(Point2D point, int index) {
        PointContainer pc = new PointContainer(point, index);
        return this.root.insert(pc);
    }

    public int size() {
        return this.root.size();
    }

    public void setRange(Range x, Range y) {
        this.xrange = x;
        this.yrange = y;
        this.clear();
    }
    
    public void clear() {
        this.root = new Node(xrange, yrange);
    }

    public Point2D getNearestPoint(Point2D point) {
        
        Point2D obj = null;
        PointContainer pc = this.root.getNearestPoint(point);

        if (pc != null) {
            obj = pc.getPoint();
        }

        return obj;
    }

    public int getNearestIndex(Point2D point) {
        
        int i = -1;
        PointContainer pc = this.root.getNearestPoint(point);

        if (pc != null) {
            this.index = pc.index();
            i = this.index;
        }

        return i;
    }

    public int getStoredIndex() {
        return this.index;
    }

    /**
     * size counts the points accepted in this node or below it; points becomes null once the first
     * point has moved into a child.
     */
    protected class Node {
        Range xrange = null;
        Range yrange = null;

        protected int depth = 0;
        protected int size = 0;

        protected Node NE = null;
        protected Node NW = null;
        protected Node SE = null;
        protected Node SW = null;

        protected Node parent = null;

        protected Vector points = null;

        /**
         * Split lines lie halfway between the bounds, so an x range of -10..10 gives midx 0.
         * Points exactly on a line go to the upper x or upper y side.
         */
        protected float midx = 0;
        protected float midy = 0;

        public Node(Range x, Range y) {
            this(x, y, null, 0);
        }

        public Node(Range x, Range y, Node parent, int depth) {
            this.parent = parent;
            this.depth = depth;
            // Range orders its bounds itself, so passing max first still gives min..max. The node
            // keeps its own Range objects, and a zero-width range makes this constructor throw.
            this.xrange = new Range(x.getMax(), x.getMin());
            this.yrange = new Range(y.getMax(), y.getMin());

            this.midx = x.getMax() - (x.getDistance()/2.0f);
            this.midy = y.getMax() - (y.getDistance()/2.0f);
        }

        /**
         * With size 0 the point is kept here. With size 1 the node first splits and moves its
         * stored point into a child, then routes the new point down, so a second insert ends with
         * size 2 and both points in children. Below MAX_DEPTH, later points are always routed
         * down.
         */
        public boolean insert(PointContainer point) {
            boolean result = false;
            
            if (this.inRange(point)) {

                if ((this.depth < MAX_DEPTH) && (this.size == 1)) {
                    this.createNodes();
                }

                if ((this.depth < MAX_DEPTH) && (this.size > 0)) {
                    result = insertPoint(point);

                    if (result) {
                        this.size++;
                    }
                } else {
                    if (this.points == null) {
                        this.points = new Vector();
                    }

                    this.points.add(point);
                    this.size++;
                    result = true;
                }
            }

            return result;
        }

        /**
         * NE takes upper x and upper y, NW takes upper x and lower y, SE takes lower x and upper
         * y, and SW takes lower x and lower y. If the child rejects the moved point, it stays in
         * this node's list.
         */
        protected void createNodes() {
            int nextDepth = this.depth+1;
            this.NE = new Node(new Range(this.xrange.getMax(), this.midx),
                               new Range(this.yrange.getMax(), this.midy), this, nextDepth);
            
            this.SW = new Node(new Range(this.midx, this.xrange.getMin()),
                               new Range(this.midy, this.yrange.getMin()), this, nextDepth);
            
            this.NW = new Node(new Range(this.xrange.getMax(), this.midx),
                               new Range(this.midy, this.yrange.getMin()), this, nextDepth);
            
            this.SE = new Node(new Range(this.midx, this.xrange.getMin()),
                               new Range(this.yrange.getMax(), this.midy), this, nextDepth);
            
            if (this.insertPoint((PointContainer)this.points.get(0))) {
                this.points = null;
            }
        }
        
        protected boolean insertPoint(PointContainer point) {
            boolean result = false;

            int nWhichNode = 0;

            if (point.getX() >= this.midx) {

                // either NE or NW

                if (point.getY() >= this.midy) {
                    
                    // NE

                    result = this.NE.insert(point);

                } else {

                    // NW

                    result = this.NW.insert(point);
                }
            } else {

                // either SE or SW

                if (point.getY() >= this.midy) {
                    
                    // SE

                    result = this.SE.insert(point);

                } else {

                    // SW

                    result = this.SW.insert(point);
                }
            }

            return result;
        }

        /**
         * Both bounds are inclusive, and a NaN coordinate always fails.
         */
        public boolean inRange(Point2D point) {
            return this.xrange.inRange(point.getX()) && this.yrange.inRange(point.getY());
        }

        public int size() {
            return this.size;
        }

        public PointContainer getNearestPoint(Point2D point) {
            PointContainer pointObj = null;

            if (this.size > 0) {
                if (this.points != null) {
                    pointObj = nearest(point);
                } else {
                    pointObj = getNearestPointFromBranches(point);
                }
            }

            return pointObj;
        }

        /**
         * First takes the best point from the query's own quadrant. distx and disty are the
         * query's distances to the two split lines; if that point is farther than either, a closer
         * one may lie across a line, so the other three quadrants are searched and the closest
         * candidate wins. Example: query (1,1), midx 0, midy 5, best 3 away; distx is 1, so the
         * siblings are searched. An empty own quadrant also starts this search.
         */
        protected PointContainer getNearestPointFromBranches(Point2D point) {
            PointContainer pointObj = null;

            PointContainer tempObj = null;

            if (point.getX() >= this.midx) {
                if (point.getY() >= this.midy) {
                    pointObj = this.NE.getNearestPoint(point);
                } else {
                    pointObj = this.NW.getNearestPoint(point);
                }
            } else {
                if (point.getY() >= this.midy) {
                    pointObj = this.SE.getNearestPoint(point);
                } else {
                    pointObj = this.SW.getNearestPoint(point);
                }
            }

            boolean goSearch = false;

            if (pointObj == null) {
                goSearch = true;
            } else {
                double distp = point.distance(pointObj);
                double distx = Point2D.distance(point.getX(), point.getY(), midx, point.getY());
                double disty = Point2D.distance(point.getX(), point.getY(), point.getX(), midy);

                if (distp > distx || distp > disty) {
                    goSearch = true;
                }
            }

            if (goSearch) {
                PointContainer[] points = new PointContainer[3];
                if (point.getX() >= this.midx) {
                    if (point.getY() >= this.midy) {
                        points[0] = this.NW.getNearestPoint(point);
                        points[1] = this.SE.getNearestPoint(point);
                        points[2] = this.SW.getNearestPoint(point);
                    } else {
                        points[0] = this.NE.getNearestPoint(point);
                        points[1] = this.SE.getNearestPoint(point);
                        points[2] = this.SW.getNearestPoint(point);
                    }
                } else {
                    if (point.getY() >= this.midy) {
                        points[0] = this.NW.getNearestPoint(point);
                        points[1] = this.NE.getNearestPoint(point);
                        points[2] = this.SW.getNearestPoint(point);
                    } else {
                        points[0] = this.NW.getNearestPoint(point);
                        points[1] = this.NE.getNearestPoint(point);
                        points[2] = this.SE.getNearestPoint(point);
                    }
                }

                // Only a strictly smaller distance replaces a candidate, so on a tie the earlier
                // one is kept.
                double min = Double.POSITIVE_INFINITY;
                double dist = 0;

                if (pointObj != null) {
                    min = point.distance(pointObj);
                }

                for (int i = 0; i < points.length; i++) {
                    //check the points and see which is closest
                    if (points[i] != null) {
                        dist = point.distance(points[i]);
                        if (dist < min) {
                            min = dist;
                            pointObj = points[i];
                        }
                    }
                }
            }

            return pointObj;
        }

        /**
         * Scans the list; ties keep the point inserted first, and a point at NaN distance never
         * wins.
         */
        protected PointContainer nearest(Point2D point) {
            PointContainer currentPoint = null;
            Object obj = null;
            PointContainer pp = null;

            double min = Double.POSITIVE_INFINITY;
            double dist = 0;

            if (this.points != null) {
                Iterator iter = this.points.iterator();
                while (iter.hasNext()) {
                    obj = iter.next();
                    if (obj instanceof PointContainer) {
                        pp = (PointContainer)obj;
                        dist = point.distance(pp);

                        if (dist < min) {
                            min = dist;
                            currentPoint = pp;
                        }
                    }
                }
            }

            return currentPoint;
        }
    }

    /**
     * Pairs a point with its caller's index, and measures distance through the wrapped point's
     * coordinates.
     */
    protected class PointContainer extends Point2D {
        protected Point2D impl = null;
        protected int idx;

        public PointContainer(Point2D point, int index) {
            if (point != null) {
                this.impl = point;
            } else {
                this.impl = new NullPoint(0);
            }
            this.idx = index;
        }

        public double getX() {
            return this.impl.getX();
        }

        public double getY() {
            return this.impl.getY();
        }

        public Point2D getPoint() {
            return this.impl;
        }

        /**
         * Replaces the wrapped object instead of moving it, so the Point2D given to insert is left
         * unchanged.
         */
        public void setLocation(double x, double y) {
            this.impl = new Point2D.Double(x, y);
        }
        
        public int index() {
            return idx;
        }
    }
}
