/*
 * Builds the settings tab: a help button on top and four titled groups of radio buttons and a
 * spinner, each wired so that a user choice is written at once into the static Settings model. The
 * constructor calls the four create methods and places their panels side by side. Listener state
 * is shared only through Settings and through the degree and uniti fields, which the inner
 * listener classes read to tell which button of a pair is chosen. Those fields are set inside
 * createAnglePanel and createComplexPanel, so those methods must run before any of their buttons
 * can fire.
 */
package com.tallezo.calc.component;

import com.tallezo.calc.model.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class represents the Settings Panel in the options dialog
 */
public class SettingsPanel extends JPanel{
	
	/**
	 * UI elements for this panel
	 */
	private JSpinner decimalSpinner = null;
	
	private JRadioButton floating =  null;
	private JRadioButton fixed = null;
	/**
	 * Kept as fields, unlike their partner buttons, because AngleListener and
	 * ImaginaryUnitListener infer the choice from whether this one button is selected.
	 */
	private JRadioButton degree = null;
	private JRadioButton uniti= null;
	
	/**
	 * Creates a settings panel with the following options.
	 * <ul>
	 * <li> Calculator Mode
	 * <li> Number of Decimal Places 
	 * <li> Fixed vs Floating
	 * <li> Degrees or Radians
	 * <li> Numeric system and complex unit
	 * </ul>
	 */
	public SettingsPanel(){
		
		JPanel top = new JPanel();
		JPanel center = new JPanel();
		
		top.setLayout(new BorderLayout());
		CalcButton helpButton = new CalcButton("?");
		// The action command is what HelpButtonListener gets from the event, so it tells that
		// listener which help entry this tab uses.
		helpButton.setActionCommand("settingstab.text");
		top.add(helpButton, BorderLayout.EAST);
		helpButton.addActionListener(new HelpButtonListener());
		
		this.setLayout(new BorderLayout());
		this.add(top, BorderLayout.NORTH);
		
		this.add(center, BorderLayout.CENTER);
				
		// Instantiate the Panels
		JPanel modeButtons = createModePanel();
		JPanel decimalButtons = createDecimalPanel();
		JPanel degreeButtons = createAnglePanel();
		JPanel numericButtons = createComplexPanel();
		
		// Give the mode, decimal and angle panels a common preferred size
		Dimension size = new Dimension(0,0);
		// Height comes from the three stacked mode buttons and width from the decimal panel.
		// Fixing the preferred size here stops later content changes from resizing these three
		// panels; the numeric-system panel keeps its own size.
		size.height = modeButtons.getPreferredSize().height;
		size.width = decimalButtons.getPreferredSize().width;
		modeButtons.setPreferredSize(size);
		decimalButtons.setPreferredSize(size);
		degreeButtons.setPreferredSize(size);
		
		center.add(modeButtons);
		center.add(decimalButtons);
		center.add(degreeButtons);
		center.add(numericButtons);
    } 
	
	protected JPanel createModePanel() {

		JPanel modePanel = new JPanel();
		modePanel.setBorder(BorderFactory.createTitledBorder("Mode"));
		modePanel.setLayout(new BoxLayout(modePanel, BoxLayout.Y_AXIS));
		JRadioButton normal = new JRadioButton("Normal");
		JRadioButton scientific = new JRadioButton("Scientific");
		JRadioButton engineering = new JRadioButton("Engineering");
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(normal);
		bg.add(scientific);
		bg.add(engineering);
	
		// Set normal mode as default
		normal.setSelected(true);
		
		// Listen to events, update model
		normal.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Mode codes passed to Settings: 0 normal, 1 scientific, 2 engineering.
				Settings.setMode(0);
			}
		});
		
		scientific.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				Settings.setMode(1);
			}
		});

		engineering.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				Settings.setMode(2);
			}
		});
		
		modePanel.add(normal, null);
		modePanel.add(scientific, null);
		modePanel.add(engineering, null);
	
		return modePanel;
    }
    
	protected JPanel createDecimalPanel(){
		JPanel numberFormatPanel = new JPanel();
		numberFormatPanel.setBorder(BorderFactory.createTitledBorder("Decimal Places"));
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
				
		floating =  new JRadioButton("Floating");
		fixed = new JRadioButton("Fixed");
		
		// The spinner starts at the current Settings value and steps by 1 within 0 to 10.
		// SpinnerNumberModel throws IllegalArgumentException if that starting value lies outside
		// the range, for example 12.
		this.decimalSpinner = new JSpinner(new SpinnerNumberModel(Settings.getDecimalPlaces(), 0, 10, 1));		
		
		
		ButtonGroup bg1 = new ButtonGroup();
		bg1.add(floating);
		bg1.add(fixed);
		
		floating.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				Settings.setFixed(false);
			}
		});
		
		fixed.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				Settings.setFixed(true);
			}
		});
		
		decimalSpinner.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				SpinnerNumberModel decimalModel = (SpinnerNumberModel)decimalSpinner.getModel();
				// The model holds a Number, so intValue turns it into the int that Settings
				// expects.
				int places = decimalModel.getNumber().intValue();
				Settings.setDecimalPlaces(places);
			}
		});
		
		
		// Unlike setSelected, doClick fires the action listeners, so Settings.setFixed(false) runs
		// during construction. It must come after the listener is added above, or Settings would
		// not be updated.
		floating.doClick();;
		
		numberFormatPanel.setLayout(layout);
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		// REMAINDER puts Floating alone on the first row. RELATIVE then makes Fixed the
		// next-to-last cell of the second row, so the spinner sits beside it as the last cell.
		c.gridwidth = GridBagConstraints.REMAINDER;
		numberFormatPanel.add(this.floating, c);
		
		c.gridwidth = GridBagConstraints.RELATIVE;
		numberFormatPanel.add(this.fixed, c);
		
		c.gridwidth = GridBagConstraints.REMAINDER;
		numberFormatPanel.add(this.decimalSpinner, c);
		
		
		return numberFormatPanel;
	}
	
    protected JPanel createAnglePanel(){
    	JPanel metricsPanel = new JPanel();
		metricsPanel.setBorder(BorderFactory.createTitledBorder("Angle"));
		metricsPanel.setLayout(new BoxLayout(metricsPanel, BoxLayout.Y_AXIS));
		this.degree = new JRadioButton("Degrees");
		JRadioButton radians = new JRadioButton("Radians");
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(this.degree);
		bg.add(radians);
		
		this.degree.addActionListener(new AngleListener());
		radians.addActionListener(new AngleListener());
		
		// Radians is only marked as selected; no AngleListener fires, so Settings' angle setting
		// is not written at startup.
		radians.setSelected(true);
	
		metricsPanel.add(this.degree, null);
		metricsPanel.add(radians, null);
	
		return metricsPanel;	    	
    }
    
    protected JPanel createComplexPanel(){
    	JPanel complexPanel = new JPanel();
    	complexPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SettingsPanel.numeric.system")));
    	
    	/*create real/rectangular selection panel.*/
    	JPanel realComplexPanel = new JPanel();
		realComplexPanel.setLayout(new BoxLayout(realComplexPanel, BoxLayout.Y_AXIS));
		JRadioButton realNf = new JRadioButton(Messages.getString("SettingsPanel.real"));
		JRadioButton rectangularComplex = new JRadioButton(Messages.getString("SettingsPanel.rectangular"));

		ButtonGroup bgrc = new ButtonGroup();
		bgrc.add(realNf);
		bgrc.add(rectangularComplex);
		
		realNf.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Numeric-system codes passed to Settings: 0 real, 1 rectangular complex.
				Settings.setComplex(0);
			}
		});
		
		rectangularComplex.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Settings.setComplex(1);
			}
		});

		realNf.setSelected(true);

		realComplexPanel.add(realNf, null);
		realComplexPanel.add(rectangularComplex, null);
    	
    	/*create selection panel for complex unit.*/
    	JPanel unitPanel = new JPanel();
    	unitPanel.setBorder(BorderFactory.createTitledBorder("Complex Unit"));
    	// Stored in a field because ImaginaryUnitListener reads its selection state.
    	uniti = new JRadioButton(" i ");
		JRadioButton unitj = new JRadioButton(" j ");
		
		ButtonGroup bg1 = new ButtonGroup();
		bg1.add(uniti);
		bg1.add(unitj);
		
		uniti.addActionListener(new ImaginaryUnitListener());
		unitj.addActionListener(new ImaginaryUnitListener());
		
		uniti.setSelected(true);
	
		unitPanel.add(uniti, null);
		unitPanel.add(unitj, null);
		
		complexPanel.add(realComplexPanel, null);
		complexPanel.add(unitPanel, null);
		
    	return complexPanel;
    }
    
    /** 
     * Inner class that serves to listen to the
     * complex unit choice made by the user.
     */
    protected class ImaginaryUnitListener implements ActionListener{
    	public void actionPerformed(ActionEvent e) {
    		// Both unit buttons share this listener. It passes true when i is selected and false
    		// when j is. It then relabels the keypad button registered as "imaginary" with
    		// whatever unit Settings now reports, and skips this step if ButtonPropertiesLoader
    		// returns no such button.
    		Settings.setComplexUnitI(uniti.isSelected());
    		
    		/*set the button text to the selected unit.*/
    		CalcButton b = ButtonPropertiesLoader.getButton("imaginary");    		
    		
    		if(b != null)
    		{
    			b.setText(Settings.getComplexUnit());
    			b.setUserText(Settings.getComplexUnit());
    		}
    	}    	
    }
    
    /** 
     * Inner class that serves to listen to the
     * angle typed
     */
    protected class AngleListener implements ActionListener{
    	public void actionPerformed(ActionEvent e) {
    		// Both angle buttons share this listener. The degree button's state alone decides the
    		// value: true for degrees, false for radians.
    		Settings.setAngle(degree.isSelected());
    	}    	
    }
}
