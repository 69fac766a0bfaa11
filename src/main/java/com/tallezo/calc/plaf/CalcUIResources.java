/*
 * Copies each component key listed by UIResourceSettings into the global Swing UIDefaults, paired
 * with the colour resolved for it, which falls back to black rather than null.
 */
package com.tallezo.calc.plaf;

import java.util.Iterator;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class CalcUIResources
{
	public static void setDefaults()
	{

		UIDefaults defaults = UIManager.getDefaults();
		UIResourceSettings ui = new UIResourceSettings();
		for (Iterator itr = ui.componentIterator(); itr.hasNext(); ) {
			Object key = itr.next();
			if (key instanceof String) {
				Object color = ui.getColor( (String) key );
				defaults.put( key, color );
			}
		}

	}
}
