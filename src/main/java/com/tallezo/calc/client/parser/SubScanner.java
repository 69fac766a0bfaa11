package com.tallezo.calc.client.parser;

import com.tallezo.calc.model.variable.Namespace;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.Vector;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

/**
 * <r/>
 * <b>Description:</b>
 *   The <code>SubScanner</code> class acts as a secondary scanner within
 * the LR-parsing mechanism. It wraps a <code>LexicalScanner</code> and
 * resolves runs of identifier tokens through <code>Namespace</code> lookups.
 */
public class SubScanner implements Scanner
{
    private LexicalScanner lexscanner = null;

    // List of variable names found for the current run of identifier tokens.
    private Vector varVector = null;

    // A pointer to look-ahead token used when a string of AlphaIdentifier tokens are processed.
    private Symbol nextSym = null;

    // Keep track of IMUL just had to add to the varVector
    private boolean lastSymWasIMUL = false;

    // Instead of nulling out the vector we keep track of the size.
    private int varSize = 0;

    // Flag to determine when we have seen the keyword Seq
    private boolean sequence = false;

    // Flag to determine whether we should perform symbol table lookups: names are looked up in
    // the namespace until STORE or ERRORTEXT has been read
    private boolean doLookup = true;

    // Variable to determine whether we have seen the store operator
    private boolean storeSeen = false;

    /**
     * <r/><b>Description:</b>
     *   Simple constructor that defers almost all processing to the 
     * <code>LexicalScanner</code> with which it is associated.
     * @param str - the string to be parsed.
     */
    public SubScanner(String str) 
    {
        this.lexscanner = new LexicalScanner(new StringReader(str));
    }


    /**
     * <r/><b>Description:</b>
     *   Simple constructor that defers almost all processing to the 
     * <code>LexicalScanner</code> with which it is associated.
     * @param input - the <code>InputStream</code> to be parsed.
     */
    public SubScanner(InputStream input) 
    {
        this.lexscanner = new LexicalScanner(input);
    }

    /**
     * <r/><b>Description:</b>
     *   This method is the main entry point to SubScanner.  The sub scanner
     * needs to operate independently and interupt the parsing stream when
     * variable names are at hand.  Being that I need a look ahead symbol, I 
     * needed an instance variable to store it in.
     * @return Symbol token
     */
    public Symbol next_token() throws Exception 
    {
        // Pending names from a resolved identifier run, or a saved look-ahead, are returned before
        // any new token is read.
        Symbol sym = null;

        //
        // In the case that we processed an AlphaIdentifier token in
        // buildVarVector() the var vector may have some left over values
        // in it.  We return them one by one below otherwise we return
        // the var input stream symbol returned to us buildVarVector()
        //
        if (this.varVector != null) 
        {
            // are we out  of variables?
            if (this.varVector.isEmpty()) 
            {
                // A run that ended in IMUL emits that IMUL here; the look-ahead stays in nextSym
                // and is returned by the branch below on the next call.
                if (this.lastSymWasIMUL) 
                {
                    sym = new Symbol(ParserSymbols.IMUL);
                } 
                else if (this.nextSym != null) 
                {
                    sym = this.nextSym;
                    this.nextSym = null;
                }
                // reset our vector
                this.varVector = null;
            } 
            else 
            {
                // Symbols returned by lookupVarSymbol have been processed to 
                // determine which token type and they do not need further
                // processing by the parser.
                if (this.varSize == this.varVector.size()) 
                {
                    sym = lookupVarSymbol(this.varVector.remove(0));
                } 
                else 
                {
                    sym = new Symbol(ParserSymbols.IMUL);
                    this.varSize--;
                }
            }
        } 
        else if (this.nextSym != null) 
        {
            sym = this.nextSym;
            this.nextSym = null;
        }
        if (sym == null) 
        {
            sym = getNextToken();
            if (sym.sym == ParserSymbols.NAME)
            {
                if (this.doLookup)
                {
                    // The recursive call returns the first token from the new vector. If the
                    // lookup returned no names, it returns the look-ahead, or an IMUL if the run
                    // ended with one.
                    buildVarVector(sym);
                    //
                    // Since the Symbols processed by lookupVarSymbol require no
                    // additional work by the parser, we call this method to
                    // get them.
                    //
                    sym = this.next_token();
                }
                else
                {
                    // With lookups off, consecutive identifiers are joined into one
                    // AlphaIdentifier and IMUL tokens between them are dropped, e.g. a IMUL b
                    // becomes "ab".
                    StringBuffer buff = new StringBuffer();
                    while (sym.sym == ParserSymbols.NAME)
                    {
                        buff.append(sym.value);
                        do
                        {
                            sym = getNextToken();
                        } 
                        while (sym.sym == ParserSymbols.IMUL);
                    }
                    // The token that ended the run is returned on the next call.
                    this.nextSym = sym;
                    return new Symbol(ParserSymbols.NAME,
                        buff.toString());
                }
           }
        }

        return sym;
    }

    /**
     * <r/><b>Description:</b>
     *   Searches the symbol table for the given variable name.  Based upon
     * the type of anything found in the symbol table a Symbol is created
     * and returned to next_token() which then passes it to the Parser.
     * @param value the variable name taken from the var vector.
     * @returns a Symbol that has been processed by a Symbol Table lookup, or
     *          null if the value is null.
     */
    protected Symbol lookupVarSymbol(Object value) 
    {
        Symbol sym = null;

        //
        // Is this called without having a symbol value in the lexical scanner?
        //
        if (value != null) 
        {
            // Order matters: the sequence flag is tested after types 4, 1, 2 and 3 but before 5,
            // so inside a sequence a type 5 name gets SEQNAME instead of FUNCVAR.
            int type = Namespace.lookupType(value);
            if (type == 4) 
            {
                sym = new Symbol(ParserSymbols.STRINGVAR, value);
            } 
            else if (type == 1) 
            {
                sym = new Symbol(ParserSymbols.LISTVAR, value);
            } 
            else if (type == 2) 
            {
                sym = new Symbol(ParserSymbols.MATRIXVAR, value);
            } 
            else if (type == 3) 
            {
                sym = new Symbol(ParserSymbols.TABLEVAR, value);
            } 
            else if (sequence) 
            {
                sym = new Symbol(ParserSymbols.SEQNAME, value);
            } 
            else if (type == 5) 
            {
                sym = new Symbol(ParserSymbols.FUNCVAR, value);
            } 
            else 
            {
                sym = new Symbol(ParserSymbols.NAME, value);
            }
        } 
        // Null when value is null; next_token() then reads a fresh token.
        return sym;
    }

    /***
    * <r/><b>Description:</b>
    *   Look-Ahead method looks for strings of AlphaIdentifier tokens.
    * If a string of AlphaIdentifiers is seen then this method is called
    * so that the string of AlphaIdentifier tokens can be passed into the
    * Symbol table lookup as one thing not many.
    * @param sym the tentative first symbol in a list of AlphaIdentifier
    *            tokens
    */
    protected void buildVarVector(Symbol sym) throws Exception
    {
        // Reinitialize the vector
        this.varVector = null;
        StringBuffer buff = new StringBuffer();
        // IMUL tokens inside the run are absorbed; lastSymWasIMUL reflects only the last token
        // read, so only a trailing IMUL is re-emitted after the names.
        while ((sym.sym == ParserSymbols.NAME) || (sym.sym == ParserSymbols.IMUL)) 
        {
            // read in the chain of alpha identifiers
            if (sym.sym == ParserSymbols.NAME) 
            {
                buff.append(sym.value);
                this.lastSymWasIMUL = false;
            } 
            else 
            {
                // keep track of whether IMUL caused something to be picked up
                this.lastSymWasIMUL = true;
            }
            sym = getNextToken();
        }
        // The joined text is resolved as one string; varSize records the starting count for
        // interleaving IMULs in next_token().
        this.varVector = Namespace.lookup(buff.toString());
        this.varSize = this.varVector.size();
        // Since the look-ahead token isn't associated with it then we set it up
        // to be the next token to be processed in the code above.
        this.nextSym = sym;
    }

    /**
     * <r/><b>Description:</b>
     *   Calls the next_token method on the associated LexicalScanner.
     * @returns the next Symbol in the Lexical scanner.
     */
    protected Symbol getNextToken() throws Exception
    {
        Symbol sym = this.lexscanner.next_token();
        // These flags are only set, never reset, so once STORE or ERRORTEXT is read, lookups stay
        // off for the rest of this scanner's input.
        if (sym.sym == ParserSymbols.STORE)
        {
            this.doLookup = false;
            this.storeSeen = true;
        }
        else if (sym.sym == ParserSymbols.ERRORTEXT)
        {
            this.doLookup = false;
        }
        else if ((sym.sym == ParserSymbols.BUILTIN) && 
                 (sym.value != null) && (sym.value.equals("Seq")))
        {
            this.sequence = true;
        }
        return sym;
    }

    /**
     * <r/><b>Description:</b>
     *   This main method is used for testing purposes only.  It is
     * not meant to operate as a production version.
     * @param argv array of arguments, each being a filename.
     */
    public static void main(String argv[]) 
    {
        for (int i = 0; i < argv.length; i++) 
        {
            try (InputStream input = new FileInputStream(argv[i]))
            {
                SubScanner subScanner = new SubScanner(input);

                Symbol sym = null;
                while ( (sym == null) || (sym.sym != ParserSymbols.EOF)) 
                {
                    sym = subScanner.next_token();

                    System.out.println("left:"+sym.left+" right:"+sym.right+
                        " --"+sym.value+"--"+getTokenName(sym.sym)+"--");

                }
            } 
            catch (FileNotFoundException fne) 
            {
                System.err.println("File "+argv[i]+" not found");
            } 
            catch(Exception ex) 
            {
                ex.printStackTrace();
            }
        }
    }
    /**
     * <r/><b>Description:</b>
     *   Code added for debugging purposes.  For any token output from the lexer
     * it generates text from the name of the token type.
     */
    private static String getTokenName(int token)
    {
        try 
        {
            Class clazz = ParserSymbols.class;
            Field[] fields = clazz.getFields();
            int len = fields.length;
            for (int i = 0; i < len; i++)
            {
                // getInt(null) reads static int-compatible fields only; any other field throws,
                // which ends the search and yields UNKNOWN TOKEN.
                if ((fields[i].getInt(null))== token )
                {
                    return fields[i].getName();
                }
            }
        } 
        catch (Exception e) 
        {
            e.printStackTrace(System.err);
        }
        return "UNKNOWN TOKEN";
    }

}
