package com.tallezo.calc.model;

/**
 * Represents a token document.  This enables the editor to perform
 * operations on tokens instead of, or in addition to, raw text.
 *
 * This data structure does not contain any list functionality.
 * It is only concerned with the ordering of AbstractTokenElements,
 * their representation with respect to the display string and the
 * parse string, and what elements follow or precede it.
 */
public class TokenDocument {

    /**
     * Only read by debugPrint callers; debugPrint has an empty body, so this flag changes nothing.
     */
    public static final boolean LOCAL_DEBUG = false;
    /* head token */
    private AbstractTokenElement head;
    /* number of tokens in the doc */
    private int elements;
    /* a list-wide caret position object */
    private TokenCaretPosition caretPosition = null;

    public TokenDocument() {
        this.elements = 0;
        this.caretPosition = new TokenCaretPosition();
    }

    /**
     * Display form: the display text of every token from head to end. An empty document gives "".
     */
    public String toString() {
        StringBuffer tmp = new StringBuffer();
        if (this.head != null) {
            this.head.buildString(tmp, false);
        }
        return tmp.toString();
    }

    /**
     * Parse form: the same walk as toString, using each token's parse text.
     */
    public String toParseString() {
        StringBuffer tmp = new StringBuffer();
        if (this.head != null) {
            this.head.buildString(tmp, true);
        }
        return tmp.toString();
    }

    /**
     * The element count grows by exactly one per call, whatever the length of the chain passed in.
     */
    public void append(AbstractTokenElement tok) {
        if (this.head == null) {
            this.head = tok;
            // The document head has no preceding element, so its head link is cleared.
            this.head.head = null;
        } else {
            this.head.append(tok);
        }
        this.elements += 1;
        // After an append the caret sits at the end of the appended chain.
        this.caretPosition.setPosition(tok.lastPosition());
    }

    public void append(TokenDocument doc) {
        if (doc != null && doc.head != null) {
            // Appends the chain returned by copyAll(), never doc.head itself. A null or empty doc
            // changes nothing.
            this.append(doc.head.copyAll());
        }
    }

    public void append(String str) {
        this.append(new MutableTokenElement(str));
    }

    /**
     * Inserts a TokenElement into this document. This insertion
     * has implicit knowledge of where the caret position is so it uses a
     * caret model for elements within the list. This is uses to delegate to
     * other elements within the list.
     *
     * @param element the element to insert.
     */
    public void insert(AbstractTokenElement element) {
        if (this.head == null) {
            this.head = element;
            element.head = null;
            this.caretPosition.setPosition(element.lastPosition());
        } else {
            int caret = this.caretPosition.getCharacterPosition();
            // A fixed TokenElement is not entered by the caret, so a caret inside it, or at 0,
            // puts the new element in front of the head.
            if ((this.head instanceof TokenElement && caret < this.head.length()) ||
                    caret == 0) {
                element.setNext(this.head);
                this.head = element;
                this.caretPosition.setPosition(element.endPosition());
            } else {
                // The head walks the chain and returns the caret position after the insert.
                this.caretPosition.setPosition(this.head.insert(element, this.caretPosition));
            }
        }
        this.elements += 1;
        this.debugPrint();
    }

    /**
     * Inserts a copy of a TokenDocument into this document. This insertion has implicit
     * knowledge of where the caret position is so it uses a caret model for elements within
     * the list. This is uses to delegate to other elements within the list.
     *
     * @param input the TokenDocument to insert.
     */
    public void insert(TokenDocument input) {
        if (input.head != null) {
            if (this.head == null) {
                this.head = input.head.copyAll();
                this.caretPosition.setPosition(this.head.lastPosition());
                this.elements += input.numTokens();
            } else {
                AbstractTokenElement current = input.head;
                AbstractTokenElement tmp = null;
                // Each token is copied and inserted at the caret, which then moves past it, so
                // input order is kept.
                while (current != null) {
                    tmp = current.copy();
                    this.insert(tmp);
                    current = current.next();
                }
            }
        }
    }

    public int numTokens() {
        return this.elements;
    }

    public int length() {
        int length = 0;
        if (this.head != null) {
            length = this.head.length();
        }
        return length;
    }

    /**
     * A negative distance moves left. Results at or below 0 are clamped to 0 by setCaretPosition.
     */
    public void advanceCursor(int distance) {
        this.setCaretPosition(distance + this.caretPosition.getCharacterPosition());
    }

    /**
     * Set the caret position
     *
     * @param index can be : (from 0 to length) inclusive.
     * @return the actual character position after moving in the index
     */
    public int setCaretPosition(int index) {
        // Zero, negative, or an empty document resets the caret to (0, 0). The old position lets a
        // token snap the caret to the side it was moved toward.
        if (index > 0 && this.head != null) {
            int oldPosition = this.caretPosition.getCharacterPosition();
            this.caretPosition.setPosition(this.head.setPosition(index, oldPosition));
        } else {
            this.caretPosition.setPosition(0, 0);
        }
        this.debugPrint();
        return this.caretPosition.getCharacterPosition();
    }

    public int getCaretPosition() {
        return this.caretPosition.getCharacterPosition();
    }

    /**
     * Perform the back space operation, with the current caret position. Return
     * the deleted element
     *
     * @return the element deleted
     */
    public AbstractTokenElement backspace() {
        AbstractTokenElement result = null;
        // With the caret at 0 or an empty document this does nothing and returns null.
        if (this.head != null && this.caretPosition.getCharacterPosition() > 0) {
            // Step back first so delete() removes the element before the original caret.
            this.advanceCursor(-1);
            result = this.delete();
        }
        this.debugPrint();
        return result;
    }

    /**
     * Remove the element after the caret. Logically deleting the character
     * after the caret.
     *
     * @return the element deleted
     */
    public AbstractTokenElement delete() {
        AbstractTokenElement result = null;
        if (this.head != null) {
            if (this.caretPosition.getCharacterPosition() == 0) {
                // A mutable head longer than one character trims itself. Otherwise the whole head
                // is unlinked and its successor becomes the head.
                if (this.head instanceof MutableTokenElement && head.length() > 1) {
                    result = this.head.delete(this.caretPosition);
                } else {
                    result = this.head;
                    this.head = result.next();
                    result.remove();
                }
            } else {
                result = this.head.delete(this.caretPosition);
            }
            // The count drops only when an element was actually removed.
            if (result != null) {
                this.elements -= 1;
            }
        }
        return result;
    }

    public TokenDocument copy() {
        TokenDocument newDoc = new TokenDocument();
        if (head != null) {
            newDoc.append(this.head.copyAll());
            newDoc.elements = this.elements;
            // The copy's caret is at its end, not at this document's caret.
            newDoc.caretPosition.setPosition(newDoc.head.lastPosition());
        }
        return newDoc;
    }

    public boolean startsWith(AbstractTokenElement leafNode) {
        boolean result = false;
        if (leafNode != null) {
            result = this.startsWith(leafNode.toParseString());
        }
        return result;
    }

    public boolean startsWith(String value) {
        boolean result = false;
        if (this.head != null && value != null) {
            // Tests whether value begins with the head token's parse string, not whether this
            // document begins with value.
            result = value.startsWith(this.head.toParseString());
        }
        return result;
    }

    public void debugPrint() {
    }
}
