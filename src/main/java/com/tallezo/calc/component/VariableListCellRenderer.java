package com.tallezo.calc.component;

import com.tallezo.calc.model.variable.Function;
import com.tallezo.calc.model.variable.Variable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
* Renderer for variables in the list. This code uses a 
* JLabel to display the name of the variable and a JPanel to display
* the assigned expression to the variable. This panel determines the
* background color of the panel based on the type of variable.
* 
* @see com.tallezo.calc.component.VariableDisplay
* 
*/
public class VariableListCellRenderer extends JPanel implements ListCellRenderer {

	/**
	 * Component to show the variable name
	 */
	private JLabel varname = null;
	
	/**
	 * Component to show the assigned value. This is part of the
	 * panel that colours the cell based on type. The valuelabel
	 * is then put in this panel to actually show the data.
	 */
	private JPanel assignedValue = null;
	
	/**
	 * Label to show the assign value of the variable.
	 */
	private JLabel valuelabel = null;
	
	/**
	 * Creates a new cell renderer
	 */
	public VariableListCellRenderer(){
		this.setLayout(new BorderLayout());
		this.varname = new JLabel();
		this.assignedValue =  new JPanel();
		this.valuelabel = new JLabel();
		
		this.setLayout(new BorderLayout());
		
		//This will just show the equation assigned to it
		this.add(this.varname, BorderLayout.WEST);
		this.add(this.assignedValue, BorderLayout.CENTER);
	}
	
	/**
	 * Controls which component appears in the JList This implementation handles
	 * the following for all elements of the list: 
	 * 1. Creates a string representing the assigned value
	 * by calling toDisplayString; adds the string to the cell label.
	 * 2. Makes the background color depend on the type of the variable.
	 * 3. Draws a line border around the cell when it is selected.
	 */
	public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {

		//Remove any existing components
		this.assignedValue.removeAll();
		
		// One panel is reused for every cell. For a value that is not a Variable, the value panel
		// is emptied and only the border is set; the name text and colours stay from the previous
		// cell.
		if(value instanceof Variable){
			Variable var = (Variable)value;
			
			// Functions show their name string and display value instead of the name and
			// expression.
			if(var instanceof Function){
				Function f = (Function)var;
				this.varname.setText(f.getNameString());
				
				String s = f.getDisplayValue();
				if(s != null){
					this.valuelabel.setText(s);
				}
				else{
					this.valuelabel.setText("");
				}
			}
			else{
				this.varname.setText(var.getName());
				
				// A variable with no expression shows an empty value rather than the previous
				// cell's text.
				if(var.getExpression() != null){
					this.valuelabel.setText(var.getExpression().toDisplayString());
				}
				else{
					this.valuelabel.setText("");
				}
			}
			
			this.assignedValue.add(this.valuelabel);
			
			Color color = null;
			// Type codes follow the VAR_ constants in VariableDisplay. Any other type, including
			// -1, gets the normal panel background. UIManager.getColor returns null for a key that
			// is not set.
			int type = var.getType();
			if(type == 0){
				color = UIManager.getColor("VariableCellRenderer.numeric");
			}
			else if(type == 1){
				color = UIManager.getColor("VariableCellRenderer.list");
			}
			else if(type == 2){
				color = UIManager.getColor("VariableCellRenderer.matrix");
			}
			else if(type == 5){
				color = UIManager.getColor("VariableCellRenderer.function");
			}
			else if(type == 3){
				color = UIManager.getColor("VariableCellRenderer.table");
			}
			else if(type == 4){
				color = UIManager.getColor("VariableCellRenderer.string");
			}
			else{
				color = UIManager.getColor("Panel.background");
			}
			
			this.setBackground(color);
			this.assignedValue.setBackground(color);
		}

		// Selection is marked with a border, not a colour, because the background already shows
		// the variable's type.
		if (isSelected) {
			this.setBorder( BorderFactory.createLineBorder(Color.black));
        }
		else{
			this.setBorder( BorderFactory.createEmptyBorder() );
		}

		//Return the component to be added to the list
        return this;
        
	}

}
