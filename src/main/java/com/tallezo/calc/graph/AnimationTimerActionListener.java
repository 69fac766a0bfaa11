package com.tallezo.calc.graph;

import com.tallezo.calc.component.ComponentFactory;
import com.tallezo.calc.model.ModelFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * An AnimationTimerActionListener will step a graph forward when a java Timer
 * event occurs.
 */
public class AnimationTimerActionListener implements ActionListener 
{

    /**
     * Holds no state; every tick looks up the active graph again, so one listener serves whichever
     * graph is active.
     */
    public AnimationTimerActionListener()
    {
    }

    public void actionPerformed(ActionEvent evt) 
    {
        GraphControl geControl = ModelFactory.getGraphControl();
        GraphModel geModel = geControl.getActiveGraph();
        GraphUI geUI = null;
        
        if(geModel != null)
        {
            geUI = geModel.getUI();
        }
        
        // Step the Animation Forward
        if(evt.getSource() instanceof Timer)
        {
            Timer timer = (Timer)(evt.getSource());
           
            // A null UI also covers having no active graph, so the timer always stops once nothing
            // is left to animate.
            if(geUI == null) 
            {
                // If there isn't an animation going stop the timer
                timer.stop();
            }
            else 
            {
                // While the previous frame is still painting, this tick is skipped rather than
                // queued; the timer keeps running and retries next tick.
                if(!geUI.isPainting())
                {
                    boolean stillmore = geUI.animateStep();
                    if(!stillmore)
                    {
                        timer.stop();
                    }
                    // Repaints after every step, including the final one that stopped the timer.
                    ComponentFactory.getHistoryPanel().repaint();
                }
            }
        }
    }



} //AnimationTimerActionListener
