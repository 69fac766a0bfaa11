/*
 * Holds one atomic token of the editor's linked token chain, keeping a display string and a
 * separate parse string. Chain operations walk forward through tail, and each call passes indexed,
 * the character offset where this element starts, so insert, setPosition, delete and
 * elementAtIndex can find the element that covers a caret offset. A caret that falls inside this
 * element is moved to its start or its end.
 */
package com.tallezo.calc.model;

public class TokenElement extends AbstractTokenElement {

    private String user = null;
    private String data = null;

    public TokenElement(String input, String maple) {
        super();
        this.user = input;
        // A null parse string makes the parse form the same as the display form.
        if (maple != null) {
            this.data = maple;
        } else {
            this.data = input;
        }


    }

    public TokenElement(TokenElement old) {
        this.user = old.user;
        this.data = old.data;
    }

    public String toString() {
        return this.user;
    }

    public String toParseString() {
        return this.data;
    }

    /**
     * Appends this element's chosen string and then recurses down the tail. The last element
     * returns the whole buffer, so the caller gets the text of this element and of every element
     * after it.
     */
    public String buildString(StringBuffer buf, boolean mapleString) {
        String tmp = null;
        if (mapleString) {
            buf.append(this.data);
        } else {
            buf.append(this.user);
        }
        if (this.tail != null) {
            tmp = this.tail.buildString(buf, mapleString);
        } else {
            tmp = buf.toString();
        }
        return tmp;
    }

    /**
     * Length counts the display string, so caret offsets follow what the user sees rather than the
     * parse string.
     */
    public int length() {
        return this.user.length();
    }

    /**
     * Append a Mutable TokenElement to the List of elements
     */
    public void appendMutable(String data) {
        this.append(new MutableTokenElement(data));
    }

    protected TokenCaretPosition insert(AbstractTokenElement element,
                                        TokenCaretPosition position, int indexed) {
        // indexed given would represents both the start and end
        // of this character elements. i.e. [start, end]

        TokenCaretPosition result = null;
        int caretPosition = position.getCharacterPosition();
        // When the caret is at or before this element's start, the new element is linked in ahead
        // of this one, and result stays null.
        if (indexed >= caretPosition) {
            // the element goes in front of this one
            if (this.head != null) {
                this.head.setNext(element);
            }
            element.setNext(this);
        } else if (indexed + this.length() >= caretPosition) {
            // this is the boundary we are worried about
            // let's replace the end of this one with the element provided.
            if (this.tail instanceof MutableTokenElement &&
                    element instanceof MutableTokenElement) {
                // When both the following element and the new element are mutable, the insert is
                // handed to the follower at its own start offset.
                result = this.tail.insert(element, position, indexed + this.length());
            } else {
                // Otherwise the new element is linked directly after this one. For example, with
                // "sin" at offset 0 and the caret at 2, this branch is taken because 0+3 >= 2, so
                // the insert lands past the whole token.
                this.setNext(element);
                result = element.endPosition();
            }
        } else if (this.tail != null) {
            // The caret lies beyond this element, so the call recurses with the offset advanced by
            // this element's length.
            result = this.tail.insert(element, position, indexed + this.length());
        } else {
            // The end of the chain has been reached, so the element is appended and the caret goes
            // to the chain's last position.
            this.append(element);
            result = this.lastPosition();
        }
        return result;
    }

    public AbstractTokenElement copy() {
        return new TokenElement(this.user, this.data);
    }

    public AbstractTokenElement elementAtIndex(int index) {
        AbstractTokenElement result = null;
        // Moves right while the index reaches past this element. For example, index 3 on a
        // 3-character element asks the tail for index 0. Index 0, or a missing tail, returns this
        // element.
        if (this.tail != null && index > 0 && index >= this.length()) {
            result = this.tail.elementAtIndex(index - this.length());
        } else {
            result = this;
        }

        return result;
    }

    protected TokenCaretPosition setPosition(int newPosition, int oldPosition,
                                             int indexed) {
        TokenCaretPosition result = null;
        // When the target is beyond this element's end, the call recurses with the advanced
        // offset, or clamps to the last position when no element follows.
        if (indexed + this.length() < newPosition) {
            if (this.tail != null) {
                result = this.tail.setPosition(newPosition,
                        oldPosition,
                        indexed + this.length());
            } else {
                result = this.lastPosition();
            }
        } else if (newPosition == indexed) {
            result = this.startPosition();
        } else if (newPosition == indexed + this.length()) {
            result = this.endPosition();
        } else if (newPosition < oldPosition) {
            // A target strictly inside this token snaps in the direction of travel. For "sin" at
            // offset 0, moving from 3 to 2 gives its start, and moving from 0 to 2 gives its end.
            result = this.startPosition();
        } else {
            result = this.endPosition();
        }
        return result;
    }

    protected AbstractTokenElement delete(TokenCaretPosition position, int indexed) {
        // get TokenElement pointed to by position.
        AbstractTokenElement result = null;
        // Removes the first element whose start offset is at or past the caret. Earlier elements
        // forward the call with their own length added to the offset.
        if (indexed >= position.getCharacterPosition()) {
            result = this;
            this.remove();
        } else {
            result = this.tail
                    .delete(position, indexed + this.length());
        }
        return result;
    }

}
