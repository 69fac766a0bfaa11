/*
 * Shows the help tab, then the help page named by the clicked CalcButton's action command, e.g.
 * "datatab.text". Events from any other source are ignored.
 */
package com.tallezo.calc.component;

import com.tallezo.calc.MainPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class HelpButtonListener
	implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source instanceof CalcButton) {
			String actionid = ((CalcButton)source).getActionCommand();
			MainPanel.showTab(Messages.getString("Calculator.help-tab"));
            ComponentFactory.getHelp().showHelpPage(actionid);
		}
	}

}
