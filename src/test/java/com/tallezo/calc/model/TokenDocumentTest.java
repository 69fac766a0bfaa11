package com.tallezo.calc.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * Edits a TokenDocument with the calls IOModel makes for the input line: typed characters are
 * inserted as MutableTokenElements, buttons and variables as TokenElements.
 */
class TokenDocumentTest {

    private static TokenDocument type(TokenDocument doc, String chars) {
        for (char c : chars.toCharArray()) {
            doc.insert(new MutableTokenElement(Character.toString(c)));
        }
        return doc;
    }

    @Test
    void typingCaretLeftTwiceAndBackspace() {
        TokenDocument doc = type(new TokenDocument(), "12+3");
        doc.advanceCursor(-1);
        doc.advanceCursor(-1);
        assertEquals("2", doc.backspace().toString());
        assertEquals("1+3", doc.toString());
        assertEquals(1, doc.getCaretPosition());

        doc.setCaretPosition(0);
        assertNull(doc.backspace());
        assertEquals("1+3", doc.toString());
    }

    @Test
    void fixedTokenIsSteppedOverAndDeletedWhole() {
        TokenDocument doc = new TokenDocument();
        doc.insert(new TokenElement("sin", "_P_sin"));
        type(doc, "()");
        doc.advanceCursor(-1);
        type(doc, "3");
        assertEquals("sin(3)", doc.toString());
        assertEquals("_P_sin(3)", doc.toParseString());

        doc.advanceCursor(-2);
        doc.advanceCursor(-1);
        assertEquals(0, doc.getCaretPosition());
        doc.advanceCursor(1);
        assertEquals(3, doc.getCaretPosition());

        doc.backspace();
        assertEquals("(3)", doc.toParseString());
        doc.delete();
        assertEquals("3)", doc.toString());
    }

    @Test
    void insertAtStartWrapsTheInput() {
        TokenDocument doc = type(new TokenDocument(), "2*");
        doc.insert(new TokenElement("X", "_V_X"));
        doc.setCaretPosition(0);
        doc.insert(new TokenElement("graph", "_P_graph"));
        doc.insert(new MutableTokenElement("("));
        doc.append(new MutableTokenElement(")"));
        assertEquals("graph(2*X)", doc.toString());
        assertEquals("_P_graph(2*_V_X)", doc.toParseString());
    }
}
