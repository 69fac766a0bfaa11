/*
 * Keeps an ordered vector of entries that serves both as a Swing list model and as an expression.
 * Each change made through append, set and setSize fires the matching list-model event so attached
 * views refresh. getTokenDocument and buildString turn the entries into bracketed, comma-separated
 * output, and setBrackets lets a caller such as IndexedOperation drop the brackets.
 */
package com.tallezo.calc.model.variable;

import com.tallezo.calc.model.MutableTokenElement;
import com.tallezo.calc.model.TokenDocument;
import com.tallezo.calc.model.TokenElement;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;

public class List extends AbstractListModel implements Expression {

    private Vector contents = null;
    /**
     * Brackets are on by default, and setParens does not touch this flag.
     */
    private boolean hasBrackets = true;

    public List() {
        super();
        this.contents = new Vector();
    }

    public List(int initial) {
        this();
        // A zero or negative size leaves the list empty.
        if (initial > 0) {
            this.setSize(initial);
        }
    }

    public List(Expression exp) {
        this();
        this.append(exp);
    }

    public List(List list) {
        this();
        if (list != null) {
            Iterator iter = list.iterator();
            Object exp = null;
            while (iter.hasNext()) {
                exp = iter.next();
                // Entries are shared with the source list, not duplicated. Any entry that is not
                // an Expression, null included, is replaced by a fresh Numeric.
                if (exp instanceof Expression) {
                    this.append((Expression) exp);
                } else {
                    this.append(new Numeric());
                }
            }
        }
    }

    public List copy() {
        List result = new List(this);
        return result;
    }


    /**
     * Append an expression to this list
     */
    public void append(Expression exp) {
        this.contents.addElement(exp);
        int index = this.contents.size() - 1;
        // The added interval is just the new last index; for example, appending to a three-entry
        // list reports index 3.
        this.fireIntervalAdded(this, index, index);
    }

    public void set(int index, Expression newExpr) {
        // Vector.setElementAt throws for an index at or past the size, so call the three-argument
        // set to grow the list first.
        this.contents.setElementAt(newExpr, index);
        this.fireContentsChanged(this, index, index);
    }

    /**
     *
     * @param index    the intended index of this item
     * @param exp      new expression
     * @param adjust   if true, then will cause the list to grow with empty Numeric elements if necessary
     */
    public void set(int index, Expression exp, boolean adjust) {
        if(adjust){
            if(index >= this.contents.size()){
                // Grows the list to index + 1 so the index exists. For example, index 4 on a
                // two-entry list adds Numeric entries at 2, 3 and 4 before the replacement.
                this.setSize(index + 1);
            }
        }
        this.set(index, exp);
    }


    public Object getElementAt(int index) {
        return this.contents.get(index);
    }

    public int getSize() {
        return this.contents.size();
    }

    /**
     * set a size for this list, filling new places with empty Numeric elements.
     * @param size the new size
     */
    public void setSize(int size){
        int oldCount = this.contents.size();
        if(size > oldCount){
            // grow
            for(int i = this.contents.size(); i < size; i++){
               this.contents.addElement(new Numeric());
            }
            // Reports the added range from the old size to the new last index, for example 2 to 4
            // when growing from 2 to 5.
            this.fireIntervalAdded(this, oldCount, this.contents.size() - 1);
        } else if (size < oldCount) {
            // shrink
            this.contents.setSize(size);
            // After truncation, the removed range runs from the new size to the old last index,
            // for example 2 to 4 when shrinking from 5 to 2. An unchanged size fires no event.
            this.fireIntervalRemoved(this, this.contents.size(), oldCount - 1);
        }
    }

    public String toString() {
        return this.buildString(false);
    }

    public TokenDocument getTokenDocument() {
        TokenDocument result = new TokenDocument();
        if (this.hasBrackets) {
            result.append("[");
        }
        Object obj = null;
        Numeric tmp = null;
        java.util.List aList = this.contents;
        if (aList.size() != 0) {
            Iterator iter = aList.iterator();
            while (iter.hasNext()) {
                obj = iter.next();
                if (obj instanceof Numeric) {
                    tmp = (Numeric) obj;
                    // Numeric entries become one mutable token built from their display string.
                    result.append(new MutableTokenElement(tmp.toDisplayString()));

                } else if (obj instanceof Expression) {
                    result.append(((Expression) obj).getTokenDocument());
                } else if (obj != null) {
                    // Other non-null objects become a token built from their toString through
                    // append(String).
                    result.append(obj.toString());
                } else {
                    // A null entry, which set can store, is shown as a fresh Numeric in an atomic
                    // TokenElement.
                    tmp = new Numeric();
                    result.append(new TokenElement(tmp.toDisplayString(), tmp.toString()));
                }

                if (iter.hasNext()) {
                    // Commas go only between entries, with none after the last.
                    result.append(",");
                }
            }
        }
        if (this.hasBrackets) {
            result.append("]");
        }
        return result;
    }

    protected String buildString(boolean showSubscripts) {
        StringBuffer tmp = new StringBuffer();
        if (this.hasBrackets) {
            tmp.append("[");
        }
        if (this.contents.size() != 0) {
            Iterator iter = this.iterator();
            Expression expr = null;
            Object obj = null;
            while (iter.hasNext()) {
                obj = iter.next();
                // Only Expression entries are written here; other entries are passed over, unlike
                // in getTokenDocument.
                if (obj instanceof Expression) {
                    expr = (Expression) obj;
                    // True selects each entry's display string, and false selects its toString
                    // form.
                    if (showSubscripts) {
                        tmp.append(expr.toDisplayString());
                    } else {
                        tmp.append(expr.toString());
                    }

                    if (iter.hasNext()) {
                        tmp.append(",");
                    }
                }
            }
        }
        if (this.hasBrackets) {
            tmp.append("]");
        }
        return tmp.toString();
    }

    public String toDisplayString() {
        return this.buildString(true);
    }

    /* (non-Javadoc)
      * @see com.tallezo.calc.model.variable.Expression#setParens(boolean)
      */
    public void setParens(boolean input) {
    }

    /**
     * Controls the brackets in both getTokenDocument and buildString. IndexedOperation turns them
     * off before placing the columns inside its own parentheses.
     */
    public void setBrackets(boolean input) {
        this.hasBrackets = input;
    }

    public Iterator iterator() {
        return this.contents.iterator();
    }

}
