/*
 * Verifies the Promela model of the selected editor with Spin after asking for verification
 * settings. selectionChanged only records whether a PromelaEditor is selected. Unlike the other
 * actions, it does not write the stored model path, so getModelFilename relies on the path last
 * written under stringSelectedModel by another listener. run shows the settings dialog first. On
 * any non-cancel result it runs a SyntaxCheck on the model and constructs a Verification for the
 * path when checkSyntax returns false.
 */
package org.um.feri.spin.rcp.menu.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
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
import org.um.feri.spin.rcp.actions.SyntaxCheck;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.editors.PromelaEditor;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.preferences.SpinVerificationPreferencePage;
import org.um.feri.spin.rcp.spin_comm.Verification;

/** This is verification action. Validates the model in
 * selected editor and behaves according to
 * the contents of the verification preferences page.
 */
public class VerificationAction extends Action implements ISelectionListener {	
	private final String label = "Verification";
	private IWorkbenchPart part;
	private TextEditor te;
	IPreferenceStore store;
	SpinConsole promelaConsole; 
	MessageConsole console;
	MessageConsoleStream stream;
	
	public VerificationAction(IWorkbenchWindow window) {
		window.getSelectionService().addSelectionListener(this);
		this.setText(label);
		this.setId("org.um.feri.spin.rcp.actions.verification");
		this.setActionDefinitionId("org.um.feri.spin.rcp.actions.verification");
		this.setImageDescriptor(Activator.getImageDescriptor("/icons/command_obj2.gif"));
	}

	public void run() {
		// An exception ends the action with only its stack trace printed.
		try {
			// The settings dialog appears even when no Promela editor is selected; a missing
			// editor is reported only after the dialog closes.
			IPreferencePage page = new SpinVerificationPreferencePage();

			PreferenceManager mgr = new PreferenceManager();
		    IPreferenceNode node = new PreferenceNode("1", page);
		    mgr.addToRoot(node);

		    Shell shell = null;
		    PreferenceDialog dialog = new PreferenceDialog(shell, mgr);
		    
		    dialog.create();
		    dialog.setMessage(page.getTitle());
		    dialog.open();
		    // Cancelling skips both the syntax check and the console message.
		    if (dialog.getReturnCode() != IDialogConstants.CANCEL_ID) {			
				if (part != null) {
					te = (TextEditor)part;
					
					String location = getModelFilename();
	
				    IFileEditorInput input = (IFileEditorInput)te.getEditorInput();  
				    IFile projectfile = input.getFile();
				    
				    // The check is named with this action's label instead of Syntax Check.
				    SyntaxCheck sc = new SyntaxCheck(label);
				    sc.setResourceAndPath(projectfile, location);

					// Verification is constructed only when checkSyntax returns false, and the new
					// object is not kept by this action.
					if (!sc.checkSyntax()) {
						new Verification(location);
					}
				} else {
					// Reached when the dialog was accepted but part is null; the message goes to a
					// newly created SpinConsole.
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

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// No model path is stored here, so a Promela editor opened without passing through the
		// other actions' listeners may leave an older path in place.
		if (part instanceof PromelaEditor) {
			this.part = part;
			this.setEnabled(true);
		} else {
			this.part = null;
			this.setEnabled(false);
		}
	}
	
	public void setConsole() {
    	// Gives the console an empty file name and this action's label as its parent action.
    	promelaConsole = new SpinConsole();
    	promelaConsole.file = "";
    	promelaConsole.parentAction = label;
 	}

	/** Returns the path of the open Promela model
	 * that matches the model stored in Preferences. */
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
		
		// Each editor is restored by getEditor(true). The last PromelaEditor whose OS path equals
		// the stored one is returned, or null when none does.
		for (int i = 0; i < ier.length; i++) {
			editor = ier[i].getEditor(true);
			if (editor instanceof PromelaEditor) {
				input = (IFileEditorInput)editor.getEditorInput();  
			    projectfile = input.getFile();
			    modelFileName = projectfile.getRawLocation().toOSString();
			    if(modelFileName.compareTo(selectedModel)==0){
				   filename = modelFileName;
			    
			    }
			}
		}
		return filename;
	}
}
