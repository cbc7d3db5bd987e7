package org.um.feri.spin.rcp.threads;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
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

/**
 * Runs Spin in guided simulation mode, copies its output to the console and to a .gui_sim.out
 * file, and feeds each line to the MSC parser and the variable and queue tables.
 */
public class GuidedSimulationParsingSpinThread extends Thread {
	
	public String modelfilename = "";
	String parentAction = "Guided Simulation";
	private SpinConsole promelaConsole;
	private MessageConsole console;
	private MessageConsoleStream stream;
	public ArrayList<MSCProcessParsed> processList = new ArrayList<MSCProcessParsed>();
    public ArrayList<MSCMessageParsed> messageList = new ArrayList<MSCMessageParsed>();
	public IPreferenceStore store;
	public SimulationView sView;
	ArrayList<String> variableValuesList;
	ArrayList<String> queueValuesList;
	
	public ArrayList<String> getVariableValuesList() {
		return variableValuesList;
	}
	
	public GuidedSimulationParsingSpinThread(String filename) {
		modelfilename = filename;
	}
	
	public void run() {
		String line = null;
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		File workingDirectory = new File(getFolder(modelfilename));
		// Spin options are joined into a single command string for the console; Spin is given
		// them as a list, so a path with a blank stays one argument.
		String command = store.getString("stringSpinPath") +
				" -X -p -v -s -r -l -g -k " + getTrailFileName(workingDirectory) +
				getFirstStep() +
				getSemanticsOfSendEvents() +
				" -u" + store.getString("maximumNumberOfSteps") + " " +
				getFileName(store.getString("stringSelectedModel"));
		
		setConsole();
		console = promelaConsole.findCreateConsole();
		stream = console.newMessageStream();
		stream.println(command + "\n");
	    
		try {
	    	ArrayList<String> arguments = new ArrayList<String>(Arrays.asList(store.getString("stringSpinPath"),
	    			"-X", "-p", "-v", "-s", "-r", "-l", "-g", "-k", getTrailFileName(workingDirectory)));
	    	arguments.addAll(Arrays.asList((getFirstStep() + getSemanticsOfSendEvents() + " -u"
	    			+ store.getString("maximumNumberOfSteps")).trim().split(" ")));
	    	arguments.add(getFileName(store.getString("stringSelectedModel")));
	    	Process p = Runtime.getRuntime().exec(arguments.toArray(new String[0]), null, workingDirectory);
	    	BufferedReader outputFromSpin =  new BufferedReader(new InputStreamReader(p.getInputStream()));
	    	File file =new File(workingDirectory.toString() + File.separator + getFileName(store.getString("stringSelectedModel")) + ".gui_sim.out");

            // The old output file is deleted and recreated; the FileWriter below would truncate it
            // in any case.
            if(file.exists()){  
                file.delete();
                file.createNewFile();
            }
            
            FileWriter fstream = new FileWriter(file);
            BufferedWriter out = new BufferedWriter(fstream);
            MSCParser parser = new MSCParser();
            variableValuesList = new ArrayList<String>();
            queueValuesList = new ArrayList<String>();
	    	
			// Stops at the end of Spin output or once the simulation flag in Activator is cleared,
			// and the process is left running in that case.
			while ((line = outputFromSpin.readLine()) != null && Activator.getDefault().simulation) {
				out.write(line+"\n");
				stream.println(line);
				parseVariableAndQueueValues(line);
				parser.withLine(line);
				// The lists are swapped for the parser's current lists after every line, so
				// readers see partial results during the run.
				processList = parser.getProcessList();
				messageList = parser.getMessageList();
			}
			
			out.close();
			outputFromSpin.close();
			
			stream.println("\nGuided simulation trail written to "+ getFileName(store.getString("stringSelectedModel")) + ".gui_sim.out" + "\n\n");
			// after an exception the catch below resets the view's simulation state
			stopRefreshing();
	    } catch(Exception ex) {
	    	ex.printStackTrace();
	    	// the run ends here: the view leaves its running state
	    	stream.println(ex.toString());
	    	stopRefreshing();
	    }
	}
	
	
	/**
	 * If setting is made that [filename.trail] not to be used, this method 
	 * returns the name of the file that is loaded in settings, made relative
	 * to the working directory when the file lies directly in it.
	 *  
	 * @param workingDirectory
	 * 				Root folder for output of .pml file analysis.
	 * 
	 * @return
	 * 			The name of the trail file, which will be used for guided simulation.
	 */
	public String getTrailFileName(File workingDirectory) {
		store = Activator.getDefault().getPreferenceStore();
		String panTrailFileName;
		
		// A value of 0 means the default trail, the model file name with ".trail" added, e.g.
		// "model.pml" gives "model.pml.trail".
		if(store.getInt("stringSimPaninFile") == 0){
			panTrailFileName 	= getFileName(store.getString("stringSelectedModel")) + ".trail";
		} else {
			 				 	panTrailFileName = store.getString("stringSimFile");
			 				 	// Made relative only when the trail file lies directly in the
			 				 	// working directory; the +1 drops the separator.
			 				 	if(getFolder(panTrailFileName).equals(workingDirectory.getPath()))
			 				 		panTrailFileName = panTrailFileName.substring(workingDirectory.getPath().length()+1);
		}
		return panTrailFileName;
	}
	
	
	/**
	 * The preference store contains the number of steps the user wants
	 * to skip at the start of guided simulation.
	 * That variable is represented by '-j' in spin command.
	 * 
	 * @return
	 * 			'-j' + number of skipped steps, or an empty string
	 */
	public String getFirstStep() {
		store = Activator.getDefault().getPreferenceStore();
		// Only a positive skip count adds -j; 0 or a negative value leaves the flag out.
		if(store.getInt("stringSimStepsSkipped") > 0){
			String firstStep = store.getString("stringSimStepsSkipped");
				 return " -j" + firstStep;
		}else{		 return "";}
	}
	
	
	/**
	 * The preference store contains the chosen semantics of send events.
	 * When this option is set, '-m' spin flag is included in command.
	 * 
	 * @return
	 * 			Spin flag -m, or an empty string.
	 */
	public String getSemanticsOfSendEvents() {
		store = Activator.getDefault().getPreferenceStore();
		String semanticsOfSendEvents = "";
		if(store.getInt("stringSimBlockLoses") != 0)
		{
			semanticsOfSendEvents =  " -m";
		}
		return semanticsOfSendEvents;
	}
	
	/**
	 * Create new console in SpinRCP
	 *
	 */
	public void setConsole() {
		promelaConsole = new SpinConsole();
		promelaConsole.file = modelfilename;
		promelaConsole.parentAction = parentAction;
	}
	
	/**
	 * Returns the text before the last separator, or an empty string if there is none, which makes
	 * the working directory empty.
	 */
	private String getFolder(String path) {		
		String folder = "";
		
		int lastChar = 0;
		
		for (int i=0; i < path.length(); i++) {
			if (path.charAt(i) == File.separatorChar){
				lastChar = i;
			}
		}
		
		folder = path.substring(0, lastChar);
		return folder;
	}
	
	/**
	 * Method parsing variable and queue values.
	 * 
	 * @param line
	 */
	public void parseVariableAndQueueValues(String line) {
		int returnIndex = -1;
		
		// variable and queue values are the lines starting with two tabulators
		if (line.startsWith("\t\t")) {
			
			line = line.substring(2);
			
			//parse values of queues
			if (line.startsWith("queue ")) {
				
				// the queue is identified by the text before the space following its number
				int secondSpaceIndex = line.indexOf(' ', 6);
				String queueNo = line.substring(0, secondSpaceIndex);
				
				for (int i = 0; i < queueValuesList.size(); i++) {
					// The key is followed by a space, so "queue 1" does not match a stored
					// "queue 10 ..." entry.
					if (queueValuesList.get(i).startsWith(queueNo + " ")) {
						returnIndex = i;
						break;
					}
				}
				
				if (returnIndex == -1) {
					queueValuesList.add(line);
				} else {
					queueValuesList.set(returnIndex, line);
				}
				
				Collections.sort(queueValuesList);
				updateQueueTable();
				
			//parse values of variables
			} else {
				
				int equalsIndex = line.indexOf("=");
				// a line with no value is not a variable
				if (equalsIndex == -1) return;
				// the name keeps any blank before '='
				String variableName = line.substring(0, equalsIndex);
				for (int i = 0; i < variableValuesList.size(); i++) {
					if (variableValuesList.get(i).startsWith(variableName)) {
						returnIndex = i;
						break;
					}
				}
				
				if (returnIndex == -1) {
					variableValuesList.add(line);
				} else {
					variableValuesList.set(returnIndex, line);
				}
				
				Collections.sort(variableValuesList);
				updateVariableTable();
			}
		}
	}
	
	public void updateQueueTable() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		 
        // syncExec blocks this thread until the UI thread has refilled the table, so each value
        // line waits for a redraw.
        display.syncExec(new Runnable() {
            public void run() {
                try {
                	sView = (SimulationView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.um.feri.spin.rcp.views.SimulationView");
                	sView.fillQueueValuesTable(queueValuesList);
                } 
				catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void updateVariableTable() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		 
        display.syncExec(new Runnable() {
            public void run() {
                try {
                	sView = (SimulationView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.um.feri.spin.rcp.views.SimulationView");
                	sView.fillVariableValuesTable(variableValuesList);
                } 
				catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void stopRefreshing() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		 
        display.syncExec(new Runnable() {
            public void run() {
                try {
                	sView = (SimulationView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.um.feri.spin.rcp.views.SimulationView");
                	// The view may hold no guided simulation, in which case there is nothing to
                	// stop.
                	if(sView.getGs() != null) {
                		sView.getGs().stepSimulation(true);
                		sView.setSimulationAlreadyRunning(false);
                	}
                } 
				catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public String getFileName(String path) {	
		String fileName = "";		
		int lastChar = -1;
		
		for (int i=0; i < path.length(); i++) {
			if (path.charAt(i) == File.separatorChar){
				lastChar = i;
			}
		}	
		// With no separator the whole path is the name, e.g. "model.pml" gives "model.pml".
		fileName = path.substring(lastChar + 1);
		return fileName;
	}
}
