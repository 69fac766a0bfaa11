package com.tallezo.calc.model;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * The calculator settings chosen on the Settings tab: number format, decimal places, angle,
 * complex mode and imaginary unit.
 */
public class Settings {

    private static boolean degrees;
    private static int complex;
    private static boolean unitI;
    private static int mode;
    private static int places;
    private static boolean fixed;

    static {
        reset();
    }

    public static void reset() {
        degrees = false;
        complex = 0;
        unitI = true;
        mode = 0;
        places = 10;
        fixed = false;
    }

    public static void setAngle(boolean deg) {
        degrees = deg;
    }

    public static boolean isDegreeMode() {
        return degrees;
    }

    /**
     * @param c 0 real, 1 rectangular
     */
    public static void setComplex(int c) {
        complex = c;
    }

    public static void setComplexUnitI(boolean i) {
        unitI = i;
    }

    public static String getComplexUnit() {
        return unitI ? "i" : "j";
    }

    /**
     * @param m 0 normal, 1 scientific, 2 engineering
     */
    public static void setMode(int m) {
        mode = m;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Number of decimal places, 0 to 10: exactly that many when fixed, at most that many when
     * floating.
     */
    public static void setDecimalPlaces(int n) {
        places = n;
    }

    public static int getDecimalPlaces() {
        return places;
    }

    public static void setFixed(boolean f) {
        fixed = f;
    }

    /**
     * A new formatter for the current mode on every call, so callers may change it. In engineering
     * mode the mantissa can carry more decimals than the setting; Numeric cuts them.
     */
    public static NumberFormat getFormatter() {
        if (mode == 1) {
            return getScienceFormatter();
        } else if (mode == 2) {
            return create("##0.#E0");
        }
        return create("0.#");
    }

    public static NumberFormat getScienceFormatter() {
        return create("0.#E0");
    }

    /**
     * Below this magnitude the normal format would show no digit, so Numeric switches to the
     * scientific one.
     */
    public static double minFormatValue() {
        return Math.pow(10, -places);
    }

    /**
     * The settings as kernel SetEnv entries, e.g. angle=radians,complex=real,imaginaryunit=i
     */
    public static String envString() {
        return "angle=" + (degrees ? "degrees" : "radians")
            + ",complex=" + (complex == 1 ? "rectangular" : "real")
            + ",imaginaryunit=" + getComplexUnit();
    }

    // Plain '.' and '-' with no grouping, so a shown number can be typed back in.
    private static NumberFormat create(String pattern) {
        DecimalFormat f = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
        f.setRoundingMode(RoundingMode.HALF_UP);
        f.setMaximumFractionDigits(places);
        f.setMinimumFractionDigits(fixed ? places : 0);
        return f;
    }
}
