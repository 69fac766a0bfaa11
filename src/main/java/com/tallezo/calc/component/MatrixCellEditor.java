/*
 * Edits a matrix table cell through a centred text field. Pressing Enter commits only when the
 * text is non-empty and differs from the old value's string form; otherwise editing is cancelled.
 * getCellEditorValue parses the text as a double into a Numeric and returns the old value when
 * parsing fails.
 */
package com.tallezo.calc.component;

import com.tallezo.calc.model.variable.Numeric;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class MatrixCellEditor extends AbstractCellEditor implements
        TableCellEditor {

    private JTextField text = null;

    /**
     * The cell's value when editing began. It is used for the Enter comparison and as the fallback
     * result.
     */
    private Object old = null;

    public MatrixCellEditor() {
        text = new JTextField();
        text.addKeyListener(new KeyAdapter() {
             public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (text.getText().equals("")) {
                        cancelCellEditing();
                    } else if (text.getText().equals(String.valueOf(old))) {
                        cancelCellEditing();
                    } else {
                        stopCellEditing();
                    }
                }
            }
        });
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        old = table.getValueAt(row, column);

        if (old == null)
            text.setText("");
        else
            text.setText(old.toString());

        text.setHorizontalAlignment(JTextField.CENTER);
        text.selectAll();
        text.setBackground(new Color(250, 250, 255));
        return text;
    }

    public Object getCellEditorValue() {
        Object value = old;
        try {
            // For input such as "abc", parseDouble throws, and the untouched old value is returned
            // instead of a Numeric.
            double v = Double.parseDouble(text.getText());
            Numeric n = new Numeric();
            n.setNumber(new Double(v));
            value = n;
        } catch (NumberFormatException e) {
        }
        return value;

    }
}
