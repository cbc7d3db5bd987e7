/*
 * Runs spin with a fixed seed on small models and passes each output line to MSCParser. The tests
 * check how the parser pairs sends with receives and how MSCRefreshThread's rules reshape the
 * chart. chart builds on parse: it hands the parsed lists to a RandomSimulationParsingSpinThread
 * through its public fields and steps the refresh thread.
 */
package org.um.feri.spin.rcp.tests;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.junit.Test;
import org.um.feri.spin.rcp.msc.MSCViewer;
import org.um.feri.spin.rcp.msc_parser.MSCMessageParsed;
import org.um.feri.spin.rcp.msc_parser.MSCParser;
import org.um.feri.spin.rcp.msc_parser.MSCProcessParsed;
import org.um.feri.spin.rcp.threads.MSCRefreshThread;
import org.um.feri.spin.rcp.threads.RandomSimulationParsingSpinThread;

/** MSCParser on spin's own simulation output, and the chart rules of MSCRefreshThread. */
public class MSCRulesTest extends SpinTestSupport {

	private MSCParser parse(String model) throws Exception {
		IFile file = model("model.pml", model);
		// -n123 fixes the random seed so every run gives the same message order, and -u10000 caps
		// the number of steps. The working directory is the model's folder, so the relative name
		// model.pml resolves there.
		Process spin = new ProcessBuilder("spin", "-X", "-p", "-v", "-s", "-r", "-l", "-g", "-n123", "-u10000", "model.pml")
				.directory(file.getRawLocation().toFile().getParentFile()).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(spin.getInputStream()));
		MSCParser parser = new MSCParser();
		parser.setUpdatingSteps(false);
		String line;
		// Reading stops when spin closes its standard output; the process's exit code is never
		// checked.
		while ((line = output.readLine()) != null)
			parser.withLine(line);
		return parser;
	}

	/**
	 * Each message becomes "name value from>to;", for example "1 ping,0 0>1;" for a ping carrying
	 * 0 sent from process 0 to process 1.
	 */
	private String describe(ArrayList<MSCMessageParsed> messages) {
		StringBuilder text = new StringBuilder();
		for (MSCMessageParsed m : messages)
			text.append(m.getMessage() + " " + m.getValue() + " " + m.getFrom() + ">" + m.getTo() + ";");
		return text.toString();
	}

	@Test
	public void parserPairsSendsWithTheirReceives() throws Exception {
		MSCParser parser = parse("mtype = { ping, pong };\nchan c = [1] of { mtype, byte };\nchan d = [1] of { mtype, byte };\nbyte x;\n"
				+ "active proctype A() { c!ping,0; d?pong,x; c!ping,1 }\nactive proctype B() { byte v; c?ping,v; d!pong,v }\n");
		assertEquals("A B", parser.getProcessList().get(0).getProcName() + " " + parser.getProcessList().get(1).getProcName());
		// The name field is the channel's number, 1 for c and 2 for d, and from/to are the process
		// ids, 0 for A and 1 for B.
		assertEquals("1 ping,0 0>1;2 pong,0 1>0;", describe(parser.getMessageList()));
		// A's last send fills c's one-slot buffer after B has ended, so it is never received and
		// its receiver stays null.
		assertEquals("1 ping,1 0>null;", describe(parser.getNotReceivedMessageList()));
		MSCMessageParsed first = parser.getMessageList().get(0), second = parser.getMessageList().get(1);
		// The ids follow the run's order: the first send comes before its receive, and that
		// receive comes before the second message's send.
		assertEquals(true, first.getSendID() < first.getReceiveID() && first.getReceiveID() < second.getSendID());
	}

	private MSCViewer chart(String ignore, String follow, String rename, String join) throws Exception {
		MSCParser parser = parse(SimulationTest.PING_PONG);
		RandomSimulationParsingSpinThread source = new RandomSimulationParsingSpinThread(new File("model.pml").getPath());
		source.processList = parser.getProcessList();
		source.messageList = parser.getMessageList();
		MSCViewer viewer = new MSCViewer();
		MSCRefreshThread refresh = new MSCRefreshThread(source, viewer);
		refresh.setIgnoreFollowMessages(ignore, follow, rename, join);
		// Six steps, as many as PING_PONG's three rounds of ping and pong; the no-rule case below
		// expects all 6 messages on the chart.
		for (int i = 0; i < 6; i++)
			refresh.incrementStepCounter();
		return viewer;
	}

	@Test
	public void refreshRulesIgnoreFollowRenameAndJoin() throws Exception {
		// Ignoring channel 1 and following only channel 2 leave the same chart: the three pongs,
		// with values 0, 1 and 2.
		assertEquals("2 pong,0 1>0;2 pong,1 1>0;2 pong,2 1>0;", describe(chart("1", "", "", "").getMessageList()));
		assertEquals("2 pong,0 1>0;2 pong,1 1>0;2 pong,2 1>0;", describe(chart("", "2", "", "").getMessageList()));
		// Only the first 13 characters are compared, which is exactly the first message.
		assertEquals("1 ping,0 0>1;", describe(chart("2", "1 3", "", "").getMessageList()).substring(0, 13));
		// "1>req" renames channel 1's messages to req. The 28-character prefix covers the first
		// two messages, so it also shows that channel 2 keeps its name.
		assertEquals("req ping,0 0>1;2 pong,0 1>0;", describe(chart("", "", "1>req", "").getMessageList()).substring(0, 28));

		// "0,1>Sys" merges processes 0 and 1 into one process named Sys with id 0, so every
		// message then runs 0>0.
		MSCViewer joined = chart("", "", "", "0,1>Sys");
		ArrayList<MSCProcessParsed> processes = joined.getProcessList();
		assertEquals(1, processes.size());
		assertEquals("Sys 0", processes.get(0).getProcName() + " " + processes.get(0).getProcID());
		assertEquals("1 ping,0 0>0;2 pong,0 0>0;", describe(joined.getMessageList()).substring(0, 26));

		// With "=" instead of ">" no join takes place, leaving both processes and all six
		// messages.
		MSCViewer noRule = chart("", "", "", "0,1=Sys");
		assertEquals(2, noRule.getProcessList().size());
		assertEquals(6, noRule.getMessageList().size());
	}
}
