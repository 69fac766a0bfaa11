package com.tallezo.calc;

import com.tallezo.calc.graph.GraphModel;
import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.model.TokenDocument;
import com.tallezo.calc.model.variable.List;
import com.tallezo.calc.model.variable.Matrix;

import java.awt.Dimension;

import java_cup.runtime.Symbol;

/**
 * This class represents an element that can be displayed on the calculator history pane. 
 * 
 */
public class DisplayItem {

    /**
     * Invalid display item.
     */
    public final static int INVALID = -1;

    /**
     * Display item is a user input element. 
     */
    public final static int INPUT = 1;

    /**
     * Display item represents a result returned from Maple. 
     */
    public final static int OUTPUT = 2;

    /**
     * Display item represents an error.
     */
    public final static int ERROR = 4;

    /**
     * Display item represents a graph.
     */
    public final static int GRAPH = 8;
    
    /**
     * Attribute that indicates that the output of contents is 
     * a Matrix, and should be sent a special attribute when added
     * to a SplashTable.
     */
    public final static int MATRIX_ATTRIBUTE = 1;
    
    /**
     * Attribute that indicates that the output of contents is
     * a List, and should be send a special attribute when added
     * to a SplashTable.
     */
    public final static int LIST_ATTRIBUTE = 2;


    /**
     * Any object may be stored. toString() delegates to it, so it must be non-null whenever
     * toString() is called.
     */
    private Object contents;
    private Dimension dimension = null;
    private int type;
    /**
     * Stays 0, matching neither attribute constant, unless createOutputDisplayItem receives a
     * Matrix or List value.
     */
    private int attributes = 0;
    
    /**
     * Constructs a DisplayItem object with placeholder contents.
     * 
     * @param type
     */
    protected DisplayItem(int type) {
        // A single space keeps toString() working until the real output replaces it.
        this.contents = " ";
        this.type = type;
    }

    /**
     * Constructs a DisplayItem object.
     * 
     * @param content
     * @param type
     */
    protected DisplayItem(Object content, int type) {
        this.contents = content;
        this.type = type;
    }

    /**
     * Returns type information for this display item. 
     * 
     * @return 	type of display item.
     */
    public int getType() {
        return this.type;
    }
    
    /**
     * Returns attribute information for this display item.
     * 
     * The return value will be one of the attributes declared
     * by this class: MATRIX_ATTRIBUTE or LIST_ATTRIBUTE
     * 
     * @return attribute for this display item
     */
    public int getAttributes() {
        return this.attributes;
    }

    /**
     * Sets content for this display item.
     * 
     * @param newContents 	new content for this display item.
     * 
     * @return 	old content for this display item.
     */
    public Object setContents(Object newContents) {
        Object oldContents = this.contents;
        this.contents = newContents;
        // The history list is notified after the field changes, so it sees the new contents.
        // setType() sends no notification, so a type change alone shows up only on the next
        // contents update.
        ModelFactory.getHistoryList().updateElement(this);
        return oldContents;
    }
    
    /**
     * Sets type for this display item.
     * 
     * @param newType
     */
    public void setType(int newType) {
        this.type = newType;
    }

    /**
     * Returns content for this display item.
     * 
     * @return content for this display item.
     */
    public Object getContents() {
        return this.contents;
    }
    
    @Override
    public String toString() {
        return this.contents.toString();
    }
    
    /**
     * Returns the dimension of this display item.
     */
    public Dimension getDimension() {
        return dimension;
    }
    
    /**
     * Sets size of this splash item.
     * 
     * @param height
     */
    public void setSize(int height) {
        // The width is always 400; only the height is kept.
        this.dimension = new Dimension(400, height);
    }

    
    /**
     * Sets size of this splash item.
     * 
     * @param size
     */
    public void setDimension(Dimension size) {
    	// size.width is discarded; only the height is used.
    	this.setSize(size.height);
    }
    
    /**
     * Frees the UI resources held by graph contents.
     * 
     */
    public void hide() {
    	// Only graph contents hold UI resources; other contents are left as they are.
    	if (this.contents instanceof GraphModel) {
    		((GraphModel)contents).freeUI();
    	}
    }
    
    public static DisplayItem createInputDisplayItem(TokenDocument document) {
        System.out.println(document.toParseString());
        return new DisplayItem(document, DisplayItem.INPUT);
    }
    
    public static DisplayItem createGraphDisplayItem(GraphModel model) {
        return new DisplayItem(model, DisplayItem.GRAPH);
    }
    
    public static DisplayItem createOutputDisplayItem(Symbol symbol) {
        // Starts with the placeholder. Only a Matrix or List value replaces it and sets the
        // matching attribute. A null symbol or any other value leaves " " and attributes 0.
        DisplayItem item = new DisplayItem(DisplayItem.OUTPUT);
        if(symbol != null){
            if(symbol.value instanceof Matrix){
                item.attributes = DisplayItem.MATRIX_ATTRIBUTE;
                item.contents = symbol.value;
                
            } else if(symbol.value instanceof List){
                item.attributes = DisplayItem.LIST_ATTRIBUTE;
                item.contents = symbol.value;
            }
        }
        return item;
    }
    
    public static DisplayItem createErrorDisplayItem(String errMessage) {
        return new DisplayItem(errMessage, DisplayItem.ERROR);
    }
}
