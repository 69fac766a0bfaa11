/*
 * Builds the calculator's Swing component tree from two resource bundles: a layout bundle naming
 * panels, their layout managers and their children, and an info bundle describing each button.
 * load copies both bundles into static Properties. createPanels then makes every listed panel,
 * createButtons makes every listed CalcButton, and buildStructure links them recursively, starting
 * from the first panel identifier. Panels and buttons share one static name map, which getButton
 * queries afterwards. The action map turns action names from the properties into the numeric types
 * that ButtonActionListener branches on, and because all state is static, each load replaces the
 * previous map and properties.
 */
package com.tallezo.calc.component;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/******************************************************************************************
 * This class is used to read button position and display-related info from properties files
 * and construct the associated UI components and layout.
 *****************************************************************************************/
public class ButtonPropertiesLoader {

	/**
	 * Base names passed to ResourceBundle.getBundle by the no-argument load; the second bundle
	 * holds the per-button keys.
	 */
	public static final String BUTTON_LAYOUT_BUNDLE = "com.tallezo.calc.component.resources.button-layout";
	public static final String BUTTON_INFO_BUNDLE = "com.tallezo.calc.component.resources.button-info";

	/**
	 * Prepended to icon file names from the properties to form classpath resource paths.
	 */
	public static final String RESOURCE_PREFIX_URL = "/com/tallezo/calc/component/resources/";

	public static final String MAPLE_PROPERTY = "maple";
	public static final String EMPTY_PROPERTY = "empty";

	public static final String ICON = ".icon";

	/**
	 * Layout key whose value names the icon image placed at the west edge of the maple panel.
	 */
	public static final String MAPLE_ICON_KEY = MAPLE_PROPERTY + ICON;

	public static final String IDENTIFIERS = ".identifiers";

	/**
	 * Keys whose values are space-separated lists: every panel id in the layout bundle, and every
	 * button group id in the info bundle.
	 */
	public static final String PANEL_IDENTIFIERS = "panel" + IDENTIFIERS;
	public static final String GROUP_IDENTIFIERS = "group" + IDENTIFIERS;

	public static final String LAYOUT = ".layout";

	public static final String BORDER = "border";

	public static final String GRID = "grid";

	/**
	 * Suffixes appended to a grid panel's id to read its row and column counts.
	 */
	public static final String ROWS = ".rows";
	public static final String COLS = ".cols";

	public static final String ADD = ".add";

	public static final String DEFAULT_BUTTON = "default.button";

	public static final String ACTION = ".action";

	/**
	 * Info-bundle keys for the action name used when a button has none, the default style, and
	 * whether buttons get a listener unless they say otherwise.
	 */
	public static final String DEFAULT_BUTTON_ACTION = "default.button.action";
	public static final String DEFAULT_BUTTON_STYLE = "default.button.style";
	public static final String DEFAULT_BUTTON_ADD_LISTENER = "default.button.addlistener";

	/**
	 * Suffixes appended to a BorderLayout panel's id; each value names the single child placed in
	 * that region.
	 */
	public static final String ADD_CENTER = ".add.center";
	public static final String ADD_WEST = ".add.west";
	public static final String ADD_EAST = ".add.east";
	public static final String ADD_SOUTH = ".add.south";
	public static final String ADD_NORTH = ".add.north";

	/**
	 * Appended to a button id with no dot, so the per-button listener key is the id followed
	 * directly by listener.
	 */
	public static final String LISTENER = "listener";

	public static final String INSERT = "insert";
	public static final String EXECUTE = "execute";
	public static final String COLOR = "color";
	public static final String STYLE = "style";
	public static final String GRADIENT = "gradient";

	public static final String NUMERIC = ".numeric";

	public static final String SOLID = "solid";

	public static final String NO_ACTION = "no.action";

	public static final String TEXT = ".text";

	public static final String LABEL = ".label";

	public static final String ACTION_TEXT = ".action.text";

	public static final String FUNCTION = ".function";

  /**
   * Shared by every static method and valid only after load has filled them; map holds both panels
   * and buttons, keyed by name.
   */
  private static Properties layoutProp = null;
  private static Properties buttonProp = null;
  private static HashMap map = null;
  private static HashMap actionmap = null;
  /**
   * Replaced on each load by the default.button.action property; if that property is absent this
   * becomes null, which matches nothing in the action map.
   */
  private static String default_action = NO_ACTION;
  
  private static final boolean DEBUG = false;

  protected ButtonPropertiesLoader() {}

	
  /*********************************************************************
   * Creates the JPanel which make up all of the calculator's buttons.
   * Uses the default properties file.
   * 
   * @return the JPanel containing the majority of calculator components
   ********************************************************************/
  public static JPanel load() {
      JPanel basePanel = load(BUTTON_LAYOUT_BUNDLE, BUTTON_INFO_BUNDLE);
      basePanel.repaint();
      return basePanel;
  }

  /*********************************************************************
   * Creates the JPanel which make up all of the calculator's buttons.
   * Allows specification of properties files.
   * 
   * @param layout_bundle the name (Java style resources path) of the
   * 	properties file to use for layout of calculator components
   * @param info_bundle the name (Java style resources path) of the
   * 	properties file to use for info about calculator components
   * @return the JPanel containing the majority of calculator components
   ********************************************************************/
  public static JPanel load(String layout_bundle, String info_bundle) { 
    // Fills the action map before any button is built, so action names can be resolved.
    setupActionMap();
    JPanel retPanel = null;
    ResourceBundle r = null;
    layoutProp = new Properties();
    buttonProp = new Properties();
    try {
      // get bundles, store in properties
      r = ResourceBundle.getBundle(layout_bundle);
      if (r != null) {
        Enumeration e = r.getKeys();
        while(e.hasMoreElements()) {
          Object o = e.nextElement();
          layoutProp.put(o, r.getString((String)o));
        }
      }
      r = ResourceBundle.getBundle(info_bundle);
      if (r != null) {
        Enumeration e = r.getKeys();
        while(e.hasMoreElements()) {
          Object o = e.nextElement();
          buttonProp.put(o, r.getString((String)o));
        }
      }
    } catch (MissingResourceException e) {
      // If either bundle is missing, an empty panel is returned and nothing else is built;
      // layoutProp may still hold the first bundle's keys.
      retPanel = new JPanel();
    }

    if (retPanel == null) {
      // A new map is made for each load. Buttons are built after panels, so a button sharing a
      // panel's name replaces that panel in the map.
      map = new HashMap();
      default_action = buttonProp.getProperty(DEFAULT_BUTTON_ACTION);
      
      // build panels
      String start = createPanels();

      // build buttons
      createButtons();

      // finish structure, get panel we're going to use back
      JComponent c = buildStructure(start);
      // The start panel is normally returned directly; a non-panel root is wrapped in a new panel,
      // and a missing root gives an empty panel.
      if (c instanceof JPanel) {
        retPanel = (JPanel)c;
      } else {
        retPanel = new JPanel();
        if (c != null) {
          retPanel.add(c);
        }
      }
    }
    return retPanel;
  }

  public static HashMap getActionMap() {
    setupActionMap();
    return actionmap;
  }

  /**
   * Builds the name-to-type table once, on first use. The numbers are the action types
   * ButtonActionListener branches on, and no.action maps to -1, which matches none of its
   * branches.
   */
  protected static void setupActionMap() {
    if (actionmap == null) {
			actionmap = new HashMap();
			actionmap.put(INSERT, new Integer(0));
			actionmap.put(EXECUTE, new Integer(2));
			actionmap.put("back", new Integer(7));
			actionmap.put("backspace", new Integer(4));
			actionmap.put("delete", new Integer(5));
			actionmap.put("clear", new Integer(3));
			actionmap.put("forward", new Integer(6));
			actionmap.put(NO_ACTION, new Integer(-1));
			actionmap.put("wrap", new Integer(1));
			actionmap.put("append", new Integer(8));
			actionmap.put("store", new Integer(9));

		}
  }

	/**
	 * Initializes the state of all the buttons defined in the props file
	 */
  private static void createButtons() {
    String propWord = null;
    boolean addListener = true;

    // Listeners are on by default; only a present value other than exactly "true" turns them off.
    propWord = buttonProp.getProperty(DEFAULT_BUTTON_ADD_LISTENER);
    if ((propWord != null) && !propWord.equals("true")) {
      addListener = false;
    } else {
      addListener = true;
    }
    
    
    // Each group id named here has its own group-id.identifiers key listing its button ids; a
    // missing list reaches buildButtonGroup as null and is skipped.
    String tmp = buttonProp.getProperty(GROUP_IDENTIFIERS);
    if (tmp != null) {
      String[] buttonGroupProps = tmp.split(" ");

      for (int i = 0; i < buttonGroupProps.length; i++) {
        tmp = buttonProp.getProperty(buttonGroupProps[i]+IDENTIFIERS);

        buildButtonGroup(tmp, addListener);
      }
    }
  }

  private static void buildButtonGroup(String buttonIds, boolean addDefault) {
    String buttonid = null;
    CalcButton button = null;

    String tmp = null; 
    String labelId = null;
    String labelText = null;
    String userText = null;
    String actionName = null;
    String actionText = null;
    String icon = null;
    String listenerCmd = null;
    String function = null;
    String numeric = null;

    if (buttonIds != null) {
      String[] identifiers = buttonIds.split(" ");
      for (int j = 0; j < identifiers.length; j++) {
        buttonid = identifiers[j];
        button = new CalcButton(buttonid);
        // Starts from the default and may be overridden by this button's own listener key.
        boolean addL = addDefault;

        labelId = buttonid+LABEL;
        labelText = buttonProp.getProperty(labelId);

        actionName = buttonid+ACTION;
        actionText = buttonid+ACTION_TEXT;
        actionName = buttonProp.getProperty(actionName);
        actionText = buttonProp.getProperty(actionText);

        tmp = buttonid+TEXT;
        userText = buttonProp.getProperty(tmp);

        tmp = buttonid+LISTENER;
        listenerCmd = buttonProp.getProperty(tmp);

        tmp = buttonid+FUNCTION;
        function = buttonProp.getProperty(tmp);

        tmp = buttonid+ICON;
        icon = buttonProp.getProperty(tmp);

        tmp = buttonid+NUMERIC;
        numeric = buttonProp.getProperty(tmp);

        // A per-button listener value wins over the default: "true" forces a listener and any
        // other value removes it.
        if (listenerCmd != null) {
          if ("true".equals(listenerCmd)) {
            addL = true;
          } else {
            addL = false;
          }
        }
        button.setName(buttonid);

        if (icon != null) {
          button.setIcon(getImageIcon(RESOURCE_PREFIX_URL+icon));
        }

        // The label sets both the shown text and the user text, falling back to the id. A .text
        // value then replaces only the user text, which the listener passes to createTokenElement.
        if (labelText != null) {
          button.setText(labelText);
          button.setUserText(labelText);
        } else {
          button.setText(button.getName());
          button.setUserText(button.getName());
        }

        if (userText != null) {
          button.setUserText(userText);
        }

        if (function != null) {
          if ("true".equals(function)) {
            button.setFunction(true);
          }
        }

        if (numeric != null) {
          if ("true".equals(numeric)) {
            button.setNumeric(true);
          }
        }

        // Missing or unknown action names fall back to type 0, the insert action. Example: "wrap"
        // gives 1, while an unlisted name such as "foo" gives 0.
        if (actionName == null) {
          actionName = default_action;
        }

        Object at = actionmap.get(actionName);
        if (at instanceof Integer) {
          button.setActionType((Integer)at);
        } else {
          button.setActionType(new Integer(0));
        }

        // Without .action.text the button's action command defaults to its text, so the label
        // doubles as the command.
        if (actionText != null) {
          button.setActionCommand(actionText);
        }

        if (addL) {
          // Each button gets its own listener instance; the listener keeps no state of its own.
          button.addActionListener(new ButtonActionListener());
        }

        // Keyed by the id set through setName above, so getButton finds the button by that same
        // id.
        map.put(button.getName(), button);
      }
    }
  }

	/**
	 * Initializes the state of all the panels defined in the props file
	 */
	private static String createPanels(){
		JPanel basePanel = null;
		String propWord = null;
		String start = null;
		// The first listed id becomes the root that load passes to buildStructure.
		String[] identifiers = layoutProp.getProperty(PANEL_IDENTIFIERS).split(" ");
		start = identifiers[0];
		for (int i = 0; i < identifiers.length; i++) {
			basePanel = new JPanel();
			propWord = identifiers[i];
			basePanel.setName(propWord);
			// The maple panel uses BorderLayout, with its icon at the west edge padded 20 pixels
			// on the right; if the icon can't be loaded, no label is added.
			if (propWord.equals(MAPLE_PROPERTY)) {
				basePanel.setLayout(new BorderLayout());
				ImageIcon mapleIcon = getImageIcon(RESOURCE_PREFIX_URL+layoutProp.getProperty(MAPLE_ICON_KEY));
				if (mapleIcon != null) {
					JLabel mapleLabel = new JLabel(mapleIcon);
					mapleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
					basePanel.add(mapleLabel, BorderLayout.WEST);
				}
			} else if (propWord.equals(EMPTY_PROPERTY)) {
				// An empty spacer keeps JPanel's default FlowLayout and only gets a fixed
				// preferred size of 75 by 25.
				basePanel.setPreferredSize(new Dimension(75, 25));
			} else {
				// A missing layout gives FlowLayout, and an unrecognised value also leaves
				// JPanel's default FlowLayout.
				propWord = layoutProp.getProperty(propWord+LAYOUT);
				if (propWord == null) {
					basePanel.setLayout(new FlowLayout());
				} else if (BORDER.equals(propWord.trim())) {
					basePanel.setLayout(new BorderLayout());
				} else if (GRID.equals(propWord.trim())){
					setupGrid(basePanel);
				}
			}
			map.put(basePanel.getName(), basePanel);
		}
		return start;
	}

	/**
	 * Internal method for loading images.  Uses the resource path
	 * to build the icon objects.
	 *
	 * @param path the relative resource path in the jar
	 * @return the associated image used to construct the icon, or
	 * 		<code>null</code> if file could not be found
	 */
	public static ImageIcon getImageIcon(String path) {
		ImageIcon icon = null;
		Image img = null;
		// Reads the whole resource into memory before creating the image; an IOException while
		// reading leaves img null, and the method returns null.
		try (BufferedInputStream bin = new BufferedInputStream(ButtonPropertiesLoader.class.getResourceAsStream(path))) {
			byte data[] = bin.readAllBytes();
			img = Toolkit.getDefaultToolkit().createImage(data);
		} catch(IOException e) {}
		if (img != null) {
			icon = new ImageIcon(img);
		}
		return icon;
	}

	/**
	 * Recursive method for adding buttons and panels to their owners.
	 * JComponents are expected to be sorted in a map of names, matching
	 * the name identifiers in the props files.
	 *
	 * @param key the start identifier of the branch of the tree
	 *	 from which to add children
	 * @return the JComponent which was currently built
	 */
	private static JComponent buildStructure(String key) {
		JComponent comp = null;
		Object object = null;
		// Empty keys, such as those produced by doubled spaces in a list, and unknown ids return
		// null.
		if (key != null && !key.equals("") && map.containsKey(key)) {
			object = map.get(key);
			if (object instanceof JPanel) {
				// Removing the panel means each panel is placed only once: a later reference to
				// the same id finds nothing and returns null. Buttons stay in the map, so
				// getButton still works after building.
				map.remove(key);
				JPanel pan = (JPanel)object;
				// Only Grid, Flow and Border layouts get children, and the child lists come from
				// the layout bundle.
				LayoutManager lm = pan.getLayout();
				if (lm instanceof GridLayout) {
					addChildren(pan);
				} else if (lm instanceof FlowLayout) {
					addChildren(pan);
				} else if (lm instanceof BorderLayout) {
					addBorderChildren(pan);
				}
				comp = pan;
			} else if (object instanceof JComponent) {
				comp = (JComponent)object;
			}
		}
		return comp;
	}

	private static void addBorderChildren(JPanel pan) {
		String east_key = null;
		String west_key = null;
		String south_key = null;
		String center_key = null;
		String north_key = null;
		JComponent child = null;

		// Children are built center first, then north, south, east and west. If two regions name
		// the same panel, the earlier one in this order receives it.
		north_key = layoutProp.getProperty(pan.getName()+ADD_NORTH);
		south_key = layoutProp.getProperty(pan.getName()+ADD_SOUTH);
		east_key = layoutProp.getProperty(pan.getName()+ADD_EAST); 
		west_key = layoutProp.getProperty(pan.getName()+ADD_WEST);
		center_key = layoutProp.getProperty(pan.getName()+ADD_CENTER);

		if (center_key != null) {
			child = buildStructure(center_key);
			if (child != null) {
				pan.add(child, BorderLayout.CENTER);
			}
		}
		if (north_key != null) {
			child = buildStructure(north_key);
			if (child != null) {
				pan.add(child, BorderLayout.NORTH);
			}
		}
		if (south_key != null) {
			child = buildStructure(south_key);
			if (child != null) {
				pan.add(child, BorderLayout.SOUTH);
			}
		}
		if (east_key != null) {
			child = buildStructure(east_key);
			if (child != null) {
				pan.add(child, BorderLayout.EAST);
			}
		}
		if (west_key != null) {
			child = buildStructure(west_key);
			if (child != null) {
				pan.add(child, BorderLayout.WEST);
			}
		}
	}

	private static void addChildren(JPanel pan) {
		JComponent child = null;
		// Children are added in list order, which fixes their order in Flow and Grid layouts.
		String listIds = layoutProp.getProperty(pan.getName()+ADD);
		if (listIds != null) {
			String[] childArray = listIds.split(" ");
			for (int i = 0; i < childArray.length; i++) {
				child = buildStructure(childArray[i]);
				if (child != null) {
					pan.add(child);
				} else {
					// no component found
					System.out.println(childArray[i]);
				}
			}
		}
	}

	/**
	 * Returns null before load has run, for unknown names, and for names that belong to panels.
	 */
	public static CalcButton getButton(String buttonName) {
		CalcButton but = null;
    if (map != null) {
      Object o = map.get(buttonName);
      if (o instanceof CalcButton) {
        but = (CalcButton) o;
      }
    }
    return but;
  }

	/**
	 * Example: rows 0 and cols 4 with ten buttons gives GridLayout three rows of four, because a
	 * zero row count is derived from the column count.
	 */
	private static void setupGrid(JPanel panel) {
		String name = panel.getName();
		GridLayout layout = new GridLayout(1, 1);
		String propWord = layoutProp.getProperty(name+ROWS);
		if (propWord != null) {
			try {
				// Values that do not parse are ignored. They leave one row and one column; one
				// column lets rows be set to zero before the columns are read.
				layout.setRows(Integer.parseInt(propWord));
			} catch(NumberFormatException nfe) {}
		}
		propWord = layoutProp.getProperty(name+COLS);
		if (propWord != null) {
			try {
				layout.setColumns(Integer.parseInt(propWord));
			} catch(NumberFormatException nfe) {}
		}
		panel.setLayout(layout);
	}
}
