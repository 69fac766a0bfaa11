/*
 * Renders matrix table cells. A value that is itself a component is shown as it is. Any other
 * value becomes a centred, black-bordered label on white, and Number values are formatted with the
 * formatter from Settings.
 */
package com.tallezo.calc.component;

import com.tallezo.calc.model.Settings;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MatrixCellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        Component cell = null;
        // A component value is returned unchanged, without the border, alignment or background
        // applied below.
        if (value instanceof JComponent) {
            cell = (JComponent)value;
        } else {
            cell = super.getTableCellRendererComponent(table,value, isSelected, hasFocus, row, column);
            if (cell instanceof JLabel) {
                JLabel label = (JLabel)cell;
                label.setBorder(BorderFactory.createLineBorder(Color.black));
                label.setHorizontalAlignment(JLabel.CENTER);

                NumberFormat formatter = Settings.getFormatter();
                // Values that are not numbers keep the text the default renderer gave them.
                if (value instanceof Number) {
                    label.setText(formatter.format(((Number)value)
                            .doubleValue()));
                }
            }
            // White is set on every call, so the selection colour the default renderer applies to
            // selected cells is replaced.
            cell.setBackground(Color.white);
            
        }
        return cell;
    }
}
