/*
 * Runs Spin in interactive simulation mode on a background thread and turns its text output into a
 * console log, a trail file, tables in the simulation view and parsed message-sequence data. run
 * builds the argument list from preference values through getFirstStep, getSemanticsOfSendEvents
 * and getFileName, then reads Spin's standard output line by line. Choice lines are collected
 * until Spin asks for a selection; a dialog on the UI thread then picks a number, which is written
 * back to Spin's standard input. Every other line is logged and passed to
 * parseVariableAndQueueValues and the MSCParser. The table updates and stopRefreshing all move
 * onto the UI thread with syncExec, so this thread waits until the view has been refreshed.
 */
package org.um.feri.spin.rcp.threads;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.msc_parser.MSCMessageParsed;
import org.um.feri.spin.rcp.msc_parser.MSCParser;
import org.um.feri.spin.rcp.msc_parser.MSCProcessParsed;
import org.um.feri.spin.rcp.simulation.InteractiveSimulationStatementSelectionDialog;
import org.um.feri.spin.rcp.views.SimulationView;

public class InteractiveSimulationParsingSpinThread extends Thread {

	//path to the model file name
	public String modelfilename = "";
	
	//used for console names and labels
	String parentAction = "Interactive Simulation";
	
	//Spin output console
	private SpinConsole promelaConsole;
	private MessageConsole console;
	private MessageConsoleStream stream;
	
	/**
	 * Both lists are replaced after every trail line with the parser's current lists, so readers
	 * see what the parser held at the last line; they stay empty until the first trail line
	 * arrives.
	 */
	public ArrayList<MSCProcessParsed> processList = new ArrayList<MSCProcessParsed>();
	public ArrayList<MSCMessageParsed> messageList = new ArrayList<MSCMessageParsed>();
	String tableTitle;
	/**
	 * Choice lines gathered since the last selection prompt; each prompt starts a fresh list so
	 * earlier options never reach the next dialog.
	 */
	ArrayList<String> choices = new ArrayList<String>();
	InteractiveSimulationStatementSelectionDialog selectionDialog;
	public IPreferenceStore store;
	public SimulationView sView;
	/**
	 * Both lists hold one sorted display line per variable or queue; they are null until run
	 * starts, so getVariableValuesList returns null before then.
	 */
	ArrayList<String> variableValuesList;
	ArrayList<String> queueValuesList;
	BufferedWriter inputToSpin;
	BufferedReader outputFromSpin;
	BufferedWriter out;
	/**
	 * These two are written inside the UI-thread runnable and read by this thread; syncExec blocks
	 * until that runnable finishes, so the values are set before the read loop checks them again.
	 */
	int selectedChoiceInt;
	boolean pressedQuit = false;

	public ArrayList<String> getVariableValuesList(){
		return this.variableValuesList;
	}
	
	public InteractiveSimulationParsingSpinThread(String filename) {
		this.modelfilename = filename;
	}

	public void run() {
		String line = null;
		
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		
		//command ex. spin -X -p -v -s -r -l -g -n100 -m -u100 -i model.pr
		String command = store.getString("stringSpinPath") + " -X -p -v -s -r -l -g -n" + store.getString("stringSimSeedValue") + 
				getFirstStep() +
				getSemanticsOfSendEvents()+
				" -u" + store.getString("maximumNumberOfSteps") + // Limits the maximum number of simulation steps to <D> for this run
				" -i " + getFileName(store.getString("stringSelectedModel"));

		setConsole();  // creates the Spin console for this model
		console = promelaConsole.findCreateConsole(); // finds or creates the console
		stream = console.newMessageStream();
		// The joined command text is only shown to the user; the process itself is started from
		// the separate argument array built below.
		stream.println(command + "\n");	
		// Spin runs in the model's folder, so the model is passed by its bare file name and the
		// trail file is written next to it.
		File workingDirectory = new File(getFolder(modelfilename));

		try {
		    //execute the command; the Spin path and the file name are one argument each
		    ArrayList<String> arguments = new ArrayList<String>(Arrays.asList(store.getString("stringSpinPath")));
		    // Options are split on single spaces, which works because the pieces from getFirstStep
		    // and getSemanticsOfSendEvents each start with a space; e.g. seed 100 and skip 5 give
		    // -n100 -j5 as separate arguments, and a preference value containing a space would
		    // become extra arguments.
		    arguments.addAll(Arrays.asList(("-X -p -v -s -r -l -g -n" + store.getString("stringSimSeedValue") + getFirstStep()
		    		+ getSemanticsOfSendEvents() + " -u" + store.getString("maximumNumberOfSteps") + " -i").split(" ")));
		    arguments.add(getFileName(store.getString("stringSelectedModel")));
		    Process p = Runtime.getRuntime().exec(arguments.toArray(new String[0]), null, workingDirectory);
		    outputFromSpin = new BufferedReader(new InputStreamReader(p.getInputStream()));
		    inputToSpin = new BufferedWriter(new OutputStreamWriter(p.getOutputStream()));
		    
		    // The trail file is named after the model, e.g. model.pml gives model.pml.int_sim.out
		    // in the working directory.
		    File file = new File(workingDirectory.toString()+File.separator+getFileName(store.getString("stringSelectedModel"))+".int_sim.out");
			//delete file if it already exists
			if(file.exists()){
				file.delete();
				file.createNewFile();
			}
			
			// FileWriter opens the file without append, so each run starts the trail afresh.
			FileWriter fstream = new FileWriter(file);
			out = new BufferedWriter(fstream);
			MSCParser parser = new MSCParser();
			variableValuesList = new ArrayList<String>();
			queueValuesList = new ArrayList<String>();
			
			// readLine runs before the other two checks, so a line is consumed even when the run
			// is stopping; because it blocks, the simulation flag and pressedQuit are only seen
			// after Spin prints another line.
			while((line = outputFromSpin.readLine()) != null && Activator.getDefault().simulation && !pressedQuit){
				// A prompt header starts a new batch of choices and becomes the dialog's table
				// title.
				if((line.startsWith("Select a statement")) || (line.startsWith("Select stmnt"))){
					choices = new ArrayList<String>();
                    this.tableTitle= line;
				} else if(line.startsWith("\tchoice")){
					//choice that has unexecutable lable isnt added to choices array
					if(!(line.contains("unexecutable"))){
						choices.add(line);
					}
						
				} else if(line.startsWith("Make Selection")){		
			        
					//open the dialog on the UI thread and wait for it
					Display display = PlatformUI.getWorkbench().getDisplay();
				    // syncExec blocks this thread until the dialog has been handled, so the answer
				    // reaches Spin before the next line is read.
				    display.syncExec( new Runnable() {
				        public void run() {
				        	Shell parent = new Shell();
				        	selectionDialog = new InteractiveSimulationStatementSelectionDialog(parent);
				            selectionDialog.setTableTitle(tableTitle);
				            selectionDialog.setStream(stream);
				            selectionDialog.showDialog(choices);
				            // showDialog returns once the dialog is closed
				            parent.dispose();
				            
							//wait until a button is pressed or the dialog is closed
							while(!selectionDialog.isButtonPressed() && !selectionDialog.getShell().isDisposed()){ //if ok or cancel button wasn't pressed or dialog wasn't closed
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
				            
				            // A dialog closed without a button press counts as -1, the same value
				            // that sends q below.
				            if(selectionDialog.isButtonPressed()){
				            	selectedChoiceInt = selectionDialog.getSelectedChoiceInt();
				            }else{
				            	selectedChoiceInt = -1;
				            }
				            
				            try {
				            	if(selectedChoiceInt != -1){
				            		// The flush is needed because Spin is waiting on its standard
				            		// input; without it the number would stay in the buffer and
				            		// both sides would stall.
				            		inputToSpin.write(selectedChoiceInt+"\n");
				            		inputToSpin.flush(); 
				            		
				            		out.write("Selected: " + selectedChoiceInt+"\n");
				            		pressedQuit = false;
				            	}else{
				            		// A -1 from either source sends q and sets pressedQuit, which
				            		// ends the read loop at its next check.
				            		inputToSpin.write("q"+"\n");
				            		inputToSpin.flush(); 
				            		
				            		out.write("Selected: q");
				            		stream.println("Selected: q");
				            		pressedQuit = true;
				            		
				            	}
							} catch (IOException e) {
								e.printStackTrace();
							}	
				        }
				    } );			
				//only output that doesn't start with the above are acctually simulation trail output line that need to be logged in the out file
				}else{
					// Only plain trail lines reach the file, the console, the tables and the MSC
					// parser; prompt and choice lines are kept out.
					out.write(line + "\n");
					stream.println(line);
					
					parseVariableAndQueueValues(line);
					
					parser.withLine(line);
					processList = parser.getProcessList();
					messageList = parser.getMessageList();
				}
			}
			// Closing the writer flushes the buffered trail to disk before the completion message
			// names the file.
			out.close();
			outputFromSpin.close();
			inputToSpin.close();
			
			stream.println("\nInteractive simulation trail written to " + getFileName(store.getString("stringSelectedModel"))+".int_sim.out"+"\n\n");
			
			stopRefreshing();
			
			
		}catch(Exception ex){
			ex.printStackTrace();
			// the run ends here: the view leaves its running state
			stream.println(ex.toString());
			stopRefreshing();
		}

	}

	/**
	 * Returns the -j option for the skip preference: 0 or 1 give no option, and any other value is
	 * appended as text, e.g. 5 gives " -j5"; the leading space lets run split the options on
	 * spaces.
	 */
	public String getFirstStep(){
		store = Activator.getDefault().getPreferenceStore();	
		if((store.getInt("stringSimStepsSkipped") == 0) || (store.getInt("stringSimStepsSkipped") == 1)){
			return "";
		}else{
			String firstStep = store.getString("stringSimStepsSkipped");
			return " -j" + firstStep;
		}
	}

	/**
	 * Adds " -m" when the int preference stringBlockLoses is non-zero, otherwise returns an empty
	 * string.
	 */
	public String getSemanticsOfSendEvents(){
		store = Activator.getDefault().getPreferenceStore();
		String semanticsOfSendEvents = "";

		if(store.getInt("stringBlockLoses") != 0){
			semanticsOfSendEvents = " -m";
		}

		return semanticsOfSendEvents;
	}

	/**
	 * Sets the file and label on a new SpinConsole before run calls findCreateConsole on it, so it
	 * must be called first.
	 */
	public void setConsole(){
		promelaConsole = new SpinConsole(); 
		promelaConsole.file = modelfilename;
		promelaConsole.parentAction = parentAction;
	}

	/**
	 * Returns the text before the last separator, e.g. /home/u/model.pml gives /home/u; lastChar
	 * starts at 0, so a path with no separator gives an empty string.
	 */
	private String getFolder(String path) {
		String folder ="";
		int lastChar = 0;
		for(int i = 0; i < path.length(); i++){
			if(path.charAt(i) ==  File.separatorChar){
				lastChar = i;
			}
		}
		folder = path.substring(0,lastChar);
		return folder;
	}
	
	/**
	 * Only lines indented by two tabs are read, and the tabs are stripped. Queue lines are keyed
	 * by their "queue N" prefix and other lines by the text before '='. Each key keeps a single
	 * entry, which is replaced or added, and the re-sorted list is then pushed to the view.
	 */
	public void parseVariableAndQueueValues(String line){
		int returnIndex = -1;
		if(line.startsWith("\t\t")){
			line = line.substring(2);
			
			//for queue values
			if(line.startsWith("queue ")){
				// Searching from index 6 skips "queue " and finds the space after the number: for
				// "queue 1 (ch): [2]" it gives 7, so the key is "queue 1".
				int secondSpaceIndex = line.indexOf(' ', 6);
				String queueNo = line.substring(0,secondSpaceIndex);
				for(int i = 0; i < queueValuesList.size(); i++){
					// The trailing space keeps queue 1 from matching an entry for queue 10.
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
				// The key keeps any space before '=', e.g. "x = 3" gives "x ", and the match is by
				// prefix, so the first entry starting with that text is replaced.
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
	 * Runs on the UI thread while this thread waits; showView brings up the simulation view, and
	 * the whole sorted list is then handed to it.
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
	
	/**
	 * Follows the same path as updateQueueTable, but for the variable list.
	 */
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
	 * Ends the view's running state by calling stepSimulation(true) on the object from getIs() and
	 * clearing the running flag; nothing happens when getIs() returns null.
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
					
					if(sView.getIs() != null){
						sView.getIs().stepSimulation(true);
						sView.setSimulationAlreadyRunning(false);
					}
					
				}catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Returns the text after the last separator; lastChar starts at -1, so a path with no
	 * separator is returned whole, e.g. model.pml stays model.pml.
	 */
	public String getFileName(String path) {
		String fileName ="";
		int lastChar = -1;
		for(int i = 0; i < path.length(); i++){
			if(path.charAt(i) ==  File.separatorChar){
				lastChar = i;
			}
		}
		fileName = path.substring(lastChar+1);
		return fileName;
	}

}
