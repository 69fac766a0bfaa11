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
 * Settings tab of the calculator. Every control writes straight to the static Settings when the
 * user acts on it, and the panel keeps no copy of the values.
 */
public class SettingsPanel extends JPanel {
	private JSpinner decimalSpinner = null;
	private JRadioButton floating = null;
	private JRadioButton fixed = null;
	private JRadioButton degree = null;
	private JRadioButton uniti = null;

	public SettingsPanel() {
		JPanel helpPanel = new JPanel();
		JPanel controlPanel = new JPanel();

		helpPanel.setLayout(new BorderLayout());
		CalcButton helpbutton = new CalcButton("?");
		helpbutton.setActionCommand("settingstab.text");
		helpPanel.add(helpbutton, BorderLayout.EAST);
		// The action command selects the help text shown by the listener
		helpbutton.addActionListener(new HelpButtonListener());
		
		setLayout(new BorderLayout());
		add(helpPanel, BorderLayout.NORTH);
		add(controlPanel, BorderLayout.CENTER);
		
		JPanel modePanel = createModePanel();
		JPanel decimalPanel = createDecimalPanel();
		JPanel anglePanel = createAnglePanel();
		JPanel cplxPanel = createComplexPanel();
		
		// Use a common preferred size for the panels in the top row
		Dimension ps = new Dimension(0, 0);
		// Height comes from the three-button mode panel and width from the decimal panel. Both
		// must be read before any setPreferredSize call, because afterwards getPreferredSize
		// returns the set value. The complex panel keeps its own size.
		ps.height = modePanel.getPreferredSize().height;
		ps.width = decimalPanel.getPreferredSize().width;

		modePanel.setPreferredSize(ps);
		decimalPanel.setPreferredSize(ps);
		anglePanel.setPreferredSize(ps);
		
		controlPanel.add(modePanel);
		controlPanel.add(decimalPanel);
		controlPanel.add(anglePanel);
		controlPanel.add(cplxPanel);
	}

	protected JPanel createModePanel() {
		JPanel ret = new JPanel();
		ret.setBorder(BorderFactory.createTitledBorder("Mode"));
		ret.setLayout(new BoxLayout(ret, BoxLayout.Y_AXIS));
		JRadioButton normal = new JRadioButton("Normal");
		JRadioButton sci = new JRadioButton("Scientific");
		JRadioButton eng = new JRadioButton("Engineering");

		ButtonGroup group = new ButtonGroup();
		group.add(normal);
		group.add(sci);
		group.add(eng);

		// setSelected fires no action event, so this only sets the shown choice. Settings.setMode
		// runs only when the user clicks.
		normal.setSelected(true);
		// Mode codes passed to Settings: 0 Normal, 1 Scientific, 2 Engineering.
		normal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Settings.setMode(0);
			}
		});

		sci.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Settings.setMode(1);
			}
		});

		eng.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Settings.setMode(2);
			}
		});

		ret.add(normal, null);
		ret.add(sci, null);
		ret.add(eng, null);

		return ret;
	}
	
	protected JPanel createDecimalPanel() {
		JPanel ret = new JPanel();
		ret.setBorder(BorderFactory.createTitledBorder("Decimal Places"));
		
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints con = new GridBagConstraints();
		
		this.floating = new JRadioButton("Floating");
		this.fixed = new JRadioButton("Fixed");
		// SpinnerNumberModel throws IllegalArgumentException unless 0 <=
		// Settings.getSignificantDigits() <= 10.
		this.decimalSpinner = new JSpinner(
				new SpinnerNumberModel(
						Settings.getSignificantDigits(), 0, 10, 1));
		
		ButtonGroup group = new ButtonGroup();
		group.add(floating);
		group.add(fixed);

		this.floating.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Settings.setFixed(false);
			}
		});

		this.fixed.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Settings.setFixed(true);
			}
		});
		
		this.decimalSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Settings.setSignificantDigits(((SpinnerNumberModel) decimalSpinner.getModel()).getNumber().intValue());
			}
		});
		
		// Unlike setSelected, doClick fires the action listener, so building this panel calls
		// Settings.setFixed(false). It must stay after the listener is added.
		this.floating.doClick();
		
		ret.setLayout(layout);
		
		con.anchor = GridBagConstraints.NORTH;
		con.fill   = GridBagConstraints.HORIZONTAL;
		// Floating ends the first row. RELATIVE makes fixed next-to-last in the second row, and
		// the spinner with REMAINDER closes that row beside it.
		con.gridwidth = GridBagConstraints.REMAINDER;
		ret.add(this.floating, con);
		
		con.gridwidth = GridBagConstraints.RELATIVE;
		ret.add(this.fixed, con);
		
		con.gridwidth = GridBagConstraints.REMAINDER;
		ret.add(decimalSpinner, con);

		return ret;
	}
	
	protected JPanel createAnglePanel() {
		JPanel ret = new JPanel();
		ret.setBorder(BorderFactory.createTitledBorder("Angle"));
        ret.setLayout(new BoxLayout(ret, BoxLayout.Y_AXIS));
        this.degree = new JRadioButton("Degrees");
        JRadioButton rad = new JRadioButton("Radians");
        ButtonGroup group = new ButtonGroup();
        group.add(this.degree);
        group.add(rad);
        
        // Each button gets its own listener, but both read degree.isSelected(), so either click
        // stores the current choice, true for degrees.
        this.degree.addActionListener(new AngleListener());
        rad.addActionListener(new AngleListener());

        rad.setSelected(true);

        ret.add(this.degree, null);
        ret.add(rad, null);

        return ret;
	}

	protected JPanel createComplexPanel() {
		JPanel ret = new JPanel();
		ret.setBorder(BorderFactory.createTitledBorder(Messages.getString("SettingsPanel.numeric.system")));

		JPanel cplxPanel = new JPanel();
		cplxPanel.setLayout(new BoxLayout(cplxPanel, BoxLayout.Y_AXIS));
		JRadioButton on = new JRadioButton(Messages.getString("SettingsPanel.real"));
		JRadioButton off = new JRadioButton(Messages.getString("SettingsPanel.rectangular"));

		ButtonGroup group = new ButtonGroup();
		group.add(on);
		group.add(off);

		// The on button, labelled by SettingsPanel.real, stores 0; the off button, labelled by
		// SettingsPanel.rectangular, stores 1.
		on.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Settings.setComplex(0);
			}
		});
		
		off.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Settings.setComplex(1);
			}
		});
		
		on.setSelected(true);
		cplxPanel.add(on, null);
		cplxPanel.add(off, null);

		JPanel unitPanel = new JPanel();
		unitPanel.setBorder(BorderFactory.createTitledBorder("Complex Unit"));
		this.uniti = new JRadioButton(" i ");
		JRadioButton unitj = new JRadioButton(" j ");
		ButtonGroup unitGroup = new ButtonGroup();
		unitGroup.add(this.uniti);
		unitGroup.add(unitj);
		this.uniti.addActionListener(new ImaginaryUnitListener());
		unitj.addActionListener(new ImaginaryUnitListener());
		
		this.uniti.setSelected(true);
		
		unitPanel.add(this.uniti, null);
		unitPanel.add(unitj, null);
		
		ret.add(cplxPanel, null);
		ret.add(unitPanel, null);
		
		return ret;
	}
	
	/**
	 * Shared by the i and j buttons. It stores whether i is chosen, then relabels the "imaginary"
	 * button, if getButton finds one, with the unit Settings now reports. The setter must run
	 * first, or the old unit would be shown.
	 */
	protected class ImaginaryUnitListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Settings.setComplexUnitI(uniti.isSelected());
			CalcButton button = ButtonPropertiesLoader.getButton("imaginary");
			if (button != null) {
				button.setText(Settings.getComplexUnit());
				button.setUserText(Settings.getComplexUnit());
			}
		}
	}
	
	protected class AngleListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Settings.setAngle(degree.isSelected());
		}
	}
}
