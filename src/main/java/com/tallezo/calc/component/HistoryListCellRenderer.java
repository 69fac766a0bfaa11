package com.tallezo.calc.component;

import com.tallezo.calc.DisplayItem;
import com.tallezo.calc.graph.GraphModel;
import com.tallezo.calc.model.variable.List;
import com.tallezo.calc.model.variable.Matrix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

/**
 * HistoryListCellRenderer is an implementation of the ListCellRenderer model,
 * which toolkit components use to display objects differently depending on the
 * context.
 * 
 * Input, output and error items are rendered as text, matrices and lists with
 * a matrix renderer, and graphs with their own component.
 * 
 * 
 * @see ListCellRenderer
 */
public class HistoryListCellRenderer implements ListCellRenderer 
{
    private static final int INTER_OPERATION_SPACE = 10;
    private static final int INTER_RESULT_SPACE = 2;

    private static final int LEFT_MARGIN = 8;
    private static final int OUTPUT_LEFT_MARGIN = 50;
    private static final int RIGHT_MARGIN = 8;

    private static final int GRAPH_MARGIN = 2;
    
    public static final Color INPUT_COLOR = new Color(50, 10, 10);
    public static final Color OUTPUT_COLOR = new Color(20, 20, 100);
    public static final Color ERROR_COLOR = Color.RED;
    public static final Color BACKGROUND_COLOR = new Color(245, 245, 245);
    public static final Color SELECTED_BACKGROUND_COLOR = new Color(235, 235, 235);
    
    /**
     * Static initializers run in textual order, so these must stay below the color constants:
     * configureRendererContainer reads BACKGROUND_COLOR, which must already be assigned.
     */
    private static Container inputRendererContainer = createInputRendererContainer();
    private static Container outputRendererContainer = createOutputRendererContainer();
    private static Container graphOutputRendererContainer = createGraphOutputRendererContainer();

    
    /**
     * One text area per item kind is shared by every cell, and each render overwrites its text.
     */
    private static JTextArea inputRendererTextArea = createInputRendererTextArea();
    private static JTextArea outputRendererTextArea = createOutputRendererTextArea();
    private static JTextArea errorRendererTextArea = createErrorRendererTextArea();


    /**
     * Private initializers
     */
    private static void configureRendererContainer(JPanel container){
        container.setBackground(BACKGROUND_COLOR);
        container.setLayout(new BorderLayout());
    }

    private static JPanel createInputRendererContainer(){
        JPanel container = new JPanel();
        configureRendererContainer(container);
        // Inputs get 10 px above and 2 px below, and outputs 2 px above and 10 px below. An input
        // and its result therefore sit 4 px apart, while consecutive operations sit 20 px apart.
        // Outputs are indented 42 px more than inputs.
        container.setBorder(BorderFactory.createEmptyBorder(INTER_OPERATION_SPACE, LEFT_MARGIN, INTER_RESULT_SPACE, RIGHT_MARGIN));
        
        return container;
    }
    
    private static JPanel createOutputRendererContainer(){
        JPanel container = new OutputDisplayPanel();
        configureRendererContainer(container);
        container.setBorder(BorderFactory.createEmptyBorder(INTER_RESULT_SPACE, OUTPUT_LEFT_MARGIN, INTER_OPERATION_SPACE, RIGHT_MARGIN));
        
        return container;
    }
    
    private static JPanel createGraphOutputRendererContainer(){
        JPanel container = new JPanel();
        configureRendererContainer(container);
        container.setBorder(BorderFactory.createEmptyBorder(GRAPH_MARGIN, GRAPH_MARGIN, INTER_OPERATION_SPACE, GRAPH_MARGIN));
        
        return container;
    }

    private static JTextArea createDefaultRendererTextArea(){
        JTextArea textArea = new JTextArea();
        textArea.setLineWrap(true);
        // Transparent so the container's normal or selected background shows through.
        textArea.setOpaque(false);

        return textArea;
    }
    
    private static JTextArea createInputRendererTextArea(){
        JTextArea textArea = createDefaultRendererTextArea();
        textArea.setForeground(INPUT_COLOR);
        return textArea;
    }
    
    private static JTextArea createOutputRendererTextArea(){
        JTextArea textArea = createDefaultRendererTextArea();
        textArea.setForeground(OUTPUT_COLOR);
        return textArea;
    }
    
    private static JTextArea createErrorRendererTextArea(){
        JTextArea textArea = createDefaultRendererTextArea();
        textArea.setForeground(ERROR_COLOR);
        return textArea;
    }
    
    
    /**
     * This is the only method of the ListCellRenderer interface.
     * getListCellRendererComponent returns the Component reference that will be
     * rendered as part of the JList instance.
     * 
     * The containers and text areas are shared static objects which are reused
     * for every cell instead of creating new ones.
     * 
     * The method picks the container depending on the item type, then adds
     * the rendered contents of the item (text or a matrix) to the container.
     * The returned object is the container already set up.
     * 
     * @param JList list list that makes the callback
     * @param Object value value of the element being rendered
     * @param int index index of the element being rendered
     * @param boolean isSelected whether or not it is selected
     * @param boolean cellHasFocus - whether it has focus
     * 
     * @see ListCellRenderer#getListCellRendererComponent(JList, Object, int,
     * boolean, boolean)
     */
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) 
    {
        Container container = null;
        
        if (value instanceof DisplayItem) {
            DisplayItem item = (DisplayItem) value;
            // Containers are shared by all cells of a kind; getRendererContainer empties one
            // before the content below is added, so no component from a previous cell remains. A
            // focused cell also gets the selected background.
            container = getRendererContainer(item,
                    index == list.getModel().getSize() - 1,
                    isSelected || cellHasFocus);
            Graphics graphics = list.getGraphics();
            Component renderer = getContentRenderer(item, graphics);
            if (graphics != null) {
                graphics.dispose();
            }

            if (renderer != null) {
                container.add(renderer);
            }

        }
        // Values that are not DisplayItems yield null.
        return container;
    }
    
    /**
     * 
     * Each list item consists of a container (JPanel and L&F Extension), which 
     * contains the different pieces of information. This method returns the 
     * appropriate container for the content.  The metadata for the item is 
     * used to add owner drawn content to the renderer's containers.
     * 
     * @param item
     *            The data item to render
     * @param isLast
     *            An indicator of whether the item is the last item in the list
     * @param isSelected
     *            An indicator of whether the item is selected or not
     * @return The owner-drawn container to draw the supplied metadata in
     */
    protected static Container getRendererContainer(DisplayItem item, boolean isLast, boolean isSelected) {
        Container renderer = null;
        Component graphComponent = null;
        
        // item types: 1 input, 2 result, 4 error or empty result, 8 graph
        switch(item.getType()){
            case 1:
                renderer = inputRendererContainer;
                break;
            
            case 2:
                renderer = outputRendererContainer;
                break;

            // Errors share the output container and differ only in the red text area picked by
            // getTextRenderer.
            case 4:
                renderer = outputRendererContainer;
                break;
                
            case 8:
                Object contents = item.getContents();

                // A GraphModel supplies its own component, which is returned as is, with no
                // clearing, separator or background change.
                if (contents instanceof GraphModel) {
                    // use the graph owner-draw
                    //
                    return ((GraphModel) contents).getUI();
                } else if (contents instanceof Component) {
                    // use a plain old Swing component for drawing
                    //
                    renderer = graphOutputRendererContainer;
                    // A plain component is placed inside the graph container, which is emptied
                    // first below.
                    graphComponent = (Component) contents;
                }
                break;
                
            default:
                renderer = outputRendererContainer;
                break;
        }
        
        if (renderer != null) {
            // removeAll must come first because the shared container still holds the previous
            // cell's content.
            renderer.removeAll();
            if (graphComponent != null) {
                renderer.add(graphComponent);
            }
            
            // Only the output panel draws a separator, and it is never drawn under the last list
            // item.
            if (renderer instanceof OutputDisplayPanel) {
                ((OutputDisplayPanel) renderer).setDrawSeparator(!isLast);
            }
            if (isSelected) {
                renderer.setBackground(SELECTED_BACKGROUND_COLOR);
            } else {
                renderer.setBackground(BACKGROUND_COLOR);                
            }
        }
        
        return renderer;
    }
    

    /**
     * This method is called by HistoryListCellRenderer's
     * getListCellRendererComponent method to do the communication between the
     * actual contents of the data object and the graphical component
     * responsible for its rendering.
     * 
     * The method contains an if statement responsible for switching between
     * graph rendering and normal "rich" renderers. Then, it uses rich data that
     * is easily formatted (currently: [Matrix] and [List]) to use a
     * different-treatment renderer.
     * 
     * @param item The item whose contents are to be rendered
     * @param graphics The graphic context used for rendering the content
     * @return The component that was used to do the rendering, or
     *         <code>null</code> if the item could not be rendered.
     */
    protected static Component getContentRenderer(DisplayItem item, Graphics graphics){
        JComponent renderer = null;

        // Graph items are rendered entirely by getRendererContainer.
        if(item.getType() == 8){
            return null;
        } else {
            Object itemContents = item.getContents();
            
            if(itemContents instanceof Matrix){
                // A new matrix renderer is created on every call because its size depends on the
                // contents and on the font metrics of the list's graphics.
                renderer = new HistoryListMatrixRenderer((Matrix)itemContents, graphics.getFontMetrics());
            } else if (itemContents instanceof List){
                renderer = new HistoryListMatrixRenderer((List)itemContents, graphics.getFontMetrics());
            } else {
                renderer = getTextRenderer(item);
                // Null contents clear the text so the shared text area does not keep the previous
                // cell's text.
                if(itemContents != null){
                    ((JTextArea)renderer).setText(itemContents.toString());
                } else {
                    ((JTextArea)renderer).setText("");                    
                }
            }
        }
        
        return renderer;
    }

    
    protected static JTextArea getTextRenderer(DisplayItem item){
        JTextArea renderer = null;

        switch(item.getType()){
            case 1:
                renderer = inputRendererTextArea;
                break;
            
            case 2:
                renderer = outputRendererTextArea;
                break;

            case 4:
                renderer = errorRendererTextArea;
                break;

            default:
                break;
        }
        
        return renderer;
    }
    
    
    
    
    
    
    /**
     * An OutputDisplayPanel is a JPanel that draws a line at the bottom of the
     * display area.  Other than that, it is functionally equivilant to 
     * JPanel
     */
    private static class OutputDisplayPanel extends JPanel
    {
        /**
         * Reset on every render through setDrawSeparator.
         */
        private boolean drawLine = true;
        
        /**
         * Constructs a new panel
         */
        public OutputDisplayPanel()
        {
        }
        
        
        /**
         * 
         * @param draw Whether or not to draw a separator line
         */
        public void setDrawSeparator(boolean draw)
        {
            this.drawLine = draw;
        }
        
        
        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.JComponent#paint(java.awt.Graphics)
         */
        public void paint(Graphics g){
            // The line is drawn after the children so it stays on top. It runs along the last
            // pixel row, inset 20 px on each side; for example, a 300 px wide panel gets a line
            // from x 20 to 280.
            super.paint(g);
                
            if(this.drawLine){
                g.setColor(Color.DARK_GRAY);
                int axis = getHeight() - 1;
                
                g.drawLine(20, axis, getWidth() - 20, axis);
            }
        }       
    }

}
