/*
 * Runs the Spin menu's st2msc action on a simulation output that spin writes when run directly,
 * then checks the process and message tables in the main window and the console text. Other cases
 * leave a send unmatched, block the output file with a directory, or clear the Java path.
 */
package org.um.feri.spin.rcp.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.junit.After;
import org.junit.Test;

/** st2msc from the Spin menu on a simulation output that spin writes. */
public class St2MSCTest extends SpinTestSupport {

	@After
	public void restoreJavaPath() {
		// Some tests blank javaPath, so it is restored after each test.
		store.setToDefault("javaPath");
	}

	private void simulate(IFile model) throws Exception {
		// spin runs in the model's folder, and its standard output is saved next to the model as
		// model.pml.rnd_sim.out.
		File folder = model.getRawLocation().toFile().getParentFile();
		// The fixed seed -n123 makes the run repeatable; the exit status is not checked.
		new ProcessBuilder("spin", "-X", "-p", "-v", "-s", "-r", "-l", "-g", "-n123", "-u10000", "model.pml").directory(folder)
				.redirectOutput(new File(folder, "model.pml.rnd_sim.out")).start().waitFor();
	}

	@Test
	public void listsTheProcessesAndMessagesOfTheTrail() throws Exception {
		simulate(openModel("model.pml", SimulationTest.PING_PONG));
		// Registered before the menu step because the st2msc dialog blocks until OK is pressed.
		answer("st2msc", "OK");
		spinMenu("st2msc");
		assertEquals("[0 A, 1 B]", rows("ID").toString());
		List<String> messages = rows("NAME");
		// Message rows are joined cells such as "1 ping,0 0 1"; six rows are expected from the
		// seeded run.
		assertEquals(6, messages.size());
		assertEquals("1 ping,0 0 1", messages.get(0));
		assertEquals("2 pong,0 1 0", messages.get(1));
		assertEquals("2 pong,2 1 0", messages.get(5));
		String text = consoleWith("Spin [st2msc]", "------ Spin messages ------");
		assertTrue(text, text.contains("------ Spin processes ------\nID\tNAME\n0\tA\n1\tB\n----------------------------"));
	}

	@Test
	public void unmatchedSendIsLeftOut() throws Exception {
		// A's second send into the one-slot channel is never received, so only one message row is
		// expected, while C still appears as a process.
		simulate(openModel("model.pml", "chan c = [1] of { byte };\nactive proctype A() { c!1; c!2 }\n"
				+ "active proctype B() { byte v; c?v }\nactive proctype C() { skip }\n"));
		answer("st2msc", "OK");
		spinMenu("st2msc");
		assertEquals("[0 A, 1 B, 2 C]", rows("ID").toString());
		assertEquals("[1 1 0 1]", rows("NAME").toString());
	}

	@Test
	public void failingGeneratorGivesStandardOutputBack() throws Exception {
		IFile file = openModel("model.pml", SimulationTest.PING_PONG);
		// A directory with the output's file name makes generation fail.
		new File(file.getRawLocation().toFile().getParentFile(), "model.pml.rnd_sim.out").mkdir();
		PrintStream out = System.out;
		answer("st2msc", "OK");
		spinMenu("st2msc");
		// The action must leave System.out as the same stream even when generation fails.
		assertSame(out, System.out);
		assertTrue(rows("ID").isEmpty());
	}

	@Test
	public void missingJavaPathIsReported() throws Exception {
		simulate(openModel("model.pml", SimulationTest.PING_PONG));
		// An empty Java path must stop the action with an error dialog, which is answered here.
		store.setValue("javaPath", "");
		answer("st2msc", "OK");
		answer("Error - Java path not set", "OK");
		spinMenu("st2msc");
		assertTrue(answered.contains("Error - Java path not set"));
		assertTrue(rows("ID").isEmpty());
	}
}
