package org.um.feri.spin.rcp.st2msc_comm;

import java.io.File;
import java.util.Arrays;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.menu.actions.SyntaxCheckAction;
import org.um.feri.spin.rcp.views.St2MSCView;

/** This is st2msc action: runs the trail-to-MSC generator on a simulation output file of the
 * selected model's folder and lists its processes and messages in the st2msc view. It is enabled,
 * and finds its model, as the syntax check action does.
 */
public class St2MSCAction extends SyntaxCheckAction {
	private final String label = "st2msc";

	public St2MSCAction(IWorkbenchWindow window) {
		super(window);
		this.setText(label);
		this.setId("org.um.feri.spin.rcp.actions.st2msc");
		this.setActionDefinitionId("org.um.feri.spin.rcp.actions.st2msc");
		this.setImageDescriptor(Activator.getImageDescriptor("/icons/st2msc.gif"));
	}

	public void run() {
		String model = getModelFilename();
		// Nothing runs without an editor and a model file name.
		if (part == null || model == null)
			return;
		// the files the random, guided and interactive simulations write next to the model
		File folder = new File(model).getParentFile();
		String[] trails = folder.list((dir, name) -> name.endsWith("_sim.out"));
		// Sorted so the dialog lists the files by name and preselects the first.
		Arrays.sort(trails);
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(part.getSite().getShell(), new LabelProvider());
		dialog.setTitle("st2msc");
		dialog.setMessage("Simulation output to generate the MSC of:");
		dialog.setElements(trails);
		if (trails.length > 0)
			dialog.setInitialSelections(trails[0]);
		// Cancel, or closing without a selection, runs nothing.
		if (dialog.open() != Window.OK || dialog.getFirstResult() == null)
			return;
		// The parser gets the chosen file's full path and the model's folder.
		St2MSCParser parser = new St2MSCParser(folder.getPath() + File.separator + dialog.getFirstResult(), folder.getPath());
		try {
			// showView opens the view or brings it forward, then fills it with the parsed
			// processes and messages.
			parser.st2MSCView = (St2MSCView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView(St2MSCView.ID);
			parser.st2MSCView.setProcessesAndMessages(parser.getProcessList(), parser.getMessageList());
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}
}
