/*
 * Holds what a widget shows for an action (label, icon name, info text, function flag) and the
 * text pair for the token it inserts into a document; getElement builds a new token from userText
 * and dataText on each call.
 */
package com.tallezo.calc.model;

/**
 *
 * Describes an action that may be attached to a <code>JComponent</code> type widget. 
 *
 */
public class ActionModel
{
    /**
     * userText becomes the token's displayed text and dataText its parse text, while labelText is
     * only what the widget shows.
     */
    protected String labelText = null,
                     userText  = null,
                     dataText  = null,
                     iconName  = null,
                     name      = null;
    protected boolean function = false;
    protected String infoText = null;

    public ActionModel( String label ) {
        name = label;
        labelText = label;
        userText = label;
    }

    /**
     * Leaves name null, and the non-null dataText makes getElement build a TokenElement.
     */
    public ActionModel( String label, String dataText ) {
        labelText = label;
        userText = label;
        this.dataText = dataText;
    }

    public String getLabel() {
        return this.labelText;
    }

    public String getIconName() {
        return this.iconName;
    }

    public boolean isFunction() {
        return function;
    }

    public String getInfoText() {
        return this.infoText;
    }


    /**
     *
     * Returns a non-null <code>AbstractTokenElement</code> object that reflects the action.
     *
     */
    public AbstractTokenElement getElement() {
        AbstractTokenElement element = null;

        // Without data text a MutableTokenElement is built, whose text append folds into a
        // preceding MutableTokenElement instead of linking it.
        if( dataText != null ) {
            element = new TokenElement( userText, dataText );
        }
        else {
            element = new MutableTokenElement( userText );
        }

        return element;
    }

    /**
     * Changes only the shown label; userText keeps the constructor's label, so the inserted
     * token's text is unchanged.
     */
    public void setLabel( String labelText ) {
        this.labelText = labelText;
    }

    public void setUserText( String userText ) {
        this.userText = userText;
    }

    public void setInfoText( String infoText ) {
        this.infoText = infoText;
    }

    public void setDataText( String dataText ) {
        this.dataText = dataText;
    }

    public void setIconName( String iconName ) {
        this.iconName = iconName;
    }

    public void setFunction( boolean function ) {
        this.function = function;
    }

    public String toString() {
        return getLabel();
    }
}
