package com.tallezo.calc.graph;

/**
 * After construction min is always strictly less than max. setRange, setMinimum and setMaximum
 * each refuse any value that would break this.
 */
public class Range {

    /**
     * The minimum number of points that must be used to compute the
     * resolution in the range based on the number of points
     */
    public static final int MIN_POINTS = 2;

    /**
     * The maximum number of points  that can be used to compute the
     * resolution in the range based on the number of points
     */
    public static final int MAX_POINTS = 500;
    
    float min;
    float max;
    /**
     * Kept at 300 whenever the requested count falls outside MIN_POINTS..MAX_POINTS.
     */
    int points = 300;

    /**
     * Create a Range from first to second. The default resolution of
     * 300 points is used.
     */
    public Range(float first, float second) throws IllegalArgumentException {
        this(first, second, 300);  //300 samples by default
    }

    /**
     * Create a range from first to second. The range is sampled at
     * numPoints intermediate values. numPoints must be at least 2
     * ({@link #MIN_POINTS}) and no more then 500 ({@link
     * #MAX_POINTS}). If numPoints is outside this range the default
     * number of samples is kept.
     */
    public Range(float first, float second, int numPoints) throws IllegalArgumentException {
        // The argument order does not matter: Range(5, 1) is 1..5. Equal or NaN endpoints fail
        // both comparisons in setRange and throw here.
        if (!this.setRange(first, second)) {
            throw new IllegalArgumentException("First and second cannot be equal");
        }
        this.setNumPoints(numPoints);
    }

    /**
     * Set the new minimum and maximum for this range. This does not
     * sample from into the new range.
     *
     * @param first the new start point of the range
     * @param second the new end point of the range
     * @return true if the range was set, false if first and second are equal
     */
    public boolean setRange(float first, float second) {
        boolean result = true;

        if (first < second) {
            this.min = first;
            this.max = second;
        } else if (second < first) {
            this.min = second;
            this.max = first;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Set the new minimum for this range. This does not sample from
     * into the new range. If the new minimum is equal to or greater
     * then the maximum, the minimum is not updated.
     *
     * @return true if the minimum was updated, false if first is equal to or larger then the maximum
     */
    public boolean setMinimum(float first) {
        boolean result = true;

        // A NaN minimum fails this comparison and is rejected.
        if (first < this.max) {
            this.min = first;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Set the new maximum for this range. This does not sample from
     * into the new range. If the new maximum is less then or equal to
     * the minimum, the maximum is not updated.
     *
     * @return true if the maximum was updated, false if second is equal to or less then the minimum
     */
    public boolean setMaximum(float second) {
        boolean result = true;

        // A NaN maximum fails this comparison and is rejected.
        if (second > this.min) {
            this.max = second;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Set the number of samples that will be taken on this range.
     * The minimum number of samples must be {@value #MIN_POINTS} and
     * the maximum number of samples is {@value #MAX_POINTS}. The
     * default number of samples is 300.
     *
     * @param n the number of samples to take in this range
     * @return false if the value of n is outside of the range [{@value #MIN_POINTS}, {@value #MAX_POINTS}]
     */
    public boolean setNumPoints(int n) {
        boolean result = false;
        
        if (n >= MIN_POINTS && n <= MAX_POINTS) {
            this.points = n;
            result = true;
        }
        
        return result;
    }

    /**
     * The distance from the minimum to the maximum. This value is
     * guaranteed to be positive.
     *
     * @return the absolute difference between the minimum and maximum for this range
     */
    public float getDistance() {
        float v1 = this.min;
        float v2 = this.max;

        // Since min < max this equals max - min. For -2..3 it is 5.
        return Math.abs(v2 - v1);
    }    

    /**
     * The current maximum for the range.
     *
     * @return the upper boundary of this range
     */
    public float getMax() {
        return this.max;
    }

    /**
     * The current minimum for the range.
     *
     * @return the lower boundary of this range
     */
    public float getMin() {
        return this.min;
    }

    /**
     * The distance between each sample in the range. The step is
     * computed by dividing the {@linkplain #getDistance() distance}
     * from the {@linkplain #getMin() minimum} to the {@linkplain
     * #getMax() maximum} by the {@linkplain #numPoints() number of
     * samples} taken in this range.
     *
     * @return the change in x-value from one sample to the next
     */
    public float getStep() {
        // Divides by the count, not count - 1. For 0..10 at 2 points the step is 5, and at 300
        // points it is about 0.0333.
        return (this.getDistance())/this.numPoints();
    }

    /**
     * The current number of samples in the range.
     *
     * @return the number of samples that will be taken using this range
     */
    public int numPoints() {
        return points;
    }

    /**
     * Determines is a number is in the range represented by this
     * class.  The number must be greater then or equal to the
     * {@linkplain #getMin() minimum} and less then or equal to the
     * {@linkplain #getMax() maximum}.
     *
     * @param number the number to test
     * @return true if the provided number is in the range [minimum, maximum], false otherwise
     */
    public boolean inRange(double number) {
        // A NaN argument fails both comparisons and is never in range.
        return (number <= this.max && number >= this.min);
    }

    /**
     * A string representation of this range. The range is drawn as the
     * minimum to the maximum with a <code>..</code> between the two
     * values.
     *
     * @return [{@linkplain #getMin() minimum}]..[{@linkplain #getMax() maximum}]
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        
        // Floats print in Float.toString form, so -1..1 becomes "-1.0..1.0", and magnitudes of
        // 10^7 or more use E notation such as "1.0E7". This string is sent as-is in the
        // SolveInequal command.
        result.append(this.min);
        result.append("..");
        result.append(this.max);

        return result.toString();
    }
}
