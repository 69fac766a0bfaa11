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

public class SubScanner implements Scanner {

	private LexicalScanner lexscanner = null;

	private Vector varVector = null;

	private Symbol nextSym = null;

	private boolean lastSymWasIMUL = false;

	private int varSize = 0;

	private boolean sequence = false;

	/*
	 * names are looked up in the namespace until token 17 or 22 has been read
	 */
	private boolean doLookup = true;

	private boolean storeSeen = false;

	public SubScanner(String input) {
		lexscanner = new LexicalScanner(new StringReader(input));
	}

	public SubScanner(InputStream inputStream) {
		lexscanner = new LexicalScanner(inputStream);
	}

	/**
	 * Returns buffered symbols first: pieces of a looked-up name, then the token that ended the
	 * name run. Only when nothing is buffered is a new token read.
	 */
	public Symbol next_token() throws Exception {
		Symbol sym = null;
		if (varVector != null) {
			if (varVector.isEmpty()) {
				if (lastSymWasIMUL) {
					sym = new Symbol(15);
				} else if (nextSym != null) {
					sym = nextSym;
					nextSym = null;
				}
				varVector = null;
			} else if (varSize == varVector.size()) {
				sym = lookupVarSymbol(varVector.remove(0));
			} else {
				sym = new Symbol(15);
				varSize--;
			}
		} else if (nextSym != null) {
			sym = nextSym;
			nextSym = null;
		}
		if (sym == null) {
			sym = getNextToken();
			if (sym.sym == 25) {
				if (doLookup) {
					buildVarVector(sym);
					// The recursive call emits the first piece, or the saved token if the lookup
					// result is empty.
					sym = next_token();
				} else {
					// No lookup: join consecutive names, skipping implicit multiplications.
					StringBuffer nameBuffer = new StringBuffer();
					// Token 15 between names is dropped. The first token that is neither 25 nor 15
					// is kept in nextSym for the next call.
					while (sym.sym == 25) {
						nameBuffer.append(sym.value);
						sym = getNextToken();
						while (sym.sym == 15) {
							sym = getNextToken();
						}
					}
					nextSym = sym;
					sym = new Symbol(25, nameBuffer.toString());
				}
			}
		}
		return sym;
	}

	protected Symbol lookupVarSymbol(Object var) {
		Symbol sym = null;
		if (var != null) {
			int vartype = Namespace.lookupType(var);
			if (vartype == 4) {
				sym = new Symbol(33, var);
			} else if (vartype == 1) {
				sym = new Symbol(30, var);
			} else if (vartype == 2) {
				sym = new Symbol(31, var);
			} else if (vartype == 3) {
				sym = new Symbol(32, var);
			} else if (this.sequence) {
				sym = new Symbol(29, var);
			} else if (vartype == 5) {
				sym = new Symbol(26, var);
			} else {
				sym = new Symbol(25, var);
			}
		}
		return sym;
	}

	protected void buildVarVector(Symbol sym) throws Exception {
		varVector = null;
		StringBuffer nameTokenBuf = new StringBuffer();
		while (sym.sym == 25 || sym.sym == 15) {
			if (sym.sym == 25) {
				nameTokenBuf.append(sym.value);
				// Records whether the run ended on a token 15, so it can be emitted again after
				// the last piece.
				lastSymWasIMUL = false;
			} else {
				// this is an IMUL
				lastSymWasIMUL = true;
			}
			// need a multicharacter lookahead
			sym = getNextToken();
		}
		// varSize starts equal to the vector size, which makes the first piece due.
		varVector = Namespace.lookup(nameTokenBuf.toString());
		varSize = varVector.size();
		nextSym = sym;
	}

	protected Symbol getNextToken() throws Exception {
		Symbol sym = lexscanner.next_token();
		// These flags are set but never cleared, so they hold for the rest of this scanner's
		// input.
		if (sym.sym == 17) {
			doLookup = false;
			storeSeen = true;
		} else if (sym.sym == 22) {
			doLookup = false;
		} else if (sym.sym == 28 && sym.value != null && sym.value.equals("Seq")) {
			sequence = true;
		}
		return sym;
	}

	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			try {
				FileInputStream fin = new FileInputStream(args[i]);
				SubScanner scanner = new SubScanner(fin);
				Symbol sym = null;
				// Stops after printing the first symbol whose id is 0.
				while (sym == null || sym.sym != 0) {
					sym = scanner.next_token();
					System.out.println("left:" + sym.left + " right:" + sym.right + " --" + sym.value + "--"
							+ getTokenName(sym.sym) + "--");
				}
			} catch (FileNotFoundException fnfEx) {
				System.err.println("File " + args[i] + " not found");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private static String getTokenName(int tokenid) {
		String tokenName = "UNKNOWN TOKEN";
		try {
			Field[] examplefields = ParserSymbols.class.getFields();
			for (int t = 0; t < examplefields.length; t++) {
				// The first matching field wins. A field that getInt cannot read throws, which
				// ends the search with "UNKNOWN TOKEN".
				if (examplefields[t].getInt(null) == tokenid) {
					tokenName = examplefields[t].getName();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
		return tokenName;
	}
}
