/*
 * Resolves colour aliases from a resource bundle in two steps: the alias key names a colour, and
 * that colour is defined under color.<name>.hsb or color.<name>.rgb as space-separated integers.
 * Results are cached per alias in the properties map, which loadProperties creates along with the
 * bundle on first use, so subclasses must set bundleName before then. Each parsed colour is
 * wrapped as a ColorUIResource, and an alias that cannot be resolved caches the black DEFAULT.
 */
package com.tallezo.calc.plaf;

import java.awt.Color;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.plaf.ColorUIResource;

public abstract class ColorSettings
{
	public static final Color DEFAULT = new ColorUIResource(Color.black);

	protected HashMap properties = null;
	protected ResourceBundle bundle = null;
	protected String bundleName = null;


	protected void loadProperties()
	{
		this.properties = new HashMap();
		this.bundle = ResourceBundle.getBundle(this.bundleName);
	}


	/**
	 * Reads hue in degrees and saturation and brightness in percent, with an optional alpha of
	 * 0..255, so 200 50 80 gives hue about 0.56, saturation 0.5 and brightness 0.8. Parts must be
	 * separated by single spaces, because an empty part fails to parse.
	 */
	protected static Color createHSBColor(ResourceBundle bundle, String alias)
	{
		Color color = null;
		int[] hsba = new int[4];

		try {
			String hsb = bundle.getString(PlafConstants.COLOR_PERIOD + alias + PlafConstants.HSB);
			if (hsb != null) {
				hsb = hsb.trim();
				String[] parts = hsb.split(" ");
				if (parts.length >= 3) {
					try {
						hsba[0] = Integer.parseInt(parts[0]);
						hsba[1] = Integer.parseInt(parts[1]);
						hsba[2] = Integer.parseInt(parts[2]);
						color = Color.getHSBColor((float) hsba[0]/360, (float) hsba[1]/100, (float) hsba[2]/100);
						if (parts.length >= 4) {
							// A bad alpha throws only after color is set, so the opaque colour is
							// kept.
							hsba[3] = Integer.parseInt(parts[3]);
							color = new Color(color.getRed(), color.getGreen(), color.getBlue(), hsba[3]);
						}
					} catch (IllegalArgumentException ignore) {
						// do nothing
					}
				}
			}
		} catch (MissingResourceException ignore) {
			// do nothing
		}

		if (color != null) {
			color = new ColorUIResource(color);
		}
		return color;
	}

	/**
	 * Works like createHSBColor but reads red, green and blue as 0..255 and does not trim. An
	 * out-of-range component makes the Color constructor throw, and the method returns null.
	 */
	protected static Color createRGBColor(ResourceBundle bundle, String alias)
	{
		Color color = null;
		int[] rgba = new int[4];

		try {
			String rgb = bundle.getString(PlafConstants.COLOR_PERIOD + alias + PlafConstants.RGB);
			if (rgb != null) {
				String[] parts = rgb.split(" ");
				if (parts.length >= 3) {
					try {
						rgba[0] = Integer.parseInt(parts[0]);
						rgba[1] = Integer.parseInt(parts[1]);
						rgba[2] = Integer.parseInt(parts[2]);
						color = new Color(rgba[0], rgba[1], rgba[2]);
						if (parts.length >= 4) {
							rgba[3] = Integer.parseInt(parts[3]);
							color = new Color(rgba[0], rgba[1], rgba[2], rgba[3]);
						}
					} catch (IllegalArgumentException ignore) {
						// do nothing
					}
				}
			}
		} catch (MissingResourceException ignore) {
			// do nothing
		}

		if (color != null) {
			color = new ColorUIResource(color);
		}
		return color;
	}


	/**
	 * getString throws when the alias is not in the bundle. That case, and a name with no usable
	 * definition, both cache DEFAULT, so the bundle is not searched again for that alias.
	 */
	protected void setColor(String alias)
	{
		Color color = null;

		// we only need to load the properties once
		if (this.properties == null) {
			this.loadProperties();
		}
		if (this.properties.containsKey(alias)) {
			return;
		}

		try {
			String name = this.bundle.getString(alias);

			if (name != null) {
				Object value = this.properties.get(PlafConstants.COLOR_PERIOD + name);
				if (value instanceof Color) {
					color = (Color) value;
				} else {
					color = createHSBColor(this.bundle, name);
					if (color == null) {
						color = createRGBColor(this.bundle, name);
					}
				}
			}
		} catch (MissingResourceException e) {
			// do nothing
		}

		if (color == null) {
			color = DEFAULT;
		}
		this.properties.put(alias, color);
	}


	public Color getColor(String alias)
	{
		Object value = null;

		// we only need to load the properties once
		if (this.properties == null) {
			this.loadProperties();
		}
		if (this.properties.containsKey(alias) == false) {
			this.setColor(alias);
		}
		Object color = this.properties.get(alias);
		if (color instanceof Color) {
			value = (Color) color;
		} else {
			value = Color.BLACK;
		}
		return (Color) value;
	}
}
