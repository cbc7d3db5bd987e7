/*
 * Checks the Spin menu's Syntax Check. An undeclared variable gives a console error, a problem
 * marker and a selected line; a file name with a space still reaches spin as one name; a correct
 * model reports no error; and a missing spin binary is reported.
 */
package org.um.feri.spin.rcp.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

public class SyntaxCheckTest extends SpinTestSupport {

	@Test
	public void errorLineGetsAMarkerAndIsSelected() throws Exception {
		IFile file = openModel("model.pml", "active proctype A() {\n\tbyte i;\n\ty = 1\n}\n");
		spinMenu("Syntax Check");
		String text = consoleWith("Spin [Syntax Check]", "Error: undeclared variable");
		assertTrue(text, text.contains("spin: model.pml:3, Error: undeclared variable: y"));
		assertEquals(3, markerLine(file));
		ITextSelection selection = (ITextSelection) ((ITextEditor) page().getActiveEditor())
				.getSelectionProvider().getSelection();
		assertEquals(2, selection.getStartLine());
	}

	@Test
	public void modelNameWithASpaceIsOneArgument() throws Exception {
		IFile file = openModel("my model.pml", "active proctype A() {\n\tbyte i;\n\ty = 1\n}\n");
		spinMenu("Syntax Check");
		String text = consoleWith("Spin [Syntax Check]", "Error: undeclared variable");
		assertTrue(text, text.contains("spin: my model.pml:3, Error: undeclared variable: y"));
		// The model has an error, so a clean result must not appear beside it.
		assertFalse(text, text.contains("No Syntax Error."));
		assertEquals(3, markerLine(file));
	}

	@Test
	public void correctModelHasNoSyntaxError() throws Exception {
		openModel("model.pml", "active proctype A() {\n\tbyte i;\n\ti = 1\n}\n");
		spinMenu("Syntax Check");
		String text = consoleWith("Spin [Syntax Check]", "No Syntax Error.");
		// The console also echoes the spin command line that was run.
		assertTrue(text, text.contains("spin -a -v model.pml"));
	}

	@Test
	public void missingSpinIsReported() throws Exception {
		openModel("model.pml", "active proctype A() { skip }\n");
		// Points at a file that does not exist; the error dialog is answered first, then the
		// console text is checked.
		store.setValue("stringSpinPath", "/nonexistent/spin");
		answer("Error - Spin path not set", "OK");
		spinMenu("Syntax Check");
		String text = consoleWith("Spin [Syntax Check]", "Spin path is not set!");
		assertTrue(text, text.contains("Please check Spin Preference Page."));
	}
}
