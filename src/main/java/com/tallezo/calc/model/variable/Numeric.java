package com.tallezo.calc.model.variable;

import com.tallezo.calc.model.Settings;
import com.tallezo.calc.model.TokenDocument;
import com.tallezo.calc.model.TokenElement;

import java.text.NumberFormat;

/**
 * Evaluator: Represents a number.
 */
public class Numeric extends AbstractExpression {
    public static final String ZERO = "0";
    public static final char EE = 'E';
    /**
     * Negative symbol used by the parser
     */
    public static final char NEGATIVE = '-';
    /**
     * Values at or above this limit are shown in scientific notation
     * when the settings mode is 0.
     */
    protected static final int MAX_NORMAL_FORMAT = 1000000;
    /**
     * str keeps the text as parsed, without its sign. num caches the value. Either may be null.
     */
    protected String str = null;
    protected Number num = null;
    protected boolean negative = false;

    /**
     * Instantiates a new Numeric object whose value
     * has not yet been set.
     */
    public Numeric() {
    }

    /**
     * Instantiates a new Numeric object with a string representation.
     *
     * @param text the string representing this number.
     */
    public Numeric(String text) {
        // The text is parsed only when doubleValue is first called.
        this.str = text;
    }

    /**
     * Instantiates a new Numeric object with a double
     * representation. This may be used internally
     * to avoid duplicate String to double conversions.
     */
    public Numeric(double d) {
        this.num = new Double(d);
    }

    /**
     * Sets whether or not this number is negative.
     */
    public void setNegative(boolean negative) {
        this.negative = negative;
        // Clearing num forces the value to be derived again from str with the new sign. A Numeric
        // built from a double, with no str, then reads as NaN.
        this.num = null; // reset the number
    }

    /**
     * Sets the actual number represented by this Numeric.
     */
    public void setNumber(Number num) {
        // str and negative are left unchanged, but num takes precedence over them from now on.
        this.num = num;
    }

    /**
     * Gets the double value that this number represents.
     */
    public double doubleValue() {
        double result = Double.NaN;
        if (num != null) {
            result = num.doubleValue();
        } else if (str != null) {
            try {
                // The sign is kept apart from str. For example, str "2.5" with negative set gives
                // -2.5, which is then cached in num.
                result = Double.parseDouble(str);
                if (negative) {
                    result *= -1;
                }
                num = new Double(result);
            } catch (NumberFormatException nfe) {
                // not a number: keep NaN
            }
        }
        return result;
    }

    /**
     * Gets the int value that this number represents.
     */
    public int intValue() {
        int result = 0;
        // When num is set, the value is truncated by Number.intValue. Text such as "2.5" fails
        // parseInt and gives 0, and nothing is cached.
        if (num != null) {
            result = num.intValue();
        } else if (str != null) {
            try {
                result = Integer.parseInt(str);
                if (negative) {
                    result *= -1;
                }
            } catch (NumberFormatException nfe) {
                // not an integer: keep 0
            }
        }
        return result;
    }

    public String parseString() {
        StringBuffer result = new StringBuffer();
        // num wins over str. NaN prints as "undefined", infinity as "infinity", and a Numeric with
        // nothing set prints "0".
        if (num != null) {
            double d = num.doubleValue();

            if (Double.isNaN(d)) {
                result.append("undefined");
            } else if (Double.isInfinite(d)) {
                result.append(d > 0 ? "infinity" : "-infinity");
            } else {
                result.append(d);
            }
        } else if (str != null) {
            if (negative) {
                result.append(NEGATIVE);
            }
            result.append(str);
        }

        if (result.length() == 0) {
            result.append('0');
        }

        return result.toString();
    }

    public String displayString() {
        StringBuffer result = new StringBuffer();
        double d = 0;
        if (num != null) {
            d = num.doubleValue();

            // The special words are also stored into str when it is empty, so later text-based
            // paths see them.
            if (Double.isInfinite(d)) {
                result.append(d > 0 ? "infinity" : "-infinity");
                if (str == null) {
                    str = "infinity";
                }


            } else if (Double.isNaN(d)) {
                result.append("undefined");
                // store string form
                if (str == null) {
                    str = "undefined";
                }

            } else {
                if (d == 0) {
                    result.append(Settings.getFormatter().format(d));
                } else if (d >= MAX_NORMAL_FORMAT && Settings.getMode() == 0) {
                    result.append(Settings.getScienceFormatter().format(d));
                } else if (Math.abs(d) < Settings.minFormatValue() && Settings.getMode() == 0) {
                    // values really small should be shown in scientific notation
                    result.append(Settings.getScienceFormatter().format(d));
                } else {
                    result.append(Settings.getFormatter().format(d));
                }
            }
        } else {
            String asParsed = parseString();

            try {
                d = Double.parseDouble(asParsed);

                if (Double.isInfinite(d)) {
                    result.append(asParsed);
                } else {
                    // Zero is tested after the large-value test here, which gives the same result
                    // because zero is never large.
                    if (d >= MAX_NORMAL_FORMAT && Settings.getMode() == 0) {
                        result.append(Settings.getScienceFormatter().format(d));
                    } else if (d == 0) {
                        result.append(Settings.getFormatter().format(d));
                    } else if (Math.abs(d) < Settings.minFormatValue() && Settings.getMode() == 0) {
                        // values really small should be shown in scientific notation
                        result.append(Settings.getScienceFormatter().format(d));
                    } else {
                        result.append(Settings.getFormatter().format(d));
                    }
                }

            } catch (NumberFormatException nfe) {
                result.append(asParsed);
            }
        }


        // in mode 2, cut the mantissa down to the significant digits
        if (Settings.getMode() == 2) {
            // Example with 3 significant digits: "1.234567E8" has decimal 1 and exp 8, so
            // characters 5 to 7 are removed, giving "1.234E8". With 0 digits, "1.5E8" becomes
            // "1.E8" and then "1E8".
            int decimal = result.indexOf(".");
            int exp = result.indexOf("E");
            if (decimal >= 0 && exp > decimal && exp - decimal > Settings.getDecimalPlaces()) {
                result.replace(decimal + Settings.getDecimalPlaces() + 1, exp, "");
                exp = result.indexOf("E");
                if (exp == decimal + 1) {
                    result.replace(decimal, exp, "");
                }
            }
        }

        return result.toString();

    }

    protected String buildString(boolean forDisplay) {
        String result = null;
        if (forDisplay) {
            result = displayString();
        } else {
            result = parseString();
        }
        return result;
    }

    public String toFixedDisplayString(int precision) {
        StringBuffer result = new StringBuffer();
        double d = 0;
        NumberFormat formatter = null;
        if (num != null) {
            d = num.doubleValue();
            // Both the minimum and maximum fraction digits are set to precision, so the output
            // always has exactly that many decimals.
            if (d >= MAX_NORMAL_FORMAT && Settings.getMode() == 0) {
                formatter = Settings.getScienceFormatter();
                formatter.setMaximumFractionDigits(precision);
                formatter.setMinimumFractionDigits(precision);
                result.append(formatter.format(d));
            } else {
                formatter = Settings.getFormatter();
                formatter.setMaximumFractionDigits(precision);
                formatter.setMinimumFractionDigits(precision);
                result.append(formatter.format(d));
            }
        } else {
            String asParsed = toString();
            try {
                d = Double.parseDouble(asParsed);
                // An infinite parsed value leaves the result empty.
                if (Double.isInfinite(d)) {
                    // ignore
                } else if (d >= MAX_NORMAL_FORMAT && Settings.getMode() == 0) {
                    formatter = Settings.getScienceFormatter();
                    formatter.setMaximumFractionDigits(precision);
                    formatter.setMinimumFractionDigits(precision);
                    result.append(formatter.format(d));
                } else {
                    formatter = Settings.getFormatter();
                    formatter.setMaximumFractionDigits(precision);
                    formatter.setMinimumFractionDigits(precision);
                    result.append(formatter.format(d));
                }
            } catch (NumberFormatException nfe) {
                result.append(asParsed);
            }
        }
        return result.toString();
    }

    public TokenDocument getTokenDocument() {
        TokenDocument result = new TokenDocument();
        String text = toDisplayString();
        // A number read from text and shown rounded keeps the full text for the kernel.
        String typed = (hasParens ? "(" : "") + (negative ? "-" : "") + str + (hasParens ? ")" : "");
        if (str != null && !text.equals(typed)) {
            result.append(new TokenElement(text, typed));
            return result;
        }
        // Each character becomes its own token.
        for (int i = 0; i < text.length(); i++) {
            result.append(text.substring(i, i + 1));
        }
        return result;
    }
}
