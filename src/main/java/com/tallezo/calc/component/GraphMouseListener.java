package com.tallezo.calc.component;

import com.tallezo.calc.DisplayItem;
import com.tallezo.calc.graph.GraphModel;
import com.tallezo.calc.graph.GraphUI;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JList;

/**
 * Forwards mouse events over graph cells of a JList to the graph's GraphUI, in coordinates
 * relative to that cell. Type-8 items are assumed to hold a GraphModel, except in mouseReleased,
 * which checks first. locationToIndex gives the nearest cell, so the relative point can fall
 * outside the cell's bounds.
 */
public class GraphMouseListener
	implements MouseMotionListener, MouseListener
{

	public void mouseDragged(MouseEvent me)
	{
		// need to send a mouseDragged to the GraphUI for the given location
		if (me.getSource() instanceof JList) {
			JList list = (JList)me.getSource();
			int index = list.locationToIndex(me.getPoint()); // find the index of the cell we're over
			if (index >= 0) { // Negative index means we're not over a cell
				// find out which cell we're in
				Object temp = list.getModel().getElementAt(index);
				if (temp instanceof DisplayItem) {
					// type 8 is a graph item
					if (((DisplayItem)temp).getType() == DisplayItem.GRAPH) {
						// compute the point relative to the origin of the underlying cell
						Rectangle cellBounds = list.getCellBounds(index, index);
						Point mouseLoc = me.getPoint();
						// For example, a pointer at (120, 340) over a cell whose bounds start at
						// (0, 300) is forwarded as (120, 40).
						mouseLoc.setLocation(mouseLoc.getX()-cellBounds.getX(), mouseLoc.getY()-cellBounds.getY());
						// Get the associated GraphModel's UI and forward the event
						((GraphModel)((DisplayItem)temp).getContents()).getUI().mouseDragged(mouseLoc);
						list.repaint();
					}
				}
			}
			// Drag and click events are consumed only when they come from a JList, while moves are
			// always consumed.
			me.consume();
		}
	}
    
    public void mouseMoved(MouseEvent me)
	{
		// need to send a mouseMoved to the GraphUI for the given location
		if (me.getSource() instanceof JList) {
			JList list = (JList)me.getSource();
			int index = list.locationToIndex(me.getPoint()); // find the index of the cell we're over
			if (index >= 0) { // Negative index means we're not over a cell
				// find out which cell we're in
				Object temp = list.getModel().getElementAt(index);
				if (temp instanceof DisplayItem) {
					if (((DisplayItem)temp).getType() == DisplayItem.GRAPH) {
                        
						// compute the point relative to the origin of the underlying cell
						Rectangle cellBounds = list.getCellBounds(index, index);
						Point mouseLoc = me.getPoint();
						mouseLoc.setLocation(mouseLoc.getX()-cellBounds.getX(), mouseLoc.getY()-cellBounds.getY());
						// Get the associated GraphModel's UI and forward the event
						((GraphModel)(GraphModel)((DisplayItem)temp).getContents()).getUI().mouseMoved(mouseLoc);
						list.repaint();
					}
				}
			}
		}
        me.consume();
	}
    
    public void mouseClicked(MouseEvent me)
    {
        // need to send a mouseClicked to the GraphUI for the given location
        if (me.getSource() instanceof JList) {
            JList list = (JList)me.getSource();
            int index = list.locationToIndex(me.getPoint()); // find the index of the cell we're over
            if (index >= 0) { // Negative index means we're not over a cell
                // find out which cell we're in
                Object temp = list.getModel().getElementAt(index);
                if (temp instanceof DisplayItem) {
                    if (((DisplayItem)temp).getType() == DisplayItem.GRAPH) {
                        // Get the associated GraphModel's UI
                        GraphUI graphUI = ((GraphModel)((DisplayItem)temp).getContents()).getUI();
                        // compute the point relative to the origin of the underlying cell
                        Rectangle cellBounds = list.getCellBounds(index, index);
                        Point mouseLoc = me.getPoint();
                        mouseLoc.setLocation(mouseLoc.getX()-cellBounds.getX(), mouseLoc.getY()-cellBounds.getY());
                        // forward the event
                        graphUI.mouseClicked(mouseLoc);
                        list.repaint();
                    }
                }
            }
            me.consume();
        }
    }

    /**
     * Entering and leaving the list are not forwarded to any graph.
     */
    public void mouseEntered(MouseEvent me)
	{}
    
    public void mouseExited(MouseEvent me)
	{}
    
    public void mousePressed(MouseEvent me)
	{
		// Presses are consumed without being forwarded. The graph sees clicks, drags, moves and
		// releases only.
		me.consume();
	}
  
    public void mouseReleased(MouseEvent me)
    {
		GraphModel model = null;
        if (me.getSource() instanceof JList) {
            JList list = (JList)me.getSource();
            int index = list.locationToIndex(me.getPoint());
            if (index >= 0) {
                Object temp = list.getModel().getElementAt(index);
                if (temp instanceof DisplayItem) {
                    if (((DisplayItem)temp).getType() == DisplayItem.GRAPH) {

                        if(((DisplayItem) temp).getContents() instanceof GraphModel){
                            model = (GraphModel)((DisplayItem)temp).getContents();
							// The release carries no location and goes to the graph under the
							// pointer at release time.
							model.getUI().mouseClickRelease();
                        }
                    }
                }
            }
        }

        me.consume();
    }
}
