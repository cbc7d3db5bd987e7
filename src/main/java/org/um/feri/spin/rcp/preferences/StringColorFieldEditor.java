/*
 * A field editor that holds two preferences under one label: the word list under its own
 * preference name and the colour under colorPreferenceName. It takes three grid columns, and the
 * text field spans whatever the label and button leave. Loading, loading defaults and storing each
 * handle both keys together.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A label, a text field for a space-separated word list and a color selector: one keyword
 * category of the Promela editor, stored under the word-list key and the color key.
 */
public class StringColorFieldEditor extends FieldEditor {

	private String colorPreferenceName;
	private Text wordsText;
	private ColorSelector colorSelector;

	public StringColorFieldEditor(String wordsName, String colorName, String labelText, Composite parent) {
		colorPreferenceName = colorName;
		init(wordsName, labelText);
		createControl(parent);
	}

	/**
	 * The text spans every column except the label's and the button's: 5 columns give a span of 3.
	 */
	protected void adjustForNumColumns(int numColumns) {
		((GridData) wordsText.getLayoutData()).horizontalSpan = numColumns - 2;
	}

	protected void doFillIntoGrid(Composite parent, int numColumns) {
		getLabelControl(parent);
		wordsText = new Text(parent, SWT.SINGLE | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = numColumns - 2;
		// Asks for a 300 px wide text field; FILL_HORIZONTAL lets it grow beyond that.
		gd.widthHint = 300;
		wordsText.setLayoutData(gd);
		colorSelector = new ColorSelector(parent);
		colorSelector.getButton().setLayoutData(new GridData());
	}

	protected void doLoad() {
		IPreferenceStore store = getPreferenceStore();
		wordsText.setText(store.getString(getPreferenceName()));
		// The colour is stored as an RGB string and read back through PreferenceConverter.
		colorSelector.setColorValue(PreferenceConverter.getColor(store, colorPreferenceName));
	}

	protected void doLoadDefault() {
		IPreferenceStore store = getPreferenceStore();
		wordsText.setText(store.getDefaultString(getPreferenceName()));
		colorSelector.setColorValue(PreferenceConverter.getDefaultColor(store, colorPreferenceName));
	}

	protected void doStore() {
		IPreferenceStore store = getPreferenceStore();
		store.setValue(getPreferenceName(), wordsText.getText());
		PreferenceConverter.setValue(store, colorPreferenceName, colorSelector.getColorValue());
	}

	public void store() {
		IPreferenceStore store = getPreferenceStore();
		if (store == null)
			return;
		// After Restore Defaults both keys are reset to their defaults rather than written. The
		// base store() would reset only the word-list key.
		if (presentsDefaultValue()) {
			store.setToDefault(getPreferenceName());
			store.setToDefault(colorPreferenceName);
		} else {
			doStore();
		}
	}

	public int getNumberOfControls() {
		// Three controls: the label, the text field and the colour button.
		return 3;
	}
}
