/*
 * Builds the control panel for the graph view: a top strip with the mode selector, an animate
 * button, a clickable cursor-coordinate readout and the independent-variable field, plus tabs for
 * ranges and zoom, trace features, shading and view options. Listeners write user changes into the
 * GraphModelSettings returned by control.getSettings(). Most of them also mark "status" invalid,
 * set "resample" and repaint the history panel. updateSettings(GraphModelSettings) goes the other
 * way and refreshes every widget from the settings. The constructor must build the top panel
 * before the zoom panel, because the zoom panel adds a listener to the independent-variable field
 * that the top panel creates.
 */
package com.tallezo.calc.component;

import com.tallezo.calc.graph.GraphConstants;
import com.tallezo.calc.graph.GraphControl;
import com.tallezo.calc.graph.GraphModel;
import com.tallezo.calc.graph.GraphModelSettings;
import com.tallezo.calc.graph.Range;
import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.model.MutableTokenElement;
import com.tallezo.calc.model.Settings;
import com.tallezo.calc.model.TokenDocument;
import com.tallezo.calc.model.variable.Variable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
 * Each widget field stays null until the constructor runs the matching create*Panel method.
 */
public class GraphPanel extends JPanel {

	// resource bundle for internationalized messages
	private static ResourceBundle bundle = null;	
	/**
	 * Base name passed to ResourceBundle.getBundle; getString appends ".label" to every key it
	 * looks up here.
	 */
	public static final String GRAPH_BUNDLE = "com.tallezo.calc.graph.resources.string-message";	


	/**
	 * Its selected index goes straight to control.setMode, so the order of the values array in
	 * createButtonPanel fixes each mode's number.
	 */
	private JComboBox mode = null; // selection box of types of modes
	
	/**
	 * Range bounds as text; updateX parses them and writes back the Float.toString form of the
	 * stored range.
	 */
	private JTextField xmin = null, xmax = null;
	private JTextField ymin = null, ymax = null;
	/**
	 * Holds a point count, not a width: updateStep clamps it to 2..500 and copies it into both the
	 * x and independent ranges.
	 */
	private JTextField scale = null; // Step Size
	/**
	 * Enabled only while the graph-mode box shows an index above 0; updateIndependent ignores them
	 * in Cartesian mode.
	 */
	private JTextField independMin = null, independMax = null;
	protected int timerint = 0;
	protected int timerinc = 1;

	// text infos
	private JLabel xfield = null, yfield = null;
	/**
	 * One preferred size shared by both coordinate labels, measured from sample text so the row
	 * keeps its width as the readout changes.
	 */
	private Dimension coordinatedim = null;
	
	private JTextField xAxisLabel = null, yAxisLabel = null;
	private JCheckBox displayLocation = null, axesCheck = null, axesLabelCheck = null,
					  tickCheck = null, titleCheck = null, minima = null, maxima = null,
					  xinter = null, yinter = null, funcinter = null, tangentCheck = null;
	private JComboBox graphstyle = null, graphmodes = null;

	/**
	 * Gives access to the shared settings object; every listener fetches settings through it when
	 * it fires, not at construction.
	 */
	private GraphControl control = null;

	/**
	 * Its upper-cased text becomes the "independent_variable" setting in updateSettings().
	 */
	private JTextField independentVariable = null;
	
	/**
	 * Grouped with shadeUnder, so exactly one of them is selected; the choice is stored as the
	 * "shade mode" string.
	 */
	private JRadioButton shadeBetween = null; 
	private JRadioButton shadeUnder = null;
	
	/**
	 * Grouped with areaSigned; the "absolute" setting is true exactly when this button is
	 * selected.
	 */
	private JRadioButton areaAbsolute = null; 
	private JRadioButton areaSigned = null;
	/**
	 * Its text is stored under "title" when the user presses Enter or the field loses focus.
	 */
	private JTextField graphTitle = null;
	
	
	/**
	 * Construction order matters: control must exist before createTopPanel, because
	 * createButtonPanel's initial selection calls control.setMode. independentVariable must exist
	 * before createZoomPanel adds its listener.
	 */
	public GraphPanel() {
	                	
		// The bundle is static and reloaded by each new panel; if the lookup fails, it keeps its
		// earlier value.
		try {
			bundle = ResourceBundle.getBundle(GRAPH_BUNDLE);
		} catch (MissingResourceException mre) {
		}
		
		control = ModelFactory.getGraphControl();
		
		setLayout(new BorderLayout());
		JPanel top = createTopPanel();
		JTabbedPane tabs = new JTabbedPane();
		tabs.add(createZoomPanel(), getString("zoompanel"));
		tabs.add(createTracePanel(), getString("tracepanel"));
		tabs.add(createShadePanel(), getString("shadepanel"));
		tabs.add(createViewSettingsPanel(), getString("viewpanel"));
		
		add(top, BorderLayout.NORTH);
		add(tabs, BorderLayout.CENTER);
		// Copies the current settings into the newly built widgets, overwriting the defaults the
		// create methods gave them.
		updateSettings(control.getSettings());
		
	}

	
	/**
	 * For example, getString("apply") looks up "apply.label"; if that entry is missing, the
	 * caption is "apply".
	 */
	protected String getString(String key) {
		// falls back to the key itself when no label is found
		try {
			return bundle.getString(key + ".label");
		} catch (MissingResourceException mre) {
		}
		return key;
	}	
	
	/**
	 * Creates panel for modify viewwindow setting options
	 */
	protected JPanel createZoomPanel() {
		// Width in columns for every range and step field.
		final int defaultFieldWidth = 7;
		
		JPanel zoomPanel = new JPanel();
		JPanel rangePanel = new JPanel();
		rangePanel.setLayout(new BoxLayout(rangePanel, BoxLayout.Y_AXIS));
		JPanel gridPanel = new JPanel();
		rangePanel.add(gridPanel);
		gridPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		JLabel xlabel = new JLabel(getString("xrange"));
		JLabel ylabel = new JLabel(getString("yrange"));
		JLabel xto = new JLabel(getString("to"));
		JLabel yto = new JLabel(getString("to"));
		JLabel independentRangeLabel = new JLabel(getString("independentrange"));
		JLabel independentTo = new JLabel(getString("to"));
		JLabel steplabel = new JLabel(getString("scale"));
		

		CalcButton apply = new CalcButton (getString("apply"));
		
		xmin = new JTextField(defaultFieldWidth);
		xmax = new JTextField(defaultFieldWidth);
		ymin = new JTextField(defaultFieldWidth);
		ymax = new JTextField(defaultFieldWidth);
		scale = new JTextField(defaultFieldWidth);

		independMin = new JTextField(defaultFieldWidth);		
		independMax = new JTextField(defaultFieldWidth);
	
		// Starts disabled because the panel opens in Cartesian mode; the graph-mode listener turns
		// these fields on for other modes.
		independMin.setEnabled(false);
		independMax.setEnabled(false);
		
		// One constraints object is reused for every cell. Setting gridwidth to REMAINDER ends a
		// row, and resetting it to 1 starts the next.
		c.weightx = 1;
		c.insets = new Insets(2,2,2,2);
		c.fill = GridBagConstraints.BOTH;

		gridPanel.add(xlabel, c);
		gridPanel.add(xmin, c);
		gridPanel.add(xto, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridPanel.add(xmax, c);
		c.gridwidth = 1;

		gridPanel.add(ylabel, c);
		gridPanel.add(ymin, c);
		gridPanel.add(yto, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridPanel.add(ymax, c);
		c.gridwidth = 1;
	
		gridPanel.add(independentRangeLabel, c);
		gridPanel.add(independMin, c);
		gridPanel.add(independentTo, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridPanel.add(independMax, c);
		c.gridwidth = 1;
		
		
		gridPanel.add(steplabel, c);
		gridPanel.add(scale, c);
		
		// Empty spacer in the third column, so Apply lands in the fourth column under the max
		// fields.
		gridPanel.add(new JPanel(), c);		
		gridPanel.add(apply, c);
		
		JPanel buttons = new JPanel();
		CalcButton zoomdefault = new CalcButton(getString("zoom.default"));
		CalcButton zoomin = new CalcButton(getString("zoom.in"));
		CalcButton zoomout= new CalcButton(getString("zoom.out"));
		CalcButton zoomtrig = new CalcButton(getString("zoom.trig"));

		buttons.add(zoomdefault);
		buttons.add(zoomin);
		buttons.add(zoomout);
		buttons.add(zoomtrig);


		// Enter in any range or step field, or a click on Apply, runs the full updateSettings(),
		// which rereads every field, not just the one that fired.
		xmin.addActionListener(new UpdateListener());
		xmax.addActionListener(new UpdateListener());
		ymin.addActionListener(new UpdateListener());
		ymax.addActionListener(new UpdateListener());
		scale.addActionListener(new UpdateListener());
		apply.addActionListener(new UpdateListener());
		independMax.addActionListener(new UpdateListener());
		independMin.addActionListener(new UpdateListener());
		// Needs independentVariable from createTopPanel. Enter here also reaches updateSettings()
		// through the TextFieldListener that createTopPanel adds.
		independentVariable.addActionListener(new UpdateListener());
		
		// Resets every setting to its default, then repaints the whole form from the result.
		zoomdefault.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent e) {
			GraphModelSettings s = control.getSettings();
			s.defaults();
			updateSettings(s);
		}});
		
		zoomin.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent e) {
			GraphModelSettings s = control.getSettings();
			s.zoom( -.5f );		// decreases width of x and y range
			// updateSettings(s) reads "resample" first and writes it back last, so this flag
			// survives the widget refresh.
			s.setValue("resample", Boolean.TRUE);
			updateSettings(s);
		}});
		
		zoomout.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent e) {
			GraphModelSettings s = control.getSettings();
			s.zoom( 0.5f );		// increases width of x and y range
			s.setValue("resample", Boolean.TRUE);
			updateSettings(s);
		}});
		
		zoomtrig.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent e) {
			GraphModelSettings s = control.getSettings();
			
			Range x = null;
			// The x bound depends on the calculator's angle mode, so trig curves cover a
			// comparable span in degrees or radians.
			if (Settings.isDegreeMode()) {
				x = new Range(-GraphConstants.TRIG_X_DEGREE, GraphConstants.TRIG_X_DEGREE);
			} else {
				x = new Range(-GraphConstants.TRIG_X_RADIAN, GraphConstants.TRIG_X_RADIAN);
			}
			Range y = new Range(-GraphConstants.TRIG_Y, GraphConstants.TRIG_Y);
			
			s.setValue("range x", x);
			s.setValue("range y", y);
			// Invalid status, together with resample, makes the new ranges take effect instead of
			// the cached plot.
			s.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
			s.setValue("resample", Boolean.TRUE);
			updateSettings(s);
			}});
			
		zoomPanel.add(rangePanel);
		zoomPanel.add(buttons);
		return zoomPanel;
	}
	
	
	/**
	 * Stacks the mode and animate row, the coordinate readout and the independent-variable field,
	 * top to bottom.
	 */
	protected JPanel createTopPanel() {
		JPanel top = new JPanel();
		top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
		top.add(createButtonPanel());
		top.add(createCoordinatePanel());

		JPanel independPanel = new JPanel();
		JLabel name = new JLabel(Messages.getString("GraphPanel.independent.variable"));
		independentVariable = new JTextField(4);
		
		independPanel.add(name);
		independPanel.add(independentVariable);

		// Both Enter and focus loss commit the variable name, so tabbing away also applies it.
		independentVariable.addActionListener(new TextFieldListener());
		independentVariable.addFocusListener(new TextFieldListener());

		top.add(independPanel);

		return top;
	}
	
	protected JPanel createCoordinatePanel() {
		JPanel coords = new JPanel();

		JLabel rolabel = new JLabel(Messages.getString("GraphPanel.cursor"));
		// use sample text to get correct dim
		xfield = new JLabel("-1.234567890");
		// Starts empty; only xfield needs sample text, because the size measured from it is shared
		// by both labels.
		yfield = new JLabel();
		
		// Must be measured before setFields, because setFields applies coordinatedim on every
		// call.
		coordinatedim = xfield.getPreferredSize();
		coordinatedim.height += 5; // account for border

		xfield.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		yfield.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		
		xfield.setBackground(Color.white);
		yfield.setBackground(Color.white);
		
		xfield.setOpaque(true);
		yfield.setOpaque(true);
		
		// Clears the sample text so the readout starts blank.
		setFields(null);
		coords.add(rolabel);
		coords.add(xfield);
		coords.add(yfield);
		
		// Clicking a coordinate label pastes its value into the calculator input; see
		// LabelMouseAdapter.
		xfield.addMouseListener(new LabelMouseAdapter());
		yfield.addMouseListener(new LabelMouseAdapter());
		
		return coords;	
	}
	
	/**
	 * A null point blanks both labels. Otherwise each coordinate is formatted with the
	 * calculator's NumberFormat, with a leading space.
	 */
	public void setFields(Point2D pt) {
		try {
			if( pt == null ) {
				xfield.setText("");
				yfield.setText("");
			} else {			
				NumberFormat nf = Settings.getFormatter();

				xfield.setText(" " + nf.format(pt.getX()));
				yfield.setText(" " + nf.format(pt.getY()));
			}
		} catch(NumberFormatException exc) {
		}
		// Reapplied on every call, so neither label grows or shrinks with the length of its text.
		xfield.setPreferredSize(coordinatedim);		
		yfield.setPreferredSize(coordinatedim);
	}
	
	protected JPanel createButtonPanel() {
		JPanel controlPanel = new JPanel();
		CalcButton tutorbutt;
		controlPanel.setLayout(new BorderLayout());
		JPanel rightFlow = new JPanel();
		JPanel centerFlow = new JPanel();
		
		tutorbutt = new CalcButton("?");
		tutorbutt.setActionCommand("graphtab.text");
		tutorbutt.addActionListener(new HelpButtonListener());

		JPanel helpPanel = new JPanel();		
			
		helpPanel.add(tutorbutt);
		
		controlPanel.add(helpPanel, BorderLayout.EAST);
		controlPanel.add(centerFlow, BorderLayout.CENTER);
		
		CalcButton animateButton = new CalcButton (Messages.getString("GraphPanel.animate"));
		String[] values = { Messages.getString("GraphPanel.mode.normal"), Messages.getString("GraphPanel.mode.trace"), Messages.getString("GraphPanel.mode.zoom"), Messages.getString("GraphPanel.mode.shade") };
		mode = new JComboBox(values);

		centerFlow.add(animateButton, null);
		centerFlow.add(mode);
		
		// Registered before the initial setSelectedIndex(1), so the starting selection also
		// reaches control.setMode(1) while the panel is being built.
		mode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object source = e.getSource();
				if (source instanceof JComboBox) {
					control.setMode(((JComboBox)source).getSelectedIndex());
				} 
			}
		});
		
		// The animate button hands off to control.animate with no arguments and changes no
		// settings here.
		animateButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.animate();
			}
		});
		
		// start in trace mode
		mode.setSelectedIndex(1);
		return controlPanel;
	}
	
	/**
	 * Builds two radio groups, one for the shading region and one for how area is counted, plus a
	 * button that clears the active graph's shading.
	 */
	protected JPanel createShadePanel() {
		JPanel main = new JPanel();
		
		JPanel shadeSettings = new JPanel();
		
		shadeSettings.setBorder(BorderFactory.createEtchedBorder());
		shadeSettings.setLayout(new GridLayout(2,1));
		
		shadeBetween = new JRadioButton(Messages.getString("GraphPanel.shade.between"));
		shadeUnder = new JRadioButton(Messages.getString("GraphPanel.shade.under"));
		
		JPanel areaSettings = new JPanel();
		areaSettings.setBorder(BorderFactory.createEtchedBorder());
		areaSettings.setLayout(new GridLayout(2, 1));
		
		areaAbsolute = new JRadioButton(Messages.getString("GraphPanel.shade.area.absolute"));
		areaSigned = new JRadioButton(Messages.getString("GraphPanel.shade.area.signed"));
		
		CalcButton clearShade = new CalcButton(Messages.getString("GraphPanel.shade.clear"));
		clearShade.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				GraphModel model = control.getActiveGraph();
				
				// Nothing is cleared when no graph is active, or for an inequality, which has no shader.
				if (model != null && model.getShader() != null) {
					model.getShader().clear();
					// Repaints the history panel so the removed shading disappears at once.
					ComponentFactory.getHistoryPanel().repaint();
				}
			}
		});
		
		shadeSettings.add(shadeUnder);
		shadeSettings.add(shadeBetween);
		
		areaSettings.add(areaAbsolute);
		areaSettings.add(areaSigned);
		
		// Each ButtonGroup makes its two radio buttons exclusive.
		ButtonGroup bg = new ButtonGroup();
		bg.add(shadeBetween);
		bg.add(shadeUnder);
		
		ButtonGroup cur = new ButtonGroup();
		cur.add(areaAbsolute);
		cur.add(areaSigned);
		
		// set starting values
		areaAbsolute.setSelected(true);
		shadeUnder.setSelected(true);
		
		// Writes only the "shade mode" string. updateSettings(s) reads it back and treats any
		// value other than "shade between" as shade under.
		ActionListener shade = new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				GraphModelSettings settings = control.getSettings();
				
				if (shadeBetween.isSelected()) {
					settings.setValue("shade mode", "shade between");
				} else {
					settings.setValue("shade mode", "shade under");
				}
				
				
			}			
		};
		
		shadeUnder.addActionListener(shade);
		shadeBetween.addActionListener(shade);
		
		// One listener serves both buttons and always stores whether the absolute button is now
		// selected.
		ActionListener area = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GraphModelSettings s = control.getSettings();
				s.setValue("absolute", areaAbsolute.isSelected());
			}
		};
		
		areaAbsolute.addActionListener(area);
		areaSigned.addActionListener(area);
	
		main.add(shadeSettings);
		main.add(areaSettings);
		
		main.add(clearShade);
		
		return main;
		
	}
	
	/**
	 * Builds the feature checkboxes. The checkbox captions double as settings keys through
	 * CheckListener.
	 */
	protected JPanel createTracePanel() {
		JPanel tracepanel = new JPanel();
		
		JPanel features = new JPanel();
		JPanel tangentpn = new JPanel();
		
		features.setBorder(BorderFactory.createTitledBorder("Graph Features"));
		
		features.setLayout(new BoxLayout(features, BoxLayout.Y_AXIS));
		
		// Renaming these captions changes the keys CheckListener writes, which must match the keys
		// updateSettings(s) reads, such as "Local Minima".
		minima = new JCheckBox("Local Minima");
		maxima = new JCheckBox("Local Maxima");
		
		xinter = new JCheckBox("X Intercept");
		yinter = new JCheckBox("Y Intercept");
		funcinter = new JCheckBox("Function Intersection");
		
		features.add(minima);
		features.add(maxima);
		features.add(xinter);
		features.add(yinter);
		features.add(funcinter);
		
		minima.addActionListener(new CheckListener());
		maxima.addActionListener(new CheckListener());
		xinter.addActionListener(new CheckListener());
		yinter.addActionListener(new CheckListener());
		funcinter.addActionListener(new CheckListener());
		
		// Also a settings key: updateSettings(s) reads "Tangent" to restore this box.
		tangentCheck = new JCheckBox("Tangent");
		tangentpn.setLayout(new BoxLayout(tangentpn, BoxLayout.Y_AXIS));
		tangentpn.add(tangentCheck);
		
		tangentCheck.addActionListener(new CheckListener());
		
		tracepanel.add(features, null);
		tracepanel.add(tangentpn);
		
		return tracepanel;
	
	}
	
	// creates the view settings panel
    public JPanel createViewSettingsPanel() {
    	JPanel view = new JPanel();
					
		JPanel vs_checkboxes = new JPanel();
		// Five checkboxes in a 3 by 2 grid, so the last cell stays empty.
		vs_checkboxes.setLayout(new GridLayout(3, 2));

		axesCheck = new JCheckBox(Messages.getString("GraphPanel.axes.check"));
		// note: axesLabelCheck is dependent on axesCheck
		axesLabelCheck = new JCheckBox(Messages.getString("GraphPanel.axes.label.check"));
		tickCheck = new JCheckBox(Messages.getString("GraphPanel.tick.check"));
		// for display location panel
		displayLocation = new JCheckBox(Messages.getString("GraphPanel.display.check"));						
		titleCheck = new JCheckBox(Messages.getString("GraphPanel.title.check"));		
							
		//check boxes
		vs_checkboxes.add(axesCheck);
		vs_checkboxes.add(axesLabelCheck);
		vs_checkboxes.add(tickCheck);
		vs_checkboxes.add(displayLocation);
		
		vs_checkboxes.add(titleCheck);
		
		JPanel vs_titlePanel = new JPanel();
		vs_titlePanel.setLayout(new GridBagLayout());
		
		GridBagConstraints gb = new GridBagConstraints();
		gb.insets = new Insets(2,2,2,2);
		
		JLabel titleLabel = new JLabel("Graph Title");
		graphTitle = new JTextField(10);
		
		JLabel labelList = new JLabel("Axis labels");
		xAxisLabel = new JTextField ("X", 5);
		yAxisLabel = new JTextField ("Y", 5);
		
		vs_titlePanel.add(titleLabel, gb);
		gb.gridwidth = GridBagConstraints.REMAINDER;
		vs_titlePanel.add(graphTitle, gb);
		gb.gridwidth = 1;
		
		vs_titlePanel.add(labelList, gb);
		vs_titlePanel.add(xAxisLabel, gb);
		vs_titlePanel.add(yAxisLabel, gb);
		
		
		JPanel stylePanels = new JPanel();
		JLabel stylesmenu  = new JLabel(Messages.getString("GraphPanel.linestyle"));
		stylePanels.setLayout(new BoxLayout(stylePanels,BoxLayout.X_AXIS));
		
		String [] stylers =   { Messages.getString("GraphPanel.linestyle.connected"),
								Messages.getString("GraphPanel.linestyle.dotted"),							
								Messages.getString("GraphPanel.linestyle.histogram")};
								
		graphstyle     = new JComboBox(stylers);
		
		JLabel stylemodes  = new JLabel(Messages.getString("GraphPanel.graphmode"));
		
		// The chosen string itself is stored as "graph mode", and updateIndependent and
		// updateSettings(s) compare it against "Cartesian".
		String [] modes = {"Cartesian", "Polar", "Parametric"};
		graphmodes = new JComboBox(modes);
		// Selected before the listener is added, so this initial choice writes nothing to the
		// settings.
		graphmodes.setSelectedIndex(0);
		
		stylePanels.add(stylemodes);
		stylePanels.add(graphmodes);
		stylePanels.add(stylesmenu);
		stylePanels.add(graphstyle);
		
		
		view.add(stylePanels);
		view.add(vs_titlePanel);
					
		view.add(vs_checkboxes);
		
		
		//LISTENERS		
		graphmodes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GraphModelSettings s = control.getSettings();
				// Stores the selected mode string and forces a fresh plot, then updates which
				// widgets are usable in that mode.
				Object source = graphmodes.getSelectedItem();
				
				if (source instanceof String) {
					
					s.setValue("graph mode", (String) source);
					s.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
					s.setValue("resample", Boolean.TRUE);
				}
				
				// For example, choosing "Polar" (index 1) enables the independent range fields and
				// disables every trace feature checkbox. Choosing "Cartesian" (index 0) reverses
				// this.
				boolean nonCartesian = graphmodes.getSelectedIndex() > 0;
				independMax.setEnabled(nonCartesian);
				independMin.setEnabled(nonCartesian);
				
				minima.setEnabled(!nonCartesian);
				maxima.setEnabled(!nonCartesian);
				xinter.setEnabled(!nonCartesian);
				yinter.setEnabled(!nonCartesian);
				funcinter.setEnabled(!nonCartesian);
				tangentCheck.setEnabled(!nonCartesian);
				
				ComponentFactory.getHistoryPanel().repaint();			
			}		
		});
		
		axesCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The axis-label and tick options only make sense with axes drawn, so they follow
				// this box.
				enableAxisLabels(axesCheck.isSelected());
				
				enableTicks(axesCheck.isSelected());
				
				GraphModelSettings s = control.getSettings();
				s.setValue("draw axis", axesCheck.isSelected());
				s.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
				ComponentFactory.getHistoryPanel().repaint();
			}
		});

		axesLabelCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GraphModelSettings s = control.getSettings();
				s.setValue("draw axis labels", axesLabelCheck.isSelected());
				s.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
				// The label texts are pushed only when labels are turned on; turning labels off
				// leaves the stored texts unchanged.
				if(axesLabelCheck.isSelected()) {
					s.setValue("label X", xAxisLabel.getText());
					s.setValue("label Y", yAxisLabel.getText());
				}
				ComponentFactory.getHistoryPanel().repaint();
			}
		});

		tickCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {			
				GraphModelSettings s = control.getSettings();
				s.setValue("draw ticks", tickCheck.isSelected());
				s.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
				ComponentFactory.getHistoryPanel().repaint();
			}
		});
	
		displayLocation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GraphModelSettings s = control.getSettings();
				s.setValue("draw display", displayLocation.isSelected());
				s.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
				ComponentFactory.getHistoryPanel().repaint();
			}
		});
		

		titleCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {		
				GraphModelSettings s = control.getSettings();
				s.setValue("draw title", titleCheck.isSelected());
				s.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
				ComponentFactory.getHistoryPanel().repaint();
			}
		});
		
		graphstyle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GraphModelSettings s = control.getSettings();
				// The index stored here must match the order of the stylers array, because
				// updateSettings(s) selects by that index.
				s.setValue("style", new Integer(graphstyle.getSelectedIndex()));
				s.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
				ComponentFactory.getHistoryPanel().repaint();
			}
		});

		// may want to alter the hotspot so that the text fields only listen
		// on changes after a certain amount of time or key strokes
		xAxisLabel.addActionListener(new TextFieldListener());
		// Focus loss commits the label like Enter does, so clicking elsewhere also applies an
		// edit.
		xAxisLabel.addFocusListener(new TextFieldListener());
        	
		yAxisLabel.addActionListener(new TextFieldListener());
 		yAxisLabel.addFocusListener(new TextFieldListener());	
 		
 		graphTitle.addActionListener(new TextFieldListener());
 		graphTitle.addFocusListener(new TextFieldListener());
 		
 		// initialize accordingly
		axesCheck.setSelected(true);
		// setSelected does not fire action listeners, so these starting values write nothing. The
		// constructor's updateSettings(s) then replaces them with the stored settings.
		axesLabelCheck.setSelected(true);
		tickCheck.setSelected(true);
		
		displayLocation.setSelected(true);
        
		return view;
    }

	/**
	 * Right after setEnabled(enable), the combined test equals enable, so the label text fields
	 * follow the axes box.
	 */
	protected void enableAxisLabels(boolean enable) {
		axesLabelCheck.setEnabled(enable);
		selectAxisLabels(axesLabelCheck.isEnabled() && enable);
    }

    protected void enableTicks(boolean enable) {
		tickCheck.setEnabled(enable);
    }
    
    /**
     * Enabled and editable are set together, so a disabled label field can't be typed into.
     */
    protected void selectAxisLabels(boolean enable) {
		xAxisLabel.setEnabled(enable);
		yAxisLabel.setEnabled(enable);
		xAxisLabel.setEditable(enable);
		yAxisLabel.setEditable(enable);
	}
	
	/**
	 * Returns true only if a parsed bound differs from the stored one. Text that fails to parse
	 * keeps the stored bound, and the field is rewritten with the stored value. For example, xmin
	 * "abc" with a stored min of -10 leaves the range as it is and shows "-10.0".
	 */
	protected boolean updateX() {

		GraphModelSettings s = control.getSettings();
		String min = xmin.getText();
		String max = xmax.getText();		
		
		Range range = s.getRangeValue("range x");
		boolean update = false;
		
		float fm = range.getMin();
		float fx = range.getMax();
		
		try {
			fm = Float.parseFloat(min);
			// Float.compare treats -0.0 and 0.0 as different and NaN as equal to itself, unlike
			// ==.
			if (Float.compare(fm, range.getMin()) != 0) {
				update = true;
			}
		} catch (NumberFormatException nfe) {
			
		}
		
		try {
			fx = Float.parseFloat(max);
			if (Float.compare(fx, range.getMax()) != 0) {
				update = true;
			}
		} catch (NumberFormatException nfe) {
			
		}
				
		// Whatever Range.setRange does with the two bounds, the fields below show the range's
		// result, not the raw input.
		range.setRange(fm, fx);
																
		xmin.setText(Float.toString(range.getMin()));
		xmax.setText(Float.toString(range.getMax()));

		s.setValue("range x", range);
		
	
		return update;		
	}
	
	/**
	 * Same parse, compare and write-back steps as updateX, applied to the y fields and "range y".
	 */
	protected boolean updateY() {
			
		GraphModelSettings s = control.getSettings();
		String min = ymin.getText();
		String max = ymax.getText();						
		
		Range ryrange = s.getRangeValue("range y");
		boolean update = false;
		
		float fm = ryrange.getMin();
		float fx = ryrange.getMax();
		
		try {
			fm = Float.parseFloat(min);
			if (Float.compare(fm, ryrange.getMin()) != 0) {
				update = true;
			}
		} catch (NumberFormatException nfe) {
			
		}
		
		try {
			fx = Float.parseFloat(max);
			if (Float.compare(fx, ryrange.getMax()) != 0) {
				update = true;
			}
		} catch (NumberFormatException nfe) {
			
		}
				
		ryrange.setRange(fm, fx);
																
		ymin.setText(Float.toString(ryrange.getMin()));
		ymax.setText(Float.toString(ryrange.getMax()));

		s.setValue("range y", ryrange);
		
		return update;
	}
	
	/**
	 * In Cartesian mode, or when no mode is stored, it returns false without reading or rewriting
	 * the independent fields.
	 */
	protected boolean updateIndependent() {

		boolean update = false;
		GraphModelSettings s = control.getSettings();
		String mode = s.getStringValue("graph mode");
		
		if (mode == null || "Cartesian".equals(mode)) {
			return update;
		}
		
		String min = independMin.getText();
		String max = independMax.getText();		
		
		// Otherwise it follows the updateX steps against "range independent".
		Range rindependent = s.getRangeValue("range independent");
		float fm = rindependent.getMin();
		float fx = rindependent.getMax();
		
		try {
			fm = Float.parseFloat(min);
			if (Float.compare(fm, rindependent.getMin()) != 0) {
				update = true;
			}
		} catch (NumberFormatException nfe) {
			
		}
		
		try {
			fx = Float.parseFloat(max);
			if (Float.compare(fx, rindependent.getMax()) != 0) {
				update = true;
			}
		} catch (NumberFormatException nfe) {
			
		}
				
		rindependent.setRange(fm, fx);
																
		independMin.setText(Float.toString(rindependent.getMin()));
		independMax.setText(Float.toString(rindependent.getMax()));

		s.setValue("range independent", rindependent);
		
		return update;
	}
	
	/**
	 * Parses the step field as an int and clamps it. For example, "1000" becomes 500, "1" becomes
	 * 2, and "abc" keeps the current count and reports no change.
	 */
	protected boolean updateStep() {
		boolean update = false;
		GraphModelSettings s = control.getSettings();
		
		String step = null;
		Range range = s.getRangeValue("range x");
		int oldstep = range.numPoints();
		int newstep = oldstep;
		
		try {
			newstep = Integer.parseInt(scale.getText());				
			if (newstep > 500) {
				newstep = 500;				
			} else if (newstep < 2) {
				newstep = 2;
			}
			
			if (newstep != oldstep) {
				update = true;
			}
				
		} catch (NumberFormatException nfe) {
			
		}
		// If the range refuses the count, the field shows the range's own count and no change is
		// reported.
		if (!range.setNumPoints(newstep)){
			newstep = range.numPoints();
			update = false;
		}
		
		// On a change, both the independent and x ranges get the new count, so either mode samples
		// the same number of points.
		if (update) {
			Range r2 = s.getRangeValue("range independent");
			Range r3 = s.getRangeValue("range x");
			
			r2.setNumPoints(newstep);
			r3.setNumPoints(newstep);
			s.setValue("range independent", r2);
			s.setValue("range x", r3);
		}
		
		// Always rewrites the field, so a clamped or rejected entry is visibly corrected.
		scale.setText(Integer.toString(newstep));
		return update;		
	}
	
	
	/**
	 * Commits every range, step and variable field at once. Each update method runs as its own
	 * statement, so all fields are normalized even after the first one reports a change.
	 */
	public void updateSettings() {
		
		 boolean update1 = updateX();
		 boolean update2 = updateY();
		 boolean update3 = updateIndependent();
		 boolean update5 = updateStep();
		 GraphModelSettings s = control.getSettings();
		 Variable v;
		 String var;
		 boolean update4 = false;
		 
		 v = s.getVariableValue("independent_variable");		
		 // Upper-cased before comparing. For example, typing "t" is compared as "T" against the
		 // stored variable's display form, so no change is reported if it already shows "T".
		 var = independentVariable.getText().toUpperCase();
		 
		 if ((v == null) || !var.equals(v.toDisplayString())) {
		 	
		 	v =  new Variable (var);
		 	s.setValue("independent_variable", v);
		 	update4 = true;
		 	independentVariable.setText(v.toDisplayString());
		 }
		 
		 
		 // Any single change marks the graph for resampling and redraw; with no change, nothing is
		 // invalidated.
		 if (update1 || update2 || update3 || update4 || update5) {
		 	s.setValue("resample", Boolean.TRUE);
		 	s.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
		 	ComponentFactory.getHistoryPanel().repaint();
		 }
		 
	}
	
	/**
	 * Refreshes every widget from s. Selecting combo-box items here fires their action listeners,
	 * which can set "resample", so the value read first is written back at the end.
	 */
	public void updateSettings(GraphModelSettings s) {
		
		boolean resample = s.getBoolValue("resample");
		Range r1 = s.getRangeValue("range x");
		Range r2 = s.getRangeValue("range y");
		Range r3 = s.getRangeValue("range independent");
		Integer style = s.getIntValue("style");
		String title = s.getStringValue("title");

		Variable v = s.getVariableValue("independent_variable");
		boolean drawDisplay = s.getBoolValue("draw display");
		boolean primaryaxis = s.getBoolValue("draw axis");
		boolean drawLabel = s.getBoolValue("draw axis labels");
		boolean drawTicks = s.getBoolValue("draw ticks");
		// draw tangent line to getMousePoint
		boolean tangentbool = s.getBoolValue("Tangent");
		boolean drawTitle = s.getBoolValue("draw title");
		
		boolean maxbool = s.getBoolValue("Local Maxima");
		boolean minbool = s.getBoolValue("Local Minima");
		boolean xinterbool = s.getBoolValue("X Intercept");
		boolean yinterbool = s.getBoolValue("Y Intercept");
		boolean funcinterbool = s.getBoolValue("Function Intersection");
		
		String gmode = s.getStringValue("graph mode");
		boolean parametric = s.getBoolValue("Parametric Paired");

		// various shading settings
		boolean draw = s.getBoolValue("Shading");
		String shade_mode = s.getStringValue("shade mode");
		boolean shade_area = s.getBoolValue("absolute");
		// When no graph mode is stored, the form treats the graph as Cartesian.
		boolean cartesian = true;
		
		if (gmode != null) {
			cartesian = "Cartesian".equals(gmode);
		}
		if (v != null) {
			independentVariable.setText(v.toDisplayString());
		}
		
		 if (r1 != null) {
			 xmin.setText(Float.toString(r1.getMin()));	
			 xmax.setText(Float.toString(r1.getMax()));
			
			 // The step field shows the x range's point count in Cartesian mode, and the
			 // independent range's count in any other mode.
			 if (cartesian) {
				scale.setText(Integer.toString(r1.numPoints()));
			 }
		 }
		
		 if (r3 != null) {
			 independMin.setText(Float.toString(r3.getMin()));	
			 independMax.setText(Float.toString(r3.getMax()));
			 
			 if (!cartesian) {
			 	scale.setText(Integer.toString(r3.numPoints()));
			 }
		 }
		 
		 // Changed only when it differs from the stored value.
		 if (tangentbool != tangentCheck.isSelected()) {
		 	tangentCheck.setSelected(tangentbool);
		 }
		 
		 if (r2 != null) {		 
			ymin.setText(Float.toString(r2.getMin()));	
			ymax.setText(Float.toString(r2.getMax()));
		 }
		
		 // A null style leaves the current line-style choice in place.
		 if (style != null) {
		 	graphstyle.setSelectedIndex(style.intValue());
		 }
		 
		 // Also fires the graph-mode listener, which re-enables or disables the mode-dependent
		 // widgets to match.
		 if (gmode != null) {
		 	graphmodes.setSelectedItem(gmode);
		 }
				 
        // update shade settings
        // A radio button in a group is switched off only by selecting the other one.
        if (shade_mode != null) {
			boolean selection = "shade between".equals(shade_mode);
			(selection ? shadeBetween : shadeUnder).setSelected(true);
        }

        (shade_area ? areaAbsolute : areaSigned).setSelected(true);
        
        
		 // Unlike the other values, the label texts are applied even when null.
		 xAxisLabel.setText((s.getStringValue("label X")));					
		 yAxisLabel.setText((s.getStringValue("label Y")));
						
		 displayLocation.setSelected(drawDisplay);	
		 axesCheck.setSelected(primaryaxis);	
		 axesLabelCheck.setSelected(drawLabel);	
		 tickCheck.setSelected(drawTicks);	
		 titleCheck.setSelected(drawTitle);	
		 
		// set title field text
         if (title != null) {
             graphTitle.setText(title);
             
             // position caret at front
             graphTitle.setCaretPosition(0);             
         } 
	
		 // These keys match the captions that CheckListener uses when it writes them.
		 maxima.setSelected(maxbool);	
		 minima.setSelected(minbool);	
		 xinter.setSelected(xinterbool);	
		 yinter.setSelected(yinterbool);	
		 funcinter.setSelected(funcinterbool);
		 
		// set enable labels based on primary axis selection
		enableAxisLabels(axesCheck.isSelected());

		// set tick enable based on primary axis selection
		enableTicks(axesCheck.isSelected());
		
		// Undoes any "resample" change made by listeners that fired during this refresh.
		s.setValue("resample", resample);	 
	}
	
	/**
	 * Commits a text field on Enter or focus loss. Inside this class, updateX and updateY mean its
	 * own label methods and hide the panel's range methods of the same names.
	 */
	class TextFieldListener extends FocusAdapter implements ActionListener {
		/**
		 * Dispatches on the source component's identity; a source it doesn't list is ignored.
		 */
		protected void updateObject(Object source) {
			if (source == xAxisLabel) {
				updateX();
			} else if (source == yAxisLabel) {
				updateY();
			} else if (source == independentVariable) {				
				// Not hidden by this class, so this runs the panel's full updateSettings(), which
				// also rereads the ranges and step.
				updateSettings();
			} else if (source == graphTitle) {
			    updateTitle();
			}			
		}
		
		// Update the graph title based on the entered string
        protected void updateTitle() {
            // Stores the title text as it stands, empty text included, then forces a redraw.
            GraphModelSettings s = control.getSettings();
            s.setValue("title", graphTitle.getText());
            s.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
            ComponentFactory.getHistoryPanel().repaint();           
        }
		
		// Update the X-axis label based on the input string 
		protected void updateX() {
			GraphModelSettings s = control.getSettings();
			s.setValue("label X", xAxisLabel.getText());
			s.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);	
			ComponentFactory.getHistoryPanel().repaint();			
		}		
	
		// Update the Y-axis label based on the input string 		
		protected void updateY() {
			GraphModelSettings s = control.getSettings();
			s.setValue("label Y", yAxisLabel.getText());
			s.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
			ComponentFactory.getHistoryPanel().repaint();
		}
				
		/**
		 * Enter in a registered field lands here.
		 */
		public void actionPerformed(ActionEvent e) {
			updateObject(e.getSource());
		}
		
		/**
		 * Calls the FocusAdapter base first, then commits the field that lost focus.
		 */
		public void focusLost(FocusEvent e) {
			super.focusLost(e);
			updateObject(e.getSource());
		}
	}
	
	// listens to the range and step text fields
	class UpdateListener implements ActionListener {
		/**
		 * Every registered range field and Apply route to the same full commit.
		 */
		public void actionPerformed(ActionEvent e) {
			updateSettings();
		}
	}
	
	/**
	 * Turns the coordinate labels into hover-highlighted buttons that paste their value into the
	 * calculator input.
	 */
	class LabelMouseAdapter extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			Object o = e.getSource();
			
			if (o instanceof JLabel) {
				String str = ((JLabel)o).getText();
				
				// A blank readout, such as after setFields(null), inserts nothing.
				if (str.trim().length() > 0) {
					TokenDocument tokens = new TokenDocument();
					StringBuffer buf = new StringBuffer();
					buf.append("(");
					buf.append(str);
					buf.append(")");					
					// The value is wrapped in parentheses and inserted as a single token. For
					// example, the label text " -2.5" becomes "( -2.5)", which keeps a negative
					// coordinate grouped.
					tokens.append(new MutableTokenElement(buf.toString()));
					
					// The pasted token goes into the calculator's input through the IO model.
					ModelFactory.getIOModel().insertInput(tokens);
				}
			}
		}
		
		/**
		 * Blue on hover and black on exit signal that the label can be clicked.
		 */
		public void mouseEntered(MouseEvent e) {
			Object o = e.getSource();
			
			if (o instanceof JLabel) {
				((JLabel)o).setForeground(Color.blue);
			}
		}
		
		public void mouseExited(MouseEvent e) {
			Object o = e.getSource();
			
			if (o instanceof JLabel) {
				((JLabel)o).setForeground(Color.black);
			}
		}
	}

    /**
     * Simple listener class for synching the state of a checkbox with the
     * setting (using the name of the check box)
     */
    private static class CheckListener implements ActionListener {
       
        /**
         * The checkbox caption is the settings key. This writes through
         * ModelFactory.getGraphSettings() rather than through control, and it sets no status or
         * resample.
         */
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            
            if (source instanceof JCheckBox) {
                JCheckBox check = (JCheckBox)source;

                // For example, checking "Local Minima" stores true under the "Local Minima" key.
                ModelFactory.getGraphSettings().setValue(check.getText(), check.isSelected());
            }
        }
    }
}
