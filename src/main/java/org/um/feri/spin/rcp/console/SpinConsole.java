/*
 * Finds or creates an Eclipse message console for a Spin action and brings it into view. Callers
 * set file and parentAction first, because findCreateConsole builds the console name from them
 * plus the current time.
 */
package org.um.feri.spin.rcp.console;

import java.util.Calendar;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class SpinConsole {
	
	MessageConsole promelaConsole;
	MessageConsoleStream messageStream;
	String consoleName = "Spin";
	public String file;
	public String parentAction;
	
	/**
	 * Returns an existing console whose name before " (" matches this one, so each action and file
	 * pair shares one console that keeps its first timestamp. For example, with parentAction
	 * "Automata View" and file "", the compared prefix is "Spin [Automata View] ".
	 */
	public MessageConsole findCreateConsole() {
		setConsoleName();
		ConsolePlugin consolePlugin = ConsolePlugin.getDefault();
		IConsoleManager cm = consolePlugin.getConsoleManager();
		IConsole[] existingConsole = cm.getConsoles();
		// reuse a console whose name matches up to the date suffix
		for (int i = 0; i < existingConsole.length; i++) {
			if (consoleName.substring(0,consoleName.indexOf(" ("))
				.equals(existingConsole[i].getName().substring(0,existingConsole[i].getName().indexOf(" (")))) {
				cm.showConsoleView(existingConsole[i]);
				return (MessageConsole) existingConsole[i];
			}
		}
		MessageConsole popup = new MessageConsole(consoleName, null);
		cm.addConsoles(new IConsole[] { popup });
		cm.showConsoleView(popup);		
		return popup;
	}
	
	public void deleteConsoleContent() {
		promelaConsole.clearConsole();
	}
	
	private void setConsoleName() {
		consoleName = consoleName + " ["+parentAction+"] " + file + " (" + returnDate() + ")";
	}
	
	private String returnDate() {
		Calendar date = Calendar.getInstance();
		return date.getTime().toString();
	}

}
