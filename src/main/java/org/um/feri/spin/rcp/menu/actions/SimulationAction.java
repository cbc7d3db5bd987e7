/*
 * Toggles a Spin simulation session from one menu action whose label and icon show whether a
 * session is running. The constructor registers the action as a selection listener.
 * selectionChanged enables it while a PromelaEditor or an MSCViewer is the selected part. run
 * checks the Activator's shared simulation flag and the current label. When a session is running
 * it closes MSC viewers and hides the simulation view; otherwise it asks for simulation settings,
 * then shows the view and an MSC viewer.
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
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.um.feri.spin.rcp.editors.PromelaEditor;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.msc.MSCViewer;
import org.um.feri.spin.rcp.msc.MSCViewerInput;
import org.um.feri.spin.rcp.preferences.SpinSimulationPreferencePage;
import org.um.feri.spin.rcp.views.SimulationView;

public class SimulationAction extends Action implements ISelectionListener {	
	private final String labelSim = "Simulation";
	/**
	 * Padded with spaces; while this text is shown, run takes the closing branch.
	 */
	private final String labelStop = "     Close     ";
	private IWorkbenchPart part;
	IPreferenceStore store;
	/**
	 * Set when a session starts, so the closing branch can hide that same view instance.
	 */
	private SimulationView sView;
	/**
	 * True once an MSCViewer was found and activated during the last start; cleared again when
	 * viewers are closed.
	 */
	boolean mscViewerActivated = false;
	
	public SimulationAction(IWorkbenchWindow window) {
		window.getSelectionService().addSelectionListener(this);
		this.setText(labelSim);
		this.setId("org.um.feri.spin.rcp.actions.simulation");
		this.setActionDefinitionId("org.um.feri.spin.rcp.actions.simulation");
		this.setImageDescriptor(Activator.getImageDescriptor("/icons/command_obj.gif"));
	}

	public void run() {
		try {
			IEditorReference[] ier;
			ier = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
			IEditorPart editor;
			String labelText = this.getText();
			// Either the shared Activator flag or a label other than the Simulation text is enough
			// to take the closing branch.
			if (Activator.getDefault().simulation || labelText != labelSim ) {
				Activator.getDefault().simulation = false;
				for (int i=0; i<ier.length; i++) {
					editor = ier[i].getEditor(true);
					if (editor instanceof MSCViewer) {
						// The false argument closes each MSC viewer without prompting to save it.
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(editor, false);
						mscViewerActivated = false;
					}
				}
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView(sView);		
				this.setText(labelSim);
				this.setImageDescriptor(Activator.getImageDescriptor("/icons/command_obj.gif"));
			} else {
				// The settings page is the only node in its preference manager, so the dialog
				// shows that single page.
				IPreferencePage pageSimulation = new SpinSimulationPreferencePage();
				PreferenceManager mgr = new PreferenceManager();
			    IPreferenceNode node = new PreferenceNode("1", pageSimulation);
			    mgr.addToRoot(node);
			    Shell shell = null;
				PreferenceDialog dialog = new PreferenceDialog(shell, mgr);
				dialog.create();
				dialog.setMessage(pageSimulation.getTitle());
				dialog.open();
				// Any return code other than cancel starts the session; cancelling leaves the
				// label, the flag and the views as they were.
				if (dialog.getReturnCode() != IDialogConstants.CANCEL_ID) {
					sView = (SimulationView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.um.feri.spin.rcp.views.SimulationView");
					this.setText(labelStop);
					Activator.getDefault().simulation = true;
					this.setImageDescriptor(Activator.getImageDescriptor("/icons/ch_cancel.gif"));
					// a viewer the user closed meanwhile is not found below
					mscViewerActivated = false;
					for (int i=0; i<ier.length; i++) {
						// Each editor reference collected at the top of run is brought to the
						// front, which also restores it before getEditor returns its part.
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showEditor(ier[i]);
						editor = ier[i].getEditor(true);
						if (editor instanceof MSCViewer) {
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(editor);
							mscViewerActivated = true;
						}
					}
					// A new viewer is opened only if none was found.
					if (!mscViewerActivated){
						IWorkbenchPage page = PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getActivePage();
						page.openEditor(new MSCViewerInput("MSC Viewer"),
								"org.um.feri.spin.rcp.msc.viewer");
					}
				}
			}
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Only a PromelaEditor selection rewrites the stored model path. Selecting an MSCViewer
		// keeps the path of the last Promela model, and any other part disables the action.
		store = Activator.getDefault().getPreferenceStore();
		if (part instanceof PromelaEditor) {
			this.part = part;
			IFile file = ((PromelaEditor) part).getEditorInput().getAdapter(IFile.class);
			String modelFullPath = file.getRawLocation().toOSString();
			store.setValue("stringSelectedModel", modelFullPath);
			this.setEnabled(true);
		} else if (part instanceof MSCViewer){
			this.part = part;
			this.setEnabled(true);
		} else {
			this.part = null;
			this.setEnabled(false);
		}
	}
}
