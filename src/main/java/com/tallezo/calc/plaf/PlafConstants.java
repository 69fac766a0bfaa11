/*
 * Holds the key fragments and fallback colours shared by the look-and-feel classes. Keys are built
 * by concatenation, so GRADIENT_HIGHLIGHT + PRESSED reads CalcButton.gradientHighlight.pressed and
 * COLOR_PERIOD + alias + HSB reads color.<alias>.hsb.
 */
package com.tallezo.calc.plaf;

import java.awt.Color;

public class PlafConstants
{
	public static final String TEXT = "text";
	public static final String FOREGROUND = ".foreground";
	public static final String BACKGROUND = ".background";
	public static final String COLOR = "color";
	public static final String RGB = ".rgb";
	public static final String HSB = ".hsb";
	public static final String COLOR_PERIOD = COLOR + ".";
	public static final String SELECTED = ".selected";
	public static final String PRESSED = ".pressed";
	/**
	 * UIManager keys for the button background, to which CalcButtonUI appends SELECTED for
	 * rollover and PRESSED for the pressed state.
	 */
	public static final String GRADIENT_HIGHLIGHT = "CalcButton.gradientHighlight";
	public static final String GRADIENT_SHADOW = "CalcButton.gradientShadow";
	public static final String DISABLED_BUTTON = "CalcButton.disabled";
	public static final String DISABLED_TEXT = "JButton.disabledText";
	public static final String VARIABLE_CELL_RENDERER = "VariableCellRenderer";
	public static final String PANEL = "Panel";

	public static final String NUMERIC = ".numeric";
	public static final String LIST = ".list";
	public static final String STRING = ".string";
	public static final String MATRIX = ".matrix";
	public static final String FUNCTION = ".function";
	public static final String TABLE = ".table";

	/**
	 * The same composite keys that CalcButtonUI builds inline, precomputed as constants.
	 */
	public static final String GRADIENT_HIGHLIGHT_SELECTED = GRADIENT_HIGHLIGHT + SELECTED;
	public static final String GRADIENT_SHADOW_SELECTED = GRADIENT_SHADOW + SELECTED;
	public static final String GRADIENT_HIGHLIGHT_PRESSED = GRADIENT_HIGHLIGHT + PRESSED;
	public static final String GRADIENT_SHADOW_PRESSED = GRADIENT_SHADOW + PRESSED;

	/**
	 * Used by CalcButtonUI when the matching UIManager colour is missing.
	 */
	public static final Color DEFAULT_COLOR_HIGHLIGHT = new Color( 220, 236, 244 );
	public static final Color DEFAULT_COLOR_SHADOW = new Color( 161, 173, 178 );
	public static final Color DEFAULT_COLOR_DISABLED = new Color( 179, 179, 179 );

	/**
	 * Standard Swing UIDefaults keys for list focus border, selection and plain colours.
	 */
	public static final String LIST_FOCUSBORDER = "List.focusCellHighlightBorder";
	public static final String LIST_SELECTION_BACKGROUND = "List.selectionBackground";
	public static final String LIST_SELECTION_FOREGROUND = "List.selectionForeground";

	public static final String LIST_BACKGROUND = "List.background";
	public static final String LIST_FOREGROUND = "List.foreground";

	// Plot
	public static final String GRAPH_SHADING = "shading";
}
