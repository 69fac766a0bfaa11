/*
 * Routes clicks from calculator buttons to the shared IO model or, when the IO display is hidden,
 * to the matrix panel. Each CalcButton carries an action type number taken from
 * ButtonPropertiesLoader's action map, and actionPerformed branches on it to insert, edit, wrap,
 * append or store tokens, or to run handleInput. insertInput is the common path for plain
 * insertion and adds an empty parenthesis pair after function buttons. After any CalcButton event
 * while the display is visible, the model is refreshed with updateDocument.
 */
package com.tallezo.calc.component;

import com.tallezo.calc.model.AbstractTokenElement;
import com.tallezo.calc.model.IOModel;
import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.model.MutableTokenElement;
import com.tallezo.calc.model.TokenDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ButtonActionListener implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent evt) {
		// While the IO display is showing, all editing goes to the IO model; otherwise only
		// numeric buttons have any effect.
		if (ComponentFactory.getIODisplay().isVisible()) {
			IOModel ioModel = ModelFactory.getIOModel();

			if (evt.getSource() instanceof CalcButton) {
				CalcButton b = (CalcButton) evt.getSource();
				int actionType = b.getActionType();
				// The type numbers match the loader's action map: 2 execute, 3 clear, 7 back, 6
				// forward, 5 delete, 4 backspace.
				if (actionType == 2) {
					ioModel.handleInput();
				} else if (actionType == 3) {
					ioModel.clear();
				} else if (actionType == 7) {
					ioModel.moveCursor(-1);
				} else if (actionType == 6) {
					ioModel.moveCursor(1);
				} else if (actionType == 5) {
					ioModel.delete();
				} else if (actionType == 4) {
					ioModel.backspace();
				} else if (actionType == 8) {
					// Type 8 (append) adds the token at the end only when the document is
					// non-empty and its parse string does not already contain the command, so a
					// second press does nothing.
					String userTxt = b.getUserText();
					String actionCmd = b.getActionCommand();
					TokenDocument ioDoc = ioModel.getDocument();

					// check if ioDoc already contains actionCmd
					if (ioDoc.length() > 0) {
						String ioDocStr = ioDoc.toParseString();
						if (ioDocStr.indexOf(actionCmd) < 0) {
							ioModel.appendInput(ModelFactory.createTokenElement(userTxt, actionCmd));
						}
					}
				} else if (actionType == 1) {
					// Type 1 (wrap) is a plain insert on an empty document. _P_graph and _P_data
					// instead wrap the whole existing input as the command's argument and call
					// handleInput. If the input already begins with either command, only a repeat
					// of the same command reruns it, and input beginning with _P_SolveInequal is
					// rerun unchanged.
					String userTxt = b.getUserText();
					String actionCmd = b.getActionCommand();
					TokenDocument ioDoc = ioModel.getDocument();
					AbstractTokenElement el = ModelFactory.createTokenElement(userTxt, actionCmd);
					if (ioDoc.length() == 0) {
						insertInput(b);
					} else {
						if ("_P_graph".equals(actionCmd) || "_P_data".equals(actionCmd)) {
							if (ioDoc.startsWith("_P_graph") || ioDoc.startsWith("_P_data")) {
								if (ioDoc.startsWith(actionCmd)) {
									ioModel.handleInput();
								}
							} else if (ioDoc.startsWith("_P_SolveInequal")) {
								ioModel.handleInput();
							} else {
								// Example: a document holding x+1 becomes _P_graph(x+1), because
								// the element and "(" go in at position 0 and ")" goes at the end
								// before handleInput.
								ioModel.setCursor(0);
								ioModel.insertInput(el);
								ioModel.insertInput("(");
								ioModel.appendInput(")");
								ioModel.handleInput();
							}
						} else {
							insertInput(b);
						}
					}
				} else if (actionType == 0) {
					insertInput(b);
				} else if (actionType == 9) {
					// Type 9 (store) acts only on an empty document: it appends the button's
					// token, "()" and " >> ", then steps the cursor back two places from the end.
					if (ioModel.getDocument().length() == 0) {
						AbstractTokenElement storeTE = ModelFactory.createTokenElement(b.getText(), b.getActionCommand());
						AbstractTokenElement assignTE = ModelFactory.createTokenElement(" >> ", ">>");
						AbstractTokenElement twoParensTE = ModelFactory.createTokenElement("()");
						ioModel.appendInput(storeTE);
						ioModel.appendInput(twoParensTE);
						ioModel.appendInput(assignTE);
						ioModel.moveCursor(-1);
						ioModel.moveCursor(-1);
					}
				}

				// Runs after every CalcButton branch, including action types that match none of
				// them.
				ioModel.updateDocument();
			} else {
				// sources other than calculator buttons insert their action command
				ioModel.insertInput(evt.getActionCommand());
			}
		} else {
			// With the display hidden, only buttons flagged numeric forward their command to the
			// matrix panel; every other source is ignored.
			Object src = evt.getSource();
			if (src instanceof CalcButton) {
				CalcButton b = (CalcButton) src;
				if (b.isNumeric()) {
					ComponentFactory.getMatrixPanel().handleInput(evt.getActionCommand());
				}
			}
		}

	}

	protected void insertInput(CalcButton b) {
		String userTxt = b.getUserText();
		String actionCmd = b.getActionCommand();
		IOModel ioModel = ModelFactory.getIOModel();
		ioModel.insertInput(ModelFactory.createTokenElement(userTxt, actionCmd));
		// Function buttons get an empty parenthesis pair after their token, and the cursor then
		// steps back one place from the end of that pair.
		if (b.isFunctionButton()) {
			ioModel.insertInput(new MutableTokenElement("()"));
			ioModel.moveCursor(-1);
		}
	}
}
