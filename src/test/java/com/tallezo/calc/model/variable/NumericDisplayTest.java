package com.tallezo.calc.model.variable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tallezo.calc.model.Settings;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Kernel answers shown under each number format of the Settings tab.
 */
class NumericDisplayTest {

    @AfterEach
    void restoreDefaults() {
        Settings.reset();
    }

    private static String show(String kernelText) {
        return new Numeric(kernelText).toDisplayString();
    }

    @Test
    void normalFloatingAndFixedPlaces() {
        assertEquals("0.3333333333", show("0.333333333333"));
        assertEquals("14", show("14"));
        assertEquals("2.5E14", show("2.5E14"));
        assertEquals("1E-12", show("1E-12"));
        // the fixed places of a matrix cell leave the settings' formatter alone
        assertEquals("0.333", new Numeric(0.333333333333).toFixedDisplayString(3));
        assertEquals("14", show("14"));

        Settings.setFixed(true);
        Settings.setDecimalPlaces(2);
        assertEquals("0.33", show("0.333333333333"));
        assertEquals("14.00", show("14"));
        // too small for two places: scientific instead of 0.00
        assertEquals("1.00E-3", show("0.001"));

        // engineering with no places: the format's extra mantissa digits and the point are cut
        Settings.setMode(2);
        Settings.setDecimalPlaces(0);
        assertEquals("1E3", show("1024"));
    }
}
