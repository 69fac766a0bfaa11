package com.tallezo.calc.model;

/**
 * A lightweight class meant to do the book keeping of the token structure and
 * the cursor position information. It stores both the character position and
 * the caret position, together with their offsets.
 */
public class TokenCaretPosition {
    /**
     * The current character index.
     */
    protected int characterIndex = 0;

    /**
     * The offset of the character position.
     */
    protected int characterOffset = 0;

    /**
     * The current caret index.
     */
    protected int caretIndex = 0;

    /**
     * The offset of the caret position.
     */
    protected int caretOffset = 0;

    public TokenCaretPosition() {
        characterIndex = 0;
        characterOffset = 0;
        caretIndex = 0;
        caretOffset = 0;
    }

    public TokenCaretPosition(int newIndex, int newCaretIndex) {
        characterIndex = newIndex;
        // This constructor always resets both offsets to zero.
        characterOffset = 0;
        caretIndex = newCaretIndex;
        caretOffset = 0;
    }

    public int getCharacterPosition() {
        return characterIndex;
    }

    public int getCaretPosition() {
        return caretIndex;
    }

    public int getCharacterOffset() {
        return characterOffset;
    }

    public int getCaretOffset() {
        return caretOffset;
    }

    /**
     * The offsets are left unchanged; only the copy form below also copies the offsets.
     */
    public void setPosition(int newIndex, int newCaretIndex) {
        characterIndex = newIndex;
        caretIndex = newCaretIndex;
    }

    public void setPosition(TokenCaretPosition position) {
        characterIndex = position.getCharacterPosition();
        caretIndex = position.getCaretPosition();
        characterOffset = position.getCharacterOffset();
        caretOffset = position.getCaretOffset();
    }

    /**
     * Multi-line text, with one field per line.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Character position: " + characterIndex);
        buffer.append("\nCharacter offset  : " + characterOffset);
        buffer.append("\nCursor position   : " + caretIndex);
        buffer.append("\nCursor offset     : " + caretOffset);
        return buffer.toString();
    }
}
