/*
 * Runs Spin's `-A` redundancy check on a selected model file and reports the result.
 * `checkRedundancy` first confirms that the configured Spin executable answers `-V`. It then runs
 * `spin -A <name>` in the file's folder, echoes each output line to a Spin console, and places
 * problem markers on source lines parsed from Spin's error messages. It returns true when any
 * error was seen or the check could not run. Call `setResourceAndPath` first, because `setConsole`
 * and the command read `file_path` and `resource`.
 */
package org.um.feri.spin.rcp.actions;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.markers.ProblemMarker;

public class RedundancyCheck{

	SpinConsole promelaConsole;
	ProblemMarker pm;
	IResource resource;
	String file_path = "";
	String spin_path;
	String parentAction = "Redundancy Check";
	
	IPreferenceStore store;
	
	/**
	 * Set by the output parsing, by a missing Spin path, or by any exception; it is never reset,
	 * so one instance reports an error once any run has found one.
	 */
	boolean errorForVerification = false;
	
	Process proc;
	MessageConsole console;
	MessageConsoleStream stream;
	/**
	 * Holds the source line of the most recent marker placed.
	 */
	public int line_error;

	public RedundancyCheck(String parent) {
		parentAction = parent;
	}

	/* Creates the Spin console and checks the redundancy of the model */
	public boolean checkRedundancy() {

		//Read spin path from Preferences
		store = Activator.getDefault().getPreferenceStore();
		spin_path = store.getString("stringSpinPath");
		
		//Establish Spin Console
		setConsole();
		console = promelaConsole.findCreateConsole();			
		stream = console.newMessageStream();
		
		// The Spin path is checked by actually running it, so a path that exists but is not Spin
		// still counts as unset.
		if (isSpinPathSet(spin_path) == true) {
			runRedundancyCheck();
		} 
		else {
			stream.println("Spin path is not set!\nPlease check Spin Preference Page.");
			MessageDialog.openWarning(null, "Error - Spin path not set", "Spin path is not set!\nPlease check Spin Preference Page.");
			errorForVerification = true;
		}
		return errorForVerification;
	}
	
	/* Runs the Redundancy check*/ 
	private void runRedundancyCheck() {
		
		try {
			String line = "";
			
			File file = new File(file_path);
			// `getFolder` takes everything before the last separator, e.g. "/home/m/a.pml" gives
			// "/home/m"; a path with no separator gives an empty string.
			File workDir = new File(getFolder(file_path));
			
			//Command for Redundancy check using -A
			String command = spin_path + " -A "	+ file.getName();	
					
			// The arguments are passed as a list, so a Spin path or file name containing spaces
			// stays one argument.
			proc = Runtime.getRuntime().exec(new String[] { spin_path, "-A", file.getName() }, null, workDir);
			stream.println("Redundancy check using a property-based slicing algorithm to the model:");
			stream.println(command);
			
			ProblemMarker pm = new ProblemMarker();
			// Old markers on the resource are removed first, so only this run's errors stay
			// visible.
			pm.deleteMarkers(resource);
			
			//Print the process output to the console
			BufferedReader input = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			while ((line = input.readLine()) != null) {
				stream.println(line);
				// Only these prefixes mark lines that `parseLineError` knows how to read; every
				// other line is checked below for an "Error:" token in the third position.
				if (line.startsWith("spin: line") || line.startsWith("spin: pan_in.pml:") || line.startsWith("spin: preprocessing failed") || line.startsWith("spin: error: No file") || line.startsWith("use: spin [-option]")) {
					int lineIndex = parseLineError(line);
					switch (lineIndex) {
					case -1:
						break;
					default:
						line_error = lineIndex;
						pm.setMarker(line_error, line, resource);
						break;
					}
				}
				else
				{				
					// Runs of spaces and tabs are collapsed, so splitting on single spaces gives
					// positional tokens.
					line = replaceMultiSpace(line);
					String[] tokens = line.split(" ");
					if (tokens.length>2) {
						if (tokens[2].equals("Error:"))
							errorForVerification = true;
					}
				}
			}
			stream.println("");

			input.close();
		} 
		catch (Exception err) {
			// the check did not complete, so it does not count as passed
			errorForVerification = true;
			err.printStackTrace();
		}
		
	}

	/* Checks Spin Path from preferences */
	private boolean isSpinPathSet(String spin_path) {
		boolean spinPathSet = false;
		String line = "";

		try {
			// Any failure to start or read the process leaves the result false, so an unusable
			// path is treated as unset.
			proc = Runtime.getRuntime().exec(new String[] { spin_path, "-V" });
			BufferedReader inputFromSpin = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			while ((line = inputFromSpin.readLine()) != null) {
				if (line.startsWith("Spin Version"))
					spinPathSet = true;
			}
			inputFromSpin.close();			
		} catch (Exception e) {
		}	
		return spinPathSet;
	}
	
	/* Parse the error from the console*/
	private int parseLineError(String line) {
		line = replaceMultiSpace(line);
		String[] tokens = line.split(" ");
				
		//spin: line...
		if (line.startsWith("spin: line")) {
			errorForVerification = true;
			return Integer.parseInt(tokens[2]);
		}
		else if (tokens[2].equals("Error:")) {
			errorForVerification = true;
			// For "spin: pan_in.pml:7, Error: ..." the second token is "pan_in.pml:7,"; the text
			// after the colon, minus its last character, gives 7.
			return Integer.parseInt(tokens[1].substring(tokens[1]
					.indexOf(':') + 1, tokens[1].length() - 1));
		}
		else if ((tokens[0].equals("spin:") && tokens[1].equals("preprocessing") && tokens[2]
				.equals("failed")) ||
				(tokens[0].equals("spin:") && tokens[1].equals("error:")
						&& tokens[2].equals("No") && tokens[3].equals("file")) ||
						(tokens[0].equals("use:") && tokens[1].equals("spin")
								&& tokens[2].equals("[-option]")))
		{
				errorForVerification = true;
				return -1;			
		}

		// no error or unwanted line - return -1; an error found earlier stays
		return -1;
	}
	
	/* Creates the Spin Console */
	public void setConsole() {
		promelaConsole = new SpinConsole();
		// The console takes `file_path` as it is at this point, so the resource and path must
		// already be set.
		promelaConsole.file = file_path;
		promelaConsole.parentAction = parentAction;
	}

	public void setResourceAndPath(IResource selectionResource,
			String selectedPath) {
		this.resource = selectionResource;
		this.file_path = selectedPath;
	}
	
	/* Returns the folder part of the given path */ 
	public String getFolder(String path) {
		String folder = "";
		int lastChar = 0;
		// Only the last separator's index is kept, which leaves lastChar at 0 when none is found.
		for (int i = 0; i < path.length(); i++) {
			if (path.charAt(i) == File.separatorChar)
				lastChar = i;
		}
		folder = path.substring(0, lastChar);
		return folder;
	}
	
	private String replaceMultiSpace(String _line) {
		// Leading spaces are removed first so that the first token is never empty.
		if (_line.startsWith(" "))
			_line = _line.replaceFirst("[ ]+", "");
		_line = _line.replaceAll("([ ]+)|([\t]+)", " ");
		return _line;
	}
}
