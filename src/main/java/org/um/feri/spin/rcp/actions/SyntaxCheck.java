package org.um.feri.spin.rcp.actions;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.markers.ProblemMarker;

/**
 * 
 * Execute syntax check on selected promela model
 *
 */
public class SyntaxCheck {
		
	SpinConsole promelaConsole;
	
	ProblemMarker pm;
	
	IResource resource;

	// absolute promela model file path 
	String file_path = "";

	// path to spin binary
	String spin_path;

	// syntax check parent action
	String parentAction = "Syntax Check";
	
	IPreferenceStore store;
	
	// set when an error has occurred
	boolean errorForVerification = false;
	
	// external processs
	Process proc;

	MessageConsole console;
	MessageConsoleStream stream;
	
	// a line for marker at which error has occured
	public int line_error;
	
	// init action
	public SyntaxCheck(String parent) {
		parentAction = parent;
	}
	
	/**
	 * Start the selected parent action: syntax check, verification or automata view.
	 * @return true if an error occurred
	 */
	public boolean checkSyntax(){
		
		// get preference store
		store = Activator.getDefault().getPreferenceStore();
		spin_path = store.getString("stringSpinPath");	

		// The console takes file_path and parentAction, so setResourceAndPath must be called
		// before checkSyntax.
		setConsole();				
		console = promelaConsole.findCreateConsole();
		stream = console.newMessageStream();			
		
		// is spin_path set correctly?
		if(isSpinPathSet(spin_path)) {
			// run syntax check or verification
			if(parentAction.equals("Verification") || parentAction.equals("Automata View")) {
				
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(null);
				
		        try {
		            // This runs forked in a cancellable progress dialog, so the spin run happens
		            // off the UI thread for Verification and Automata View.
		            dialog.run(true, true,
		                new IRunnableWithProgress(){
		                    public void run(IProgressMonitor monitor) {
		                    	monitor.beginTask("Generating a verifier pan.c ...", IProgressMonitor.UNKNOWN);
			                    	runSyntaxCheck();                                            
		                    	// The dialog stays open for at least half a second after
		                    	// generation finishes.
		                    	try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}
	        		            monitor.done();
		                    }
		                });
		        } catch (InvocationTargetException e1) {
		            e1.printStackTrace();
		        } catch (InterruptedException e1) {
		            e1.printStackTrace();
		        }
			} else if(parentAction.equals("Syntax Check"))
				runSyntaxCheck();
		}
		else {
			stream.println("Spin path is not set!\nPlease check Spin Preference Page.");
			MessageDialog.openWarning(null, "Error - Spin path not set", 
					"Spin path is not set!\nPlease check Spin Preference Page.");
			
			errorForVerification = true;
		}

		// This is true when the spin path check failed or a recognised spin error was parsed.
		return errorForVerification;
	}

	/**
	 * Run syntax check based on parent action type
	 */
	private void runSyntaxCheck() {
		try{
			String line = "";
		
			File file = new File(file_path);
			File workDir = new File(getFolder(file_path));
						
			// perform syntax check
			if(parentAction.equals("Syntax Check") || 
					parentAction.equals("Verification") || parentAction.equals("Automata View"))
			{
					// if file pan.c exists than delete it
					File panc = new File(workDir.toString() + File.separator + "pan.c");
					// Removing pan.c first means any pan.c in the folder afterwards was produced
					// by this run.
					if(panc.exists()) panc.delete();
					
					// execute spin generation
					String command;
					if(parentAction.equals("Automata View"))
						command = spin_path + " -o3 -a " + file.getName();
					else {
						// generate default model checker
						command = spin_path + " -a -v" + getSemanticsOfSendEvents() + getModelCheckerGenerationParameters() +
							" " + file.getName();
						
						// apply ltl formula model
						if(store.getInt("stringApplyNeverClaim") == 1 && store.getInt("stringLTLNC") == 1 && 
								store.getString("stringLTLFormula").length() > 0)
							command = spin_path + " -a -v"  + getSemanticsOfSendEvents() + getModelCheckerGenerationParameters() +
							" -f " + "\"" + store.getString("stringLTLFormula") +"\"" + " " + file.getName();
						// apply one line ltl formula model
						if(store.getInt("stringApplyNeverClaim") == 1 && store.getInt("stringLTLNC") == 2 && 
								store.getString("stringOneLineLTLFormula").length() > 0)
							command = spin_path + " -a -v"  + getSemanticsOfSendEvents() + getModelCheckerGenerationParameters() +
							" -F \"" + store.getString("stringOneLineLTLFormula") + "\" " + file.getName();
						// apply neverclaim file
						if(store.getInt("stringApplyNeverClaim") == 1 && store.getInt("stringLTLNC") == 3 && 
								store.getString("stringNeverClaim").length() > 0)
							command = spin_path + " -a -v"  + getSemanticsOfSendEvents() + getModelCheckerGenerationParameters() +
							" -N \"" + store.getString("stringNeverClaim") + "\" " + file.getName();
					}
					
					// The model's folder is the working directory. This makes the bare file name
					// resolve and puts the generated files next to the model. The Spin path and the
					// file name stay one argument each; the options between them are split on
					// spaces, but a "quoted" LTL formula or file stays one argument.
					ArrayList<String> arguments = new ArrayList<String>();
					arguments.add(spin_path);
					Matcher argument = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(
							command.substring(spin_path.length(), command.length() - file.getName().length()));
					while (argument.find())
						arguments.add(argument.group(1) != null ? argument.group(1) : argument.group(2));
					arguments.add(file.getName());
					proc = Runtime.getRuntime().exec(arguments.toArray(new String[0]), null, workDir);
					
					// show running operations
					stream.println("Starting syntax check and model checker source generation...");
					stream.println(command);
					
					// delete all markers
					ProblemMarker pm = new ProblemMarker();
					// Old markers are cleared before parsing, so the resource shows only errors
					// from this run.
					pm.deleteMarkers(resource);		
					
					// handle process response
					BufferedReader input = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			
					// parsing the response
					while((line = input.readLine()) != null) {
						stream.println(line);
								
						// Only these prefixes are treated as diagnostics. Every other output line
						// is just echoed to the console.
						if(line.startsWith("spin: line") || line.startsWith("spin: " + 
								getFileName(store.getString("stringSelectedModel")) + ":") ||
									line.startsWith("spin: preprocessing failed") || line.startsWith("spin: error: No file") || 
										line.startsWith("use: spin [-option]"))
						{ 
							// parse the line error
							int lineIndex = parseLineError(line);
							// -1 means the error was recognised but has no line, so no marker is
							// set. Any other value is a model line that gets a problem marker.
							switch(lineIndex){
								// error occurs but can not be localized
								case(-1): break;
												
								// localized syntax error
								default: {
									line_error = lineIndex;
									pm.setMarker(line_error, line, resource);

									break;
								}
							}
						}			
					}
					
					// set info
					if(errorForVerification != true) stream.println("No Syntax Error.\n");
					 else stream.println("");
					
					input.close();
			}				
		}
		catch(Exception err) {
			// the check did not complete, so it does not count as passed
			errorForVerification = true;
			err.printStackTrace();
		}
	}
	
	private boolean isSpinPathSet(String spin_path) {
		boolean spinPathSet = false;
		String line = "";
		
		try {
			// The path counts as set only if running it with -V prints a line starting with "Spin
			// Version". If it fails to start, the result is false.
			proc = Runtime.getRuntime().exec(new String[] { spin_path, "-V" });
			
			BufferedReader inputFromSpin 
							= new BufferedReader(new InputStreamReader(proc.getInputStream()));
			
			while((line = inputFromSpin.readLine()) != null) 
				if(line.startsWith("Spin Version")) spinPathSet = true;

			inputFromSpin.close();
		} catch (Exception e) {
			// spin could not be run; the path counts as not set
		}
		
		return spinPathSet;
	}
	
	/**
	 * Returns semantics of message losses in the model
	 * @return " -m" for verification with message losses enabled, otherwise empty
	 */
	public String getSemanticsOfSendEvents() {
		// get preference store
		store = Activator.getDefault().getPreferenceStore();
		
		String semanticsOfSendEvents = "";
		
		// -m is added only for Verification and only when stringBlockLoses is non-zero.
		if(store.getInt("stringBlockLoses") != 0 && parentAction.equals("Verification"))
			semanticsOfSendEvents = " -m";
		
		return semanticsOfSendEvents;
	}
	
	/**
	 * Returns model checker generation parameters.
	 * @return extra spin arguments taken from the preferences
	 */
	public String getModelCheckerGenerationParameters() {
		// This relies on store already being assigned by checkSyntax or getSemanticsOfSendEvents.
		String modelCheckerGenerationParameters = "";
		
		if(store.getInt("stringAddComplexityProfiling") == 1)
			modelCheckerGenerationParameters += " -o3" ;
		
		if(store.getString("stringExtraVerifier").compareTo("") != 0)
			modelCheckerGenerationParameters += " " + store.getString("stringExtraVerifier") ;
		
		return modelCheckerGenerationParameters;
	}
	
	private int parseLineError(String line) {
		// a file name with spaces is kept one token
		line = replaceMultiSpace(line.replace(getFileName(file_path), getFileName(file_path).replace(' ', '_')));
		String[] tokens = line.split(" ");
		
		if(line.startsWith("spin: line")) {
			errorForVerification = true;
			// After collapsing spaces, "spin: line 12 ..." splits into "spin:", "line", "12", so
			// the third token is the line number, here 12.
			return Integer.parseInt(tokens[2]);		// magic location (error line in SPIN output)
		}
		// error in form "spin: file:line, Error: ..."
		else if (tokens.length > 2 && tokens[2].equals("Error:")) {
			errorForVerification = true;
			// For "spin: model.pml:12, Error: ..." the second token is "model.pml:12,". Taking the
			// text after the first ':' and dropping the last character (the comma) yields 12.
			return Integer.parseInt(
					tokens[1].substring(tokens[1].indexOf(':') + 1, tokens[1].length() - 1));
		}
		else if((tokens[0].equals("spin:") && tokens[1].equals("preprocessing") && tokens[2].equals("failed")) ||
				(tokens[0].equals("spin:") && tokens[1].equals("error:") && tokens[2].equals("No") && tokens[3].equals("file")) ||
				(tokens[0].equals("use:") && tokens[1].equals("spin") && tokens[2].equals("[-option]"))) {
			errorForVerification = true;
			return -1;
		}
		else return -1;
	}
	
	public void setConsole() {
		// instance console
		promelaConsole = new SpinConsole();
		promelaConsole.file = this.file_path;
		promelaConsole.parentAction = this.parentAction;
	}
	
	public void setResourceAndPath(IResource selectionResource, String selectedPath) {
		this.resource = selectionResource;
		this.file_path = selectedPath;
	}

	/**
	 * Returns folder in which is promela specification located
	 * 
	 */
	public String getFolder(String path) {
		String folder = "";
		int lastChar = 0;
		
		// find a last instance of File.separatorChar in a string path
		for(int i = 0; i < path.length(); i++)
			if(path.charAt(i) == File.separatorChar) lastChar = i;

		// The result excludes the last separator, e.g. "/a/b/m.pml" gives "/a/b". With no
		// separator present it gives "".
		folder = path.substring(0, lastChar); 

		return folder;
	}	
	
	private String replaceMultiSpace(String _line) {
	// Leading spaces are stripped first. Otherwise split(" ") would return an empty first token
	// and shift every index used in parseLineError.
	if(_line.startsWith(" ")) _line = _line.replaceFirst("[ ]+", "");
	
	// Each run of spaces or tabs becomes one space, so token positions stay fixed however the tool
	// aligns its output.
	_line = _line.replaceAll("([ ]+)|([\t]+)"," ");	
	
	return _line;
	}
	
	public String getFileName(String path) {
		String fileName = "";
		int lastChar = 0;
		
		// find a last instance of File.separatorChar in a string path
		for(int i = 0; i < path.length(); i++)
			if(path.charAt(i) == File.separatorChar) lastChar = i;

		// Returns the part after the last separator, e.g. "/a/b/m.pml" gives "m.pml".
		fileName = path.substring(lastChar + 1, path.length()); 

		return fileName;
	}
}
