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

        Settings.setFixed(true);
        Settings.setSignificantDigits(2);
        assertEquals("0.33", show("0.333333333333"));
        assertEquals("14.00", show("14"));
        // too small for two places: scientific instead of 0.00
        assertEquals("1.00E-3", show("0.001"));
    }

    @Test
    void scientificAndEngineering() {
        Settings.setMode(1);
        assertEquals("1.4E1", show("14"));

        Settings.setMode(2);
        assertEquals("150E-9", show("1.5E-7"));
        Settings.setSignificantDigits(0);
        assertEquals("1E3", show("1024"));
    }

    @Test
    void fixedDisplayLeavesTheSettingsFormatterAlone() {
        assertEquals("0.333", new Numeric(0.333333333333).toFixedDisplayString(3));
        assertEquals("14", show("14"));
    }

    @Test
    void resetRestoresTheKernelEnvironment() {
        Settings.setAngle(true);
        Settings.setComplex(1);
        Settings.setComplexUnitI(false);
        assertEquals("angle=degrees,complex=rectangular,imaginaryunit=j", Settings.envString());
        Settings.reset();
        assertEquals("angle=radians,complex=real,imaginaryunit=i", Settings.envString());
    }
}
