/*
 * Base for the UI tests. Each test gets a fresh workspace project with preset tool preferences,
 * writes and opens model files, and drives the workbench's Spin menu by firing SWT events. Results
 * are read back from tables in the main window and from console documents. Dialogs block in their
 * own event loop, so answer() presses their buttons from a Display timer and must be called before
 * the step that opens them. Everything runs on the UI thread, and waitUntil() and pump() keep
 * dispatching events while they wait so that background work and dialogs can progress.
 */
package org.um.feri.spin.rcp.tests;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.um.feri.spin.rcp.framework.Activator;

/**
 * What the tests do as a user does: a project with models, editors, the Spin menu, dialogs
 * answered through the Display, console text. Runs on the UI thread and pumps it while waiting.
 */
public abstract class SpinTestSupport {

	protected IProject project;
	protected IPreferenceStore store;

	@Before
	public void setUpProject() throws Exception {
		// Compiler and dot are given as bare command names; the verification test expects exactly
		// "gcc" in the printed compile line.
		store = Activator.getDefault().getPreferenceStore();
		store.setValue("cCompilerPath", "gcc");
		store.setValue("stringDotPath", "dot");
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo");
		// The project may survive a failed teardown, so it is only created when absent; open() is
		// needed either way because create() leaves a new project closed.
		if (!project.exists())
			project.create(null);
		project.open(null);
	}

	@After
	public void closeEverything() throws Exception {
		// Editors are closed without saving, and every console is removed so that console() in the
		// next test sees only that test's output.
		page().closeAllEditors(false);
		ConsolePlugin.getDefault().getConsoleManager().removeConsoles(
				ConsolePlugin.getDefault().getConsoleManager().getConsoles());
		// The Spin path is reset too, because some tests point it at a missing or linked binary.
		for (String key : new String[] { "stringSpinPath", "cCompilerPath", "stringDotPath" })
			store.setToDefault(key);
		// force=true deletes the project even when files on disk, such as outputs written by
		// external processes, are out of sync with the workspace.
		project.delete(true, null);
	}

	protected IWorkbenchWindow window() {
		// The first workbench window; a test that opens a second window still drives the menus of
		// this one.
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0];
	}

	protected IWorkbenchPage page() {
		return window().getActivePage();
	}

	protected IFile model(String name, String text) throws Exception {
		IFile file = project.getFile(name);
		// Contents are written as UTF-8, and an existing file is overwritten (force, no local
		// history) so one name can be reused within a test.
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		if (file.exists())
			file.setContents(in, true, false, null);
		else
			file.create(in, true, null);
		return file;
	}

	protected IFile openModel(String name, String text) throws Exception {
		IFile file = model(name, text);
		IDE.openEditor(page(), file);
		// Gives the new editor 200 ms of event dispatching to open and activate before the caller
		// acts on it.
		pump(200);
		return file;
	}

	/** Selects the item of the Spin menu as a user clicks it. */
	protected void spinMenu(String label) {
		Menu bar = window().getShell().getMenuBar();
		for (MenuItem top : bar.getItems()) {
			if (!top.getText().replace("&", "").equals("Spin"))
				continue;
			Menu menu = top.getMenu();
			// Show is fired so that menu-show listeners can refresh the items and their enabled
			// state before it is checked.
			menu.notifyListeners(SWT.Show, new Event());
			for (MenuItem item : menu.getItems()) {
				// Labels are compared without mnemonic ampersands and without the accelerator text
				// after a tab, e.g. "&Syntax Check\tCtrl+K" matches "Syntax Check".
				if (item.getText().replace("&", "").split("\t")[0].trim().equals(label)) {
					assertTrue(label + " is not enabled", item.isEnabled());
					item.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
		}
		// Reached when there is no top-level Spin menu or no item in it has this label.
		fail("no Spin > " + label);
	}

	/** Titles of the shells answer() has answered. */
	protected List<String> answered = new ArrayList<String>();

	/**
	 * Presses the button (null: the default button) of the shell whose title starts with title,
	 * once it shows; call before the step that opens it. before, if given, gets the shell
	 * first.
	 */
	protected void answer(final String title, final String button) {
		answer(title, button, null);
	}

	protected void answer(final String title, final String button, final Consumer<Shell> before) {
		// Display.getCurrent() is non-null only on the UI thread, so answer() must be called from
		// there.
		final Display display = Display.getCurrent();
		// Polling stops 60 s after the call whether or not the dialog appeared; a title that never
		// shows just lets the timer run out.
		final long end = System.currentTimeMillis() + 60000;
		// A timer is used rather than a loop because the dialog's nested event loop still runs
		// Display timers, so the press happens while the call that opened the dialog is still
		// blocked.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					// Titles match by prefix. A matching shell that lacks the wanted button is
					// skipped, and polling goes on.
					if (shell.isVisible() && shell.getText().startsWith(title)) {
						Button b = button == null ? shell.getDefaultButton() : findButton(shell, button);
						if (b != null) {
							// The requested title, not the shell's full text, is recorded, so
							// tests check answered with the same string they passed.
							answered.add(title);
							if (before != null)
								before.accept(shell);
							// before may already have closed the shell and disposed the button,
							// and then no press is sent.
							if (!b.isDisposed())
								b.notifyListeners(SWT.Selection, new Event());
							return;
						}
					}
				}
				// this is the anonymous Runnable, so it reschedules itself every 100 ms until the
				// deadline.
				if (System.currentTimeMillis() < end)
					display.timerExec(100, this);
			}
		});
	}

	/** Clicks the button with this text (or its start) in the shell. */
	protected void click(Shell shell, String text) {
		// Throws NullPointerException when no button matches.
		findButton(shell, text).notifyListeners(SWT.Selection, new Event());
	}

	protected Button findButton(Composite parent, String text) {
		// The search is depth-first: the first button in child order whose text, without
		// ampersands, starts with text wins, so a short prefix can hit an earlier button.
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && ((Button) c).getText().replace("&", "").startsWith(text))
				return (Button) c;
			if (c instanceof Composite) {
				Button b = findButton((Composite) c, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** The rows of the tables whose first column has this title, their columns joined by spaces. */
	protected List<String> rows(String column) {
		List<String> rows = new ArrayList<String>();
		collectRows(window().getShell(), column, rows);
		return rows;
	}

	private void collectRows(Composite parent, String column, List<String> rows) {
		for (Control c : parent.getChildren()) {
			// Only tables under the main window's shell are searched. Each item's cells are joined
			// by single spaces, e.g. cells 0 and A give "0 A".
			if (c instanceof Table && ((Table) c).getColumn(0).getText().equals(column))
				for (TableItem item : ((Table) c).getItems()) {
					String row = item.getText(0);
					for (int i = 1; i < ((Table) c).getColumnCount(); i++)
						row += " " + item.getText(i);
					rows.add(row);
				}
			// Tables are Composites too, so the recursion also walks into them.
			if (c instanceof Composite)
				collectRows((Composite) c, column, rows);
		}
	}

	protected String console(String namePrefix) {
		// The first console whose name starts with the prefix wins, and it is cast to
		// MessageConsole. "" is returned when no such console exists yet.
		for (IConsole c : ConsolePlugin.getDefault().getConsoleManager().getConsoles())
			if (c.getName().startsWith(namePrefix))
				return ((MessageConsole) c).getDocument().get();
		return "";
	}

	/** Waits until the console whose name starts with namePrefix holds text. */
	protected String consoleWith(String namePrefix, String text) {
		// The console is read again after the wait; if the 60 s run out, the text is returned
		// anyway and the caller's assertion shows what was there.
		waitUntil(() -> console(namePrefix).contains(text), 60000);
		return console(namePrefix);
	}

	protected void waitUntil(BooleanSupplier condition, long timeout) {
		long end = System.currentTimeMillis() + timeout;
		Display display = Display.getCurrent();
		// The condition is checked before each event, so it is evaluated at least once even with a
		// zero timeout.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			if (!display.readAndDispatch()) {
				// A no-op timer wakes sleep() after about 20 ms, so the condition and the deadline
				// are rechecked even when no other event arrives.
				display.timerExec(20, () -> {});
				display.sleep();
			}
	}

	protected void pump(long millis) {
		// The condition never holds, so events are dispatched for the full duration.
		waitUntil(() -> false, millis);
	}

	protected int markerLine(IResource resource) throws Exception {
		// Takes the first problem marker on the resource itself (no subtypes, depth zero). Its
		// lineNumber is 1-based and -1 when unset; a resource without markers makes the index
		// throw.
		return resource.findMarkers("org.um.feri.spin.rcp.problemmarker", false, 0)[0]
				.getAttribute("lineNumber", -1);
	}
}
