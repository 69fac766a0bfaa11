/*
 * Turns keystrokes into edits on the shared IOModel from ModelFactory. keyPressed handles Enter,
 * Backspace and Delete, and keyTyped inserts digits, letters and a fixed set of symbols. After
 * each typed key, keyTyped refreshes the model's document and repaints the IO display. The
 * functionMode flag chooses how a letter is inserted.
 */
package com.tallezo.calc.component;

import com.tallezo.calc.model.IOModel;
import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.model.TokenElement;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** This class handles keyboard input from the user.
  ***/
public class CalcKeyboardListener
	extends KeyAdapter
{
	/**
	 * When false, a letter goes in as a variable token; when true, as plain text. Each symbol in
	 * the keyTyped switch sets it back to false.
	 */
	private boolean functionMode = false;

    @Override
	public void keyPressed(KeyEvent e)
	{
        IOModel model = ModelFactory.getIOModel();
		// Each of these keys maps to its own model action and is consumed so no later listener
		// handles it; other keys are left to keyTyped.
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			model.handleInput();
			e.consume();
		} else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
        {
            model.backspace();
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_DELETE)
        {
            model.delete();
            e.consume();
        }
	}

    @Override
	public void keyTyped(KeyEvent e)
	{
        IOModel model = ModelFactory.getIOModel();
		char c = e.getKeyChar();
		if ( c>='0' && c<='9') {
			model.insertInput(Character.toString(c));
		} else if ((c>='a' && c<='z') || (c>='A' && c<='Z')) {
			String upperChar = Character.toString(c);
			// Typing 'x' in this branch inserts a token shown as "X" whose second value is "_V_X";
			// the letter is upper-cased before both are built.
			if (!functionMode) {
				upperChar = upperChar.toUpperCase();
				StringBuffer maplebuffer = new StringBuffer("_V_");
				maplebuffer.append(upperChar);
				model.insertInput(new TokenElement(upperChar, maplebuffer.toString()));
			} else {
				model.insertInput(upperChar);
			}
		} else {
			switch (c) {
                case '^': 
                case '-':
                case '+':
                case '(':
                case ')':
                case '!':
                case '[':
                case ']':
				case ',':
                case ':':
				case '*':
				case '"':
				case '/':
				case '.':
				case '#':
				case ' ':
				case '<':
				case '=':
					functionMode = false;
					model.insertInput(Character.toString(c));
					break;

                case '>':
                    // Appends " >> " only when the parse string holds no ">>" yet, so a document
                    // gets this token at most once.
                    if (model.getDocument().toParseString().indexOf(">>") < 0)
                    {
                        model.appendInput(new TokenElement(" >> ", ">>"));
                    }
                    break;
			} // end SWITCH
		} // end IF

        // Characters outside the tests above insert nothing, yet they are still consumed and still
        // trigger the update and repaint below.
        e.consume();
		
        model.updateDocument();

        IODisplayPanel display = ComponentFactory.getIODisplay();
        display.repaint();
	}

    @Override
	public void keyReleased(KeyEvent e)
	{
		e.consume();
	}
}
