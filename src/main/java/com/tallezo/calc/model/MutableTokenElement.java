package com.tallezo.calc.model;

/**
 * As the name implies, this represents a token element holding a human
 * readable, mutable string. A null initial string results in an empty text.
 */
public class MutableTokenElement extends AbstractTokenElement {
    protected StringBuffer text = null;

    public MutableTokenElement(String inText) {
        super();
        this.text = new StringBuffer();
        if (inText != null) {
            text.append(inText);
        }
    }

    /**
     * Each element appends its own text and passes the buffer to its tail. Only the last element
     * turns it into a String, so the return value is the text of this element and everything after
     * it. parseMode is only passed along.
     */
    public String buildString(StringBuffer sb, boolean parseMode) {
        sb.append(text);

        String buf = null;
        if (tail != null) {
            buf = tail.buildString(sb, parseMode);
        } else {
            buf = sb.toString();
        }

        return buf;
    }

    public void add(String inStr) {
        text.append(inStr);
    }

    /**
     * @see AbstractTokenElement#elementAtIndex(int)
     */
    public AbstractTokenElement elementAtIndex(int index) {
        AbstractTokenElement element = null;
        // Index values up to and including this element's length count as this element.
        if (index <= length()) {
            element = this;
        } else {
            element = (tail != null) ? tail.elementAtIndex(index - this.length()) : this;
        }

        return element;
    }

    public int length() {
        return text.length();
    }

    public String toParseString() {
        return text.toString();
    }

    public String toString() {
        return text.toString();
    }

    /**
     * Interface implementation for returning a copy of the token element
     * 
     * @return new mutable token element
     */
    public AbstractTokenElement copy() {
        // Only this element's text is copied; the new element has no tail.
        String buf = null;
        buf = text.toString();
        return new MutableTokenElement(buf);
    }

    /**
     * Interface implementation for deleting a portion of this class and all
     * it's tails. If the position lies beyond this element, the deletion is
     * passed on to the tail.
     * 
     * @param pos location of deletion
     * @param offset the running total of characters from the start of the list
     *            (used to keep track of the cursor position).
     * @return deleted element (will be some part of this type).
     */
    protected AbstractTokenElement delete(TokenCaretPosition pos, int offset) {
        AbstractTokenElement element = null;

        // Check for the case where we need to push the call along to the next
        // link of this structure.
        if ((offset + length()) <= pos.getCharacterPosition()) {
            if (tail != null) {
                element = tail.delete(pos, offset + length());
            }
        } else {
            // A one-character element is unlinked entirely, so no empty element is left in the
            // list.
            if (length() == 1) {
                // Special case where the whole element is removed from the
                // list.
                element = this;
                this.remove();
            } else {
                // Index within this text. For "abc" at offset 3 and position 4, i is 1 and 'b' is
                // removed and returned as a new element.
                int i = pos.getCharacterPosition() - offset;
                char ch = this.text.charAt(i);
                String buf = Character.toString(ch);
                this.text.deleteCharAt(i);

                element = new MutableTokenElement(buf);
            }
        }

        return element;
    }

    /**
     * Interface implementation for setting the cursor position. Since this type
     * of token does not have any internal structure that the user could select,
     * thus this machinery only keeps track as the position with running
     * cumulative sums of the characters and a place holder where a caret could
     * be located in the raw text stream.
     * 
     * @param characterPosition cumulative sum of the text length.
     * @param caretPosition an indicator of a potential location for the caret,
     *            especially for the case of tokens with internal structure.
     * @param offset if top level call, should be zero.
     * @return the term end position (new object) for this element. This should
     *         be used in situations where this is the top level.
     */
    protected TokenCaretPosition setPosition(int characterPosition, int caretPosition, int offset) {
        TokenCaretPosition pos = null;

        // The comparison is strict, so a position exactly at this element's end stays here. A
        // position past the last element is clamped to that element's end.
        if ((offset + length()) < characterPosition) {
            if (tail == null) {
                int maxpos = this.indexEnd();
                pos = new TokenCaretPosition(offset + length(), maxpos);
            } else {
                pos = tail.setPosition(characterPosition, caretPosition, offset + length());
            }
        } else {
            pos = new TokenCaretPosition(characterPosition, this.indexStart());
        }

        return pos;
    }

    /**
     * Interface implementation for inserting an element into the structure. The
     * basic situation is that if the insertion is to occur within the length of
     * this object (or at it's start or end), the content of the incoming
     * element will be used to fill in the insertion point by splitting this
     * element.
     * <p>
     * If out of range, the insert is passed on to the tail, or, if there is no
     * tail, the element is appended to the end of the list.
     * </p>
     * 
     * @param element element to insert.
     * @param cursorPos current position information for the insertion location
     *            (character index, caret position, caret offset).
     * @param offset the running total of characters from the start of the list
     *            (used to keep track of the cursor position)
     * @return the position to which the cursor should be set after the insert.
     */
    protected TokenCaretPosition insert(AbstractTokenElement element, TokenCaretPosition cursorPos, int offset) {
        int cpos = cursorPos.getCharacterPosition();
        TokenCaretPosition position = null;

        // Case where the insertion point lies beyond this element: pass it on
        // to the next element, or append if this is the last one.
        if ((offset + length()) < cpos) {
            if (tail != null) {
                position = tail.insert(element, cursorPos, offset + length());
            } else {
                // Mutable text added past the end is merged into the last element instead of
                // becoming a new link.
                if (element instanceof MutableTokenElement) {
                    // Just append the text of the mutable token element
                    text.append(element.toString());
                    position = this.lastPosition();
                } else {
                    this.append(element);
                    position = this.lastPosition();
                }
            }
        } else {
            // The insertion point lies within this element:
            // 1. if element is mutable, just insert the string
            // 2. otherwise this element is split at the insertion point and
            // the incoming element is linked in after the first part.
            if (element instanceof MutableTokenElement) {
                text.insert(cpos - offset, element.toString());
                int maxpos = this.indexEnd();
                // The caret ends up after the inserted text. Inserting "x" into "abc" at offset 0
                // and position 1 gives "axbc" with character position 2.
                position = new TokenCaretPosition(cpos + element.length(), maxpos);
            } else {
                String buf = null;

                int i = cpos - offset;

                // Copy out the excess data.
                buf = text.substring(i);
                text.delete(i, text.length());

                MutableTokenElement newelement = new MutableTokenElement(buf);
                newelement.setNext(tail);
                this.setNext(newelement);
                this.setNext(element);
                position = element.endPosition();
            }
        }

        return position;
    }
}
