/*
 * Looks up UI strings in the component resource bundle, loaded once when the class initializes; a
 * missing key returns the key wrapped in exclamation marks, e.g. "!MatrixPanel.x!", instead of
 * throwing.
 */
package com.tallezo.calc.component;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "com.tallezo.calc.component.resources.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
