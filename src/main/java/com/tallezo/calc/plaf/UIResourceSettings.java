/*
 * Reads the UI resource bundle and records each key that does not start with color as a component
 * key, whose colour getColor then resolves through the inherited alias chain.
 */
package com.tallezo.calc.plaf;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class UIResourceSettings
	extends ColorSettings
{
	public static final String BUNDLE_NAME = "com.tallezo.calc.plaf.resources.ui";

	protected Vector components = null;


	/**
	 * bundleName and the components vector must be set before loadProperties runs, because the
	 * override opens that bundle and appends to that vector.
	 */
	public UIResourceSettings() {
		super();
		this.bundleName = BUNDLE_NAME;
		this.components = new Vector();
		this.loadProperties();
	}


	protected void loadProperties()
	{
		super.loadProperties();

		Enumeration keys = this.bundle.getKeys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			if (key instanceof String) {
				String component = (String) key;
				if (component.startsWith(PlafConstants.COLOR) == false) {
					this.components.addElement(component);
				}
			}
		}
	}


	public Iterator componentIterator()
	{
		return this.components.iterator();
	}
}
