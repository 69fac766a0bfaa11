/*
 * Reacts to clicks and selection changes on a history JList whose rows hold DisplayItem objects. A
 * click on an input item (type 1) replaces the shared IO model's input with the item's contents,
 * and a click on an object item (type 2) inserts the contents into the input instead. A settled
 * selection change scrolls the selected row into view, and a graph item (type 8) holding a
 * GraphModel is registered with the graph control. One instance can serve as both the mouse
 * listener and the selection listener of the same list.
 */
package com.tallezo.calc.component;

import com.tallezo.calc.DisplayItem;
import com.tallezo.calc.graph.GraphModel;
import com.tallezo.calc.model.IOModel;
import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.model.TokenDocument;
import com.tallezo.calc.model.TokenElement;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class HistoryListSelectionListener extends MouseAdapter implements
        ListSelectionListener {

    public void mouseClicked(MouseEvent ev) {
        if (ev.getSource() instanceof JList) {
            JList list = (JList) ev.getSource();
            // An index the list model rejects is caught and leaves element null, so the instanceof
            // test below fails and the click is ignored.
            int index = list.locationToIndex(ev.getPoint());
            Object element = null;
            try {
                element = list.getModel().getElementAt(index);
            } catch (ArrayIndexOutOfBoundsException e) {

            }
            if (element instanceof DisplayItem) {
                DisplayItem di = (DisplayItem) element;
                Object expr = di.getContents();
                int type = di.getType();
                IOModel iomodel = ModelFactory.getIOModel();
                // Item types other than 1 and 2 do nothing on a click.
                switch (type) {
                case 1: // input item
                    TokenDocument doc = null;
                    if (expr instanceof TokenDocument) {
                        // A TokenDocument goes into the input through its copy() rather than as
                        // the object stored in the history item.
                        doc = ((TokenDocument) expr).copy();
                        iomodel.setInput(doc);
                    } else if (expr instanceof TokenElement) {
                        iomodel.setInput((TokenElement) expr);
                    } else {
                        // Any other kind of contents is handed over as plain text via toString().
                        iomodel.setInput(expr.toString());
                    }
                    break;
                case 2: // object item
                    if (expr instanceof TokenElement) {
                        iomodel.insertInput((TokenElement) expr);
                    } else {
                        iomodel.insertInput(expr.toString());
                    }
                    break;
                }
            }
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        // Only the final settled event is handled, so a selection made with the mouse or the keys
        // counts once. A cleared selection scrolls nowhere and selects no graph.
        if (!e.getValueIsAdjusting() && e.getSource() instanceof JList) {
            JList list = (JList) e.getSource();
            list.ensureIndexIsVisible(list.getSelectedIndex());
            
            Object expr = list.getSelectedValue();
            if(expr instanceof DisplayItem) {
                DisplayItem di = (DisplayItem)expr;
                expr = di.getContents();
                if(di.getType() == 8 && expr instanceof GraphModel){
                    // selecting a graph item makes it the active graph
                    ModelFactory.getGraphControl().registerGraph((GraphModel)expr);
                }
            }

            
        }
    }

}
