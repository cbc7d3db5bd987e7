/*
 * Opens a Promela model in the editor and reads the foreground color at a chosen word, comparing
 * it with the color preferences; another test checks that StringColorFieldEditor loads, stores and
 * resets its word-list key and its color key together. restoreColors resets the three keys these
 * tests change after each test.
 */
package org.um.feri.spin.rcp.tests;

import static org.junit.Assert.assertEquals;

import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.junit.After;
import org.junit.Test;
import org.um.feri.spin.rcp.preferences.PreferenceConstants;
import org.um.feri.spin.rcp.preferences.StringColorFieldEditor;

public class PromelaEditorTest extends SpinTestSupport {

	/**
	 * "ping" first appears inside the comment, "do ::" starts the loop keyword, and "A()" is a
	 * name in no keyword list.
	 */
	private static final String MODEL = "/* ping */\nactive proctype A() { byte i; do :: i < 3 -> i++ :: else -> break od }\n";

	@After
	public void restoreColors() {
		store.setToDefault(PreferenceConstants.B_COLOR_ENABLED);
		store.setToDefault(PreferenceConstants.C_CONTROL_FLOW);
		store.setToDefault(PreferenceConstants.S_CONTROL_FLOW);
	}

	/**
	 * The model is reopened on every call, so it picks up the preferences stored just before. The
	 * offset is the word's first occurrence in MODEL. If that offset has no style range,
	 * getStyleRangeAtOffset returns null and the call fails with a NullPointerException.
	 */
	private RGB colorOf(String word) throws Exception {
		openModel("model.pml", MODEL);
		IEditorPart editor = page().getActiveEditor();
		StyledText text = (StyledText) editor.getAdapter(Control.class);
		return text.getStyleRangeAtOffset(MODEL.indexOf(word)).foreground.getRGB();
	}

	@Test
	public void keywordsAndCommentsTakeTheirCategoryColors() throws Exception {
		// The color is stored before the model is opened, so the editor must read it when it
		// styles the text.
		PreferenceConverter.setValue(store, PreferenceConstants.C_CONTROL_FLOW, new RGB(0, 128, 0));
		assertEquals(new RGB(0, 128, 0), colorOf("do ::"));
		assertEquals(PreferenceConverter.getColor(store, PreferenceConstants.C_DECLARATORS_RULE), colorOf("proctype"));
		assertEquals(PreferenceConverter.getColor(store, PreferenceConstants.C_COMMENTS), colorOf("ping"));
		assertEquals(PreferenceConverter.getColor(store, PreferenceConstants.C_DEFAULT), colorOf("A()"));
	}

	@Test
	public void withColorsDisabledAllTextIsDefault() throws Exception {
		// With coloring off, both a keyword and a comment must show the default color.
		store.setValue(PreferenceConstants.B_COLOR_ENABLED, false);
		RGB normal = PreferenceConverter.getColor(store, PreferenceConstants.C_DEFAULT);
		assertEquals(normal, colorOf("proctype"));
		assertEquals(normal, colorOf("ping"));
	}

	@Test
	public void wordListEditorStoresBothKeys() {
		Shell shell = new Shell();
		try {
			StringColorFieldEditor editor = new StringColorFieldEditor(PreferenceConstants.S_CONTROL_FLOW,
					PreferenceConstants.C_CONTROL_FLOW, "Control flow:", shell);
			editor.setPreferenceStore(store);
			store.setValue(PreferenceConstants.S_CONTROL_FLOW, "do od");
			PreferenceConverter.setValue(store, PreferenceConstants.C_CONTROL_FLOW, new RGB(1, 2, 3));
			// load copies the store's current values into the editor. The store is then
			// overwritten, and editor.store() writes the loaded values back, which is why the
			// assertions expect "do od" and (1, 2, 3).
			editor.load();
			store.setValue(PreferenceConstants.S_CONTROL_FLOW, "if");
			PreferenceConverter.setValue(store, PreferenceConstants.C_CONTROL_FLOW, new RGB(9, 9, 9));
			editor.store();
			assertEquals("do od", store.getString(PreferenceConstants.S_CONTROL_FLOW));
			assertEquals(new RGB(1, 2, 3), PreferenceConverter.getColor(store, PreferenceConstants.C_CONTROL_FLOW));

			// loadDefault followed by store must leave both keys at their defaults, not just the
			// word list.
			editor.loadDefault();
			editor.store();
			assertEquals(true, store.isDefault(PreferenceConstants.S_CONTROL_FLOW));
			assertEquals(true, store.isDefault(PreferenceConstants.C_CONTROL_FLOW));
		} finally {
			// The shell is disposed even when an assertion fails.
			shell.dispose();
		}
	}
}
