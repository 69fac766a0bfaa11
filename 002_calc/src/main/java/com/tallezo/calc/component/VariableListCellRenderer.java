package com.tallezo.calc.component;

import com.tallezo.calc.model.variable.Function;
import com.tallezo.calc.model.variable.Variable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * One instance paints every row, so each call must reset whatever it set for the previous row.
 */
public class VariableListCellRenderer extends JPanel implements ListCellRenderer {
	private JLabel varname = null;
	private JPanel assignedValue = null;
	private JLabel valuelabel = null;
	
	public VariableListCellRenderer() {
		super();
		this.setLayout(new BorderLayout());
		this.varname = new JLabel();
		this.assignedValue = new JPanel();
		this.valuelabel = new JLabel();
		
		this.setLayout(new BorderLayout());
			
		this.add(this.varname, BorderLayout.WEST);
		this.add(this.assignedValue, BorderLayout.CENTER);
	}
	
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) 
	{
		// Emptying the panel first means a value that is not a Variable shows no value label.
		this.assignedValue.removeAll();

		if (value instanceof Variable) {
			Variable var = (Variable)value;

			// Function is tested first; its name and value come from getNameString and
			// getDisplayValue rather than getName and getExpression.
			if (var instanceof Function) {
				Function func = (Function) var;
				varname.setText(func.getNameString());
				String val = func.getDisplayValue();

				if (val != null) {
					this.valuelabel.setText(val);
				} else {
					// Clear the label's text otherwise it will
					// display the same value for other variables
					this.valuelabel.setText("");
				}
			} else {
				varname.setText(var.getName());
				if (var.getExpression() != null) {
				    this.valuelabel.setText(var.getExpression().toDisplayString());
				} else {
					// Clear the label's text otherwise it will
					// display the same value for other variables
				    this.valuelabel.setText("");
				}
			}
			this.assignedValue.add(valuelabel);
			
			JComponent assignment = null;
			
			// Unknown types, VAR_UNDEFINED included, use the panel background. A key missing from
			// UIManager gives null, and a null background is taken from the parent.
			Color color = null;
			int type = var.getType();
			if (type == VariableDisplay.VAR_NUMERIC) {
				color = UIManager.getColor("VariableCellRenderer.numeric");
			} else if (type == VariableDisplay.VAR_LIST) {
				color = UIManager.getColor("VariableCellRenderer.list");
			} else if (type == VariableDisplay.VAR_MATRIX) {
				color = UIManager.getColor("VariableCellRenderer.matrix");
			} else if (type == VariableDisplay.VAR_FUNCTION) {
				color = UIManager.getColor("VariableCellRenderer.function");
			} else if (type == VariableDisplay.VAR_TABLE) {
				color = UIManager.getColor("VariableCellRenderer.table");
			} else if (type == VariableDisplay.VAR_STRING) {
				color = UIManager.getColor("VariableCellRenderer.string");
			} else {
				color = UIManager.getColor("Panel.background");
			}
			
			this.setBackground(color);
			this.assignedValue.setBackground(color);
		}
		
		// Selection is marked only by a black border. The empty border clears it when the instance
		// is reused for an unselected row.
		if (isSelected) {
			this.setBorder(BorderFactory.createLineBorder(Color.black));
		} else {
			this.setBorder(BorderFactory.createEmptyBorder());
		}

		return this;
	}

}
