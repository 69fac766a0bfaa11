/*
 * Copies the text caret position into the shared IO model, skipping updates while the model's
 * changing() is true or the position already matches.
 */
package com.tallezo.calc.component;

import com.tallezo.calc.model.IOModel;
import com.tallezo.calc.model.ModelFactory;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class InputCaretListener implements CaretListener {

    public void caretUpdate(CaretEvent e) {
        // update the model
        IOModel iomodel = ModelFactory.getIOModel();
        if (!iomodel.changing()) {
            int dot = e.getDot();

            if (dot != iomodel.getCursor())
                iomodel.setCursor(dot);
        }
    }
}
