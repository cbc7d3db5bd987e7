/*
 * Runs Spin in random simulation mode on a background thread and sends its output to a console, a
 * trail file, the simulation view's tables and a message-sequence parser. run builds the argument
 * list from preference values, then reads Spin's standard output line by line. Each pause is
 * answered with a line ending, and every other line goes to the file, the console,
 * parseVariableAndQueueValues and the MSCParser. Table updates and the final stopRefreshing call
 * run on the UI thread through syncExec, so this thread waits until each is done. The loop ends
 * when Spin closes its output or the plugin's simulation flag turns false.
 */
package org.um.feri.spin.rcp.threads;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.msc_parser.MSCMessageParsed;
import org.um.feri.spin.rcp.msc_parser.MSCParser;
import org.um.feri.spin.rcp.msc_parser.MSCProcessParsed;
import org.um.feri.spin.rcp.views.SimulationView;

public class RandomSimulationParsingSpinThread extends Thread {

	// path to the model file name
	public String modelfilename = "";
	
	// used for console names and labels
	String parentAction = "Random Simulation";

	// Spin output console
	private SpinConsole promelaConsole;
	private MessageConsole console;
	private MessageConsoleStream stream;

	/**
	 * Replaced after each trail line with the parser's current lists; empty until the first trail
	 * line.
	 */
	public ArrayList<MSCProcessParsed> processList = new ArrayList<MSCProcessParsed>();
	public ArrayList<MSCMessageParsed> messageList = new ArrayList<MSCMessageParsed>();
	
	public IPreferenceStore store;
	public SimulationView sView;
	/**
	 * Sorted lists with one entry per variable or queue; null until run starts, so
	 * getVariableValuesList returns null before then.
	 */
	ArrayList<String> variableValuesList;
	ArrayList<String> queueValuesList;

	public ArrayList<String> getVariableValuesList(){
		return this.variableValuesList;
	}
	
	public RandomSimulationParsingSpinThread(String filename) {
		this.modelfilename = filename;
	}

	public void run() {
		String line = null;

		IPreferenceStore store = Activator.getDefault()
				.getPreferenceStore();

		// command ex. spin -X -p -v -s -r -l -g -n100 -m -u100 model.pr
		String command = store.getString("stringSpinPath")
				+ " -X -p -v -s -r -l -g -n"
				+ store.getString("stringSimSeedValue")
				+ getFirstStep()
				+ getSemanticsOfSendEvents()
				+ " -u"
				+ store.getString("maximumNumberOfSteps") // Limits the maximum number of simulation steps to <D> for this run
				+ " " + getFileName(store.getString("stringSelectedModel"));

		setConsole(); // creates the Spin console for this model
		console = promelaConsole.findCreateConsole(); // finds or creates the console
		stream = console.newMessageStream();
		// The printed command is for the user only; the process starts from the argument array
		// built below.
		stream.println(command + "\n");
		File workingDirectory = new File(getFolder(modelfilename));

		try {
			// execute the command; the Spin path and the file name are one argument each
			ArrayList<String> arguments = new ArrayList<String>(Arrays.asList(store.getString("stringSpinPath")));
			// Split on single spaces, and the optional pieces start with a space so they become
			// separate arguments, e.g. -n100 -j5 -m; unlike the interactive thread there is no -i
			// option.
			arguments.addAll(Arrays.asList(("-X -p -v -s -r -l -g -n" + store.getString("stringSimSeedValue") + getFirstStep()
					+ getSemanticsOfSendEvents() + " -u" + store.getString("maximumNumberOfSteps")).split(" ")));
			arguments.add(getFileName(store.getString("stringSelectedModel")));
			// The working directory is the model's folder, so the bare file name from getFileName
			// resolves there.
			Process p = Runtime.getRuntime().exec(arguments.toArray(new String[0]), null, workingDirectory);
			BufferedReader outputFromSpin = new BufferedReader(
					new InputStreamReader(p.getInputStream()));			

			// The trail file is named after the model, e.g. model.pml gives model.pml.rnd_sim.out
			// beside the model.
			File file = new File(workingDirectory.toString()
					+ File.separator
					+ getFileName(store.getString("stringSelectedModel"))
					+ ".rnd_sim.out");
			// delete file if it already exists
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			}
			FileWriter fstream = new FileWriter(file);
			BufferedWriter out = new BufferedWriter(fstream);
			MSCParser parser = new MSCParser();
			variableValuesList = new ArrayList<String>();
			queueValuesList = new ArrayList<String>();
			
			// Because readLine blocks, a cleared simulation flag is only noticed after Spin prints
			// another line.
			while ((line = outputFromSpin.readLine()) != null && Activator.getDefault().simulation) {

				// When Spin pauses for input, one line ending is sent to let it continue. The
				// stream stays open for the next pause.
				if (line.equals("spin: type return to proceed")) {
						BufferedWriter inputToSpin = new BufferedWriter(new OutputStreamWriter(p.getOutputStream()));
					    inputToSpin.write("\r\n");
					    inputToSpin.flush();
				} else {
					// Every line other than the pause prompt goes to the trail, the console, the
					// tables and the parser, in that order.
					out.write(line + "\n");
					stream.println(line);
					
					//for parsing variable and queue values
					parseVariableAndQueueValues(line);
										
					parser.withLine(line);
					processList = parser.getProcessList();
					messageList = parser.getMessageList();
				}
			}
			// Closing flushes the buffered trail to disk before the completion message names the
			// file.
			out.close();
			outputFromSpin.close();
			stream.println("\nRandom simulation trail written to "
					+ getFileName(store.getString("stringSelectedModel"))
					+ ".rnd_sim.out" + "\n\n");
			
			stopRefreshing();
	

		} catch (Exception ex) {
			ex.printStackTrace();
			// the run ends here: the view leaves its running state
			stream.println(ex.toString());
			stopRefreshing();
		}

	}

	/**
	 * Any value above zero, including 1, becomes a -j option, e.g. 1 gives " -j1"; zero or less
	 * gives an empty string.
	 */
	public String getFirstStep() {
		store = Activator.getDefault().getPreferenceStore();
		if (store.getInt("stringSimStepsSkipped") > 0) {
			String firstStep = store.getString("stringSimStepsSkipped");
			return " -j" + firstStep;
		}
		return "";
	}

	/**
	 * Reads the int preference stringSimBlockLoses; a non-zero value adds " -m", with the leading
	 * space that run's split relies on.
	 */
	public String getSemanticsOfSendEvents() {
		store = Activator.getDefault().getPreferenceStore();
		String semanticsOfSendEvents = "";

		if (store.getInt("stringSimBlockLoses") != 0) {
			semanticsOfSendEvents = " -m";
		}

		return semanticsOfSendEvents;
	}

	public void setConsole() {
		promelaConsole = new SpinConsole();
		promelaConsole.file = modelfilename;
		promelaConsole.parentAction = parentAction;
	}

	/**
	 * Returns the text before the last separator, e.g. /home/u/model.pml gives /home/u; with no
	 * separator, lastChar stays 0 and the result is empty.
	 */
	private String getFolder(String path) {
		String folder = "";
		int lastChar = 0;
		for (int i = 0; i < path.length(); i++) {
			if (path.charAt(i) == File.separatorChar) {
				lastChar = i;
			}
		}
		folder = path.substring(0, lastChar);
		return folder;
	}
	
	/**
	 * Queue lines are keyed by "queue N" and other lines by the text before '='. Each key keeps
	 * one entry that is replaced or added, and the sorted list is then sent to the view.
	 */
	public void parseVariableAndQueueValues(String line){
		int returnIndex = -1;
		//only lines indented with two tabs hold variable or queue values
		if(line.startsWith("\t\t")){
			line = line.substring(2);
			
			//for queue values
			if(line.startsWith("queue ")){
				// Index 6 is just past "queue ", so for "queue 1 (ch): [2]" the next space is at 7
				// and the key is "queue 1".
				int secondSpaceIndex = line.indexOf(' ', 6);
				String queueNo = line.substring(0,secondSpaceIndex);
				for(int i = 0; i < queueValuesList.size(); i++){
					// The trailing space stops queue 1 from matching queue 10.
					if(queueValuesList.get(i).startsWith(queueNo + " ")){
						returnIndex = i;
						break;
					}
				}
				if(returnIndex == -1){
					queueValuesList.add(line);
				}else{
					queueValuesList.set(returnIndex,line);
				}
				//sort list and update table
				Collections.sort(queueValuesList);
				
				updateQueueTable();
			//for variable values	
			}else{
				int equalsIndex = line.indexOf("=");
				// a line with no value is not a variable
				if (equalsIndex == -1) return;
				// For "x = 3" the key is "x "; the first entry starting with that text is
				// overwritten.
				String variableName = line.substring(0,equalsIndex);
				for(int i = 0; i < variableValuesList.size(); i++){
					if(variableValuesList.get(i).startsWith(variableName)){
						returnIndex = i;
						break;
					}
				}
				if(returnIndex == -1){
					variableValuesList.add(line);
				}else{
					variableValuesList.set(returnIndex,line);
				}
				//sort list and update table
				Collections.sort(variableValuesList);
				
				updateVariableTable();
			}
		}
	}
	
	/**
	 * Blocks this thread while the UI thread shows the simulation view and refills the queue table
	 * from the whole sorted list.
	 */
	public void updateQueueTable(){
		
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec( new Runnable() {
			public void run() {
				try {	
					sView = (SimulationView) PlatformUI
		            .getWorkbench()
		            .getActiveWorkbenchWindow()
		            .getActivePage()
		            .showView("org.um.feri.spin.rcp.views.SimulationView");
					sView.fillQueueValuesTable(queueValuesList);
					
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void updateVariableTable(){
		
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec( new Runnable() {
			public void run() {
				try {	
					sView = (SimulationView) PlatformUI
		            .getWorkbench()
		            .getActiveWorkbenchWindow()
		            .getActivePage()
		            .showView("org.um.feri.spin.rcp.views.SimulationView");
					sView.fillVariableValuesTable(variableValuesList);
					
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Steps the object from getRs() with true and clears the running flag; if getRs() returns
	 * null, the view is left unchanged.
	 */
	public void stopRefreshing(){
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec( new Runnable() {
			public void run() {

				try {
					sView = (SimulationView) PlatformUI
		            .getWorkbench()
		            .getActiveWorkbenchWindow()
		            .getActivePage()
		            .showView("org.um.feri.spin.rcp.views.SimulationView");
					
					if(sView.getRs() != null){
						sView.getRs().stepSimulation(true);
						sView.setSimulationAlreadyRunning(false);
					}
					
				}catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * With no separator, lastChar stays -1 and the whole path is returned, e.g. model.pml.
	 */
	public String getFileName(String path) {
		String fileName = "";
		int lastChar = -1;
		for (int i = 0; i < path.length(); i++) {
			if (path.charAt(i) == File.separatorChar) {
				lastChar = i;
			}
		}
		fileName = path.substring(lastChar + 1);
		return fileName;
	}
}
