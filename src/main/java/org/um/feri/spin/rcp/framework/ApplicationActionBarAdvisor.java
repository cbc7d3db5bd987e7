/*
 * Builds the window's actions once in makeActions, then places them in fillMenuBar and
 * fillCoolBar. The workbench calls makeActions before the fill methods, so the fields set there
 * are ready for both. The single spinActions array feeds both the Spin menu and the tool bar. Menu
 * and tool bar therefore show the same action objects in the same order, and enabling an action
 * enables its menu item and tool item together.
 */
package org.um.feri.spin.rcp.framework;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.NewWizardMenu;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.um.feri.spin.rcp.menu.actions.AutomataViewAction;
import org.um.feri.spin.rcp.menu.actions.RedundancyCheckAction;
import org.um.feri.spin.rcp.menu.actions.SimulationAction;
import org.um.feri.spin.rcp.menu.actions.SymbolTableAction;
import org.um.feri.spin.rcp.menu.actions.SyntaxCheckAction;
import org.um.feri.spin.rcp.menu.actions.VerificationAction;
import org.um.feri.spin.rcp.st2msc_comm.St2MSCAction;

/**
 * File and Window menus of the workbench, and the Spin menu and tool bar with the actions of
 * menu/actions.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	/**
	 * Kept for the NewWizardMenu built in fillMenuBar.
	 */
	private IWorkbenchWindow window;
	private IAction importAction;
	private IAction saveAction;
	private IAction exitAction;
	private IAction preferencesAction;
	private IAction[] spinActions;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	protected void makeActions(IWorkbenchWindow window) {
		this.window = window;
		importAction = ActionFactory.IMPORT.create(window);
		// Registering hands each action to the advisor, which disposes it with the window and
		// binds its command key.
		register(importAction);
		saveAction = ActionFactory.SAVE.create(window);
		register(saveAction);
		exitAction = ActionFactory.QUIT.create(window);
		register(exitAction);
		preferencesAction = ActionFactory.PREFERENCES.create(window);
		register(preferencesAction);

		spinActions = new IAction[] {
				new SyntaxCheckAction(window),
				new SymbolTableAction(window),
				new RedundancyCheckAction(window),
				new AutomataViewAction(window),
				new VerificationAction(window),
				new SimulationAction(window),
				new St2MSCAction(window) };
		for (IAction action : spinActions) {
			// not enabled until a Promela editor is selected
			action.setEnabled(false);
			register(action);
		}
	}

	protected void fillMenuBar(IMenuManager menuBar) {
		MenuManager fileMenu = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
		MenuManager newMenu = new MenuManager("&New", ActionFactory.NEW.getId());
		newMenu.add(new NewWizardMenu(window));
		fileMenu.add(newMenu);
		fileMenu.add(new Separator());
		fileMenu.add(importAction);
		fileMenu.add(saveAction);
		fileMenu.add(new Separator());
		fileMenu.add(exitAction);

		MenuManager spinMenu = new MenuManager("&Spin", "spin");
		for (IAction action : spinActions)
			spinMenu.add(action);

		MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW);
		windowMenu.add(preferencesAction);

		menuBar.add(fileMenu);
		menuBar.add(spinMenu);
		// The additions separator sits between Spin and Window, so menus contributed from
		// plugin.xml land before Window.
		menuBar.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(windowMenu);
	}

	protected void fillCoolBar(ICoolBarManager coolBar) {
		// FLAT | RIGHT gives flat buttons with any text to the right of the icon.
		IToolBarManager toolbar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		coolBar.add(new ToolBarContributionItem(toolbar, "spin"));
		for (IAction action : spinActions)
			toolbar.add(action);
	}
}
