package org.um.feri.spin.rcp.msc;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input of the MSC Viewer: only a name, as the chart is drawn from a running simulation.
 */
public class MSCViewerInput implements IEditorInput {

	private String name;

	public MSCViewerInput(String name) {
		this.name = name;
	}

	public boolean exists() {
		// A false exists keeps the input out of the recently opened list.
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return name;
	}

	/**
	 * There is no persistable, so the viewer is not restored at the next start.
	 */
	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return name;
	}

	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	/**
	 * Inputs with equal names are equal, so opening the same name again reuses the open viewer.
	 */
	public boolean equals(Object obj) {
		return obj instanceof MSCViewerInput && ((MSCViewerInput) obj).name.equals(name);
	}

	public int hashCode() {
		return name.hashCode();
	}
}
