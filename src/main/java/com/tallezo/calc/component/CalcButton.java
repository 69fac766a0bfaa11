/*
 * Swing button carrying the extra data that the loader and ButtonActionListener rely on: an action
 * type number, the user text used as a token's display text, function and numeric flags, and an
 * info text and caret offset kept for callers. Every constructor applies the same look through
 * changeUISettings.
 */
package com.tallezo.calc.component;

import com.tallezo.calc.plaf.CalcButtonUI;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public class CalcButton extends JButton {
	private int caretoffset = 0;
	private String userString = null;
	/**
	 * 0 is the insert action in the loader's action map, so a button starts out as an insert
	 * button.
	 */
	private int action_type = 0;
	private boolean function = false;
	private String infoText = null;
	private boolean numeric = false;

	public CalcButton(String text) {
		super();
		setText(text);
		setUserText(text);
		action_type = 0;
		changeUISettings();
	}

	/**
	 * Installs CalcButtonUI and makes the button transparent and unfocusable, so clicking it
	 * leaves keyboard focus where it was.
	 */
	protected void changeUISettings(){
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		setIconTextGap(5);
		setUI(new CalcButtonUI());
		setOpaque(false);
		setRolloverEnabled(true);
		setHorizontalTextPosition(CENTER);
		setFocusable(false);
	}

	public CalcButton(String text, String elementText) {
		this(text);
		setActionCommand(elementText);
		action_type = 0;
	}

	public CalcButton(String text, String elementText, int caretOffset) {
		this(text, elementText);
		caretoffset = caretOffset;
		action_type = 0;
	}

	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("[");
		buff.append(getText());
		buff.append(",");
		buff.append(getActionCommand());
		buff.append(",");
		buff.append(action_type);
		buff.append("]");
		return buff.toString();
	}

	public int getCaretOffset() {
		return caretoffset;
	}

	public int getActionType() {
		return action_type;
	}

	/**
	 * Unboxes the argument, so a null value throws NullPointerException.
	 */
	public void setActionType(Integer at) {
		action_type = at.intValue();
	}

	public void setFunction(boolean b) {
		function = b;
	}

	public boolean isFunctionButton() {
		return function;
	}

	public void setUserText(String s) {
		userString = s;
	}

	public void setInfoText(String s) {
		infoText = s;
	}

	public String getInfoText() {
		return infoText;
	}

	public boolean isNumeric() {
		return numeric;
	}

	public void setNumeric(boolean b) {
		numeric = b;
	}

	/**
	 * Falls back to the current button text when no user text has been set.
	 */
	public String getUserText() {
		String retString = null;
		if (userString != null) {
			retString = userString;
		} else {
			retString = this.getText();
		}
		return retString;
	}
}
