/*
 * A JTextPane that installs its own styled document with bold, subscript and superscript styles
 * and exposes those styles to other code. It also carries a function-mode flag and a
 * subscript-mode flag that other code sets and reads. This class only stores the two flags and
 * never acts on them.
 */
package com.tallezo.calc.component;

import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class InputTextArea extends JTextPane {
    private Style boldstyle = null;

    private Style superstyle = null;

    private Style substyle = null;
    
    private boolean functionMode = false;
    
    private boolean subscriptMode = false;

    public InputTextArea() {
        super();
        setup();
    }

    public InputTextArea(StyledDocument doc) {
        super(doc);
        setup();
    }
    
    public void setMode(boolean m){
        functionMode = m;
    }
    
    public boolean getMode(){
        return functionMode;
    }

    /**
     * Returning false means the viewport does not stretch the pane to its own height, so inside a
     * scroll pane the pane keeps its preferred height.
     */
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    private void setup() {

        StyleContext context = new StyleContext();
        // Replaces whatever document the pane holds, including one passed to the constructor, so
        // the three styles below live in this document's own StyleContext.
        this.setDocument(new DefaultStyledDocument(context));

        // Each style is created with a null parent, so each one carries only the single attribute
        // set on it below.
        boldstyle = context.addStyle("Bold", null);
        substyle = context.addStyle("Subscript", null);
        superstyle = context.addStyle("Superscript", null);
        StyleConstants.setBold(boldstyle, true);
        StyleConstants.setSubscript(substyle, true);
        StyleConstants.setSuperscript(superstyle, true);
    }

    public Style getBoldStyle() {
        return boldstyle;
    }

    public Style getSuperscriptStyle() {
        return superstyle;
    }

    public Style getSubscriptStyle() {
        return substyle;
    }
    
    public boolean getSubscriptMode() {
        return subscriptMode;
    }
    
    public void setSubscript(boolean b){
        subscriptMode = b;
    }
    
}// IO editing area
