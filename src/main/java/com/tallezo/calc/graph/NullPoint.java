/*
 * Holds only an x coordinate as a Point2D: getY always returns NaN, and setLocation updates x but
 * discards y.
 */
package com.tallezo.calc.graph;

import java.awt.geom.Point2D;

public class NullPoint extends Point2D {
    private double x = 0;

    public NullPoint(double x) {
        this.x = x;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return java.lang.Double.NaN;
    }

    public void setLocation(double x, double y) {
        this.x = x;
    }
}
