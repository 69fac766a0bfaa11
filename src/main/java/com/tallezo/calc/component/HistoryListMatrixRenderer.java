/*
 * Draws a Matrix, List or Table as a grid of right-aligned cell strings between two square
 * brackets. Construction measures the widest string of each column with the given font metrics,
 * then fixes the component's size from those widths and the row count. paint reads the same cells
 * again, placing each one using the stored widths, and ends with the brackets at the right edge of
 * the grid. The type code decides how rows, columns and cells are read from data; a Table gets an
 * extra first row holding its column headers.
 */
package com.tallezo.calc.component;

import com.tallezo.calc.model.variable.Expression;
import com.tallezo.calc.model.variable.List;
import com.tallezo.calc.model.variable.Matrix;
import com.tallezo.calc.model.variable.Numeric;
import com.tallezo.calc.model.variable.Table;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * HistoryListMatrixRenderer is responsible for doing the "fancy graphical
 * rendition" of an object of type [Matrix], [List] or [Table]. It extends from
 * the swing implementation of the component and is used by
 * HistoryListCellRenderer as the content of a list item's container.
 * 
 * 
 * @see JComponent
 * @see HistoryListCellRenderer
 * 
 * 
 */
public class HistoryListMatrixRenderer extends JComponent {
    
    // this specifies how many pixels to the left and to the right the matrix
    // brackets  will stretch by default
    private static final int BRACKET_WIDTH = 5;

    // this specifies how many pixels are separating each row of the matrix
    private static final int ROW_PADDING = 6;

    // this specifies how many pixels are separating each column of the matrix
    private static final int COLUMN_PADDING = 12;

    /**
     * Number of digits after the decimal point used for Numeric cells through
     * toFixedDisplayString.
     */
    private static final int DECIMAL_PLACES = 3;
    /**
     * Type codes that pick the branch in getRowCount, getColumnCount and getValueAt; only the
     * private constructor sets type, always to one of these three.
     */
    private static final int LIST = 1;
    private static final int MATRIX = 2;
    private static final int TABLE = 3;
    
    private Expression data = null;
    /**
     * Pixel width of the widest cell string in each column, measured at construction and reused by
     * paint for alignment and column spacing.
     */
    private int widths[] = null;
    private int type = -1;

    public HistoryListMatrixRenderer(Table table, FontMetrics fmetrics) {
        this(table, TABLE, fmetrics);
    }
    public HistoryListMatrixRenderer(Matrix matrix, FontMetrics fontMetrics) {
        this(matrix, MATRIX, fontMetrics);
    }
    public HistoryListMatrixRenderer(List list, FontMetrics fontMetrics) {
        this(list, LIST, fontMetrics);
    }
    
    /**
     * data and type must be assigned before calculateColumnWidths runs, because the row and column
     * counts and the cell values are read through them.
     */
    private HistoryListMatrixRenderer(Expression data, int type, FontMetrics fontMetrics) {
        this.data = data;
        this.type = type;
        this.calculateColumnWidths(fontMetrics);
    }
    
    /**
     * Example: widths 30 and 40, three rows and font height 15 give width 12+30+12+40+12 = 106 and
     * height 6+3*(15+6) = 69. Minimum, maximum, preferred and actual size are all set to this, so
     * a layout cannot stretch or shrink the grid.
     */
    private void calculateAbsoluteSize(int numElements, FontMetrics fmetrics){
        int width = COLUMN_PADDING;
        int height = ROW_PADDING + numElements * (fmetrics.getHeight() + ROW_PADDING);
        
        for(int i = 0; i < this.widths.length; i++){
            width += this.widths[i];
            width += COLUMN_PADDING;
        }
        
        
        Dimension absoluteDimension = new Dimension(width, height);
        this.setMinimumSize(absoluteDimension);
        this.setMaximumSize(absoluteDimension);
        this.setPreferredSize(absoluteDimension);
        this.setSize(absoluteDimension);
    }

    private void calculateColumnWidths(FontMetrics fmetrics){
        int numRows = getRowCount();
        int numColumns = getColumnCount();
        String value = null;
        int valueWidth = 0;
        
        // With zero columns the array is empty and the total width is just COLUMN_PADDING.
        this.widths = new int[numColumns];
        
        for(int col = 0; col < numColumns; col++){
            this.widths[col] = 0;
            for(int row = 0; row < numRows; row++){
                value = getValueAt(row, col);
                // getValueAt returns an empty string rather than null, so an empty cell measures
                // as zero width.
                valueWidth = fmetrics.stringWidth(value);
                
                if(valueWidth > this.widths[col]){
                    this.widths[col] = valueWidth;
                }                	
            }
        }

        this.calculateAbsoluteSize(numRows, fmetrics);
    }

    private int getRowCount(){
        int count = 0;
        
        switch (type) {
        	case LIST:
        		count = ((List)data).getSize();
        		break;
        	case MATRIX:
        		count = ((Matrix)data).getRowCount();
        		break;
        	case TABLE:
        		// Row 0 holds the headers, so the count is one more than the table's data rows.
        		count = ((Table)data).getRowCount() + 1; // add one for headers
        		break;
        }
        
        return count;
    }

    private int getColumnCount(){
        int count = 0;
        
        switch (type) {
        	case LIST:
        		count = 1;
        		break;
        	case MATRIX:
        		count = ((Matrix)data).getColumnCount();
        		break;
        	case TABLE:
        		count = ((Table)data).getColumnCount();
        		break;
		}
        
        return count;
    }

    private String getValueAt(int row, int column){
        Expression value = null;
        
        switch( type ) {
	    	case LIST:
	    		// A List is a single column, so the column argument is ignored and row indexes the
	    		// list elements.
	    		value = (Expression) ((List)data).getElementAt(row);
	    		break;    		
	    	case MATRIX:
	    		value = (Expression) ((Matrix)data).getValueAt(row, column);
	    		break;    		
	    	case TABLE:
	    		if (row == 0) {
	    			value = ((Table)data).getColumnHeader(column);
	    		} else {
	    			// Subtracting one skips the header row; table row 1 reads data row 0.
	    			value = (Expression) ((Table)data).getValueAt(row - 1, column);
	    		}
	    		break;
        }
        
        String result = "";
        
        if ( value != null ) {
	        if ( value instanceof Numeric ) {
	            result = ((Numeric)value).toFixedDisplayString(DECIMAL_PLACES);
	        } else {
	            result = value.toDisplayString();
	        }
        }
        
        return result;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) 
    {
        FontMetrics fmetrics = g.getFontMetrics();
        int fontHeight = fmetrics.getHeight();
        
        // loop through all of the elements and draw them right-aligned in
        // their columns
        
        int x = COLUMN_PADDING;
        for(int j = 0; j < getColumnCount(); j++)
        {
            // The first baseline sits 3 pixels plus one font height from the top; each later row
            // moves down by ROW_PADDING plus the font height, the same row pitch used in
            // calculateAbsoluteSize.
            int y = 3 + fontHeight;
            for(int i = 0; i < getRowCount(); i++){
                String value = getValueAt(i, j);
                int stringWidth = fmetrics.stringWidth(value);
                
                // Right-aligns the cell: with x = 12, column width 40 and a string 25 wide,
                // drawing starts at 27.
                g.drawString(value, x + this.widths[j] - stringWidth, y);
                
                y += ROW_PADDING + fontHeight;
            }
            
            // After the last column x equals COLUMN_PADDING plus each width and its padding, the
            // same total width set in calculateAbsoluteSize, so the right bracket lands at the
            // component's right edge.
            x += COLUMN_PADDING + this.widths[j];
        }

        drawBrackets(g, x);
    }

    
    private void drawBrackets(Graphics g, int rightBound)
    {
        g.setColor(Color.BLACK);
        
        // One less than the height, so the bottom bracket ends stay inside the component.
        int lowerBound = getHeight() - 1;
        // Pulled in by one pixel so the right vertical line is drawn within the width passed in.
        int right = rightBound - 1;
        
        // draw left bracket
        //
        g.drawLine(0, 0, BRACKET_WIDTH, 0);
        g.drawLine(0, 0, 0, lowerBound);
        g.drawLine(0, lowerBound, BRACKET_WIDTH, lowerBound);

        // draw right bracket
        //
        g.drawLine(right - BRACKET_WIDTH, 0, right, 0); 
        g.drawLine(right, 0, right, lowerBound); 
        g.drawLine(right - BRACKET_WIDTH, lowerBound, right, lowerBound);

    }
}
