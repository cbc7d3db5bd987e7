/*
 * Exercises random, guided and interactive simulation of a ping-pong model through the Spin menu,
 * the Simulation view's buttons and the MSC Viewer. startSimulation sets the mode (0 random, 1
 * guided, 2 interactive), opens Simulation and returns the viewer. The first Step press starts
 * spin, and waitForTrail then waits for the trail message and for parsing to finish. Later Step
 * and Run presses advance the chart, and the tests read its messages back from the viewer.
 */
package org.um.feri.spin.rcp.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorReference;
import org.junit.After;
import org.junit.Test;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.msc.MSCViewer;
import org.um.feri.spin.rcp.msc.MSCViewerInput;
import org.um.feri.spin.rcp.msc_parser.MSCMessageParsed;
import org.um.feri.spin.rcp.views.SimulationView;

/** Random, guided and interactive simulation through the Spin menu and the Simulation view. */
public class SimulationTest extends SpinTestSupport {

	/**
	 * A sends ping,i on c and waits for pong on d while i < 3, then breaks; B echoes each value.
	 * The run therefore has 6 messages, x ends at 2 and i ends at 3.
	 */
	static final String PING_PONG = "mtype = { ping, pong };\nchan c = [1] of { mtype, byte };\nchan d = [1] of { mtype, byte };\n"
			+ "byte x;\nactive proctype A() {\n\tbyte i;\n\tdo\n\t:: i < 3 -> c!ping,i; d?pong,x; i++\n\t:: else -> break\n\tod\n}\n"
			+ "active proctype B() {\n\tbyte v;\n\tdo\n\t:: c?ping,v -> d!pong,v\n\tod\n}\n";

	@After
	public void endSimulation() {
		// as a user: back to the model, then Spin > Close
		page().activate(page().getEditorReferences()[0].getEditor(true));
		// Close is chosen only while the activator reports a running simulation, after the model
		// editor has been reactivated.
		if (Activator.getDefault().simulation)
			spinMenu("Close");
		for (String key : new String[] { "stringSimRandomGuided", "stringSimPaninFile" })
			store.setToDefault(key);
	}

	private MSCViewer startSimulation(int mode) {
		store.setValue("stringSimRandomGuided", mode);
		answer("Preferences", null);
		spinMenu("Simulation");
		// getEditor(true) restores an editor that has not been created yet. The first MSC Viewer
		// found is returned; if there is none, the test fails here.
		for (IEditorReference ref : page().getEditorReferences())
			if (ref.getEditor(true) instanceof MSCViewer)
				return (MSCViewer) ref.getEditor(true);
		throw new AssertionError("no MSC Viewer");
	}

	/** Waits until spin's output has all been read, then its parsing thread has ended. */
	private void waitForTrail(String console, String text) {
		consoleWith(console, text);
		SimulationView view = (SimulationView) page().findView(SimulationView.ID);
		waitUntil(() -> !view.isSimulationAlreadyRunning(), 10000);
	}

	private void press(String button) {
		click(window().getShell(), button);
	}

	/**
	 * Searches the widget tree depth first and returns the first "Step: " label, trimmed, or null
	 * if there is none.
	 */
	private String stepLabel(Composite parent) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Label && ((Label) c).getText().startsWith("Step: "))
				return ((Label) c).getText().trim();
			if (c instanceof Composite && stepLabel((Composite) c) != null)
				return stepLabel((Composite) c);
		}
		return null;
	}

	/**
	 * index counts visible Text fields in depth-first order. The last test uses index 0 to set the
	 * ignore rule.
	 */
	private void setField(Composite parent, int index, String text) {
		List<Text> fields = new ArrayList<Text>();
		collectTexts(parent, fields);
		fields.get(index).setText(text);
	}

	private void collectTexts(Composite parent, List<Text> fields) {
		for (Control c : parent.getChildren()) {
			// A hidden Text is skipped, but the children of every Composite are still searched.
			if (c instanceof Text && c.isVisible())
				fields.add((Text) c);
			if (c instanceof Composite)
				collectTexts((Composite) c, fields);
		}
	}

	private void assertMessage(MSCMessageParsed m, String name, String value, String from, String to) {
		assertEquals(name + " " + value + " " + from + " " + to,
				m.getMessage() + " " + m.getValue() + " " + m.getFrom() + " " + m.getTo());
		assertTrue(m.getSendID() < m.getReceiveID());
	}

	@Test
	public void randomSimulationStepsAndRunsTheChart() throws Exception {
		IFile file = openModel("model.pml", PING_PONG);
		MSCViewer viewer = startSimulation(0);
		// The first Step only starts spin; the chart gains its first message on the next Step.
		press("Step");
		waitForTrail("Spin [Random Simulation]", "Random simulation trail written to model.pml.rnd_sim.out");
		press("Step");
		assertEquals(1, viewer.getMessageList().size());
		assertMessage(viewer.getMessageList().get(0), "1", "ping,0", "0", "1");
		press("Step");
		assertMessage(viewer.getMessageList().get(1), "2", "pong,0", "1", "0");
		assertEquals(2, viewer.getProcessList().size());
		assertTrue(stepLabel(window().getShell()), !stepLabel(window().getShell()).equals("Step: 0"));
		// x = 2 and i = 3 are the values PING_PONG ends with after its three rounds.
		assertTrue(rows("Variable values").toString(), rows("Variable values").contains("x = 2"));
		assertTrue(rows("Variable values").toString(), rows("Variable values").contains("A(0):i = 3"));
		assertTrue(rows("Queue values").toString(), rows("Queue values").get(0).startsWith("queue 1 (c):"));

		press("Run");
		// Run plays the rest of the trail until all 6 messages are on the chart.
		waitUntil(() -> viewer.getMessageList().size() == 6, 10000);
		assertEquals(6, viewer.getMessageList().size());
		assertTrue(new File(file.getRawLocation().toFile().getParentFile(), "model.pml.rnd_sim.out").exists());

		page().activate(viewer);
		// Close must remove the Simulation view and leave only the model editor open.
		spinMenu("Close");
		assertNull(page().findView(SimulationView.ID));
		assertEquals(1, page().getEditorReferences().length);
	}

	@Test
	public void modelNameWithASpaceIsOneArgument() throws Exception {
		IFile file = openModel("my model.pml", PING_PONG);
		MSCViewer viewer = startSimulation(0);
		press("Step");
		waitForTrail("Spin [Random Simulation]", "Random simulation trail written to my model.pml.rnd_sim.out");
		press("Step");
		assertEquals(1, viewer.getMessageList().size());
		// The trail file keeps the space in its name and is not empty, so spin ran on the right
		// file.
		assertTrue(new File(file.getRawLocation().toFile().getParentFile(), "my model.pml.rnd_sim.out").length() > 0);
	}

	@Test
	public void modelThatFailsTheCheckIsNotSimulated() throws Exception {
		openModel("model.pml", PING_PONG);
		// With spin unreachable, the check fails first: an error dialog appears and no simulation
		// command line reaches the console. pump gives any late output time to show up.
		store.setValue("stringSpinPath", "/nonexistent/spin");
		answer("Error - Spin path not set", "OK");
		startSimulation(0);
		press("Step");
		String text = consoleWith("Spin [Random Simulation]", "Spin path is not set!");
		pump(500);
		assertFalse(text, console("Spin [Random Simulation]").contains(" -X -p "));
		SimulationView view = (SimulationView) page().findView(SimulationView.ID);
		// These direct calls must return without throwing even though no simulation started.
		view.getRs().stepSimulation(true);
		view.getRs().updateStepCounter();
	}

	@Test
	public void trailThatCannotBeWrittenEndsTheRun() throws Exception {
		IFile file = openModel("model.pml", PING_PONG);
		// A directory with the trail's name, holding a child, stops the trail from being written
		// as a file, and the view must still stop running.
		new File(file.getRawLocation().toFile().getParentFile(), "model.pml.rnd_sim.out/kept").mkdirs();
		startSimulation(0);
		press("Step");
		SimulationView view = (SimulationView) page().findView(SimulationView.ID);
		waitUntil(() -> !view.isSimulationAlreadyRunning(), 10000);
		assertFalse(view.isSimulationAlreadyRunning());
	}

	@Test
	public void viewerClosedByTheUserOpensAgainOnTheNextStart() throws Exception {
		openModel("model.pml", PING_PONG);
		// a viewer left open, as one restored with the workbench
		page().openEditor(new MSCViewerInput("MSC Viewer"), "org.um.feri.spin.rcp.msc.viewer");
		// The model editor is made active again so that the Spin menu acts on the model and not
		// the viewer.
		page().activate(page().getEditorReferences()[0].getEditor(true));
		page().closeEditor(startSimulation(0), false);
		page().activate(page().getEditorReferences()[0].getEditor(true));
		spinMenu("Close");
		// If closing the viewer had left no viewer to reopen, startSimulation would fail here.
		startSimulation(0);
	}

	@Test
	public void guidedSimulationReplaysTheTrail() throws Exception {
		// Replacing the break with a failing assert lets verification find an error and write
		// model.pml.trail, which guided mode replays with -k.
		IFile file = openModel("model.pml", PING_PONG.replace("\t:: else -> break", "\t:: else -> assert(x == 7)"));
		answer("Preferences", null);
		answer("Error found in verification", "OK");
		spinMenu("Verification");
		consoleWith("Spin [Verification]", "errors: 1");
		page().activate(page().getEditorReferences()[0].getEditor(true));
		MSCViewer viewer = startSimulation(1);
		press("Run");
		waitForTrail("Spin [Guided Simulation]", "Guided simulation trail written to model.pml.gui_sim.out");
		String text = console("Spin [Guided Simulation]");
		assertTrue(text, text.contains(" -k model.pml.trail "));
		waitUntil(() -> viewer.getMessageList().size() == 6, 10000);
		assertEquals(6, viewer.getMessageList().size());
		assertTrue(new File(file.getRawLocation().toFile().getParentFile(), "model.pml.gui_sim.out").exists());
	}

	@Test
	public void interactiveSimulationAsksForEachStep() throws Exception {
		IFile file = openModel("model.pml", PING_PONG);
		MSCViewer viewer = startSimulation(2);
		final List<String> choices = new ArrayList<String>();
		// The callback records the choice buttons and picks choice 2, then registers Quit for the
		// next prompt, so the trail holds "Selected: 2" followed by "Selected: q".
		answer("Select", "Quit", shell -> {
			collectButtons(shell, choices);
			click(shell, "choice 2:");
			answer("Select", "Quit");
		});
		press("Step");
		waitForTrail("Spin [Interactive Simulation]", "Selected: q");
		String text = console("Spin [Interactive Simulation]");
		assertTrue(choices.toString(), choices.get(0).startsWith("choice 2: proc  0 (A:1) model.pml:7"));
		assertTrue(text, text.contains("Selected: 2"));
		String trail = new String(java.nio.file.Files.readAllBytes(
				new File(file.getRawLocation().toFile().getParentFile(), "model.pml.int_sim.out").toPath()));
		assertTrue(trail, trail.contains("Selected: 2"));
		// The interactive run ends before any message is received, so the chart stays empty.
		assertTrue(viewer.getMessageList().isEmpty());
	}

	/**
	 * Only direct children are searched, not nested composites.
	 */
	private void collectButtons(Composite parent, List<String> texts) {
		for (Control c : parent.getChildren())
			if (c instanceof Button && ((Button) c).getText().startsWith("choice"))
				texts.add(((Button) c).getText());
	}

	@Test
	public void ignoredMessagesLeaveTheChart() throws Exception {
		openModel("model.pml", PING_PONG);
		MSCViewer viewer = startSimulation(0);
		// Setting the first text field to "1" before the run ignores channel 1, so after six steps
		// only the three pongs on channel 2 remain.
		setField(window().getShell(), 0, "1");
		press("Step");
		waitForTrail("Spin [Random Simulation]", "Random simulation trail written");
		for (int i = 0; i < 6; i++)
			press("Step");
		assertEquals(3, viewer.getMessageList().size());
		for (MSCMessageParsed m : viewer.getMessageList())
			assertEquals("2", m.getMessage());
	}
}
