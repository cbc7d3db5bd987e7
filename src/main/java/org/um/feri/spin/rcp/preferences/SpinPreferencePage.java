/*
 * Preference page with one text field per external program path. The fields are stored in the
 * plug-in's store under PreferenceConstants keys, and the GRID style aligns labels and fields.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.um.feri.spin.rcp.framework.Activator;

/**
 * Spin preference page: the programs the actions run. A name on the PATH or a full path.
 */
public class SpinPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public SpinPreferencePage() {
		super(GRID);
		// The field editors load from and save to the store set here.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription("Spin preference page");
	}

	public void createFieldEditors() {
		// The ampersand marks the mnemonic letter of each label.
		addField(new StringFieldEditor(PreferenceConstants.S_SPIN_PATH, "&Spin path:", getFieldEditorParent()));
		addField(new StringFieldEditor(PreferenceConstants.S_C_COMPILER_PATH, "&C compiler path:", getFieldEditorParent()));
		addField(new StringFieldEditor(PreferenceConstants.S_DOT_PATH, "Graphviz &dot path:", getFieldEditorParent()));
		addField(new StringFieldEditor(PreferenceConstants.S_JAVA_PATH, "&Java path:", getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {
	}
}
