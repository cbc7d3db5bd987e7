package org.um.feri.spin.rcp.markers;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Problem markers for the errors Spin reports in a model; the marker type is declared in
 * plugin.xml as a problem marker, so the editor's ruler shows it.
 */
public class ProblemMarker {

	public static final String MARKER_ID = "org.um.feri.spin.rcp.problemmarker";

	public void deleteMarkers(IResource resource) throws CoreException {
		// Only the markers of this resource itself are removed, including those of subtypes.
		resource.deleteMarkers(MARKER_ID, true, IResource.DEPTH_ZERO);
	}

	public void setMarker(int line, String message, IResource resource) throws CoreException {
		// Each call adds a marker. Old ones stay until deleteMarkers is called.
		IMarker marker = resource.createMarker(MARKER_ID);
		// IMarker line numbers start at 1.
		marker.setAttribute(IMarker.LINE_NUMBER, line);
		marker.setAttribute(IMarker.MESSAGE, message);
		marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
	}
}
