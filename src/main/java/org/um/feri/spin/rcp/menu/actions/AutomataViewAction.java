/*
 * Menu action that shows the Automata View settings dialog and then opens an automata view of a
 * Promela model. It listens to workbench selection and stays enabled only while a PromelaEditor is
 * the active part, keeping that part for run. After the dialog is confirmed, the selected editor's
 * file is syntax-checked, and the view opens on the path matched from the "stringSelectedModel"
 * preference. With no editor selected, it reports to a Spin console instead.
 */
package org.um.feri.spin.rcp.menu.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.editors.text.TextEditor;
import org.um.feri.spin.rcp.actions.AutomataView;
import org.um.feri.spin.rcp.actions.SyntaxCheck;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.editors.PromelaEditor;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.preferences.AutomataViewPreferencePage;

public class AutomataViewAction extends Action implements ISelectionListener {
	
	private final String label = "Automata View";
	private IWorkbenchPart part;
	private TextEditor te;
	IPreferenceStore store;
	SpinConsole promelaConsole;
	MessageConsole console;
	MessageConsoleStream stream;
	
	/**
	 * Registers with the window's selection service, so selectionChanged tracks the active part
	 * from construction on.
	 */
	public AutomataViewAction(IWorkbenchWindow window) {
		window.getSelectionService().addSelectionListener(this);
		setText(label);
		setId("org.um.feri.spin.rcp.actions.automataview");
		setActionDefinitionId("org.um.feri.spin.rcp.actions.automataview");
		setImageDescriptor(Activator.getImageDescriptor("/icons/resource_model.gif"));
	}

	public void run() {
		try {
			IPreferencePage page = new AutomataViewPreferencePage();
			PreferenceManager pm = new PreferenceManager();
			IPreferenceNode node = new PreferenceNode("1", page);
			pm.addToRoot(node);
			Shell shell = null;
			// A null shell gives the dialog no parent window, and open blocks until the dialog
			// closes.
			PreferenceDialog dialog = new PreferenceDialog(shell, pm);
			dialog.create();
			dialog.setMessage(page.getTitle());
			dialog.open();
			// Any return code other than CANCEL goes on to build the view.
			if (dialog.getReturnCode() != PreferenceDialog.CANCEL) {
				if (part != null) {
					// part is only ever a PromelaEditor, so this cast relies on PromelaEditor
					// being a TextEditor. An exception in this block is printed.
					te = (TextEditor) part;
					// location is null when no open Promela editor matches the preference, and it
					// may differ from the file of the selected editor, which is the file that gets
					// syntax-checked.
					String location = getModelFilename();
					IFileEditorInput input = (IFileEditorInput) te.getEditorInput();
					IFile projectfile = input.getFile();
					SyntaxCheck sc = new SyntaxCheck("Automata View");
					sc.setResourceAndPath(projectfile, location);
					if (!sc.checkSyntax()) {
						// The view is opened only when checkSyntax returns false.
						new AutomataView(location);
					}
				} else {
					// Reached when no PromelaEditor is the active part; the message goes to the
					// console shared by "Automata View".
					setConsole();
					console = promelaConsole.findCreateConsole();
					stream = console.newMessageStream();
					stream.println("Unable to start.");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any other part clears the stored part and disables the action.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (part instanceof PromelaEditor) {
			this.part = part;
			setEnabled(true);
		} else {
			this.part = null;
			setEnabled(false);
		}
	}
	
	public void setConsole() {
		promelaConsole = new SpinConsole();
		promelaConsole.file = "";
		promelaConsole.parentAction = "Automata View";
	}
	
	/**
	 * Returns the OS path of an open Promela editor whose path exactly equals the selected-model
	 * preference, or null if none matches; with several matches the last one wins.
	 */
	public String getModelFilename() {
		String filename = null;
		store = Activator.getDefault().getPreferenceStore();
		String selectedModel = store.getString("stringSelectedModel");
		IEditorReference[] ier = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
		for (int i=0; i<ier.length; i++) {
			// Passing true restores editors that have not been created yet, so every open Promela
			// editor is compared.
			IEditorPart editor = ier[i].getEditor(true);
			if (editor instanceof PromelaEditor) {
				IFileEditorInput input = (IFileEditorInput) editor.getEditorInput();
				IFile projectfile = input.getFile();
				String modelFileName = projectfile.getRawLocation().toOSString();
				if (modelFileName.compareTo(selectedModel) == 0) {
					filename = modelFileName;
				}
			}
		}
		return filename;
	}
	
}
