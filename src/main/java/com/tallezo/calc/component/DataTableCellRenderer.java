package com.tallezo.calc.component;

import com.tallezo.calc.model.Settings;
import com.tallezo.calc.model.variable.Expression;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** This class is responsible for the actual display of each
  * cell within a data table
  ***/
public class DataTableCellRenderer
    implements TableCellRenderer
{


	public DataTableCellRenderer()
	{
    
	}

    /**
     * Expressions use their display string. Numbers, and strings that parse as doubles, go through
     * the settings formatter. Other strings are shown as they are, any other value uses
     * toString, and a null value leaves the cell empty.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
        JLabel displayLabel = new JLabel();

        if (value instanceof Expression) {
			Expression expressionValue = (Expression)value;
			String cellExpr = expressionValue.toDisplayString();

            displayLabel.setText(cellExpr);
        } else {
            // The number formatter is retrieved
            // from the application settings
            NumberFormat formatter = Settings.getFormatter();

            if (value instanceof Number) {
                displayLabel.setText(formatter.format(((Number)value).doubleValue()));
            } else if (value instanceof String) {
                double nValue = 0;
                try {
                    String svalue = (String)value;
                    // For example, the string "2.50" is shown as the formatter renders 2.5, the
                    // same as a numeric cell.
                    nValue = Double.parseDouble(svalue);
                    displayLabel.setText(formatter.format(nValue));
                } catch (NumberFormatException nfe) {
                    // not a problem, not every string is a number
                    displayLabel.setText((String)value);
                }
            } else if (value != null) {
                displayLabel.setText(value.toString());
            }

        } // end IF/ELSE

		return displayLabel;
    }
}
