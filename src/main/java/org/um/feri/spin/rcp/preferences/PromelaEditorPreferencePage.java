/*
 * Builds the preference page for Promela syntax colouring. Colour editors for default text and
 * comments come first, then one StringColorFieldEditor per keyword category, each given both its
 * keyword-list key and its colour key, and last a checkbox that turns colouring on or off. All
 * editors read and write the Activator preference store, whose defaults come from
 * PreferenceInitializer. FieldEditorPreferencePage loads their values when the page opens and
 * stores them on OK or Apply.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.um.feri.spin.rcp.framework.Activator;

public class PromelaEditorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	 
	public PromelaEditorPreferencePage() {
		super(GRID);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription("Promela editor preference page");
	}
	
	@Override
	public void createFieldEditors() {
		 // The store is set before any editor is added, so every field editor created below binds
		 // to the Activator store.
		 IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		 setPreferenceStore(store);
		 
		 GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		 // The nested composite is hinted at about 30 average characters wide in the dialog font,
		 // and FILL_HORIZONTAL lets it widen with the page.
		 gd.widthHint = convertWidthInCharsToPixels(30);
		 // The colour editors are placed in this composite, while the checkbox further down goes
		 // directly into the field editor parent, outside it.
		 Composite comp = new Composite(getFieldEditorParent(), SWT.NONE);
		 comp.setLayoutData(gd);
		 this.addField(new ColorFieldEditor(PreferenceConstants.C_DEFAULT, "Default:", comp));
		 this.addField(new ColorFieldEditor(PreferenceConstants.C_COMMENTS, "Comments:", comp));
		 // Each call pairs an S_ keyword-list key with the C_ colour key of the same category;
		 // rows appear in the order they are added.
		 this.addField(new StringColorFieldEditor(PreferenceConstants.S_META_TERMS,PreferenceConstants.C_META_TERMS, "Meta terms:", comp));
		 this.addField(new StringColorFieldEditor(PreferenceConstants.S_DECLARATORS_RULE,PreferenceConstants.C_DECLARATORS_RULE, "Declarators:",comp));
		 this.addField(new StringColorFieldEditor(PreferenceConstants.S_CONTROL_FLOW,PreferenceConstants.C_CONTROL_FLOW, "Control flow:", comp));
		 this.addField(new StringColorFieldEditor(PreferenceConstants.S_BASIC_STATEMENTS,PreferenceConstants.C_BASIC_STATEMENTS, "Basic statements:", comp));
		 this.addField(new StringColorFieldEditor(PreferenceConstants.S_PREDEFINED,PreferenceConstants.C_PREDEFINED, "Predefined:", comp));
		 this.addField(new StringColorFieldEditor(PreferenceConstants.S_EMBEDDED_C_CODE,PreferenceConstants.C_EMBEDDED_C_CODE, "Embedded C code:", comp));
		 this.addField(new StringColorFieldEditor(PreferenceConstants.S_OMISSIONS,PreferenceConstants.C_OMISSIONS, "Omissions:", comp));
	
		 this.addField(new BooleanFieldEditor(PreferenceConstants.B_COLOR_ENABLED, "Enable colors", getFieldEditorParent()));

	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		// Called by the workbench when it creates the page; it points the page at the same
		// Activator store the constructor uses.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}
	
}
