/*
 * Checks the syntax of the Promela model in the selected editor with Spin and selects the line the
 * check reports. A PromelaEditor selection is stored in part, and its file path is written under
 * stringSelectedModel. run uses getModelFilename to turn that stored path back into the path of an
 * open editor and hands the file and path to SyntaxCheck. It then moves the editor selection to
 * line_error. Without a selected Promela editor, run writes a message to a SpinConsole.
 */
package org.um.feri.spin.rcp.menu.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;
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
import org.eclipse.ui.texteditor.ITextEditor;
import org.um.feri.spin.rcp.actions.SyntaxCheck;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.editors.PromelaEditor;
import org.um.feri.spin.rcp.framework.Activator;

/** This is syntax check action. 
 */
public class SyntaxCheckAction extends Action implements ISelectionListener {	
	private final String label = "Syntax Check";

	protected IWorkbenchPart part;
	private TextEditor te;
	IPreferenceStore store;
	SpinConsole promelaConsole; 
	MessageConsole console;
	MessageConsoleStream stream;
	
	public SyntaxCheckAction(IWorkbenchWindow window) {
		window.getSelectionService().addSelectionListener(this);
		this.setText(label);
		this.setId("org.um.feri.spin.rcp.actions.syntax");
		this.setActionDefinitionId("org.um.feri.spin.rcp.actions.syntax");
		this.setImageDescriptor(Activator.getImageDescriptor("/icons/validate.gif"));
	}

	public void run() {
		// An exception is printed and leaves the editor unchanged.
		try {
			int i, j;
			if (part != null) {
				te = (TextEditor)part;
				
				// May be null if the stored path matches no open PromelaEditor; SyntaxCheck
				// receives it unchanged.
				String location = getModelFilename();

			    IFileEditorInput input = (IFileEditorInput)te.getEditorInput();  
			    IFile projectfile = input.getFile();
				
			    SyntaxCheck sc = new SyntaxCheck("Syntax Check");
				sc.setResourceAndPath(projectfile, location);
				sc.checkSyntax();

				ITextEditor editor = (ITextEditor) part;
			    IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			    if (document != null && sc.line_error > 0) {
			    	i = document.getLineOffset(sc.line_error-1);
					j = document.getLineOffset(sc.line_error);
					editor.selectAndReveal(i, j-i);
			    }
			} else {
				// Taken when part is null, such as before the first selection event or after focus
				// moved to another kind of part.
				setConsole();
				console = promelaConsole.findCreateConsole();
				stream = console.newMessageStream();
				
				stream.println("Unable to start.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		store = Activator.getDefault().getPreferenceStore();
		if (part instanceof PromelaEditor) {
			this.part = part;
			IFile file = ((PromelaEditor) part).getEditorInput().getAdapter(IFile.class);
			String modelFullPath = file.getRawLocation().toOSString();
			store.setValue("stringSelectedModel", modelFullPath);
			this.setEnabled(true);
		} else {
			this.part = null;
			this.setEnabled(false);
		}
	}
	
	/**
	 * Creates a new SpinConsole each time, with an empty file name and this action's label as its
	 * parent action.
	 */
	public void setConsole() {
    	promelaConsole = new SpinConsole();
    	promelaConsole.file = "";
    	promelaConsole.parentAction = label;
 	}

	/** Hledá filename promela souboru na základě
	 * jeho cesty
	 * uložené v Preferences. */
	public String getModelFilename() {
		String filename = null;
		String selectedModel, modelFileName;

		store = Activator.getDefault().getPreferenceStore();
		selectedModel = store.getString("stringSelectedModel");
		IEditorReference[] ier;
		ier = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().getEditorReferences();
		IEditorPart editor;
		IFileEditorInput input;
		IFile projectfile;
		
		// Every editor reference is restored through getEditor(true) before its type is checked.
		// filename ends as the last matching PromelaEditor's location, or null without a match.
		for (int i = 0; i < ier.length; i++) {
			editor = ier[i].getEditor(true);
			if (editor instanceof PromelaEditor) {
				input = (IFileEditorInput)editor.getEditorInput();  
			    projectfile = input.getFile();
			    modelFileName = projectfile.getRawLocation().toOSString();
			    // compareTo equals 0 only for identical path strings, so differing case or
			    // separators do not match.
			    if(modelFileName.compareTo(selectedModel)==0){
				   filename = modelFileName;
			    
			    }
			}
		}
		return filename;
	}
}
