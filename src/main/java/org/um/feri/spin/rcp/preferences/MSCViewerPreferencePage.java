package org.um.feri.spin.rcp.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.um.feri.spin.rcp.framework.Activator;

/**
 * Preference page for the MSC viewer. Both editors read and write the plug-in's shared store, so
 * their defaults come from PreferenceInitializer.
 */
public class MSCViewerPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	 
	public MSCViewerPreferencePage() {
		super(GRID);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription("MSC Viewer preference page");
		
	}
	
	/**
	 * Creates the field editors. Field editors are abstractions of
	 * the common GUI blocks needed to manipulate various types
	 * of preferences. Each field editor knows how to save and
	 * restore itself.
	 */
	public void createFieldEditors() {
		 
		// The '&' marks the mnemonic letter of the label.
		addField(new BooleanFieldEditor(
				PreferenceConstants.B_MSCVIEWER_PARAMETER_ENABLED,
				"&Show message parameters in MSC Viewer graph", 
				getFieldEditorParent()));

		// The value is milliseconds, with a default of 50. IntegerFieldEditor accepts only whole
		// numbers from 0 upwards, so 0 can be saved.
		addField(new IntegerFieldEditor(
				PreferenceConstants.I_MSCVIEWER_REFRESH_INTERVAL, 
				"&MSC refresh interval (ms):",
				getFieldEditorParent()));

	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}
	
}
