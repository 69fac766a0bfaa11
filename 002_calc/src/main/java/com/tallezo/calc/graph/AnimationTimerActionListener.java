package com.tallezo.calc.graph;

import com.tallezo.calc.component.ComponentFactory;
import com.tallezo.calc.model.ModelFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Stops its timer once no active graph has a UI. A tick that arrives while the UI is painting is
 * dropped, not queued.
 */
public class AnimationTimerActionListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		GraphModel graph = ModelFactory.getGraphControl().getActiveGraph();
		GraphUI ui = null;
		if (graph != null) {
			ui = graph.getUI();
		}
		if (e.getSource() instanceof Timer) {
			Timer timer = (Timer)e.getSource();
			if (ui == null) {
				timer.stop();
			} else {
				if (!ui.isPainting()) {
					// A false return ends the animation, but the history panel still repaints to
					// show that last step.
					if (!ui.animateStep()) {
						timer.stop();
					}
					ComponentFactory.getHistoryPanel().repaint();
				}
			}
		}
	}
}
