package org.um.feri.spin.rcp.simulation;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.um.feri.spin.rcp.actions.SyntaxCheck;
import org.um.feri.spin.rcp.editors.PromelaEditor;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.msc.MSCViewer;
import org.um.feri.spin.rcp.threads.MSCRefreshThread;
import org.um.feri.spin.rcp.threads.RandomSimulationParsingSpinThread;

/**
 * This class represents the control interface for Random Simulation.
 */
public class RandomSimulation
{
	/**
	 * Static, so each new instance overwrites it for every other instance of this class.
	 */
	private static String filename = null;

	// parsing thread instance
	private  RandomSimulationParsingSpinThread spinThread;

	// monitoring thread instance
	private MSCRefreshThread mscThread;

	// msc viewer instance
	private MSCViewer editor;
	
	/**
	 * Assigned by getModelFilename, not by the constructor directly.
	 */
	IPreferenceStore store;
	
	/**
	 * Class constructor.
	 * 
	 * @param editor - editor instance without execution results
	 */
	public RandomSimulation(MSCViewer editor) 
	{
		// store instance of MSC editor
		this.editor = editor;
		
		// search for model name (.pml file name)
		filename = getModelFilename();
		
		// check is file found
		if (filename != null)
		{
			// start parsing thread with random simulation's parameters
			spinThread = new RandomSimulationParsingSpinThread(filename);
			// The parser thread starts before the monitor thread, which is given the parser to
			// follow.
			spinThread.start();
	
			// start monitoring thread with random simulation's parameters
			mscThread = new MSCRefreshThread(spinThread, editor);
			// mscThread stays null when no model was found, and the methods below then do nothing.
			mscThread.start();
		}
	}
	
	/**
	 * Updates the step counter
	 */
	public void updateStepCounter()
	{
		// no model was simulated
		if (mscThread == null) return;

		// perform one simulation step
		mscThread.setStepping(true);
		
		// fire new simulation step
		mscThread.incrementStepCounter();
	}

	/**
	 * Indicates simulation's state (stepping in progress or continuous)
	 * @param stepping - is it stepping (in contrast to continuous run)
	 */
	public void stepSimulation(boolean stepping)
	{
		if (mscThread == null) return;
		mscThread.setStepping(stepping);
	}

	/**
	 * Sets processes to ignore, follow it or rename
	 * @param processIgnore
	 * @param processFollow
	 * @param renameProcesses - rename processes(instead numbers names)
	 * @param processInTimeline
	 */
	public void setIgnoreFollowMessagesProcesses(String processIgnore, String processFollow, String renameProcesses, String processInTimeline)
	{
		if (mscThread == null) return;
		// All four strings are passed through unchanged to the monitoring thread.
		mscThread.setIgnoreFollowMessages(processIgnore, processFollow, renameProcesses, processInTimeline);
	}
	
	/**
	 * This method will return promela model filename, if open and selected from
	 * preferences.
	 * @return .pml file name
	 */
	public String getModelFilename()
	{
		// The local variable shadows the static field; the constructor copies the result into the
		// field.
		String filename = null;
		
		// get current values of preference store
		store = Activator.getDefault().getPreferenceStore();

		// retrieve currently selected model from preference store
		String selectedModel = store.getString("stringSelectedModel");

		// get all active editor references
		IEditorReference ier[] = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();

		// Every open editor is scanned. getEditor(true) restores editors that are not yet
		// instantiated, so PromelaEditor instances are found.
		for (int i = 0; i < ier.length; i++) 
		{
			IEditorPart editor = ier[i].getEditor(true);

			if (editor instanceof PromelaEditor) 
			{
				// This cast assumes every PromelaEditor is opened on a workspace file.
				IFileEditorInput input = (IFileEditorInput) editor.getEditorInput();

				IFile projectfile = input.getFile();
				String modelFileName = projectfile.getRawLocation().toOSString();

				// Only an exact, case-sensitive path match with the stored selection counts.
				if (modelFileName.compareTo(selectedModel) == 0) 
				{
					filename = modelFileName;
										
					SyntaxCheck sc = new SyntaxCheck("Random Simulation");
					sc.setResourceAndPath(projectfile, filename);
					
					// A passed check returns the file name at once.
					if (sc.checkSyntax() == false) 
					{
						return filename;
					}
					// a model that fails the check is not simulated
					filename = null;
				}
			}
		}
		// Null when no open PromelaEditor matches the selected model.
		return filename;
	}
}
