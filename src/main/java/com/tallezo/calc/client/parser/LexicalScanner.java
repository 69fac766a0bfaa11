/*
 * Turns characters from a Reader into java_cup Symbols for Parser. scan() reads one raw token from
 * a pushback reader, with number() and word() collecting the longer lexemes. next_token() sits in
 * front of scan() and inserts an IMUL between two adjacent factors. The IMUL is returned first
 * while the real token waits in pending, so two calls are needed to get past it. last holds the
 * token most recently returned, an inserted IMUL included. Words and numbers are carried as String
 * values; operator symbols carry no value.
 */
package com.tallezo.calc.client.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.Reader;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

/**
 * Splits the input line's parse text, or a kernel answer, into tokens. `_V_AB` is a name (the
 * capital letters), `_P_sin` a built-in function, `_Last` the last result; other bare words are
 * constants, `i`, `j` or `I` the imaginary unit, and `Error...` the rest of a kernel error. An
 * IMUL is put between two tokens that stand side by side as a product, as in `2_V_X` or
 * `(1)(2)`, but not between a name and `(`, which SubScanner's types decide on.
 */
public class LexicalScanner implements Scanner {

    /**
     * Depth 3 is what number() needs: for `2E+x` it pushes back the x, the + and the E, three
     * characters, and a smaller buffer would make unread throw an IOException.
     */
    private PushbackReader in = null;

    private Symbol last = null;

    /**
     * Holds the real token while the IMUL made in front of it is returned; null at all other
     * times.
     */
    private Symbol pending = null;

    public LexicalScanner(Reader reader) {
        this.in = new PushbackReader(reader, 3);
    }

    public LexicalScanner(InputStream input) {
        this(new InputStreamReader(input));
    }

    public Symbol next_token() throws IOException {
        Symbol sym = this.pending;
        this.pending = null;
        if (sym == null) {
            sym = scan();
            // Example `2_V_X`: scan gives NUMBER 2, then NAME X, and since NUMBER ends a factor
            // and NAME starts one, the caller gets IMUL and then NAME from pending. A token taken
            // from pending is not tested again, and last is then IMUL, so at most one IMUL ever
            // goes between two tokens.
            if (this.last != null && endsFactor(this.last.sym) && startsFactor(sym.sym)
                    && !(this.last.sym == ParserSymbols.NAME && sym.sym == ParserSymbols.LPAREN)) {
                this.pending = sym;
                sym = new Symbol(ParserSymbols.IMUL);
            }
        }
        this.last = sym;
        return sym;
    }

    private static boolean endsFactor(int sym) {
        return sym == ParserSymbols.NUMBER || sym == ParserSymbols.NAME || sym == ParserSymbols.RPAREN
                || sym == ParserSymbols.IMAGINARY || sym == ParserSymbols.CONSTANT
                || sym == ParserSymbols.LAST || sym == ParserSymbols.FACTORIAL;
    }

    private static boolean startsFactor(int sym) {
        return sym == ParserSymbols.NUMBER || sym == ParserSymbols.NAME || sym == ParserSymbols.LPAREN
                || sym == ParserSymbols.IMAGINARY || sym == ParserSymbols.CONSTANT
                || sym == ParserSymbols.LAST || sym == ParserSymbols.BUILTIN;
    }

    private int read() throws IOException {
        return this.in.read();
    }

    private void unread(int c) throws IOException {
        // End of input (-1) is not pushed back, so a later read still sees end of input instead of
        // a stray character.
        if (c >= 0) {
            this.in.unread(c);
        }
    }

    private boolean next(char expected) throws IOException {
        int c = read();
        if (c == expected) {
            return true;
        }
        unread(c);
        return false;
    }

    private String word() throws IOException {
        StringBuilder buf = new StringBuilder();
        int c = read();
        while (c >= 0 && Character.isLetterOrDigit(c)) {
            buf.append((char) c);
            c = read();
        }
        unread(c);
        return buf.toString();
    }

    private Symbol scan() throws IOException {
        int c = read();
        while (c >= 0 && Character.isWhitespace(c)) {
            c = read();
        }
        if (c < 0) {
            return new Symbol(ParserSymbols.EOF);
        }
        // A leading dot starts a number, so `.5` is one NUMBER token.
        if (Character.isDigit(c) || (c == '.')) {
            return number(c);
        }
        if (Character.isLetter(c)) {
            unread(c);
            String w = word();
            if (w.equals("i") || w.equals("j") || w.equals("I")) {
                return new Symbol(ParserSymbols.IMAGINARY, w);
            }
            if (w.equals("Error")) {
                StringBuilder msg = new StringBuilder(w);
                // Everything from the word to the end of the input becomes the message, so
                // ERRORTEXT is always followed by EOF.
                for (c = read(); c >= 0; c = read()) {
                    msg.append((char) c);
                }
                return new Symbol(ParserSymbols.ERRORTEXT, msg.toString().trim());
            }
            return new Symbol(ParserSymbols.CONSTANT, w);
        }
        switch (c) {
            case '_':
                // Only the capital letters that follow are taken, so `_V_ABx` gives NAME AB and
                // leaves x for the next token; with no capital letter after `_V_` nothing is
                // returned here and the error symbol results.
                if (next('V') && next('_')) {
                    StringBuilder name = new StringBuilder();
                    for (c = read(); c >= 0 && Character.isUpperCase(c); c = read()) {
                        name.append((char) c);
                    }
                    unread(c);
                    if (name.length() > 0) {
                        return new Symbol(ParserSymbols.NAME, name.toString());
                    }
                } else if (next('P') && next('_')) {
                    return new Symbol(ParserSymbols.BUILTIN, word());
                } else if (word().equals("Last")) {
                    return new Symbol(ParserSymbols.LAST);
                }
                break;
            case '"':
                StringBuilder text = new StringBuilder("\"");
                for (c = read(); c >= 0 && c != '"'; c = read()) {
                    text.append((char) c);
                }
                // A string with no closing quote gets no STRING token; the error symbol results
                // instead.
                if (c == '"') {
                    // letters typed into a string come as names: "_V_A_V_B" is "AB"
                    return new Symbol(ParserSymbols.STRING, text.append('"').toString().replace("_V_", ""));
                }
                break;
            case '+': return new Symbol(ParserSymbols.PLUS);
            case '-': return new Symbol(ParserSymbols.MINUS);
            case '*': return new Symbol(ParserSymbols.TIMES);
            case '/': return new Symbol(ParserSymbols.DIVIDE);
            case '^': return new Symbol(ParserSymbols.POWER);
            case '!': return new Symbol(ParserSymbols.FACTORIAL);
            case '(': return new Symbol(ParserSymbols.LPAREN);
            case ')': return new Symbol(ParserSymbols.RPAREN);
            case '[': return new Symbol(ParserSymbols.LBRACKET);
            case ']': return new Symbol(ParserSymbols.RBRACKET);
            case ',': return new Symbol(ParserSymbols.COMMA);
            case '=': return new Symbol(ParserSymbols.EQ);
            case '<': return new Symbol(next('=') ? ParserSymbols.LE : ParserSymbols.LT);
            case '>':
                // `>>` is tested before `>=`, so two greater-than signs always make STORE.
                if (next('>')) {
                    return new Symbol(ParserSymbols.STORE);
                }
                return new Symbol(next('=') ? ParserSymbols.GE : ParserSymbols.GT);
        }
        return new Symbol(ParserSymbols.error);
    }

    /**
     * Digits with an optional fraction and exponent, as in `12.5` or `1.5E-7`; an `E` that no
     * digits follow is left for the next token.
     */
    private Symbol number(int c) throws IOException {
        StringBuilder buf = new StringBuilder();
        // Only the first dot is taken, so `1.2.3` gives NUMBER 1.2 and then NUMBER .3, between
        // which next_token puts an IMUL.
        while (Character.isDigit(c) || (c == '.' && buf.indexOf(".") < 0)) {
            buf.append((char) c);
            c = read();
        }
        if (c == 'E') {
            int sign = read();
            int digit = (sign == '+' || sign == '-') ? read() : sign;
            if (Character.isDigit(digit)) {
                buf.append('E');
                if (digit != sign) {
                    buf.append((char) sign);
                }
                c = digit;
                while (Character.isDigit(c)) {
                    buf.append((char) c);
                    c = read();
                }
            } else {
                // For `3E` at end of input, sign and digit are both -1 and nothing is appended.
                // The E comes back through the last unread, so it is later read as CONSTANT E with
                // an IMUL in front of it.
                unread(digit);
                if (digit != sign) {
                    unread(sign);
                }
            }
        }
        unread(c);
        return new Symbol(ParserSymbols.NUMBER, buf.toString());
    }
}
