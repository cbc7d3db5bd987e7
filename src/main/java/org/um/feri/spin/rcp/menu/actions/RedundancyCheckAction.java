/*
 * Defines the redundancy check action. It runs RedundancyCheck on the model of the active editor,
 * inheriting enabling, part and getModelFilename from SyntaxCheckAction.
 */
package org.um.feri.spin.rcp.menu.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.editors.text.TextEditor;
import org.um.feri.spin.rcp.actions.RedundancyCheck;
import org.um.feri.spin.rcp.framework.Activator;

/** This is redundancy check action (spin -A). It is enabled, and finds its model, as the syntax
 * check action does.
 */
public class RedundancyCheckAction extends SyntaxCheckAction {
	/**
	 * Used as the menu text and also passed to RedundancyCheck.
	 */
	private final String label = "Redundancy Check";

	public RedundancyCheckAction(IWorkbenchWindow window) {
		super(window);
		this.setText(label);
		this.setId("org.um.feri.spin.rcp.actions.redundancy");
		this.setActionDefinitionId("org.um.feri.spin.rcp.actions.redundancy");
		this.setImageDescriptor(Activator.getImageDescriptor("/icons/redundancy.gif"));
	}

	public void run() {
		if (part != null) {
			// part is cast to a text editor on a file. Its workspace file is passed together with
			// the model path from getModelFilename.
			IFile projectfile = ((IFileEditorInput) ((TextEditor) part).getEditorInput()).getFile();
			RedundancyCheck rc = new RedundancyCheck(label);
			rc.setResourceAndPath(projectfile, getModelFilename());
			rc.checkRedundancy();
		}
	}
}
