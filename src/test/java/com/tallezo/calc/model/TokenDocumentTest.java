/*
 * Edits `TokenDocument`s directly, as the input line is edited. Each test checks the display text
 * from `toString`, the parse text from `toParseString`, the caret position and the token count.
 * The `type` helper inserts one `MutableTokenElement` per character at the caret. Fixed
 * `TokenElement`s such as sin show one text and parse as another, and the cursor steps over them
 * and deletes them as a whole.
 */
package com.tallezo.calc.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * Edits a TokenDocument with the calls IOModel makes for the input line: typed characters are
 * inserted as MutableTokenElements, buttons and variables as TokenElements.
 */
class TokenDocumentTest {

    /**
     * One element per character, each inserted at the caret, which then moves past it.
     */
    private static TokenDocument type(TokenDocument doc, String chars) {
        for (char c : chars.toCharArray()) {
            doc.insert(new MutableTokenElement(Character.toString(c)));
        }
        return doc;
    }

    @Test
    void fixedTokenIsSteppedOverAndDeletedWhole() {
        TokenDocument doc = new TokenDocument();
        doc.insert(new TokenElement("sin", "_P_sin"));
        type(doc, "()");
        // The caret moves back between ( and ), so 3 lands inside the brackets.
        doc.advanceCursor(-1);
        type(doc, "3");
        assertEquals("sin(3)", doc.toString());
        assertEquals("_P_sin(3)", doc.toParseString());

        // After "sin(3" the caret is at 5; -2 brings it to 3, and -1 then steps over all of sin to
        // 0.
        doc.advanceCursor(-2);
        doc.advanceCursor(-1);
        assertEquals(0, doc.getCaretPosition());
        // Backspace at 0 returns null and changes nothing.
        assertNull(doc.backspace());
        assertEquals("sin(3)", doc.toString());
        doc.advanceCursor(1);
        assertEquals(3, doc.getCaretPosition());

        // At 3, backspace deletes the whole sin token, and delete then removes the "(" after the
        // caret.
        doc.backspace();
        assertEquals("(3)", doc.toParseString());
        doc.delete();
        assertEquals("3)", doc.toString());
    }

    @Test
    void aDocumentInsertedWholeAndCounted() {
        TokenDocument part = new TokenDocument();
        part.append(new TokenElement("sin", "_P_sin"));
        part.append("(3)");
        TokenDocument doc = new TokenDocument();
        doc.insert(part);
        assertEquals("sin(3)", doc.toString());
        // The same part can be inserted again, and its text is added a second time.
        doc.insert(part);
        assertEquals("sin(3)sin(3)", doc.toString());
        // at the start of the line, before a fixed token
        doc.setCaretPosition(0);
        TokenDocument two = new TokenDocument();
        two.append("2*");
        doc.insert(two);
        assertEquals("2*sin(3)sin(3)", doc.toString());
        // The count is 5: the "2*" string, then sin and "(3)" twice, each appended string counting
        // as one token.
        assertEquals(5, doc.numTokens());
        assertEquals(5, doc.copy().numTokens());
    }

    @Test
    void elementAtIndexWalksOnToLaterTokens() {
        MutableTokenElement ab = new MutableTokenElement("ab");
        TokenElement pi = new TokenElement("pi", "Pi");
        ab.append(pi);
        // Index 2 is the end of "ab" and stays in it; 3 is in pi, and 9, past all the text, still
        // gives pi, the last token.
        assertEquals(ab, ab.elementAtIndex(2));
        assertEquals(pi, ab.elementAtIndex(3));
        assertEquals(pi, ab.elementAtIndex(9));
    }
}
