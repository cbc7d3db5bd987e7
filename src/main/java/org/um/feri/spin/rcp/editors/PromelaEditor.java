package org.um.feri.spin.rcp.editors;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * The editor of Promela models (*.pml, *.pr).
 */
public class PromelaEditor extends TextEditor {

	public PromelaEditor() {
		super();
	}
}
