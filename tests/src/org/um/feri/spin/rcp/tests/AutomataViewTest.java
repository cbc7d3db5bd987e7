/*
 * Drives the Spin menu's Automata View on small models and checks the files, dialogs and console
 * commands it produces. Each test stores the preferences it needs and registers replies for the
 * dialogs it expects before it opens the menu. It then waits for a dialog or for console text.
 * restoreFormat resets only the image format, so the compiler and dot paths set by the later tests
 * are not reset here.
 */
package org.um.feri.spin.rcp.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.junit.After;
import org.junit.Test;

public class AutomataViewTest extends SpinTestSupport {

	/**
	 * Two proctypes, A and B, give two automata, which is why the tests expect two graphs and two
	 * images.
	 */
	private static final String MODEL = "chan c = [1] of { byte };\nactive proctype A() { c!1 }\nactive proctype B() { byte v; c?v }\n";

	@After
	public void restoreFormat() {
		store.setToDefault("stringAutomataFileFormat");
	}

	@Test
	public void writesOneFilePerAutomatonAndListsThem() throws Exception {
		IFile file = openModel("model.pml", MODEL);
		store.setValue("stringAutomataFileFormat", "png");
		// A one-element array lets the dialog callback write the count. The -1 marks that the
		// dialog has not appeared yet, so the wait below ends only once the callback has replaced
		// it with the number of buttons other than Quit.
		final int[] automata = { -1 };
		answer("Preferences", null);
		answer("Select the automaton to view", "Quit", shell -> {
			automata[0] = 0;
			for (Control c : shell.getChildren())
				if (c instanceof Button && !((Button) c).getText().equals("Quit"))
					automata[0]++;
		});
		spinMenu("Automata View");
		waitUntil(() -> automata[0] >= 0, 60000);
		assertEquals(2, automata[0]);
		File folder = file.getRawLocation().toFile().getParentFile();
		// dot -O names the first graph's image model-automata.png and the second
		// model-automata.2.png, so there is one image for each proctype.
		for (String name : new String[] { "model-automata", "model-automata.png", "model-automata.2.png" })
			assertTrue(name, new File(folder, name).exists());
		String text = console("Spin [Automata View]");
		// The three commands form a chain: spin generates the verifier, pan -D writes the dot text
		// into model-automata, and dot renders that file.
		assertTrue(text, text.contains("spin -o3 -a model.pml"));
		assertTrue(text, text.contains("./pan -D | dot > model-automata"));
		assertTrue(text, text.contains("dot -O -Tpng model-automata"));
	}

	@Test
	public void modelNameWithASpaceGivesItsGraphs() throws Exception {
		// The file names must keep the space intact, which shows the model name reached each tool
		// as a single argument.
		IFile file = openModel("my model.pml", MODEL);
		store.setValue("stringAutomataFileFormat", "png");
		answer("Preferences", null);
		answer("Select the automaton to view", "Quit");
		spinMenu("Automata View");
		File folder = file.getRawLocation().toFile().getParentFile();
		// The files are checked only after the selection dialog has been answered, because by then
		// the graphs have been written.
		waitUntil(() -> answered.contains("Select the automaton to view"), 60000);
		for (String name : new String[] { "my model-automata", "my model-automata.png", "my model-automata.2.png" })
			assertTrue(name, new File(folder, name).exists());
	}

	@Test
	public void compilerThatCannotStartStopsTheRun() throws Exception {
		IFile file = openModel("model.pml", MODEL);
		// A compiler that cannot start must end the run at the compile step, so neither the state
		// tables nor the dot file appear.
		store.setValue("cCompilerPath", "/nonexistent/gcc");
		answer("Preferences", null);
		answer("Select the automaton to view", "Quit");
		spinMenu("Automata View");
		String text = consoleWith("Spin [Automata View]", "Compile-Time Error");
		assertFalse(text, text.contains("Generating state tables"));
		assertFalse(new File(file.getRawLocation().toFile().getParentFile(), "model-automata").exists());
	}

	@Test
	public void missingDotPathIsReported() throws Exception {
		IFile file = openModel("model.pml", MODEL);
		// An empty dot path must raise the error dialog and console message before any output is
		// written.
		store.setValue("stringDotPath", "");
		answer("Preferences", null);
		answer("Error - Graphviz dot path is not set", "OK");
		spinMenu("Automata View");
		consoleWith("Spin [Automata View]", "Graphviz dot path is not set!");
		assertTrue(answered.contains("Error - Graphviz dot path is not set"));
		assertFalse(new File(file.getRawLocation().toFile().getParentFile(), "model-automata").exists());
	}
}
