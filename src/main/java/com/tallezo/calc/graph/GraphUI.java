package com.tallezo.calc.graph;

import com.tallezo.calc.component.ComponentFactory;
import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.model.Settings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.SortedSet;

import javax.swing.JComponent;

/**
 * The user interface class for displaying the graph in
 * 2-dimensional space.
 *
 * @see javax.swing.JComponent
 * @see java.awt.geom.AffineTransform
 */
public class GraphUI extends JComponent {
    public final static String CROSSLINE_COLOR = "crosslines.color";
    
    /**
     * These pieces build the coordinate text, for example "( 1.5 , 2 )".
     */
    public final static String LPAREN = "( ";
    public final static String RPAREN = " )";
    public final static String COMMA = " , ";
    
    // The keys and prefix used to retrieve the graph colors.
    public final static String DISPLAY = "display";  
    public final static String DISPLAY_BACKGROUND = DISPLAY + ".background";  
    public final static String DISPLAY_FOREGROUND = DISPLAY + ".foreground";  
    public final static String NO_MODEL = "no-model";    
    public final static String GRAPH_BACKGROUND = "graph.background";  
    public final static String FUNCTION = "function.";
    public final static String COLOR = ".color";
    public final static String DEFAULT_TEXT_BACKGROUND = "default.text.background";
    public final static String DEFAULT_TEXT_FOREGROUND = "default.text.foreground";
    public final static String AXES_COLOR = "axes.color";
    
    public final static String SLOPE_PREFIX = "\nTangent Slope: ";
    public final static String SHADE_PREFIX = "\nShaded Area: ";

    
    private boolean painting = false;       // Is currently painting.
    
    private int height = 0;  // The size of the component
    private int width = 0;

    private GraphModel model = null;        // The function model

    private double viewwidth = -1;          // The view width
    private double viewheight = -1;         // The view height

    /**
     * The scales are pixels per user unit, width / viewwidth and height / viewheight. The images
     * are drawn after translating by (-xmin * scalew, ymax * scaleh). Points are then placed at (x
     * * scalew, -y * scaleh), which gives the same result as convertPointToDeviceSpace.
     */
    private double scalew = 0;              // The scale factor for the x axis
    private double scaleh = 0;              // The scale factor for the y axis
    
    private Image graphImage = null;        // The image displayed
    private Image axesImage = null;         // Image for the axes
    private Image drawImage = null;         // The image used to display
    
    private boolean dirtyimages = true;     // Images need to be redrawn due to change in display.
    
    private Point2D crosslinePoint = null;  // Mouse point for cross lines in display coordinates
    private Point2D dragPoint = null;       // Drag point for selection rectangle in display coordinates
    private Point2D cursorPoint = null;     // Cursor point in display coordinates
    
    private Line2D drawingLine = null;      // Line that can be redrawn.
    private int drawToPoint = 0;   // Animating function where to.
    
    private double slope = 0;
    private boolean drawSlope = false;
    
    /**
     * Default constructor, no model to attach to the UI.
     */
    public GraphUI() {
        // This fixed size is repeated in setupView and in the mouse bounds checks.
        Dimension d = new Dimension(372, 200);
        
        // Make the graph component is fixed size.
        this.setSize(d);
        this.setMaximumSize(d);
        this.setPreferredSize(d);
        this.setMinimumSize(d);
        
        this.setOpaque(true);
        this.setRequestFocusEnabled(true);
        this.setVerifyInputWhenFocusTarget(true);
    }
    
    /**
     * Create a Graph UI and attach the GraphModel.
     *
     * @param model A GraphModel to use and display
     * @see GraphModel
     */
    public GraphUI(GraphModel model) {
        this();
        this.setModel(model);
    }
        
    /**
     * Set the model to use and display. This just set values for the
     * UI component. Be sure to call a method on this object if you want
     * it to repaint.
     *
     * @param model A GraphModel to use and display
     * @see GraphModel
     */
    public void setModel(GraphModel model) {
        // removeModel marks the images dirty, so the new model is fully redrawn on the next paint.
        this.removeModel();
        this.model = model;
    }    
    
    /**
     * Reset the GraphModel for this component to be nothing.
     */
    public void removeModel() {
        this.model = null;
        this.dirtyimages = true;
    }
    
    /**
     * Clears the graph images.
     *
     */
     public void clear() {
        // The images are recreated at the next paint, and their absence forces a full redraw.
        this.drawImage = null;
        this.graphImage = null;
        this.axesImage = null;
    }


    /**
     * Initialize (if necessary) the view for the graph
     */
    protected void setupView() {
        Range yrange;
        Range xrange;
        GraphModelSettings settings;
    
        // drawingLine is shared by the cross lines, axes and ticks. It exists only after this
        // method has run.
        drawingLine = new Line2D.Double();
        settings = model.getSettings();

        yrange = (Range) settings.getRangeValue("range y");
        xrange = (Range) settings.getRangeValue("range x");
        
        // The view is rebuilt only before the first layout or when the status is invalid. The
        // component always uses its fixed 372 x 200 size.
        if (this.height <= 0 || 
            GraphConstants.GRAPH_STATUS_INVALID.equals(settings.getIntValue("status"))) {

            settings.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
            this.height = 200;
            this.width = 372;
            
            this.viewwidth = xrange.getDistance();
            this.viewheight = yrange.getDistance();
            
            if (GraphConstants.GRAPH_STATUS_INVALID.equals(settings.getIntValue("status")) ||
                settings.getBoolValue("resample")) {

                // For example, 372 px over an x distance of 20 gives a scale of 18.6 px per unit.
                this.scalew = width / viewwidth;
                this.scaleh = height / viewheight;
            }
        }
    }
    
    /**
     * Draw crosslines using the settings for the graph.
     *
     * @param g Graphics context to draw in
     * @param point The point to base the cross lines on
     */
    protected void drawCrosslines(Graphics2D g, Point2D point) {
        if (point != null) {
            g.setColor(ComponentFactory.getGraphColor(CROSSLINE_COLOR));
            // The cross lines span the whole component through the point, in untranslated device
            // coordinates.
            drawingLine.setLine(point.getX(), 0, point.getX(), height);
            g.draw(drawingLine);
            drawingLine.setLine(0, point.getY(), width, point.getY());
            g.draw(drawingLine);
        }
    }
    
    /**
     * Draw the cursor location in display coordinates when selected
     *
     * @param g Graphics context to draw in
     * @param at The transform to restore when done drawing display.
     */
    protected void drawDisplay(Graphics2D g, AffineTransform at) {
        GraphModelSettings settings;
        Range yrange, xrange;
        
        settings = model.getSettings();
        yrange = (Range) settings.getRangeValue("range y");
        xrange = (Range) settings.getRangeValue("range x");
            
        if (settings.getBoolValue("draw display")) {
            // This translation lasts only when there is no cursor. Otherwise setTransform replaces
            // it below, and paintComponent resets the transform afterwards.
            g.translate(-xrange.getMin() * this.scalew, yrange.getMax() * this.scaleh);

            if (cursorPoint != null) {
                NumberFormat nf;
                Rectangle2D box, tanbox;
                double x, y, w, h;
                FontMetrics fm;
                Point2D p;
                StringBuffer sb;

                // reset transform
                g.setTransform(at);

                nf = Settings.getFormatter();
                p = getCursorLocation();
                
                sb = new StringBuffer();
                sb.append(LPAREN).append(nf.format(p.getX()));
                sb.append(COMMA).append(nf.format(p.getY()));
                sb.append(RPAREN);
                
                fm = g.getFontMetrics(g.getFont());
                box = fm.getStringBounds(sb.toString(), g);

                // create a box to display coordinates.
                x = 5;  // display strings near corner of graph
                // The box is placed so the text baseline falls at y = 15, 5 px in from the left.
                y = 15 - fm.getAscent();
                w = box.getWidth();
                h = box.getHeight() + fm.getDescent();
                tanbox = new Rectangle2D.Double(x, y, w, h);
                
                g.setColor(ComponentFactory.getGraphColor(DISPLAY_BACKGROUND));
                g.fill(tanbox);
                
                g.setColor(ComponentFactory.getGraphColor(DISPLAY_FOREGROUND));
                g.drawString(sb.toString(), 5, 15);
                
                sb = null;
                
                // If we are displaying the slope of the tangent.
                if (drawSlope) {
                    sb = new StringBuffer();
                    sb.append(SLOPE_PREFIX);
                    sb.append(nf.format(slope));
                } else if (ModelFactory.getGraphControl().getMode() == 3 && model.getShader() != null) {
                    double area;
                    
                    area = model.getShader().getArea();
                    
                    // A zero area shows no shaded-area line.
                    if (area != 0) {
                        sb = new StringBuffer();
                        sb.append(SHADE_PREFIX);
                        sb.append(nf.format(area));
                    }
                }
                
                if (sb != null) {                    
                    box = fm.getStringBounds(sb.toString(), g);

                    // create a box to display coordinates.
                    x = tanbox.getX();
                    // The second line is stacked directly below the coordinate box.
                    y = tanbox.getMaxY();
                    w = box.getWidth();
                    h = box.getHeight() + fm.getDescent();
                    tanbox = new Rectangle2D.Double(x, y, w, h);
                    
                    g.setColor(ComponentFactory.getGraphColor(DISPLAY_BACKGROUND));
                    g.fill(tanbox);
                    
                    g.setColor(ComponentFactory.getGraphColor(DISPLAY_FOREGROUND));
                    g.drawString(sb.toString(), (float)tanbox.getX(), (float)tanbox.getY() + fm.getAscent());
                }
            }
        }
    }
    
    /**
     * Draw the slope of the tangent of the function at zoomed into areas in 
     * the device coordinates.
     *
     * @param g Graphics context to draw in
     */
    protected void drawTangent(Graphics2D g) {
        GraphModelSettings settings;
        String graphMode;
        
        settings = model.getSettings();
        graphMode = settings.getStringValue("graph mode");
        
        if (cursorPoint != null && graphMode != null && graphMode.equals("Cartesian")) {
            Point2D p, left, right, start;
            SortedSet s, head, tail;
            int index;
            
            p = this.convertPointToUserSpace(cursorPoint);
            index = model.getSelectedFunction();
            
            left = null;
            right = null;
            s = model.getFunctionPoints(index);
            // headSet holds the points strictly before p in the set's ordering. tailSet holds p,
            // if present, and every point after it.
            head = s.headSet(p);
            tail = s.tailSet(p);
            
            try {
                double dy, dx;
                Point2D.Double begin, end;
                Range xr;
                int i;
                boolean draw = true;

                // right is the first point at or after the cursor. It throws
                // NoSuchElementException when no point follows, and the outer catch then turns the
                // tangent off for this paint.
                start = null;
                dy = dx = 0;
                
                // get the point to the right of the cursor
                right = (Point2D) tail.first();
                
                // get the point to the left of the cursor
                try {
                    // No point before the cursor is not an error here. left just stays null, and
                    // the right-hand pair is used instead.
                    left = (Point2D) head.last();
                } catch (NoSuchElementException ne) { left = null; }
                
                // Only the first two tail entries are read. The second one, if any, becomes start.
                Iterator i1 = tail.iterator();
                i = 0;
                while (i1.hasNext() && i < 2) {
                    Object o = i1.next();
                    
                    // get the second point to the right of the cursor
                    if (o instanceof Point2D && i == 1) {
                        start = (Point2D) o;
                    }
                    
                    i++;
                }
                
                // Use the two point to the left before a break in the line,
                // two points on either side if not at a break, or the two last
                // points before a break in the line to the right of the cursor
                // to get the slope for the tangent.
                if (left != null && start != null && !(start instanceof NullPoint) && 
                    !(left instanceof NullPoint)) {
                    
                    // The preferred secant spans the cursor, from left to start, and skips right.
                    // A NullPoint marks a break in the curve, so a pair that includes one is never
                    // used.
                    dy = left.getY() - start.getY();
                    dx = left.getX() - start.getX();
                } else if (left != null && right != null && !(left instanceof NullPoint) &&
                    !(right instanceof NullPoint)) {

                    dy = left.getY() - right.getY();
                    dx = left.getX() - right.getX();
                } else if (start != null && right != null && !(start instanceof NullPoint) &&
                    !(right instanceof NullPoint)) {

                    dy = right.getY() - start.getY();
                    dx = right.getX() - start.getX();
                } else {
                    draw = false;
                }
                
                // slope is dy / dx for the chosen pair. For example, points (1,2) and (3,6) give 4
                // / 2 = 2.
                if (draw) {
                    // Calc slope
                    slope = dy / dx;
                    end = null;
                    begin = null;
                    xr = (Range) settings.getRangeValue("range x");
                    
                    // Construct the tangent line, horizontal for a zero slope
                    if (slope == 0) {
                        // slope == 0 also matches -0.0. Assigning 0 stores a positive zero, so the
                        // display text reads 0.
                        slope = 0;
                        begin = new Point2D.Double(xr.getMin(), p.getY());
                        end = new Point2D.Double(xr.getMax(), p.getY());
                    } else {
                        double b;
                        
                        // The tangent passes through the cursor point p, with intercept b = py -
                        // slope * px. For example, p = (1,3) and slope 2 give b = 1. Over range x
                        // [-10,10] the line then runs from (-10,-19) to (10,21).
                        b = p.getY() - (slope * p.getX());
                        begin = new Point2D.Double(xr.getMin(),
                            (slope * xr.getMin()) + b);
                        end = new Point2D.Double(xr.getMax(),
                            (slope * xr.getMax()) + b);
                    }
                    
                    // Convert points
                    begin = (Point2D.Double) this.convertPointToDeviceSpace(begin);
                    end = (Point2D.Double) this.convertPointToDeviceSpace(end);
                    
                    // draw line
                    Line2D.Double line = new Line2D.Double(begin, end);
                    // The caller's anti-aliasing hint is saved here and put back after the line is
                    // drawn.
                    Object on = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

                    // encourage anti-aliasing
                    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    g.setColor(ComponentFactory.getGraphColor("tangent.color"));
                    g.draw(line);
                    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, on);
                    // drawDisplay reads this flag later in the same paint to show the slope line.
                    // paintComponent clears it before each paint.
                    drawSlope = true;                        
                }
            } catch (NoSuchElementException ne) {
                // This path is reached when there is no point at or after the cursor. In that case
                // no slope text is shown.
                drawSlope = false; 
            }            
        }
    }
    
    /**
     * Paints the component in coordinates according to the model settings
     *
     * @param g Component graphics context to draw into
     */
    protected void paintComponent(Graphics g) {
        Graphics2D g2d;
        GraphModelSettings settings;

        if (g instanceof Graphics2D) {

            g2d = (Graphics2D) g;
            
            if (model == null) {
                g2d.setColor(ComponentFactory.getGraphColor(NO_MODEL));
                // With no model there are no ranges or images to use, so only the no-model colour
                // fills the clip.
                g2d.fill(g2d.getClip());
            } else {
                AffineTransform at;
                settings = model.getSettings();

                // animateStep checks this flag and does not advance while a paint is in progress.
                // That keeps frames consistent.
                this.painting = true;
                at = g2d.getTransform();

                // setupView must run before updateImage and drawCrosslines. It recreates
                // drawingLine and the scale factors they use.
                this.setupView();        
                // Drawing is clipped to the fixed graph area, not the whole clip the caller passed
                // in.
                g2d.clip(new Rectangle(0, 0, width, height));
                this.updateImage();

                // draw the graph image
                if (this.drawImage instanceof BufferedImage) {
                    // The BufferedImage overload with a null op and the Image overload with a null
                    // transform both draw the image unscaled at the origin.
                    g2d.drawImage((BufferedImage) this.drawImage, null, 0, 0);
                } else {
                    g2d.drawImage(this.drawImage, null, null);
                }
                
                if (settings.getBoolValue("draw axis labels")) {
                    AffineTransform tat;
                    
                    // save transform
                    tat = g2d.getTransform();
                    
                    // Axis labels are placed in untranslated device coordinates, so the transform
                    // from the start of the paint is used for them.
                    g2d.setTransform(at);
                    this.drawAxisLabels(g2d);
                    
                    // restore transform
                    g2d.setTransform(tat);
                }

                // draw the cross lines over the image
                this.drawCrosslines(g2d, this.crosslinePoint);
                // While a zoom drag is in progress, the cross lines at the drag point and at
                // crosslinePoint mark opposite corners of the selection.
                this.drawCrosslines(g2d, this.dragPoint);
                
                // The flag is cleared before drawTangent so the slope text is shown only when a
                // tangent was drawn in this paint.
                this.drawSlope = false;
                
                // only cartesian mode draws the slope stuff.
                if (!model.isInequality()) {
                    int mode;
                    
                    mode = ModelFactory.getGraphControl().getMode();
                    
                    if (mode == 1 &&
                        settings.getBoolValue("Tangent")) {

                        // draw the slope of the tangent in device coords/view coords
                        this.drawTangent(g2d);
                    }
                    
                    // we are in shade mode, draw the shading
                    if (mode == 3) {
                        // If crosslinePoint is null, the conversion returns null, and paintRegion
                        // receives null.
                        model.getShader().paintRegion(g2d, this.convertPointToUserSpace(crosslinePoint));
                    }
                }

                // drawDisplay is drawn last so the coordinate box sits on top of the graph and the
                // cross lines.
                this.drawDisplay(g2d, at);
                g2d.setTransform(at);
            }
        }                
        // The flag is cleared on every path, including when g is not a Graphics2D.
        this.painting = false;
    }
    
    /**
     * Updates the image from the model.
     */
    private void updateImage() {
        int function;
        Image i;
        GraphModelSettings settings;
        Range xrange, yrange;
        Graphics og;
        
        settings = this.model.getSettings();
        
        xrange = (Range) settings.getRangeValue("range x");
        yrange = (Range) settings.getRangeValue("range y");
        
        // Allocate space for images on the fly.
        if (this.dirtyimages) {
            // A display change marks the status invalid once, which forces the full rebuild below.
            settings.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
            this.dirtyimages = false; 
        }
        
        // An image that was never created, or was dropped by clear(), is blank. Its status is
        // therefore invalid until everything is redrawn.
        if (this.graphImage == null) {
            this.graphImage = this.createImage(width, height);
            settings.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
        }
        if (this.axesImage == null) {
            this.axesImage = this.createImage(width, height);
            settings.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
        }
        if (this.drawImage == null) {
            this.drawImage = this.createImage(width, height);
            settings.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
        }
        
        // The model has not changed, so do nothing.
        if (GraphConstants.GRAPH_STATUS_VALID.equals(settings.getIntValue("status"))) {
            // do nothing
        } else if (GraphConstants.GRAPH_STATUS_INVALID.equals(settings.getIntValue("status")) ||
            settings.getBoolValue("resample")) {

            // Create the axes image to display first so that it will draw in successive frames.
            i = this.axesImage;
            // The axes are drawn first because graphImage starts from a copy of axesImage. Curves
            // then go on top of the axes.
            og = i.getGraphics();
            
            if (og instanceof Graphics2D) {
                Graphics2D g2d;

                g2d = (Graphics2D) og;
                g2d.setColor(ComponentFactory.getGraphColor(GraphUI.GRAPH_BACKGROUND));
                g2d.fillRect(0, 0, width, height);
                g2d.translate(-xrange.getMin() * this.scalew, yrange.getMax() * this.scaleh);
                this.drawAxes(g2d);
            }
            og.dispose();
            
            // Create the graph image and draw in successive frames.
            i = this.graphImage;
            og = i.getGraphics();
            
            if (og instanceof Graphics2D) {
                Graphics2D g2d;

                g2d = (Graphics2D) og;
                
                if (this.axesImage instanceof BufferedImage) {
                    g2d.drawImage((BufferedImage)this.axesImage, null, 0, 0);
                } else {
                    g2d.drawImage(this.axesImage, null, null);
                }
                g2d.translate(-xrange.getMin() * this.scalew, yrange.getMax() * this.scaleh);

                if (this.model.isInequality()) {
                    this.drawInequality(g2d);
                } else {
                    function = model.getSelectedFunction();

                    // All curves share a 1.2 px anti-aliased stroke. The selected one is widened
                    // only while it is drawn.
                    g2d.setStroke(new BasicStroke(1.2f));
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                    /////////////////////////////////////////////////////
                    // Paint before cursor selection so line is on top //
                    /////////////////////////////////////////////////////
                    for (int k = 0; k < this.model.getFunctionCount(); k++) {
                        // The colour key is built per curve index. For example, index 2 gives
                        // "function.2.color".
                        Color col = ComponentFactory.getGraphColor(FUNCTION + k + COLOR);

                        if (function == k && 
                            ModelFactory.getGraphControl().getMode() == 1) {

                            // Draw the selected function line double thick.
                            g2d.setStroke(new BasicStroke(2.0f));
                            this.drawFunction(g2d, k, col);
                            // The normal stroke is restored so the following curves are not drawn
                            // thick.
                            g2d.setStroke(new BasicStroke(1.2f));
                        } else {
                            this.drawFunction(g2d, k, col);
                        }
                    }
                    ////////////////////////////////////////////////////

                    g2d.setStroke(new BasicStroke(1));
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                }
                
                this.drawTitle(g2d);
                // Status becomes valid only after graphImage is rebuilt. Later paints then reuse
                // drawImage until something marks the status invalid again.
                settings.setValue("status", GraphConstants.GRAPH_STATUS_VALID);
            }
            og.dispose();
            
            // draw the image
            i = this.drawImage;
            og = i.getGraphics();
            
            if (og instanceof Graphics2D) {
                Graphics2D g2d;

                g2d = (Graphics2D) og;
                
                if (this.graphImage instanceof BufferedImage) {
                    g2d.drawImage((BufferedImage)this.graphImage, null, 0, 0);
                } else {
                    g2d.drawImage(this.graphImage, null, null);
                }
            }
            og.dispose();
            
            // Resampling is a one-shot request and is cleared after the rebuild.
            settings.setValue("resample", Boolean.FALSE);
        } else if (GraphConstants.GRAPH_STATUS_ANIMATING.equals(settings.getIntValue("status")) ||
            GraphConstants.GRAPH_STATUS_START_ANIMATING.equals(settings.getIntValue("status"))) {
            
            // Each animation frame rebuilds drawImage from the cached axes and graph images. No
            // curves are recomputed.
            og = this.drawImage.getGraphics();
            
            if (og instanceof Graphics2D) {
                Graphics2D g2d;

                g2d = (Graphics2D) og;
                
                // Erase current image
                g2d.setColor(ComponentFactory.getGraphColor(GraphUI.GRAPH_BACKGROUND));
                g2d.fill(new Rectangle(new Dimension(width, height)));
                
                // Put the axes down
                if (this.axesImage instanceof BufferedImage) {
                    g2d.drawImage((BufferedImage)this.axesImage, null, 0, 0);
                } else {
                    g2d.drawImage(this.axesImage, null, null);
                }
                
                // Only the columns left of drawToPoint receive the graph, so the curves appear to
                // sweep from left to right.
                g2d.setClip(0, 0, drawToPoint, height);
                
                // Put the graph down up to the draw point
                if (this.graphImage instanceof BufferedImage) {
                    g2d.drawImage((BufferedImage)this.graphImage, null, 0, 0);
                } else {
                    g2d.drawImage(this.graphImage, null, null);
                }
            }
            og.dispose();
        }
    }
    
    /**
     * Draws an inequality to the graphics context.
     */
    private void drawInequality(Graphics2D g2d) {
        InequalityModel im;
        Range xrange;
        Color old;
        Stroke os;
        Iterator it;
        
        im = this.model.getInequalityModel();
        xrange = (Range) this.model.getSettings().getRangeValue("range x");
        old = g2d.getColor();
        os = g2d.getStroke();
        
        // The stroke width is half the x step, applied as a pixel width because this graphics
        // context is only translated, not scaled.
        g2d.setStroke(new BasicStroke(xrange.getStep() / 2f));
        g2d.setColor(Color.lightGray);
            
        if (im != null) {
            it = im.getLines().iterator();

            while (it.hasNext()) {
                Object o;

                o = it.next();

                if (o instanceof Line2D) {
                    Line2D line;

                    line = (Line2D) o;

                    // draw the function line
                    Point2D pf, pl;
                    Point2D.Double f, l;

                    pf = line.getP1();
                    pl = line.getP2();

                    // Line ends are scaled and y is negated, matching the translation set up in
                    // updateImage.
                    f = new Point2D.Double(pf.getX() * this.scalew, -pf.getY() * this.scaleh);
                    l = new Point2D.Double(pl.getX() * this.scalew, -pl.getY() * this.scaleh);
                    g2d.draw(new Line2D.Double(f, l));
                }
            }
        }
        
        // Back to how we found it.
        g2d.setStroke(os);
        g2d.setColor(old);
    }

    
    /**
     * Draws a function onto the displays.
     *
     * @param g2d Graphics context to draw into
     * @param function Function to draw
     */
    private void drawFunction(Graphics2D g2d, int function, Color col) {
        GraphModelSettings settings;
        Iterator iter;
     
        settings = this.model.getSettings();
        g2d.setColor(col);
            
        iter = model.functionPointIterator(function);
        
        // Style values other than 0, 1 and 2 draw nothing.
        if (iter != null) {
            // 0 = connected, 1 = dotted, 2 = histogram
            switch (settings.getIntValue("style")) {
                case 0:
                    this.drawFunctionConnected(g2d, iter);
                    break;
                case 1:
                    this.drawFunctionDotted(g2d, iter);
                    break;
                case 2:
                    this.drawFunctionHistogram(g2d, iter);
                    break;
            }
        }
    }
    
    /**
     * Draws a function as dotted points onto the displays.
     *
     * @param g2d Graphics context to draw into
     * @param iter An iterator over points
     */
    private void drawFunctionDotted(Graphics2D g2d, Iterator iter) {
        Object o = null;
        Range range = (Range) model.getSettings().getRangeValue("range y");

        while (iter.hasNext()) {
            o = iter.next();
            
            // NullPoints and points outside range y are not drawn as dots.
            if (o instanceof Point2D && !(o instanceof NullPoint) && 
                range.inRange(((Point2D) o).getY())) {
                
                Point2D p;
                    
                p = new Point2D.Double(((Point2D) o).getX(), ((Point2D) o).getY());
                p.setLocation(p.getX() * this.scalew, -p.getY() * this.scaleh);
                this.drawDot(g2d, p);
            }
        }
    }
  
    /**
     * Draws a single dot
     *
     * @param g2d Graphics context to draw into
     * @param p The display coordinates to make the dot at
     */
    protected void drawDot(Graphics2D g2d, Point2D p) {
        double x, y, width, height;
        
        x = p.getX();
        y = p.getY();
        
        width = 1.5;
        height = 1.5;
        
        // The dot is a filled 3 x 3 pixel square centred on p.
        g2d.fill(new Rectangle2D.Double(x - width, y - height, width * 2, height * 2));
    }
    
    private void drawFunctionHistogram(Graphics2D g2d, Iterator iter) {
        Range xrange = (Range) model.getSettings().getRangeValue("range x");
        
        // Each bar is the graph width divided by the number of points, plus one pixel.
        double width = this.width / xrange.numPoints() + 1;
        Rectangle2D rect = new Rectangle2D.Double();
        
        while (iter.hasNext()) {
            Object o = iter.next();
            
            if (o instanceof Point2D && !(o instanceof NullPoint)) {
                double x, y, h;
                
                x =  ((Point2D) o).getX() * this.scalew;
                y = -((Point2D) o).getY() * this.scaleh;
                h = Math.abs(y);
                
                // The bar runs from the x axis (device y = 0) to the point. For a positive value
                // the top is at the point; for a negative value the top is at the axis.
                y = (y >= 0) ? 0 : y;
                
                rect.setRect(x, y, width, h);
                g2d.draw(rect);
            }
        }
    }
    
    /**
     * Draws a function as a connected curve onto the displays.
     *
     * @param g2d Graphics context to draw into
     * @param iter An iterator over points
     */
    private void drawFunctionConnected(Graphics2D g2d, Iterator iter) {
        int i;
        Point2D.Double current, previous;
        Object o = null;
        Range range = (Range) model.getSettings().getRangeValue("range y");
        boolean connected = false;

        // This loop skips non-points, NullPoints and points outside range y until it finds the
        // first drawable point.
        current = null;
        previous = null;
        i = 0;
        
        // Get the first real point.
        while (iter.hasNext() && current == null) {
            i++;
            o = iter.next();
            
            if (o instanceof Point2D && !(o instanceof NullPoint)) {
                current = new Point2D.Double(((Point2D) o).getX(), ((Point2D) o).getY());
                
                // If the point is in range, translate it; otherwise set it to null
                // and keep looking for a point
                if (range.inRange(current.getY())) {
                    current.setLocation(current.getX() * this.scalew, -current.getY() * this.scaleh);
                } else {
                    current = null;
                }
            }
        }
        
        while (iter.hasNext()) {
            o = iter.next();
            
            // A NullPoint breaks the curve. A point that was never joined to a neighbour is drawn
            // as a dot so it is not lost.
            if (o instanceof NullPoint) {
                if (!connected) {
                    if (current != null) {
                        this.drawDot(g2d, current);
                    } else if (previous != null) {
                        this.drawDot(g2d, previous);                    
                    }
                }
                
                current = null;
                connected = false;
                continue;
            }
             
            if (o instanceof Point2D) {
                // previous holds the previously drawn point, and the segment is drawn from that point
                // to the new one.
                previous = current;

                Point2D p = (Point2D) o;

                if (range.inRange(p.getY())) {
                    current = new Point2D.Double(p.getX(), p.getY());
                    current.setLocation(current.getX() * this.scalew, -current.getY() * this.scaleh);
    
                    // draw a line from the current point to the previous in device coordinates
                    if (previous != null) {

                        // draw the function line from the calculated values.
                        g2d.draw(new Line2D.Double(current, previous));
                        connected = true;
                    } else {
                        connected = false;
                    }
                } else {
                    // A point outside range y ends the segment in the same way a NullPoint does.
                    if (!connected) {
                        if (current != null) {
                            this.drawDot(g2d, current);
                        } else if (previous != null) {
                            this.drawDot(g2d, previous);                    
                        }
                    }
                
                    current = null;
                    connected = false;
                }
            }
        }
    }

    /**
     * Draws the axis font labels at the 
     * top of the graph.
     *
     * @param g2d The graphics context to draw with.
     */
    private void drawAxisLabels(Graphics2D g2d) {
        GraphModelSettings settings;
        Range xrange, yrange;
        double x, y;
        int pad, width2;
        String s;
        
        settings = this.model.getSettings();
        xrange = (Range) settings.getRangeValue("range x");
        yrange = (Range) settings.getRangeValue("range y");
        FontMetrics fm;
        Rectangle2D rect;
        
        fm = g2d.getFontMetrics(g2d.getFont());
            
        s = settings.getStringValue("label X");
        width2 = g2d.getFontMetrics(g2d.getFont()).stringWidth(s);
        pad = 5;

        // Anti-aliasing is switched off again at the end, whatever its previous value was.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        // Draw the axis label for the x axis
        rect = fm.getStringBounds(s, g2d);
        // getDistance() * scalew equals the graph width, so the x label is right-aligned 5 px from
        // the right edge. With width 372 and a 40 px label, x is 327.
        x = xrange.getDistance() * this.scalew - (width2) - pad;
        // ymax * scaleh is the device row of the x axis, so the label baseline sits 5 px above
        // that axis.
        y = yrange.getMax() * this.scaleh - pad;
        Rectangle2D.Double clip = new Rectangle2D.Double(x, y - fm.getAscent(), rect.getWidth(), rect.getHeight());

        g2d.setColor(ComponentFactory.getGraphColor(DEFAULT_TEXT_BACKGROUND));
        g2d.fill(clip);
        g2d.setColor(ComponentFactory.getGraphColor(DEFAULT_TEXT_FOREGROUND));

        g2d.drawString(s, new Double(x).floatValue(), new Double(y).floatValue());
       
        // Draw the axis label for the y axis.
        s = settings.getStringValue("label Y");
        y = pad + g2d.getFontMetrics(g2d.getFont()).getAscent();
        // -xmin * scalew is the device column of the y axis, so the y label starts 5 px to the
        // right of it, at the top.
        x = xrange.getMin() * -(this.scalew) + pad;
        rect = fm.getStringBounds(s, g2d);
        clip = new Rectangle2D.Double(x, y - fm.getAscent(), rect.getWidth(), rect.getHeight());

        g2d.setColor(ComponentFactory.getGraphColor(DEFAULT_TEXT_BACKGROUND));
        g2d.fill(clip);
        g2d.setColor(ComponentFactory.getGraphColor(DEFAULT_TEXT_FOREGROUND));
        
        g2d.drawString(s, new Double(x).floatValue(), new Double(y).floatValue());
        
        // Back to how we found it.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }
    
    /**
     * Draws the axes onto the displays.
     *
     * @param g2d Graphics context to draw into
     */
    private void drawAxes(Graphics2D g2d) {
        GraphModelSettings settings;
        Range xrange, yrange;
        
        settings = this.model.getSettings();
        
        xrange = (Range) settings.getRangeValue("range x");
        yrange = (Range) settings.getRangeValue("range y");
        
        // Line 0 is drawn in the translated context, so user y = 0 and x = 0 fall on the axes.
        // With "draw axis" off, neither axes nor ticks are drawn.
        if (settings.getBoolValue("draw axis")) {
            g2d.setColor(ComponentFactory.getGraphColor(AXES_COLOR));
            
            // draw line 0 in y direction
            drawingLine.setLine(xrange.getMin() * this.scalew, 0, xrange.getMax() * this.scalew, 0);
            g2d.draw(drawingLine);

            // draw line 0 in x direction
            drawingLine.setLine(0, -yrange.getMin() * this.scaleh, 0, -yrange.getMax() * this.scaleh);
            g2d.draw(drawingLine);

            this.drawTicks(g2d);
        }
    }
    
    /**
     * Draw the graph title if the proper 
     * settings is on in the graph settings.
     *
     * @param g2d The graphics context to draw into.
     */
    private void drawTitle(Graphics2D g2d) {
        GraphModelSettings settings;
        Color oc;
        AffineTransform at;
        Object oh;
        
        settings = this.model.getSettings();
        
        if (settings.getBoolValue("draw title")) {
            String s;

            s = settings.getStringValue("title");

            if (s != null && s.length() > 0) {
                FontMetrics fm;
                Rectangle2D rect;
                double x, y;

                fm = g2d.getFontMetrics();
                rect = fm.getStringBounds(s, g2d);
                // The title is centred on the fixed width, and its baseline sits at twice the text
                // height from the top.
                x = (int)(this.width - rect.getWidth()) / 2;
                y = (int)(rect.getHeight() * 2);

                // save transform
                at = g2d.getTransform();

                // create a new transform
                g2d.setTransform(new AffineTransform());

                // save color
                oc = g2d.getColor();

                // save rendering hints
                oh = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
                // The title is drawn with an identity transform so the graph translation does not
                // move it. Transform, colour and hint are restored afterwards.
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);

                g2d.setColor(Color.BLACK);
                g2d.drawString(s, (int) x, (int) y);

                // restore old transform
                g2d.setTransform(at);

                // restore old color
                g2d.setColor(oc);
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oh);
            }
        }
    }
    
    /**
     * Draw axis ticks along the x and y axis if the
     * graph draw ticks setting is on.
     *
     * @param g2d Graphics context to draw into
     */
    private void drawTicks(Graphics2D g2d) {
        GraphModelSettings settings;
        Range xrange, yrange;
        int x, y;
        Graphics2D g;

        settings = this.model.getSettings();
        yrange = (Range) settings.getRangeValue("range y");
        xrange = (Range) settings.getRangeValue("range x");
        g = g2d;
        
        g.setColor(ComponentFactory.getGraphColor(AXES_COLOR));
        
        // Ticks sit at whole user units and extend 2 px each side of the axis. A range of
        // [-1000,1000] draws about 2000 ticks per axis.
        if (settings.getBoolValue("draw ticks")) {
            // Get integer points beyond axis
            double step = 1;
            
            // Draw ticks along the x axis starting from > 0
            for (x = 0; x < xrange.getMax(); x += step) {
                drawingLine.setLine(x * this.scalew, -2, x * this.scalew, 2);
                g.draw(drawingLine);
            }
            
            // Draw ticks along the x axis starting from < 0
            for (x = 0; x > xrange.getMin(); x -= step) {
                // Both loops start at 0, so the origin tick is drawn twice.
                drawingLine.setLine(x * this.scalew, -2, x * this.scalew, 2);
                g.draw(drawingLine);
            }

            step = 1;
            
            // Draw ticks along the y axis starting from > 0
            for (y = 0; y < yrange.getMax(); y += step) {
                drawingLine.setLine(-2, y * this.scaleh * -1, 2, y * this.scaleh * -1);
                g.draw(drawingLine);
            }
            
            // Draw ticks along the y axis starting from < 0
            for (y = 0; y > yrange.getMin(); y -= step) {
                drawingLine.setLine(-2, y * this.scaleh * -1, 2, y * this.scaleh * -1);
                g.draw(drawingLine);
            }
        }
    }
    
    /**
     * Get the current x and y location of the cursor in user (graph) coordinates.
     *
     * @return A Point2D.Double with x and y coordinates in user space.
     */
    public Point2D getCursorLocation() {
        Point2D.Double p;
        
        if (cursorPoint != null && model != null) {
            GraphModelSettings settings;
            Range xrange, yrange;
            double x, y;
            
            settings = this.model.getSettings();
            yrange = (Range) settings.getRangeValue("range y");
            xrange = (Range) settings.getRangeValue("range x");
            
            x = cursorPoint.getX();
            y = cursorPoint.getY();
        
            x = (x / this.scalew + xrange.getMin());
            y = (y / this.scaleh - yrange.getMax()) * - 1;
            // This uses the same inverse mapping as convertPointToUserSpace, and the same
            // negative-zero guard.
            y = (y == 0) ? 0 : y;
            p = new Point2D.Double(x, y);
        } else {
            p = null;
        }
        
        return p;
    }

    /**
     * Start the animation.
     *
     * @return true if the animation is set up to run.
     */
    public boolean animate() {
        boolean animating = false;
        
        if (this.model != null) {
            GraphModelSettings settings;

            settings = this.model.getSettings();

            // The sweep restarts at the left edge. START_ANIMATING routes updateImage to the
            // frame-building branch.
            this.drawToPoint = 0;
            settings.setValue("status", GraphConstants.GRAPH_STATUS_START_ANIMATING);
            animating = true;
        }
        
        return animating;
    }
    
    /**
     * Run one step of the animation.
     *
     * @return true if animating, or false if not or just finished animating.
     */
    public boolean animateStep() {
        boolean animating = false;
        
        // This returns false without advancing while a paint is running, and also when there is no
        // model.
        if (this.model != null && !this.painting) {
            GraphModelSettings settings;
    
            settings = this.model.getSettings();
            
            Integer status = settings.getIntValue("status");
        
            if (status != null && (status.equals(GraphConstants.GRAPH_STATUS_ANIMATING) ||
                status.equals(GraphConstants.GRAPH_STATUS_START_ANIMATING))) {

                // Each step reveals 5 more pixels. At width 372, after 75 steps drawToPoint is 375
                // > 372, so the next call marks the status valid and returns false.
                if (this.drawToPoint > this.width)
                    settings.setValue("status", GraphConstants.GRAPH_STATUS_VALID);
                else {
                    this.drawToPoint += 5;
                    animating = true;
                }
            }
        }
        
        return animating;
    }
    
    /**
     * Is painting the image. Helps the
     * animation frames to be consistent with each
     * other.
     * 
     * @return true if painting, false otherwise.
     */
    public boolean isPainting() {
        return this.painting;
    }
    
    /**
     * Adjust the display by clicking the graph.
     *
     * @param point Point in device space where the click occured.
     */
    public void mouseClicked(Point point) {
        if (this.model != null) {
            GraphControl gc;
            GraphModelSettings gms;
            int mode;
            
            gc = ModelFactory.getGraphControl();
            gms = ModelFactory.getGraphSettings();
            mode = gc.getMode();
            
            // Inequalities have no curves to snap to, so the raw click is reported.
            if (this.model.isInequality() ) {
                gc.updateCursorLocation(convertPointToUserSpace(point));
            } else if (mode == 1) {
                Point2D p;
                
                // get the user space representation of the point.
                p = convertPointToUserSpace(point);
            
                // construct the cross lines based on the location of the closest selected point.
                p = model.selectClosestFunction(p);
                
                // move the cross lines
                this.crosslinePoint = convertPointToDeviceSpace(p);
                this.cursorPoint = crosslinePoint;
                
                // The reported location is the snapped function point, not the raw click.
                gc.updateCursorLocation(convertPointToUserSpace(this.cursorPoint));
            } else if (mode == 3) {
                model.getShader().mouseClick(this.convertPointToUserSpace(point));
                
                // move the cross lines to the clicked point
                this.crosslinePoint = point;
                this.cursorPoint = crosslinePoint;
            } else if (mode == 2) {
                double x, y;
                
                x = (double) point.getX();
                x = x / (double) this.width;
                // Both click coordinates become fractions of the graph size, with y measured from
                // the bottom. For example, (93, 50) on 372 x 200 gives x = 0.25 and y = 0.75.
                y = (double) (this.height - point.getY()) / (double) this.height;

                // Zoom each time clicked.
                gms.zoom(0.5f, (float) x, (float) y);
                // These two settings make the next paint recompute the scales and redraw every
                // image.
                gms.setValue("resample", Boolean.TRUE);
                gms.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
            } else {
                gc.updateCursorLocation(convertPointToUserSpace(point));
            }
        }
    }
    
    /** 
     * Adjust zoom by a zoom rectangle.
     */
    public void mouseClickRelease() {
        // Adjust zoom rectangle (if present).
        if (dragPoint != null && model != null) {
            GraphControl gc;
            GraphModelSettings gms;
            
            gc = ModelFactory.getGraphControl();
            gms = ModelFactory.getGraphSettings();

            // Zoom on a rectangle
            if (gc.getMode() == 2) {
                // The rectangle runs from crosslinePoint, the point last set before the drag, to
                // dragPoint. If it is under 10 px in either direction it counts as a plain click.
                if (Math.abs(crosslinePoint.getX()  -  dragPoint.getX()) < 10 ||
                    Math.abs(crosslinePoint.getY() - dragPoint.getY()) < 10) {

                    // Rectangle is too small, just zoom normally.
                    gms.zoom(1.5f);
                    gms.setValue("resample", Boolean.TRUE);
                    gms.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);

                    // The history panel is repainted only after a plain-click zoom.
                    ComponentFactory.getHistoryPanel().repaint();
                } else {
                    // Both corners are converted to user space before zooming.
                    gms.zoomTo(convertPointToUserSpace(crosslinePoint), convertPointToUserSpace(dragPoint));
                    gms.setValue("resample", Boolean.TRUE);
                    gms.setValue("status", GraphConstants.GRAPH_STATUS_INVALID);
                }
            }
        }        
    }
    
    /**
     * Position cursor on the mouse point.
     *
     * @param point Point in device space where the mouse moved.
     */
    public void mouseMoved(Point point) {
        // The bounds match the fixed 372 x 200 size. Negative coordinates are not filtered out.
        if (this.model != null && point.x < 372 && point.y < 200) {
            int mode;
        
            mode = ModelFactory.getGraphControl().getMode();
        
            if (this.model.isInequality()) {
                // Cursor has moved, so update the model
                this.crosslinePoint = point;
                this.cursorPoint = this.crosslinePoint;
                // Any plain move ends a selection drag.
                this.dragPoint = null;
            } else if (mode == 1) {
                Point2D p;
                Range range;
                
                range = (Range) ModelFactory.getGraphSettings().getRangeValue("range y");
                
                // get the user space representation of the point.
                p = this.convertPointToUserSpace(point);
                // The cross hair snaps to the nearest feature and stays where it is when there is
                // none or it lies outside range y.
                p = model.getClosestFeature(p);
                
                // Only move the cross hair for valid points in range.
                if (p != null && range.inRange(p.getY())) {
                    // Cursor has moved, so update the model
                    this.crosslinePoint = convertPointToDeviceSpace(p);
                    this.cursorPoint = this.crosslinePoint;
                }
                
                this.dragPoint = null;
            } else if (mode == 3) {
                model.getShader().mouseMoved(this.convertPointToUserSpace(point));
                this.crosslinePoint = point;
                this.cursorPoint = this.crosslinePoint;
                this.dragPoint = null;
            } else {
                this.crosslinePoint = point;
                this.cursorPoint = this.crosslinePoint;
                this.dragPoint = null;
            }
        }
    }
    
    /**
     * Position cursor on drag point and move cursor to closest function if
     * we are in cartesian mode.
     *
     * @param point Point in device space where the mouse moved.
     */
    public void mouseDragged(Point point) {
        if (this.model != null && point.x < 372 && point.y < 200) {
            int mode;
        
            mode = ModelFactory.getGraphControl().getMode();

            if (this.model.isInequality()) {
                // Drag has moved, so update the model
                this.dragPoint = point;
                this.cursorPoint = this.dragPoint;
            } else if (mode == 2 || mode == 3) {
                // Drag has moved, so update the model
                this.dragPoint = point;
                // crosslinePoint is left unchanged, so it stays as the fixed corner of the zoom
                // rectangle.
                this.cursorPoint = this.dragPoint;
            } else if (mode == 1) {
                // get the user space representation of the point.
                Point2D p = this.convertPointToUserSpace(point);
            
                // construct the cross lines based on the location of the closest selected point.
                p = model.selectClosestFunction(p);
            
                // Cursor has moved, so update the model
                this.crosslinePoint = convertPointToDeviceSpace(p);
                this.cursorPoint = this.crosslinePoint;
            } else {
                // Drag has moved, so update the model
                this.crosslinePoint = point;
                this.cursorPoint = this.crosslinePoint;
            }
        }
    }
    
    /**
     * Convert the given point in device space to user space.
     *
     * @param p Point to convert.
     * @return A Point2D.Double in user space.
     */
    protected Point2D convertPointToUserSpace(Point2D p) {
        Point2D np;
        
        if (p != null && model != null) {
            GraphModelSettings settings;
            Range xrange, yrange;
            double x, y;
            
            settings = this.model.getSettings();
            yrange = (Range) settings.getRangeValue("range y");
            xrange = (Range) settings.getRangeValue("range x");
            
            x = p.getX();
            y = p.getY();
        
            // This is the inverse of convertPointToDeviceSpace. With the scales above, device
            // (186, 60) maps back to (0, 2).
            x = (x / this.scalew + xrange.getMin());
            y = (y / this.scaleh - yrange.getMax()) * - 1;
            // (y == 0) is also true for -0.0, so a negative zero is replaced by 0 and the
            // formatter never shows "-0".
            y = (y == 0) ? 0 : y;
            np = new Point2D.Double(x, y);
        } else {
            np = null;
        }
        
        return np;
    }
    
    /**
     * Convert the given point in user space to device space.
     *
     * @param p Point to convert.
     * @return A Point2D.Double in device space.
     */
    public Point2D convertPointToDeviceSpace(Point2D p) {
        Point2D np;
        
        if (p != null && model != null) {
            GraphModelSettings settings;
            Range xrange, yrange;
            double x, y;
            
            settings = this.model.getSettings();
            yrange = (Range) settings.getRangeValue("range y");
            xrange = (Range) settings.getRangeValue("range x");
            
            x = p.getX();
            y = p.getY() * - 1;
        
            // User space maps to device space as x' = (x - xmin) * scalew and y' = (ymax - y) *
            // scaleh, so the y axis flips and the top edge is ymax. For example, with range x
            // [-10,10] on 372 px, scalew is 18.6 and x = 0 lands at 186. With range y [-5,5] on
            // 200 px, scaleh is 20 and y = 2 lands at 60.
            x -= xrange.getMin();
            y += yrange.getMax();
            
            x *= this.scalew;
            y *= this.scaleh;

            np = new Point2D.Double(x, y);
        } else {
            np = null;
        }
        
        return np;
    }

}
