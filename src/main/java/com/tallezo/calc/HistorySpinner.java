package com.tallezo.calc;

import com.tallezo.calc.model.HistoryListModel;
import com.tallezo.calc.model.IOModel;
import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.model.TokenDocument;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicArrowButton;

/** 
 *	This component provides controls (currently just two buttons)
 *	for interacting with the user's history of calculations.
 *	These controls allow the user to go back and forth between
 *	previous calculations. 
 *  
 */
public class HistorySpinner extends JPanel {
	
	/** This is the value in the model when the user presses the up arrow. */ 
	private TokenDocument tempContents = null;
	
	/**
	 * A value of n means getInput(n) is showing. 0 means the user's own expression is showing.
	 */
	private int index = 0;
	
	/** The two buttons */
	private BasicArrowButton uparrow = null;
	private BasicArrowButton downarrow = null;

	/**
	 * Listener class for when a user presses the up arrow to go to the 
	 * previous element in the history.
	 * 
	 */
	public class UpListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
		    IOModel ioModel = null;
		    TokenDocument input = null;
		    
		    ioModel =  ModelFactory.getIOModel();
		    
		    // If this is the 1st time the user has hit the up arrow. Need to save current
		    // expression so we can return to it.
		    if (tempContents == null && ioModel != null) {
		        input = ioModel.getDocument();
		        tempContents = input;
		    }		  

            HistoryListModel historyList = ModelFactory.getHistoryList();

            // Looks one step further back and advances only if an entry exists, so pressing up
            // past the oldest entry leaves index unchanged.
            input = historyList.getInput(index + 1);
            if (input != null) {
                index++;
                ioModel.setInput(input);
                ioModel.updateDocument();
            }
		}
		
	}
	
	/**
	 * Listener class for when a user presses the down arrow to go to the next
	 * element in the history.
	 * 
	 */
	public class DownListener implements ActionListener {

		public void actionPerformed(java.awt.event.ActionEvent e) {
		    IOModel ioModel = null;

		    ioModel = ModelFactory.getIOModel();
		    
            HistoryListModel historyList = ModelFactory.getHistoryList();
		    
		    TokenDocument input = null;
		    
		    // back at the newest entry: restore the expression saved on the first up press
            if (index <= 1) {
                if (tempContents != null) {
                    ioModel.setInput(tempContents);
                }
                // The next up press fetches getInput(1) again. tempContents stays set until
                // clear(), so later up presses do not overwrite the saved expression.
                index = 0;
            } else if ((input = historyList.getInput(index - 1)) != null) {
                index--;
                ioModel.setInput(input);
            }
		}

	}
	
	/**
	 * Default constructor. Creates a new HistorySpinner object.
	 * 
	 */
	public HistorySpinner() {
		super();
		this.setup();
	}
	
	/**
	 * Creates a new HistorySpinner object with the given isDoubleBuffered
	 * setting.
	 * 
	 * @param 	isDoubleBuffered
	 */
	public HistorySpinner(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		this.setup();
	}
	
	/**
	 * Creates a new HistorySpinner object with the given layout manager.
	 * 
	 * @param	layout	layout manager
	 */
	public HistorySpinner(LayoutManager layout) {
		super(layout);
		this.setup();
	}
	
	/**
	 * Creates a new HistorySpinner object with the given layout manager
	 * and isDoubleBuffered setting.
	 * 
	 */
	public HistorySpinner(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		this.setup();
	}
	
	/**
	 * Forgets the saved expression and the position. The next up press saves the current input
	 * again.
	 */
	public void clear(){
	    this.tempContents = null;
	    this.index = 0;
	}

	/**
	 * Creates panel and adds buttons to it.
	 * 
	 */
	private void setup() {
		this.setLayout(new BorderLayout());
        // Every constructor goes through setup(), so each spinner starts at index 0 with nothing
        // saved.
        this.clear();
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BorderLayout());
		
		uparrow = new BasicArrowButton(BasicArrowButton.NORTH);
		downarrow = new BasicArrowButton(BasicArrowButton.SOUTH);
		buttonPanel.add(uparrow, BorderLayout.NORTH);
		buttonPanel.add(downarrow, BorderLayout.SOUTH);
		this.add(buttonPanel, BorderLayout.SOUTH);
		
		uparrow.addActionListener(new UpListener());
		downarrow.addActionListener(new DownListener());
	}
}
